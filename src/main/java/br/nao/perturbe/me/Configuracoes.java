/*
 * Settings screen for the call-blocking service, backed by one private preferences file named by
 * NOME. On creation each helper reads its key and sets its widget's state. Only after that does it
 * attach a listener, so restoring the screen writes nothing. Checkbox and radio changes are
 * committed at once. The three text fields are saved only in onDestroy, which then calls
 * ObservadorDeChamada.atualizarServico so the service picks up the new values. Backup export,
 * restore and deletion go through DatabaseUteis behind dialogs. The static obterModo and
 * atribuirModo read and write the current protection mode in the same file.
 */
package br.nao.perturbe.me;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import br.nao.perturbe.me.base.R;
import br.nao.perturbe.me.dao.UsuarioDAO;
import br.nao.perturbe.me.receivers.ObservadorDeChamada;
import br.nao.perturbe.me.uteis.DatabaseUteis;
import br.nao.perturbe.me.uteis.Loger;
import br.nao.perturbe.me.uteis.ServiceTools;
import br.nao.perturbe.me.widgets.WidgetStatus;

import java.io.IOException;

/**
 * Activity com os ajustes do Não Perturbe Me
 */
public class Configuracoes extends ActivitySemTitulo {


    /**
     * Name of the preferences file that holds every key declared below; the activity, onDestroy
     * and the static mode helpers all open it with MODE_PRIVATE.
     */
    public static final String NOME = "NaoPerturbeMe";
    public static final String ATIVADO = "ativado";
    public static final String MODO_ATUAL = "modo_atual";
    public static final String NOTIFICA = "notifica";
    /**
     * Keys are stored exactly as written, spaces included, so renaming a key makes existing saved
     * values unreadable and the code falls back to its default.
     */
    public static final String NOTIFICA_SMS = "notifica SMS";
    public static final String ULTIMA_CHAMADA = "ultima_chamada";
    public static final String ULTIMO_SMS = "ultimo_sms";
    public static final String APAGAR_LOG = "apagar_log";
    public static final String SEM_IDENTIFICACAO = "sem_identificacao";
    public static final String ESTA_NOS_CONTATOS = "esta_nos_contatos";
    public static final String FORA_DOS_CONTATOS = "fora_dos_contatos";
    public static final String USAR_SENHA = "usar_senha";
    /**
     * These three keys are written with putString, not putInt, so anything reading them must use
     * getString and parse the text itself.
     */
    public static final String QTD_DIGITOS = "Digitos";
    public static final String COD_DDD = "cod_ddd";

    /**
     * Values stored under TIPO_BLOQUEIO, one per radio button; TIPO_NORMAL is the default when the
     * key has never been written.
     */
    public static final int TIPO_NORMAL = 0;
    public static final int TIPO_EVITAR_CAIXA = 1;
    public static final int TIPO_MUDO = 2;

    /**
     * Mode ids stored under MODO_ATUAL by atribuirModo; obterModo returns ID_NORMAL when no mode
     * has been saved yet.
     */
    public static final int ID_TUDO_LIBERADO = 1;
    public static final int ID_TUDO_BLOQUEADO = 2;
    public static final int ID_EXCETO_LISTA_NEGRA = 3;
    public static final int ID_SOMENTE_LISTA_SEGURA = 4;
    public static final int ID_NORMAL = 5;
    public static final int ID_TUDO_BLOQUEADO_MENOS_SMS = 6;

    public static final String TIPO_BLOQUEIO = "TipoBloqueio";
    public static final String HABILITAR_LOG = "HabilitarLog";
    public static final String TAM_LOG_CHAMADAS = "tam_log_chamadas";
    public static final String BLOQUEAR_INTERNACIONAIS = "Bloquear Internacionais";
    public static final String BLOQUEAR_OUTROS_ESTADOS = "BloquearOutrosEstados";

    /**
     * Método é invocado para criar a atividade
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracoes);
        titulo(R.string.configuracoes);

        // The same preferences object is handed to every helper, and their listeners capture it to
        // commit later changes.
        SharedPreferences pref = getSharedPreferences(NOME, Context.MODE_PRIVATE);
        // The service's running state is checked once here and used as the starting state of the
        // on/off checkbox, instead of the stored ATIVADO flag.
        Boolean estaRodando = ServiceTools.isServiceRunning(this, ObservadorDeChamada.class.getName());
        btnAtivarServico(pref, estaRodando);
        chkNotificarChamada(pref);
        chkNotificarSMS(pref);
        chkSugerirUltimaChamada(pref);
        chkApagaLog(pref);
        chkSemNumero(pref);
        chkNaoEstaNosContatos(pref);
        chkNosContatos(pref);
        // Read once and shared by the three radio helpers, each of which checks itself only on its
        // own value; a stored value outside 0 to 2 leaves all three unchecked.
        int tipoBloqueio = pref.getInt(TIPO_BLOQUEIO, TIPO_NORMAL);
        rbTipoDesligar(pref, tipoBloqueio);
        rbTipoEvitarCaixa(pref, tipoBloqueio);
        rbTipoDeixarMudo(pref, tipoBloqueio);
        chkEvitarInternacional(pref);
        chkEvitarOutrosEstados(pref);
        configurarSenha(pref);
        configurarDDD(pref);
        edtTamanhoLog(pref);

        // The backup buttons act on the database files, not on preferences, so they take no
        // arguments.
        btnExportar();
        btnRestaurar();
        btnApagarBackups();

    }

    /**
     * Deletion only happens from the dialog's Yes button; No has a null listener and just
     * dismisses the dialog.
     */
    private void btnApagarBackups() {
        Button btnApagaBackups = (Button) findViewById(R.id.btnApagarBackups);
        btnApagaBackups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(R.string.confirmacao);
                builder.setMessage(R.string.apagar_todos_os_arquivos_de_backup);

                builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result of apagarArquivos is not checked, so the "files deleted"
                        // toast appears whenever the call returns without throwing.
                        DatabaseUteis.apagarArquivos();
                        Toast.makeText(getApplicationContext(), R.string.arquivos_apagados, Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton(R.string.nao, null);

                builder.show();

            }
        });
    }

    /**
     * Restore runs in three steps: list the backups, let the user pick one, then ask whether to
     * export the current data first. A null or empty list shows an information dialog instead of
     * the picker.
     */
    private void btnRestaurar() {
        Button btnImportar = (Button) findViewById(R.id.btnImportar);
        btnImportar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The entries are shown as the picker items, and the chosen entry's text is
                    // later passed to restaurarBackup as the backup identifier.
                    final CharSequence items[] = DatabaseUteis.obterBackups();

                    if (items == null || items.length == 0) {
                        AlertDialog.Builder dlg = new AlertDialog.Builder(v.getContext());
                        dlg.setTitle(R.string.informacao).setMessage(R.string.nao_ha_arquivos_de_backup).setPositiveButton(R.string.ok, null);
                        dlg.create().show();
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(Configuracoes.this);
                        builder.setTitle(R.string.selecione_um_backup);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            // item is final so the nested Yes and No listeners can capture the
                            // chosen index and read items[item] when they run.
                            public void onClick(DialogInterface dialog, final int item) {
                                AlertDialog.Builder dlg = new AlertDialog.Builder(Configuracoes.this);
                                dlg.setTitle(R.string.confirmacao);
                                dlg.setMessage(R.string.fazer_um_backup_da_configura_o_atual_antes_de_restaurar);
                                // "No" restores straight away without a safety copy. "Yes" exports
                                // first and restores only if the export succeeds. An IOException
                                // skips the restore and is shown.
                                dlg.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        restaurarBackup(items[item].toString());

                                    }
                                });
                                dlg.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // If this export throws, the catch below skips the
                                            // restore, so a failed safety copy never leads to
                                            // overwriting the current data.
                                            DatabaseUteis.exportar(Configuracoes.this);
                                            Toast.makeText(getApplicationContext(), R.string.backup_de_seguranca_feito_com_sucesso, Toast.LENGTH_SHORT).show();
                                            restaurarBackup(items[item].toString());
                                        } catch (IOException e) {
                                            Loger.Erro("Erro fazendo backup de segurança. " + e.getMessage());
                                            Toast.makeText(getApplicationContext(), getString(R.string.deu_erro) + e.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                dlg.show();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (Exception e) {
                    Loger.Erro("Erro gravando o arquivo de backup. " + e.getMessage());
                }
            }
        });
    }

    /**
     * One tap exports at once with no confirmation; success shows a long toast, and an IOException
     * is logged and its message appended to the error text.
     */
    private void btnExportar() {
        Button btnExportar = (Button) findViewById(R.id.btnExportar);
        btnExportar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DatabaseUteis.exportar(Configuracoes.this);
                    Toast.makeText(v.getContext(), R.string.backup_efetuado_com_sucesso, Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    Loger.Erro("Erro gravando o arquivo de backup. " + e.getMessage());
                    Toast.makeText(v.getContext(), getString(R.string.deu_erro) + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Configurar Quantidade de eventos a ser salva no log
     *
     * @param pref
     */
    private void edtTamanhoLog(SharedPreferences pref) {
        // Shows the saved maximum log size, or "40" when none was saved; the value is kept as text
        // and written back only in onDestroy.
        EditText txtQtdMaxLog = (EditText) findViewById(R.id.txtTamLogChamadas);
        txtQtdMaxLog.setText(pref.getString(TAM_LOG_CHAMADAS, "40"));
    }

    /**
     * Configurar DDD
     *
     * @param pref
     */
    private void configurarDDD(SharedPreferences pref) {
        // Defaults are "8" for the digit count and "11" for the area code when nothing was saved;
        // edits are persisted only in onDestroy.
        EditText txtQtdDigitos = (EditText) findViewById(R.id.txtQtdDigitos);
        txtQtdDigitos.setText(pref.getString(QTD_DIGITOS, "8"));

        EditText txtCodDDD = (EditText) findViewById(R.id.txtCodDDD);
        txtCodDDD.setText(pref.getString(COD_DDD, "11"));
    }

    /**
     * Configurar Senha
     *
     * @param pref
     */
    private void configurarSenha(final SharedPreferences pref) {
        // The change-password button is enabled only while the use-password checkbox is checked,
        // both at start and after each toggle.
        CheckBox chkUsarSenha = (CheckBox) findViewById(R.id.chkUsarSenha);
        chkUsarSenha.setChecked(pref.getBoolean(USAR_SENHA, false));

        final Button btnTrocarSenha = (Button) findViewById(R.id.btnTrocarSenha);
        btnTrocarSenha.setEnabled(chkUsarSenha.isChecked());
        btnTrocarSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping deletes the stored user record through UsuarioDAO before opening Login,
                // so the old record is gone even if the user leaves Login without finishing.
                UsuarioDAO.apagar(v.getContext());
                Configuracoes.this.startActivity(new Intent(v.getContext(), Login.class));
            }
        });

        // Attached after setChecked above, so the initial restore neither commits nor shows the
        // toast; only a user toggle does.
        chkUsarSenha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean(USAR_SENHA, isChecked);
                edit.commit();
                btnTrocarSenha.setEnabled(isChecked);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.reiniciar), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Configurar o CheckBox e armazenar a mudança dele nas preferencias
     *
     * @param pref
     */
    private void chkEvitarOutrosEstados(final SharedPreferences pref) {
        // Defaults to false when the key is absent; commit writes synchronously, so the value is
        // on disk before the listener returns.
        CheckBox chkEvitarChamadasDeOutrosEstados = (CheckBox) findViewById(R.id.chkEvitarChamadasDeOutrosEstados);
        chkEvitarChamadasDeOutrosEstados.setChecked(pref.getBoolean(BLOQUEAR_OUTROS_ESTADOS, false));
        chkEvitarChamadasDeOutrosEstados.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean(BLOQUEAR_OUTROS_ESTADOS, isChecked);
                edit.commit();
            }
        });
    }

    /**
     * Configurar o CheckBox e armazenar a mudança dele nas preferencias
     *
     * @param pref
     */
    private void chkEvitarInternacional(final SharedPreferences pref) {
        // Same pattern as the other checkboxes: restore with a false default, then commit each
        // toggle.
        CheckBox chkEvitarChamadasInternacionais = (CheckBox) findViewById(R.id.chkEvitarChamadasInternacionais);
        chkEvitarChamadasInternacionais.setChecked(pref.getBoolean(BLOQUEAR_INTERNACIONAIS, false));
        chkEvitarChamadasInternacionais.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean(BLOQUEAR_INTERNACIONAIS, isChecked);
                edit.commit();
            }
        });

    }

    /**
     * Configurar o RadioButton e armazenar a mudança dele nas preferencias
     *
     * @param pref
     */
    private void rbTipoDeixarMudo(final SharedPreferences pref, int tipoBloqueio) {
        // One of the three blocking-type radio buttons; each one writes only its own constant to
        // TIPO_BLOQUEIO.
        RadioButton rbDeixarMudo = (RadioButton) findViewById(R.id.rbDeixarMudo);
        rbDeixarMudo.setChecked(tipoBloqueio == Configuracoes.TIPO_MUDO);
        rbDeixarMudo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the selection moves, the button being unchecked also fires with isChecked
                // false; ignoring that event keeps it from overwriting the value the newly checked
                // button writes.
                if (isChecked) {
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putInt(TIPO_BLOQUEIO, TIPO_MUDO);
                    edit.commit();
                }
            }
        });

    }

    /**
     * Configurar o RadioButton e armazenar a mudança dele nas preferencias
     *
     * @param pref
     */
    private void rbTipoEvitarCaixa(final SharedPreferences pref, int tipoBloqueio) {
        // Same guard as the other radio buttons: only the button that becomes checked commits
        // TIPO_EVITAR_CAIXA.
        RadioButton rbEvitarCaixaPostal = (RadioButton) findViewById(R.id.rbEvitarCaixaPostal);
        rbEvitarCaixaPostal.setChecked(tipoBloqueio == Configuracoes.TIPO_EVITAR_CAIXA);
        rbEvitarCaixaPostal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putInt(TIPO_BLOQUEIO, TIPO_EVITAR_CAIXA);
                    edit.commit();
                }
            }
        });

    }

    /**
     * Configurar o RadioButton e armazenar a mudança dele nas preferencias
     *
     * @param pref
     */
    private void rbTipoDesligar(final SharedPreferences pref, int tipoBloqueio) {
        // Checked when the stored type is TIPO_NORMAL, which is also the default, so on a first
        // run this button starts selected.
        RadioButton rbDesligarImediatamente = (RadioButton) findViewById(R.id.rbDesligarImediatamente);
        rbDesligarImediatamente.setChecked(tipoBloqueio == Configuracoes.TIPO_NORMAL);

        rbDesligarImediatamente.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putInt(TIPO_BLOQUEIO, TIPO_NORMAL);
                    edit.commit();
                }
            }
        });
    }

    /**
     * Configurar o CheckBox e armazenar a mudança dele nas preferencias
     *
     * @param pref
     */
    private void chkNosContatos(final SharedPreferences pref) {
        // Restores the contacts option with a false default and commits every toggle at once.
        CheckBox chkEstaNosContatos = (CheckBox) findViewById(R.id.chkEstaNosContatos);
        chkEstaNosContatos.setChecked(pref.getBoolean(ESTA_NOS_CONTATOS, false));
        chkEstaNosContatos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean(ESTA_NOS_CONTATOS, isChecked);
                edit.commit();
            }
        });
    }

    /**
     * Configurar o CheckBox e armazenar a mudança dele nas preferencias
     *
     * @param pref
     */
    private void chkNaoEstaNosContatos(final SharedPreferences pref) {
        // Same checkbox pattern, stored under FORA_DOS_CONTATOS.
        CheckBox chkForaDosContatos = (CheckBox) findViewById(R.id.chkForaDaListaContato);
        chkForaDosContatos.setChecked(pref.getBoolean(FORA_DOS_CONTATOS, false));
        chkForaDosContatos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean(FORA_DOS_CONTATOS, isChecked);
                edit.commit();
            }
        });
    }

    /**
     * Configurar o CheckBox e armazenar a mudança dele nas preferencias
     *
     * @param pref
     */
    private void chkSemNumero(final SharedPreferences pref) {
        // Same checkbox pattern, stored under SEM_IDENTIFICACAO.
        CheckBox chkSemIdentificacao = (CheckBox) findViewById(R.id.chkBloquearSemNumero);
        chkSemIdentificacao.setChecked(pref.getBoolean(SEM_IDENTIFICACAO, false));
        chkSemIdentificacao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean(SEM_IDENTIFICACAO, isChecked);
                edit.commit();
            }
        });
    }

    /**
     * Configurar o CheckBox e armazenar a mudança dele nas preferencias
     *
     * @param pref
     */
    private void chkApagaLog(final SharedPreferences pref) {
        CheckBox chkApagarLog = (CheckBox) findViewById(R.id.chkApagarLog);
        // Unlike the other checkboxes, this one defaults to true when the key has never been
        // written.
        chkApagarLog.setChecked(pref.getBoolean(APAGAR_LOG, true));
        chkApagarLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean(APAGAR_LOG, isChecked);
                edit.commit();
            }
        });
    }

    /**
     * Configurar os CheckBoxes e armazenar a mudança deles nas preferencias
     *
     * @param pref
     */
    private void chkSugerirUltimaChamada(final SharedPreferences pref) {
        // Sets up two independent checkboxes, one stored under ULTIMA_CHAMADA and one under
        // ULTIMO_SMS, both defaulting to false.
        CheckBox chkUltimaChamada = (CheckBox) findViewById(R.id.chkUltimaChamada);
        chkUltimaChamada.setChecked(pref.getBoolean(ULTIMA_CHAMADA, false));
        chkUltimaChamada.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean(ULTIMA_CHAMADA, isChecked);
                edit.commit();
            }
        });

        CheckBox chkUltimoSMS = (CheckBox) findViewById(R.id.chkUltimoSMS);
        chkUltimoSMS.setChecked(pref.getBoolean(ULTIMO_SMS, false));
        chkUltimoSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean(ULTIMO_SMS, isChecked);
                edit.commit();
            }
        });
    }

    /**
     * Configurar o CheckBox e armazenar a mudança dele nas preferencias
     *
     * @param pref
     */
    private void chkNotificarSMS(final SharedPreferences pref) {
        // Restores the SMS notification option, false by default, and commits each toggle.
        CheckBox chkNotificaSMS = (CheckBox) findViewById(R.id.chkNotificaSMS);
        chkNotificaSMS.setChecked(pref.getBoolean(NOTIFICA_SMS, false));
        chkNotificaSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean(NOTIFICA_SMS, isChecked);
                edit.commit();
            }
        });
    }

    /**
     * Configurar o CheckBox e armazenar a mudança dele nas preferencias
     *
     * @param pref
     */
    private void chkNotificarChamada(final SharedPreferences pref) {
        // Restores the call notification option, false by default, and commits each toggle.
        CheckBox chkNotifica = (CheckBox) findViewById(R.id.chkNotifica);
        chkNotifica.setChecked(pref.getBoolean(NOTIFICA, false));
        chkNotifica.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean(NOTIFICA, isChecked);
                edit.commit();
            }
        });
    }

    /**
     * Ativar o CheckBox ativar o serviço do Observador Chamada
     * Ao marcar ou desmacar o botão ativa ou desativa o serviço
     *
     * @param pref
     * @param estaRodando
     */
    private void btnAtivarServico(final SharedPreferences pref, Boolean estaRodando) {
        CheckBox chkAtivadoDesativado = (CheckBox) findViewById(R.id.chkAtivadoDesativado);
        // Because the state comes from the running service rather than ATIVADO, the checkbox and
        // the stored flag can differ when the service was started or stopped elsewhere.
        chkAtivadoDesativado.setChecked(estaRodando);
        chkAtivadoDesativado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is committed before the service is touched, so it is saved even when
                // starting the service throws.
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean(ATIVADO, isChecked);
                edit.commit();

                ativarOuDesativarServico(isChecked);
            }
        });
    }

    /**
     * Importa o arquivo de backup para dentro do banco e informa o resultado
     *
     * @param dataBanco
     */
    private void restaurarBackup(String dataBanco) {
        // importar reports success as a boolean, and a short toast shows either outcome.
        if (DatabaseUteis.importar(Configuracoes.this, dataBanco)) {
            Toast.makeText(getApplicationContext(), R.string.backup_restaurado_com_sucesso, Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(getApplicationContext(), R.string.houve_um_erro_ao_restaurar_tente_novamente, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Método invocado ao sair da tela para atualizar o Serviço com as novas informações
     * da atividade
     */
    @Override
    protected void onDestroy() {
        SharedPreferences pref = getSharedPreferences(NOME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();

        // The field text is stored exactly as typed, without parsing, so an empty field stores an
        // empty string.
        edt.putString(QTD_DIGITOS, ((EditText) findViewById(R.id.txtQtdDigitos)).getText().toString());
        edt.putString(COD_DDD, ((EditText) findViewById(R.id.txtCodDDD)).getText().toString());
        edt.putString(TAM_LOG_CHAMADAS, ((EditText) findViewById(R.id.txtTamLogChamadas)).getText().toString());

        edt.commit();

        // Called after commit so the service reads the new text values.
        ObservadorDeChamada.atualizarServico(this);
        // The views are read before super.onDestroy.
        super.onDestroy();
    }

    /**
     * Iniciar ou parar o serviço do Não Perturbe Me e atualizar o widget
     *
     * @param ativarOServico
     */
    protected void ativarOuDesativarServico(boolean ativarOServico) {


        // Acts only when the request differs from the current state: it stops only a running
        // service and starts only a stopped one. In every other case it just refreshes the widget.
        if (ServiceTools.isServiceRunning(this, ObservadorDeChamada.class.getName())) {
            if (!ativarOServico) {
                // The service is addressed by the action "NAOPERTURBEME" and the package rather than by
                // its class, so start and stop must use the same action string.
                stopService(new Intent("NAOPERTURBEME").setPackage(getPackageName()));
                Toast.makeText(this, R.string.o_servico_foi_parado_com_sucesso, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (ativarOServico) {
                try {
                    startService(new Intent("NAOPERTURBEME").setPackage(getPackageName()));
                    Toast.makeText(this, R.string.o_servico_foi_iniciado_com_sucesso, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // The empty-string prefix turns a null localized message into the text "null",
                    // so makeText always gets a non-null string.
                    Toast.makeText(this, "" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }


        // The widget is refreshed on every call, even when the service was left as it was.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        WidgetStatus.atualizarWidget(this, appWidgetManager);

    }

    /**
     * Consultar modo de proteção atual do Aparelho
     *
     * @param ctx
     * @return
     */
    public static int obterModo(Context ctx) {
        // Returns ID_NORMAL (5) when no mode has been stored yet.
        SharedPreferences pref = ctx.getSharedPreferences(NOME, Context.MODE_PRIVATE);
        return pref.getInt(MODO_ATUAL, ID_NORMAL);
    }

    /**
     * Atualiza o modo de proteção do aparelho
     *
     * @param ctx
     * @param id
     */
    public static void atribuirModo(Context ctx, int id) {
        // The id is stored as given, without a range check. The commit runs before
        // atualizarServico so the service sees the new mode, and then a toast confirms the change.
        SharedPreferences pref = ctx.getSharedPreferences(NOME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();
        edt.putInt(MODO_ATUAL, id);
        edt.commit();

        ObservadorDeChamada.atualizarServico(ctx);
        Toast.makeText(ctx, R.string.modo_atualizado, Toast.LENGTH_SHORT).show();
    }
}
