/*
 * Ends the call by invoking endCall on the reflected ITelephony object, then logs the number; any
 * failure is caught and only its message is logged.
 */
package br.nao.perturbe.me.bloqueador;

import android.content.Context;

import br.nao.perturbe.me.uteis.Loger;

public class BloqueadorNormal extends BloqueadorBase {
  public BloqueadorNormal (final Context contexto) throws Exception {
    super(contexto);
  }

  @Override
  public void desconectarChamada (final String numero) {
    try {
      telephony.getClass().getMethod("endCall").invoke(telephony);
      Loger.Info("Chamada bloqueada de " + numero);
    } catch (final Exception e) {
      Loger.Erro(e.getMessage());
    }
  }
}
