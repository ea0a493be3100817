/*
 * Keeps the log of blocked calls in the historico table. Each insert stores the caller's name and
 * number; each delete removes one row, or all rows for id -1. Both then refresh the home-screen
 * widget through WidgetNormal.atualizarWidget.
 */
package br.nao.perturbe.me.dao;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.nao.perturbe.me.modelo.RegistroComIcone;
import br.nao.perturbe.me.uteis.Loger;
import br.nao.perturbe.me.widgets.WidgetNormal;

import java.util.ArrayList;

public class HistoricoChamadaDAO extends BaseDAO<RegistroComIcone> {
  public HistoricoChamadaDAO (final Context contexto) {
    super(contexto, "historico", new String[] { "id", "nome", "data", "numero" });
    _lista = new ArrayList<RegistroComIcone>();
  }

  @Override
  protected RegistroComIcone novoT (final Cursor cursor) {
    RegistroComIcone registro = new RegistroComIcone();
    // Loaded records start with a null icon.
    registro.atribuirIcone(null);
    return registro;
  }

  public void incluir (final String nome, final String numero) throws Exception {
    ContentValues valores = new ContentValues();

    // The numero column is not null, so a missing number is stored as an empty string; data takes
    // its current_timestamp default.
    String s = numero == null
        ? ""
        : numero;
    valores.put("nome", nome);
    valores.put("numero", s);
    _db.insert(_tabela, null, valores);
    WidgetNormal.atualizarWidget(_contexto, AppWidgetManager.getInstance(_contexto));
  }

  public void apagar (final long id) {
    Loger.Info("Apagando registro de chamada bloqueada de id = " + id);
    // An id of -1 deletes every row; any other value deletes at most the matching row.
    if (id == -1) {
      _db.delete(_tabela, null, null);
    } else {
      _db.delete(_tabela, "id = ?", new String[] { String.valueOf(id) });
    }
    Loger.Info("Registro de chamada bloqueada apagada de id = " + id);
    WidgetNormal.atualizarWidget(_contexto, AppWidgetManager.getInstance(_contexto));
  }
}
