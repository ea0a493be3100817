/*
 * Blocks only numbers that the verifier finds on the block list and stores the matched entry as
 * ultimoBloqueado for the history.
 */
package br.nao.perturbe.me.phone.observer;

import android.content.Context;

public class PhoneObserverExcetoListaNegra extends
		PhoneObserverBase {

	public PhoneObserverExcetoListaNegra(Context contexto) throws Exception {
		super(contexto);
	}

	@Override
	protected boolean deveBloquear(String numero) {
		ultimoBloqueado = verificador.estaBloqueado(numero);
		return ultimoBloqueado != null;
	}
}
