package br.torriren.touchscreenbooster.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Starts the service at boot only if the start-on-boot box was checked when the main screen last
 * stopped. The default is false.
 */
public class StartOnBoot extends BroadcastReceiver  {

	@Override
	public void onReceive(Context context, Intent intent) {
	        
		//Lê as configurações do usuário
        SharedPreferences settings = context.getSharedPreferences(Principal.TAG, Context.MODE_PRIVATE);
		 //Se esta marcado, tem que iniciar o serviço
		if (settings.getBoolean(Principal.START_ON_BOOT, false)) {
			//Inicia o serviço
            Principal.iniciarServico(context);            				
            Toast.makeText(context, "SGS Touchscreen Booster service started.", Toast.LENGTH_SHORT).show();		 
		}		

	}
	
}
