/*
 * Screen for writing a new reply template. Saving empty text shows an information alert; otherwise
 * the text is inserted through AutoReplyDAO, a toast confirms it and the box is cleared for the
 * next one. AutoReply reloads its spinner when this screen returns.
 */
package br.nao.perturbe.me;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.AutoReplyDAO;

/**
 * Tela de criação de templates para auto resposta.
 */
public class AutoReplyTemplate extends ActivitySemTitulo {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.auto_reply_template);
	titulo(R.string.template_de_auto_resposta);

	final TextView txtMensagem = (TextView) findViewById(R.id.txtMensagem);

	Button btnSalvar = (Button) findViewById(R.id.btnSalvar);
	btnSalvar.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {
		if (txtMensagem.getText().length() == 0) {
		    AlertDialog.Builder bld = new AlertDialog.Builder(AutoReplyTemplate.this);
		    bld.setTitle(R.string.informacao);
		    bld.setMessage(R.string.digite_uma_mensagem);
		    bld.setPositiveButton(R.string.ok, null);
		    bld.show();
		} else {
		    // The DAO is opened per click and closed in finally, so fecharDB runs even if incluir
		    // throws.
		    AutoReplyDAO dao = new AutoReplyDAO(AutoReplyTemplate.this);
		    try {
			dao.incluir(txtMensagem.getText().toString());
			Toast.makeText(AutoReplyTemplate.this, R.string.mensagem_incluida, Toast.LENGTH_SHORT).show();
			txtMensagem.setText("");
		    } finally {
			dao.fecharDB();
		    }
		}
	    }
	});

    }
}
