/*
 * Exercises the Configuracoes screen under Robolectric. It checks the preference key written by
 * each checkbox and radio button, and that text fields are stored only when the screen is
 * destroyed. It also covers the on/off switch starting and stopping the NAOPERTURBEME service, the
 * password switch and password reset, and backup export, listing, restore and deletion. Two tests
 * change the default time zone, so the zone is saved per instance and put back after every test.
 */
package br.nao.perturbe.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.ListaBloqueioDAO;
import br.nao.perturbe.me.dao.UsuarioDAO;
import br.nao.perturbe.me.modelo.Telefone;
import br.nao.perturbe.me.receivers.ObservadorDeChamada;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {

	/**
	 * The zone is captured when the test instance is created, before any test can move it.
	 */
	private final TimeZone fuso = TimeZone.getDefault();

	@After
	public void devolverOFuso() {
		TimeZone.setDefault(fuso);
	}

	@Test
	public void cadaOpcaoEGuardadaEOsCamposAoSair() {
		ActivityController<Configuracoes> controle = Robolectric.buildActivity(Configuracoes.class).setup();
		Configuracoes tela = controle.get();
		// caixas and chaves are parallel arrays: the checkbox at index i must write the key at
		// index i.
		int[] caixas = { R.id.chkNotifica, R.id.chkNotificaSMS, R.id.chkUltimaChamada, R.id.chkUltimoSMS,
				R.id.chkApagarLog, R.id.chkBloquearSemNumero, R.id.chkForaDaListaContato, R.id.chkEstaNosContatos,
				R.id.chkEvitarChamadasInternacionais, R.id.chkEvitarChamadasDeOutrosEstados };
		String[] chaves = { Configuracoes.NOTIFICA, Configuracoes.NOTIFICA_SMS, Configuracoes.ULTIMA_CHAMADA,
				Configuracoes.ULTIMO_SMS, Configuracoes.APAGAR_LOG, Configuracoes.SEM_IDENTIFICACAO,
				Configuracoes.FORA_DOS_CONTATOS, Configuracoes.ESTA_NOS_CONTATOS,
				Configuracoes.BLOQUEAR_INTERNACIONAIS, Configuracoes.BLOQUEAR_OUTROS_ESTADOS };
		for (int i = 0; i < caixas.length; i++) {
			CheckBox caixa = (CheckBox) tela.findViewById(caixas[i]);
			caixa.performClick();
			// The default is the opposite of the box state, so a missing key fails the check
			// instead of passing by chance.
			assertEquals(chaves[i], caixa.isChecked(), Tela.pref().getBoolean(chaves[i], !caixa.isChecked()));
		}
		Tela.clicar(tela, R.id.rbDeixarMudo);
		assertEquals(Configuracoes.TIPO_MUDO, Tela.pref().getInt(Configuracoes.TIPO_BLOQUEIO, -1));
		Tela.clicar(tela, R.id.rbEvitarCaixaPostal);
		assertEquals(Configuracoes.TIPO_EVITAR_CAIXA, Tela.pref().getInt(Configuracoes.TIPO_BLOQUEIO, -1));

		Tela.escrever(tela, R.id.txtQtdDigitos, "9");
		Tela.escrever(tela, R.id.txtCodDDD, "21");
		Tela.escrever(tela, R.id.txtTamLogChamadas, "10");
		// Typing alone stores nothing: the key is still absent or holds "8" until the screen is
		// destroyed.
		assertEquals("8", Tela.pref().getString(Configuracoes.QTD_DIGITOS, "8"));
		controle.pause().stop().destroy();
		assertEquals("9", Tela.pref().getString(Configuracoes.QTD_DIGITOS, null));
		assertEquals("21", Tela.pref().getString(Configuracoes.COD_DDD, null));
		assertEquals("10", Tela.pref().getString(Configuracoes.TAM_LOG_CHAMADAS, null));
	}

	@Test
	public void oInterruptorIniciaEParaOServico() {
		Configuracoes tela = Robolectric.buildActivity(Configuracoes.class).setup().get();
		// Setup may already have started services; clearing them makes the next started service
		// the one the switch asked for.
		shadowOf(Tela.app()).clearStartedServices();

		Tela.clicar(tela, R.id.chkAtivadoDesativado);
		assertTrue(Tela.pref().getBoolean(Configuracoes.ATIVADO, false));
		assertEquals("NAOPERTURBEME", shadowOf(Tela.app()).getNextStartedService().getAction());
		assertEquals(Tela.texto(R.string.o_servico_foi_iniciado_com_sucesso), Tela.toast());

		// The test calls Tela.servicoRodando before the second click, then expects a stop request
		// with the same NAOPERTURBEME action.
		Tela.servicoRodando(ObservadorDeChamada.class);
		Tela.clicar(tela, R.id.chkAtivadoDesativado);
		assertFalse(Tela.pref().getBoolean(Configuracoes.ATIVADO, true));
		assertEquals("NAOPERTURBEME", shadowOf(Tela.app()).getNextStoppedService().getAction());
	}

	@Test
	public void trocarSenhaApagaOUsuarioEAbreOLogin() {
		UsuarioDAO.cadastrar(Tela.app(), "ana", "segredo");
		Configuracoes tela = Robolectric.buildActivity(Configuracoes.class).setup().get();
		// While the password option is off, the change-password button is disabled.
		assertFalse(tela.findViewById(R.id.btnTrocarSenha).isEnabled());

		Tela.clicar(tela, R.id.chkUsarSenha);
		assertTrue(Tela.pref().getBoolean(Configuracoes.USAR_SENHA, false));
		Tela.clicar(tela, R.id.btnTrocarSenha);
		// Changing the password deletes the stored user and opens Login so a new one can be
		// created.
		assertFalse(UsuarioDAO.temUsuario(tela));
		assertEquals(Login.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oBackupExportadoERestauradoDesfazOQueVeioDepois() throws Exception {
		Configuracoes tela = Robolectric.buildActivity(Configuracoes.class).setup().get();
		ListaBloqueioDAO dao = new ListaBloqueioDAO(tela);
		dao.incluir(new Telefone("Antes", "1122223333"));
		dao.fecharDB();
		// Deleting every backup first leaves exactly one file after the export below.
		Tela.clicar(tela, R.id.btnApagarBackups);
		Tela.responder(AlertDialog.BUTTON_POSITIVE);
		// a zone in which the wall clock reads 15:00 now, so a 12-hour file name would list as 3 AM
		Date agora = new Date();
		// Worked case: at 09:30 UTC, getTime() % 86400000 is 34200000, so the offset is 54000000 -
		// 34200000 = 19800000 ms (+5:30) and local time is 15:00; after 15:00 UTC the offset is
		// negative.
		TimeZone.setDefault(new SimpleTimeZone((int) (15 * 3600000L - agora.getTime() % 86400000L), "Tarde"));
		Tela.clicar(tela, R.id.btnExportar);
		assertEquals(Tela.texto(R.string.backup_efetuado_com_sucesso), Tela.toast());

		dao = new ListaBloqueioDAO(tela);
		dao.incluir(new Telefone("Depois", "1133334444"));
		dao.fecharDB();

		Tela.clicar(tela, R.id.btnImportar);
		ShadowAlertDialog lista = shadowOf(Tela.dialogo());
		assertEquals(1, lista.getItems().length);
		// The listed name must equal the export time formatted with the default locale pattern in
		// the shifted zone.
		assertEquals(new SimpleDateFormat().format(agora), lista.getItems()[0].toString());
		lista.clickOnItem(0);
		Tela.ocioso();
		assertEquals(Tela.texto(R.string.fazer_um_backup_da_configura_o_atual_antes_de_restaurar), Tela.mensagemDoDialogo());
		// Answering no skips a backup of the current state and goes straight to the restore.
		Tela.responder(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Tela.texto(R.string.backup_restaurado_com_sucesso), Tela.toast());

		dao = new ListaBloqueioDAO(tela);
		// The number added after the export is gone and the one added before it is back, so the
		// restore replaced the whole list.
		assertFalse(dao.telefoneJaExiste("1133334444"));
		assertTrue(dao.telefoneJaExiste("1122223333"));
		dao.fecharDB();
	}

	@Test
	public void semBackupsOImportarAvisa() {
		Configuracoes tela = Robolectric.buildActivity(Configuracoes.class).setup().get();
		// Opening and closing a DAO comes before the export, so the test has a database to export.
		new ListaBloqueioDAO(tela).fecharDB();
		Tela.clicar(tela, R.id.btnExportar);
		Tela.clicar(tela, R.id.btnApagarBackups);
		assertEquals(Tela.texto(R.string.apagar_todos_os_arquivos_de_backup), Tela.mensagemDoDialogo());
		Tela.responder(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Tela.texto(R.string.arquivos_apagados), Tela.toast());

		Tela.clicar(tela, R.id.btnImportar);
		// With every backup deleted, importing shows a notice instead of the file list.
		assertEquals(Tela.texto(R.string.nao_ha_arquivos_de_backup), Tela.mensagemDoDialogo());
	}
}
