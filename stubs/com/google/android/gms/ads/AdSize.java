/* Sustituto local del SDK de anuncios (play-services-ads no se sirve aquí): ningún anuncio se carga ni se muestra. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context contexto, int ancho) {
        return new AdSize();
    }
}
