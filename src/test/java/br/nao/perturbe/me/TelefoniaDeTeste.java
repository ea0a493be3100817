package br.nao.perturbe.me;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

/**
 * Stands in for the phone's telephony service: its endCall ends the ringing, as a phone does, and
 * is counted.
 */
public final class TelefoniaDeTeste {

	/**
	 * The call that the blockers reach by reflection and that the host's ITelephony no longer has.
	 */
	public interface Encerravel {
		void endCall();
	}

	public static int encerradas;

	public static void instalar() {
		encerradas = 0;
		final TelephonyManager tm = (TelephonyManager) Tela.app().getSystemService(Context.TELEPHONY_SERVICE);
		Object telefonia = Proxy.newProxyInstance(TelefoniaDeTeste.class.getClassLoader(),
				new Class<?>[] { ITelephony.class, Encerravel.class }, (proxy, metodo, args) -> {
					if (metodo.getName().equals("endCall")) {
						encerradas++;
						shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
					}
					Class<?> tipo = metodo.getReturnType();
					return tipo.isPrimitive() && tipo != void.class ? Array.get(Array.newInstance(tipo, 1), 0) : null;
				});
		TelephonyManager.setupITelephonyForTest((ITelephony) telefonia);
	}
}
