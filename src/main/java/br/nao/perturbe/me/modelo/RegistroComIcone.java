/*
 * Holds a name, number, date string, icon and icon resource id, filled either through its
 * constructor or by popularDeCursor from columns named numero, data, nome, id and iconeID. The
 * Drawable icon is never set from a cursor because ModeloBase skips fields of that type.
 */
package br.nao.perturbe.me.modelo;

import android.graphics.drawable.Drawable;

public class RegistroComIcone extends ModeloBase{
	protected String numero;
	protected String data;
	protected Drawable icone;
	protected String nome;
	protected long id;
	protected int iconeID;

	public int obterIconeID() {
		return iconeID;
	}

	public void atribuirIconeID(int iconeID) {
		this.iconeID = iconeID;
	}

	public RegistroComIcone(String nome, String numero, 
			String data, Drawable icone, int iconeID) {
		super();

		this.data = data;
		this.icone = icone;
		this.numero = numero;
		this.nome = nome;
		this.iconeID = iconeID;
	}
	
	/**
	 * Leaves every field at its default, to be filled later by the setters or by popularDeCursor.
	 */
	public RegistroComIcone(){
	}
	
	public String obterNumero() {
		return numero;
	}
	
	public void atribuirNumero(String _numero) {
		this.numero = _numero;
	}
	
	public String obterData() {
		return data;
	}
	
	public void atribuirData(String _data) {
		this.data = _data;
	}
	
	public Drawable obterIcone() {
		return icone;
	}
	
	public void atribuirIcone(Drawable _icone) {
		this.icone = _icone;
	}
	
	public String obterNome() {
		// Never returns null: a missing name yields the literal "Desconhecido".
		return (nome == null ? "Desconhecido" : nome);
	}
	
	public void atribuirNome(String _nome){
		nome = _nome;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
