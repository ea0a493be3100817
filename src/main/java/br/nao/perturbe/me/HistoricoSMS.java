/*
 * Shows the history of blocked SMS messages and offers a delete-all button behind a confirmation
 * dialog. Atualizar queries HistoricoSmsDAO with the ordering "data desc", binds the messages to
 * HistoricoSMSAdapter and closes the DAO. The adapter gets an AoApagar callback that calls
 * Atualizar again, so deletions made from a row also rebuild the list.
 */
package br.nao.perturbe.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import br.nao.perturbe.me.adapter.HistoricoSMSAdapter;
import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.HistoricoSmsDAO;
import br.nao.perturbe.me.interfaces.AoApagar;
import br.nao.perturbe.me.modelo.Mensagem;

import java.util.List;

public class HistoricoSMS extends ActivitySemTitulo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historico);
		titulo(R.string.historico_sms);

		Button btnApagarTudo = (Button) findViewById(R.id.btnApagarTudo);

		btnApagarTudo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Context ctx = v.getContext();
				AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
				dlg.setMessage(R.string.apagar_o_log_de_sms_bloqueados);
				dlg.setIcon(R.drawable.pergunta);
				dlg.setTitle(R.string.confirmacao);
				dlg.setPositiveButton(R.string.sim,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								HistoricoSmsDAO dao = new HistoricoSmsDAO(ctx);
								try {
									// The same -1L value as the call history delete-all; the list
									// is reloaded right away while this DAO stays open until
									// finally.
									dao.apagar(-1L);
									Atualizar();
								} finally {
									dao.fecharDB();
								}
							}
						});
				dlg.setNegativeButton(R.string.nao, null);
				dlg.show();
			}
		});

		Atualizar();
	}

	/**
	 * Called from onCreate, from the delete-all dialog and from the adapter callback; each call
	 * replaces the adapter with one built from a new query.
	 */
	private void Atualizar() {
		ListView listview = (ListView) findViewById(R.id.ListViewBloqueados);

		HistoricoSmsDAO dao = new HistoricoSmsDAO(this);
		try {
			final List<Mensagem> lista = dao.obterLista("data desc");
	
			HistoricoSMSAdapter adapter = new HistoricoSMSAdapter(this, lista, new AoApagar() {
				public void aoApagar() {
					Atualizar();
				}
			});
			listview.setAdapter(adapter);
		} finally {
			dao.fecharDB();
		}
	}
}
