/*
 * Decides, for each incoming SMS broadcast, whether the sender is blocked, using the mode from
 * Configuracoes and two contact options stored in the NaoPerturbeMe preferences. A blocked message
 * has its broadcast aborted, is saved to the SMS history through HistoricoSmsDAO and, if enabled,
 * triggers a notification. A message that is let through may instead open DlgActivity to suggest
 * blocking an unknown sender. Throughout, a null Telefone means "let through", and a non-null one
 * carries the name and number recorded for the block.
 */
package br.nao.perturbe.me.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsMessage;

import br.nao.perturbe.me.Configuracoes;
import br.nao.perturbe.me.DlgActivity;
import br.nao.perturbe.me.Notificador;
import br.nao.perturbe.me.VerificadorDeNumero;
import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.HistoricoSmsDAO;
import br.nao.perturbe.me.modelo.Mensagem;
import br.nao.perturbe.me.modelo.Telefone;
import br.nao.perturbe.me.uteis.Contato;
import br.nao.perturbe.me.uteis.Loger;
import br.nao.perturbe.me.uteis.Sms;

public class SmsReceiver extends BroadcastReceiver {
	/**
	 * Set on every onReceive so tratarSugerirBloqueio can reach the same context.
	 */
	private Context contexto;
	
	@Override
	public void onReceive(Context contexto, Intent intent) {
		this.contexto = contexto;
        // ID_TUDO_LIBERADO skips every check, so no message is ever blocked in that mode.
        int modo = Configuracoes.obterModo(contexto);
        if(modo==Configuracoes.ID_TUDO_LIBERADO)
        {
        	Loger.Info("Modo tudo liberado...");
        }
        else	
        {
	        final boolean DEFAULT_BLOQUEANDO_FORA_DOS_CONTATOS = false;
	        final boolean DEFAULT_BLOQUEANDO_NOS_CONTATOS = false;
	        SharedPreferences pref = contexto.getSharedPreferences("NaoPerturbeMe", Context.MODE_PRIVATE);
	        boolean bloquearForaDosContatos = pref.getBoolean("fora_dos_contatos", DEFAULT_BLOQUEANDO_FORA_DOS_CONTATOS);
	        boolean naoBloquearNosContatos = pref.getBoolean("esta_nos_contatos", DEFAULT_BLOQUEANDO_NOS_CONTATOS);
	        
	        // Released in the finally below on every path, including the early returns.
	        VerificadorDeNumero verificador = new VerificadorDeNumero(contexto, Telefone.TipoDeTelefone.SMS);
		        
	        try{
		        Loger.Info("Recebendo sms...");
		        SmsMessage[] mensagens = Sms.getMessagesFromIntent(intent);
		        Loger.Info("Recebeu " + mensagens.length + " mensagens.");
		        if(mensagens.length==0){
		        	return;
		        }
		        
			    // The sender of the first part is used for the whole multipart message.
			    String numero = Sms.getNumberForMessage(mensagens[0]);
			    Loger.Info("Numero do sms: " + numero);
			    Telefone telefone = null;
			    // Each branch either returns to let the message through or leaves telefone set to
			    // block it. In ID_TUDO_BLOQUEADO every sender is blocked with no safe-list check;
			    // in ID_SOMENTE_LISTA_SEGURA a safe-listed number returns early and any other
			    // number is blocked under text_modo_lista_segura. Any mode value not listed leaves
			    // telefone null.
			    if(modo == Configuracoes.ID_TUDO_BLOQUEADO) {
			    	telefone = new Telefone(contexto.getString(R.string.text_modo_tudo_bloqueado), numero);
			    }
			    else if(modo == Configuracoes.ID_EXCETO_LISTA_NEGRA) {
			    	telefone = verificador.estaBloqueado(numero);
				}
			    else if(modo == Configuracoes.ID_SOMENTE_LISTA_SEGURA) {
				   	if(verificador.estaSeguro(numero)!=null){
				   		Loger.Info("Está na lista segura: " + numero);
				   		return;
				   	}
			    	telefone = new Telefone(contexto.getString(R.string.text_modo_lista_segura), numero);
			    }
			    else if (modo == Configuracoes.ID_NORMAL || modo == Configuracoes.ID_TUDO_BLOQUEADO_MENOS_SMS){
			    	// Contacts are looked up only when an option needs them. Example: with
			    	// fora_dos_contatos true and esta_nos_contatos false, an unknown sender gets a
			    	// Telefone labelled fora_dos_contatos, but the safe-list check that follows
			    	// can still let it through.
			    	if(naoBloquearNosContatos || bloquearForaDosContatos){
			    		boolean estaNosContatos = Contato.contatoExiste(contexto, numero);
				    	if(bloquearForaDosContatos && !estaNosContatos) {
				    		//Se não está na lista segura, mas está de fora dos contatos, inclui como bloqueado.
				    		telefone = new Telefone(contexto.getString(R.string.fora_dos_contatos), numero);
				    	}
				    	// A contact is let through before the safe and block lists are consulted.
				    	if (naoBloquearNosContatos && estaNosContatos){
				    		Loger.Info("Está nos contatos: " + numero);
				    		return;
				    	}
			    	}
			    	//Verificar na lista segura e na lista de bloqueados
			    	if(verificador.estaSeguro(numero)!=null){
			    		Loger.Info("Está na lista segura: " + numero);
				    	return;
			    	}
			    	else if(telefone==null){
			    		telefone = verificador.estaBloqueado(numero);
					}
			    }
			    
			    
			    // Parts are concatenated in order to rebuild the full text.
			    String texto =  "";
			    for (SmsMessage parte : mensagens)
			    	texto += parte.getDisplayMessageBody();
		        Loger.Info("Mensagem: " + texto);
		        
		        // The suggestion dialog is offered only for messages that pass and only when
		        // ultimo_sms is set.
		        if(telefone==null){
		        	if(pref.getBoolean("ultimo_sms", false))
		        		tratarSugerirBloqueio(numero, texto);
		        	return;
		        }

		        // Aborting before the history write means a database failure cannot let a blocked
		        // message reach later receivers of the ordered broadcast.
		        abortBroadcast();
			      
		        HistoricoSmsDAO dao = new HistoricoSmsDAO(contexto);
		        // A failed write is only logged; fecharDB runs in the finally whether or not it
		        // succeeded.
		        try{
				     Mensagem mensagem = new Mensagem();
				     mensagem.setMensagem(texto);
				     mensagem.setNome(telefone.obterNome());
				     mensagem.setNumero(telefone.obterNumero());
				     dao.incluir(mensagem);
				     Loger.Info("Gravou log de sms bloqueado");
		        }
		        catch(Exception e){ 
		        	Loger.Erro("Erro gravando log. " + e.getLocalizedMessage());
		        }
		        finally{
			        dao.fecharDB();
		        }
			    
				Loger.Info("Bloqueando sms...");
		        if(pref.getBoolean("notifica SMS", false))
			        Notificador.notificarBloqueio(Notificador.TipoNotificacao.SMS,contexto, telefone);
			}
	        finally{
	        	verificador.finalizar();
	        }
        }
	}

	/**
	 * Opens DlgActivity with the number and text only for a sender that is in no contact, on
	 * neither the safe list nor the block list. FLAG_ACTIVITY_NEW_TASK is required because a
	 * receiver's context is not an activity.
	 */
	private void tratarSugerirBloqueio(String numero, String msg){
		Loger.Info("Tratar adicionar numero SMS. " + numero);
		VerificadorDeNumero verificador = new VerificadorDeNumero(this.contexto, Telefone.TipoDeTelefone.SMS);
        try{
			// Numbers of zero or one character are never suggested; the finally still releases the
			// verifier.
			if(numero.length()<=1)
				return;
	
			boolean naoExisteNosContatos = !Contato.contatoExiste(this.contexto, numero);
			boolean naoExisteNaListaSegura = verificador.estaSeguro(numero)==null;
			boolean naoExisteNaListaDeBloqueados = verificador.estaBloqueado(numero)==null;
			if(naoExisteNaListaDeBloqueados && naoExisteNosContatos && naoExisteNaListaSegura){
				Intent it = new Intent(this.contexto, DlgActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("numero", numero);
				it.putExtra("msg", msg);
				this.contexto.startActivity(it);
			}
        }
        finally{
        	verificador.finalizar();
        }
	}	
}
