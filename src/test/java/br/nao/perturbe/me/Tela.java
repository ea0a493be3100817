/*
 * Static helpers for the Robolectric tests. They reach the test Application, its NaoPerturbeMe
 * preferences and its strings, and read back the latest popup, dialog and toast. clicar,
 * tocarNoPopup and responder run the main looper after the tap, so work posted by the listener is
 * done before the caller asserts. The popup and dialog helpers act on the most recent one
 * Robolectric recorded, so a test must open it just before using them.
 */
package br.nao.perturbe.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.nao.perturbe.me.dao.TelefoneDAO;
import br.nao.perturbe.me.modelo.Telefone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drives the screens as a user does: buttons, the QuickAction popups, dialogs and toasts.
 */
public final class Tela {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences pref() {
		// The tests rely on the app reading this same file, so values written here change what the
		// app does.
		return app().getSharedPreferences("NaoPerturbeMe", Context.MODE_PRIVATE);
	}

	public static String texto(int id, Object... args) {
		return app().getString(id, args);
	}

	public static void ocioso() {
		// Runs every task queued on the main looper, including ones posted by click handlers and
		// broadcasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the activity that the manifest marks MAIN/LAUNCHER in the given package, as the
	 * launcher does.
	 */
	public static Activity abrirPeloLauncher(String pacote) throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo info : app().getPackageManager().queryIntentActivities(launcher, 0)) {
			// Matches by class-name prefix, so the first launcher activity whose class lives in
			// the package wins, in the order queryIntentActivities gives.
			if (info.activityInfo.name.startsWith(pacote + ".")) {
				// The component is set so the activity receives the full launcher intent.
				launcher.setClassName(app(), info.activityInfo.name);
				Class<? extends Activity> classe = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
				Activity tela = Robolectric.buildActivity(classe, launcher).setup().get();
				System.out.println("Tela aberta: " + tela.getClass().getName() + " - " + tela.getTitle());
				return tela;
			}
		}
		// Reached when the package declares no launcher activity, failing the test.
		throw new AssertionError("sem launcher em " + pacote);
	}

	public static void incluir(TelefoneDAO dao, String nome, String numero) throws Exception {
		try {
			dao.incluir(new Telefone(nome, numero));
		} finally {
			// Closed even when incluir throws, so a failed insert does not leave the database open
			// for the next DAO.
			dao.fecharDB();
		}
	}

	/**
	 * Lists the service as running, as ActivityManager does on a phone.
	 */
	public static void servicoRodando(Class<?> servico) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app(), servico);
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		// Replaces the whole running list, so only the last service given is listed.
		shadowOf(am).setServices(Collections.singletonList(info));
	}

	public static void clicar(Activity tela, int id) {
		tela.findViewById(id).performClick();
		ocioso();
	}

	public static void escrever(Activity tela, int id, String texto) {
		((TextView) tela.findViewById(id)).setText(texto);
	}

	public static List<String> itensDoPopup() {
		List<String> itens = new ArrayList<String>();
		// The content view is cast to a ViewGroup whose children are TextViews, one per action in
		// order; any other child type fails the cast.
		ViewGroup barra = (ViewGroup) popup().getContentView();
		for (int i = 0; i < barra.getChildCount(); i++) {
			itens.add(((TextView) barra.getChildAt(i)).getText().toString());
		}
		return itens;
	}

	/**
	 * The resource of the icon that the popup's item at this position shows.
	 */
	public static int iconeDoPopup(int posicao) {
		TextView item = (TextView) ((ViewGroup) popup().getContentView()).getChildAt(posicao);
		// getCompoundDrawables gives left, top, right, bottom, so index 1 is the icon drawn above
		// the title.
		return shadowOf(item.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/**
	 * Taps the item with this title in the last QuickAction popup shown.
	 */
	public static void tocarNoPopup(String titulo) {
		ViewGroup barra = (ViewGroup) popup().getContentView();
		// An unknown title gives index -1, for which getChildAt returns null, so the tap fails
		// with a NullPointerException instead of hitting a wrong item.
		barra.getChildAt(itensDoPopup().indexOf(titulo)).performClick();
		ocioso();
	}

	private static PopupWindow popup() {
		// The latest popup window of the whole app, not of one activity.
		return shadowOf(app()).getLatestPopupWindow();
	}

	public static AlertDialog dialogo() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String mensagemDoDialogo() {
		// Read through the shadow, because AlertDialog has no public getter for its message.
		return shadowOf(dialogo()).getMessage().toString();
	}

	/**
	 * Presses a button (AlertDialog.BUTTON_POSITIVE, ...) of the last dialog shown.
	 */
	public static void responder(int botao) {
		dialogo().getButton(botao).performClick();
		ocioso();
	}

	public static String toast() {
		// Null when no toast has been shown in this test.
		return ShadowToast.getTextOfLatestToast();
	}
}
