package br.nao.perturbe.me;

import android.content.Context;
import android.content.SharedPreferences;

import br.nao.perturbe.me.dao.ListaBloqueioDAO;
import br.nao.perturbe.me.dao.ListaSeguraDAO;
import br.nao.perturbe.me.modelo.Telefone;
import br.nao.perturbe.me.uteis.Loger;

import java.util.List;

/**
 * Checks a number against the blocked and safe lists for one phone type. The lists, DDD and digit
 * count are snapshots that change only when atualizar runs again.
 */
public class VerificadorDeNumero {
	private String _ddd;
	private Integer _qtdDigitos;
	private List<Telefone> _listaNegra;
	private List<Telefone> _listaSegura;
	private ListaBloqueioDAO _listaBloqueioDAO;
	private ListaSeguraDAO _listaSeguraDAO;
	private Context _contexto;

	public VerificadorDeNumero(Context contexto, Telefone.TipoDeTelefone tipo)
	{
		_listaBloqueioDAO = new ListaBloqueioDAO(contexto);
		_listaSeguraDAO = new ListaSeguraDAO(contexto);
		_contexto = contexto;
		// Loads the lists and settings right away, so the size and lookup methods can be used as
		// soon as the object exists.
		atualizar(tipo);
	}
	
	/**
	 * Quantidade de Telefones na lista.
	 * @return
	 */
	
	public int tamanhoListaNegra() 
	{
		return _listaNegra.size();
	}

	public int tamanhoListaSegura() 
	{
		return _listaSegura.size();
	}
	
	/**
	 * Método que fecha a conexão com o banco de dados.
	 */
	
	public void finalizar()
	{
		_listaBloqueioDAO.fecharDB();
		_listaSeguraDAO.fecharDB();
	}
	
	/**
	 * Método responsável por verificar se o número do telefone está contido na listaa
	 * @param numero
	 * @param lista
	 * @return
	 */
	
	private Telefone estaNaLista(String numero, List<Telefone> lista) 
	{
		Telefone achou = null;

		// A null number gives null without scanning, the same result as no match.
		if (numero != null)
		{
			Loger.Info("Procurando numero " + numero);
			
			for(int i = 0; i < lista.size(); i++)
			{
				Telefone item = lista.get(i);

				Loger.Info("Lista: " + item.obterNumero());

				// Whether two numbers match depends on the DDD and digit count read in atualizar,
				// not only on the raw strings.
				if (item.mesmoNumero(numero, _ddd, _qtdDigitos))
				{
					// The result keeps the name from the list entry but the number as received,
					// not the stored one.
					achou = new Telefone(item.obterNome(), numero);
					break;
				}
			}
			
			if (achou == null) Loger.Info("Não achou");
			else Loger.Info("Achou");
			
			return achou;
		}

		return null;
	}

	/**
	 * Método que verifica se o número está bloqueado.
	 * @param numero
	 * @return
	 */
	
	public Telefone estaBloqueado(String numero) 
	{
		Loger.Info("Verificando se esta na lista negra... " + numero);
		return estaNaLista(numero, _listaNegra);
	}
	
	/**
	 * Método que verifica se o número é seguro.
	 * @param numero
	 * @return
	 */
	
	public Telefone estaSeguro(String numero) 
	{
		Loger.Info("Verificando se esta na lista segura... " + numero);
		return estaNaLista(numero, _listaSegura);
	}
	
	public void atualizar(Telefone.TipoDeTelefone tipo) 
	{
		_listaNegra = _listaBloqueioDAO.obterLista(tipo);
		_listaSegura = _listaSeguraDAO.obterLista(tipo);
		SharedPreferences pref = _contexto.getSharedPreferences("NaoPerturbeMe", Context.MODE_PRIVATE);
		// The default "8" applies only when the key is absent. A stored value that is not numeric
		// makes Integer.valueOf throw NumberFormatException.
		_qtdDigitos = Integer.valueOf(pref.getString("Digitos", "8"));
		_ddd = pref.getString("cod_ddd", "11");
	}
}
