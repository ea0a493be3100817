package br.nao.perturbe.me.modelo;

/**
 * Auto-reply template of table autoresposta, filled by popularDeCursor.
 */
public class AutoResposta extends ModeloBase {
	protected long id;
	protected String mensagem;

	public long getId() {
		return id;
	}

	/**
	 * The spinner shows this text, and AutoReply puts it into the message box.
	 */
	@Override
	public String toString() {
		return mensagem;
	}
}
