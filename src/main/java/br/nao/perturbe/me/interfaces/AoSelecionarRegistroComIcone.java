/*
 * Single-method callback that receives a View together with a RegistroComIcone record.
 */
package br.nao.perturbe.me.interfaces;

import android.view.View;

import br.nao.perturbe.me.modelo.RegistroComIcone;

public interface AoSelecionarRegistroComIcone {
	void AoSelecionar(View v, RegistroComIcone r);
}
