package br.torriren.touchscreenbooster.com;

import android.util.Log;

/**
 * Writes one encoded value per call to the touchscreen switch file under /sys through a shell
 * command.
 */
public class TouchScreen {
    
    /**
     * Gera o conteúdo com o valor a ser definido na tela
     * @param valor
     * @return A string que contem o conteúdo completo 
     */
    private String gerar(int valor){
            return String.valueOf(valor);
    }
    
    /**
     * Setar os valores no touchscreen a partir de um valor
     * @param valor
     */
    public void executar (int valor){
            ShellCommand cmd = new ShellCommand();

            //Tenta gerar o arquivo
            try {

                    Log.i(Principal.TAG, "Setting touchscreen value: " + valor);
                    //Gera o conteúdo
                    String conteudo = gerar(valor);
                    
                    // Each call overwrites the file with a single number, so the five settings go
                    // out as five separate writes.
                    cmd.sh.run("echo " + conteudo + " > /sys/class/touch/switch/set_touchscreen");
                    
            //Se der algum erro, mostra uma msg no Log 
            } catch (Exception e) {
                    // Errors are only logged, so one failed write does not stop the remaining
                    // values from being sent.
                    Log.e(Principal.TAG, "" + e.getLocalizedMessage());
            }               

    }

}
