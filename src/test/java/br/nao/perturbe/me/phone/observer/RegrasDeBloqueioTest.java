/*
 * Tests of the call-blocking decisions of the phone observer in each working mode, and of the
 * contact, unknown, international and other-state rules. They also check Telefone's number
 * matching, which blocker the block type picks, and what follows when a call ends. Before each
 * test Chato goes on the block list, Mae on the safe list and Amigo into a fake contacts lookup,
 * and an empty call log is registered. Each test picks its mode by writing preferences before
 * asking the factory for an observer, and calls atualizar when it changes a rule mid-test.
 */
package br.nao.perturbe.me.phone.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.nao.perturbe.me.Configuracoes;
import br.nao.perturbe.me.DlgActivity;
import br.nao.perturbe.me.ProvedorDeTeste;
import br.nao.perturbe.me.Tela;
import br.nao.perturbe.me.TelefoniaDeTeste;
import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.bloqueador.BloqueadorMudo;
import br.nao.perturbe.me.bloqueador.FabricaDeBloqueador;
import br.nao.perturbe.me.bloqueador.IBloqueadorDeChamada;
import br.nao.perturbe.me.dao.ListaBloqueioDAO;
import br.nao.perturbe.me.dao.ListaSeguraDAO;
import br.nao.perturbe.me.modelo.Telefone;

@RunWith(RobolectricTestRunner.class)
public class RegrasDeBloqueioTest {
	/**
	 * The four numbers share the 11 prefix and eight digits after it; ESTRANHO is on no list and
	 * is no contact.
	 */
	private static final String CHATO = "1177778888";
	private static final String MAE = "1155556666";
	private static final String AMIGO = "1133334444";
	private static final String ESTRANHO = "1199990000";

	/**
	 * Kept so the end-of-call test can seed and read back the call log.
	 */
	private ProvedorDeTeste log;

	@Before
	public void listasEContatos() throws Exception {
		// Tela.incluir closes each DAO, so the lists are written before any observer reads them.
		Tela.incluir(new ListaBloqueioDAO(Tela.app()), "Chato", CHATO);
		Tela.incluir(new ListaSeguraDAO(Tela.app()), "Mae", MAE);
		// Looked up through phone_lookup/number URIs, which ProvedorDeTeste answers by number;
		// only AMIGO is a contact.
		ProvedorDeTeste.registrar(ContactsContract.AUTHORITY)
				.tabela("phone_lookup", "_id integer primary key, number text, display_name text")
				.linha("phone_lookup", "number", AMIGO, "display_name", "Amigo");
		log = ProvedorDeTeste.registrarLogDeChamadas();
	}

	private static PhoneObserverBase observador(int modo) {
		// commit writes before it returns, so the factory sees the new mode.
		Tela.pref().edit().putInt(Configuracoes.MODO_ATUAL, modo).commit();
		return (PhoneObserverBase) FabricaDePhoneObserver.obterPhoneObserver(Tela.app());
	}

	/**
	 * Gives the name that the history would get, or null when the number goes through.
	 */
	private static String decisao(PhoneObserverBase observador, String numero) {
		// Cleared first so a record left by an earlier number is not taken for this one's.
		observador.ultimoBloqueado = null;
		if (!observador.deveBloquear(numero)) {
			return null;
		}
		// When deveBloquear says yes, ultimoBloqueado holds the match, and its name tells which
		// rule fired: a list entry's own name, or a localized label for the mode or rule.
		return observador.ultimoBloqueado.obterNome();
	}

	@Test
	public void cadaModoDecideComoONome() {
		PhoneObserverBase liberado = observador(Configuracoes.ID_TUDO_LIBERADO);
		assertNull(decisao(liberado, CHATO));
		// Both all-blocked modes block a call even from the safe list.
		for (int modo : new int[] { Configuracoes.ID_TUDO_BLOQUEADO, Configuracoes.ID_TUDO_BLOQUEADO_MENOS_SMS }) {
			PhoneObserverBase bloqueado = observador(modo);
			assertEquals(Tela.texto(R.string.modo_tudo_bloqueado), decisao(bloqueado, MAE));
		}
		PhoneObserverBase listaNegra = observador(Configuracoes.ID_EXCETO_LISTA_NEGRA);
		assertEquals("Chato", decisao(listaNegra, CHATO));
		// Except-block-list mode blocks only listed numbers.
		assertNull(decisao(listaNegra, ESTRANHO));
		PhoneObserverBase listaSegura = observador(Configuracoes.ID_SOMENTE_LISTA_SEGURA);
		assertNull(decisao(listaSegura, MAE));
		// Safe-list-only mode blocks anyone not on the safe list, under the indesejado label.
		assertEquals(Tela.texto(R.string.indesejado), decisao(listaSegura, ESTRANHO));
		PhoneObserverBase normal = observador(Configuracoes.ID_NORMAL);
		// With no extra rule on, normal mode blocks only the block list.
		assertEquals("Chato", decisao(normal, CHATO));
		assertNull(decisao(normal, MAE));
		assertNull(decisao(normal, ESTRANHO));
	}

	@Test
	public void asRegrasDosContatosVemDepoisDaListaSegura() throws Exception {
		// AMIGO is now both a contact and on the block list, to show which rule wins.
		Tela.incluir(new ListaBloqueioDAO(Tela.app()), "Amigo chato", AMIGO);
		Tela.pref().edit().putBoolean(Configuracoes.FORA_DOS_CONTATOS, true).commit();
		PhoneObserverBase normal = observador(Configuracoes.ID_NORMAL);
		// A number that is not a contact is blocked under the fora_dos_contatos label, yet MAE,
		// who is no contact either, passes because the safe list comes first.
		assertEquals(Tela.texto(R.string.fora_dos_contatos), decisao(normal, ESTRANHO));
		assertNull(decisao(normal, MAE));
		// With ESTA_NOS_CONTATOS off, a contact on the block list is still blocked under its list
		// name.
		assertEquals("Amigo chato", decisao(normal, AMIGO));

		Tela.pref().edit().putBoolean(Configuracoes.ESTA_NOS_CONTATOS, true).commit();
		normal.atualizar();
		// Once ESTA_NOS_CONTATOS is on, being a contact lets AMIGO through ahead of the block
		// list.
		assertNull(decisao(normal, AMIGO));
	}

	@Test
	public void desconhecidoInternacionalEOutroEstado() {
		Tela.pref().edit().putBoolean(Configuracoes.SEM_IDENTIFICACAO, true)
				.putBoolean(Configuracoes.BLOQUEAR_INTERNACIONAIS, true)
				.putBoolean(Configuracoes.BLOQUEAR_OUTROS_ESTADOS, true).commit();
		PhoneObserverBase normal = observador(Configuracoes.ID_NORMAL);
		// An empty number counts as a caller with no identification.
		assertEquals(Tela.texto(R.string.desconhecido), decisao(normal, ""));
		assertEquals(Tela.texto(R.string.internacional), decisao(normal, "+14155550000"));
		// Eight digits carry no prefix and pass as local; 1133334444 carries the local 11 and
		// passes; 2133334444 has another prefix and is blocked as another state.
		assertNull(decisao(normal, "33334444"));
		assertNull(decisao(normal, "1133334444"));
		assertEquals(Tela.texto(R.string.outro_estado), decisao(normal, "2133334444"));

		// QTD_DIGITOS is stored as a string. At 9, 11987654321 is 11 plus nine digits and passes,
		// while 21987654321 counts as another state.
		Tela.pref().edit().putString(Configuracoes.QTD_DIGITOS, "9").commit();
		normal.atualizar();
		assertNull(decisao(normal, "11987654321"));
		assertEquals(Tela.texto(R.string.outro_estado), decisao(normal, "21987654321"));
	}

	@Test
	public void osNumerosCasamComDDDDigitosEPadroes() {
		// The second and third arguments are the local prefix and the digit count, so 3333-4444
		// with no prefix matches 1133334444.
		assertTrue(new Telefone("", "3333-4444").mesmoNumero("1133334444", "11", 8));
		// A trailing * matches any tail.
		assertTrue(new Telefone("", "0800*").mesmoNumero("08001234567", "11", 8));
		// Each # matches exactly one digit, so four of them match 1234 but not 12345.
		assertTrue(new Telefone("", "3333####").mesmoNumero("33331234", "11", 8));
		assertFalse(new Telefone("", "3333####").mesmoNumero("333312345", "11", 8));
		// 3333*# does not match 33331234, so * followed by # is not read as any tail plus one
		// digit.
		assertFalse(new Telefone("", "3333*#").mesmoNumero("33331234", "11", 8));
	}

	@Test
	public void oTipoDeBloqueioEscolheComoAChamadaTermina() throws Exception {
		// Resets the count of ended calls to zero.
		TelefoniaDeTeste.instalar();
		Tela.pref().edit().putInt(Configuracoes.TIPO_BLOQUEIO, Configuracoes.TIPO_MUDO).commit();
		IBloqueadorDeChamada mudo = FabricaDeBloqueador.obterBloqueador(Tela.app());
		assertTrue(mudo instanceof BloqueadorMudo);
		// The mute blocker is expected not to end the call.
		mudo.desconectarChamada(CHATO);
		assertEquals(0, TelefoniaDeTeste.encerradas);

		Tela.pref().edit().putInt(Configuracoes.TIPO_BLOQUEIO, Configuracoes.TIPO_EVITAR_CAIXA).commit();
		// A fresh blocker is taken after the preference change; the avoid-voicemail type ends the
		// call, and its first broadcast is HEADSET_PLUG.
		FabricaDeBloqueador.obterBloqueador(Tela.app()).desconectarChamada(CHATO);
		assertEquals(1, TelefoniaDeTeste.encerradas);
		assertEquals("android.intent.action.HEADSET_PLUG", shadowOf(Tela.app()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void aoFimDaChamadaSugereODesconhecidoEGuardaOLogSeNaoForApagar() {
		Tela.pref().edit().putBoolean(Configuracoes.ULTIMA_CHAMADA, true)
				.putBoolean(Configuracoes.APAGAR_LOG, false).commit();
		PhoneObserverBase normal = observador(Configuracoes.ID_NORMAL);
		// Drops activities started so far, so only ones started when a call ends are seen.
		shadowOf(Tela.app()).clearNextStartedActivities();
		normal.escutar(TelephonyManager.CALL_STATE_RINGING, AMIGO);
		// RINGING then IDLE is a call that rang and ended; AMIGO is a contact, so no suggestion
		// follows.
		normal.escutar(TelephonyManager.CALL_STATE_IDLE, null);
		assertNull(shadowOf(Tela.app()).getNextStartedActivity());
		normal.escutar(TelephonyManager.CALL_STATE_RINGING, ESTRANHO);
		normal.escutar(TelephonyManager.CALL_STATE_IDLE, null);
		// ESTRANHO is neither a contact nor listed, so the end of its call opens DlgActivity with
		// the number as the numero extra.
		Intent sugestao = shadowOf(Tela.app()).getNextStartedActivity();
		assertEquals(DlgActivity.class.getName(), sugestao.getComponent().getClassName());
		assertEquals(ESTRANHO, sugestao.getStringExtra("numero"));

		log.linha("calls", "number", CHATO, "date", 5000, "type", 3);
		normal.escutar(TelephonyManager.CALL_STATE_RINGING, CHATO);
		normal.escutar(TelephonyManager.CALL_STATE_IDLE, null);
		// CHATO is on the block list, so it is not suggested, and with APAGAR_LOG off its log row
		// remains.
		assertNull(shadowOf(Tela.app()).getNextStartedActivity());
		assertTrue(log.ler("calls").moveToFirst());
	}
}
