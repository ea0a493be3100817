/*
 * Blocked-numbers list: it gives ListaBase a ListaBloqueioDAO, opens IncluirNegra for additions,
 * and supplies the block and unblock icons for the per-row toggle. The add request uses code 0,
 * and ListaBase reloads on any RESULT_OK regardless of the code.
 */
package br.nao.perturbe.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.ListaBloqueioDAO;
import br.nao.perturbe.me.dao.TelefoneDAO;

public class ListaNegra extends ListaBase {

	@Override
	public TelefoneDAO obterDAO(Context contexto) {		
		return new ListaBloqueioDAO(contexto);
	}
	
	@Override
	protected void iniciarActivityIncluir() {
		startActivityForResult(new Intent(this, IncluirNegra.class), 0);		
	}
	
	@Override
	protected Drawable obterIconeAmbos() { 
		return getResources().getDrawable(R.drawable.unblock_all);
	}
	@Override
	protected Drawable obterIconeNenhum() {
		return getResources().getDrawable(R.drawable.block_all);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The title is set after super.onCreate, so an empty list may already have started
		// IncluirNegra by this point.
		titulo(R.string.bloqueados);
	}
}
