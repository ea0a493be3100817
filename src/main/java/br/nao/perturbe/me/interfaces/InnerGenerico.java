/*
 * Single-method callback interface whose AoFazer takes no arguments and returns nothing.
 */
package br.nao.perturbe.me.interfaces;

public interface InnerGenerico {
	void AoFazer();
}
