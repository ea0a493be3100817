/*
 * Shows phone entries from a subclass's DAO and lets the user add, delete, delete all, and switch
 * an entry between blocked and unblocked. Atualizar queries obterDAO, binds the result to
 * BloqueadosAdapter, and attaches an item click that builds a quick action for that row. Every
 * change goes through a fresh DAO closed in finally and is followed by Atualizar. Adding goes
 * through iniciarActivityIncluir, and onActivityResult reloads the list when that screen returns
 * RESULT_OK. An empty list opens the add screen on its own.
 */
package br.nao.perturbe.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import br.nao.perturbe.me.adapter.BloqueadosAdapter;
import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.TelefoneDAO;
import br.nao.perturbe.me.interfaces.AoApagar;
import br.nao.perturbe.me.modelo.Telefone;
import br.nao.perturbe.me.uteis.Loger;

import java.util.List;

import net.londatiga.android3D.ActionItem;
import net.londatiga.android3D.QuickAction3D;

public abstract class ListaBase extends ActivitySemTitulo {
	/**
	 * Ids shared by the options menu, the main quick action and the per-row quick action;
	 * APAGAR_TUDO is also the options menu item id checked in onMenuItemSelected.
	 */
	private static final int APAGAR_TUDO = 0;
	private static final int APAGAR = 1;
	private static final int NOVO = 2;
	private static final int BLOQUEAR = 4;
	private static final int DESBLOQUEAR = 5;

	/**
	 * Built by iniciarQuickActionPrincipal at the end of onCreate; the add button shows it on each
	 * tap.
	 */
	private QuickAction3D quickActionPrincipal;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista);
		// Atualizar runs before the main quick action exists; it does not use it, but it may
		// already start the add screen when the list is empty.
		Atualizar();
		
		Button btnIncluir = (Button) findViewById(R.id.btnIncluir);

		btnIncluir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				quickActionPrincipal.show(v);
			}
		});
		
		iniciarQuickActionPrincipal();
	}
	
	private void iniciarQuickActionPrincipal() {

		// Cria o quickaction
		quickActionPrincipal = new QuickAction3D(this);

		// Adiciona itens
		quickActionPrincipal.addActionItem(new ActionItem(APAGAR, 
				getString(R.string.apagar_tudo), getResources()
						.getDrawable(R.drawable.trash_big)));

		quickActionPrincipal.addActionItem(new ActionItem(NOVO, 
				getString(R.string.novo), getResources()
						.getDrawable(R.drawable.novo)));

		quickActionPrincipal
				.setOnActionItemClickListener(new QuickAction3D.OnActionItemClickListener() {
					public void onItemClick(QuickAction3D source, int pos,
							int actionId) {

						// Only NOVO opens the add screen. Every other id, including the APAGAR id
						// given to the delete-all item above, falls to default and opens the
						// delete-all confirmation.
						switch (actionId) {
						case NOVO:
							iniciarActivityIncluir();
							break;
						case APAGAR_TUDO:
						default:
							dialogoApagarTudo(ListaBase.this);
							break;
						}
					}
				});
	}	
	
	/**
	 * Does nothing here; subclasses override it to start their add screen, and Atualizar calls it
	 * whenever the list comes back empty.
	 */
	protected void iniciarActivityIncluir() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// IncluirBase sets RESULT_OK only after a successful add, so a cancelled or failed add
		// leaves the list as it was.
		if (resultCode == RESULT_OK) {
			Atualizar();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem item = menu.add(Menu.NONE, APAGAR_TUDO, Menu.NONE,R.string.apagar_tudo);
		item.setIcon(R.drawable.delete_g);
		return true;
	}

	public TelefoneDAO obterDAO(Context contexto) {
		return null;
	}

	/**
	 * Reached only from the confirmed delete-all dialog; it passes 0 to Apagar and then reloads
	 * the list.
	 */
	private void apagarLista(Context umContexto) {
		TelefoneDAO dao = obterDAO(umContexto);
		try {
			dao.Apagar(0);
			Atualizar();
		} finally {
			dao.fecharDB();
		}
	}
	
	/**
	 * Text and icons for the per-row toggle item. The base returns no icons, so a subclass
	 * overrides the icon methods to show any.
	 */
	protected String obterTextoDesbloquear() { return getString(R.string.desbloquear); }
	protected String obterTextoBloquear() { return getString(R.string.bloquear); }
	protected Drawable obterIconeAmbos() { return null; }
	protected Drawable obterIconeNenhum() { return null;}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {		
		case APAGAR_TUDO:
			dialogoApagarTudo(this);
			break;
		default:
			break;
		}
		return false;
	}

	private void dialogoApagarTudo(final Context umContexto) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(R.string.confirmacao)
				.setMessage(R.string.apagar_todos_os_registros)
				.setPositiveButton(R.string.sim,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								apagarLista(umContexto);
							}
						}).setNegativeButton(R.string.nao, null);
		dlg.show();
	}

	/**
	 * Asks the DAO for the list with TipoDeTelefone.Ambos. The adapter's AoApagar callback and
	 * every row action below call this method again, so each change is redrawn from the database.
	 * lista is final so the click listener can map the clicked position to its Telefone.
	 */
	private void Atualizar() {
		ListView listview = (ListView) findViewById(R.id.ListViewBloqueados);
		TelefoneDAO dao = obterDAO(this);
		try {
			final List<Telefone> lista = dao
					.obterLista(Telefone.TipoDeTelefone.Ambos);
			BloqueadosAdapter adapter = new BloqueadosAdapter(ListaBase.this, lista, new AoApagar() {
				public void aoApagar() {
					Atualizar();
				}
			});
			listview.setAdapter(adapter);
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View view, int posicao,
						long id) {
					final Telefone telefone = lista.get(posicao);

					QuickAction3D quickActionItem = new QuickAction3D(ListaBase.this);
					ActionItem actItemAtivoInativo = new ActionItem();
					
					quickActionItem.addActionItem(new ActionItem(APAGAR, 
							getString(R.string.apagar), getResources()
									.getDrawable(R.drawable.trash_big)));
					// The toggle item depends on the current tipo: an entry at Nenhum is offered
					// block, which sets Ambos. Any other tipo, not only Ambos, is offered unblock,
					// which sets Nenhum.
					if(telefone.getTipo() == Telefone.TipoDeTelefone.Nenhum){
						actItemAtivoInativo.setIcon(obterIconeNenhum());
						actItemAtivoInativo.setTitle(obterTextoBloquear());
						actItemAtivoInativo.setActionId(BLOQUEAR);
					}else{
						actItemAtivoInativo.setIcon(obterIconeAmbos());
						actItemAtivoInativo.setTitle(obterTextoDesbloquear());
						actItemAtivoInativo.setActionId(DESBLOQUEAR);
					}
					quickActionItem.addActionItem(actItemAtivoInativo);
					quickActionItem.show(view);

					// implementa a ação selecionada para o quickAction
					quickActionItem.setOnActionItemClickListener(new QuickAction3D.OnActionItemClickListener() {
						public void onItemClick(QuickAction3D source, int pos,
								int actionId) {
							TelefoneDAO dao;
							// The old tipo is read before the switch, so either toggle case can
							// put it back on the object if saving fails.
							final Telefone.TipoDeTelefone anterior = telefone.getTipo();
							switch (actionId) {
							case BLOQUEAR:
								dao = obterDAO(ListaBase.this);
								try{
									// The tipo is changed on the in-memory object before saving.
									// A failure is shown, and the old tipo is put back.
									telefone.setTipo(Telefone.TipoDeTelefone.Ambos);
									dao.atualizarTipo(telefone);
									Atualizar();
								}catch (Exception e){
									Loger.Erro("Erro no menu de item de bloqueio. " + e.getMessage());
									telefone.setTipo(anterior);
									Toast.makeText(ListaBase.this, getString(R.string.deu_erro) + e.getMessage(), Toast.LENGTH_LONG).show();
								}finally{
									dao.fecharDB();
								}								
								break;
							case DESBLOQUEAR:
								dao = obterDAO(ListaBase.this);
								try{
									// Mirror of the block case with Nenhum; the same restore, log
									// line and toast apply on failure.
									telefone.setTipo(Telefone.TipoDeTelefone.Nenhum);
									dao.atualizarTipo(telefone);
									Atualizar();
								}catch (Exception e){
									Loger.Erro("Erro no menu de item de bloqueio. " + e.getMessage());
									telefone.setTipo(anterior);
									Toast.makeText(ListaBase.this, getString(R.string.deu_erro) + e.getMessage(), Toast.LENGTH_LONG).show();
								}finally{
									dao.fecharDB();
								}								
								break;										
							// Deletion asks first, building the message with String.format from
							// the string resource and the entry's name. If the delete throws, only
							// a log line is written and no toast is shown.
							case APAGAR:							
								AlertDialog.Builder dlg = new AlertDialog.Builder(ListaBase.this);
								dlg.setMessage(String.format(
										getString(R.string.apagar_o_registro),
										telefone.obterNome()));
								dlg.setIcon(R.drawable.pergunta);
								dlg.setTitle(R.string.confirmacao);
								dlg.setPositiveButton(R.string.sim,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												TelefoneDAO dao = obterDAO(ListaBase.this);
												try {
													dao.Apagar(telefone.obterID());
													Atualizar();
													Toast.makeText(ListaBase.this,
																	R.string.registro_apagado,
																	Toast.LENGTH_SHORT).show();
												} catch (Exception e) {
													Loger.Erro("Erro apagando item de bloqueio. " + e.getMessage());
												} finally {
													dao.fecharDB();
												}
											}
										});
								dlg
										.setNegativeButton(R.string.nao,
												null);
								dlg.show();
								break;
							default:
								break;
							}
						}
					});
				}
			});

			// An empty list opens the add screen, both on first opening and after a delete-all
			// leaves nothing.
			if(lista.isEmpty())
				iniciarActivityIncluir();
			
		} finally {
			dao.fecharDB();
		}
	}	 
}
