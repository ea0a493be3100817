/*
 * Feeds a spinner with the auto-reply templates, read once from AutoReplyDAO when the adapter is
 * built. Each row is a recycled template_item view showing the template's toString text. The list
 * never changes afterwards, so a fresh adapter is needed to show new or deleted templates.
 */
package br.nao.perturbe.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.AutoReplyDAO;
import br.nao.perturbe.me.modelo.AutoResposta;

import java.util.List;

/**
 * Spinner adapter over the auto-reply templates, read once when it is built.
 */
public class TemplateMessagesAdapter extends BaseAdapter
{
    private Context _contexto;
    private List<AutoResposta> _lista;

    public TemplateMessagesAdapter(Context contexto)
    {
        _contexto = contexto;
        AutoReplyDAO dao = new AutoReplyDAO(contexto);
        try {
            // The finally block closes the database even when obterLista throws, so the DAO's
            // connection never outlives the constructor.
            _lista = dao.obterLista("id");
        } finally {
            dao.fecharDB();
        }
    }

    public int getCount()
    {
	return _lista.size();
    }

    /**
     * A position that holds no template, as when nothing is selected, gives null.
     */
    public Object getItem(int indice)
    {
	return (indice >= 0 && indice < _lista.size()) ? _lista.get(indice) : null;
    }

    public long getItemId(int indice)
    {
	// The id is the position itself, not the stored row id.
	return indice;
    }

    public View getView(int indice, View v, ViewGroup vg)
    {
	if (v == null)
	{
	    LayoutInflater inflater = (LayoutInflater) _contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The cast below needs the root of template_item to be a TextView.
	    v = inflater.inflate(R.layout.template_item, vg, false);
	}
	((TextView) v).setText(_lista.get(indice).toString());
	return v;
    }
}
