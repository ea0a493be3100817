/*
 * Renders a widget with the latest call from TelefoneUteis.ultimaChamada: its name, number and
 * type icon. A block button opens DlgActivity for that number, and a logo tap opens Principal.
 * Unlike the other widgets, atualizarWidget catches and logs its own errors, so a caller outside
 * onUpdate never sees an exception from it.
 */
package br.nao.perturbe.me.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import br.nao.perturbe.me.DlgActivity;
import br.nao.perturbe.me.Principal;
import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.modelo.RegistroComIcone;
import br.nao.perturbe.me.uteis.Loger;
import br.nao.perturbe.me.uteis.TelefoneUteis;

public class WidgetUltima extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		if (appWidgetManager != null) {
			try {
				super.onUpdate(context, appWidgetManager, appWidgetIds);
				atualizarWidget(context, appWidgetManager);
			} catch (Exception e) {
				Loger.Erro("Erro atualizando widget.", e);
			}
		}
	}
	
	public static void atualizarWidget(Context context, AppWidgetManager appWidgetManager) {
		if (appWidgetManager != null) {
			try {
				RemoteViews remote = new RemoteViews(context.getPackageName(), R.layout.widget_ultima);
				
				RegistroComIcone registro = TelefoneUteis.ultimaChamada(context);
				// With no last call the texts are blanked and the block button's tap action is
				// cleared. imgTipo is not set, so it keeps whatever the widget_ultima layout
				// defines.
				if (registro == null) {
					remote.setTextViewText(R.id.txtNome, "");
					remote.setTextViewText(R.id.txtNumero, "");
					remote.setOnClickPendingIntent(R.id.imgBloquear, null);
				} else {
					remote.setTextViewText(R.id.txtNome, registro.obterNome());
					remote.setTextViewText(R.id.txtNumero, registro.obterNumero());
					remote.setImageViewResource(R.id.imgTipo, registro.obterIconeID());
					
					Intent itDlg = new Intent(context, DlgActivity.class);
					itDlg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The dialog receives the number under the "numero" extra.
					itDlg.putExtra("numero", registro.obterNumero());
					// FLAG_UPDATE_CURRENT matters because extras are not part of PendingIntent
					// matching. Without it, a PendingIntent kept from an earlier refresh would
					// still carry the old number.
					remote.setOnClickPendingIntent(R.id.imgBloquear, PendingIntent.getActivity(context, 0, itDlg, PendingIntent.FLAG_UPDATE_CURRENT));
				}
				
				Intent it = new Intent(context, Principal.class);
				// This shares request code 0 with the dialog intent, but the different target
				// activity keeps the two PendingIntents distinct.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, it , 0);
				remote.setOnClickPendingIntent(R.id.imgLogo, pendingIntent);
				
				ComponentName comp = new ComponentName(context, WidgetUltima.class);
				// Replaces the views of every WidgetUltima instance with the ones just built.
				appWidgetManager.updateAppWidget(comp, remote);
			} catch (Exception e) {
				Loger.Erro("Erro atualizando widget.", e);
			}
		}
	}
}
