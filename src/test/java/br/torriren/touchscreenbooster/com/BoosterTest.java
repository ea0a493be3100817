/*
 * Tests the touchscreen tuning screen Principal, its TouchScreenService, boot start and the
 * CreateShortcut entry, all under Robolectric. Written values are read back from the log: escritos
 * collects each "Setting touchscreen value: N" line logged under Principal.TAG. It also clears the
 * log, so each call sees only what was written since the previous one. Five values are written per
 * apply, always in the same order; within each, only the low digits move with its bar, while bar
 * positions and labels are checked against the preferences file that Principal uses.
 */
package br.torriren.touchscreenbooster.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import br.nao.perturbe.me.Tela;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoosterTest {
	/**
	 * Expected writes for the default bar positions: sensitivity progress 30 gives 7040 and filter
	 * progress 41 gives 13046, which are the positions the rollback tests expect afterwards.
	 */
	private static final List<Integer> PADROES = Arrays.asList(7040, 8002, 11003, 13046, 14005);

	/**
	 * Tests seed and read the screen's stored positions, profile, boot flag and the "Interval" key
	 * through this private preferences file named Principal.TAG.
	 */
	private static SharedPreferences pref() {
		return Tela.app().getSharedPreferences(Principal.TAG, Context.MODE_PRIVATE);
	}

	/**
	 * The values that TouchScreen handed to the shell, in order.
	 */
	private static List<Integer> escritos() {
		// Only lines with that exact prefix count; the rest of the line is parsed as an int, so a
		// non-numeric suffix would throw NumberFormatException.
		List<Integer> valores = new ArrayList<Integer>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Principal.TAG)) {
			if (item.msg.startsWith("Setting touchscreen value: ")) {
				valores.add(Integer.valueOf(item.msg.substring("Setting touchscreen value: ".length())));
			}
		}
		// Because of this clear, tests call escritos() once just to discard writes they don't
		// check, and the polling loops count only log entries made after that call.
		ShadowLog.clear();
		return valores;
	}

	private static SeekBar barra(Activity tela, int id) {
		return (SeekBar) tela.findViewById(id);
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	/**
	 * setup() takes the activity through create, start and resume and makes it visible, so its
	 * views can be found and clicked.
	 */
	private static Principal abrir() {
		return Robolectric.buildActivity(Principal.class).setup().get();
	}

	@Test
	public void abrePeloLauncherComAsPosicoesGuardadas() throws Exception {
		// Labels derive from the stored progress values: sensitivity 20 reads 30, filter 50 reads
		// 55 and points 2 reads 3, while duration 3 and motion 0 read as stored.
		pref().edit().putInt(Principal.CSensibilidade, 20).putInt(Principal.CDuracao, 3).putInt(Principal.CMovimento, 0)
				.putInt(Principal.CFiltroMovimento, 50).putInt(Principal.CPontos, 2).putInt("Perfil", 2)
				.putBoolean(Principal.START_ON_BOOT, true).commit();
		// The cast holds only if the launcher entry of that package opens Principal.
		Principal tela = (Principal) Tela.abrirPeloLauncher("br.torriren.touchscreenbooster.com");

		assertEquals(20, barra(tela, R.id.sensitivity).getProgress());
		assertEquals(String.format(tela.getString(R.string.strSensitivity), 30), texto(tela, R.id.txtSensitivity));
		assertEquals(String.format(tela.getString(R.string.strDuration), 3), texto(tela, R.id.txtDuration));
		assertEquals(String.format(tela.getString(R.string.strMotion), 0), texto(tela, R.id.txtMotion));
		assertEquals(String.format(tela.getString(R.string.strFilter), 55), texto(tela, R.id.txtFilter));
		assertEquals(String.format(tela.getString(R.string.strPoints), 3), texto(tela, R.id.txtPoints));
		Spinner perfis = (Spinner) tela.findViewById(R.id.cbxPerfis);
		// The profile spinner has 4 entries and reopens on the stored "Perfil" index, 2.
		assertEquals(4, perfis.getCount());
		assertEquals(2, perfis.getSelectedItemPosition());
		assertTrue(((CheckBox) tela.findViewById(R.id.chkBoot)).isChecked());
	}

	@Test
	public void aplicarEscreveOsCincoValoresENaoOuSimDecidem() {
		Principal tela = abrir();
		// Only sensitivity moves, from 30 to 50, so only the first value changes: 7040 becomes
		// 7060 while the other four keep their default values.
		barra(tela, R.id.sensitivity).setProgress(50);
		Tela.clicar(tela, R.id.btnsave);
		assertEquals(Arrays.asList(7060, 8002, 11003, 13046, 14005), escritos());
		assertEquals("Done!", Tela.toast());
		// Answering no to the confirmation writes the five defaults again and moves the
		// sensitivity bar back to 30.
		Tela.responder(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(PADROES, escritos());
		assertEquals(30, barra(tela, R.id.sensitivity).getProgress());

		// The same apply, this time through mnuApply: points progress 9 gives 14010, and
		// sensitivity reads 7040 because the rollback above reset its bar. Answering yes writes
		// nothing more and keeps the bar at 9.
		barra(tela, R.id.points).setProgress(9);
		shadowOf(tela).clickMenuItem(R.id.mnuApply);
		assertEquals(Arrays.asList(7040, 8002, 11003, 13046, 14010), escritos());
		Tela.responder(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Collections.emptyList(), escritos());
		assertEquals(9, barra(tela, R.id.points).getProgress());
	}

	@Test
	public void semRespostaEmDezSegundosVoltaAosPadroes() throws Exception {
		Principal tela = abrir();
		// Filter progress 94 is written as 13099, against the default of 41 written as 13046.
		barra(tela, R.id.filter).setProgress(94);
		long inicio = System.currentTimeMillis();
		Tela.clicar(tela, R.id.btnsave);
		assertEquals(Arrays.asList(7040, 8002, 11003, 13099, 14005), escritos());
		// Polls up to 150 rounds of 100 ms (15 s) for five log entries, which would be the
		// rollback's writes.
		for (int i = 0; i < 150 && ShadowLog.getLogsForTag(Principal.TAG).size() < 5; i++) {
			Thread.sleep(100);
			Tela.ocioso();
		}
		// The rollback must come no sooner than ten seconds after the apply; it writes the
		// defaults, returns filter to 41 and closes the dialog.
		assertTrue(System.currentTimeMillis() - inicio >= 10000);
		assertEquals(PADROES, escritos());
		assertEquals(41, barra(tela, R.id.filter).getProgress());
		assertFalse(Tela.dialogo().isShowing());
	}

	@Test
	public void fecharATelaDuranteAContagemFechaODialogoESemVoltar() throws Exception {
		// The controller is kept so the screen can be torn down while the confirmation dialog is
		// still open.
		ActivityController<Principal> controle = Robolectric.buildActivity(Principal.class).setup();
		barra(controle.get(), R.id.filter).setProgress(94);
		Tela.clicar(controle.get(), R.id.btnsave);
		// Discards the apply's five writes so that only later writes are checked.
		escritos();
		AlertDialog dialogo = Tela.dialogo();
		// Destroying the screen must dismiss the dialog and drop the timed rollback: after 10.5 s
		// nothing more has been written.
		controle.pause().stop().destroy();
		assertFalse(dialogo.isShowing());
		Thread.sleep(10500);
		Tela.ocioso();
		assertEquals(Collections.emptyList(), escritos());
	}

	@Test
	public void padroesEPerfisMovemAsBarras() {
		Principal tela = abrir();
		// Each way of asking for defaults (the button and mnuPadrao) must write exactly the five
		// default values; motion is moved to 7 before each one so neither passes just by following
		// the other.
		barra(tela, R.id.motion).setProgress(7);
		Tela.clicar(tela, R.id.btnDefaults);
		assertEquals(PADROES, escritos());
		barra(tela, R.id.motion).setProgress(7);
		shadowOf(tela).clickMenuItem(R.id.mnuPadrao);
		assertEquals(PADROES, escritos());

		Spinner perfis = (Spinner) tela.findViewById(R.id.cbxPerfis);
		perfis.setSelection(3);
		Tela.ocioso();
		assertEquals(30, barra(tela, R.id.sensitivity).getProgress());
		// The test expects the selection made after this touch-down to load profile 2 into the
		// bars (sensitivity 25, labelled 35, filter 55), while the earlier selection of index 3
		// left sensitivity at 30.
		perfis.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		perfis.setSelection(2);
		Tela.ocioso();
		assertEquals(25, barra(tela, R.id.sensitivity).getProgress());
		assertEquals(55, barra(tela, R.id.filter).getProgress());
		assertEquals(String.format(tela.getString(R.string.strSensitivity), 35), texto(tela, R.id.txtSensitivity));
		// Choosing a profile only moves the bars; nothing is written to the touchscreen.
		assertEquals(Collections.emptyList(), escritos());
	}

	@Test
	public void oMenuIniciaEParaOServicoEEscolheOIntervalo() {
		Principal tela = abrir();
		ShadowActivity sombra = shadowOf(tela);
		// The menu is built and opened by hand so that item visibility can be read: while the
		// service is not running, only mnuStart shows.
		RoboMenu menu = new RoboMenu(tela);
		tela.onCreateOptionsMenu(menu);
		tela.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertTrue(menu.findItem(R.id.mnuStart).isVisible());
		assertFalse(menu.findItem(R.id.mnuStop).isVisible());
		// mnuStart starts a service with action INICIAR_SERVICO limited to this package.
		sombra.clickMenuItem(R.id.mnuStart);
		Intent servico = shadowOf(Tela.app()).getNextStartedService();
		assertEquals("INICIAR_SERVICO", servico.getAction());
		assertEquals(Tela.app().getPackageName(), servico.getPackage());

		// Once TouchScreenService counts as running, reopening the menu swaps the visible items,
		// and mnuStop stops the service with the same action.
		Tela.servicoRodando(TouchScreenService.class);
		tela.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertFalse(menu.findItem(R.id.mnuStart).isVisible());
		assertTrue(menu.findItem(R.id.mnuStop).isVisible());
		sombra.clickMenuItem(R.id.mnuStop);
		assertEquals("INICIAR_SERVICO", shadowOf(Tela.app()).getNextStoppedService().getAction());

		sombra.clickMenuItem(R.id.mnuInterval);
		// Choosing the entry at index 3 stores 10 under "Interval" and asks the user to restart
		// the service.
		shadowOf(Tela.dialogo()).clickOnItem(3);
		assertEquals(10, pref().getInt("Interval", 0));
		assertEquals("Saved! Please, restart service.", Tela.toast());
	}

	@Test
	public void oServicoEscreveOsValoresGuardadosLogoAoIniciar() throws Exception {
		// Seeded sensitivity 20 and points 2 come back as 7030 and 14003, and the other three
		// values keep their defaults. The loop polls up to 100 × 100 ms for the five writes made
		// after startCommand.
		pref().edit().putInt(Principal.CSensibilidade, 20).putInt(Principal.CPontos, 2).putInt("Interval", 1).commit();
		ServiceController<TouchScreenService> servico = Robolectric
				.buildService(TouchScreenService.class, new Intent("INICIAR_SERVICO")).create().startCommand(0, 1);
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag(Principal.TAG).size() < 5; i++) {
			Thread.sleep(100);
		}
		servico.destroy();
		assertEquals(Arrays.asList(7030, 8002, 11003, 13046, 14003), escritos());

		Tela.servicoRodando(TouchScreenService.class);
		// killService on a running TouchScreenService must end in ActivityManager being asked to
		// kill this package's background processes.
		ServiceTools.killService(Tela.app(), TouchScreenService.class.getName());
		ActivityManager am = (ActivityManager) Tela.app().getSystemService(Context.ACTIVITY_SERVICE);
		assertEquals(Tela.app().getPackageName(), shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void noBootIniciaOServicoSeACaixaFicouMarcada() {
		ActivityController<Principal> controle = Robolectric.buildActivity(Principal.class).setup();
		// While chkBoot is unchecked, a boot broadcast starts nothing.
		Tela.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Tela.ocioso();
		assertNull(shadowOf(Tela.app()).getNextStartedService());

		// The box is checked and the screen paused and stopped before the next broadcast, and the
		// test then expects that boot to start the INICIAR_SERVICO service.
		Tela.clicar(controle.get(), R.id.chkBoot);
		controle.pause().stop();
		Tela.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Tela.ocioso();
		assertEquals("INICIAR_SERVICO", shadowOf(Tela.app()).getNextStartedService().getAction());
	}

	@Test
	public void oAtalhoLigaEDesligaOServico() {
		// CreateShortcut answers ACTION_CREATE_SHORTCUT with RESULT_OK, the app name, and an
		// intent that opens Principal.
		CreateShortcut criar = Robolectric.buildActivity(CreateShortcut.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(criar).getResultCode());
		Intent resposta = shadowOf(criar).getResultIntent();
		assertEquals(criar.getString(R.string.appname), resposta.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent atalho = resposta.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Principal.class.getName(), atalho.getComponent().getClassName());

		// Opened through that shortcut intent, Principal finishes at once and toggles the service:
		// it starts INICIAR_SERVICO when the service is not running and stops it when it is.
		Principal tela = Robolectric.buildActivity(Principal.class, atalho).create().get();
		assertTrue(tela.isFinishing());
		assertEquals("INICIAR_SERVICO", shadowOf(Tela.app()).getNextStartedService().getAction());
		Tela.servicoRodando(TouchScreenService.class);
		Robolectric.buildActivity(Principal.class, atalho).create();
		assertEquals("INICIAR_SERVICO", shadowOf(Tela.app()).getNextStoppedService().getAction());
	}

	@Test
	public void doarAbreAPaginaESairFecha() {
		Principal tela = abrir();
		Tela.clicar(tela, R.id.btnDoar);
		Intent pagina = shadowOf(tela).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pagina.getAction());
		assertEquals("www.paypal.com", pagina.getData().getHost());
		shadowOf(tela).clickMenuItem(R.id.mnuDoar);
		assertEquals(pagina.getData(), shadowOf(tela).getNextStartedActivity().getData());
		shadowOf(tela).clickMenuItem(R.id.mnuSair);
		assertTrue(tela.isFinishing());
	}
}
