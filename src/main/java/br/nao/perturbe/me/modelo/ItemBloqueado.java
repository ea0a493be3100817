/*
 * Plain holder for an id, a name and a number, with a comparison that strips dots and hyphens from
 * the stored number before matching it.
 */
package br.nao.perturbe.me.modelo;

import br.nao.perturbe.me.uteis.Loger;

public class ItemBloqueado {
	private int _id;
	private String _nome;
	private String _numero;
	
	public ItemBloqueado(int id, String nome, String numero) {
		super();
		_id = id;
		_nome = nome;
		_numero = numero;
	}

	/**
	 * Leaves _id at its default of 0.
	 */
	public ItemBloqueado(String nome, String numero) {
		super();
		_nome = nome;
		_numero = numero;
	}

	public String obterNumero() {
		return _numero;
	}
	
	public void atribuirNumero(String _numero) {
		this._numero = _numero;
	}
	
	public String obterNome() {
		return _nome;
	}
	
	public void AtribuirNome(String _nome) {
		this._nome = _nome;
	}
	
	public int obterID() {
		return _id;
	}
	
	public void atribuirID(int _id) {
		this._id = _id;
	}
	
	/**
	 * Only the stored number is normalized and the argument is compared as given, so a stored
	 * "11-2222" matches "112222" but not "11-2222". A null stored number throws a
	 * NullPointerException.
	 */
	public boolean mesmoNumero(String numero){
		String n = obterNumero().replaceAll("[.-]*", "");
		Loger.Info("Comparando " + n + " com " + numero);
		return n.equalsIgnoreCase(numero); 
	}
}
