/*
 * Drives the AutoReply screen under Robolectric. It checks that the rule checkboxes are stored as
 * soon as they are clicked and that the typed message is stored only when the screen closes. It
 * also covers the template round trip through AutoReplyTemplate and the spinner, and the static
 * enviarAutoResposta, which sends the saved message only to numbers matching a checked rule.
 */
package br.nao.perturbe.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.telephony.SmsManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.ListaBloqueioDAO;
import br.nao.perturbe.me.dao.ListaSeguraDAO;

@RunWith(RobolectricTestRunner.class)
public class AutoReplyTest {

	private static String mensagem(AutoReply tela) {
		return ((TextView) tela.findViewById(R.id.txtMessage)).getText().toString();
	}

	@Test
	public void asOpcoesSaoGuardadasAoClicarEAMensagemAoSair() {
		ActivityController<AutoReply> controle = Robolectric.buildActivity(AutoReply.class).setup();
		AutoReply tela = controle.get();
		// A fresh screen shows the default auto-reply text from the resources.
		assertEquals(Tela.texto(R.string.mensagem_auto_resposta), mensagem(tela));
		Tela.clicar(tela, R.id.chkListaSegura);
		Tela.clicar(tela, R.id.chkEstaNosContatos);
		assertTrue(Tela.pref().getBoolean(AutoReply.AUTO_REPLY_SEGURA, false));
		assertTrue(Tela.pref().getBoolean(AutoReply.AUTO_REPLY_CONTATOS, false));
		// AUTO_REPLY_NEGRA was never clicked, so its key must not exist at all, not merely be
		// false.
		assertFalse(Tela.pref().contains(AutoReply.AUTO_REPLY_NEGRA));

		Tela.escrever(tela, R.id.txtMessage, "Estou dirigindo.");
		// Destroying the screen is what stores the typed text; a new instance must then load it.
		controle.pause().stop().destroy();
		assertEquals("Estou dirigindo.", mensagem(Robolectric.buildActivity(AutoReply.class).setup().get()));
	}

	@Test
	public void templatesSaoCadastradosEscolhidosEApagados() {
		AutoReply tela = Robolectric.buildActivity(AutoReply.class).setup().get();
		Tela.clicar(tela, R.id.btnCadastrar);
		ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
		AutoReplyTemplate template = Robolectric.buildActivity(AutoReplyTemplate.class, pedido.intent).setup().get();
		// Saving with an empty box is refused with a dialog, and nothing is added.
		Tela.clicar(template, R.id.btnSalvar);
		assertEquals(Tela.texto(R.string.digite_uma_mensagem), Tela.mensagemDoDialogo());
		Tela.escrever(template, R.id.txtMensagem, "Em reunião.");
		Tela.clicar(template, R.id.btnSalvar);
		assertEquals(Tela.texto(R.string.mensagem_incluida), Tela.toast());
		// After a successful save the box is cleared, so a second template can be typed at once.
		assertEquals("", ((TextView) template.findViewById(R.id.txtMensagem)).getText().toString());
		Tela.escrever(template, R.id.txtMensagem, "No cinema.");
		Tela.clicar(template, R.id.btnSalvar);

		// Returning to AutoReply with result code 0 and no data is enough to reload the spinner
		// with both templates.
		shadowOf(tela).receiveResult(pedido.intent, 0, null);
		Tela.ocioso();
		Spinner respostas = (Spinner) tela.findViewById(R.id.spnRespostas);
		assertEquals(2, respostas.getAdapter().getCount());
		// The message box keeps the stored text until a template is picked from the spinner.
		assertEquals(Tela.texto(R.string.mensagem_auto_resposta), mensagem(tela));
		// Index 1 is the second template saved, "No cinema.", which then replaces the box text.
		respostas.setSelection(1);
		Tela.ocioso();
		assertEquals("No cinema.", mensagem(tela));

		Tela.clicar(tela, R.id.btnApagar);
		assertEquals(Tela.texto(R.string.remover_template), Tela.mensagemDoDialogo());
		Tela.responder(AlertDialog.BUTTON_POSITIVE);
		// Confirming deletes the selected template, leaving only "Em reunião." at index 0.
		assertEquals(1, respostas.getAdapter().getCount());
		assertEquals("Em reunião.", respostas.getAdapter().getItem(0).toString());
	}

	private static ShadowSmsManager.TextSmsParams enviada() {
		// The value is null when nothing has been sent since the test began.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void aRespostaVaiQuandoUmaRegraMarcadaCasa() throws Exception {
		Tela.incluir(new ListaSeguraDAO(Tela.app()), "Mae", "1155556666");
		Tela.incluir(new ListaBloqueioDAO(Tela.app()), "Chato", "1177778888");
		// Only the safe-list rule is on, so the blocked-list number must get no reply.
		Tela.pref().edit().putBoolean(AutoReply.AUTO_REPLY_SEGURA, true)
				.putString(AutoReply.AUTO_REPLY_MESSAGE, "Ligo depois.").commit();

		AutoReply.enviarAutoResposta(Tela.app(), "1177778888");
		assertNull(enviada());
		AutoReply.enviarAutoResposta(Tela.app(), "1155556666");
		assertEquals("1155556666", enviada().getDestinationAddress());
		assertEquals("Ligo depois.", enviada().getText());
	}
}
