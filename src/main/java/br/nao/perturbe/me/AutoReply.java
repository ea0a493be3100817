/*
 * Screen where the user sets up the automatic SMS reply. Three check boxes, stored in the
 * NaoPerturbeMe preferences, decide which senders get a reply; a spinner lists saved templates,
 * and a text box holds the message. Choosing a template copies it into the text box, which is
 * saved to preferences when the activity is destroyed. The new-template button opens
 * AutoReplyTemplate and reloads the spinner on return, and the delete button removes the selected
 * template after confirmation. The static enviarAutoResposta reads the same keys to decide whether
 * to send the stored message to a number.
 */
package br.nao.perturbe.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import br.nao.perturbe.me.adapter.TemplateMessagesAdapter;
import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.AutoReplyDAO;
import br.nao.perturbe.me.modelo.AutoResposta;
import br.nao.perturbe.me.modelo.Telefone;
import br.nao.perturbe.me.uteis.Contato;
import br.nao.perturbe.me.uteis.Loger;
import br.nao.perturbe.me.uteis.Sms;

/**
 * Tela de configuração da resposta automática do aplicativo.
 */
public class AutoReply extends ActivitySemTitulo {

    /**
     * Preference keys shared by the screen and enviarAutoResposta; changing a key means values
     * saved under the old one are no longer read.
     */
    public static final String AUTO_REPLY_NEGRA = "auto_reply_negra";
    public static final String AUTO_REPLY_SEGURA = "auto_reply_segura";
    public static final String AUTO_REPLY_CONTATOS = "auto_reply_contatos";
    public static final String AUTO_REPLY_MESSAGE = "auto_reply_message";

    /**
     * Request code for the AutoReplyTemplate screen, matched in onActivityResult.
     */
    private static final int NOVO_TEMPLATE = 1;

    private Spinner spnRespostas;
    private EditText txtMessage;
    private SharedPreferences pref;
    private SpinnerAdapter adapter;
    /**
     * True until the first selection callback, which the spinner fires on its own after an adapter
     * is set; skipping that one keeps the stored message in txtMessage.
     */
    private boolean carregando;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.auto_reply);
	titulo(R.string.auto_resposta);

	// Same file name and mode that enviarAutoResposta opens, so both see the same values.
	pref = getSharedPreferences("NaoPerturbeMe",	Context.MODE_PRIVATE);
	
	configurarChkEstaNosContatos();

	txtMessage = (EditText) findViewById(R.id.txtMessage);
	carregando = true;

	configurarchkListaSegura();

	configurarchkListaNegra();

	atualizarLista();

	configurarbtnCadastrar();
	
	Button btnApagar = (Button) findViewById(R.id.btnApagar);
	btnApagar.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View arg0) {
		AlertDialog.Builder alb = new AlertDialog.Builder(AutoReply.this);
		alb.setTitle(R.string.confirmacao);
		alb.setMessage(R.string.remover_template);
		alb.setNegativeButton(R.string.nao, null);
		alb.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			AutoReplyDAO dao = new AutoReplyDAO(AutoReply.this);
			try {
			    // Reads the item under the current selection; a null item ends the click without
			    // deleting, and finally still closes the DAO.
			    int posicao = spnRespostas.getSelectedItemPosition();
			    AutoResposta item = (AutoResposta) adapter.getItem(posicao);
			    if (item == null)
				return;
			    dao.apagar(item.getId());
			    // Rebuilds the adapter so the spinner no longer shows the deleted template.
			    atualizarLista();
			} finally {
			    dao.fecharDB();
			}
		    };
		});
		alb.show();
	    }
	});

	atualizartxtMensagem();
    }

    /**
     * Falls back to the mensagem_auto_resposta string when no message has been saved yet.
     */
    private void atualizartxtMensagem() {
	txtMessage.setText(pref.getString(AUTO_REPLY_MESSAGE, 
		getString(R.string.mensagem_auto_resposta)));
    }

    private void configurarbtnCadastrar() {
	Button btnCadastrar = (Button) findViewById(R.id.btnCadastrar);
	btnCadastrar.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {
		// The return is handled in onActivityResult under NOVO_TEMPLATE.
		startActivityForResult(new Intent(AutoReply.this, AutoReplyTemplate.class), NOVO_TEMPLATE);
	    }
	});	
    }

    /**
     * Each of the three check boxes mirrors one boolean key, default false, and writes its new
     * state with commit as soon as it is clicked, so enviarAutoResposta sees the change without
     * waiting for the screen to close.
     */
    private void configurarchkListaNegra() {
	final CheckBox chkListaNegra = (CheckBox) findViewById(R.id.chkListaNegra);
	chkListaNegra.setChecked(pref.getBoolean(AUTO_REPLY_NEGRA, false));
	chkListaNegra.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {
		SharedPreferences.Editor edt = pref.edit();
		edt.putBoolean(AUTO_REPLY_NEGRA, chkListaNegra.isChecked());
		edt.commit();
	    }
	});
    }

    private void configurarchkListaSegura() {
	final CheckBox chkListaSegura = (CheckBox) findViewById(R.id.chkListaSegura);
	chkListaSegura.setChecked(pref.getBoolean(AUTO_REPLY_SEGURA, false));
	chkListaSegura.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		SharedPreferences.Editor edt = pref.edit();
		edt.putBoolean(AUTO_REPLY_SEGURA, chkListaSegura.isChecked());
		edt.commit();
	    }
	});
    }

    private void configurarChkEstaNosContatos() {
	final CheckBox chkEstaNosContatos = (CheckBox) findViewById(R.id.chkEstaNosContatos);
	chkEstaNosContatos.setChecked(pref.getBoolean(AUTO_REPLY_CONTATOS, false));
	chkEstaNosContatos.setOnClickListener(new View.OnClickListener() {
	    
	    public void onClick(View v) {
		SharedPreferences.Editor edt = pref.edit();
		edt.putBoolean(AUTO_REPLY_CONTATOS, chkEstaNosContatos.isChecked());
		edt.commit();
	    }
	});
    }

    /**
     * Builds a fresh TemplateMessagesAdapter and listener on each call; it is called from
     * onCreate, after a delete and on return from the template screen.
     */
    private void atualizarLista() {
	spnRespostas = (Spinner) findViewById(R.id.spnRespostas);
	adapter = new TemplateMessagesAdapter(this);
	spnRespostas.setAdapter(adapter);
	spnRespostas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    public void onItemSelected(AdapterView<?> parent, View v, int posicao, long id) {
		if (carregando) {
		    carregando = false;
		    return;
		}
		// Uses the item's toString as the message text.
		String mensagem = parent.getItemAtPosition(posicao).toString();
		txtMessage.setText(mensagem);
	    }

	    public void onNothingSelected(AdapterView<?> arg0) {
		// Nao faz nada
	    }
	});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	switch (requestCode) {
	case NOVO_TEMPLATE:
	    atualizarLista();
	    break;
	}
	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
	// Edits to the message text are stored only here, when the activity is destroyed.
	salvar();
	super.onDestroy();
    }

    private void salvar() {
	SharedPreferences.Editor edt = pref.edit();
	edt.putString(AUTO_REPLY_MESSAGE, txtMessage.getText().toString());
	edt.commit();
    }

    /**
     * Sends the saved reply to numeroTelefone when any enabled rule matches it. Example: with only
     * the contacts box set and the number found in contacts, the message is sent; with all three
     * boxes clear it returns before creating a VerificadorDeNumero.
     */
    public static void enviarAutoResposta(Context ctx, String numeroTelefone) {
	Loger.Info("Enviar autoresposta.");
	SharedPreferences pref = ctx.getSharedPreferences("NaoPerturbeMe", Context.MODE_PRIVATE);
	
	boolean checarListaSegura = pref.getBoolean(AUTO_REPLY_SEGURA, false);
	boolean checarListaNegra = pref.getBoolean(AUTO_REPLY_NEGRA, false);
	boolean checarContatos = pref.getBoolean(AUTO_REPLY_CONTATOS, false);
	
	if (checarListaSegura == false && checarListaNegra == false && checarContatos == false) {
	    Loger.Info("Sem autoresposta configurada! Abortando...");
	    return;
	}
	
	Loger.Info("Preparando envio de autoresposta.");
	// Empty when the screen never saved a message.
	String mensagem = pref.getString(AUTO_REPLY_MESSAGE, "");
	VerificadorDeNumero vdn = new VerificadorDeNumero(ctx, Telefone.TipoDeTelefone.Ambos);
	// Because && binds tighter than ||, each lookup runs only when its box is set, and evaluation
	// stops at the first match; a non-null result from estaSeguro or estaBloqueado counts as a
	// match. Exceptions are logged, and finally releases the verifier either way.
	try {
	    // Para na primeira verificação satisfeita
	    if (checarListaSegura && vdn.estaSeguro(numeroTelefone) != null
		    || checarListaNegra && vdn.estaBloqueado(numeroTelefone) != null
		    || checarContatos && Contato.contatoExiste(ctx, numeroTelefone)) {
		Sms.enviarSms(numeroTelefone, mensagem);
		Loger.Info("Autoresposta enviada: " + mensagem);
	    } else {
		Loger.Info("Autoresposta não enviada.");
	    }
	} catch (Exception e) {
	    Loger.Erro("Erro ao enviar autoresposta.", e);
	} finally {
	    vdn.finalizar();
	}
    }
}
