/* Sustituto local del SDK de anuncios (play-services-ads no se sirve aquí): ningún anuncio se carga ni se muestra. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context contexto, String idAplicacion) {
    }

    public static void initialize(Context contexto, OnInitializationCompleteListener oyente) {
    }
}
