package br.nao.perturbe.me.modelo;

import br.nao.perturbe.me.uteis.DataUteis;

/**
 * Blocked SMS of table mensagem. Field names must match the column names, because
 * popularDeCursor fills them by name.
 */
public class Mensagem extends ModeloBase {
	protected long id;
	protected String numero;
	protected String nome;
	protected String mensagem;
	protected String data;

	public long getId() {
		return id;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getData() {
		return data;
	}

	public long getDataAsLong() {
		return DataUteis.obterDataAsLong(data);
	}
}
