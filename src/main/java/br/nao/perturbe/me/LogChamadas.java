/*
 * Lets the user pick an entry from the phone's call log and return it to the screen that started
 * this one. onCreate hides the add button and calls carregarLogDeChamadas. That method reads the
 * newest calls, turns each row into a RegistroComIcone with a direction icon, and binds them to
 * the list. Tapping a row puts its name and number into the result intent and finishes. Any
 * failure while loading only shows a toast with the error text.
 */
package br.nao.perturbe.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import br.nao.perturbe.me.adapter.RegistroComIconeAdapter;
import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.interfaces.AoSelecionarRegistroComIcone;
import br.nao.perturbe.me.modelo.RegistroComIcone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogChamadas extends ActivitySemTitulo {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista);
		
		titulo(R.string.pegardoregistro);
		
		final Button btnOk = (Button)findViewById(R.id.btnIncluir);
		// The add button of the shared lista layout has no use here, since this screen only
		// selects an entry.
		btnOk.setVisibility(View.INVISIBLE);
		
		carregarLogDeChamadas();
	}

	private void carregarLogDeChamadas() {
		try {
			final SharedPreferences pref = getSharedPreferences("NaoPerturbeMe", MODE_PRIVATE);
			// The row cap comes from the "tam_log_chamadas" preference, default "40", appended to
			// the sort order. With the default, the query returns at most the 40 newest calls,
			// newest first.
			Cursor c = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date Desc limit " + pref.getString("tam_log_chamadas", "40"));
			
			try {
				// Column indexes are looked up once, before the loop, because every row of the
				// cursor shares them.
				int numero = c.getColumnIndex(CallLog.Calls.NUMBER);
				int horario = c.getColumnIndex(CallLog.Calls.DATE);
				int tipo = c.getColumnIndex(CallLog.Calls.TYPE);
				int contato = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
				Drawable icone = null;
				int iconeID = 0;
				
				List<RegistroComIcone> lista = new ArrayList<RegistroComIcone>();
				
				if(c.moveToFirst()) {
					do {
						switch (c.getInt(tipo)) {
							case CallLog.Calls.INCOMING_TYPE: {
								icone = getResources().getDrawable(R.drawable.recebida);
								iconeID = R.drawable.recebida;
								break;
							}
							case CallLog.Calls.OUTGOING_TYPE: {
								icone = getResources().getDrawable(R.drawable.efetuada);
								iconeID = R.drawable.efetuada;
								break;
							}
							// Missed calls and any type not matched above share the missed-call
							// icon.
							case CallLog.Calls.MISSED_TYPE:
							default: {
								icone = getResources().getDrawable(R.drawable.perdida);
								iconeID = R.drawable.perdida;
								break;
							}
						}
						
						long callDate = c.getLong(horario);
						// SimpleDateFormat with no pattern uses the default pattern of the device
						// locale.
						String data = new SimpleDateFormat().format(new Date(callDate));
						 
						RegistroComIcone registro = new RegistroComIcone(c.getString(contato), c.getString(numero), data, icone, iconeID);
						lista.add(registro);
						
					} while (c.moveToNext());
				}
				
				final RegistroComIconeAdapter adapter = new RegistroComIconeAdapter(this, lista, new AoSelecionarRegistroComIcone() {
					@Override
					public void AoSelecionar(View v, RegistroComIcone registro) {
						Intent it = new Intent();
						it.putExtra("nome", registro.obterNome());
						it.putExtra("numero", registro.obterNumero());
						// The result code is the request code, with the "nome" and "numero"
						// extras. PegarTelefone uses the same keys with its own code.
						setResult(IncluirBase.SELECIONAR_LOG, it);
						finish();
					}
				});
				
				final ListView listview = (ListView) findViewById(R.id.ListViewBloqueados);
				listview.setAdapter(adapter);
			}
			finally {
				c.close();
			}
		}
		catch (Exception e) {
			Toast.makeText(this, getString(R.string.houve_um_erro_lendo_o_log_de_chamadas) + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
	}

}
