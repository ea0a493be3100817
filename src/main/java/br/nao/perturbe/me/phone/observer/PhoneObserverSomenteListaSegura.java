/*
 * Blocks every number missing from the safe list and labels each block with the indesejado string;
 * numbers on the safe list always pass.
 */
package br.nao.perturbe.me.phone.observer;

import android.content.Context;

import br.nao.perturbe.me.base.R;

public class PhoneObserverSomenteListaSegura extends
		PhoneObserverBase {

	public PhoneObserverSomenteListaSegura(Context contexto) throws Exception {
		super(contexto);
	}

	@Override
	protected boolean deveBloquear(String numero) {
		final boolean estaSeguro = (verificador.estaSeguro(numero) != null);

		if (!estaSeguro) {
			atribuirUltimoBloqueado(R.string.indesejado, numero);
		}
		
		return !estaSeguro;
	}
}
