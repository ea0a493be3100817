/*
 * Runs the call observer service end to end. Started with the NAOPERTURBEME action, it is expected
 * to end a ringing call from a block-list number through the fake telephony. It must also leave
 * the ringer mode as it was, record the call in the history, post a notification and remove the
 * call log row. After destroy it must no longer react, and ServiceTools.killService is checked to
 * ask ActivityManager to kill the app's background processes.
 */
package br.nao.perturbe.me.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import br.nao.perturbe.me.ProvedorDeTeste;
import br.nao.perturbe.me.Tela;
import br.nao.perturbe.me.TelefoniaDeTeste;
import br.nao.perturbe.me.dao.HistoricoChamadaDAO;
import br.nao.perturbe.me.dao.ListaBloqueioDAO;
import br.nao.perturbe.me.modelo.RegistroComIcone;
import br.nao.perturbe.me.uteis.ServiceTools;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObservadorDeChamadaTest {

	@Test
	public void oServicoIniciadoBloqueiaUmaChamadaDaListaNegra() throws Exception {
		Tela.incluir(new ListaBloqueioDAO(Tela.app()), "Chato", "1177778888");
		// Notifications on, so a blocked call posts one.
		Tela.pref().edit().putBoolean("notifica", true).commit();
		ProvedorDeTeste log = ProvedorDeTeste.registrarLogDeChamadas()
				.linha("calls", "number", "1177778888", "date", 5000, "type", 3);
		AudioManager audio = (AudioManager) Tela.app().getSystemService(Context.AUDIO_SERVICE);
		// Set to normal so the later check shows the ringer mode ended where it started.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		TelefoniaDeTeste.instalar();
		TelephonyManager tm = (TelephonyManager) Tela.app().getSystemService(Context.TELEPHONY_SERVICE);
		ServiceController<ObservadorDeChamada> servico = Robolectric
				.buildService(ObservadorDeChamada.class, new Intent("NAOPERTURBEME")).create().startCommand(0, 1);

		// The shadow passes the new state to registered listeners through the looper, which
		// Tela.ocioso then runs.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "1177778888");
		Tela.ocioso();

		assertEquals(1, TelefoniaDeTeste.encerradas);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		HistoricoChamadaDAO historico = new HistoricoChamadaDAO(Tela.app());
		// The string is the sort order passed to the history query.
		List<RegistroComIcone> linhas = historico.obterLista("id");
		historico.fecharDB();
		assertEquals(1, linhas.size());
		assertEquals("Chato", linhas.get(0).obterNome());
		assertEquals("1177778888", linhas.get(0).obterNumero());
		NotificationManager nm = (NotificationManager) Tela.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Bloqueio de Telefone-1177778888", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
		// The log row of the blocked call is expected to be deleted.
		assertFalse(log.ler("calls").moveToFirst());

		servico.destroy();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "1177778888");
		Tela.ocioso();
		// The count stays 1, so the destroyed service no longer ends calls.
		assertEquals(1, TelefoniaDeTeste.encerradas);

		// Lists the service as running before killService is called.
		Tela.servicoRodando(ObservadorDeChamada.class);
		ServiceTools.killService(Tela.app(), ObservadorDeChamada.class.getName());
		ActivityManager am = (ActivityManager) Tela.app().getSystemService(Context.ACTIVITY_SERVICE);
		assertEquals(Tela.app().getPackageName(), shadowOf(am).getBackgroundPackage());
	}
}
