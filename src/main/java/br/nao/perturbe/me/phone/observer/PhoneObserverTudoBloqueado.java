/*
 * Blocks every ringing call without any lookup and records the modo_tudo_bloqueado string as the
 * history name.
 */
package br.nao.perturbe.me.phone.observer;

import android.content.Context;

import br.nao.perturbe.me.base.R;

public class PhoneObserverTudoBloqueado extends
		PhoneObserverBase {

	public PhoneObserverTudoBloqueado(Context contexto) throws Exception {
		super(contexto);
	}

	@Override
	protected boolean deveBloquear(String numero) {
		atribuirUltimoBloqueado(R.string.modo_tudo_bloqueado, numero);
		return true;
	}
}
