/*
 * Maps each schema version to its SQL statements and builds the upgrade script from a given
 * version. The highest key is the target version. BaseDAO runs the result of obterMigracao and
 * then stores maiorVersao.
 */
package br.nao.perturbe.me.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Migracoes {

  /**
   * Column definition prepended to every created table; its trailing comma requires more columns
   * to follow.
   */
  private static final String PRIMARY_KEY_AUTOINCREMENT = "[id] integer not null primary key autoincrement,";
  private Map<Integer, String[]> _lista;

  public Migracoes () {
    _lista = new HashMap<Integer, String[]>();
    _lista.put(7, versao7);
    _lista.put(11, versao11);
    _lista.put(12, versao12);
    _lista.put(13, versao13);
    _lista.put(14, versao14);
  }

  /**
   * Creates the four base tables; if not exists lets this run over a database that already has
   * them.
   */
  private static final String[] versao7 = {
      "create table if not exists [lista_bloqueio] (" + PRIMARY_KEY_AUTOINCREMENT + "[nome] varchar(50) not null,[numero] varchar(30) not null);",
      "create table if not exists [mensagem] (" + PRIMARY_KEY_AUTOINCREMENT + "[numero] varchar(30) not null,[nome] varchar(50) not null,[mensagem] varchar(255) null,[data] default current_timestamp);",
      "create table if not exists [usuario] (" + PRIMARY_KEY_AUTOINCREMENT + "[nome] varchar(50) not null,[senha] varchar(50) not null,[data] datetime default current_timestamp);",
      "create table if not exists [historico] (" + PRIMARY_KEY_AUTOINCREMENT + "[nome] varchar(50) not null,[data] datetime default current_timestamp,[numero] varchar(30) not null); " };

  private static final String[] versao11 = {
      " alter table [lista_bloqueio] add [tipo] integer not null default 2;",
  };

  private static final String[] versao12 = {
      "create table if not exists [lista_segura] (" + PRIMARY_KEY_AUTOINCREMENT + "[nome] varchar(50) not null,[numero] varchar(30) not null);",
  };

  /**
   * Dropping and recreating lista_segura to add tipo discards any rows it held; it relies on
   * version 12 having created the table.
   */
  private static final String[] versao13 = {
      "drop table [lista_segura];",
      "create table if not exists [lista_segura] (" + PRIMARY_KEY_AUTOINCREMENT + "[nome] varchar(50) not null,[numero] varchar(30) not null,[tipo] integer not null default 3);"
  };

  private static final String[] versao14 = {
      "create table if not exists [autoresposta] (" + PRIMARY_KEY_AUTOINCREMENT + "[mensagem] varchar(160))"
  };

  public List<String> obterMigracao (final int versao) {
    List<String> script = new ArrayList<String>();
    // Versions with no entry are skipped. From 10, the loop visits 11 to 14 and appends their
    // statements in that order. A starting version at or above the highest gives an empty list.
    for (int i = versao + 1 ; i <= maiorVersao() ; i++) {
      if (_lista.containsKey(i)) {
        for (String item : _lista.get(i)) {
          script.add(item);
        }
      }
    }
    return script;
  }

  public Integer maiorVersao () {
    // Starting at 1 means an empty map would report version 1.
    Integer n = 1;
    for (Integer versao : _lista.keySet()) {
      if (n < versao) {
        n = versao;
      }
    }
    return n;
  }

}
