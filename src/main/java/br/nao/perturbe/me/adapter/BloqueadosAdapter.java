/*
 * Shows blocked phone entries as list rows, each with a phone icon and an SMS icon whose enabled
 * or disabled image reflects the entry's type. Tapping an icon flips its image. atualizarTipo then
 * reads both icons back, rebuilds the type from them and saves it through the DAO obtained from
 * the hosting ListaBase. The icon state lives in the views themselves, so the comparisons depend
 * on the four Drawable instances loaded once in the constructor being the ones set on every row.
 */
package br.nao.perturbe.me.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.ListaBase;
import br.nao.perturbe.me.dao.TelefoneDAO;
import br.nao.perturbe.me.interfaces.AoApagar;
import br.nao.perturbe.me.modelo.Telefone;
import br.nao.perturbe.me.uteis.Loger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BloqueadosAdapter extends BaseAdapter implements View.OnClickListener
{
    private List<Telefone> _lista;
    private Context _contexto;
    private Drawable fone_enabled;
	private Drawable fone_disabled;

	/**
	 * Loaded once and shared by all rows. The click handlers and atualizarTipo compare against
	 * these exact instances, so a drawable loaded anew elsewhere would never match.
	 */
	final Drawable sms_disabled;
	final Drawable sms_enabled;

    public BloqueadosAdapter(Context contexto, List<Telefone> lista, AoApagar aoApagar) 
    {
        _contexto = contexto;
        _lista = lista;
        
    	fone_disabled = contexto.getResources().getDrawable(R.drawable.fone_disabled);
    	fone_enabled = contexto.getResources().getDrawable(R.drawable.fone);
    	
    	sms_disabled = contexto.getResources().getDrawable(R.drawable.sms_disabled);
    	sms_enabled = contexto.getResources().getDrawable(R.drawable.sms);
    }

    public int getCount() 
    {
	return _lista.size();
    }

    public Object getItem(int indice) 
    {
	return _lista.get(indice);
    }

    public long getItemId(int id) 
    {
	// The row position doubles as the id.
	return id;
    }

    public View getView(int indice, View v, ViewGroup vg)
    {
		// A recycled row keeps its old texts, icons and listeners, so everything below is set
		// again for the current item.
		if(v == null) 
		{
		    LayoutInflater inf = (LayoutInflater) _contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    v = inf.inflate(R.layout.bloqueados,null);
		}
		
		final Telefone item= _lista.get(indice);
		TextView txtNome = (TextView) v.findViewById(R.id.txtNome);
		txtNome.setText(item.obterNome());
	
		TextView txtNumero = (TextView) v.findViewById(R.id.txtNumero);
		txtNumero.setText(item.obterNumero());
	
    	final ImageView imgFone = (ImageView) v.findViewById(R.id.imgTelefone);
    	final ImageView imgSMS = (ImageView) v.findViewById(R.id.imgSMS);
    	
    	// Reset to disabled first, because a recycled row may still show the previous item's
    	// enabled image.
    	imgFone.setImageDrawable(fone_disabled);
    	
    	Telefone.TipoDeTelefone[] telefone = { Telefone.TipoDeTelefone.Telefone, Telefone.TipoDeTelefone.Ambos };
    	
    	Set<Telefone.TipoDeTelefone> settelefone = new HashSet<Telefone.TipoDeTelefone>(Arrays.asList(telefone));
    	
    	Telefone.TipoDeTelefone[] sms = { Telefone.TipoDeTelefone.SMS, Telefone.TipoDeTelefone.Ambos };
    	
    	Set<Telefone.TipoDeTelefone> setsms = new HashSet<Telefone.TipoDeTelefone>(Arrays.asList(sms));
    	
    	// Telefone and Ambos light the phone icon; SMS and Ambos light the SMS icon.
    	if (settelefone.contains(item.getTipo())) 	
    		imgFone.setImageDrawable(fone_enabled);
    	
    	imgSMS.setImageDrawable(sms_disabled);
    	
    	if (setsms.contains(item.getTipo())) 	
    		imgSMS.setImageDrawable(sms_enabled);
    	
    	imgFone.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View v) 
			{
				// Drawable equality here is object identity, which works only because the image
				// was set from the cached fields.
				if (imgFone.getDrawable().equals(fone_disabled)) 
					imgFone.setImageDrawable(fone_enabled);
				else
					imgFone.setImageDrawable(fone_disabled);
				
				atualizarTipo(item, imgFone, imgSMS);
			}
		});
    	
    	imgSMS.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View v) 
			{
				if (imgSMS.getDrawable().equals(sms_disabled)) 
					imgSMS.setImageDrawable(sms_enabled);
				else
					imgSMS.setImageDrawable(sms_disabled);

				atualizarTipo(item, imgFone, imgSMS);
			}
		});
    		
		return v;
    }

	public void onClick(View arg0) 
	{
	}

	public void atualizarTipo(Telefone item, ImageView imgFone, ImageView imgSMS) 
	{
		// Requires the context to be a ListaBase; any other context fails with a
		// ClassCastException before the DAO is obtained.
		TelefoneDAO dao = ((ListaBase) _contexto).obterDAO(_contexto);
		try
		{
			// Bit sum of the two icons: phone adds 1 and SMS adds 2. Phone only gives 1, SMS only
			// gives 2, both give 3 and neither gives 0, and the result is used as an index into
			// Telefone.tipos.
			int tipo = 0;
			
			if (imgFone.getDrawable().equals(fone_enabled)) tipo++;
			if (imgSMS.getDrawable().equals(sms_enabled))  tipo +=2;
			
			// The item's type changes in memory before saving. If the save throws, the error is
			// shown and the item and its icons get the old type back.
			Telefone.TipoDeTelefone anterior = item.getTipo();
			item.setTipo(Telefone.tipos[tipo]);
			
			try
			{
				dao.atualizarTipo(item);
			}
			catch (Exception e)
			{
				Loger.Erro("Erro atualizando o tipo. " + e.getMessage());
				item.setTipo(anterior);
				// Redraws the rows so the icons show the restored type again.
				notifyDataSetChanged();
				Toast.makeText(_contexto, _contexto.getString(R.string.deu_erro) + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		finally
		{
			// Closes the DAO on every path, including after a failed save.
			dao.fecharDB();
		}
	}
}
