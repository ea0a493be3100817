/*
 * Shows the history of blocked calls in a list and lets the user delete one entry or the whole
 * log. onCreate fills the list through Atualizar and wires the delete-all button. Tapping a row
 * opens a quick action whose delete item leads to dialogoApagar. Each database access opens its
 * own HistoricoChamadaDAO and closes it in a finally block. Each successful delete calls Atualizar
 * again, so the list is rebuilt from the database.
 */
package br.nao.perturbe.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import br.nao.perturbe.me.adapter.RegistroComIconeAdapter;
import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.HistoricoChamadaDAO;
import br.nao.perturbe.me.interfaces.AoSelecionarRegistroComIcone;
import br.nao.perturbe.me.modelo.RegistroComIcone;

import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class HistoricoChamada extends ActivitySemTitulo {

	/**
	 * Action id of the single quick action item; the item click handler compares against it, so it
	 * only has to differ from other ids added to the same QuickAction.
	 */
	private final static int ID_APAGAR = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historico);
		titulo(R.string.historico_chamadas);

		Atualizar();

		Button btnApagarTudo = (Button) findViewById(R.id.btnApagarTudo);

		btnApagarTudo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Context ctx = v.getContext();
				AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
				dlg.setMessage(R.string.apagar_o_log_de_chamadas_bloqueadas);
				dlg.setIcon(R.drawable.pergunta);
				dlg.setTitle(R.string.confirmacao);
				dlg.setPositiveButton(R.string.sim,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								HistoricoChamadaDAO dao = new HistoricoChamadaDAO(
										ctx);
								try {
									// -1L is what the confirmed delete-all prompt hands to the
									// DAO; which rows it matches is decided inside apagar.
									// Atualizar then opens a second DAO of its own while this one
									// stays open until the finally block.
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
	}

	/**
	 * Builds a new adapter from a fresh query on every call instead of updating the old one, so
	 * any change in the database shows up afterwards. The DAO receives the ordering string "data
	 * desc" and is closed once the adapter holds the returned list.
	 */
	private void Atualizar() {
		ListView listview = (ListView) findViewById(R.id.ListViewBloqueados);
		HistoricoChamadaDAO dao = new HistoricoChamadaDAO(this);
		try {
			final List<RegistroComIcone> lista = dao.obterLista("data desc");
			RegistroComIconeAdapter adapter = new RegistroComIconeAdapter(this,
					lista, new AoSelecionarRegistroComIcone() {
						public void AoSelecionar(View v,
								final RegistroComIcone registro) {
							// registro is captured as final, so the quick action and the
							// confirmation dialog act on the row that was tapped even after the
							// list is rebuilt.
							final Context ctx = HistoricoChamada.this;

							Resources res = ctx.getResources();

							// Cria o quickaction
							QuickAction action = new QuickAction(
									HistoricoChamada.this);

							// Adiciona itens
							action.addActionItem(new ActionItem(ID_APAGAR, res
									.getString(R.string.apagar), res
									.getDrawable(R.drawable.trash_big)));
							action.show(v);
							// The listener is attached after show, but taps are handled later on
							// the same UI thread, so no click is lost.
							action
									.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
										public void onItemClick(
												QuickAction source, int pos,
												int actionId) {
											switch (actionId) {
											case HistoricoChamada.ID_APAGAR:
												dialogoApagar(registro);
												break;
											}
										}
									});
						}
					});
			listview.setAdapter(adapter);
		} finally {
			dao.fecharDB();
		}
	}

	/**
	 * Asks before deleting one entry and names it through obterNome in the message. Only the
	 * positive button deletes by the entry's id, reloads the list and shows a short toast; the
	 * negative button just closes the dialog.
	 */
	private void dialogoApagar(final RegistroComIcone registro) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(R.string.confirmacao);
		dlg.setMessage(getString(R.string.apagar_o_registro, registro
				.obterNome()));
		dlg.setNegativeButton(R.string.nao, null);
		dlg.setPositiveButton(R.string.sim,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HistoricoChamadaDAO dao = new HistoricoChamadaDAO(
								HistoricoChamada.this);
						try {
							dao.apagar(registro.getId());
							Atualizar();

							Toast.makeText(HistoricoChamada.this,
									R.string.registro_apagado,
									Toast.LENGTH_SHORT).show();
						} finally {
							dao.fecharDB();
						}
					}
				});
		dlg.show();
	}

}
