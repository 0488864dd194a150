/* Sustituto local del SDK de anuncios (play-services-ads no se sirve aquí): ningún anuncio se carga ni se muestra. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String idDispositivo) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
