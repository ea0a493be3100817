/*
 * Posts a status-bar notification with sound and vibration for a blocked number; tapping it opens
 * Principal.
 */
package br.nao.perturbe.me;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.modelo.Telefone;
import br.nao.perturbe.me.uteis.Loger;

public class Notificador {
	public static enum TipoNotificacao {
		Chamada, SMS
	};

	public static void notificarBloqueio(TipoNotificacao tipo, Context contexto, Telefone item) {
		// This overload always passes id 1, so each new notification sent through it replaces the
		// previous one instead of stacking.
		notificarBloqueio(tipo, contexto, item, 1);
	}
	
	public static void notificarBloqueio(TipoNotificacao tipo, Context contexto, Telefone item, int contador) {
		Loger.Info("Notificando ligação bloqueada...");
		final NotificationManager gerenciador = (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);
		
		String nome = contexto.getString(R.string.bloqueio_de);
		// The bloqueio_de text becomes the start of the format string, so the message reads that
		// text followed by the name, a dash and the number.
		String msg = String.format(nome + "%s-%s", item.obterNome(), item.obterNumero());
		
		final Notification not = new Notification(R.drawable.icone, msg, System.currentTimeMillis());
		not.defaults |= Notification.DEFAULT_SOUND; 
		not.defaults |= Notification.DEFAULT_VIBRATE;
		
		PendingIntent pendingIntent = PendingIntent.getActivity(contexto, 0, new Intent(contexto, Principal.class), 0);
		not.setLatestEventInfo(contexto, contexto.getString(R.string.app_name), msg, pendingIntent);
		gerenciador.notify(contador, not);
		
		Loger.Info("Notificação enviada.");
	}
	
}
