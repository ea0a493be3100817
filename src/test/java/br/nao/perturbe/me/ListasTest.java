/*
 * Covers the blocked list (ListaNegra) and the safe list (ListaSegura), the shared add screen
 * IncluirBase with its call-log and contacts pickers, and DlgActivity, which offers to block a
 * number. Each list row holds a type of Telefone.TipoDeTelefone, which the tests change through
 * the popup and the two row icons. They read each type back from the database through the tipo
 * helper. Screens that return results are chained by hand: the request one screen started is built
 * as a new activity, and its result is fed back to the first screen.
 */
package br.nao.perturbe.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.ListaBloqueioDAO;
import br.nao.perturbe.me.dao.ListaSeguraDAO;
import br.nao.perturbe.me.dao.TelefoneDAO;
import br.nao.perturbe.me.modelo.Telefone;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListasTest {

	/**
	 * Walks the list the DAO returns for Ambos and gives the type of the first entry with an
	 * exactly equal number, or null when none matches.
	 */
	static Telefone.TipoDeTelefone tipo(TelefoneDAO dao, String numero) {
		try {
			for (Telefone t : dao.obterLista(Telefone.TipoDeTelefone.Ambos)) {
				if (t.obterNumero().equals(numero)) {
					return t.getTipo();
				}
			}
			return null;
		} finally {
			// The DAO is closed on every path, so each call needs a DAO of its own.
			dao.fecharDB();
		}
	}

	private static View linha(Activity tela, int posicao) {
		return ((ListView) tela.findViewById(R.id.ListViewBloqueados)).getChildAt(posicao);
	}

	private static void tocarNaLinha(Activity tela, int posicao) {
		ListView lista = (ListView) tela.findViewById(R.id.ListViewBloqueados);
		// The clicked view, position and id all come from the same index, as a real tap on that
		// row would give.
		lista.performItemClick(lista.getChildAt(posicao), posicao, posicao);
		Tela.ocioso();
	}

	private static String proximaTela(Activity tela) {
		return shadowOf(tela).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void listaNegraTrocaOTipoApagaEAbreAInclusaoQuandoVazia() throws Exception {
		Tela.incluir(new ListaBloqueioDAO(Tela.app()), "Ana", "1133334444");
		Tela.incluir(new ListaBloqueioDAO(Tela.app()), "Bia", "1144445555");
		ListaNegra tela = Robolectric.buildActivity(ListaNegra.class).setup().get();
		assertEquals(Tela.texto(R.string.bloqueados), tela.obterTitulo());
		assertEquals("Ana", ((TextView) linha(tela, 0).findViewById(R.id.txtNome)).getText().toString());

		tocarNaLinha(tela, 0);
		// A blocked row offers delete and unblock; after unblocking, its type is Nenhum and the
		// same menu offers bloquear, which sets it back to Ambos.
		assertEquals(Arrays.asList(Tela.texto(R.string.apagar), Tela.texto(R.string.desbloquear)), Tela.itensDoPopup());
		Tela.tocarNoPopup(Tela.texto(R.string.desbloquear));
		assertEquals(Telefone.TipoDeTelefone.Nenhum, tipo(new ListaBloqueioDAO(tela), "1133334444"));
		tocarNaLinha(tela, 0);
		Tela.tocarNoPopup(Tela.texto(R.string.bloquear));
		assertEquals(Telefone.TipoDeTelefone.Ambos, tipo(new ListaBloqueioDAO(tela), "1133334444"));

		// Each icon switches off its own channel: the SMS icon leaves Telefone, and then the phone
		// icon leaves Nenhum.
		linha(tela, 1).findViewById(R.id.imgSMS).performClick();
		assertEquals(Telefone.TipoDeTelefone.Telefone, tipo(new ListaBloqueioDAO(tela), "1144445555"));
		linha(tela, 1).findViewById(R.id.imgTelefone).performClick();
		assertEquals(Telefone.TipoDeTelefone.Nenhum, tipo(new ListaBloqueioDAO(tela), "1144445555"));

		tocarNaLinha(tela, 0);
		Tela.tocarNoPopup(Tela.texto(R.string.apagar));
		assertEquals(Tela.texto(R.string.apagar_o_registro, "Ana"), Tela.mensagemDoDialogo());
		Tela.responder(AlertDialog.BUTTON_POSITIVE);
		// A deleted number is absent from the list, so tipo returns null.
		assertEquals(null, tipo(new ListaBloqueioDAO(tela), "1133334444"));
		assertEquals(Tela.texto(R.string.registro_apagado), Tela.toast());

		Tela.clicar(tela, R.id.btnIncluir);
		Tela.tocarNoPopup(Tela.texto(R.string.novo));
		assertEquals(IncluirNegra.class.getName(), proximaTela(tela));
		Tela.clicar(tela, R.id.btnIncluir);
		// After "delete all" empties the list, the screen opens IncluirNegra by itself, as the
		// "new" item did just above.
		Tela.tocarNoPopup(Tela.texto(R.string.apagar_tudo));
		Tela.responder(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, ((ListView) tela.findViewById(R.id.ListViewBloqueados)).getAdapter().getCount());
		assertEquals(IncluirNegra.class.getName(), proximaTela(tela));
	}

	@Test
	public void listaSeguraGravaOsIconesNaPropriaLista() throws Exception {
		Tela.incluir(new ListaSeguraDAO(Tela.app()), "Mae", "1155556666");
		Tela.incluir(new ListaBloqueioDAO(Tela.app()), "Chato", "1177778888");
		ListaSegura tela = Robolectric.buildActivity(ListaSegura.class).setup().get();
		assertEquals(Tela.texto(R.string.lista_segura), tela.obterTitulo());

		// The icon changes only the safe-list row; the same click must leave the blocked-list
		// entry at Ambos.
		linha(tela, 0).findViewById(R.id.imgTelefone).performClick();
		assertEquals(Telefone.TipoDeTelefone.SMS, tipo(new ListaSeguraDAO(tela), "1155556666"));
		assertEquals(Telefone.TipoDeTelefone.Ambos, tipo(new ListaBloqueioDAO(tela), "1177778888"));

		tocarNaLinha(tela, 0);
		Tela.tocarNoPopup(Tela.texto(R.string.liberar_nada));
		assertEquals(Telefone.TipoDeTelefone.Nenhum, tipo(new ListaSeguraDAO(tela), "1155556666"));
		Tela.clicar(tela, R.id.btnIncluir);
		Tela.tocarNoPopup(Tela.texto(R.string.novo));
		assertEquals(IncluirSegura.class.getName(), proximaTela(tela));
	}

	private static IncluirBase preencher(Class<? extends IncluirBase> classe, String nome, String numero) {
		// Builds a fresh add screen of the given subclass and types both fields without saving.
		IncluirBase tela = Robolectric.buildActivity(classe).setup().get();
		Tela.escrever(tela, R.id.txtNome, nome);
		Tela.escrever(tela, R.id.txtNumero, numero);
		return tela;
	}

	@Test
	public void incluirGuardaNomeNumeroETipoERecusaRepetidoOuVazio() {
		IncluirBase tela = preencher(IncluirSegura.class, "Pai", "1122223333");
		assertEquals(Tela.texto(R.string.lista_segura), tela.obterTitulo());
		// Clicking the SMS icon before saving stores the entry as Telefone instead of Ambos.
		Tela.clicar(tela, R.id.imgSMS);
		Tela.clicar(tela, R.id.btnIncluir);
		assertEquals(Telefone.TipoDeTelefone.Telefone, tipo(new ListaSeguraDAO(tela), "1122223333"));
		assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
		assertTrue(tela.isFinishing());

		// The same number a second time is refused with a toast naming it, and the screen stays
		// open.
		tela = preencher(IncluirSegura.class, "Outro", "1122223333");
		Tela.clicar(tela, R.id.btnIncluir);
		assertEquals("O número '1122223333' já está na lista de bloqueio.", Tela.toast());
		assertFalse(tela.isFinishing());

		// An empty name is refused with a toast, and the number is not stored.
		tela = preencher(IncluirNegra.class, "", "1199990000");
		Tela.clicar(tela, R.id.btnIncluir);
		assertEquals("Preencha todos os campos.", Tela.toast());
		assertFalse(tela.isFinishing());
		assertEquals(null, tipo(new ListaBloqueioDAO(tela), "1199990000"));
	}

	@Test
	public void doRegistroPegaUmaDasUltimasChamadas() {
		ProvedorDeTeste.registrarLogDeChamadas()
				.linha("calls", "number", "1111", "date", 1000, "type", 1, "name", "Velho")
				.linha("calls", "number", "2222", "date", 2000, "type", 3, "name", "Novo");
		// A log size of 1 keeps only the newest call, Novo at date 2000, out of the two rows.
		Tela.pref().edit().putString(Configuracoes.TAM_LOG_CHAMADAS, "1").commit();
		IncluirBase tela = preencher(IncluirNegra.class, "", "");

		Tela.clicar(tela, R.id.btnLogChamadas);
		ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
		assertEquals(IncluirBase.SELECIONAR_LOG, pedido.requestCode);
		LogChamadas log = Robolectric.buildActivity(LogChamadas.class, pedido.intent).setup().get();
		assertEquals(1, ((ListView) log.findViewById(R.id.ListViewBloqueados)).getAdapter().getCount());
		linha(log, 0).performClick();
		assertTrue(log.isFinishing());

		// Passing LogChamadas' result code and intent back to the add screen fills name and number
		// from the chosen call.
		shadowOf(tela).receiveResult(pedido.intent, shadowOf(log).getResultCode(), shadowOf(log).getResultIntent());
		assertEquals("Novo", ((TextView) tela.findViewById(R.id.txtNome)).getText().toString());
		assertEquals("2222", ((TextView) tela.findViewById(R.id.txtNumero)).getText().toString());
	}

	@Test
	public void dosContatosPegaUmTelefoneDoContatoEscolhido() {
		// The fake contacts provider holds contact 7 with one phone and a phone row for contact 8,
		// which must not show up when 7 is picked.
		ProvedorDeTeste.registrar(ContactsContract.AUTHORITY)
				.tabela("contacts", "_id integer primary key, display_name text")
				.tabela("data", "_id integer primary key, contact_id integer, data1 text, display_name text, data3 text, last_time_contacted integer, has_phone_number integer")
				.linha("contacts", "_id", 7, "display_name", "Fulano")
				.linha("data", "contact_id", 7, "data1", "1198765432", "display_name", "Fulano", "data3", "Celular", "last_time_contacted", 0, "has_phone_number", 1)
				.linha("data", "contact_id", 8, "data1", "1100000000", "display_name", "Outro", "data3", "", "last_time_contacted", 0, "has_phone_number", 1);
		IncluirBase tela = preencher(IncluirNegra.class, "", "");

		Tela.clicar(tela, R.id.btnPegarDosContatos);
		ShadowActivity.IntentForResult escolha = shadowOf(tela).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, escolha.intent.getAction());
		shadowOf(tela).receiveResult(escolha.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
		assertEquals(IncluirBase.PEGAR_TELEFONE, pedido.requestCode);

		PegarTelefone telefones = Robolectric.buildActivity(PegarTelefone.class, pedido.intent).setup().get();
		assertEquals(1, ((ListView) telefones.findViewById(R.id.ListViewBloqueados)).getAdapter().getCount());
		linha(telefones, 0).performClick();
		shadowOf(tela).receiveResult(pedido.intent, shadowOf(telefones).getResultCode(), shadowOf(telefones).getResultIntent());
		// The name combines the data3 label in brackets with the display name: "[Celular] Fulano".
		assertEquals("[Celular] Fulano", ((TextView) tela.findViewById(R.id.txtNome)).getText().toString());
		assertEquals("1198765432", ((TextView) tela.findViewById(R.id.txtNumero)).getText().toString());
	}

	private static DlgActivity sugestao() {
		// The number and the message text reach DlgActivity through the "numero" and "msg" extras.
		Intent pedido = new Intent(Tela.app(), DlgActivity.class).putExtra("numero", "1155550000").putExtra("msg", "compre já");
		return Robolectric.buildActivity(DlgActivity.class, pedido).setup().get();
	}

	@Test
	public void aSugestaoBloqueiaComSimEFechaComNaoOuVoltar() {
		DlgActivity dlg = sugestao();
		// The question ends with the number, a blank line, the SMS label and the message text.
		assertTrue(Tela.mensagemDoDialogo().endsWith("1155550000 ?\n\n" + Tela.texto(R.string.sms) + " compre já"));
		Tela.responder(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(dlg.isFinishing());
		dlg = sugestao();
		// Cancelling the dialog must close the activity just as "No" does, and must not add the
		// number.
		Tela.dialogo().cancel();
		Tela.ocioso();
		assertTrue(dlg.isFinishing());
		assertEquals(null, tipo(new ListaBloqueioDAO(dlg), "1155550000"));

		dlg = sugestao();
		Tela.responder(AlertDialog.BUTTON_POSITIVE);
		assertTrue(dlg.isFinishing());
		ListaBloqueioDAO dao = new ListaBloqueioDAO(dlg);
		List<Telefone> lista = dao.obterLista(Telefone.TipoDeTelefone.Ambos);
		dao.fecharDB();
		// "Yes" adds the number under the indesejado name with type Ambos; it is the only entry,
		// so it sits at index 0.
		assertEquals(Tela.texto(R.string.indesejado), lista.get(0).obterNome());
		assertEquals(Telefone.TipoDeTelefone.Ambos, lista.get(0).getTipo());
	}
}
