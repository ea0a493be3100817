/*
 * Blocks a call in two steps: first it sends ordered broadcasts for a headset unplug and a
 * headset-hook media-button key event, then it waits 800 ms and ends the call with endCall on the
 * reflected ITelephony. Errors during the wait or endCall are logged, not thrown.
 */
package br.nao.perturbe.me.bloqueador;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import br.nao.perturbe.me.uteis.Loger;

public class BloqueadorEvitaCaixa extends BloqueadorBase {
  private final Context contexto;

  public BloqueadorEvitaCaixa (final Context contexto) throws Exception {
    super(contexto);
    this.contexto = contexto;
  }

  @Override
  public void desconectarChamada (final String numero) {
    iniciarEvitarCaixaPostal();
    try {
      // sendOrderedBroadcast returns before receivers run, so this pause gives them time to act
      // before endCall. It blocks the calling thread for the full 800 ms.
      Thread.sleep(800);
      telephony.getClass().getMethod("endCall").invoke(telephony);
    } catch (final Exception e) {
      Loger.Erro("Erro bloqueando chamada." , e);
    }
  }

  private void iniciarEvitarCaixaPostal () {
    Intent menosUmVolumeIntent = new Intent("android.intent.action.HEADSET_PLUG");
    // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at runtime.
    menosUmVolumeIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
    menosUmVolumeIntent.putExtra("state", 0);
    menosUmVolumeIntent.putExtra("name", "Headset");
    contexto.sendOrderedBroadcast(menosUmVolumeIntent, null);

    // From API 8 (FROYO) on, the hook key is sent as ACTION_UP, and on older releases as
    // ACTION_DOWN; either way only receivers holding CALL_PRIVILEGED get it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      Intent btnUP = new Intent(Intent.ACTION_MEDIA_BUTTON);
      KeyEvent ke = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
      btnUP.putExtra(Intent.EXTRA_KEY_EVENT, ke);
      contexto.sendOrderedBroadcast(btnUP, "android.permission.CALL_PRIVILEGED");
    } else {
      Intent btnDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
      KeyEvent ke = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
      btnDown.putExtra(Intent.EXTRA_KEY_EVENT, ke);
      contexto.sendOrderedBroadcast(btnDown, "android.permission.CALL_PRIVILEGED");
    }
  }

}
