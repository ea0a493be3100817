/*
 * Delivers SMS PDUs in an ordered SMS_RECEIVED broadcast, as a phone does, to check the app's SMS
 * blocking. A blocked message must not reach a lower-priority receiver, and is stored in the SMS
 * history with its sender name and full text and notified; an allowed one goes on. The tests cover
 * each working mode, the contact rules, and the suggestion for an unknown sender. Lists and
 * contacts are seeded before each test, and the checks read back the newest history entry.
 */
package br.nao.perturbe.me.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.nao.perturbe.me.Configuracoes;
import br.nao.perturbe.me.DlgActivity;
import br.nao.perturbe.me.ProvedorDeTeste;
import br.nao.perturbe.me.Tela;
import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.HistoricoSmsDAO;
import br.nao.perturbe.me.dao.ListaBloqueioDAO;
import br.nao.perturbe.me.dao.ListaSeguraDAO;
import br.nao.perturbe.me.modelo.Mensagem;
import br.nao.perturbe.me.modelo.Telefone;

import java.io.ByteArrayOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
	private static final String CHATO = "1177778888";
	private static final String MAE = "1155556666";
	private static final String AMIGO = "1133334444";
	/**
	 * SO_VOZ is put on the block list with the Telefone type, unlike the other entries.
	 */
	private static final String SO_VOZ = "1122220000";
	private static final String ESTRANHO = "1199990000";

	@Before
	public void listasEContatos() throws Exception {
		Tela.incluir(new ListaBloqueioDAO(Tela.app()), "Chato", CHATO);
		Tela.incluir(new ListaSeguraDAO(Tela.app()), "Mae", MAE);
		ListaBloqueioDAO dao = new ListaBloqueioDAO(Tela.app());
		dao.incluir(new Telefone("Só voz", SO_VOZ, Telefone.TipoDeTelefone.Telefone.ordinal()));
		dao.fecharDB();
		ProvedorDeTeste.registrar(ContactsContract.AUTHORITY)
				.tabela("phone_lookup", "_id integer primary key, number text, display_name text")
				.linha("phone_lookup", "number", AMIGO, "display_name", "Amigo");
	}

	/**
	 * An SMS-DELIVER PDU as the radio hands it over: no SMS centre, a national sender, GSM 7-bit text.
	 */
	static byte[] pdu(String numero, String texto) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);
		pdu.write(0x04);
		// Counts digits, not bytes: 10 for 1177778888, which packs into five bytes.
		pdu.write(numero.length());
		pdu.write(0x81);
		// Two digits per byte, the second in the high nibble: 12 becomes 0x21, and an odd 123 is
		// padded to 123F, giving 0x21 then 0xF3.
		String digitos = numero.length() % 2 == 1 ? numero + "F" : numero;
		for (int i = 0; i < digitos.length(); i += 2) {
			pdu.write(Character.digit(digitos.charAt(i + 1), 16) << 4 | Character.digit(digitos.charAt(i), 16));
		}
		pdu.write(0x00);
		pdu.write(0x00);
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00 });
		// Counts characters, not bytes: 8 characters of 7 bits pack into 7 bytes.
		pdu.write(texto.length());
		int bits = 0;
		int acumulado = 0;
		for (char c : texto.toCharArray()) {
			// Only the low 7 bits of each character are kept, packed from the low end. 'O' (0x4F)
			// then 'i' (0x69) make acumulado 0x34CF over 14 bits, so 0xCF is written and 0x34
			// stays with 6 bits.
			acumulado |= (c & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(acumulado & 0xff);
				acumulado >>>= 8;
				bits -= 8;
			}
		}
		// Leftover bits fill a last byte: 0x34 for 'Oi'.
		if (bits > 0) {
			pdu.write(acumulado);
		}
		return pdu.toByteArray();
	}

	/**
	 * Delivers an SMS as the phone does, a PDU for each part, in an ordered broadcast; tells whether
	 * it went on to a receiver of lower priority, as the messaging app is.
	 */
	static boolean entregar(String numero, String... partes) {
		// An array, so the anonymous receiver can set the flag.
		final boolean[] chegou = { false };
		BroadcastReceiver mensageiro = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				chegou[0] = true;
			}
		};
		IntentFilter filtro = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Priority 0 puts this receiver after receivers of higher priority, so it hears the SMS
		// only if those let the ordered broadcast go on.
		filtro.setPriority(0);
		Tela.app().registerReceiver(mensageiro, filtro);
		// One PDU per part, all from the same sender, as a multi-part message arrives.
		Object[] pdus = new Object[partes.length];
		for (int i = 0; i < partes.length; i++) {
			pdus[i] = pdu(numero, partes[i]);
		}
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus);
		Tela.app().sendOrderedBroadcast(sms, null);
		// Runs the queued deliveries before the flag is read.
		Tela.ocioso();
		// Unregistered so the next delivery starts with only its own listener.
		Tela.app().unregisterReceiver(mensageiro);
		return chegou[0];
	}

	private static Mensagem ultimaBloqueada() {
		HistoricoSmsDAO dao = new HistoricoSmsDAO(Tela.app());
		try {
			// Newest first by id, so get(0) is the latest blocked message; null when nothing was
			// blocked.
			List<Mensagem> lista = dao.obterLista("id desc");
			return lista.isEmpty() ? null : lista.get(0);
		} finally {
			dao.fecharDB();
		}
	}

	@Test
	public void smsDaListaNegraEBloqueadoComoOTelefoneEntrega() {
		Tela.pref().edit().putBoolean(Configuracoes.NOTIFICA_SMS, true).commit();
		assertFalse(entregar(CHATO, "Compre agora"));
		Mensagem bloqueada = ultimaBloqueada();
		assertEquals("Chato", bloqueada.getNome());
		assertEquals(CHATO, bloqueada.getNumero());
		assertEquals("Compre agora", bloqueada.getMensagem());
		NotificationManager nm = (NotificationManager) Tela.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The ticker joins the sender's name and number.
		assertEquals("Bloqueio de Chato-" + CHATO, shadowOf(nm).getAllNotifications().get(0).tickerText.toString());

		assertTrue(entregar(ESTRANHO, "Oi"));
		HistoricoSmsDAO dao = new HistoricoSmsDAO(Tela.app());
		// Only the one blocked message is stored; the stranger's message was not.
		assertEquals(1, dao.obterQuantidade(null, null));
		assertFalse(entregar(CHATO, "Parte um, ", "parte dois"));
		// The two parts are joined in order into one message.
		assertEquals("Parte um, parte dois", ultimaBloqueada().getMensagem());
		dao.fecharDB();
	}

	private static void modo(int modo) {
		Tela.pref().edit().putInt(Configuracoes.MODO_ATUAL, modo).commit();
	}

	@Test
	public void cadaModoDecideQuemPassa() {
		modo(Configuracoes.ID_TUDO_LIBERADO);
		// All-released mode lets even a block-list sender through.
		assertTrue(entregar(CHATO, "Oi"));
		modo(Configuracoes.ID_TUDO_BLOQUEADO);
		assertFalse(entregar(MAE, "Oi"));
		// In all-blocked mode the history names the mode instead of the sender.
		assertEquals(Tela.texto(R.string.text_modo_tudo_bloqueado), ultimaBloqueada().getNome());
		modo(Configuracoes.ID_EXCETO_LISTA_NEGRA);
		assertFalse(entregar(CHATO, "Oi"));
		assertTrue(entregar(ESTRANHO, "Oi"));
		modo(Configuracoes.ID_SOMENTE_LISTA_SEGURA);
		assertTrue(entregar(MAE, "Oi"));
		assertFalse(entregar(ESTRANHO, "Oi"));
		// Safe-list-only mode also records the mode's label as the name.
		assertEquals(Tela.texto(R.string.text_modo_lista_segura), ultimaBloqueada().getNome());
		modo(Configuracoes.ID_NORMAL);
		assertFalse(entregar(CHATO, "Oi"));
		assertTrue(entregar(MAE, "Oi"));
		// In normal mode an entry of the Telefone type does not block SMS.
		assertTrue(entregar(SO_VOZ, "Oi"));
	}

	@Test
	public void asRegrasDosContatosValemNosModosNormais() throws Exception {
		Tela.incluir(new ListaBloqueioDAO(Tela.app()), "Amigo chato", AMIGO);
		// The contact rules are expected to apply in this mode as well.
		modo(Configuracoes.ID_TUDO_BLOQUEADO_MENOS_SMS);
		Tela.pref().edit().putBoolean(Configuracoes.FORA_DOS_CONTATOS, true).commit();
		assertFalse(entregar(ESTRANHO, "Oi"));
		assertEquals(Tela.texto(R.string.fora_dos_contatos), ultimaBloqueada().getNome());
		// MAE passes though she is no contact, because the safe list comes first.
		assertTrue(entregar(MAE, "Oi"));
		// AMIGO is a contact but on the block list, so with ESTA_NOS_CONTATOS off the message is
		// stopped.
		assertFalse(entregar(AMIGO, "Oi"));
		Tela.pref().edit().putBoolean(Configuracoes.ESTA_NOS_CONTATOS, true).commit();
		// The new preference applies to the next message with no refresh step.
		assertTrue(entregar(AMIGO, "Oi"));
	}

	@Test
	public void smsDeDesconhecidoQuePassaESugeridoParaBloqueio() {
		// ULTIMO_SMS turns on the suggestion after a message passes.
		Tela.pref().edit().putBoolean(Configuracoes.ULTIMO_SMS, true).commit();
		assertTrue(entregar(AMIGO, "Oi"));
		// AMIGO is a contact, so nothing is suggested.
		assertNull(shadowOf(Tela.app()).getNextStartedActivity());
		assertTrue(entregar(ESTRANHO, "Quer ganhar"));
		Intent sugestao = shadowOf(Tela.app()).getNextStartedActivity();
		assertEquals(DlgActivity.class.getName(), sugestao.getComponent().getClassName());
		assertEquals(ESTRANHO, sugestao.getStringExtra("numero"));
		// The message text goes along as the msg extra.
		assertEquals("Quer ganhar", sugestao.getStringExtra("msg"));
	}
}
