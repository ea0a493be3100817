/*
 * A background service that holds a phone observer obtained from FabricaDePhoneObserver and
 * refreshes the status widget each time its settings are reloaded. Starting, binding and rebinding
 * all run atualizarConfiguracoes, which ends the previous observer before asking the factory for a
 * new one. Other code can trigger a reload through atualizarServico, which binds and then unbinds.
 * onDestroy ends the current observer, and starts return START_STICKY.
 */
package br.nao.perturbe.me.receivers;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import br.nao.perturbe.me.phone.observer.FabricaDePhoneObserver;
import br.nao.perturbe.me.phone.observer.IPhoneObserver;
import br.nao.perturbe.me.uteis.Loger;
import br.nao.perturbe.me.widgets.WidgetStatus;

public class ObservadorDeChamada extends Service {
	private IPhoneObserver observador;
	
	/**
	 * Binds and immediately unbinds with a connection whose callbacks do nothing, so nothing is
	 * read back; any effect comes from the service's own onBind or onRebind, which reload
	 * settings. setPackage limits the NAOPERTURBEME action to this app.
	 */
	public static void atualizarServico(Context contexto){
    	final ServiceConnection mConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }
    	};
    	Loger.Info("*Atualizando o serviço*");
    
    	Intent serviceIntent = new Intent("NAOPERTURBEME").setPackage(contexto.getPackageName());
    	contexto.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
    	contexto.unbindService(mConnection);
    	Loger.Info("*Serviço atualizado*");
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		Loger.Info("Bind...");
		// Returns null, so clients get no binder; binding is used only to trigger the reload.
		atualizarConfiguracoes();
		return null;
	}
	
	@Override
	public void onCreate() {
		try{
			super.onCreate();
			Loger.Info("Criando o serviço...");
		}
		catch(Exception ex){
			Loger.Erro(ex.getLocalizedMessage());
		}
	}	
	@Override
	public void onDestroy() {
		observador.finalizar();
		Loger.Info("Destruindo o serviço...");
		super.onDestroy();
	}	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Loger.Info("Iniciando o serviço...");
		try{
			atualizarConfiguracoes();
		}
		catch(Exception e){
			Loger.Erro("Erro inciando serviço.", e);
		}
		// START_STICKY asks the system to recreate the service after it is killed, which runs the
		// reload again through onStartCommand.
		return START_STICKY;
	}

	/**
	 * Ending the old observer first means a reload replaces the observer rather than adding a
	 * second one. A widget failure is only logged and does not undo the new observer.
	 */
	private void atualizarConfiguracoes() {
		Loger.Info("Atualizando configurações e instanciando o observador...");
		if(this.observador!=null)
			this.observador.finalizar();
			
		this.observador = FabricaDePhoneObserver.obterPhoneObserver(this);
		try{
		    WidgetStatus.atualizarWidget(this, AppWidgetManager.getInstance(this));
		}
		catch(Exception ex){
			Loger.Erro("Erro atualizando widget de status.", ex);
		}
	}
	
	@Override
	public void onRebind(Intent intent) {
		Loger.Info("Rebind...");
		atualizarConfiguracoes();
		super.onRebind(intent);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Loger.Info("Unbind...");
		// Returning true makes the system call onRebind instead of onBind when clients bind again,
		// so later binds still reload settings.
		return true;
	}
}
