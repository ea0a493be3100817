/*
 * Main screen. On creation it calls validarLicenca and sends the user through Login when the
 * usar_senha preference is on. It starts the call-watching service if the ativado preference
 * allows it and the service is not running, then refreshes the status widget and wires each
 * button. The mode button opens a quick-action menu whose choice is saved through
 * Configuracoes.atribuirModo and then pushed to the widget. In the free version only the normal
 * mode and the blocked list are reachable. onActivityResult drives the password flow, and each
 * focus gain warns if the service has stopped.
 */
package br.nao.perturbe.me;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.receivers.ObservadorDeChamada;
import br.nao.perturbe.me.uteis.Loger;
import br.nao.perturbe.me.uteis.ServiceTools;
import br.nao.perturbe.me.widgets.WidgetStatus;

import net.londatiga.android3D.ActionItem;
import net.londatiga.android3D.QuickAction3D;

public class Principal extends ActivitySemTitulo {
	/**
	 * Menu item ids for the options menu.
	 */
	final public static int SAIR = 0;
	final public static int SOBRE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		validarLicenca();
		
		SharedPreferences pref = getSharedPreferences("NaoPerturbeMe", MODE_PRIVATE);
		// fazerLogin only starts Login for a result. onCreate goes on building the screen
		// underneath, and onActivityResult closes this activity if the login does not succeed.
		if(pref.getBoolean("usar_senha", false)) {
			fazerLogin();
		}
		
		final boolean ativado = pref.getBoolean("ativado", true);
		if(ativado && !ServiceTools.isServiceRunning(this, ObservadorDeChamada.class.getName())) {
			// The service is started by the NAOPERTURBEME action, with the intent limited to this
			// app's own package.
			startService(new Intent("NAOPERTURBEME").setPackage(getPackageName()));  
		}
		
		setContentView(R.layout.principal);
		
		// The widget is refreshed on every creation, and again after each mode change.
		WidgetStatus.atualizarWidget(this, AppWidgetManager.getInstance(this));
		
		btnConfiguracoes();

		btnModo();
		btnHistoricoSMS();
		btnListas();
		btnAutoReply();
		btnHistoricoChamada();
	}

	private void btnHistoricoChamada() {
		final Button btnHistorico = (Button)findViewById(R.id.btnHistorico);
		btnHistorico.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), HistoricoChamada.class));
			}
		});
	}

	private void btnAutoReply() {
		final Button btnAutoReply = (Button)findViewById(R.id.btnAutoResposta);
		btnAutoReply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Free builds show a toast instead of opening the auto-reply screen.
				if(obterEhFree()) {
					Toast.makeText(Principal.this, R.string.nao_disponivel_na_versao_free, Toast.LENGTH_SHORT).show();
				}
				else {
					startActivity(new Intent(v.getContext(), AutoReply.class));
				}
			}
		});
	}

	private void btnListas() {
		final Button btnListas = (Button)findViewById(R.id.btnListas);
		btnListas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Context ctx = Principal.this;
				
				// Action ids 1 and 2 are matched in the switch below; any other id does nothing.
				QuickAction3D quick = new QuickAction3D(Principal.this);
				quick.addActionItem(new ActionItem(1, ctx.getString(R.string.bloqueados), ctx.getResources().getDrawable(R.drawable.lista_bloqueio_small)));
				quick.addActionItem(new ActionItem(2, ctx.getString(R.string.lista_segura), ctx.getResources().getDrawable(R.drawable.lista_segura_small)));

				quick.setOnActionItemClickListener(new QuickAction3D.OnActionItemClickListener() {
					public void onItemClick(QuickAction3D source, int pos, int actionId) {
						switch (actionId) {
							case 1: {
								startActivity(new Intent(ctx, ListaNegra.class));
								break;
							}
							case 2: {
								if(obterEhFree()) {
									Toast.makeText(Principal.this, R.string.nao_disponivel_na_versao_free, Toast.LENGTH_SHORT).show();
								}
								else {
									startActivity(new Intent(ctx, ListaSegura.class));
								}
								break;
							}
						}
					}
				});
				
				quick.show(v);				
			}
		});
	}

	private void btnHistoricoSMS() {
		final Button btnHistoricoSMS = (Button)findViewById(R.id.btnHistoricoSMS);
		btnHistoricoSMS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), HistoricoSMS.class));
			}
		});
	}

	private void btnModo() {
		final Button btnModo = (Button)findViewById(R.id.btnModo);
		btnModo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				QuickAction3D action = new QuickAction3D(Principal.this);
				Context ctx = Principal.this;
				
				action.setAnimStyle(4);
				// Action ids double as mode ids. atribuirModo and obterIcone read them directly, so
				// they must stay equal. The free version offers only ID_NORMAL.
				action.addActionItem(new ActionItem(Configuracoes.ID_NORMAL, ctx.getString(R.string.modo_normal), obterIcone(Configuracoes.ID_NORMAL)));
				
				// Outside the free version the other five modes are added; in the free version a
				// toast explains that only one mode is offered.
				if(!obterEhFree()) {
					action.addActionItem(new ActionItem(Configuracoes.ID_TUDO_LIBERADO, ctx.getString(R.string.modo_tudo_liberado), obterIcone(Configuracoes.ID_TUDO_LIBERADO)));
					action.addActionItem(new ActionItem(Configuracoes.ID_TUDO_BLOQUEADO, ctx.getString(R.string.modo_tudo_bloqueado), obterIcone(Configuracoes.ID_TUDO_BLOQUEADO)));
					action.addActionItem(new ActionItem(Configuracoes.ID_TUDO_BLOQUEADO_MENOS_SMS, ctx.getString(R.string.permitir_so_sms), obterIcone(Configuracoes.ID_TUDO_BLOQUEADO_MENOS_SMS)));
					action.addActionItem(new ActionItem(Configuracoes.ID_EXCETO_LISTA_NEGRA, ctx.getString(R.string.modo_exceto_lista_negra), obterIcone(Configuracoes.ID_EXCETO_LISTA_NEGRA)));
					action.addActionItem(new ActionItem(Configuracoes.ID_SOMENTE_LISTA_SEGURA, ctx.getString(R.string.modo_somente_lista_segura), obterIcone(Configuracoes.ID_SOMENTE_LISTA_SEGURA)));
				}
				else {
					Toast.makeText(ctx, R.string.a_versao_free_so_permite_um_modo_de_funcionamento, Toast.LENGTH_LONG).show();
				}
				
				// The listener is set after show. It is still in place before any item can be
				// tapped, since taps arrive later on the UI thread.
				action.show(v);
				
				action.setOnActionItemClickListener(new QuickAction3D.OnActionItemClickListener() {
					public void onItemClick(QuickAction3D source, int pos, int actionId) {
						Configuracoes.atribuirModo(Principal.this, actionId);
						
						WidgetStatus.atualizarWidget(Principal.this, AppWidgetManager.getInstance(Principal.this));						
					}
				});
			}
		});
	}

	private void btnConfiguracoes() {
		final Button btnConfiguracoes = (Button)findViewById(R.id.btnConfiguracoes);
		btnConfiguracoes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), Configuracoes.class));
			}
		});
	}

	/**
	 * Returns the coloured icon for the mode that is currently saved and the disabled variant for
	 * every other mode, so the menu highlights the active one; an id outside the six cases returns
	 * null. For example, with the saved mode ID_NORMAL, obterIcone(ID_NORMAL) gives modo_normal
	 * and obterIcone(ID_TUDO_BLOQUEADO) gives modo_tudo_bloqueado_disabled.
	 */
	private Drawable obterIcone(int id) {
		// The saved mode is read once per call, so building the menu reads it once for each item.
		int modo = Configuracoes.obterModo(this); 
		Drawable d = null;
		
		switch (id) {
			case Configuracoes.ID_TUDO_LIBERADO: {
				d = (modo == Configuracoes.ID_TUDO_LIBERADO) ?  
					getResources().getDrawable(R.drawable.modo_tudo_liberado) : 
					getResources().getDrawable(R.drawable.modo_tudo_liberado_disabled);
				break;
			}
			case Configuracoes.ID_TUDO_BLOQUEADO: {
				d = (modo == Configuracoes.ID_TUDO_BLOQUEADO) ?  
					getResources().getDrawable(R.drawable.modo_tudo_bloqueado) : 
					getResources().getDrawable(R.drawable.modo_tudo_bloqueado_disabled);
				break;
			}
			case Configuracoes.ID_EXCETO_LISTA_NEGRA: {
				d = (modo == Configuracoes.ID_EXCETO_LISTA_NEGRA) ?  
					getResources().getDrawable(R.drawable.modo_lista_negra) : 
					getResources().getDrawable(R.drawable.modo_lista_negra_disabled);
				break;
			}
			case Configuracoes.ID_SOMENTE_LISTA_SEGURA: {
				d = (modo == Configuracoes.ID_SOMENTE_LISTA_SEGURA) ?  
					getResources().getDrawable(R.drawable.modo_lista_segura) : 
					getResources().getDrawable(R.drawable.modo_lista_segura_disabled);
				break;
			}
			case Configuracoes.ID_NORMAL: {
				d = (modo == Configuracoes.ID_NORMAL) ?  
					getResources().getDrawable(R.drawable.modo_normal) : 
					getResources().getDrawable(R.drawable.modo_normal_disabled);
				break;
			}
			case Configuracoes.ID_TUDO_BLOQUEADO_MENOS_SMS: {
				d = (modo == Configuracoes.ID_TUDO_BLOQUEADO_MENOS_SMS) ?  
					getResources().getDrawable(R.drawable.modo_tudo_bloqueado_menos_sms) : 
					getResources().getDrawable(R.drawable.modo_tudo_bloqueado_menos_sms_disabled);
				break;
			}
		}
		
		return d;
	}

	private void fazerLogin() {
		Loger.Info("Fazendo login...");
		
		final Intent it = new Intent(Principal.this, Login.class);
		// Login.LOGIN is the request code that onActivityResult checks.
		startActivityForResult(it, Login.LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Loger.Info("Voltou onActivityResult com requestCode = " + requestCode);
		
		// There are two cases. A login result (request LOGIN with any code but SENHA) must carry
		// RESULTADO true, or the app closes; the Back key gives RESULT_CANCELED with no data, so
		// it closes the app too. A SENHA result means a new password was created: with RESULTADO
		// true, Login is started again so the user logs in with it, and otherwise the app closes.
		// Other results are ignored.
		if(requestCode == Login.LOGIN && resultCode != Login.SENHA) {
			if((data == null) || (!data.getBooleanExtra(Login.RESULTADO, false))) {
				Loger.Info("LOGIN: Resultado = false. Abortando...");
				finish();
			}
		}
		else {
			if(resultCode == Login.SENHA) {
				if((data == null) || !data.getBooleanExtra(Login.RESULTADO, false)) {
					Loger.Info("SENHA: Resultado = false. Abortando...");
					finish();
				}
				else {
					fazerLogin();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuItem item = menu.add(Menu.NONE, SAIR, Menu.NONE, R.string.sair);
		item.setIcon(R.drawable.sair);

		// SOBRE goes in group 1, apart from SAIR, which has no group.
		item = menu.add(1, SOBRE, Menu.NONE, R.string.sobre);
		item.setIcon(R.drawable.sobre);
		
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case SAIR: {
				finish();
				break;
			}
			case SOBRE: {
				startActivity(new Intent(this, Sobre.class));
				break;
			}
		}
		
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if(hasFocus) {
			// Runs on each focus gain, so returning from another screen or dialog repeats the
			// check.
			if(!ServiceTools.isServiceRunning(this, ObservadorDeChamada.class.getName())) {
				final Toast info = Toast.makeText(this, R.string.servico_inativo, Toast.LENGTH_LONG); 
				info.show();
				
				// Re-shows the same toast on each tick, about once a second over four seconds, and
				// once more at the end, so the warning stays up longer than a single toast would.
				new CountDownTimer(4000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						info.show();
					}
					
					@Override
					public void onFinish() {
						info.show();
					}
				}.start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
