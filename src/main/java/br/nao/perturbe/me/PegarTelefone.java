/*
 * Lists the phone numbers of one contact, whose id arrives in the "id" extra, and returns the
 * chosen number and its label-plus-name to the caller. carregarTelefones queries the phone data
 * rows for that contact and skips rows flagged as having no number. It builds a RegistroComIcone
 * per number with the last-contact time and binds them to the list.
 */
package br.nao.perturbe.me;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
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

public class PegarTelefone extends ActivitySemTitulo {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista);
		
		titulo(R.string.contatos);
		
		// An intent without the extra yields 0 as the contact id.
		final long idContato = getIntent().getLongExtra("id", 0);
		
		carregarTelefones(idContato);
	}

	private void carregarTelefones(long idContato) {
		List<RegistroComIcone> lista = new ArrayList<RegistroComIcone>();
		
		// The selection is built by concatenation. Because idContato is a long, only digits can
		// enter it.
		Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + idContato, null, null );
		
		try {
			if(c.moveToFirst()) {
				do {
					// Column indexes are looked up again for every row.
					int numero = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int contato = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					int tipo = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
					int ult_contato = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LAST_TIME_CONTACTED);
					int tem = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
					
					// A row is kept when the HAS_PHONE_NUMBER column is absent (index -1) or holds
					// 1; any other value skips it.
					if((tem == -1) || (c.getInt(tem) == 1)) {
						final long lastContact = c.getLong(ult_contato);
						String data = getString(R.string.nunca_foi_contatado);
						// Zero or a negative time means no recorded contact, so the "never
						// contacted" text stays.
						if(lastContact > 0) {
							data = new SimpleDateFormat("dd-MM-yy HH:mm:ss").format(new Date(lastContact));
						}
						
						String strTipo = c.getString(tipo);
						// A null or empty label falls back to the tel string, so the name always
						// starts with a bracketed tag. For example, label Work and name X give
						// "[Work] X".
						if((strTipo == null) || strTipo.equals("")) {
							strTipo = getString(R.string.tel);
						}
						
						String strNome = String.format("[%s] %s", strTipo, c.getString(contato));
						
						RegistroComIcone registro = new RegistroComIcone(strNome, c.getString(numero), data, getResources().getDrawable(R.drawable.fone), R.drawable.fone);
						lista.add(registro);
					}
				} while (c.moveToNext());
			}
			
			// An empty list still gets an adapter below, so the screen shows a blank list behind
			// the toast.
			if(lista.size() == 0) {
				Toast.makeText(this, R.string.este_contato_nao_tem_um_telefone_associado, Toast.LENGTH_LONG).show();
			}
			
			final RegistroComIconeAdapter adapter = new RegistroComIconeAdapter(this, lista, new AoSelecionarRegistroComIcone() {
				@Override
				public void AoSelecionar(View v, RegistroComIcone registro) {
					Intent it = new Intent();
					it.putExtra("nome", registro.obterNome());
					it.putExtra("numero", registro.obterNumero());
					
					// The result code is the request code, with the same "nome" and "numero"
					// extras that LogChamadas uses.
					setResult(IncluirBase.PEGAR_TELEFONE, it);
					finish();
				}
			});
			
			final ListView listview = (ListView) findViewById(R.id.ListViewBloqueados);
			listview.setAdapter(adapter);
		} finally {
			c.close();
		}
	}
}
