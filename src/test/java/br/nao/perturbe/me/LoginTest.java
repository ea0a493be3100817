/*
 * Walks the password flow that Principal drives when USAR_SENHA is on: the first Login creates the
 * user and returns SENHA, and later Logins check the name and password and return LOGIN. Principal
 * stays open for either result and finishes on a cancel. The form's refusals of empty or
 * mismatched input are checked separately.
 */
package br.nao.perturbe.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.UsuarioDAO;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static Login preencher(Intent pedido, String nome, String senha, String repetir) {
		Login login = Robolectric.buildActivity(Login.class, pedido).setup().get();
		Tela.escrever(login, R.id.txtNome, nome);
		Tela.escrever(login, R.id.txtSenha, senha);
		// A null repeat skips the third field, as the plain login form is filled.
		if (repetir != null) {
			Tela.escrever(login, R.id.txtRepetir, repetir);
		}
		Tela.clicar(login, R.id.btnOk);
		return login;
	}

	@Test
	public void criaOUsuarioNaPrimeiraVezEDepoisPedeOLogin() {
		Tela.pref().edit().putBoolean(Configuracoes.USAR_SENHA, true).commit();
		Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
		ShadowActivity tela = shadowOf(principal);
		// With the password option on, Principal asks for a Login result under the LOGIN request
		// code as soon as it is set up.
		ShadowActivity.IntentForResult pedido = tela.getNextStartedActivityForResult();
		assertEquals(Login.LOGIN, pedido.requestCode);

		Login senha = preencher(pedido.intent, "ana", "segredo", "segredo");
		assertEquals(Login.SENHA, shadowOf(senha).getResultCode());
		assertTrue(senha.isFinishing());
		// After the user is created, Principal stays open and starts Login again, this time to
		// check the password.
		tela.receiveResult(pedido.intent, Login.SENHA, shadowOf(senha).getResultIntent());
		assertFalse(principal.isFinishing());
		pedido = tela.getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), pedido.intent.getComponent().getClassName());

		// A wrong password keeps Login open and shows the invalid-credentials dialog.
		Login errado = preencher(pedido.intent, "ana", "outra", null);
		assertFalse(errado.isFinishing());
		assertEquals(Tela.texto(R.string.usuario_ou_senha_invalidos), Tela.mensagemDoDialogo());
		Login certo = preencher(pedido.intent, "ana", "segredo", null);
		assertEquals(Login.LOGIN, shadowOf(certo).getResultCode());
		tela.receiveResult(pedido.intent, Login.LOGIN, shadowOf(certo).getResultIntent());
		assertFalse(principal.isFinishing());

		// Cancelling the Login screen finishes Principal.
		tela.receiveResult(pedido.intent, Activity.RESULT_CANCELED, null);
		assertTrue(principal.isFinishing());
	}

	@Test
	public void oFormularioDeSenhaRecusaNomeOuSenhaVaziosESenhasDiferentes() {
		// Each bad form is refused with its own toast, and Login does not finish.
		Login login = preencher(new Intent(), "", "segredo", "segredo");
		assertEquals(Tela.texto(R.string.preencha_o_nome), Tela.toast());
		login = preencher(new Intent(), "ana", "", "");
		assertEquals(Tela.texto(R.string.preencha_a_senha), Tela.toast());
		login = preencher(new Intent(), "ana", "segredo", "segreda");
		assertEquals(Tela.texto(R.string.as_duas_senhas_devem_ser_iguais), Tela.toast());
		assertFalse(login.isFinishing());
		// None of the three attempts stored a user or set a result.
		assertFalse(UsuarioDAO.temUsuario(login));
		assertNull(shadowOf(login).getResultIntent());
	}
}
