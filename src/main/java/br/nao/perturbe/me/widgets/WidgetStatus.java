/*
 * Renders a status widget showing the current blocking mode and whether the ObservadorDeChamada
 * service is running. onUpdate delegates to the static atualizarWidget, which rebuilds the whole
 * view set on each call. That set has a tap target that opens Principal, a mode icon and label
 * chosen from "modo_atual" in the "NaoPerturbeMe" preferences, and an active or inactive
 * indicator. The result replaces the views of every WidgetStatus instance.
 */
package br.nao.perturbe.me.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import br.nao.perturbe.me.Configuracoes;
import br.nao.perturbe.me.Principal;
import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.receivers.ObservadorDeChamada;
import br.nao.perturbe.me.uteis.Loger;
import br.nao.perturbe.me.uteis.ServiceTools;

public class WidgetStatus extends AppWidgetProvider{
	
	
	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		if (appWidgetManager != null) {
			// atualizarWidget has no handler of its own. An exception from reading preferences or
			// resources, or from the service check, lands in this catch and is only logged.
			try {
				super.onUpdate(context, appWidgetManager, appWidgetIds);
				atualizarWidget(context, appWidgetManager);
			} catch (Exception e) {
				Loger.Erro("Erro atualizando widget", e);
			}
		}
	}
	
	public static void atualizarWidget(Context context, AppWidgetManager appWidgetManager) {
		// Without a manager nothing is built or pushed, and the call returns silently.
		if (appWidgetManager != null) {  
			RemoteViews remote = new RemoteViews(context.getPackageName(), R.layout.widget_status);
			
			Intent it = new Intent(context, Principal.class);
			// Request code 0 with no flags means a matching PendingIntent for Principal that the
			// system already holds is reused as is.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, it , 0);
			remote.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);

			// A missing "modo_atual" key falls back to ID_NORMAL, the mode Configuracoes.obterModo
			// gives, which draws the modo_normal icon and label.
			SharedPreferences sharedPref = context.getSharedPreferences("NaoPerturbeMe", Context.MODE_PRIVATE);
	    	int modo_atual = sharedPref.getInt("modo_atual", Configuracoes.ID_NORMAL);//default
	    	// Only the six mode ids set the mode views. Any other value leaves the image and text as
	    	// the layout defines them. Case order does not matter.
	    	switch(modo_atual){
				case Configuracoes.ID_NORMAL:
					remote.setImageViewResource(R.id.imgModoFuncionamento, R.drawable.modo_normal);
					remote.setTextViewText(R.id.txtFunctionMode, context.getString(R.string.modo_normal));
					break;
				case Configuracoes.ID_TUDO_LIBERADO:
					remote.setImageViewResource(R.id.imgModoFuncionamento, R.drawable.modo_tudo_liberado);
					remote.setTextViewText(R.id.txtFunctionMode, context.getString(R.string.modo_tudo_liberado));
					break;
				case Configuracoes.ID_TUDO_BLOQUEADO:
					remote.setImageViewResource(R.id.imgModoFuncionamento, R.drawable.modo_tudo_bloqueado);
					remote.setTextViewText(R.id.txtFunctionMode, context.getString(R.string.modo_tudo_bloqueado));
					break;
				case Configuracoes.ID_SOMENTE_LISTA_SEGURA:
					remote.setImageViewResource(R.id.imgModoFuncionamento, R.drawable.modo_lista_segura);
					remote.setTextViewText(R.id.txtFunctionMode, context.getString(R.string.modo_somente_lista_segura));
					break;
				case Configuracoes.ID_EXCETO_LISTA_NEGRA:
					remote.setImageViewResource(R.id.imgModoFuncionamento, R.drawable.modo_lista_negra);
					remote.setTextViewText(R.id.txtFunctionMode, context.getString(R.string.modo_exceto_lista_negra));
					break;
				case Configuracoes.ID_TUDO_BLOQUEADO_MENOS_SMS:
					remote.setImageViewResource(R.id.imgModoFuncionamento, R.drawable.modo_tudo_bloqueado_menos_sms);
					remote.setTextViewText(R.id.txtFunctionMode, context.getString(R.string.permitir_so_sms));
					break;
	    	}
	    	
	    	// The service state is read only at refresh time, so the widget shows it as of this
	    	// call until atualizarWidget runs again.
	    	Boolean estaRodando = ServiceTools.isServiceRunning(context, ObservadorDeChamada.class.getName());
	    	if (estaRodando) {
	    		remote.setImageViewResource(R.id.imgServiceState, R.drawable.active);
	    		remote.setTextViewText(R.id.txtServiceState, context.getString(R.string.ativado));
	    	} else {
	    		remote.setImageViewResource(R.id.imgServiceState, R.drawable.inactive);
	    		remote.setTextViewText(R.id.txtServiceState, context.getString(R.string.desativado));
			}
			
			// Updating by ComponentName covers every placed WidgetStatus, not only the ids given
			// to onUpdate.
			ComponentName comp = new ComponentName(context, WidgetStatus.class);
			appWidgetManager.updateAppWidget(comp, remote);
		}
	}
}
