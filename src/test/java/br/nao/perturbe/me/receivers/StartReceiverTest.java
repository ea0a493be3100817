/*
 * Checks that a boot-completed broadcast starts no service while the Configuracoes.ATIVADO
 * preference is unset. Once that preference is true, the same broadcast must start a service with
 * action NAOPERTURBEME aimed at this app's package and show the iniciando_nao_perturbe_me toast.
 */
package br.nao.perturbe.me.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.nao.perturbe.me.Configuracoes;
import br.nao.perturbe.me.Tela;
import br.nao.perturbe.me.base.R;

@RunWith(RobolectricTestRunner.class)
public class StartReceiverTest {

	@Test
	public void noBootIniciaOServicoSoQuandoAtivado() {
		Tela.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Tela.ocioso();
		assertNull(shadowOf(Tela.app()).getNextStartedService());

		// commit() writes synchronously, so the flag is stored before the second broadcast is
		// sent.
		Tela.pref().edit().putBoolean(Configuracoes.ATIVADO, true).commit();
		Tela.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Tela.ocioso();
		Intent servico = shadowOf(Tela.app()).getNextStartedService();
		assertEquals("NAOPERTURBEME", servico.getAction());
		assertEquals(Tela.app().getPackageName(), servico.getPackage());
		assertEquals(Tela.texto(R.string.iniciando_nao_perturbe_me), Tela.toast());
	}
}
