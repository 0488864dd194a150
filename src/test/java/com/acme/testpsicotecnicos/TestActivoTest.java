/*
 * Tests of the matrix screen TestActivo, opened with title "Matrices" and key "tm1". They read the
 * activity's parsed question data (filePreguntas, opCorrecta) to tell which option grid is right,
 * then click grids through opcion. They check the drawings, the fit on several screen qualifiers,
 * scoring over 18 questions, the explanation after a miss, audio toggling and saving on back.
 * ConHilo records the thread that runs the connection check, so a test can assert that it is not
 * the main thread.
 */
package com.acme.testpsicotecnicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.GridLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class TestActivoTest extends PruebaBase {

    /**
     * Four element grids come first, then four option grids in order a to d; opcion relies on the
     * options starting at index 4.
     */
    private static final int[] GRIDS = {R.id.grid_elemento_1, R.id.grid_elemento_2, R.id.grid_elemento_3,
            R.id.grid_elemento_4, R.id.grid_opciones_1, R.id.grid_opciones_2, R.id.grid_opciones_3, R.id.grid_opciones_4};
    /**
     * LETRAS and DIBUJOS are parallel: a pattern character's position in LETRAS picks the drawable
     * name at the same position in DIBUJOS, so both must keep 27 entries in the same order.
     */
    private static final String LETRAS = "abcdefghijklmno_0123456789x";
    private static final String[] DIBUJOS = {"flecha_arriba", "flecha_arriba_derecha", "flecha_derecha",
            "flecha_abajo_derecha", "flecha_abajo", "flecha_abajo_izquierda", "flecha_izquierda",
            "flecha_arriba_izquierda", "cuadro_lleno", "esfera", "esfera_rellena", "cuadrado", "cuadrado_relleno",
            "triangulo", "triangulo_relleno", "square", "n0", "n1", "n2", "n3", "n4", "n5", "n6", "n7", "n8", "n9", "n10"};

    /** Anota el hilo en que se comprueba la conexión. */
    public static class ConHilo extends TestActivo {
        /**
         * Written on whatever thread runs the check, and read only after esperarConexion has let
         * the result arrive.
         */
        Thread hilo;

        @Override
        public Boolean comprobarConexion() {
            hilo = Thread.currentThread();
            return super.comprobarConexion();
        }
    }

    /**
     * The first letter of opCorrecta counts from 'a'. For 'c', the correct index is 2, giving
     * grid_opciones_3, and a wrong answer uses (2 + 1) % 4 = 3, giving grid_opciones_4. For 'd',
     * the wrong choice wraps to 0, giving grid_opciones_1.
     */
    private static GridLayout opcion(TestActivo test, boolean acertar) {
        int correcta = test.opCorrecta.charAt(0) - 'a';
        return test.findViewById(GRIDS[4 + (acertar ? correcta : (correcta + 1) % 4)]);
    }

    @Test
    public void cadaCasillaDibujaSuCaracterDelPatron() {
        TestActivo test = abrir(TestActivo.class, "Matrices", "tm1");
        // The first item holds 8 × 16 = 128 pattern characters, one per cell, followed at index
        // 128 by the correct option letter.
        String patron = test.filePreguntas.item(0).getTextContent();
        for (int grid = 0; grid < 8; grid++) {
            GridLayout vista = test.findViewById(GRIDS[grid]);
            assertEquals(16, vista.getChildCount());
            for (int casilla = 0; casilla < 16; casilla++) {
                // Cells are read grid by grid; for example, cell 5 of grid 2 uses character 2 * 16
                // + 5 = 37.
                String dibujo = DIBUJOS[LETRAS.indexOf(patron.charAt(grid * 16 + casilla))];
                assertEquals(test.getResources().getIdentifier(dibujo, "drawable", test.getPackageName()),
                        imagen((ImageView) vista.getChildAt(casilla)));
            }
        }
        assertEquals(patron.substring(128, 129), test.opCorrecta);
    }

    @Test
    public void lasOchoCuadriculasCabenEnPantalla() {
        // Hasta 60 px la casilla la mide el código; por encima, el propio dibujo (sin escalar por densidad).
        for (String pantalla : new String[] {"", "w360dp-xhdpi", "w360dp-xxhdpi", "w411dp-xxxhdpi"}) {
            // The qualifiers are set before the activity is built, so its layout is measured for
            // that screen.
            RuntimeEnvironment.setQualifiers(pantalla);
            TestActivo test = abrir(TestActivo.class, "Matrices", "tm1");
            // esperar lets layout and animations run, so widths and screen positions are real
            // values.
            esperar();
            int ancho = test.getResources().getDisplayMetrics().widthPixels;
            for (int id : GRIDS) {
                int[] sitio = new int[2];
                GridLayout grid = test.findViewById(id);
                grid.getLocationOnScreen(sitio);
                // Each grid must lie wholly inside the screen width and be at least four non-zero
                // cells wide.
                assertTrue(pantalla + ": " + sitio[0], sitio[0] >= 0 && sitio[0] + grid.getWidth() <= ancho);
                assertTrue(pantalla, grid.getWidth() >= 4 * grid.getChildAt(0).getWidth() && grid.getChildAt(0).getWidth() > 0);
            }
        }
    }

    @Test
    public void hace18PreguntasGuardaLosAciertosYVuelveALaLista() {
        TestActivo test = abrir(TestActivo.class, "Matrices", "tm1");
        for (int pregunta = 1; pregunta <= 18; pregunta++) {
            assertEquals("Matrices: " + pregunta + " / 18", texto(test, R.id.enunciado));
            // Only the last question is answered wrongly, which gives the 17 hits and 1 miss
            // checked at the end.
            boolean acertar = pregunta != 18;
            GridLayout elegida = opcion(test, acertar);
            elegida.performClick();
            // Solo cuenta la primera respuesta de cada pregunta.
            opcion(test, !acertar).performClick();
            // After a hit, only the chosen option grid stays visible and the idea view appears.
            if (acertar) {
                for (int grid = 4; grid < 8; grid++) {
                    assertEquals(GRIDS[grid] == elegida.getId(), visible(test.findViewById(GRIDS[grid])));
                }
                assertTrue(visible(test.findViewById(R.id.idea)));
            }
            assertTrue(visible(test.findViewById(R.id.fab_continuar)));
            // On question 18, continue is not pressed here; terminar presses it after checking
            // that it shows the close icon.
            if (pregunta < 18) {
                test.findViewById(R.id.fab_continuar).performClick();
                assertTrue(visible(test.findViewById(R.id.grid_opciones_1)));
                assertFalse(visible(test.findViewById(R.id.idea)));
            }
        }
        assertEquals("17", texto(test, R.id.aciertos));
        assertEquals("1", texto(test, R.id.errores));
        terminar(test, "tm1", 17);
    }

    @Test
    public void abrirNoEsperaAlPingEnElHiloPrincipal() throws InterruptedException {
        // esperarConexion polls until the background result reaches the main looper, and then lets
        // it run.
        ConHilo test = abrir(ConHilo.class, "Matrices", "tm1");
        esperarConexion();
        assertNotSame(Looper.getMainLooper().getThread(), test.hilo);
        // The screen must still be open after the check's result has been handled on the main
        // thread.
        assertFalse(test.isFinishing());
    }

    @Test
    public void unFalloOfreceLaExplicacion() {
        TestActivo test = abrir(TestActivo.class, "Matrices", "tm1");
        // After a miss, all option grids stay visible and the explain button appears.
        opcion(test, false).performClick();
        assertEquals("1", texto(test, R.id.errores));
        assertTrue(visible(test.findViewById(R.id.grid_opciones_1)));
        assertTrue(visible(test.findViewById(R.id.grid_opciones_4)));
        assertTrue(visible(test.findViewById(R.id.fab_explicar)));
        test.findViewById(R.id.fab_explicar).performClick();
        // The second item of filePreguntas is the question number; the string resource
        // expl_<number> holds its explanation.
        int numero = Integer.parseInt(test.filePreguntas.item(1).getTextContent());
        assertEquals(test.getString(test.getResources().getIdentifier("expl_" + numero, "string", test.getPackageName())),
                texto(test, R.id.textoExplicado));
        assertTrue(visible(test.findViewById(R.id.textoExplicado)));
    }

    @Test
    public void atrasGuardaYVuelveALaListaYElMenuAlternaElAudio() {
        TestActivo test = abrir(TestActivo.class, "Matrices", "tm1");
        RoboMenuItem audio = new RoboMenuItem(R.id.action_audio);
        // Audio starts off, so the first selection turns it on, stores true and gives the item the
        // title of the next action, "Audio off".
        test.onOptionsItemSelected(audio);
        assertEquals("Audio off", audio.getTitle().toString());
        assertTrue(registro("RegistroAudio").getBoolean("Audio", false));

        opcion(test, true).performClick();
        // Back saves the hits so far (1 here) under "tm1" and opens the list.
        test.onBackPressed();
        assertEquals(1, registro("RegistroAciertos").getInt("tm1", -1));
        assertEquals(ListaTest.class.getName(), siguientePantalla(test));
    }
}
