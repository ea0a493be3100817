/*
 * Single-method callback interface; implementers supply aoApagar, which takes no arguments and
 * returns nothing.
 */
package br.nao.perturbe.me.interfaces;

public interface AoApagar {
	void aoApagar();
}
