/*
 * Checks that the About screen shows the package name, version code and version name as three
 * newline-joined lines, and takes its title from the sobre string.
 */
package br.nao.perturbe.me;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.nao.perturbe.me.base.R;

@RunWith(RobolectricTestRunner.class)
public class SobreTest {

	@Test
	public void mostraOPacoteEAVersao() {
		Sobre sobre = Robolectric.buildActivity(Sobre.class).setup().get();
		assertEquals("PackageName = br.nao.perturbe.me\nVersionCode = 1\nVersionName = 1.0",
				((TextView) sobre.findViewById(R.id.txtVersao)).getText().toString());
		assertEquals(Tela.texto(R.string.sobre), sobre.obterTitulo());
	}
}
