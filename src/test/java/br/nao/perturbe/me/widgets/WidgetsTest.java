/*
 * Drives the widget providers WidgetNormal, WidgetStatus and WidgetUltima through onUpdate and
 * reads back what they draw. Before each test, AppWidgetManager's private service is replaced by a
 * dynamic proxy that records the RemoteViews of each updateAppWidgetProvider call, keyed by
 * provider class name. desenhar runs one update, and visto inflates the recorded RemoteViews into
 * a real View so that texts can be read and clicks performed. Each test seeds data (call and SMS
 * history, service state and mode, a call-log provider) and then checks the texts and the activity
 * that a click opens.
 */
package br.nao.perturbe.me.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.nao.perturbe.me.Configuracoes;
import br.nao.perturbe.me.DlgActivity;
import br.nao.perturbe.me.Principal;
import br.nao.perturbe.me.ProvedorDeTeste;
import br.nao.perturbe.me.Tela;
import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.HistoricoChamadaDAO;
import br.nao.perturbe.me.dao.HistoricoSmsDAO;
import br.nao.perturbe.me.modelo.Mensagem;
import br.nao.perturbe.me.receivers.ObservadorDeChamada;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * Holds the last RemoteViews each provider sent, keyed by its class name; a later update for
	 * the same provider replaces the earlier entry.
	 */
	private final Map<String, RemoteViews> desenhados = new HashMap<String, RemoteViews>();

	/**
	 * Stands in for the launcher's widget service, which the host lacks, and keeps what each
	 * provider draws.
	 */
	@Before
	public void servicoDeWidgets() throws Exception {
		// Only updateAppWidgetProvider is recorded, with args[0] the provider's ComponentName and
		// args[1] its RemoteViews; every call to this proxy, recorded or not, answers null.
		Object servico = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IAppWidgetService.class },
				(proxy, metodo, args) -> {
					if (metodo.getName().equals("updateAppWidgetProvider")) {
						desenhados.put(((ComponentName) args[0]).getClassName(), (RemoteViews) args[1]);
					}
					return null;
				});
		// mService is private, hence the reflection. desenhar passes
		// AppWidgetManager.getInstance(Tela.app()) to onUpdate, so the tests rely on that call
		// yielding this same patched instance.
		Field campo = AppWidgetManager.class.getDeclaredField("mService");
		campo.setAccessible(true);
		campo.set(AppWidgetManager.getInstance(Tela.app()), servico);
	}

	/**
	 * Runs one update for the single widget id 1 and returns the inflated drawing; if the provider
	 * drew nothing, visto finds no entry and throws NullPointerException.
	 */
	private View desenhar(AppWidgetProvider widget) {
		widget.onUpdate(Tela.app(), AppWidgetManager.getInstance(Tela.app()), new int[] { 1 });
		return visto(widget.getClass());
	}

	/**
	 * Inflates the last recorded RemoteViews without asking the provider to redraw, so it shows
	 * whatever drawing was sent most recently.
	 */
	private View visto(Class<?> widget) {
		return desenhados.get(widget.getName()).apply(Tela.app(), null);
	}

	/**
	 * Throws if the id is missing from the inflated widget or names a view that is not a TextView.
	 */
	private static String texto(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the class name of the next activity the app started; if the click started none,
	 * getNextStartedActivity gives null and this throws.
	 */
	private static String tocar(View widget, int id) {
		widget.findViewById(id).performClick();
		Tela.ocioso();
		Intent aberta = shadowOf(Tela.app()).getNextStartedActivity();
		return aberta.getComponent().getClassName();
	}

	@Test
	public void normalContaChamadasESmsBloqueados() throws Exception {
		// Two identical calls and one SMS are stored, so the widget must read 2 and 1: identical
		// entries are counted, not merged.
		HistoricoChamadaDAO chamadas = new HistoricoChamadaDAO(Tela.app());
		chamadas.incluir("Chato", "1177778888");
		chamadas.incluir("Chato", "1177778888");
		HistoricoSmsDAO sms = new HistoricoSmsDAO(Tela.app());
		Mensagem mensagem = new Mensagem();
		mensagem.setNome("Chato");
		mensagem.setNumero("1177778888");
		mensagem.setMensagem("Oi");
		sms.incluir(mensagem);
		// sms is closed now; chamadas stays open because a third call is added to it further down.
		sms.fecharDB();

		View widget = desenhar(new WidgetNormal());
		assertEquals(Tela.texto(R.string.chamadas_bloqueadas) + "2", texto(widget, R.id.txtChamadasBloqueadas));
		assertEquals(Tela.texto(R.string.sms_bloqueados) + "1", texto(widget, R.id.txtSMSBloqueados));
		assertEquals(Principal.class.getName(), tocar(widget, R.id.widget_layout));

		chamadas.incluir("Outro", "1100000000");
		chamadas.fecharDB();
		// No onUpdate comes from the test here, yet the drawing must read 3, so adding the call
		// must itself lead WidgetNormal to send a new drawing.
		assertEquals(Tela.texto(R.string.chamadas_bloqueadas) + "3", texto(visto(WidgetNormal.class), R.id.txtChamadasBloqueadas));
	}

	@Test
	public void statusMostraOModoEOEstadoDoServico() {
		// With no mode set and no service marked as running, the widget reads normal mode and
		// disabled.
		View widget = desenhar(new WidgetStatus());
		assertEquals(Tela.texto(R.string.modo_normal), texto(widget, R.id.txtFunctionMode));
		assertEquals(Tela.texto(R.string.desativado), texto(widget, R.id.txtServiceState));

		// After the service is marked as running and the mode is switched to
		// ID_EXCETO_LISTA_NEGRA, a fresh draw must show the new mode and ativado.
		Tela.servicoRodando(ObservadorDeChamada.class);
		Configuracoes.atribuirModo(Tela.app(), Configuracoes.ID_EXCETO_LISTA_NEGRA);
		widget = desenhar(new WidgetStatus());
		assertEquals(Tela.texto(R.string.modo_exceto_lista_negra), texto(widget, R.id.txtFunctionMode));
		assertEquals(Tela.texto(R.string.ativado), texto(widget, R.id.txtServiceState));
	}

	@Test
	public void ultimaMostraAUltimaChamadaEOferecePraBloquear() {
		// Of the two rows, the widget must show the one with the greater date, 2000, rather than
		// Velho's row at 1000.
		ProvedorDeTeste log = ProvedorDeTeste.registrarLogDeChamadas()
				.linha("calls", "number", "1111", "date", 1000, "type", 1, "name", "Velho")
				.linha("calls", "number", "1199990000", "date", 2000, "type", 3, "name", "Estranho");
		View widget = desenhar(new WidgetUltima());
		assertEquals("Estranho", texto(widget, R.id.txtNome));
		assertEquals("1199990000", texto(widget, R.id.txtNumero));

		// The block icon opens DlgActivity and passes the shown number in the numero extra.
		widget.findViewById(R.id.imgBloquear).performClick();
		Tela.ocioso();
		Intent sugestao = shadowOf(Tela.app()).getNextStartedActivity();
		assertEquals(DlgActivity.class.getName(), sugestao.getComponent().getClassName());
		assertEquals("1199990000", sugestao.getStringExtra("numero"));

		// A newer row (date 3000) is added to the same registered provider and the widget is
		// redrawn, so the block click must now carry 1188880000 rather than the number from the
		// first draw.
		log.linha("calls", "number", "1188880000", "date", 3000, "type", 1, "name", "Novo");
		widget = desenhar(new WidgetUltima());
		widget.findViewById(R.id.imgBloquear).performClick();
		Tela.ocioso();
		assertEquals("1188880000", shadowOf(Tela.app()).getNextStartedActivity().getStringExtra("numero"));
	}
}
