/*
 * Shared engine for call blocking. The constructor registers a PhoneStateListener, loads settings
 * and lists through atualizar, and forwards every call-state change to escutar. When a call rings,
 * the ringer is silenced and the subclass's deveBloquear decides; a blocked call is disconnected,
 * notified, auto-replied and written to history using ultimoBloqueado, which deveBloquear sets.
 * When the phone goes idle, the code may start the block-suggestion dialog, then removes the
 * call-log entry or refreshes the widget. finalizar unregisters the listener and closes the DAO
 * and the verifier.
 */
package br.nao.perturbe.me.phone.observer;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import br.nao.perturbe.me.AutoReply;
import br.nao.perturbe.me.DlgActivity;
import br.nao.perturbe.me.Notificador;
import br.nao.perturbe.me.VerificadorDeNumero;
import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.bloqueador.FabricaDeBloqueador;
import br.nao.perturbe.me.bloqueador.IBloqueadorDeChamada;
import br.nao.perturbe.me.dao.HistoricoChamadaDAO;
import br.nao.perturbe.me.modelo.Telefone;
import br.nao.perturbe.me.uteis.Contato;
import br.nao.perturbe.me.uteis.Loger;
import br.nao.perturbe.me.uteis.TelefoneUteis;
import br.nao.perturbe.me.widgets.WidgetUltima;

public abstract class PhoneObserverBase implements IPhoneObserver {

	// Verifica os numeros contra a lista negra e a lista segura
	protected VerificadorDeNumero verificador;
	protected final Context contexto;
	/**
	 * This field and the settings fields below it, plus sugerirBloqueio, are refreshed by
	 * atualizar from the "NaoPerturbeMe" preferences.
	 */
	protected boolean bloquearChamadasSemNumero;
	protected boolean notificarBloqueio;
	protected boolean evitarInternacional;
	protected boolean bloquearOutrosEstados;
	protected boolean bloquearForaDosContatos;
	protected boolean naoBloquearNosContatos;
	protected boolean apagarLog;
	protected String codigoDDD;
	protected int qtdDigitos;
	/**
	 * Set while ringing when a call is disconnected and cleared at the next idle state. It
	 * controls the ringing wait, log removal, widget refresh and the last-number suggestion.
	 */
	protected boolean bloqueando = false;
	private HistoricoChamadaDAO historicoDAO;
	private final PhoneStateListener listener;
	/**
	 * Number seen in the latest ringing state. It is emptied after each idle handling, so an idle
	 * state with no ringing before it sees length 0 and suggests nothing.
	 */
	protected String ultimoNumero;
	protected IBloqueadorDeChamada bloqueador;
	/**
	 * Name and number written to history after a block. deveBloquear sets it, and it keeps that
	 * value until the next assignment.
	 */
	protected Telefone ultimoBloqueado;
	protected boolean sugerirBloqueio;
	private TelephonyManager manager;
	/**
	 * Starts at 1 and grows by one for each notified block; it is passed to Notificador with every
	 * notification.
	 */
	private int contador;

	/**
	 * Uses the text of a string resource as the stored name. The new Telefone gets tipo 3.
	 */
	protected void atribuirUltimoBloqueado(int nomeID, String numero) {
		ultimoBloqueado = new Telefone(contexto.getString(nomeID), numero);
	}

	protected void atribuirUltimoBloqueado(String nome, String numero) {
		ultimoBloqueado = new Telefone(nome, numero);
	}

	/**
	 * atualizar must stay last because it calls verificador.atualizar and reads verificador, which
	 * must already exist.
	 */
	public PhoneObserverBase(Context contexto) throws Exception {
		this.contexto = contexto;
		this.ultimoNumero = "";

		listener = new StateListener();
		manager = (TelephonyManager) contexto.getSystemService(Context.TELEPHONY_SERVICE);
		manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		verificador = new VerificadorDeNumero(contexto, Telefone.TipoDeTelefone.Telefone);
		historicoDAO = new HistoricoChamadaDAO(contexto);

		bloqueador = FabricaDeBloqueador.obterBloqueador(contexto);

		contador = 1;
		atualizar();
	}

	class StateListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			escutar(state, incomingNumber);

			super.onCallStateChanged(state, incomingNumber);

		}
	};

	public void finalizar() {
		// LISTEN_NONE detaches the listener so that no further escutar calls arrive after the DAO
		// and the verifier are closed.
		manager.listen(listener, PhoneStateListener.LISTEN_NONE);
		historicoDAO.fecharDB();
		verificador.finalizar();
	}

	public void escutar(int state, String incomingNumber) {
		switch (state)
		{
		case TelephonyManager.CALL_STATE_RINGING:
			Loger.Info("Recebendo chamada de " + incomingNumber);

			ultimoNumero = incomingNumber;

			// Silencia o toque enquanto verifica se deve bloquear
			AudioManager am = (AudioManager) contexto.getSystemService(Context.AUDIO_SERVICE);
			// The original mode is saved so the finally block can restore it, even if deveBloquear
			// or the blocker throws.
			int old_mode = am.getRingerMode();
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);

			try {
				if (deveBloquear(incomingNumber)) {
					bloqueando = true;

					bloqueador.desconectarChamada(incomingNumber);
					tratarPosBloqueio(incomingNumber);
				}
			} finally {
				// After a block, the code polls every 200 ms until the phone leaves the ringing
				// state, so the ringer is not restored while the call is still ringing. The
				// callback thread stays blocked for that whole time.
				if (bloqueando) {
					TelephonyManager mg = (TelephonyManager) contexto.getSystemService(Context.TELEPHONY_SERVICE);
					while (mg.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
						try {
							Thread.sleep( 200 );
						} catch (InterruptedException e ) {
							Loger.Info( "Interrupted when tried to sleep a bit." );
						}
					}
				}
				am.setRingerMode(old_mode);
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			try {
				// Runs before the wait, so ultimoNumero is read and cleared first.
				tratarAdicionarUltimoNumero();

				// Aguarda um tempo para tentar remover a entrada do registro de chamadas de quem ligou
				Thread.sleep(3000);
				// bloqueando is still true here only if the call that just ended was disconnected.
				// The log entry is removed only when apagar_log is on, which is the default.
				if (bloqueando && apagarLog)
					TelefoneUteis.removerUltimoLog(contexto);
				// The widget is refreshed only for calls that were not blocked.
				if (!bloqueando)
					WidgetUltima.atualizarWidget(contexto, AppWidgetManager.getInstance(contexto));
				// Reset even when neither branch above ran. An InterruptedException from the sleep
				// skips this line, so bloqueando stays set into the next call.
				bloqueando = false;
			} catch (InterruptedException e) {
				Loger.Erro( "Erro aguardando para remover log. " + e.getMessage());
			}
			break;
		}
	}

	/**
	 * contador grows only when a notification is actually sent. The auto-reply goes out whatever
	 * the notify setting is, and a failure while writing history is only logged.
	 */
	private void tratarPosBloqueio(String incomingNumber) {
		if (notificarBloqueio) {
			Notificador.notificarBloqueio(
					Notificador.TipoNotificacao.Chamada,
					contexto,
					new Telefone(contexto.getString(R.string.telefone), incomingNumber),
					contador);
			contador++;
		}
		else {
			Loger.Info("Não vai notificar...");
		}
		
		AutoReply.enviarAutoResposta(contexto, incomingNumber);

		Loger.Info("Chamada bloqueada de " + incomingNumber);
		
		try{
			if (ultimoBloqueado != null)
				historicoDAO.incluir(ultimoBloqueado.obterNome(), ultimoBloqueado.obterNumero());
		} catch(Exception ex) {
			Loger.Erro("Erro incluindo histórico de bloqueio.", ex);
		}
	}

	private void tratarAdicionarUltimoNumero() {
		Loger.Info("Tratar adicionar numero. " + ultimoNumero);
		try {
			// Acts only when ultima_chamada is on, the call was not blocked and the number is
			// longer than one character. DlgActivity is started unless the number is a contact, on
			// the safe list or already blocked.
			if (sugerirBloqueio && !bloqueando && ultimoNumero.length() > 1) {
				boolean estaNosContatos = Contato.contatoExiste(contexto, ultimoNumero);
				boolean estaNaListaSegura = (verificador.estaSeguro(ultimoNumero) != null);
				boolean jaEstaBloqueado = (verificador.estaBloqueado(ultimoNumero) != null);

				if (!jaEstaBloqueado && !estaNosContatos && !estaNaListaSegura){
					Intent it = new Intent(contexto, DlgActivity.class);
					// Needed so startActivity works when contexto is not an Activity.
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("numero", ultimoNumero);
					contexto.startActivity(it);
				}
			}
		} finally {
			Loger.Info("Limpando ultimo numero.");
			// Cleared in finally so that a failed lookup does not leave the number behind for the
			// next idle state.
			ultimoNumero = "";
		}
	}

	@Override
	public void atualizar() {
		SharedPreferences pref = contexto.getSharedPreferences("NaoPerturbeMe", Context.MODE_PRIVATE);
		if (pref != null){
			try {
				bloquearChamadasSemNumero = pref.getBoolean("sem_identificacao", false);
				notificarBloqueio = pref.getBoolean("notifica", false);
				evitarInternacional = pref.getBoolean("Bloquear Internacionais", false);
				bloquearOutrosEstados = pref.getBoolean("BloquearOutrosEstados", false);
				codigoDDD = pref.getString("cod_ddd", "11");
				// Digitos is stored as text and parsed here. A non-numeric value jumps to the
				// catch, which resets qtdDigitos to 8 and leaves the fields assigned after this
				// line at their previous values.
				qtdDigitos = Integer.parseInt(pref.getString("Digitos", "8"));
				bloquearForaDosContatos = pref.getBoolean("fora_dos_contatos", false);
				naoBloquearNosContatos = pref.getBoolean("esta_nos_contatos", false);
				apagarLog = pref.getBoolean("apagar_log", true);
				sugerirBloqueio = pref.getBoolean("ultima_chamada", false);
			} catch (Exception e) {
				qtdDigitos = 8;
				Loger.Erro("Erro atualizando as configurações.", e);
			}
		}
		// The lists are refreshed even when the preferences could not be read.
		verificador.atualizar(Telefone.TipoDeTelefone.Telefone);
		Loger.Info(String.format("Atualizou a lista negra com %d itens.", verificador.tamanhoListaNegra()));
		Loger.Info(String.format("Atualizou a lista segura com %d itens.", verificador.tamanhoListaSegura()));
	}

	/**
	 * Decides for one ringing number. Every subclass that can return true sets ultimoBloqueado on
	 * each true return, so the history records the reason for the block.
	 */
	protected abstract boolean deveBloquear(String numero);
}
