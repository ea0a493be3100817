/*
 * Add form for the blocked list: it gives IncluirBase a ListaBloqueioDAO and sets the blocked-list
 * title once the base layout is in place.
 */
package br.nao.perturbe.me;

import android.content.Context;
import android.os.Bundle;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.ListaBloqueioDAO;
import br.nao.perturbe.me.dao.TelefoneDAO;

public class IncluirNegra extends IncluirBase {

	@Override
	protected TelefoneDAO obterDAO(Context contexto) {
		return new ListaBloqueioDAO(contexto);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titulo(R.string.bloqueados);
	}
}
