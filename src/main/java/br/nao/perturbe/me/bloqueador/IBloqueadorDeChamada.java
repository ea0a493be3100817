/*
 * Single operation a call blocker performs on a call from the given number.
 */
package br.nao.perturbe.me.bloqueador;

public interface IBloqueadorDeChamada {
  void desconectarChamada (String numero);
}
