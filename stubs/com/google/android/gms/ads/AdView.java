/* Sustituto local del SDK de anuncios (play-services-ads no se sirve aquí): ningún anuncio se carga ni se muestra. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context contexto) {
        super(contexto);
    }

    public AdView(Context contexto, AttributeSet atributos) {
        super(contexto, atributos);
    }

    public void setAdUnitId(String idBloque) {
    }

    public void setAdSize(AdSize tamano) {
    }

    public void loadAd(AdRequest peticion) {
    }
}
