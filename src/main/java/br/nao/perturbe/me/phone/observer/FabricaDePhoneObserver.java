/*
 * Builds the call observer for the mode stored in Configuracoes; each mode maps to a subclass
 * whose deveBloquear sets the blocking policy, and unknown modes fall back to PhoneObserverNormal.
 * Each constructor registers a new telephony listener through the base class. Any exception,
 * including one thrown by a constructor, makes the method return null, so callers must check the
 * result.
 */
package br.nao.perturbe.me.phone.observer;

import android.content.Context;

import br.nao.perturbe.me.Configuracoes;
import br.nao.perturbe.me.uteis.Loger;

public class FabricaDePhoneObserver {
	public static IPhoneObserver obterPhoneObserver(Context contexto){
		PhoneObserverBase observer = null;
		
		try{
			int modo = Configuracoes.obterModo(contexto);
			
			switch (modo) {
			case Configuracoes.ID_TUDO_LIBERADO:
				observer = new PhoneObserverTudoLiberado(contexto);
				break;
			case Configuracoes.ID_TUDO_BLOQUEADO:
				observer = new PhoneObserverTudoBloqueado(contexto);
				break;
			case Configuracoes.ID_EXCETO_LISTA_NEGRA:
				observer = new PhoneObserverExcetoListaNegra(contexto);
				break;
			case Configuracoes.ID_SOMENTE_LISTA_SEGURA:
				observer = new PhoneObserverSomenteListaSegura(contexto);
				break;
			case Configuracoes.ID_NORMAL:
				observer = new PhoneObserverNormal(contexto);
				break;
			// Calls in ID_TUDO_BLOQUEADO_MENOS_SMS get the same policy as in ID_TUDO_BLOQUEADO.
			case Configuracoes.ID_TUDO_BLOQUEADO_MENOS_SMS:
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
