/*
 * Renders a home-screen widget showing two counts, blocked calls and blocked SMS, each read
 * through its own DAO and appended to a localized label. onUpdate delegates to the static
 * atualizarWidget. That method builds the views, makes a tap open the Principal screen and pushes
 * the result to every instance of this provider. Both DAOs are closed at the end of each refresh.
 */
package br.nao.perturbe.me.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import br.nao.perturbe.me.Principal;
import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.HistoricoChamadaDAO;
import br.nao.perturbe.me.dao.HistoricoSmsDAO;
import br.nao.perturbe.me.uteis.Loger;

public class WidgetNormal extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		if (appWidgetManager != null) {
			try {
				// Any exception from the refresh, including one rethrown past the finally below,
				// is logged here instead of reaching the widget host.
				super.onUpdate(context, appWidgetManager, appWidgetIds);
				atualizarWidget(context, appWidgetManager);
			} catch (Exception e) {
				Loger.Erro("Erro atualizando widget", e);
			}
		}
	}

	/**
	 * The method does not use the widget ids, so it needs only a Context and a manager to refresh.
	 */
	public static void atualizarWidget(Context context, AppWidgetManager appWidgetManager) {
		if (appWidgetManager != null) {
			RemoteViews remote = new RemoteViews(context.getPackageName(), R.layout.widget_normal);
			
			HistoricoChamadaDAO daoChamadas = new HistoricoChamadaDAO(context);
			HistoricoSmsDAO daoSMS = new HistoricoSmsDAO(context);
			
			try {
				// Each count is appended directly to the localized label text, with nothing added
				// in between.
				String chamadas = context.getString(R.string.chamadas_bloqueadas) + 
						daoChamadas.obterQuantidade(null, null);
				String sms = context.getString(R.string.sms_bloqueados) + 
						daoSMS.obterQuantidade(null, null);
				
				remote.setTextViewText(R.id.txtChamadasBloqueadas, chamadas);
				remote.setTextViewText(R.id.txtSMSBloqueados, sms);
				
				Intent it = new Intent(context, Principal.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, it , 0);
				remote.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
				
				// Updating by ComponentName replaces the views of every placed WidgetNormal, not
				// only the ids passed to onUpdate.
				ComponentName comp = new ComponentName(context, WidgetNormal.class);
				appWidgetManager.updateAppWidget(comp, remote);
			} finally {
				// The finally closes both databases whether the counts and update succeed or not,
				// and a failure still reaches the caller.
				daoChamadas.fecharDB();
				daoSMS.fecharDB();
			}
		}
	}
}
