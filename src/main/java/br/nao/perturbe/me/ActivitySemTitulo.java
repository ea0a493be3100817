/*
 * Base activity that hides the window title, shows its own title in the txtTitulo view and picks a
 * banner image by locale and by free or paid build. Subclasses call validarLicenca to start a
 * license check for non-free builds. If the check refuses access, the callback clears validou and
 * opens dialog 0, and from then on obterEhFree reports the build as free. onContentChanged runs
 * after each setContentView, so the title is cleared and the banner chosen once the layout exists;
 * subclasses set their own title afterwards. onDestroy releases the checker if one was created.
 */
package br.nao.perturbe.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.uteis.Loger;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

import java.util.Locale;

/**
 * Esta classe define uma activity que nao tem barra de titulo.
 */
public class ActivitySemTitulo extends Activity implements
	DialogInterface.OnClickListener {

    private static final String LICENCE_KEY = "YOUR_LICENSE_PUBLIC_KEY";
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0,
	    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
	    0 };
    /**
     * Starts true so that obterEhFree reads the version name; a refused license check sets it to
     * false, and from then on the app is treated as free.
     */
    private boolean validou = true;

    /**
     * Returns true when the license was refused. Otherwise it returns whether the installed
     * versionName contains the lowercase text free: a name with free in it gives true, one without
     * gives false. If the package info cannot be read, it logs the error and returns false.
     */
    public boolean obterEhFree() {
	if (!validou) {
	    return true;
	}
	PackageManager pm = getPackageManager();
	boolean ehFree = false;
	PackageInfo pi;
	try {
	    pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS|PackageManager.GET_META_DATA);
	    ehFree = pi.versionName.contains("free");
	} catch (PackageManager.NameNotFoundException e) {
	    Loger.Erro("Erro obtendo informações de versão: " + e.getMessage());
	}
	return ehFree;
    }

    /**
     * Receives the outcome of checkAccess; allow and dontAllow both return without doing anything
     * while the activity is finishing.
     */
    private class Licenciamento implements LicenseCheckerCallback {

	public void allow() {
	    if (isFinishing()) {
		// Não atualize a interface do usuário se estamos no processo de finalização
		return;
	    }
	    validou = true;
	}

	public void dontAllow() {
	    if (isFinishing()) {
		// Não atualize a interface do usuário se estamos no processo de finalização
		return;
	    }
	    validou = false;
	    // Id 0 matches the branch in onCreateDialog that builds the license error alert.
	    showDialog(0);
	}

	/**
	 * Only logs the error code; validou keeps whatever value it had.
	 */
	public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode) {
	    Loger.Erro("Erro validando licenciamento. " + errorCode.name());
	}
    }

    private Handler mHandler;
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;

    /**
     * Posts the toast through mHandler so it can be requested from a thread other than the main
     * one; mHandler is assigned in onCreate, so this must not be called before that.
     */
    protected void displayResult(final String result) {
	mHandler.post(new Runnable() {
	    public void run() {
		Toast.makeText(ActivitySemTitulo.this, result, Toast.LENGTH_SHORT).show();
	    }
	});
    }

    private void doCheck() {
	// The progress indicator is hidden again in finally even if checkAccess throws; the license
	// result itself arrives through the callback.
	setProgressBarIndeterminateVisibility(true);
	try {
	    mChecker.checkAccess(mLicenseCheckerCallback);
	} finally {
	    setProgressBarIndeterminateVisibility(false);
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// requestWindowFeature has to come before setContentView, which subclasses call after
	// super.onCreate.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	mHandler = new Handler();

    }

    protected void validarLicenca() {

	if (!obterEhFree()) {

	    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

	    mLicenseCheckerCallback = new Licenciamento();
	    mChecker = new LicenseChecker(this, new ServerManagedPolicy(this,
		    new AESObfuscator(SALT, getPackageName(), deviceId)), LICENCE_KEY);

	    doCheck();
	}
    }

    @Override
    protected void onDestroy() {
	try {
	    // mChecker is still null when validarLicenca never ran or the build is free.
	    if (mChecker != null) {
		mChecker.onDestroy();
	    }
	} catch (Exception e) {
	    Loger.Erro("Erro liberando mChecker.", e);
	}
	super.onDestroy();
    }

    @Override
    public void onContentChanged() {
	super.onContentChanged();

	// Clears and hides the title each time content is set; subclasses call titulo after
	// setContentView to show their own.
	titulo("");

	ImageView iv = (ImageView) findViewById(R.id.banner);
	// Layouts without a banner view are left alone.
	if (iv != null) {

	    boolean ehFree = obterEhFree();

	    // Country BR picks the Portuguese banners, any other country the ones suffixed ing; within
	    // each pair, non-free builds get the premium image.
	    if (Locale.getDefault().getCountry().equalsIgnoreCase("BR")) {
		if(ehFree)
			iv.setImageDrawable(getResources().getDrawable(R.drawable.banner));
		else
			iv.setImageDrawable(getResources().getDrawable(R.drawable.banner_premium));
	    } else {
		if(ehFree)
			iv.setImageDrawable(getResources().getDrawable(R.drawable.banner_ing));
		else
			iv.setImageDrawable(getResources().getDrawable(R.drawable.banner_ing_premium));
	    }
	}
    }

    /**
     * Closes the activity from any dialog button routed to this listener.
     */
    public void onClick(DialogInterface dialog, int which) {
	finish();
    }

    /**
     * Needs a txtTitulo view in the current layout. An empty string hides the view but keeps its
     * space, since INVISIBLE is used rather than GONE.
     */
    public void titulo(String titulo) {
	TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);

	txtTitulo.setText(titulo);
	if (titulo.length() > 0) {
	    txtTitulo.setVisibility(TextView.VISIBLE);
	} else {
	    txtTitulo.setVisibility(TextView.INVISIBLE);
	}
    }

    /**
     * valor is a string resource id.
     */
    public void titulo(int valor) {
	titulo(getResources().getString(valor));
    }

    public String obterTitulo() {
	TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);
	return txtTitulo.getText().toString();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
	// For id 0 it builds and shows the license error alert with a plain OK button; the returned
	// dialog is whatever the superclass gives.
	if (id == 0) {
	    AlertDialog.Builder bld = new AlertDialog.Builder(this);
	    bld.setTitle(R.string.erro_de_licenca);
	    bld.setMessage(R.string.msg_erro_licenca);
	    bld.setPositiveButton(R.string.ok, null);
	    bld.show();
	}
	return super.onCreateDialog(id);
    }
}
