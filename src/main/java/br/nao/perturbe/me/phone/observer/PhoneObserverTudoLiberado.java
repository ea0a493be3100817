/*
 * Never blocks, so the base class only does the idle-time suggestion and the widget refresh.
 */
package br.nao.perturbe.me.phone.observer;

import android.content.Context;

public class PhoneObserverTudoLiberado extends PhoneObserverBase {

	public PhoneObserverTudoLiberado(Context contexto) throws Exception {
		super(contexto);
	}

	@Override
	protected boolean deveBloquear(String numero) {
		return false;
	}

}
