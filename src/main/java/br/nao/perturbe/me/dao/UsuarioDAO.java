/*
 * Holds the app's user credential in the usuario table. Each static helper opens its own
 * UsuarioDAO, does one operation and closes it in finally. cadastrar replaces all rows with one
 * name and a password passed through Criptografia.criptografar. verificar passes the entered
 * password through the same call before matching, so stored and entered values are compared in the
 * same form.
 */
package br.nao.perturbe.me.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.modelo.Usuario;
import br.nao.perturbe.me.uteis.Criptografia;
import br.nao.perturbe.me.uteis.Loger;

public class UsuarioDAO extends BaseDAO<Usuario> {
  public UsuarioDAO (final Context contexto) {
    super(contexto, "usuario", new String[] { "id", "nome", "senha", "data" });
  }

  @Override
  protected Usuario novoT (final Cursor cursor) {
    return new Usuario();
  }

  private void apagar () {
    _db.delete(_tabela, null, null);
  }

  /**
   * Errors are logged and shown in a toast rather than thrown; the connection is closed either
   * way.
   */
  public static void apagar (final Context contexto) {
    Loger.Info("UsuarioDAO: apagar()");
    UsuarioDAO dao = new UsuarioDAO(contexto);
    try {
      dao.apagar();
    } catch (Exception e) {
      Loger.Erro(contexto.getString(R.string.erro_apagando_usuario) + e.getLocalizedMessage());
      Toast.makeText(contexto, contexto.getString(R.string.erro_apagando_usuario) + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    } finally {
      dao.fecharDB();
    }
  }

  private void cadastrar (final String nome, final String senha) {
    // Deleting every row first leaves only the new user.
    _db.delete(_tabela, null, null);
    ContentValues content = new ContentValues();
    content.put("nome", nome);
    content.put("senha", senha);
    _db.insert(_tabela, null, content);
  }

  /**
   * Returns false after logging and showing a toast if an exception is thrown, and true otherwise;
   * the connection is closed in both cases.
   */
  public static boolean cadastrar (final Context contexto, final String nome, final String senha) {
    Loger.Info("UsuarioDAO: cadastrar()");
    UsuarioDAO dao = new UsuarioDAO(contexto);
    try {
      dao.cadastrar(nome, Criptografia.criptografar(senha));
    } catch (Exception e) {
      Loger.Erro("Erro cadastrando senha. " + e.getLocalizedMessage());
      Toast.makeText(contexto, "Erro cadastrando a senha. " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
      return false;
    } finally {
      dao.fecharDB();
    }
    return true;
  }

  public boolean verificar (final String nome, final String senha) {
    Loger.Info("UsuarioDAO: verificar()");
    // Both values must match the same row. The password is transformed first, the same way
    // cadastrar stored it.
    Cursor c = _db.query(_tabela, _campos, "nome = ? and senha = ?", new String[] { nome, Criptografia.criptografar(senha) }, null, null, null);
    try {
      return c.moveToFirst();
    } finally {
      c.close();
    }
  }

  public static boolean logar (final Context contexto, final String nome, final String senha) {
    Loger.Info("UsuarioDAO: logar()");
    UsuarioDAO dao = new UsuarioDAO(contexto);
    try {
      return dao.verificar(nome, senha);
    } finally {
      dao.fecharDB();
    }
  }

  public static boolean temUsuario (final Context contexto) {
    Loger.Info("UsuarioDAO: temUsuario()");
    UsuarioDAO dao = new UsuarioDAO(contexto);
    try {
      return dao.temUsuario();
    } finally {
      dao.fecharDB();
    }
  }

  /**
   * True when the table holds any row at all, whatever its name.
   */
  private boolean temUsuario () {
    Cursor c = _db.query(_tabela, _campos, null, null, null, null, null);
    try {
      return c.moveToFirst();
    } finally {
      c.close();
    }
  }

}
