package br.nao.perturbe.me.bloqueador;

import android.content.Context;
import android.content.SharedPreferences;

public class FabricaDeBloqueador {

  public static IBloqueadorDeChamada obterBloqueador (final Context contexto) throws Exception {
    SharedPreferences preferencias = contexto.getSharedPreferences("NaoPerturbeMe", Context.MODE_PRIVATE);
    // A missing or unknown TipoBloqueio falls back to BloqueadorNormal; 1 selects
    // BloqueadorEvitaCaixa and 2 BloqueadorMudo. Each call builds a new instance and repeats the
    // reflection.
    int tipoBloqueio = preferencias.getInt("TipoBloqueio", 0);

    BloqueadorBase bloqueador = null;
    switch (tipoBloqueio) {
      case 0: {
        bloqueador = new BloqueadorNormal(contexto);
        break;
      }
      case 1: {
        bloqueador = new BloqueadorEvitaCaixa(contexto);
        break;
      }
      case 2: {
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
