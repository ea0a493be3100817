/*
 * Blocker whose desconectarChamada does nothing, leaving the call untouched; construction still
 * runs the base reflection.
 */
package br.nao.perturbe.me.bloqueador;

import android.content.Context;

public class BloqueadorMudo extends BloqueadorBase {

  public BloqueadorMudo (final Context contexto) throws Exception {
    super(contexto);
  }

  @Override
  public void desconectarChamada (final String numero) {
  }
}
