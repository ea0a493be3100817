/*
 * Checks that each resource id aapt generated into target/aapt-gen/R.java equals the id in the
 * committed R class of every listed package. The generated source is scanned with regular
 * expressions, and each expected id is read by reflection.
 */
package br.nao.perturbe.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The committed R classes are the truth: every resource that aapt packs must carry the id they give
 * it (res/values/public.xml pins them).
 */
public class RecursosTest {
	private static final String[] PACOTES = { "br.nao.perturbe.me.base", "br.torriren.touchscreenbooster.com",
			"net.londatiga.android", "net.londatiga.android3D", "com.android.vending.licensing" };

	@Test
	public void cadaRecursoTemOIdDosRCommitados() throws Exception {
		// The path is relative to the working directory, so the test must run from the project
		// root after the generated file exists.
		String gerado = new String(Files.readAllBytes(Paths.get("target/aapt-gen/R.java")), "UTF-8");
		Matcher tipo = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(gerado);
		int recursos = 0;
		while (tipo.find()) {
			Matcher campo = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(tipo.group(2));
			while (campo.find()) {
				recursos++;
				for (String pacote : PACOTES) {
					int esperado = Class.forName(pacote + ".R$" + tipo.group(1)).getField(campo.group(1)).getInt(null);
					// Ids are parsed as long and then narrowed to int, because Integer.parseInt
					// would overflow from 0x80000000 up; an id such as 0x7f020001 fits either way.
					assertEquals(pacote + " " + tipo.group(1) + "." + campo.group(1), esperado,
							(int) Long.parseLong(campo.group(2).substring(2), 16));
				}
			}
		}
		// Guards against a file the patterns miss, which would otherwise pass with nothing
		// checked.
		assertTrue(recursos > 0);
	}
}
