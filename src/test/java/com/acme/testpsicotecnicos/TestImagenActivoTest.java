/*
 * Tests of TestImagenActivo, the screen for the image-based tests. They choose among buttons A to
 * D using opCorrecta, answer right or wrong, and check the counters and their colours, button
 * states, explanations, zoom, the audio flag shared through "RegistroAudio", and saving on exit or
 * back. SinConexion makes every connection check fail and records the thread it runs on, so a test
 * can reach the rule that five failures in a row end the test.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TestImagenActivoTest extends PruebaBase {

    /** Una pantalla cuya comprobación de conexión falla siempre; anota el hilo en que se hace. */
    public static class SinConexion extends TestImagenActivo {
        /**
         * Set inside comprobarConexion and read after esperarConexion.
         */
        Thread hilo;

        @Override
        public Boolean comprobarConexion() {
            hilo = Thread.currentThread();
            // A check that always fails lets the test count failures without depending on the
            // network.
            return false;
        }
    }

    private static final int[] BOTONES = {R.id.botA, R.id.botB, R.id.botC, R.id.botD};

    /**
     * The same index rule as in the matrix tests: the letter minus 'a' picks the right button, and
     * a wrong answer takes the next button with wrap-around, so 'd' gives botA.
     */
    private static Button boton(TestImagenActivo test, boolean acertar) {
        int correcta = test.opCorrecta.charAt(0) - 'a';
        return test.findViewById(BOTONES[acertar ? correcta : (correcta + 1) % 4]);
    }

    @Test
    public void hace18PreguntasGuardaLosAciertosYVuelveALaLista() {
        // Opening through the list checks that the intent the list builds carries the extras this
        // screen needs.
        ListaTest lista = Robolectric.buildActivity(ListaTest.class).setup().get();
        lista.findViewById(R.id.test1).performClick();
        TestImagenActivo test = Robolectric.buildActivity(TestImagenActivo.class,
                shadowOf(lista).getNextStartedActivity()).setup().get();
        assertEquals("Elige la opción correcta", texto(test, R.id.textoOpciones));
        assertEquals(test.getResources().getIdentifier("pregunta_t1", "drawable", test.getPackageName()),
                imagen((ImageView) test.findViewById(R.id.imagenTest)));

        for (int pregunta = 1; pregunta <= 18; pregunta++) {
            // Odd questions are answered right and even ones wrong. After question 1 the hits read
            // 1, after question 2 the misses read 1, and both end at 9.
            Button pulsado = boton(test, pregunta % 2 == 1);
            pulsado.performClick();
            // Every answer button is disabled after one click, so only one answer counts; continue
            // enables them again.
            for (int id : BOTONES) assertFalse(test.findViewById(id).isEnabled());
            if (pregunta % 2 == 1) {
                assertEquals(Integer.toString((pregunta + 1) / 2), texto(test, R.id.aciertos));
                assertEquals(Color.GREEN, ((ColorDrawable) test.findViewById(R.id.aciertos).getBackground()).getColor());
                assertEquals(R.drawable.bot_redondo_verde, fondo(pulsado));
            } else {
                assertEquals(Integer.toString(pregunta / 2), texto(test, R.id.errores));
                assertEquals(R.drawable.bot_redondo_rojo, fondo(pulsado));
            }
            assertTrue(visible(test.findViewById(R.id.fab_continuar)));
            if (pregunta < 18) {
                test.findViewById(R.id.fab_continuar).performClick();
                for (int id : BOTONES) assertTrue(test.findViewById(id).isEnabled());
            }
        }
        // terminar saves 9 under "t1", and a new list then shows 9/18 for test 1.
        terminar(test, "t1", 9);

        lista = Robolectric.buildActivity(ListaTest.class).setup().get();
        assertEquals("Test 1\nMatrices 9/18", texto(lista, R.id.test1));
    }

    @Test
    public void trasUnFalloExplicaLaRespuestaSalvoEnLosTests8Y9() {
        TestImagenActivo test = abrir(TestImagenActivo.class, "Test 2", "t2");
        // opCorrecta is read before the click, and the explanation text is expected to start with
        // that letter followed by definir(explicado, false).
        String correcta = test.opCorrecta;
        boton(test, false).performClick();
        assertTrue(visible(test.findViewById(R.id.fab_explicar)));
        test.findViewById(R.id.fab_explicar).performClick();
        assertEquals("Respuesta correcta: " + correcta + ") \n" + test.definir(test.explicado, false),
                texto(test, R.id.textoExplicado));
        assertTrue(visible(test.findViewById(R.id.textoExplicado)));
        // Continue hides both the explanation and the explain button for the next question.
        test.findViewById(R.id.fab_continuar).performClick();
        assertFalse(visible(test.findViewById(R.id.textoExplicado)));
        assertFalse(visible(test.findViewById(R.id.fab_explicar)));

        // Test 8 hides the options hint and offers no explanation after a miss.
        test = abrir(TestImagenActivo.class, "Test 8", "t8");
        assertFalse(visible(test.findViewById(R.id.textoOpciones)));
        boton(test, false).performClick();
        assertFalse(visible(test.findViewById(R.id.fab_explicar)));
    }

    @Test
    public void laLupaCambiaElTamanoDeLaImagen() {
        TestImagenActivo test = abrir(TestImagenActivo.class, "Test 3", "t3");
        esperar();
        ImageView imagen = test.findViewById(R.id.imagenTest);
        // The width is taken after layout and must exceed 20, so that ancho / 20 is at least 1;
        // for example, 400 grows to 420.
        int ancho = imagen.getWidth();
        assertTrue(ancho > 20);
        test.findViewById(R.id.lupa_mas).performClick();
        // lupa_mas sets the layout width directly, while lupa_menos is checked only after a new
        // layout pass.
        assertEquals(ancho + ancho / 20, imagen.getLayoutParams().width);
        esperar();
        test.findViewById(R.id.lupa_menos).performClick();
        esperar();
        assertTrue(imagen.getWidth() < ancho + ancho / 20);
    }

    @Test
    public void elAudioSeAlternaYLoRecuerdanLasDemasPantallas() {
        TestImagenActivo test = abrir(TestImagenActivo.class, "Test 4", "t4");
        // No audio preference is stored, so the icon starts as audio_off.
        assertEquals(R.drawable.audio_off, imagen((ImageView) test.findViewById(R.id.audio)));
        test.findViewById(R.id.audio).performClick();
        assertEquals(R.drawable.audio_on, imagen((ImageView) test.findViewById(R.id.audio)));
        assertTrue(registro("RegistroAudio").getBoolean("Audio", false));
        // Other screens read the stored flag when created: the list and a maths test see it on,
        // and after the second toggle a new image test sees it off.
        assertTrue(Robolectric.buildActivity(ListaTest.class).setup().get().audioOn);
        assertTrue(abrir(TestMatesActivo.class, "Test 10", "t10").audioOn);
        test.findViewById(R.id.audio).performClick();
        assertFalse(abrir(TestImagenActivo.class, "Test 4", "t4").audioOn);
    }

    @Test
    public void salirYAtrasGuardanLosAciertosHastaAhora() {
        TestImagenActivo test = abrir(TestImagenActivo.class, "Test 5", "t5");
        // One hit followed by salir saves 1 under "t5".
        boton(test, true).performClick();
        test.findViewById(R.id.salir).performClick();
        assertEquals(1, registro("RegistroAciertos").getInt("t5", -1));
        assertEquals(ListaTest.class.getName(), siguientePantalla(test));

        test = abrir(TestImagenActivo.class, "Test 6", "t6");
        // Back without answering saves 0, so a test that was opened becomes a score of 0 instead
        // of staying unset.
        test.onBackPressed();
        assertEquals(0, registro("RegistroAciertos").getInt("t6", -1));
        assertEquals(ListaTest.class.getName(), siguientePantalla(test));
    }

    @Test
    public void cincoFallosDeConexionSeguidosTerminanElTest() throws InterruptedException {
        SinConexion test = abrir(SinConexion.class, "Test 7", "t7");
        // Four failed checks, each after a continue, leave the test open.
        for (int i = 0; i < 4; i++) {
            boton(test, true).performClick();
            test.findViewById(R.id.fab_continuar).performClick();
            esperarConexion();
            // El ping no congela la pantalla: se hace fuera del hilo principal.
            assertNotSame(Looper.getMainLooper().getThread(), test.hilo);
        }
        assertFalse(test.isFinishing());
        // The fifth failure in a row shows the toast, saves the 5 hits and finishes the screen.
        boton(test, true).performClick();
        test.findViewById(R.id.fab_continuar).performClick();
        esperarConexion();
        assertEquals("No hay conexión a internet", ShadowToast.getTextOfLatestToast());
        assertEquals(5, registro("RegistroAciertos").getInt("t7", -1));
        assertTrue(test.isFinishing());
    }
}
