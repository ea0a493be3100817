/*
 * Manages a phone-number table with columns nome, numero and tipo; the block and safe list DAOs
 * share it through the table name. Reads filter rows by tipo code into the inherited list. Each
 * insert, type change or delete then calls ObservadorDeChamada.atualizarServico with the context.
 */
package br.nao.perturbe.me.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.nao.perturbe.me.modelo.Telefone;
import br.nao.perturbe.me.receivers.ObservadorDeChamada;

import java.util.ArrayList;
import java.util.List;

public class TelefoneDAO extends BaseDAO<Telefone> {

  public TelefoneDAO (final Context contexto, final String tabela) {
    super(contexto, tabela, new String[] { "id", "nome", "numero", "tipo" });
    _lista = new ArrayList<Telefone>();
  }

  private void atualizarServico () {
    ObservadorDeChamada.atualizarServico(_contexto);
  }

  public List<Telefone> obterLista (final Telefone.TipoDeTelefone tipo) {
    // Telefone selects tipo 1 or 3 and SMS selects 2 or 3, so code 3 appears in both; Ambos and
    // any other value return every row. All results are ordered by id.
    switch (tipo) {
      case Telefone: {
        atualizarLista("tipo in (1, 3)", "id");
        break;
      }
      case SMS: {
        atualizarLista("tipo in (2, 3)", "id");
        break;
      }
      case Ambos: {
        atualizarLista("id");
        break;
      }
      default: {
        atualizarLista("id");
      }
    }

    return _lista;
  }

  private void validar (final Telefone item) throws Exception {
    // Name and number must both be non-empty; prefixing with "" keeps equals from being called on
    // a null value.
    Boolean valido = (!("" + item.obterNome()).equals("") && !("" + item.obterNumero()).equals(""));
    if (!valido) {
      throw new Exception("Preencha todos os campos.");
    }

    // Adding a number already in this table is rejected, so incluir stores each number at most
    // once.
    Boolean jaExiste = telefoneJaExiste(item.obterNumero());
    if (jaExiste) {
      throw new Exception(String.format("O número '%s' já está na lista de bloqueio.", item.obterNumero()));
    }
  }

  public void atualizarTipo (final Telefone item) throws Exception {
    ContentValues valores = new ContentValues();
    // The enum ordinal is stored as the tipo code, so the filters in obterLista depend on the
    // order of TipoDeTelefone.
    valores.put("tipo", item.getTipo().ordinal());
    _db.update(_tabela, valores, "id = ?", new String[] { String.valueOf(item.obterID()) });
    atualizarServico();
  }

  public void incluir (final Telefone item) throws Exception {
    validar(item);
    ContentValues valores = new ContentValues();
    valores.put("nome", item.obterNome());
    valores.put("numero", item.obterNumero());
    valores.put("tipo", item.getTipo().ordinal());
    _db.insert(_tabela, null, valores);
    atualizarServico();
  }

  public Boolean telefoneJaExiste (final String telefone) {
    // Exact text match, so the same number written with different formatting counts as new.
    Cursor c = _db.query(_tabela, _campos, "numero = ?", new String[] { telefone }, null, null, null);
    try {
      return c.moveToFirst();
    } finally {
      c.close();
    }
  }

  public void Apagar (final long id) {
    // Any id of zero or less deletes every row in the table.
    if (id > 0) {
      _db.delete(_tabela, "id=?", new String[] { String.valueOf(id) });
    } else {
      _db.delete(_tabela, null, null);
    }
    atualizarServico();
  }

  @Override
  protected Telefone novoT (final Cursor cursor) {
    return new Telefone();
  }
}
