/*
 * Robolectric tests of the main screen in the free version. Opened as the launcher would open it,
 * the screen is expected to show the licence error, load the free banner and start the service by
 * its action. Its buttons, popup items and menu items are expected either to open the other
 * screens or to toast that a feature is not in the free version. The mode popup is expected to
 * offer only the normal mode and to store the mode that is picked.
 */
package br.nao.perturbe.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import br.nao.perturbe.me.base.R;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

	@Test
	public void abrePeloLauncherComALicencaRecusadaEPedeOServico() throws Exception {
		// Going through the MAIN/LAUNCHER lookup, rather than buildActivity, checks that the
		// manifest itself points at Principal; the cast fails if the package's launcher activity
		// is another class.
		Principal principal = (Principal) Tela.abrirPeloLauncher("br.nao.perturbe.me");

		assertEquals(Tela.texto(R.string.msg_erro_licenca), Tela.mensagemDoDialogo());
		assertTrue(principal.obterEhFree());
		ImageView banner = (ImageView) principal.findViewById(R.id.banner);
		// The banner is checked by the drawable resource it was created from, not by its pixels.
		assertEquals(R.drawable.banner_ing, shadowOf(banner.getDrawable()).getCreatedFromResId());
		// getNextStartedService removes the intent it returns, so this is the first service the
		// app started while opening.
		Intent servico = shadowOf(principal.getApplication()).getNextStartedService();
		assertEquals("NAOPERTURBEME", servico.getAction());
		assertEquals("br.nao.perturbe.me", servico.getPackage());

		// The toast is only expected once the window has focus, so the focus callback is fired by
		// hand.
		principal.onWindowFocusChanged(true);
		assertEquals(Tela.texto(R.string.servico_inativo), Tela.toast());
	}

	@Test
	public void osBotoesEOMenuLevamAsTelas() {
		// setup() runs create, start and resume, so the views and their listeners exist before the
		// clicks.
		Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
		ShadowActivity tela = shadowOf(principal);

		Tela.clicar(principal, R.id.btnConfiguracoes);
		// getNextStartedActivity removes the intent it returns, so each assertion sees only what
		// the last action opened.
		assertEquals(Configuracoes.class.getName(), tela.getNextStartedActivity().getComponent().getClassName());
		Tela.clicar(principal, R.id.btnHistorico);
		assertEquals(HistoricoChamada.class.getName(), tela.getNextStartedActivity().getComponent().getClassName());
		Tela.clicar(principal, R.id.btnHistoricoSMS);
		assertEquals(HistoricoSMS.class.getName(), tela.getNextStartedActivity().getComponent().getClassName());

		Tela.clicar(principal, R.id.btnListas);
		// Listas opens a popup, and its item is tapped by its localized title.
		Tela.tocarNoPopup(Tela.texto(R.string.bloqueados));
		assertEquals(ListaNegra.class.getName(), tela.getNextStartedActivity().getComponent().getClassName());
		Tela.clicar(principal, R.id.btnListas);
		Tela.tocarNoPopup(Tela.texto(R.string.lista_segura));
		assertEquals(Tela.texto(R.string.nao_disponivel_na_versao_free), Tela.toast());
		Tela.clicar(principal, R.id.btnAutoResposta);
		assertEquals(Tela.texto(R.string.nao_disponivel_na_versao_free), Tela.toast());
		// Null proves that neither the safe-list item nor auto-reply started a screen.
		assertEquals(null, tela.getNextStartedActivity());

		tela.clickMenuItem(Principal.SOBRE);
		assertEquals(Sobre.class.getName(), tela.getNextStartedActivity().getComponent().getClassName());
		// SAIR is expected to finish the activity rather than open another screen.
		tela.clickMenuItem(Principal.SAIR);
		assertTrue(principal.isFinishing());
	}

	@Test
	public void modoDaVersaoFreeOfereceSoONormalEGuardaOEscolhido() {
		// All-blocked is stored first, so reading ID_NORMAL later proves the tap saved the mode.
		Tela.pref().edit().putInt(Configuracoes.MODO_ATUAL, Configuracoes.ID_TUDO_BLOQUEADO).commit();
		Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
		// Services started while opening are dropped, so the next one can only come from the mode
		// change.
		shadowOf(principal.getApplication()).clearStartedServices();

		Tela.clicar(principal, R.id.btnModo);
		assertEquals(Tela.texto(R.string.a_versao_free_so_permite_um_modo_de_funcionamento), Tela.toast());
		assertEquals(Arrays.asList(Tela.texto(R.string.modo_normal)), Tela.itensDoPopup());
		// While the stored mode is still all-blocked, the normal item shows the disabled icon; the
		// second popup shows the plain icon once normal is saved.
		assertEquals(R.drawable.modo_normal_disabled, Tela.iconeDoPopup(0));

		Tela.tocarNoPopup(Tela.texto(R.string.modo_normal));
		assertEquals(Configuracoes.ID_NORMAL, Configuracoes.obterModo(principal));
		assertEquals(Tela.texto(R.string.modo_atualizado), Tela.toast());
		Intent atualizacao = shadowOf(principal.getApplication()).getNextStartedService();
		assertEquals("NAOPERTURBEME", atualizacao.getAction());
		Tela.clicar(principal, R.id.btnModo);
		assertEquals(R.drawable.modo_normal, Tela.iconeDoPopup(0));
	}
}
