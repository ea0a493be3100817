/*
 * Helpers over the call log and over phone number strings: removing the newest call-log entry,
 * reading the most recent call into a RegistroComIcone with an icon chosen by call type, and two
 * text tests on numbers. Both call-log queries close their cursors in finally.
 */
package br.nao.perturbe.me.uteis;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CallLog.Calls;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.modelo.RegistroComIcone;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TelefoneUteis
{
	
	
	public static void removerUltimoLog(Context contexto){
		Uri uri = Calls.CONTENT_URI;
		// DEFAULT_SORT_ORDER is newest first, so only the latest call is deleted, matched by its
		// _ID.
		Cursor c = contexto.getContentResolver().query(uri, null,null,null, Calls.DEFAULT_SORT_ORDER);
		try{
			if (c.moveToFirst()) {
		        int idxId = c.getColumnIndex(Calls._ID);
		        long id = c.getLong(idxId);
		        Loger.Info("Removendo log de chamada: " + id);
		        contexto.getContentResolver().delete(uri, Calls._ID + "=?", new String[]{String.valueOf(id)});
			}
		}
		finally {
		     c.close();
		}		
	}
	
	public static RegistroComIcone ultimaChamada(Context contexto)
	{
	    Cursor c = contexto.getContentResolver().query(
	    			Calls.CONTENT_URI,null, null, null, "date Desc limit 1");
	    RegistroComIcone registro = null;
	    try{
		    if ( c.moveToFirst())
		    {
		        int idxNumero = c.getColumnIndex(Calls.NUMBER);
		        int idxData   = c.getColumnIndex(Calls.DATE);
		        int idxTipo   = c.getColumnIndex(Calls.TYPE);
		        int idxNome   = c.getColumnIndex(Calls.CACHED_NAME);
		        long callDate;
		        
		        Drawable icone;
		        int iconeID;
		        
		        String data;
		        // Incoming and outgoing calls get their own icons; any other type uses perdida.
		        // Both the Drawable and its resource id are kept.
		        switch(c.getInt(idxTipo)){
		        case Calls.INCOMING_TYPE:
	                icone   = contexto.getResources().getDrawable(R.drawable.recebida);
	                iconeID = R.drawable.recebida;
		        	break;
		        case Calls.OUTGOING_TYPE: 
	                icone = contexto.getResources().getDrawable(R.drawable.efetuada);
	                iconeID = R.drawable.efetuada;
		        	break;
		        default:
	                icone = contexto.getResources().getDrawable(R.drawable.perdida);
	                iconeID = R.drawable.perdida;
		        }
		        callDate = c.getLong( idxData );
		        // The call time is formatted with the locale's default pattern.
		        data = (new SimpleDateFormat()).format(new Date(callDate));
		        registro = new RegistroComIcone(c.getString(idxNome), 
			        		c.getString(idxNumero),data,icone, iconeID);
		    }
	    }
	    finally {
	    	c.close();
	    }
	    return registro;
	}
	
	/**
	 * Example: "12" counts as unidentified, "123" does not; null also counts.
	 */
	public static boolean ehNumeroSemIdentificacao(String num){
		return num==null || num.length()<3;
	}
	
	/**
	 * Numbers no longer than padrao+1 count as local. For longer ones, the last padrao plus
	 * ddd-length characters must be ddd followed by padrao digits. Example: padrao 8, ddd "11":
	 * "1134567890" gives false, "2134567890" gives true.
	 */
	public static boolean ehOutroEstado(String num, int padrao,String ddd){
		boolean outroestado = (num.length() > padrao + 1 );
		if(outroestado){ 
			String cod = num.substring(num.length()-padrao-ddd.length(), num.length());
			String padraoTelefone = ddd + "[\\d]{" + padrao + "}"; 
			outroestado = !cod.matches(padraoTelefone);
		}
		return outroestado;
	}
}
