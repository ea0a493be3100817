package br.nao.perturbe.me.phone.observer;

import android.content.Context;

import br.nao.perturbe.me.Configuracoes;
import br.nao.perturbe.me.uteis.Loger;

public class FabricaDePhoneObserver {
	/**
	 * Picks the blocking policy from the configured mode; unknown modes get the normal policy.
	 * Returns null if reading the mode or building the observer throws, so callers must check.
	 */
	public static IPhoneObserver obterPhoneObserver(Context contexto){
		PhoneObserverBase observer = null;
		
		try{
			int modo = Configuracoes.obterModo(contexto);
			
			switch (modo) {
			case 1:
				observer = new PhoneObserverTudoLiberado(contexto);
				break;
			case 2:
				observer = new PhoneObserverTudoBloqueado(contexto);
				break;
			case 3:
				observer = new PhoneObserverExcetoListaNegra(contexto);
				break;
			case 4:
				observer = new PhoneObserverSomenteListaSegura(contexto);
				break;
			case 5:
				observer = new PhoneObserverNormal(contexto);
				break;
			// Mode 6 uses the same policy as mode 2.
			case 6:
				observer = new PhoneObserverTudoBloqueado(contexto);
				break;
			default:
				observer = new PhoneObserverNormal(contexto);
				break;
			}
		} catch (Exception e) {
			Loger.Erro("Erro obtendo modo.", e);
			observer = null;
		}

		return observer;
	}
}
