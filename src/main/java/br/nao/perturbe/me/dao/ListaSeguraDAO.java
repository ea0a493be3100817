/*
 * TelefoneDAO bound to the lista_segura table; all behaviour is inherited.
 */
package br.nao.perturbe.me.dao;

import android.content.Context;

public class ListaSeguraDAO extends TelefoneDAO {

  public ListaSeguraDAO (final Context contexto) {
    super(contexto, "lista_segura");
  }

}
