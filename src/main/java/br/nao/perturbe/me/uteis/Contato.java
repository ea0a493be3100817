/*
 * Reports whether a phone number matches any contact by querying the PhoneLookup filter URI.
 */
package br.nao.perturbe.me.uteis;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

public class Contato
{
	public static boolean contatoExiste(Context context, String number) {
		Loger.Info("Pesquisando contato: " + number);
	    Uri lookupUri = Uri.withAppendedPath(
	            PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
	    String[] mPhoneNumberProjection = { PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };
	    Cursor cur = context.getContentResolver().query(lookupUri,
	            mPhoneNumberProjection, null, null, null);
	    try {
	        // A null cursor counts as not found. The finally closes the cursor even when returning
	        // true from inside the try.
	        if (cur != null && cur.moveToFirst()) {
			    Loger.Info("Encontrou...");
	            return true;
	        }
	    } finally {
	        if (cur != null)
	            cur.close();
	    }
	    Loger.Info("Não encontrou...");
	    return false;
	}
}
