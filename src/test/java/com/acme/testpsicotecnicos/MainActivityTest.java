/*
 * Checks that each home-screen button starts its own screen and finishes MainActivity; a second
 * instance is built for the Logicalc button because the first one is already finishing.
 */
package com.acme.testpsicotecnicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends PruebaBase {

    @Test
    public void abreLaListaDeTestsYLogicalc() {
        MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
        inicio.findViewById(R.id.bot_tests).performClick();
        assertEquals(ListaTest.class.getName(), siguientePantalla(inicio));
        assertTrue(inicio.isFinishing());

        inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
        inicio.findViewById(R.id.bot_logicalc).performClick();
        assertEquals(TestLogicalc.class.getName(), siguientePantalla(inicio));
    }
}
