/*
 * Lets the user tune five touchscreen settings with sliders, pick preset profiles, apply them, and
 * start or stop a background service that reapplies the saved values. Each slider holds an offset.
 * Applying adds a per-setting base to each offset and passes the sum to TouchScreen.executar; the
 * service uses the same arithmetic on the saved preferences. An apply with restore starts a 10
 * second Timer and a keep/discard dialog, and the timer's Restore task posts mUpdateTimeTask back
 * to mHandler to reset the sliders to the defaults. Slider offsets, profile position and the boot
 * flag are saved to the "SGSTouchscreen" preferences in onStop and read back in onCreate.
 */
package br.torriren.touchscreenbooster.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class Principal extends Activity  {

	//Chaves das preferências
	public static String CSensibilidade     = "Sensibilidade";	
	/**
	 * These preference keys are shared with TouchScreenService and StartOnBoot, so renaming one
	 * here changes what they read.
	 */
	public static String CDuracao           = "Duracao";
	public static String CMovimento         = "Movimento";
	public static String CFiltroMovimento   = "FiltroMovimento";
	public static String CPontos            = "Pontos";	
	public static String TAG                = "SGSTouchscreen";
	public static String START_ON_BOOT      = "StartOnBoot";

	//Posições padrões do aparelho
	public static int Sensibilidade   		= 7040;
	/**
	 * Each default is stored as a full applied value; subtracting the matching base and fixed
	 * offset turns it into a slider position, so Duracao 8002 becomes progress 2.
	 */
	public static int Duracao         		= 8002;
	public static int Movimento       		= 11003;
	public static int FiltroMovimento 		= 13046;
	public static int Pontos           		= 14005;
	
	//Variaveis globais
	private AlertDialog alerta; //Dialogo de alerta		
	/**
	 * Holds the pending restore countdown so a later apply or onDestroy can cancel it.
	 */
	private Timer contador;     //Contador de 10 segundos

	//Handler e runnable para rodar o restore
	private Handler mHandler = new Handler();
	
	//A classe que modifica os valores
	private TouchScreen touch = new TouchScreen();
	
	//Barras de posições
	private SeekBar seekSensitivity;
	private	SeekBar seekDuration;
	private SeekBar seekMotion;
	private SeekBar seekFilter;
	private SeekBar seekPoints;

	//Textos
	private TextView txtSensitivity;
	private	TextView txtDuration;
	private TextView txtMotion;
	private TextView txtFilter;
	private TextView txtPoints;

	private Spinner cbxPerfis;
	private CheckBox chkBoot;
	
	//Roda o restore 
	private Runnable mUpdateTimeTask = new Runnable() {
	    // Runs on the UI thread when the countdown expires without an answer.
	    public void run() {
	    	// Closes the keep/discard dialog that is still showing, then puts the sliders back to
	    	// the defaults and applies them without starting another countdown.
	    	if (alerta != null) alerta.cancel();
	        definirPosicoesPadroes();
	        aplicar(false);	         
	    }
	};

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The shortcut path toggles the service and finishes before any layout is set, so the view
        // fields stay null in that case.
        Intent intent = getIntent();
        String action = intent.getAction();

        //Aberto pelo atalho: liga/desliga o serviço
        if (CreateShortcut.ACTION.equals(action)) {
            //Para o serviço se ele já estiver rodando, senão inicia
            iniciarOuPararServico();                        
            // Calling finish() inside onCreate sends the activity straight to onDestroy without
            // onStart or onStop, so salvarConfiguracoes never runs against the unset views.
            finish();
        } else {            
        	setContentView(R.layout.main);

        	// Views must be looked up before iniciarSeeksBars attaches listeners that write to the
        	// text fields.
        	obterSeekBars();        			        	        		        	    
        	obterTextos();
        	
        	chkBoot = (CheckBox) findViewById(R.id.chkBoot);
        	        	        	        
        	obterPerfis();        	
        	obterBotoes();

        	// Listeners go on before iniciarConfiguracoes sets the saved progress, so each label
        	// is filled in by onProgressChanged when its value is restored.
        	iniciarSeeksBars();
        	iniciarConfiguracoes();
		}        
	}

	/**
	 * Para ou inicia o serviço
	 */
	private void iniciarOuPararServico() {
		//Se o serviço estiver rodando, para ele
		if (ServiceTools.isServiceRunning(this, TouchScreenService.class.getName())) {
        	// Uses the running-service check so the same shortcut works as an on/off switch.
        	pararServico(this);
        	Toast.makeText(this, "The service was now stoped.", Toast.LENGTH_SHORT).show();        	
        } else {
        	iniciarServico(this);
        	Toast.makeText(this, "The service was started.", Toast.LENGTH_SHORT).show();        	
        }
	}
	
	/**
	 * Static so StartOnBoot can start the service with the receiver's context; the intent is
	 * limited to this app's package by setPackage.
	 */
	public static void iniciarServico(Context contexto) {
		//Inicia o serviço que irá manter a configuração
        Intent service = new Intent("INICIAR_SERVICO").setPackage(contexto.getPackageName());
        contexto.startService(service);		
	}
	
	/**
	 * Builds the same action and package as iniciarServico so stopService matches the service that
	 * was started.
	 */
	public static void pararServico(Context contexto) {
		//Para o serviço se ele já estiver rodando
		Intent service = new Intent("INICIAR_SERVICO").setPackage(contexto.getPackageName());
		contexto.stopService(service);        
	}
	
	private void obterBotoes() {

		Button btnaplicar = (Button) findViewById(R.id.btnsave);	        
        btnaplicar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The save button applies with the 10 second confirm-or-restore countdown.
				aplicar(true);			
			}
		});
        
		Button btnDefaults = (Button) findViewById(R.id.btnDefaults);	        
        btnDefaults.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Resetting to defaults applies immediately with no countdown, since there is
				// nothing to restore to.
				definirPosicoesPadroes();
		        aplicar(false);		    			
			}
		});

	    Button btnDoar = (Button) findViewById(R.id.btnDoar);	        
	    btnDoar.setOnClickListener(new View.OnClickListener() {			
	    	@Override
	    	public void onClick(View v) {
	    		doar();
	    	}
	    });
	}
	
	private void obterPerfis() {
		// Spinner entries come from R.array.perfils; their order must match the positions handled
		// in the switch below.
		cbxPerfis = (Spinner) findViewById(R.id.cbxPerfis);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.perfils, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbxPerfis.setAdapter(adapter);
		
		//Define o listener
		cbxPerfis.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
								
				// The item listener is installed only on the first touch, so the programmatic
				// setSelection in iniciarConfiguracoes cannot fire a profile and overwrite the
				// slider values restored from preferences.
				cbxPerfis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
					
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						// A profile only moves the sliders; nothing is sent to the screen until
						// the user applies.
						switch (pos) {
						case 0:
							definirMoreSlow();	
							break;						
						case 1:						
							definirPosicoesPadroes();							
							break;
						case 2:
							definirOtimizado();
							break;
						case 3:
							definirSuperOtimizado();
							break;
						default:
							definirPosicoesPadroes();
							break;
						}												
					}
				});						
				// Removes this touch listener after the first touch so the item listener is not
				// recreated on each touch.
				cbxPerfis.setOnTouchListener(null);					
				// Returning false lets the spinner handle the touch normally and open its
				// dropdown.
				return false;
			}
		});
					
	}
	
	private void obterTextos() {
		txtSensitivity = (TextView) findViewById(R.id.txtSensitivity);
		txtDuration = (TextView) findViewById(R.id.txtDuration);
		txtMotion = (TextView) findViewById(R.id.txtMotion);
		txtFilter = (TextView) findViewById(R.id.txtFilter);
		txtPoints = (TextView) findViewById(R.id.txtPoints);
	}
	
	private void obterSeekBars() {
		seekSensitivity = (SeekBar) findViewById(R.id.sensitivity);
	    seekDuration = (SeekBar) findViewById(R.id.duration);
	    seekMotion = (SeekBar) findViewById(R.id.motion);
    	seekFilter = (SeekBar) findViewById(R.id.filter);
    	seekPoints = (SeekBar) findViewById(R.id.points);	        	        	
	}
	
    /* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		//Salva as configurações
        salvarConfiguracoes();
		// Saving happens on every stop, so the service and the next launch see the slider
		// positions that were left on screen even if they were never applied.
		super.onStop();		
	}

	@Override
	protected void onDestroy() {
		//Cancela a contagem em andamento e fecha o seu diálogo
		if (contador != null) contador.cancel();
		// Removes a restore that the timer has already posted but that has not run yet, so it
		// cannot act on a destroyed activity.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (alerta != null) alerta.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Testa se o serviço está rodando e mostra ou não o menu de iniciar e parar o serviço
	 * 
	 * @param menu
	 */
	private void atualizarMenuDeServico (Menu menu){
		if (menu != null) {
			//Esconde o botão iniciar ou o botão parar 
			MenuItem start = menu.findItem(R.id.mnuStart);											
			// The start item is visible only when the service is not running.
			start.setVisible(!ServiceTools.isServiceRunning(this, TouchScreenService.class.getName()));															
			MenuItem stop = menu.findItem(R.id.mnuStop);
			// The stop item is always the opposite of start, so exactly one of the two is shown.
			stop.setVisible(!start.isVisible());
			super.onStart();
        }
	}
	
	/**
	 * Modifica os textos quando os slides são atualizados
	 */
	private void iniciarSeeksBars() {
		
		seekSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {				
				// The label shows progress plus 10, the same fixed offset aplicar adds on top of
				// the 7000 base; the default progress 30 is shown as 40.
				txtSensitivity.setText(String.format(getString(R.string.strSensitivity), progress + 10));
			}
		});
		
		seekDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {				
				// Duration and motion have no fixed offset, so the label shows the raw progress.
				txtDuration.setText(String.format(getString(R.string.strDuration), progress));
			}
		});
		
		seekMotion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {				
				txtMotion.setText(String.format(getString(R.string.strMotion), progress));
			}
		});
		
		seekFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {				
				// Filter labels add 5: the default FiltroMovimento 13046 gives progress 41, shown
				// as 46.
				txtFilter.setText(String.format(getString(R.string.strFilter), progress+5));
			}
		});
		
		seekPoints.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {				
				// Points add 1, so progress 0 is shown as 1 and the default progress 4 as 5.
				txtPoints.setText(String.format(getString(R.string.strPoints), progress + 1));
			}			
		});
	}
	
	/**
	 * Recupera os valores salvos
	 */
	private void iniciarConfiguracoes() {		
        //Lê as configurações do usuário
        SharedPreferences settings = getSharedPreferences(TAG, Context.MODE_PRIVATE);

        // Profile position defaults to 1, the defaults profile, when nothing has been saved yet.
        cbxPerfis.setSelection(settings.getInt("Perfil",1));
        // When nothing has been saved, each default is computed with the same subtraction as
        // definirPosicoesPadroes, so a first launch shows the default positions.
        seekSensitivity.setProgress(settings.getInt(CSensibilidade, Sensibilidade-7000-10));
        seekDuration.setProgress(settings.getInt(CDuracao, Duracao-8000));
        seekMotion.setProgress(settings.getInt(CMovimento, Movimento-11000));
        seekFilter.setProgress(settings.getInt(CFiltroMovimento, FiltroMovimento-13000-5));
        seekPoints.setProgress(settings.getInt(CPontos, Pontos-14000-1));
        
        // The boot flag is only stored here; StartOnBoot reads it when the device starts up.
        chkBoot.setChecked(settings.getBoolean(START_ON_BOOT, false));
        
	}
	
	private void salvarConfiguracoes() {
        //Salva as configurações do usuário
        SharedPreferences settings = getSharedPreferences(TAG, Context.MODE_PRIVATE);
        
        //Salva as preferencias
        SharedPreferences.Editor editor = settings.edit();
        
        // Raw slider progress is saved, not the applied value; the service adds the bases back
        // when it reads these keys.
        editor.putInt(CSensibilidade, seekSensitivity.getProgress());
        editor.putInt(CDuracao, seekDuration.getProgress());
        editor.putInt(CFiltroMovimento, seekFilter.getProgress()); 
        editor.putInt(CMovimento, seekMotion.getProgress()); 
        editor.putInt(CPontos, seekPoints.getProgress());
        editor.putInt("Perfil", cbxPerfis.getSelectedItemPosition());
        editor.putBoolean(START_ON_BOOT, chkBoot.isChecked());
	
        //Chama o editor
        editor.commit();
	
	}
	
	/**
	 * Seta os valores padrões do sistema
	 */
	private void definirPosicoesPadroes() {
		// Each position is the stored full value minus its base and fixed offset, the inverse of
		// the sums in aplicar.
		seekSensitivity.setProgress(Sensibilidade-7000-10);
        seekDuration.setProgress(Duracao-8000);
        seekMotion.setProgress(Movimento-11000);
        seekFilter.setProgress(FiltroMovimento-13000-5);
        seekPoints.setProgress(Pontos-14000-1);
	}
	
	private void definirMoreSlow() {
		// Profile positions are slider offsets, not applied values; sensitivity 30 is applied as
		// 7040 and filter 35 as 13040.
		seekSensitivity.setProgress(30);
        seekDuration.setProgress(4);
        seekMotion.setProgress(2);
        seekFilter.setProgress(35);
        seekPoints.setProgress(5);		
	}
	
	private void definirSuperOtimizado() {
		seekSensitivity.setProgress(18);
        seekDuration.setProgress(0);
        seekMotion.setProgress(0);
        seekFilter.setProgress(94);
        seekPoints.setProgress(5);		
	}
	
	private void definirOtimizado() {
		seekSensitivity.setProgress(25);
        seekDuration.setProgress(2);
        seekMotion.setProgress(0);
        seekFilter.setProgress(55);
        seekPoints.setProgress(5);		
	}
	
    /**
     * Aplica as configurações dos seeks bars ao sistema
     * 
     * @param usarRestore
     */
    public void aplicar (Boolean usarRestore){
    	
        //Aplica cada valor no touchscreen
    	touch.executar(seekSensitivity.getProgress() + 7000 + 10);
    	touch.executar(seekDuration.getProgress() + 8000);
    	touch.executar(seekMotion.getProgress() + 11000);
    	touch.executar(seekFilter.getProgress() + 13000 + 5);
    	touch.executar(seekPoints.getProgress() + 14000 + 1);
    		
    	Toast.makeText(this, "Done!", Toast.LENGTH_SHORT).show();

		// Passing false applies once with no countdown, which is how the restore paths avoid
		// starting another timer.
		if (usarRestore){ //Só fica contando se pediu para usar o Restore
			// A countdown still running, as after Back on its dialog, is replaced by the new one.
			if (contador != null) contador.cancel();
            // A Timer is single-use once cancelled, so a new one is made for each countdown.
            contador = new Timer();
            // After 10000 ms Restore posts mUpdateTimeTask, which resets the sliders to the
            // defaults rather than to the values in place before this apply.
            contador.schedule(new Restore(), 10000);

            //Coloca um dialogo no celular para pedir para manter ou não os novos valores   
            alerta = new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert) 
            .setTitle("Do you want to keep that new configuration?") 
            .setMessage("Restoring the original settings in 10 seconds ...")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
            	// Keeping the values only stops the countdown; they stay applied and are saved in
            	// onStop.
            	public void onClick(DialogInterface dialog, int which) {                                          
            		//Cancela o contador e não tem que fazer mais nada                                         
            		contador.cancel();
                                                                                                      
            }})                                                 
            .setNegativeButton("No", new DialogInterface.OnClickListener() {                                                 
            	// Declining resets to the defaults right away instead of waiting for the timer.
            	public void onClick(DialogInterface dialog, int which) {                                                         
            		//Cancela o contador e tem que voltar com as configurações originais                                           
            		contador.cancel();   
            		definirPosicoesPadroes();
            		aplicar(false);

            }})                                                 
            .show(); 
		}
    }

    
    @Override	
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnuApply:
			aplicar(true);
			break;
			
		case R.id.mnuPadrao:
			definirPosicoesPadroes();
            aplicar(false);                
			break;
		case R.id.mnuStart :
            // Same intent as iniciarServico; startService on a service that is already running
            // delivers another start to it.
            Intent service = new Intent("INICIAR_SERVICO").setPackage(getPackageName());
            startService(service);
            
            //Mensagem toas no tempo de acordo com a configuração

            SharedPreferences settings = getSharedPreferences(TAG,  Context.MODE_PRIVATE);
            // Read with the same key and default of 5 minutes that the service uses for its
            // period.
            int intervalo = settings.getInt("Interval", 5);

            Toast.makeText(this, "The service is running. The settings will be applied to each " + intervalo + " minutes." , Toast.LENGTH_LONG).show();


            break;
		case R.id.mnuStop :
            Intent service1 = new Intent("INICIAR_SERVICO").setPackage(getPackageName());                        
            stopService(service1);
            Toast.makeText(this, "Service stoped!" , Toast.LENGTH_LONG).show();
            break;
		case R.id.mnuInterval :
			// Id 1 is the interval chooser built in onCreateDialog.
			showDialog(1);            
			break;            
		case R.id.mnuSair :
			finish();
			break;            
		case R.id.mnuDoar:
			doar();
			break;
		}
		// The superclass result is returned even for the items handled above.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Abre a página para doação
	 */
    private void doar () {
	    String url = "https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=YOUR_PAYPAL_ACCOUNT_ID&lc=BR&item_name=SGS%20Touchscreen%20Booster&item_number=SGSTouchScreen&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted";
	    // Opens the page with whatever app handles ACTION_VIEW for the URI.
	    Intent i = new Intent(Intent.ACTION_VIEW);
	    i.setData(Uri.parse(url));
	    startActivity(i);
    }
	
	@Override
    protected Dialog onCreateDialog(int id) {
		
    switch(id) {
    case 1 :
        // Labels and minute values are parallel arrays, so the same index must describe both.
        final CharSequence[] items = {"1 min", "2 min", "5 min", "10 min", "20 min", "30 min"};        
        final int[] intervalos = {1,2,5,10,20,30};
        
        //Escolhe o item que já foi selecionado anteriormente
		SharedPreferences settings = getSharedPreferences(TAG, Context.MODE_PRIVATE);
		// showDialog builds a managed dialog only once per id, so the highlighted choice is the
		// one read when the dialog was first created.
		int intervalo = settings.getInt("Interval", 5);
		
		//Testa qual era o item selecionado previamente
		int posicao = 1;
		// Finds the index of the saved interval; a saved 5 selects index 2, and a value not in the
		// list leaves posicao at 1, the "2 min" entry.
		for (int i = 0; i < intervalos.length; i++) {
	        if ( intervalos[i] == intervalo ){
	        	posicao = i; 
	        	break;
	        } 
		}
	        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick a interval");
        builder.setSingleChoiceItems(items, posicao, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
        		SharedPreferences settings = getSharedPreferences(TAG, Context.MODE_PRIVATE);
        		SharedPreferences.Editor editor = settings.edit();
        		// The tapped index selects the minute value from the parallel array.
        		int intervalo = intervalos[item];
        		editor.putInt("Interval", intervalo);
        		editor.commit();
        		// The service reads the interval only when it is started, so a running service
        		// keeps its old period until it is restarted.
        		Toast.makeText(Principal.this, "Saved! Please, restart service." , Toast.LENGTH_LONG).show();
        		dialog.dismiss();
            }
        });
        return builder.create();
    	}
		// Ids other than 1 fall through to the default dialog handling.
		return super.onCreateDialog(id);
	}
	      
    
    
	/**
	 * Runs on the Timer thread, so it only posts work to mHandler and does not touch views itself.
	 */
	class Restore extends TimerTask {
        
        public void run() {
                       	
      		//Tem que postar para o handler para poder modificar a interface do usuário
        	mHandler.post(mUpdateTimeTask);
      		
        }
    	
    }

			
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
    	// Start/stop visibility is refreshed each time the menu opens, because the service may
    	// have been started or stopped from elsewhere.
    	atualizarMenuDeServico(menu);
  	   return super.onMenuOpened(featureId, menu);		
    }
    
	@Override		
    public boolean onCreateOptionsMenu(Menu menu) { 
		getMenuInflater().inflate(R.menu.menu, menu); 
		return true; 
	}
	
}
