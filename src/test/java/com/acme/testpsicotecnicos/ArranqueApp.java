package com.acme.testpsicotecnicos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Arranca la app en su anfitrión, Robolectric: crea MainActivity, da a MediaPlayer la información
 * de sus sonidos e imprime lo que muestra la pantalla. Solo se ejecuta con -Dtest=ArranqueApp.
 */
@RunWith(RobolectricTestRunner.class)
public class ArranqueApp {

    @Test
    public void arrancar() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource fuente) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        imprimir(actividad.getWindow().getDecorView());
    }

    private static void imprimir(View vista) {
        if (vista.getVisibility() != View.VISIBLE) return;
        if (vista instanceof TextView) System.out.println("  " + ((TextView) vista).getText());
        if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) imprimir(grupo.getChildAt(i));
        }
    }
}
