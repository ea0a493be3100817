/*
 * Backs up and restores the app's database file by plain file copy to a folder on external
 * storage. Backup names are a prefix plus a ddMMyyyy-HHmm timestamp; obterBackups turns those
 * names into locale-formatted dates for display, and importar takes such a date back, rewrites it
 * in the file-name pattern and finds the file ending with it. Both directions therefore rely on
 * the same SimpleDateFormat round trip. apagarArquivos deletes every file with the prefix.
 */
package br.nao.perturbe.me.uteis;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseUteis
{
	/**
	 * %s is filled with the app's data directory.
	 */
	private static final String BDPATH 		   = "%s/databases/Nao.Perturbe.Me";
	private static final String PREFIXO        = "Nao.Perturbe.Me_";
	private static final String DATA_FORMAT    = "ddMMyyyy-HHmm";
	/**
	 * %s is filled with a file name; formatting with an empty string yields the folder path
	 * itself.
	 */
	public static final String BD_BACKUP_PATH  =  Environment.getExternalStorageDirectory().toString() +"/Android/data/br.nao.perturbe.me/%s";
	
	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public static String obterPathBD(Context ctx)
	{
		String path = "";
		PackageManager manager = ctx.getPackageManager();
		try{
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0); 
			path = String.format(BDPATH, info.applicationInfo.dataDir);
		}
		catch (PackageManager.NameNotFoundException e){
			Loger.Erro("Erro obtendo informações de versão: "+e.getMessage());
		}
		return path;
	}	
	
	
	public static boolean exportar(Context ctx) throws IOException { 
		// Names have minute resolution, so a second export within the same minute finds the file
		// already present and returns false without copying.
		String nome = PREFIXO +  new SimpleDateFormat(DATA_FORMAT).format(new Date(System.currentTimeMillis()));
		File bd = new File(DatabaseUteis.obterPathBD(ctx));
		boolean ok = false;
    	File pasta = new File(String.format(BD_BACKUP_PATH, ""));
    	// The mkdirs result is not checked; an existing folder is fine.
    	pasta.mkdirs();
    	File backup = new File(String.format(BD_BACKUP_PATH, nome));
    	if(!backup.exists()){
   			FileUteis.copyFile(new FileInputStream(bd), new FileOutputStream(backup));
   			ok = true;
    	}
    	return ok;
	}
	
	public static String[] obterBackups(){
		File pasta = new File(String.format(BD_BACKUP_PATH,""));
		FilenameFilter filtro = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.startsWith(PREFIXO);
			}
		};
		String lista[] = pasta.list(filtro);
		if(lista == null)
			return null;
		List<String> arquivos = new ArrayList<String>();
		for (String arquivo : lista) {
			// The prefix is stripped, the rest parsed with DATA_FORMAT without a time zone shift,
			// then formatted with the locale's default pattern, which is the form importar
			// accepts.
			Date dataItem =  DataUteis.obterDate(arquivo.substring(PREFIXO.length(), arquivo.length()), DATA_FORMAT,false);
			arquivos.add(DataUteis.obterData(dataItem));
		}
		// null covers both an unreadable folder and a folder with no backups.
		if(arquivos.size()==0)
			return null;
		else
			return arquivos.toArray(new String[0]);
	}
	
	public static boolean importar(Context ctx, final String arquivoData){
		File arquivos[] = obterArquivoPelaData(arquivoData);
		boolean result = false;
		Loger.Info("Nao obteve o arquivo pela data..." + arquivoData);
		// Exactly one matching file is required; zero or several leave the result false. An
		// existing database is overwritten by copy, while a missing one receives the backup by
		// rename, which takes the file out of the backup folder.
		if(arquivos != null && arquivos.length==1){
			File arq = arquivos[0];
			File dbpath = new File(obterPathBD(ctx));
			try {
				if(dbpath.exists())
					FileUteis.copyFile(new FileInputStream(arq), new FileOutputStream(dbpath));
				else
					FileUteis.moveFile(arq, dbpath);
				result = true;
			} catch (FileNotFoundException e) {
				Loger.Erro("Arquivo de backup não encontrado. "+e.getMessage());
			} catch (IOException e) {
				Loger.Erro("Erro restaurando o backup. "+e.getMessage());
			}
		}
		return result;
	}
	
	
	/**
	 * Deletes every prefixed file in the backup folder; failed deletions are ignored.
	 */
	public static void apagarArquivos()
	{
		File pasta = new File(String.format(BD_BACKUP_PATH, ""));
		FilenameFilter filtro = new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return filename.startsWith(PREFIXO);
			}
		};
		
		File[] arquivos = pasta.listFiles(filtro);
		if(arquivos == null)
			return;
		for (File f : arquivos) {
			f.delete();
		}
	}
	
	/**
	 * Obtém os arquivos de backup cujo nome termina com a data informada.
	 * @param arquivoData
	 */
	private static File[] obterArquivoPelaData(final String arquivoData){
		File pasta = new File(String.format(BD_BACKUP_PATH, ""));
		Loger.Info("Pasta de backup: " + pasta.getPath());
		
		FilenameFilter filtro = new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				boolean existe = false;
				Date data;
				try{
					// Parses the displayed date with the locale's default pattern, the inverse of
					// obterBackups, then rewrites it as ddMMyyyy-HHmm. This runs once per listed
					// file, and a parse failure rejects every file.
					data = new SimpleDateFormat().parse(arquivoData);
					String formadata = new SimpleDateFormat(DATA_FORMAT).format(data);
					Loger.Info("Comparando se " + filename + " termina com " + formadata);
					existe = filename.endsWith(formadata);
				} catch (ParseException e) {
					Loger.Erro("Erro convertendo a data do arquivo. " +e.getMessage());
				}
				return existe;	
			}
		};
		
		File[] arquivos = pasta.listFiles(filtro);
		// null when the folder cannot be listed.
		return arquivos;
	}
}
