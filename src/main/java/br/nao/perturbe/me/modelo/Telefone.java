/*
 * Phone-number entry with an id, a name, a number and a type stored as an int index into tipos.
 * mesmoNumero tries progressively looser matches: first PhoneNumberUtils.compare, then exact text,
 * then adjustments for the local area code, and finally a wildcard pattern in which * matches any
 * run of digits and # matches exactly one digit.
 */
package br.nao.perturbe.me.modelo;

import android.telephony.PhoneNumberUtils;

import br.nao.perturbe.me.uteis.Loger;

public class Telefone extends ModeloBase {

	public enum TipoDeTelefone {
		Nenhum, Telefone, SMS, Ambos
	}

	protected long id;
	protected String numero;
	protected String nome;
	protected int tipo;
	/**
	 * The order follows the enum ordinals, so tipo indexes it directly (0 Nenhum, 1 Telefone, 2
	 * SMS, 3 Ambos). Any value outside 0..3 makes getTipo throw.
	 */
	public static final TipoDeTelefone[] tipos = {TipoDeTelefone.Nenhum, TipoDeTelefone.Telefone, TipoDeTelefone.SMS, TipoDeTelefone.Ambos};

	public Telefone(long _id, String _nome, String _numero){
		id = _id;
		nome = _nome;
		numero = _numero;
	}

	public Telefone(String _nome, String _numero) {
		// Defaults to 3 (Ambos). The other constructors leave tipo at 0 (Nenhum) unless a value is
		// passed in.
		tipo = 3;
		nome = _nome;
		numero = _numero;
	}
	
	public TipoDeTelefone getTipo() {
		return tipos[tipo];
	}

	public void setTipo(TipoDeTelefone tipo) {
		this.tipo = tipo.ordinal();
	}
	
	public Telefone(String _nome, String _numero, int _tipo) {
		nome = _nome;
		numero = _numero;
		tipo = _tipo;
	}
	
	public Telefone(){
	}
	
	public String obterNumero() {
		return numero;
	}
	
	public void atribuirNumero(String _numero) {
		this.numero = _numero;
	}
	
	public String obterNome() {
		return nome;
	}
	
	public void AtribuirNome(String _nome) {
		this.nome = _nome;
	}
	
	public long obterID() {
		return id;
	}
	
	public void atribuirID(long _id) {
		this.id = _id;
	}
	
	/**
	 * Dots and hyphens are stripped only from the stored number; the incoming numero is used
	 * exactly as received.
	 */
	public boolean mesmoNumero(String numero, String codigoDDD, int numDigitos) {
		String n = obterNumero().replaceAll("[.-]*", "");

		Loger.Info("Comparando usando PhoneNumberUtils.compare(" + n + "," + numero + ")");
		boolean achou = PhoneNumberUtils.compare(n, numero);
		
		if (!achou) {
			Loger.Info("Comparando " + n + " com " + numero);
			achou = n.equalsIgnoreCase(numero);
			if (!achou) {
				// Applies only when the stored number is shorter. Example: with numDigitos 8,
				// numero "1133334444" and n "33334444", semDDD is "33334444" and n has 8 digits,
				// so the result is true. Otherwise the code tries codigoDDD + n, such as
				// "1133334444", and then "0" + that, such as "01133334444".
				if (n.length() < numero.length()) {
					if (numero.length() > numDigitos) {
						String semDDD = numero.substring(numero.length() - numDigitos, numero.length());
						Loger.Info("Comparando " + n + " com " + semDDD);
						if (n.length() == numDigitos &&
								 n.equalsIgnoreCase(semDDD))
							return true;
					}
	
					String comDDD = codigoDDD + n;
					Loger.Info("Comparando " + comDDD + " com " + numero);
					if (comDDD.equalsIgnoreCase(numero))
						return true;
					
					comDDD =  "0" + comDDD;
					Loger.Info("Comparando " + comDDD + " com " + numero);
					if (comDDD.equalsIgnoreCase(numero))
						return true;
				}
				// A stored pattern that contains both * and # is rejected outright instead of
				// being tried.
				if (n.contains("*") && n.contains("#"))
					return false;
				
				// Turns n into a regex that must match the whole number; for example, "3333*"
				// becomes "3333[\d]*" and matches "33331234". Other metacharacters in n are kept
				// as they are, and a malformed pattern is logged and counts as no match.
				String regex = n.replace("*", "[\\d]*").replace("#", "[\\d]{1}"); 
				
				try{
					Loger.Info("Verificando com regex: " + regex);
					return numero.matches(regex);
				}catch (Exception e) {
					Loger.Erro("Erro verificando com regex: " + regex, e);
					return false;
				}
			}
		}

		return achou;
	}
}
