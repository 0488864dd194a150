package com.acme.testpsicotecnicos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Lo que pone el anfitrión (los sonidos para MediaPlayer) y las consultas comunes a los tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    @Before
    public void darSonidos() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource fuente) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
    }

    static <T extends Activity> T abrir(Class<T> pantalla, String titulo, String test) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), pantalla);
        intent.putExtra("titulo", titulo);
        intent.putExtra("test", test);
        return Robolectric.buildActivity(pantalla, intent).setup().get();
    }

    /** Deja correr las animaciones y lo pendiente en el hilo principal. */
    static void esperar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** La comprobación de conexión corre en otro hilo: espera a que su resultado llegue a este. */
    static void esperarConexion() throws InterruptedException {
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        esperar();
    }

    static String siguientePantalla(Activity actividad) {
        return shadowOf(actividad).getNextStartedActivity().getComponent().getClassName();
    }

    static SharedPreferences registro(String nombre) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(nombre, Context.MODE_PRIVATE);
    }

    static String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    static int fondo(View vista) {
        return shadowOf(vista.getBackground()).getCreatedFromResId();
    }

    static int imagen(ImageView vista) {
        return shadowOf(vista.getDrawable()).getCreatedFromResId();
    }

    /** Tras la última respuesta: el botón de fin guarda los aciertos del test y vuelve a la lista. */
    static void terminar(Activity test, String numTest, int aciertos) {
        assertEquals(R.drawable.ic_close_circle, imagen((ImageView) test.findViewById(R.id.fab_continuar)));
        test.findViewById(R.id.fab_continuar).performClick();
        assertEquals(aciertos, registro("RegistroAciertos").getInt(numTest, -1));
        assertEquals(ListaTest.class.getName(), siguientePantalla(test));
    }

    static boolean visible(View vista) {
        esperar();
        return vista.getVisibility() == View.VISIBLE;
    }
}
