/*
 * Generic SQLite access shared by the table DAOs. The constructor opens or creates the
 * Nao.Perturbe.Me database and at once runs any pending Migracoes scripts. Subclasses supply the
 * table name, its columns and novoT, which builds empty model objects. The query methods clear and
 * refill one shared _lista, filling each item with popularDeCursor, and obterLista returns that
 * same list object, so a later refresh changes it in place. The caller closes the connection with
 * fecharDB.
 */
package br.nao.perturbe.me.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import br.nao.perturbe.me.modelo.ModeloBase;
import br.nao.perturbe.me.uteis.Loger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDAO<T extends ModeloBase> {
  protected final Context _contexto;
  protected SQLiteDatabase _db;
  protected final String _base;
  protected static final int DATABASE_VERSION = 10;
  protected static final String NAO_PERTURBE_ME = "Nao.Perturbe.Me";
  protected String _tabela;
  protected String[] _campos;
  protected List<T> _lista;

  public BaseDAO (final Context contexto, final String tabela, final String[] _campos) {
    _contexto = contexto;
    _base = NAO_PERTURBE_ME;
    this._tabela = tabela;
    this._campos = _campos;
    // Every DAO instance opens its own handle to the same database file.
    _db = _contexto.openOrCreateDatabase(_base, Context.MODE_PRIVATE, null);
    _lista = new ArrayList<T>();
    IniciarBase();
  }

  protected abstract T novoT (Cursor cursor);

  public List<T> obterLista (final String ordem) {
    atualizarLista(ordem);
    return _lista;
  }

  public void atualizarLista (final String ordem) {
    atualizarLista(null, ordem);
  }

  public void atualizarLista (final String filtro, final String ordem) {
    // Clearing first means an empty result leaves the list empty rather than holding old rows.
    _lista.clear();
    Cursor c = _db.query(_tabela,
        _campos,
        filtro,
        null,
        null,
        null,
        ordem);
    try {
      if (c.moveToFirst()) {
        do {
          T item = novoT(c);
          item.popularDeCursor(c);
          _lista.add(item);
        } while (c.moveToNext());
      }
    } finally {
      c.close();
    }
  }

  /**
   * Same as atualizarLista, but the where clause can use ? placeholders bound from argumentos.
   * Note that ordem is the first parameter.
   */
  public void atualizarDe (final String ordem, final String where, final String[] argumentos) {
    _lista.clear();
    Cursor c = _db.query(_tabela,
        _campos,
        where,
        argumentos,
        null,
        null,
        ordem);
    try {
      if (c.moveToFirst()) {
        do {
          T item = novoT(c);
          item.popularDeCursor(c);
          _lista.add(item);
        } while (c.moveToNext());
      }
    } finally {
      c.close();
    }
  }

  public long obterQuantidade (final String where, final String[] argumentos) {
    // count(*) without grouping returns one row, so the 0 fallback only covers an empty cursor.
    Cursor c = _db.query(_tabela, new String[] { "count(*)" }, where, argumentos, null, null, null);
    try {
      if (!c.moveToFirst()) {
        return 0;
      }
      return c.getLong(0);
    } finally {
      c.close();
    }
  }

  /**
   * Compares the stored version with the highest Migracoes version. For example, at 10 with
   * highest 14 it runs the statements for 11 to 14 in order, then stores 14. On an exception the
   * error is logged, and the stored version stays as it was.
   */
  protected void IniciarBase () {
    Migracoes migr = new Migracoes();
    Integer maiorVersao = migr.maiorVersao();
    int versao = versao();
    if (versao < maiorVersao) {
      Loger.Info(String.format("Iniciando migração da versão %d para %d", versao, maiorVersao));
      try {
        List<String> script = migr.obterMigracao(versao);
        for (String item : script) {
          _db.execSQL(item);
        }
        atribuirVersao(maiorVersao);
        Loger.Info("Migração concluída.");
      } catch (Exception e) {
        Loger.Erro(String.format("Erro migrando a base de dados da versão %d para %d. " + e.getMessage().toString(), versao, maiorVersao));
      }
    }
  }


  /**
   * True when sqlite_master lists a table with exactly this name.
   */
  protected Boolean tabelaExiste (final String tabela) {
    String comando = "select name from sqlite_master where (type = 'table') and (name = ?)";
    Cursor c = _db.rawQuery(comando, new String[] { String.valueOf(tabela) });
    try {
      return c.moveToFirst();
    } finally {
      c.close();
    }
  }

  protected int versao () {
    // Reads SQLite's user_version, which is 0 for a newly created file, so a new database runs
    // every migration.
    return _db.getVersion();
  }

  protected void atribuirVersao (final int versao) {
    _db.setVersion(versao);
  }

  /**
   * SQL errors are shown in a short toast and logged, and not rethrown to the caller.
   */
  protected void executar (final String comando) {
    try {
      _db.execSQL(comando);
    } catch (SQLException e) {
      Toast.makeText(_contexto, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
      Log.e(NAO_PERTURBE_ME, e.getLocalizedMessage());
    }
  }

  public void fecharDB () {
    if (_db != null) {
      _db.close();
    }
  }
}
