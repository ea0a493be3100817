/*
 * Shows call-log entries as rows with a name, number, date and an icon supplied by each
 * RegistroComIcone. One click listener per row is attached to every child view and to the row
 * itself. A tap anywhere on the row therefore hands the tapped view and that row's item to the
 * AoSelecionarRegistroComIcone callback.
 */
package br.nao.perturbe.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.interfaces.AoSelecionarRegistroComIcone;
import br.nao.perturbe.me.modelo.RegistroComIcone;

import java.util.List;

public class RegistroComIconeAdapter extends BaseAdapter
{
    private List<RegistroComIcone> _lista;
    private Context _contexto;
    private AoSelecionarRegistroComIcone _aoSelecionar;

    public RegistroComIconeAdapter(Context contexto, List<RegistroComIcone> lista, AoSelecionarRegistroComIcone AoSelecionar) 
    {
        _contexto = contexto;
        _lista = lista;
        _aoSelecionar = AoSelecionar; 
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
		// The position is used as the id.
		return id;
    }

    public View getView(int indice, View v, ViewGroup vg)
    {
		// Recycled rows are refilled and get a new listener, so a tap reports the item now at this
		// position.
		if(v == null) 
		{
		    LayoutInflater inflater = (LayoutInflater) _contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		    v = inflater.inflate(R.layout.logdechamadas, null);
		}
	
		final RegistroComIcone item = _lista.get(indice);
		TextView txtNome = (TextView) v.findViewById(R.id.txtNome);
		TextView txtNumero = (TextView) v.findViewById(R.id.txtNumero);
		TextView txtData = (TextView) v.findViewById(R.id.txtData);
		final ImageView imgIcone = (ImageView) v.findViewById(R.id.imgIcone);
		
		txtNome.setText(item.obterNome());
		txtNumero.setText(item.obterNumero());
		txtData.setText(item.obterData());
		
		imgIcone.setImageDrawable(item.obterIcone());
		
		View.OnClickListener onClickListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				_aoSelecionar.AoSelecionar(v, item);				
			}
		};
	
		// Each child gets the listener as well, so a tap on a text or the icon reaches the
		// callback with that child, not the row, as the view.
		txtNome.setOnClickListener(onClickListener);
		txtNumero.setOnClickListener(onClickListener);
		txtData.setOnClickListener(onClickListener);
		imgIcone.setOnClickListener(onClickListener);
		
		v.setOnClickListener(onClickListener);
	
		return v;
    }
}
