/*
 * Applies the configurable default policy. A number on the safe list is never blocked; after that
 * come the contact rules, and then the unidentified, international, block-list and other-area
 * checks in that order, with the first match deciding.
 */
package br.nao.perturbe.me.phone.observer;

import android.content.Context;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.uteis.Contato;
import br.nao.perturbe.me.uteis.Loger;
import br.nao.perturbe.me.uteis.TelefoneUteis;

public class PhoneObserverNormal extends
		PhoneObserverBase {

	public PhoneObserverNormal(Context contexto) throws Exception {
		super(contexto);
	}

	@Override
	protected boolean deveBloquear(String numero) {
		boolean ret = false;

		final boolean estaSeguro = (verificador.estaSeguro(numero) != null);
		if (!estaSeguro) {
			// Contacts are looked up only when one of the contact rules is on. With both rules on,
			// a non-contact is blocked and a contact is let through before any later check runs.
			if (naoBloquearNosContatos || bloquearForaDosContatos) {
				boolean estaNosContatos = Contato.contatoExiste(contexto, numero);
				
				if (bloquearForaDosContatos && !estaNosContatos) {
					Loger.Info("Fora dos contatos: " + numero);
					atribuirUltimoBloqueado(R.string.fora_dos_contatos, numero);
					return true;
				}
				if (naoBloquearNosContatos && estaNosContatos) {
					Loger.Info("Está nos contatos: " + numero);
					return ret;
				}
			}

			// Only one of these branches runs. For example, a "+" number that is also on the block
			// list is recorded as international when evitarInternacional is set, not under its
			// list entry.
			if (TelefoneUteis.ehNumeroSemIdentificacao(numero) && bloquearChamadasSemNumero) {
				Loger.Info("Chamada sem número...");
				atribuirUltimoBloqueado(R.string.desconhecido, numero);
				ret = true;
			} else if (numero.contains("+") && evitarInternacional) {
				Loger.Info("Chamada internacional...");
				atribuirUltimoBloqueado(R.string.internacional, numero);
				ret = true;
			} else {
				// Assigning the lookup result directly also resets ultimoBloqueado to null when
				// the number is not found.
				ultimoBloqueado = verificador.estaBloqueado(numero);
				if (ultimoBloqueado != null) {
					ret = true;
				} else if (bloquearOutrosEstados && TelefoneUteis.ehOutroEstado(numero, qtdDigitos, codigoDDD)) {
					Loger.Info("Outro estado...");
					atribuirUltimoBloqueado(R.string.outro_estado, numero);
					ret = true;
				}
			}
		}
		return ret;
	}
}
