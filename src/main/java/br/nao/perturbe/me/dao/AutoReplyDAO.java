/*
 * Stores auto-reply texts in the autoresposta table, adding one by message and deleting one by id.
 */
package br.nao.perturbe.me.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.nao.perturbe.me.modelo.AutoResposta;

public class AutoReplyDAO extends BaseDAO<AutoResposta> {
  public AutoReplyDAO (final Context contexto) {
    super(contexto, "autoresposta", new String[] { "id", "mensagem" });
  }

  @Override
  protected AutoResposta novoT (final Cursor cursor) {
    // The item starts empty; BaseDAO fills it from the current cursor row through popularDeCursor.
    return new AutoResposta();
  }

  public void incluir (final String mensagem) {
    ContentValues vl = new ContentValues();
    vl.put("mensagem", mensagem);
    _db.insert(_tabela, null, vl);
  }

  public void apagar (final long id) {
    _db.delete(_tabela, "id = ?", new String[] { String.valueOf(id) });
  }
}
