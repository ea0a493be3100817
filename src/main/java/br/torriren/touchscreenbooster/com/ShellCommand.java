package br.torriren.touchscreenbooster.com;

import java.io.IOException;

/**
 * Runs command lines in a shell, as TouchScreen does to write the touchscreen file.
 */
public class ShellCommand {

	public final Shell sh = new Shell();

	public class Shell {

		/**
		 * Runs the line with "sh -c" and waits for it to end.
		 */
		public void run(String comando) throws IOException, InterruptedException {
			Process processo = Runtime.getRuntime().exec(new String[] { "sh", "-c", comando });
			processo.waitFor();
		}
	}
}
