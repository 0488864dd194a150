/* Sustituto local del SDK de anuncios (play-services-ads no se sirve aquí): ningún anuncio se carga ni se muestra. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context contexto) {
    }

    public void setAdUnitId(String idBloque) {
    }

    public void loadAd(AdRequest peticion) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
