/*
 * About screen: reads this app's own package info and writes its package name, version code and
 * version name into txtVersao, one per line.
 */
package br.nao.perturbe.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.uteis.Loger;

public class Sobre extends ActivitySemTitulo {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sobre);
		
		titulo(R.string.sobre);
		
		final PackageManager manager = getPackageManager();
		
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA);
			TextView txtVersao = (TextView)findViewById(R.id.txtVersao); 
			String str = "PackageName = " + info.packageName + "\nVersionCode = " + info.versionCode + "\nVersionName = " + info.versionName;
			txtVersao.setText(str);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the error is only logged and txtVersao keeps whatever
			// text the layout gave it.
			Loger.Erro("Erro obtendo informações de versão: " + e.getMessage());
		}
	}
}
