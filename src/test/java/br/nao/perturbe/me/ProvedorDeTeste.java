/*
 * An in-memory SQLite content provider that can be registered under any authority, so code under
 * test can query and change call log, contact lookup or SMS rows in Robolectric. Tests register it
 * first, define tables with tabela, seed rows with linha, and use ler to read back what the code
 * changed.
 */
package br.nao.perturbe.me;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * Stands in for one of the phone's content providers (call log, contacts, SMS inbox): the first
 * path segment names a table of an in-memory database. A numeric second segment selects that _id;
 * phone_lookup/number selects that number.
 */
public class ProvedorDeTeste extends ContentProvider {
	/**
	 * Opened in onCreate, which setupContentProvider runs, so tabela and linha only work on a
	 * registered instance.
	 */
	private SQLiteDatabase db;

	public static ProvedorDeTeste registrar(String autoridade) {
		return Robolectric.setupContentProvider(ProvedorDeTeste.class, autoridade);
	}

	public static ProvedorDeTeste registrarLogDeChamadas() {
		return registrar(CallLog.AUTHORITY)
				.tabela("calls", "_id integer primary key, number text, date integer, type integer, name text");
	}

	public ProvedorDeTeste tabela(String nome, String colunas) {
		db.execSQL("create table " + nome + " (" + colunas + ")");
		return this;
	}

	/**
	 * Arguments alternate column and value: linha("calls", "number", "11", "date", 5000) stores
	 * number '11' and date '5000'. Every value is put as a string, and SQLite's column affinity
	 * turns '5000' back into an integer in an integer column. An odd count throws on the last
	 * name.
	 */
	public ProvedorDeTeste linha(String tabela, Object... colunasEValores) {
		ContentValues valores = new ContentValues();
		for (int i = 0; i < colunasEValores.length; i += 2) {
			valores.put((String) colunasEValores[i], String.valueOf(colunasEValores[i + 1]));
		}
		db.insert(tabela, null, valores);
		return this;
	}

	public Cursor ler(String tabela) {
		return db.query(tabela, null, null, null, null, null, null);
	}

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, so each registration starts empty.
		db = SQLiteDatabase.create(null);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projecao, String selecao, String[] args, String ordem) {
		List<String> partes = uri.getPathSegments();
		// Checked before the id rule because a looked-up number is also all digits:
		// phone_lookup/1133334444 must match by number, not by _id.
		if (partes.size() > 1 && partes.get(0).equals("phone_lookup")) {
			return db.query("phone_lookup", projecao, "number = ?", new String[] { partes.get(1) }, null, null, ordem);
		}
		if (partes.size() > 1 && partes.get(1).matches("\\d+")) {
			return db.query(partes.get(0), projecao, "_id = ?", new String[] { partes.get(1) }, null, null, ordem);
		}
		// Otherwise the caller's selection and arguments apply to the table named by the first
		// segment.
		return db.query(partes.get(0), projecao, selecao, args, null, null, ordem);
	}

	@Override
	public Uri insert(Uri uri, ContentValues valores) {
		// The new row id is appended to the caller's URI; db.insert gives -1 on failure, so the
		// URI then ends in -1.
		return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getPathSegments().get(0), null, valores)));
	}

	@Override
	public int delete(Uri uri, String selecao, String[] args) {
		return db.delete(uri.getPathSegments().get(0), selecao, args);
	}

	@Override
	public int update(Uri uri, ContentValues valores, String selecao, String[] args) {
		return db.update(uri.getPathSegments().get(0), valores, selecao, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
