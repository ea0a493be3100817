/*
 * Asks the user whether to block a phone number passed in the intent extra "numero". An optional
 * "msg" extra is an SMS text added to the question. Yes adds the number to the block list through
 * ListaBloqueioDAO. No, cancelling, a successful insert and a failed insert all call finish, so
 * the activity lasts only as long as its dialog.
 */
package br.nao.perturbe.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.ListaBloqueioDAO;
import br.nao.perturbe.me.modelo.Telefone;
import br.nao.perturbe.me.uteis.Loger;

public class DlgActivity extends ActivitySemTitulo {

    /**
     * Método invocado ao criar a atividade
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getExtras returns null for an intent without extras, so callers must always supply at
        // least "numero".
        final String numero = getIntent().getExtras().getString("numero");
        String msg = getIntent().getExtras().getString("msg");
        // Without "msg" the dialog ends at the question; with it, the SMS text follows after a
        // blank line.
        if (msg == null) {
            msg = "";
        } else {
            msg = "\n\n" + getString(R.string.sms) + " " + msg;
        }

        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(R.string.numero_indesejado);
        dlg.setIcon(R.drawable.icone_beta_small);
        dlg.setMessage(getString(R.string.deseja_bloquear_chamadas_e_sms_futuros_de) + numero + " ?" + msg);
        dlg.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dlg.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A DAO is opened for each tap, and the finally block closes it whether the insert
                // succeeds or fails.
                ListaBloqueioDAO dao = new ListaBloqueioDAO(DlgActivity.this);
                try {
                    // The enum's ordinal is what gets stored, so reordering TipoDeTelefone would
                    // change the meaning of saved rows; Ambos is the type used here for both calls
                    // and SMS.
                    dao.incluir(new Telefone(getString(R.string.indesejado), numero, Telefone.TipoDeTelefone.Ambos.ordinal()));
                    Toast.makeText(DlgActivity.this, R.string.incluido_com_sucesso, Toast.LENGTH_SHORT).show();
                    finish();
                } catch (Exception e) {
                    // A failure, such as a number already in the list, is shown and also closes
                    // the activity.
                    Loger.Erro("Erro inserindo indesejado. " + e.getMessage());
                    Toast.makeText(DlgActivity.this, getString(R.string.deu_erro) + e.getMessage(), Toast.LENGTH_LONG).show();
                    finish();
                } finally {
                    dao.fecharDB();
                }
            }
        });
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dlg.show();
    }

}
