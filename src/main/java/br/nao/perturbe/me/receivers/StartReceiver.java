/*
 * Starts the service for the NAOPERTURBEME action in this app's package and shows a short toast,
 * only when the "ativado" preference is true; a missing preference defaults to false and leaves
 * the service stopped.
 */
package br.nao.perturbe.me.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import br.nao.perturbe.me.base.R;

public class StartReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
	    SharedPreferences pref = context.getSharedPreferences("NaoPerturbeMe", Context.MODE_PRIVATE);
	    boolean iniciar = pref.getBoolean("ativado",false);
		if(iniciar){
		    Intent i = new  Intent("NAOPERTURBEME").setPackage(context.getPackageName());
			context.startService(i);
			Toast.makeText(context, R.string.iniciando_nao_perturbe_me, Toast.LENGTH_SHORT).show();
		}
 	}
}
