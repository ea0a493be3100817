/*
 * TelefoneDAO bound to the lista_bloqueio table; all behaviour is inherited.
 */
package br.nao.perturbe.me.dao;

import android.content.Context;

public class ListaBloqueioDAO extends TelefoneDAO {
  public ListaBloqueioDAO (final Context contexto) {
    super(contexto, "lista_bloqueio");
  }

}
