/*
 * Observer lifecycle: reload settings, react to call-state changes, release resources.
 */
package br.nao.perturbe.me.phone.observer;

public interface IPhoneObserver {
	void atualizar();
	void escutar(int state, String incomingNumber);
	void finalizar();
}
