/*
 * Tests of TestMatesActivo. Problems come from PROBLEMAS and answers from SOLUCIONES, 18 per test:
 * test 10 starts at SOLUCIONES[0], test 11 at [18] and test 12 at [36], and the first problems of
 * tests 11 and 12 start at PROBLEMAS[72] and [144]. An answer is entered with the SeekBar
 * barraValores, whose progress is the value plus 12. ConHilo records the thread of the connection
 * check.
 */
package com.acme.testpsicotecnicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class TestMatesActivoTest extends PruebaBase {

    /** Anota el hilo en que se comprueba la conexión. */
    public static class ConHilo extends TestMatesActivo {
        /**
         * Set in comprobarConexion and read after esperarConexion.
         */
        Thread hilo;

        @Override
        public Boolean comprobarConexion() {
            hilo = Thread.currentThread();
            return super.comprobarConexion();
        }
    }

    /** Mueve la barra hasta el valor; pasa antes por el extremo para que siempre cambie. */
    private static void comprobar(TestMatesActivo test, int valor) {
        SeekBar barra = test.findViewById(R.id.barraValores);
        barra.setProgress(0);
        // The progress is the value plus 12; for example, an answer of 3 becomes progress 15.
        barra.setProgress(valor + 12);
        test.findViewById(R.id.btnComprobar).performClick();
    }

    @Test
    public void resuelve18ProblemasGuardaLosAciertosYVuelveALaLista() {
        ListaTest lista = Robolectric.buildActivity(ListaTest.class).setup().get();
        lista.findViewById(R.id.test10).performClick();
        TestMatesActivo test = Robolectric.buildActivity(TestMatesActivo.class,
                shadowOf(lista).getNextStartedActivity()).setup().get();
        assertEquals("Test 10: 1 / 18", texto(test, R.id.enunciado));
        // The problem line holds one child view per character, so this first problem has 5.
        assertEquals("a+a=2".length(), ((LinearLayout) test.findViewById(R.id.problema_linea1)).getChildCount());

        SeekBar barra = test.findViewById(R.id.barraValores);
        // Progress 15 shows 15 - 12 = 3.
        barra.setProgress(15);
        assertEquals("3", test.tvRespuesta.getText().toString());

        for (int pregunta = 0; pregunta < 18; pregunta++) {
            assertEquals("Test 10: " + (pregunta + 1) + " / 18", texto(test, R.id.enunciado));
            // Only question 5 (index 4) is answered off by one, which gives 17 hits and 1 miss.
            boolean acertar = pregunta != 4;
            comprobar(test, TestMatesActivo.SOLUCIONES[pregunta] + (acertar ? 0 : 1));
            // After a check, the answer controls hide and continue appears.
            assertFalse(visible(test.findViewById(R.id.layout_opciones)));
            assertTrue(visible(test.findViewById(R.id.fab_continuar)));
            // The last continue is left to terminar.
            if (pregunta < 17) test.findViewById(R.id.fab_continuar).performClick();
        }
        assertEquals("17", texto(test, R.id.aciertos));
        assertEquals("1", texto(test, R.id.errores));
        terminar(test, "t10", 17);

        lista = Robolectric.buildActivity(ListaTest.class).setup().get();
        assertEquals("Test 10\nMatemáticas 17/18", texto(lista, R.id.test10));
    }

    @Test
    public void continuarNoEsperaAlPingEnElHiloPrincipal() throws InterruptedException {
        ConHilo test = abrir(ConHilo.class, "Test 10", "t10");
        // After answering, continue moves to question 2 at once, while the connection check runs
        // on another thread.
        comprobar(test, TestMatesActivo.SOLUCIONES[0]);
        test.findViewById(R.id.fab_continuar).performClick();
        assertEquals("Test 10: 2 / 18", texto(test, R.id.enunciado));
        esperarConexion();
        assertNotSame(Looper.getMainLooper().getThread(), test.hilo);
        assertFalse(test.isFinishing());
    }

    @Test
    public void losTests11Y12LeenSuPropioBloque() {
        // Test 11 reads its own block, so its first answer is SOLUCIONES[18].
        TestMatesActivo test = abrir(TestMatesActivo.class, "Test 11", "t11");
        assertEquals(TestMatesActivo.PROBLEMAS[72].length(),
                ((LinearLayout) test.findViewById(R.id.problema_linea1)).getChildCount());
        comprobar(test, TestMatesActivo.SOLUCIONES[18]);
        assertEquals("1", texto(test, R.id.aciertos));

        test = abrir(TestMatesActivo.class, "Test 12", "t12");
        assertEquals(TestMatesActivo.PROBLEMAS[144].length(),
                ((LinearLayout) test.findViewById(R.id.problema_linea1)).getChildCount());
        // Continue without answering skips to problem 2 of test 12, whose answer is
        // SOLUCIONES[37].
        test.findViewById(R.id.fab_continuar).performClick();
        comprobar(test, TestMatesActivo.SOLUCIONES[37]);
        assertEquals("Test 12: 2 / 18", texto(test, R.id.enunciado));
        assertEquals("1", texto(test, R.id.aciertos));
    }

    @Test
    public void comprobarSinMoverLaBarraNoHaceNadaYUnValorErroneoEsUnFallo() {
        TestMatesActivo test = abrir(TestMatesActivo.class, "Test 10", "t10");
        // Without moving the bar, checking counts nothing and the options stay visible.
        test.findViewById(R.id.btnComprobar).performClick();
        assertEquals("0", texto(test, R.id.aciertos));
        assertEquals("0", texto(test, R.id.errores));
        assertTrue(visible(test.findViewById(R.id.layout_opciones)));

        // A value off by one counts as a miss and turns the misses counter red.
        comprobar(test, TestMatesActivo.SOLUCIONES[0] + 1);
        assertEquals("0", texto(test, R.id.aciertos));
        assertEquals("1", texto(test, R.id.errores));
        assertEquals(Color.RED, ((ColorDrawable) test.findViewById(R.id.errores).getBackground()).getColor());
    }

    @Test
    public void elMenuAlternaElAudioYAtrasGuardaYVuelveALaLista() {
        TestMatesActivo test = abrir(TestMatesActivo.class, "Test 12", "t12");
        RoboMenuItem audio = new RoboMenuItem(R.id.action_audio);
        // The audio item is handled (true), and its title names the next action.
        assertTrue(test.onOptionsItemSelected(audio));
        assertEquals("Audio off", audio.getTitle().toString());
        assertTrue(registro("RegistroAudio").getBoolean("Audio", false));
        assertTrue(abrir(TestMatesActivo.class, "Test 12", "t12").audioOn);
        test.onOptionsItemSelected(audio);
        assertEquals("Audio on", audio.getTitle().toString());
        assertFalse(registro("RegistroAudio").getBoolean("Audio", true));

        // SOLUCIONES[36] answers test 12's first problem, so back then saves 1.
        comprobar(test, TestMatesActivo.SOLUCIONES[36]);
        test.onBackPressed();
        assertEquals(1, registro("RegistroAciertos").getInt("t12", -1));
        assertEquals(ListaTest.class.getName(), siguientePantalla(test));
    }
}
