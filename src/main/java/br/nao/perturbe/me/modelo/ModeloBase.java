/*
 * Fills a subclass's fields from a database Cursor by reflection, matching each field name to a
 * column of the same name. Only String, int/Integer, long and Date fields are set, and fields of
 * any other type are skipped.
 */
package br.nao.perturbe.me.modelo;

import android.database.Cursor;

import br.nao.perturbe.me.uteis.DataUteis;
import br.nao.perturbe.me.uteis.Loger;

import java.lang.reflect.Field;
import java.util.Date;

public class ModeloBase {

	public void popularDeCursor(Cursor c) {
		// getDeclaredFields returns only the runtime class's own fields, so fields declared in a
		// superclass are not populated.
		Field[] fields = this.getClass().getDeclaredFields();

		try {
			for (Field field : fields) {
				int indice = c.getColumnIndex(field.getName());
				if (indice >= 0) {
					String tipo = field.getType().getSimpleName();
					if (tipo.equalsIgnoreCase("String")){
						String valor = c.getString(indice);
						// String columns whose field name contains "data" go through
						// DataUteis.obterData before they are assigned; null values skip that
						// step.
						if (valor != null && field.getName().contains("data")){
							valor = DataUteis.obterData(valor);
						}
						field.set(this, valor);
					} else if (tipo.equalsIgnoreCase("int") || tipo.equalsIgnoreCase("Integer"))
						field.setInt(this, c.getInt(indice));
					else if (tipo.equalsIgnoreCase("long"))
						field.setLong(this, c.getLong(indice));
					else if (tipo.equalsIgnoreCase("Date"))
						field.set(this, new Date(c.getLong(indice)));
				}
			}
		} catch (Exception e) {
			// Any failure ends the loop at that field, fields set before it keep their values, and
			// the error is only logged.
			Loger.Erro(String.format("%s - Erro populando de cursor. %s", this.getClass().getName(), e.getLocalizedMessage()));
		} 
	}
}
