/*
 * Writes log lines under a single tag; errors are always written, while Info writes only when
 * ATIVADO is true, which it is not here.
 */
package br.nao.perturbe.me.uteis;

import android.util.Log;

public final class Loger {
	private static boolean ATIVADO                 = false;
	private final static String  NAO_PERTURBE_ME   = "Nao.Perturbe.Me";
	
	public static void Erro(String mensagem) {
		// Appending "" turns a null message into the text "null" before it reaches Log.
		Log.e(NAO_PERTURBE_ME, mensagem+"");
	}
	public static void Erro(String mensagem,Exception erro) {
		Log.e(NAO_PERTURBE_ME, mensagem+" -> " + erro.getLocalizedMessage());
	}	
	public static void Info(String mensagem) {
		if(ATIVADO)
			Log.i(NAO_PERTURBE_ME, mensagem+"");
	}	
}
