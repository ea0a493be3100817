/*
 * Chooses a call blocker from the TipoBloqueio integer in the private NaoPerturbeMe preferences
 * and constructs it with the given context.
 */
package br.nao.perturbe.me.bloqueador;

import android.content.Context;
import android.content.SharedPreferences;

import br.nao.perturbe.me.Configuracoes;

public class FabricaDeBloqueador {

  /**
   * Exceptions from a blocker constructor, such as a failed reflection lookup, propagate to the
   * caller. When it returns, the result is never null, because every switch branch assigns an
   * instance.
   */
  public static IBloqueadorDeChamada obterBloqueador (final Context contexto) throws Exception {
    SharedPreferences preferencias = contexto.getSharedPreferences("NaoPerturbeMe", Context.MODE_PRIVATE);
    // A missing or unknown TipoBloqueio falls back to BloqueadorNormal. Each call builds a new
    // instance and repeats the reflection.
    int tipoBloqueio = preferencias.getInt("TipoBloqueio", Configuracoes.TIPO_NORMAL);

    BloqueadorBase bloqueador = null;
    switch (tipoBloqueio) {
      case Configuracoes.TIPO_NORMAL: {
        bloqueador = new BloqueadorNormal(contexto);
        break;
      }
      case Configuracoes.TIPO_EVITAR_CAIXA: {
        bloqueador = new BloqueadorEvitaCaixa(contexto);
        break;
      }
      case Configuracoes.TIPO_MUDO: {
        bloqueador = new BloqueadorMudo(contexto);
        break;
      }
      default: {
        bloqueador = new BloqueadorNormal(contexto);
        break;
      }
    }
    return bloqueador;
  }
}
