/*
 * Tests of TestLogicalc, a game in which the player types ten distinct digits to match the secret
 * string cadenaAleatoria within four attempts. comenzar builds the screen and presses start,
 * teclear presses digit keys, and celda reads the cell at an attempt row and a digit column. The
 * score lives in "RegistroNotas" under "NotaTest6", shown out of 30, the font size in
 * "RegistroFuente", and audio in "RegistroAudio".
 */
package com.acme.testpsicotecnicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TestLogicalcTest extends PruebaBase {

    /**
     * The array index equals the digit, so teclear maps '7' to tecla7 by subtracting '0'.
     */
    private static final int[] TECLAS = {R.id.tecla0, R.id.tecla1, R.id.tecla2, R.id.tecla3, R.id.tecla4,
            R.id.tecla5, R.id.tecla6, R.id.tecla7, R.id.tecla8, R.id.tecla9};

    private static TestLogicalc comenzar() {
        TestLogicalc juego = Robolectric.buildActivity(TestLogicalc.class).setup().get();
        juego.findViewById(R.id.bot_comenzar).performClick();
        return juego;
    }

    private static void teclear(TestLogicalc juego, String cifras) {
        for (char cifra : cifras.toCharArray()) juego.findViewById(TECLAS[cifra - '0']).performClick();
    }

    /**
     * Rows are attempts, with 0 the first; columns are digit positions 0 to 9.
     */
    private static TextView celda(TestLogicalc juego, int fila, int columna) {
        return juego.findViewById(juego.CUADROS_IDS[fila][columna]);
    }

    /**
     * Reversing ten distinct digits moves every digit to another position, because no index equals
     * 9 minus itself. The result is a valid guess with no cell right.
     */
    private static String alReves(String cifras) {
        return new StringBuilder(cifras).reverse().toString();
    }

    @Test
    public void acertarLaSecuenciaSumaUnPuntoQueSeVeAlVolver() {
        // The stored 5 shows as "5 / 30", and a win raises it to 6.
        registro("RegistroNotas").edit().putInt("NotaTest6", 5).commit();
        TestLogicalc juego = comenzar();
        assertEquals("5 / 30", texto(juego, R.id.marcador));
        assertFalse(visible(juego.findViewById(R.id.ly_comienzo)));
        assertTrue(visible(juego.findViewById(R.id.scroll_vertical)));
        assertTrue(visible(juego.findViewById(R.id.tabla_teclas)));

        // The first row fails, and the second row, typed as the secret, succeeds with all ten
        // cells green.
        teclear(juego, alReves(juego.cadenaAleatoria));
        juego.findViewById(R.id.teclaEnviar).performClick();
        teclear(juego, juego.cadenaAleatoria);
        assertEquals(juego.cadenaAleatoria.substring(0, 1), celda(juego, 1, 0).getText().toString());
        juego.findViewById(R.id.teclaEnviar).performClick();
        for (int columna = 0; columna < 10; columna++) assertEquals(R.drawable.tecla_verde, fondo(celda(juego, 1, columna)));
        assertTrue(visible(juego.findViewById(R.id.exito)));
        assertFalse(visible(juego.findViewById(R.id.fracaso)));
        assertFalse(visible(juego.findViewById(R.id.tabla_teclas)));
        assertEquals("6 / 30", texto(juego, R.id.marcador));
        assertEquals(6, registro("RegistroNotas").getInt("NotaTest6", 0));

        // Continue hides the result and clears the grid, so the cells show "_" again.
        juego.findViewById(R.id.bot_continuar).performClick();
        assertFalse(visible(juego.findViewById(R.id.ly_resultado)));
        assertEquals("_", celda(juego, 1, 0).getText().toString());

        // A new instance reads the saved 6.
        juego = Robolectric.buildActivity(TestLogicalc.class).setup().get();
        assertEquals("6 / 30", texto(juego, R.id.marcador));
    }

    @Test
    public void cadaCasillaSeMarcaSegunLaCifraSecreta() {
        TestLogicalc juego = comenzar();
        teclear(juego, "0123456789");
        juego.findViewById(R.id.teclaEnviar).performClick();
        for (int columna = 0; columna < 10; columna++) {
            // Row 0 typed 0 to 9, so the typed digit equals the column. For example, secret 7 at
            // column 3 expects cuadro_arriba, and secret 2 at column 5 expects cuadro_abajo.
            int secreta = juego.cadenaAleatoria.charAt(columna) - '0';
            int esperado = columna > secreta ? R.drawable.cuadro_abajo
                    : columna < secreta ? R.drawable.cuadro_arriba : R.drawable.tecla_verde;
            assertEquals(esperado, fondo(celda(juego, 0, columna)));
        }
    }

    @Test
    public void lasTeclasNoRepitenCifrasBorranYSoloEnvianDiezCifras() {
        TestLogicalc juego = comenzar();
        // A repeated digit is ignored, so "3371" becomes "371", and the pressed keys take
        // tecla_pulsada.
        teclear(juego, "3371");
        assertEquals("371", juego.cadenaNumeros);
        assertEquals(R.drawable.tecla_pulsada, fondo(juego.findViewById(R.id.tecla3)));
        TextView borrar = juego.findViewById(R.id.teclaDelete);
        assertEquals(R.drawable.tecla_borrar_fondo, fondo(borrar));
        // Delete removes the last digit (1), blanks its cell and restores key 1 to tecla_normal.
        borrar.performClick();
        assertEquals("37", juego.cadenaNumeros);
        assertEquals(" ", celda(juego, 0, 2).getText().toString());
        assertEquals(R.drawable.tecla_normal, fondo(juego.findViewById(R.id.tecla1)));

        // With only two digits typed, sending does nothing: the attempt stays 0 and the cells keep
        // their background.
        juego.findViewById(R.id.teclaEnviar).performClick();
        assertEquals(0, juego.intento);
        assertEquals(R.drawable.tecla_normal, fondo(celda(juego, 0, 0)));
        // The eight missing digits complete ten, and only then does the send key turn green.
        teclear(juego, "01245689");
        assertEquals(R.drawable.tecla_verde, fondo(juego.findViewById(R.id.teclaEnviar)));
    }

    @Test
    public void trasCuatroIntentosFallidosMuestraFracasoSinPuntuar() {
        TestLogicalc juego = comenzar();
        for (int intento = 0; intento < 4; intento++) {
            assertFalse(visible(juego.findViewById(R.id.ly_resultado)));
            // Each reversed guess fails; after the fourth, failure shows and no score is written.
            teclear(juego, alReves(juego.cadenaAleatoria));
            juego.findViewById(R.id.teclaEnviar).performClick();
        }
        assertTrue(visible(juego.findViewById(R.id.fracaso)));
        assertFalse(visible(juego.findViewById(R.id.exito)));
        assertEquals("0 / 30", texto(juego, R.id.marcador));
        assertFalse(registro("RegistroNotas").contains("NotaTest6"));
    }

    @Test
    public void laFuenteSeQuedaEntre8Y32YSeRecuerda() {
        // The font is kept between 8 and 32. At 32, plus does nothing; minus gives 31, which is
        // stored and applied to the cells.
        registro("RegistroFuente").edit().putInt("font", 32).commit();
        TestLogicalc juego = comenzar();
        juego.findViewById(R.id.font_mas).performClick();
        assertEquals(32, juego.tamanoFuente);
        juego.findViewById(R.id.font_menos).performClick();
        assertEquals(31, registro("RegistroFuente").getInt("font", 0));
        assertEquals(31f, celda(juego, 0, 0).getTextSize(), 0.01f);

        // At 8, minus leaves 8 both in the field and in the preference.
        registro("RegistroFuente").edit().putInt("font", 8).commit();
        juego = comenzar();
        juego.findViewById(R.id.font_menos).performClick();
        assertEquals(8, juego.tamanoFuente);
        assertEquals(8, registro("RegistroFuente").getInt("font", 0));
    }

    @Test
    public void elAudioSeAlternaYSalirYAtrasAbrenElInicio() {
        TestLogicalc juego = comenzar();
        juego.findViewById(R.id.audio).performClick();
        assertEquals(R.drawable.audio_on, imagen((ImageView) juego.findViewById(R.id.audio)));
        assertTrue(registro("RegistroAudio").getBoolean("Audio", false));

        // salir and back both open MainActivity.
        juego.findViewById(R.id.salir).performClick();
        assertEquals(MainActivity.class.getName(), siguientePantalla(juego));
        assertTrue(juego.isFinishing());
        juego = comenzar();
        juego.onBackPressed();
        assertEquals(MainActivity.class.getName(), siguientePantalla(juego));
    }
}
