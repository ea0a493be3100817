package br.nao.perturbe.me.uteis;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

public class Sms {

	/**
	 * Reads the messages of an SMS_RECEIVED intent, one per PDU of its "pdus" extra.
	 */
	public static SmsMessage[] getMessagesFromIntent(Intent intent) {
		Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
		if (pdus == null)
			return new SmsMessage[0];
		SmsMessage[] mensagens = new SmsMessage[pdus.length];
		for (int i = 0; i < pdus.length; i++) {
			mensagens[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
		}
		return mensagens;
	}

	public static String getNumberForMessage(SmsMessage mensagem) {
		return mensagem.getOriginatingAddress();
	}

	public static void enviarSms(String numero, String mensagem) {
		SmsManager.getDefault().sendTextMessage(numero, null, mensagem, null, null);
	}

	/**
	 * Puts a blocked message back into the phone's SMS inbox, with its original date.
	 */
	public static void restaurarSMS(Context ctx, String numero, String mensagem, long data) {
		ContentValues valores = new ContentValues();
		valores.put("address", numero);
		valores.put("body", mensagem);
		valores.put("date", data);
		ctx.getContentResolver().insert(Uri.parse("content://sms/inbox"), valores);
	}
}
