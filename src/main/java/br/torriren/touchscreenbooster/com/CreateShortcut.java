package br.torriren.touchscreenbooster.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Answers the launcher's CREATE_SHORTCUT with a shortcut that opens Principal with ACTION, which
 * starts or stops the service.
 */
public class CreateShortcut extends Activity {

	public static final String ACTION = "br.torriren.touchscreenbooster.com.LIGAR_DESLIGAR";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent atalho = new Intent(ACTION);
		atalho.setClassName(this, Principal.class.getName());

		Intent resultado = new Intent();
		resultado.putExtra(Intent.EXTRA_SHORTCUT_INTENT, atalho);
		resultado.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.appname));
		resultado.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.touch));
		setResult(RESULT_OK, resultado);
		finish();
	}
}
