package br.torriren.touchscreenbooster.com;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Helpers over ActivityManager's list of running services, matched by full class name.
 */
public class ServiceTools {

    /**
     * Verifica se o serviço já está rodando
     * 
     * @param contexto O contexto do aplicativo
     * @param classname A classe que será verificado o serviço
     * @return Boolean
     */
    public static boolean isServiceRunning(Context contexto, String classname) {
    	boolean isRunning = false;                 
        ActivityManager serviceManager = (ActivityManager) contexto.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. An empty list yields false.
        List<ActivityManager.RunningServiceInfo> services = serviceManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < services.size(); i++) {                        
        	String servicename = services.get(i).service.getClassName();
            if (servicename.equals(classname)) {
                isRunning = true;
                break;
            }
        }                        
    	return isRunning;
    }

    /**
     * Lista todos os serviços rodando
     * @param contexto
     * @return
     */
    public static List<ActivityManager.RunningServiceInfo> listaDeServicos (Context contexto) {
        ActivityManager serviceManager = (ActivityManager) contexto.getSystemService(Context.ACTIVITY_SERVICE);
        return serviceManager.getRunningServices(Integer.MAX_VALUE);
    }        

    /**
     * Para os processos em segundo plano se o serviço estiver rodando
     * 
     * @param contexto
     * @param classeName
     */
    public static void killService(Context contexto, String classeName) {
          
        ActivityManager serviceManager = (ActivityManager) contexto.getSystemService(Context.ACTIVITY_SERVICE);
        
        //Para um serviço específico
        List<ActivityManager.RunningServiceInfo> services = serviceManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < services.size(); i++) {                        
        	String servicename = services.get(i).service.getClassName();
            if (servicename.equals(classeName)) {
            	// Reached only when a running service with that class name was found, and at most
            	// once because of the break.
            	serviceManager.killBackgroundProcesses(services.get(i).service.getPackageName());
            	break;
            }
        }                        
    }
	
}
