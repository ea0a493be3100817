/*
 * Either creates the account or checks a login against it, depending on whether UsuarioDAO already
 * holds a user, and each path has its own layout. Both paths finish with an intent whose RESULTADO
 * extra is true. They use different result codes: SENHA after the password is created and LOGIN
 * after a good login. Principal tells the two flows apart by those codes.
 */
package br.nao.perturbe.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.UsuarioDAO;
import br.nao.perturbe.me.uteis.Loger;

public class Login extends ActivitySemTitulo {
	/**
	 * Used as result codes; LOGIN is also the request code Principal starts this screen with.
	 */
	public final static int SENHA = 2;
	public final static int LOGIN = 1;
	public final static String RESULTADO = "resultado";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(UsuarioDAO.temUsuario(this)) {
			Loger.Info("Tem usuário. Fazendo login...");
			setContentView(R.layout.login);
			titulo(R.string.fazerlogin);
			fazerLogin();
		}
		else {
			Loger.Info("Não tem usuário. Fazendo senha...");
			setContentView(R.layout.senha);
			titulo(R.string.senha);
			criarSenha();
		}
	}

	private void criarSenha() {
		Loger.Info("Criando nova senha...");
		
		final EditText txtNome = (EditText)findViewById(R.id.txtNome); 
		final EditText txtSenha = (EditText)findViewById(R.id.txtSenha); 
		final EditText txtRepetir = (EditText)findViewById(R.id.txtRepetir); 
		
		final Button btnLogin = (Button)findViewById(R.id.btnOk);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				final String nome, senha, repetir;
				nome = txtNome.getText().toString();
				senha = txtSenha.getText().toString();
				repetir = txtRepetir.getText().toString();
				
				// Checks run in order and stop at the first failure: empty name, then empty
				// password, then a repeat that differs. For example, "abc" and "abd" give the
				// mismatch toast.
				if(nome.equals("")) {
					Toast.makeText(v.getContext(), R.string.preencha_o_nome, Toast.LENGTH_SHORT).show();
				}
				else if(senha.equals("")) {
					Toast.makeText(v.getContext(), R.string.preencha_a_senha, Toast.LENGTH_SHORT).show();
				}
				else if(!senha.equals(repetir)) {
					Toast.makeText(v.getContext(), R.string.as_duas_senhas_devem_ser_iguais, Toast.LENGTH_SHORT).show();
				}
				else if(UsuarioDAO.cadastrar(v.getContext(), nome, senha)) {
					Intent it = new Intent();
					it.putExtra(RESULTADO, true);
					setResult(SENHA, it);
					finish();
				}
			}
		});
	}

	private void fazerLogin() {
		Loger.Info("Fazendo login...");
		
		final EditText txtNome = (EditText)findViewById(R.id.txtNome); 
		final EditText txtSenha = (EditText)findViewById(R.id.txtSenha); 
		
		final Button btnLogin = (Button)findViewById(R.id.btnOk);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				final Intent it = new Intent();
				if(UsuarioDAO.logar(v.getContext(), txtNome.getText().toString(), txtSenha.getText().toString())) {
					it.putExtra(RESULTADO, true);
					setResult(LOGIN, it);
					finish();
				}
				else {
					// A wrong name or password keeps the screen open and only shows a dialog, so
					// the user can try again.
					final AlertDialog.Builder dlg = new AlertDialog.Builder(v.getContext());
					dlg.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Login")
						.setMessage(R.string.usuario_ou_senha_invalidos)
						.setNeutralButton("OK", null);
					dlg.show();
				}
			}
		});
		
	}
}
