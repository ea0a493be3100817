/*
 * Lists stored SMS messages with their text, sender and date, and gives each row a button that
 * opens a QuickAction popup with delete and restore choices. Delete asks for confirmation, removes
 * the message by id through HistoricoSmsDAO and then calls the AoApagar callback passed to the
 * constructor. Restore asks for confirmation and writes the message back through Sms.restaurarSMS.
 * The first restore shows a different text, tracked by a flag in the "NaoPerturbeMe" preferences.
 */
package br.nao.perturbe.me.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.HistoricoSmsDAO;
import br.nao.perturbe.me.interfaces.AoApagar;
import br.nao.perturbe.me.modelo.Mensagem;
import br.nao.perturbe.me.uteis.Sms;

import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class HistoricoSMSAdapter extends BaseAdapter 
{
    private Context _contexto;
    private List<Mensagem> _lista;
    private AoApagar _aoApagar;

    public HistoricoSMSAdapter(Context contexto, List<Mensagem> lista, AoApagar aoApagar) 
    {
        _contexto = contexto;
        _lista = lista;
        _aoApagar = aoApagar;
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
		return id;
    }

    /**
     * Recycled rows get fresh texts and a fresh button listener, so the popup always acts on the
     * message at this position.
     */
    public View getView(int indice, View v, ViewGroup vg)
    {
		if (v == null) 
		{
		    LayoutInflater inflater = (LayoutInflater) _contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    v = inflater.inflate(R.layout.mensagem, null);
		}
	
		final Mensagem mensagem= _lista.get(indice);

		TextView txtMensagem = (TextView) v.findViewById(R.id.txtMensagem);
		final TextView txtRemetente = (TextView) v.findViewById(R.id.txtRemetente);
		final TextView txtDataHora = (TextView) v.findViewById(R.id.txtDataHora);

		final Button btnTouch = (Button) v.findViewById(R.id.btnTouch);
		
		txtMensagem.setText(mensagem.getMensagem());
		// The sender line is the from_f text followed by the name and the number joined by a
		// hyphen; for example, name X and number 123 give from_f then " X-123".
		txtRemetente.setText(String.format(_contexto.getString(R.string.from_f) + " %s-%s",  mensagem.getNome(), mensagem.getNumero()));
		txtDataHora.setText(mensagem.getData());

		btnTouch.setOnClickListener(new View.OnClickListener() 
		{
		    public void onClick(View v) 
		    {
				final Context ctx = v.getContext();
	
				// Built anew on each tap; the item ids given here are what the switch in
				// onItemClick matches on.
				QuickAction action = new QuickAction(ctx);
	
				Resources res = ctx.getResources();
				
				action.addActionItem(new ActionItem(ID_APAGAR, ctx.getString(R.string.apagar), res.getDrawable(R.drawable.trash_big)));
				action.addActionItem(new ActionItem(ID_RESTAURAR, ctx.getString(R.string.restaurar_sms), res.getDrawable(R.drawable.restaurar)));
				action.show(v);
				
				action.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() 
				{
	
					public void onItemClick(QuickAction source, int pos, int actionId)
					{
						// Any other action id is ignored.
						switch(actionId)
						{
						case ID_APAGAR:
							dialogoApagar(mensagem);
							break;
							
						case ID_RESTAURAR:
							dialogoRestaurar(mensagem, ctx);
							break;
						}
					}
	
					private void dialogoApagar(final Mensagem mensagem)
					{
						AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
	
						dlg.setTitle(R.string.confirmacao);
						dlg.setMessage(R.string.deseja_apagar_a_mensagem);
						dlg.setNegativeButton(R.string.nao, null);
						dlg.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								HistoricoSmsDAO dao = new HistoricoSmsDAO(ctx);
								
								try
								{
									// If apagar throws, the callback and the toast are skipped,
									// while the finally block still closes the DAO.
									dao.apagar(mensagem.getId());
									
									// Tells the owner of the list that a message was deleted; the
									// adapter itself does not remove it from _lista.
									_aoApagar.aoApagar();
									
									Toast.makeText(ctx, R.string.mensagem_apagada, Toast.LENGTH_SHORT).show();
								}
								finally
								{
									dao.fecharDB();
								}
							}
						});
						dlg.show();
					}
	
					private void dialogoRestaurar(final Mensagem mensagem, final Context ctx)
					{
						SharedPreferences pref = ctx.getSharedPreferences("NaoPerturbeMe", Context.MODE_PRIVATE);
						String dialogoText;
						
						// The flag defaults to true when missing. The first restore therefore
						// shows confirmar_restaurar_sms, and every later one shows
						// confirmar_restaurar_sms2.
						if (pref.getBoolean(PRIMEIRA_VEZ, true)) 
						{
							dialogoText = ctx.getString(R.string.confirmar_restaurar_sms);
							// The flag is cleared as soon as the dialog is prepared, before the
							// user answers, so declining still uses up the first-time text.
							SharedPreferences.Editor edt = pref.edit();
							edt.putBoolean(PRIMEIRA_VEZ, false);
							edt.commit();
						}
						else
						{
							dialogoText = ctx.getString(R.string.confirmar_restaurar_sms2);							
						}
						
						AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
						dlg.setTitle(R.string.informacao);
						dlg.setMessage(dialogoText);
						dlg.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									// Passes the number, the text and the date as a long, all
									// taken from the stored message.
									Sms.restaurarSMS(ctx, mensagem.getNumero(), mensagem.getMensagem(), mensagem.getDataAsLong());
									
									Toast.makeText(ctx, R.string.mensagem_restaurada, Toast.LENGTH_SHORT).show();
								}
							});
	
						dlg.setNegativeButton(R.string.nao, null);
						dlg.show();
					}
	
				});
		    }
		});
	
		return v;
    }
    
    /**
     * Action ids for the two popup items; the switch only needs them to differ.
     */
    private final static int ID_APAGAR = 1;
    private final static int ID_RESTAURAR = 2;

    /**
     * Preferences key for the first-restore flag.
     */
    private final static String PRIMEIRA_VEZ = "Primeira_vez";
}
