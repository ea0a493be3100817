/*
 * Form for adding a phone number with a name and a type to a list chosen by a subclass. The name
 * and number can be typed, taken from the call log screen, or taken from a contact. For a contact,
 * the picker returns a contact URI, selecionarTelefone reads its id and opens PegarTelefone, and
 * that screen's answer fills the fields like the call log does. Two image toggles set the type,
 * and the add button stores the entry through the DAO from obterDAO, ending with RESULT_OK on
 * success so the calling list can refresh.
 */
package br.nao.perturbe.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.TelefoneDAO;
import br.nao.perturbe.me.modelo.Telefone;

public abstract class IncluirBase extends ActivitySemTitulo {
	private EditText txtNome;
	private EditText txtNumero;

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the three returning screens
	 * apart by them, so they must stay distinct.
	 */
	public static final int SELECIONAR_LOG = 1;
	public static final int SELECIONAR_CONTATO = 10;
	public static final int PEGAR_TELEFONE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incluir);

		txtNome = (EditText) findViewById(R.id.txtNome);
		txtNumero = (EditText) findViewById(R.id.txtNumero);

		// Each drawable is loaded once and kept in a final local. The toggles swap these same
		// instances and the checks compare against them with equals, which for Drawable is object
		// identity.
		final Drawable fone_disabled = getResources().getDrawable(
				R.drawable.fone_disabled);
		final Drawable fone_enabled = getResources()
				.getDrawable(R.drawable.fone);
		final Drawable sms_disabled = getResources().getDrawable(
				R.drawable.sms_disabled);
		final Drawable sms_enabled = getResources().getDrawable(R.drawable.sms);

		final ImageView imgFone = (ImageView) findViewById(R.id.imgTelefone);
		final ImageView imgSMS = (ImageView) findViewById(R.id.imgSMS);

		Button btnIncluir = (Button) findViewById(R.id.btnIncluir);
		btnIncluir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// tipo is a bit sum: phone enabled adds 1 and SMS enabled adds 2. Phone only gives
				// 1, SMS only 2, both 3 and neither 0.
				int tipo = 0;

				try {
					// Telefone/SMS
					if (imgFone.getDrawable().equals(fone_enabled))
						tipo++;
					if (imgSMS.getDrawable().equals(sms_enabled))
						tipo += 2;

					if (incluir(txtNome.getText().toString(), txtNumero
							.getText().toString(), tipo)) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					// Any exception raised while reading the toggles or around the add call ends
					// up as a long toast with its message, and the form stays open.
					Toast.makeText(v.getContext(),
							getString(R.string.deu_erro) + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		Button btnLog = (Button) findViewById(R.id.btnLogChamadas);
		btnLog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), LogChamadas.class);
				startActivityForResult(intent, SELECIONAR_LOG);
			}
		});

		Button btnContatos = (Button) findViewById(R.id.btnPegarDosContatos);
		btnContatos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Uri uri = ContactsContract.Contacts.CONTENT_URI;
				startActivityForResult(new Intent(Intent.ACTION_PICK, uri),
						SELECIONAR_CONTATO);
			}
		});

		// Both toggles start enabled, so a new entry gets type 3 unless the user taps one off.
		imgFone.setImageDrawable(fone_enabled);
		imgFone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (imgFone.getDrawable().equals(fone_disabled))
					imgFone.setImageDrawable(fone_enabled);
				else
					imgFone.setImageDrawable(fone_disabled);
			}
		});

		imgSMS.setImageDrawable(sms_enabled);
		imgSMS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (imgSMS.getDrawable().equals(sms_disabled))
					imgSMS.setImageDrawable(sms_enabled);
				else
					imgSMS.setImageDrawable(sms_disabled);
			}
		});

		ImageView btnHint = (ImageView) findViewById(R.id.btnHint);
		btnHint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder dlg = new AlertDialog.Builder(v.getContext());
				dlg
						.setIcon(R.drawable.hint)
						.setMessage(R.string.exemplo_tel)
						.setTitle(R.string.hint)
						.setPositiveButton(R.string.ok, null).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The log screen and PegarTelefone both return the chosen entry as "nome" and "numero"
		// extras. These branches read the Intent whenever it is non-null, whatever the resultCode.
		if ((requestCode == SELECIONAR_LOG || requestCode == PEGAR_TELEFONE)
				&& data != null) {
			// Quando seleciona um telefone do log de chamadas
			String nome = data.getStringExtra("nome");
			String numero = data.getStringExtra("numero");

			txtNome.setText(nome);
			txtNumero.setText(numero);
		} else if (requestCode == SELECIONAR_CONTATO && data != null) {
			// Quando seleciona um telefone na lista de contatos
			final Uri uri = data.getData();
			selecionarTelefone(uri);
		}
	}

	/**
	 * If the query returns no row nothing happens and the fields keep their text. managedQuery
	 * lets the activity handle the cursor's lifecycle. The contact's id goes out as the "id"
	 * extra, and the answer comes back under PEGAR_TELEFONE.
	 */
	private void selecionarTelefone(Uri uri) {
		Cursor c = managedQuery(uri, null, null, null, null);
		if (c.moveToFirst()) {
			int idxID = c.getColumnIndex(ContactsContract.Contacts._ID);
			long id = c.getLong(idxID);
			Intent it = new Intent(this, PegarTelefone.class);
			it.putExtra("id", id);
			startActivityForResult(it, PEGAR_TELEFONE);
		}
	}

	/**
	 * Subclasses override this to pick the list the entry goes into; incluir calls it once per add
	 * and closes what it returns.
	 */
	protected TelefoneDAO obterDAO(Context contexto) {
		return null;
	}

	/**
	 * Returns true only when the DAO add call completes. Any exception becomes a long toast with
	 * its localized message and false, which keeps the form open. The DAO is closed in every case.
	 */
	private Boolean incluir(String umNome, String umNumero, int umTipo) {
		TelefoneDAO dao = obterDAO(this);
		try {
			dao.incluir(new Telefone(umNome, umNumero, umTipo));
			Toast.makeText(this, R.string.incluido_com_sucesso,
					Toast.LENGTH_SHORT).show();
			return true;
		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG)
					.show();
			return false;
		} finally {
			dao.fecharDB();
		}
	}
}
