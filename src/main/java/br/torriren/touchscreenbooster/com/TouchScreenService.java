package br.torriren.touchscreenbooster.com;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reapplies the saved slider values on a fixed timer. It returns no binder, so it is only started
 * and stopped.
 */
public class TouchScreenService extends Service  {
	
	public static final String CATEGORIA = "touchscreenservice";
	private Timer timer;
	
	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {

		//Lê as configurações do usuário
        SharedPreferences settings = getSharedPreferences(Principal.TAG, MODE_WORLD_READABLE);
        
		//Configura o intervalo com que as configurações serão aplicadas, o padrão é 5 min
		int intervalo = settings.getInt("Interval", 5);
        
		//Configura o timer.
		timer.scheduleAtFixedRate(new TimerTask() {
			// Preferences are reread on every tick, so slider values saved by Principal apply at
			// the next tick without a restart.
			@Override
			public void run() {
				//Configura as preferencias do usuário
		        SharedPreferences settings = getSharedPreferences(Principal.TAG, MODE_WORLD_READABLE);		              		        
		        //Obtem a classe de controle de touch
		        TouchScreen touch = new TouchScreen();
				
	        	// Uses the same base + offset as Principal.aplicar. Missing keys fall back to the
	        	// defaults, e.g. 7040 - 7000 - 10 + 7000 + 10 = 7040.
	        	touch.executar(settings.getInt(Principal.CSensibilidade, Principal.Sensibilidade - 7000 - 10) + 7000 + 10);
	        	touch.executar(settings.getInt(Principal.CDuracao, Principal.Duracao - 8000) + 8000);
	        	touch.executar(settings.getInt(Principal.CMovimento, Principal.Movimento - 11000) + 11000);
	        	touch.executar(settings.getInt(Principal.CFiltroMovimento, Principal.FiltroMovimento - 13000 - 5) + 13000 + 5);
	        	touch.executar(settings.getInt(Principal.CPontos, Principal.Pontos - 14000 - 1) + 14000 + 1);
			
				
			}
		//Dispara imediatamente e depois a cada intervalo
		}, 0, intervalo * 60 * 1000);
		
		// The task above runs at once (delay 0) and then every intervalo minutes; 5 gives 5 * 60 *
		// 1000 = 300000 ms. The interval is read only in onStart, so a new value needs a restart.
		super.onStart(intent,startId);
		
	}
	
	@Override
	public void onDestroy() {
		// Cancelling the timer stops all scheduled writes once the service is destroyed.
		timer.cancel();
		super.onDestroy();
	}
	
}
