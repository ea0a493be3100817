/*
 * Reads the running services from ActivityManager to test whether one with a given class name is
 * running, to list them, or to kill the background processes of its package. On recent Android
 * versions getRunningServices returns only the caller's own services.
 */
package br.nao.perturbe.me.uteis;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceTools {
	
	public static boolean isServiceRunning(Context context, String className) 
	{
	    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
	    for (int i = 0; i < services.size(); i++)
	    {
	        String servicename = services.get(i).service.getClassName();
	        // The full class name must match exactly.
	        if(servicename.equals(className)) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public static List<ActivityManager.RunningServiceInfo> listaDeServicos(Context context){
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
	    return services;
	}
	
	
	
	public static void killService(Context context,String className){
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
	    for (int i = 0; i < services.size(); i++)
	    {
	        String servicename = services.get(i).service.getClassName();
	        if(servicename.equals(className)) {
	            // killBackgroundProcesses acts on the whole package of the first match, not on one
	            // service, and needs the KILL_BACKGROUND_PROCESSES permission.
	            activityManager.killBackgroundProcesses(services.get(i).service.getPackageName());
	            break;
	        }
	    }
	}
}
