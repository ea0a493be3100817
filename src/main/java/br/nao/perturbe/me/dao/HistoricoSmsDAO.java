/*
 * Stores blocked SMS in the mensagem table, saving number, name and text on insert and deleting
 * one row, or all for id -1. Each insert or delete refreshes the widget afterwards.
 */
package br.nao.perturbe.me.dao;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.nao.perturbe.me.modelo.Mensagem;
import br.nao.perturbe.me.uteis.Loger;
import br.nao.perturbe.me.widgets.WidgetNormal;

public class HistoricoSmsDAO extends BaseDAO<Mensagem> {
  /**
   * This static field hides the inherited _tabela; both hold mensagem, so the methods here hit the
   * same table either way.
   */
  private static final String _tabela = "mensagem";

  public HistoricoSmsDAO (final Context contexto) {
    super(contexto, "mensagem", new String[] { "id", "numero", "nome", "mensagem", "data" });
  }

  public void incluir (final Mensagem mensagem) {
    Loger.Info("Incluindo mensagem de " + mensagem.getNumero());
    ContentValues valores = new ContentValues();
    valores.put("numero", mensagem.getNumero());
    valores.put("nome", mensagem.getNome());
    String texto = mensagem.getMensagem();
    // Texts longer than 255 characters are cut: for 300 characters, substring(0, 254) keeps
    // indices 0 to 253, leaving 254.
    if (texto.length() > 255) {
      texto = texto.substring(0, 254);
    }
    valores.put("mensagem", texto);
    // The data column is not set here, so it takes its current_timestamp default.
    _db.insert(_tabela, null, valores);
    Loger.Info("Incluída mensagem de " + mensagem.getNumero());
    WidgetNormal.atualizarWidget(_contexto, AppWidgetManager.getInstance(_contexto));
  }

  public void apagar (final long id) {
    Loger.Info("Apagando mensagem de id = " + id);
    // An id of -1 clears the whole table.
    if (id == -1) {
      _db.delete(_tabela, null, null);
    } else {
      _db.delete(_tabela, "id = ?", new String[] { String.valueOf(id) });
    }
    Loger.Info("Mensagem apagada de id = " + id);
    WidgetNormal.atualizarWidget(_contexto, AppWidgetManager.getInstance(_contexto));
  }

  @Override
  protected Mensagem novoT (final Cursor cursor) {
    return new Mensagem();
  }
}
