/*
 * Add form for the safe list: it gives IncluirBase a ListaSeguraDAO and sets the safe-list title
 * once the base layout is in place.
 */
package br.nao.perturbe.me;

import android.content.Context;
import android.os.Bundle;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.ListaSeguraDAO;
import br.nao.perturbe.me.dao.TelefoneDAO;

public class IncluirSegura extends IncluirBase{

	@Override
	protected TelefoneDAO obterDAO(Context contexto) {
		return new ListaSeguraDAO(contexto);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titulo(R.string.lista_segura);
	}	
	
}
