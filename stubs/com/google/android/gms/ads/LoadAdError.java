/* Sustituto local del SDK de anuncios (play-services-ads no se sirve aquí): ningún anuncio se carga ni se muestra. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
