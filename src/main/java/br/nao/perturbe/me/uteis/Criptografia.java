/*
 * Hashes a string with MD5 over its default-charset bytes and returns the digest in Base64; if
 * hashing fails, the input is returned unchanged.
 */
package br.nao.perturbe.me.uteis;

import android.util.Base64;

import java.security.MessageDigest;

public class Criptografia {

	public static String criptografar(String str) {
		try	{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			// Base64.DEFAULT appends a line break to the encoded text.
			str = Base64.encodeToString(md.digest(), Base64.DEFAULT);
		}
		catch (Exception ex){
			Loger.Erro("Erro ao criptografar a string " + str);
		}
		return str;
	}
	
}
