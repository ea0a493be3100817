/*
 * Abstract base for call blockers: the constructor gets the telephony service and calls its
 * non-public getITelephony by reflection, storing the ITelephony handle that subclasses use to end
 * calls.
 */
package br.nao.perturbe.me.bloqueador;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public abstract class BloqueadorBase implements IBloqueadorDeChamada {
  protected TelephonyManager manager;
  protected ITelephony telephony;
  protected Method metodo;
  protected Class<?> TelService;

  public BloqueadorBase (final Context contexto) throws Exception {
    manager = (TelephonyManager)contexto.getSystemService(Context.TELEPHONY_SERVICE);
    TelService = Class.forName(manager.getClass().getName());
    metodo = TelService.getDeclaredMethod("getITelephony");
    // setAccessible lets invoke reach the method even if it is not public; any reflection failure
    // here is thrown out of the constructor.
    metodo.setAccessible(true);
    telephony = (ITelephony)metodo.invoke(manager);
  }

  @Override
  public abstract void desconectarChamada (String numero);
}
