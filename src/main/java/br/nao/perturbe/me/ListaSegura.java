/*
 * Screen for the safe list: it fills in the hooks of ListaBase with a ListaSeguraDAO for storage,
 * the texts and icons for the all and none actions, and IncluirSegura as the screen that adds an
 * entry.
 */
package br.nao.perturbe.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.ListaSeguraDAO;
import br.nao.perturbe.me.dao.TelefoneDAO;

public class ListaSegura extends ListaBase {

	@Override
	public TelefoneDAO obterDAO(final Context contexto) {
		return new ListaSeguraDAO(contexto);
	}

	/**
	 * The block action is labelled with the liberar_tudo string, and the unblock action below with
	 * liberar_nada, so on this list the wording runs opposite to the method names.
	 */
	@Override
	protected String obterTextoBloquear() {
		return getString(R.string.liberar_tudo);
	}

	@Override
	protected String obterTextoDesbloquear() {
		return getString(R.string.liberar_nada);
	}

	@Override
	protected void iniciarActivityIncluir() {
		startActivityForResult(new Intent(this, IncluirSegura.class), 0);
	}

	@Override
	protected Drawable obterIconeAmbos() {
		return getResources().getDrawable(R.drawable.permitir_nada);
	}

	@Override
	protected Drawable obterIconeNenhum() {
		return getResources().getDrawable(R.drawable.permitir_tudo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		titulo(R.string.lista_segura);
	}

}
