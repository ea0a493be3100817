/*
 * Checks the two blocked-history screens, HistoricoChamada for calls and HistoricoSMS for
 * messages, against rows written straight into the app database. Both list the newest row first
 * and support deleting one row or all of them. The SMS screen can also put a message back into a
 * fake sms inbox provider. One test sets the São Paulo zone, so the default zone is restored after
 * each test.
 */
package br.nao.perturbe.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.HistoricoChamadaDAO;

@RunWith(RobolectricTestRunner.class)
public class HistoricoTest {

	private final TimeZone fuso = TimeZone.getDefault();

	@After
	public void devolverOFuso() {
		TimeZone.setDefault(fuso);
	}

	/**
	 * Writes rows the way the service and the SMS filter do, with the dates given.
	 */
	static void gravar(String sql, Object... valores) {
		// The DAO is opened and closed before the raw SQL, which writes to tables historico and
		// mensagem without creating them itself.
		new HistoricoChamadaDAO(Tela.app()).fecharDB();
		// The name must be the file the DAOs use, or the screens would read another database.
		SQLiteDatabase db = Tela.app().openOrCreateDatabase("Nao.Perturbe.Me", Context.MODE_PRIVATE, null);
		db.execSQL(sql, valores);
		db.close();
	}

	private static ListView lista(Activity tela) {
		return (ListView) tela.findViewById(R.id.ListViewBloqueados);
	}

	private static String texto(View linha, int id) {
		return ((TextView) linha.findViewById(id)).getText().toString();
	}

	@Test
	public void chamadasBloqueadasDaMaisNovaParaAMaisVelhaApagandoUmaOuTodas() {
		// The rows go in out of date order; the screen must sort them: Nova (2021), Meio
		// (2020-06), Velha (2020-01).
		gravar("insert into historico (nome, numero, data) values (?, ?, ?)", "Velha", "1111", "2020-01-01 10:00:00");
		gravar("insert into historico (nome, numero, data) values (?, ?, ?)", "Nova", "2222", "2021-01-01 10:00:00");
		gravar("insert into historico (nome, numero, data) values (?, ?, ?)", "Meio", "3333", "2020-06-01 10:00:00");
		HistoricoChamada tela = Robolectric.buildActivity(HistoricoChamada.class).setup().get();
		assertEquals(Tela.texto(R.string.historico_chamadas), tela.obterTitulo());
		assertEquals("Nova", texto(lista(tela).getChildAt(0), R.id.txtNome));
		assertEquals("2222", texto(lista(tela).getChildAt(0), R.id.txtNumero));
		assertEquals("Velha", texto(lista(tela).getChildAt(2), R.id.txtNome));

		// Row 1 is Meio, the middle date, so after its deletion Velha moves up to row 1.
		lista(tela).getChildAt(1).performClick();
		Tela.tocarNoPopup(Tela.texto(R.string.apagar));
		assertEquals(Tela.texto(R.string.apagar_o_registro, "Meio"), Tela.mensagemDoDialogo());
		Tela.responder(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, lista(tela).getAdapter().getCount());
		assertEquals("Velha", texto(lista(tela).getChildAt(1), R.id.txtNome));

		Tela.clicar(tela, R.id.btnApagarTudo);
		Tela.responder(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, lista(tela).getAdapter().getCount());
	}

	@Test
	public void smsBloqueadosApagaRestauraNaCaixaDeEntradaEApagaTudo() {
		ProvedorDeTeste inbox = ProvedorDeTeste.registrar("sms")
				.tabela("inbox", "_id integer primary key, address text, body text, date integer");
		gravar("insert into mensagem (numero, nome, mensagem, data) values (?, ?, ?, ?)", "1111", "Propaganda", "compre", "2020-01-01 10:00:00");
		gravar("insert into mensagem (numero, nome, mensagem, data) values (?, ?, ?, ?)", "2222", "Chato", "oi", "2021-01-01 10:00:00");
		// Leaving UTC makes the date check below meaningful: reading the stored text in local time
		// would shift it by three hours.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
		HistoricoSMS tela = Robolectric.buildActivity(HistoricoSMS.class).setup().get();
		// Row 1 is the older 2020 message; the 2021 one sits at row 0.
		View linha = lista(tela).getChildAt(1);
		assertEquals("compre", texto(linha, R.id.txtMensagem));
		// The sender line joins the label, the name and the number as "name-number".
		assertEquals(Tela.texto(R.string.from_f) + " Propaganda-1111", texto(linha, R.id.txtRemetente));

		linha.findViewById(R.id.btnTouch).performClick();
		Tela.tocarNoPopup(Tela.texto(R.string.restaurar_sms));
		assertEquals(Tela.texto(R.string.confirmar_restaurar_sms), Tela.mensagemDoDialogo());
		Tela.responder(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Tela.texto(R.string.mensagem_restaurada), Tela.toast());
		Cursor restaurada = inbox.ler("inbox");
		assertTrue(restaurada.moveToFirst());
		assertEquals("1111", restaurada.getString(restaurada.getColumnIndex("address")));
		assertEquals("compre", restaurada.getString(restaurada.getColumnIndex("body")));
		// received 2020-01-01 10:00 UTC, as the database keeps it
		assertEquals(1577872800000L, restaurada.getLong(restaurada.getColumnIndex("date")));
		// Restoring the same message again brings up the second confirmation text; it is declined
		// here.
		linha.findViewById(R.id.btnTouch).performClick();
		Tela.tocarNoPopup(Tela.texto(R.string.restaurar_sms));
		assertEquals(Tela.texto(R.string.confirmar_restaurar_sms2), Tela.mensagemDoDialogo());
		Tela.responder(AlertDialog.BUTTON_NEGATIVE);

		// Deleting row 0, the 2021 message, leaves "compre" as the only row.
		lista(tela).getChildAt(0).findViewById(R.id.btnTouch).performClick();
		Tela.tocarNoPopup(Tela.texto(R.string.apagar));
		Tela.responder(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, lista(tela).getAdapter().getCount());
		assertEquals("compre", texto(lista(tela).getChildAt(0), R.id.txtMensagem));

		Tela.clicar(tela, R.id.btnApagarTudo);
		Tela.responder(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, lista(tela).getAdapter().getCount());
	}
}
