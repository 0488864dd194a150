/*
 * Robolectric tests of the test list screen. Each test seeds the "RegistroAciertos" or
 * "RegistroAudio" preferences through registro, builds a fresh ListaTest with abrirLista, and then
 * checks labels, frame backgrounds, the progress bar, the intents that clicks start, or the click
 * sound. A click or a back press leaves the list finishing, so the tests rebuild it before each
 * further click.
 */
package com.acme.testpsicotecnicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class ListaTestTest extends PruebaBase {

    /**
     * Runs the whole create, start and resume lifecycle, so the activity reads only the
     * preferences stored before this call.
     */
    private static ListaTest abrirLista() {
        return Robolectric.buildActivity(ListaTest.class).setup().get();
    }

    @Test
    public void muestraCadaPuntuacionConSuMarcoYElProgresoTotal() {
        // commit writes the values before the activity is built. As asserted below, 18 gets a
        // green frame, 17 and 15 amber, and 14 and 0 red.
        registro("RegistroAciertos").edit().putInt("t1", 18).putInt("t2", 17).putInt("t3", 15)
                .putInt("t6", 14).putInt("t12", 0).commit();
        ListaTest lista = abrirLista();

        TextView test1 = lista.findViewById(R.id.test1);
        assertEquals("Test 1\nMatrices 18/18", test1.getText().toString());
        assertEquals(R.drawable.marco_verde, fondo(test1));
        assertEquals(R.drawable.marco_amarillo, fondo(lista.findViewById(R.id.test2)));
        assertEquals(R.drawable.marco_amarillo, fondo(lista.findViewById(R.id.test3)));
        TextView test6 = lista.findViewById(R.id.test6);
        assertEquals("Test 6\nImágenes 14/18", test6.getText().toString());
        assertEquals(R.drawable.marco_rojo, fondo(test6));
        // Un 0 es una puntuación; un test nunca hecho se queda sin marca.
        TextView test12 = lista.findViewById(R.id.test12);
        assertEquals("Test 12\nMatemáticas 0/18", test12.getText().toString());
        assertEquals(R.drawable.marco_rojo, fondo(test12));
        TextView test4 = lista.findViewById(R.id.test4);
        assertEquals("Test 4", test4.getText().toString());
        assertNull(test4.getBackground());

        // (18 + 17 + 15 + 14 + 0) * 100 / 234 = 27
        assertEquals(27, ((ProgressBar) lista.findViewById(R.id.progreso)).getProgress());
    }

    @Test
    public void cadaTestAbreSuPantallaConTituloYClave() {
        ListaTest lista = abrirLista();
        lista.findViewById(R.id.test13).performClick();
        // getNextStartedActivity removes the intent it returns from the queue, so each started
        // screen can be read only once per activity.
        Intent intent = shadowOf(lista).getNextStartedActivity();
        assertEquals(TestImagenActivo.class.getName(), intent.getComponent().getClassName());
        assertEquals("Test 13", intent.getStringExtra("titulo"));
        assertEquals("t13", intent.getStringExtra("test"));
        // ShadowToast keeps the latest toast shown during the test, so the loading message can be
        // read after the click.
        assertEquals("Cargando…", ShadowToast.getTextOfLatestToast());
        assertTrue(lista.isFinishing());

        // The previous list is finishing after its click, so a new instance is built for the next
        // one.
        lista = abrirLista();
        lista.findViewById(R.id.test9).performClick();
        // Tests 9 and 13 both open TestImagenActivo, while test 11 opens TestMatesActivo with key
        // "t11".
        assertEquals(TestImagenActivo.class.getName(), siguientePantalla(lista));

        lista = abrirLista();
        lista.findViewById(R.id.test11).performClick();
        intent = shadowOf(lista).getNextStartedActivity();
        assertEquals(TestMatesActivo.class.getName(), intent.getComponent().getClassName());
        assertEquals("t11", intent.getStringExtra("test"));
    }

    @Test
    public void elToqueSuenaSoloConElAudioActivado() {
        ListaTest lista = abrirLista();
        // No "Audio" preference is stored yet, so audio is off and the click must not start the
        // player.
        lista.findViewById(R.id.test1).performClick();
        assertFalse(lista.toque.isPlaying());

        registro("RegistroAudio").edit().putBoolean("Audio", true).commit();
        lista = abrirLista();
        lista.findViewById(R.id.test1).performClick();
        // The state comes from ShadowMediaPlayer, whose media info PruebaBase supplies before each
        // test.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lista.toque).getState());
    }

    @Test
    public void atrasAbreLaPantallaDeInicio() {
        ListaTest lista = abrirLista();
        // Back starts MainActivity instead of simply closing, and the list finishes.
        lista.onBackPressed();
        assertEquals(MainActivity.class.getName(), siguientePantalla(lista));
        assertTrue(lista.isFinishing());
    }
}
