/*
 * Runs a code-guessing test in which a random ordering of the digits 0 to 9 is drawn, and the
 * player has four rows of ten boxes in which to type a guess for it on an on-screen keypad. After
 * each submitted row, every box is coloured to show whether the secret digit in that position is
 * equal, higher or lower. The player types into the row indexed by intento, and comprobarIntento
 * checks that same row, so attempts move down the grid one row at a time. A solved level adds one
 * to a saved score, and the screen also keeps the audio toggle and font size in preferences and
 * shows banner and interstitial ads.
 */
package com.acme.testpsicotecnicos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class TestLogicalc extends AppCompatActivity {
    /**
     * registroMarcador is the score read from preferences at start-up and is not changed
     * afterwards; resueltos counts levels solved in this session, so the score shown is always
     * their sum.
     */
    int registroMarcador,
            resueltos = 0;
    /**
     * cadenaAleatoria holds the secret ten-digit ordering; cadenaNumeros holds the digits typed so
     * far in the current row, from zero to ten distinct characters.
     */
    String cadenaAleatoria = "", cadenaNumeros = "";
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Row index into CUADROS_IDS for the attempt being typed, from 0 to 3 during play.
     */
    int intento = 0;
    boolean audioOn = false;
    /**
     * Text size in sp, kept between 8 and 32 by the font buttons and stored under "font".
     */
    int tamanoFuente = 14;
    MediaPlayer revisar, fallo, acierto;

    /**
     * Rows 0 to 3 are the four attempt rows; row 4 is only resized by cambiarTamanoFuentes and is
     * never cleared or written by the game logic.
     */
    int[][] CUADROS_IDS = {
            {R.id.txt00, R.id.txt01, R.id.txt02, R.id.txt03, R.id.txt04, R.id.txt05, R.id.txt06, R.id.txt07, R.id.txt08, R.id.txt09,},
            {R.id.txt10, R.id.txt11, R.id.txt12, R.id.txt13, R.id.txt14, R.id.txt15, R.id.txt16, R.id.txt17, R.id.txt18, R.id.txt19,},
            {R.id.txt20, R.id.txt21, R.id.txt22, R.id.txt23, R.id.txt24, R.id.txt25, R.id.txt26, R.id.txt27, R.id.txt28, R.id.txt29,},
            {R.id.txt30, R.id.txt31, R.id.txt32, R.id.txt33, R.id.txt34, R.id.txt35, R.id.txt36, R.id.txt37, R.id.txt38, R.id.txt39,},
            {R.id.inv0, R.id.inv1, R.id.inv2, R.id.inv3, R.id.inv4, R.id.inv5, R.id.inv6, R.id.inv7, R.id.inv8, R.id.inv9,},
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_logicalc);

        getSupportActionBar().hide();
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The initialisation listener is empty, so nothing here waits for the ads SDK before the
        // interstitial load below starts.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {@Override public void onInitializationComplete(InitializationStatus initializationStatus) {}});
        loadInterstitialAd();


        // The three sounds are created once and reused for every level; onDestroy releases them.
        revisar = MediaPlayer.create(TestLogicalc.this, R.raw.revisar);
        fallo = MediaPlayer.create(TestLogicalc.this, R.raw.fallo);
        acierto = MediaPlayer.create(TestLogicalc.this, R.raw.acierto);
        // Prepara el audio
        SharedPreferences registroPreferencias = getSharedPreferences("RegistroAudio", Context.MODE_PRIVATE);
        audioOn = registroPreferencias.getBoolean("Audio", false);
        cambiarAudio();

        // Recuperar la información almacenada sobre el marcador
        registroPreferencias = getSharedPreferences("RegistroNotas", Context.MODE_PRIVATE);
        // establecerMarcador only writes to preferences when resueltos is above zero, so this call
        // just shows the stored score without saving it again.
        registroMarcador = registroPreferencias.getInt("NotaTest6", 0);
        establecerMarcador(registroMarcador);

        // Recuperar el tamaño de fuente almacenado
        registroPreferencias = getSharedPreferences("RegistroFuente", Context.MODE_PRIVATE);
        tamanoFuente = registroPreferencias.getInt("font", 14);
        cambiarTamanoFuentes();

        // Asignar la orden correspondiente a cada botón usando un objeto de tipo OnClickListener
        Button botonComenzar = findViewById(R.id.bot_comenzar);
        // The start button swaps the intro layout for the grid and keypad and then starts the
        // first level; later levels come from the continue button.
        botonComenzar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LinearLayout lyComienzo = findViewById(R.id.ly_comienzo);
                lyComienzo.setVisibility(View.GONE);
                ScrollView scrollView = findViewById(R.id.scroll_vertical);
                scrollView.setVisibility(View.VISIBLE);
                TableLayout tabla = findViewById(R.id.tabla_teclas);
                tabla.setVisibility(View.VISIBLE);
                comenzarNivel();
            }
        });

        Button botonContinuar = findViewById(R.id.bot_continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                comenzarNivel();
            }
        });

        ImageView botonMasFuente = findViewById(R.id.font_mas);
        botonMasFuente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The bounds check stops the size at 32 upwards and at 8 downwards, and every
                // change is applied at once and then saved.
                if (tamanoFuente < 32) {
                    tamanoFuente++;
                    cambiarTamanoFuentes();
                    grabarPreferenciasFuentes();
                }
            }
        });

        ImageView botonMenosFuente = findViewById(R.id.font_menos);
        botonMenosFuente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (tamanoFuente > 8) {
                    tamanoFuente--;
                    cambiarTamanoFuentes();
                    grabarPreferenciasFuentes();
                }
            }
        });

        ImageView botonSalir = findViewById(R.id.salir);
        botonSalir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finalizarTest();
            }
        });

        ImageView botonAudio = findViewById(R.id.audio);
        botonAudio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                audioOn = !audioOn;
                cambiarAudio();
            }
        });

        // Si se pulsa una tecla, colocar su valor en el siguiente hueco libre de la cadena, cambiando el color de la tecla
        TableLayout tablaTeclas = findViewById(R.id.tabla_teclas);
        // Each child of the keypad table is cast to TableRow and each row child to TextView, so
        // every key, including delete and submit, goes through gestionarTeclaPulsada.
        for (int i = 0; i < tablaTeclas.getChildCount(); i++) {
            TableRow fila = (TableRow) tablaTeclas.getChildAt(i);
            for (int j = 0; j < fila.getChildCount(); j++) {
                TextView tvPulsado = (TextView) fila.getChildAt(j);
                tvPulsado.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gestionarTeclaPulsada(tvPulsado);
                    }
                });
            }
        }
    }

    // Se sobrescribe el método onBackPressed para hacer que el botón Back de Android se pueda usar
    public void onBackPressed() { finalizarTest(); }

    // Libera los sonidos creados en onCreate al cerrar la pantalla
    @Override
    protected void onDestroy() {
        // The players are released only after the superclass call, and they are not used again
        // because the activity is finishing.
        super.onDestroy();
        revisar.release();
        fallo.release();
        acierto.release();
    }

    private void finalizarTest() {
        // Hace que se vuelva al MainActivity al pulsar sobre el botón de salida
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Clears the grid, hides the result panel, draws a new secret and moves to row 0, so it serves
     * both the first level and each "continue".
     */
    private void comenzarNivel() {
        vaciarCuadros();
        TableLayout tabla = findViewById(R.id.tabla_teclas);
        tabla.setVisibility(View.VISIBLE);
        LinearLayout lyResultado = findViewById(R.id.ly_resultado);
        lyResultado.setVisibility(View.GONE);
        generarCadenaAleatoria();
        // Set to -1 because activarSiguienteIntento increments before use, so the first row typed
        // into is row 0.
        intento = -1;
        activarSiguienteIntento();
        // resueltos is 0 on the first level, so an interstitial is tried then and again after
        // every third solve; if none is loaded, a load is started instead and nothing is shown.
        if (resueltos % 3 == 0) showInterstitial();
    }

    private void establecerMarcador(int marcadorActual) {
        TextView marcador = findViewById(R.id.marcador);
        // Up to 30 the score is shown out of 30, for example "7 / 30"; above that only the bare
        // number is shown.
        if (marcadorActual > 30) marcador.setText("" + marcadorActual);
        else marcador.setText("" + marcadorActual + " / 30");

        // The guard keeps the start-up display call from writing; commit writes synchronously.
        if (resueltos > 0) {
            SharedPreferences registroPreferencias = getSharedPreferences("RegistroNotas", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = registroPreferencias.edit();
            editor.putInt("NotaTest6", marcadorActual);
            editor.commit();
        }
    }

    private void vaciarCuadros() {
        // Only the four attempt rows are reset to "_" and the normal background; the row 4 boxes
        // are left as they are.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 10; j++) {
                TextView tv = findViewById(CUADROS_IDS[i][j]);
                tv.setText("_");
                tv.setBackground(getResources().getDrawable(R.drawable.tecla_normal));
            }
        }
    }

    /**
     * Uses rejection sampling: a digit is drawn and kept only if not yet present, so the loop ends
     * once all ten distinct digits are in, such as a draw of 3,3,7 adding "3" then "7".
     */
    private void generarCadenaAleatoria() {
        // Crea una cadena aleatoria con los números del 0 al 9, sin repetir ninguno
        cadenaAleatoria = "";
        do {
            // Math.random is below 1, so the cast gives 0 to 9.
            int numero = (int) (Math.random()*10);
            String n = "" + numero;
            if (!cadenaAleatoria.contains(n)) {
                cadenaAleatoria = cadenaAleatoria + n;
            }
        } while(cadenaAleatoria.length() < 10);
     }

    /**
     * The key is identified by its text: a single space means delete, that fixed ten-digit text
     * means submit, and any other text is taken as a digit.
     */
    private void gestionarTeclaPulsada(TextView tvPulsado) {
        if (tvPulsado.getText().equals(" ")) {
            // Si se pulsa el retroceso, volver a poner el color normal a la tecla borrada
            if (cadenaNumeros.length() > 0) {
                // The last typed digit's key gets its normal colour back before the digit is
                // removed, so it can be pressed again.
                reponerColor(cadenaNumeros.substring(cadenaNumeros.length() - 1));
                cadenaNumeros = cadenaNumeros.substring(0, cadenaNumeros.length() - 1);
                colocarCadena();
            }
        }
        else if (tvPulsado.getText().equals("9853120476")) {
            // Si se pulsa enviar, ver si los dígitos coinciden
            if (cadenaNumeros.length() == 10) comprobarIntento();
        }
        else {
            // Si se pulsa una tecla, colocar su valor en el siguiente hueco libre de la cadena, cambiando el color de la tecla
            if (!cadenaNumeros.contains(tvPulsado.getText())) {
                // Digits already in the row are ignored, so a full row is always a permutation of
                // 0 to 9 and comprobarIntento can parse every box.
                cadenaNumeros += tvPulsado.getText();
                tvPulsado.setBackground(getResources().getDrawable(R.drawable.tecla_pulsada));
                colocarCadena();
            }
        }
    }

    /**
     * Pads the typed digits with spaces to ten characters and writes one per box, so "402" shows
     * as 4, 0, 2 followed by seven blank boxes; the submit key turns green only when all ten are
     * typed.
     */
    private void colocarCadena() {
        // Ponerle al String el tamaño para que quede justificado a la izquierda
        String num = String.format("%-10s", cadenaNumeros);
        for (int i = 0; i < 10; i++) {
            // Ponerle a cada cuadro el valor correspondiente, dando la impresión de que se escribe el número en la secuencia
            TextView tv = findViewById(CUADROS_IDS[intento][i]);
            tv.setText(num.substring(i, i + 1));
        }

        TextView tecla = findViewById(R.id.teclaEnviar);
        if (cadenaNumeros.length() == 10) tecla.setBackground(getResources().getDrawable(R.drawable.tecla_verde));
        else tecla.setBackground(getResources().getDrawable(R.drawable.tecla_normal));
    }

    /**
     * Any text other than "0" to "9" falls back to the tecla0 key.
     */
    private void reponerColor(String strTecla) {
        TextView tecla = findViewById(R.id.tecla0);
        switch (strTecla) {
            case "0": tecla = findViewById(R.id.tecla0); break;
            case "1": tecla = findViewById(R.id.tecla1); break;
            case "2": tecla = findViewById(R.id.tecla2); break;
            case "3": tecla = findViewById(R.id.tecla3); break;
            case "4": tecla = findViewById(R.id.tecla4); break;
            case "5": tecla = findViewById(R.id.tecla5); break;
            case "6": tecla = findViewById(R.id.tecla6); break;
            case "7": tecla = findViewById(R.id.tecla7); break;
            case "8": tecla = findViewById(R.id.tecla8); break;
            case "9": tecla = findViewById(R.id.tecla9); break;
        }
        tecla.setBackground(getResources().getDrawable(R.drawable.tecla_normal));
    }

    /**
     * Relies on the row being full, since gestionarTeclaPulsada only calls it when ten digits are
     * typed, so every box text parses as an integer.
     */
    private void comprobarIntento() {
        // Recorre todos los cuadros y coloca un fondo diferente dependiendo de si coinciden o no con el valor aleatorio
        int coinciden = 0;
        for (int i = 0; i < 10; i++) {
            TextView tv = findViewById(CUADROS_IDS[intento][i]);
            int valor = Integer.parseInt((String) tv.getText());
            int valorAleatorio = Integer.parseInt(cadenaAleatoria.substring(i, i + 1));

            // A guess above the secret digit gets cuadro_abajo and a guess below gets
            // cuadro_arriba; for example, a 7 over a secret 4 gets cuadro_abajo.
            if (valor > valorAleatorio) tv.setBackground(getResources().getDrawable(R.drawable.cuadro_abajo));
            else if (valor < valorAleatorio) tv.setBackground(getResources().getDrawable(R.drawable.cuadro_arriba));
            else {
                tv.setBackground(getResources().getDrawable(R.drawable.tecla_verde));
                coinciden++;
            }
        }

        // All ten positions must match; with the same ten digits in each string, a single wrong
        // position means at least two are wrong.
        if (coinciden == 10) {
            if (audioOn) acierto.start();
            mostrarResultado(true);
        }
        else {
            // Rows 0, 1 and 2 lead to another attempt, and failing on row 3 ends the level, so
            // there are four attempts in all.
            if (intento < 3) {
                if (audioOn) revisar.start();
                activarSiguienteIntento();
            }
            else {
                if (audioOn) fallo.start();
                mostrarResultado(false);
            }
        }
    }

    /**
     * Moves typing to the next row and resets all ten digit keys and the submit key to normal,
     * since the new row starts empty.
     */
    private void activarSiguienteIntento() {
        intento++;
        cadenaNumeros = "";
        // Row 0 is never touched by a later attempt's typing, so the coloured result of an earlier
        // row stays visible above the new one.
        for (int i = 0; i < 10; i++) reponerColor("" + i);
        TextView tecla = findViewById(R.id.teclaEnviar);
        tecla.setBackground(getResources().getDrawable(R.drawable.tecla_normal));
    }

    /**
     * Hides the keypad so no more input reaches the grid until comenzarNivel shows it again.
     */
    private void mostrarResultado(boolean exito) {
        TableLayout tabla = findViewById(R.id.tabla_teclas);
        tabla.setVisibility(View.GONE);
        LinearLayout lyResultado = findViewById(R.id.ly_resultado);
        TextView tvExito = findViewById(R.id.exito);
        TextView tvFracaso = findViewById(R.id.fracaso);
        if (exito) {
            tvExito.setVisibility(View.VISIBLE);
            tvFracaso.setVisibility(View.GONE);
            // The counter is raised before the score is set, so the first solve saves
            // registroMarcador + 1 and passes the resueltos > 0 guard.
            resueltos++;
            establecerMarcador(registroMarcador + resueltos);
        }
        else {
            tvExito.setVisibility(View.GONE);
            tvFracaso.setVisibility(View.VISIBLE);
        }

        lyResultado.setVisibility(View.VISIBLE);
    }

    /**
     * On load, the ad is kept in mInterstitialAd with a callback that clears it once it is
     * dismissed or fails to show, so the next showInterstitial call starts a new load.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override public void onAdLoaded(InterstitialAd interstitialAd) { mInterstitialAd = interstitialAd; mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override public void onAdDismissedFullScreenContent() { mInterstitialAd = null; }
                @Override public void onAdFailedToShowFullScreenContent(AdError adError) { mInterstitialAd = null; }
                @Override
                public void onAdShowedFullScreenContent() {}
            }); }
            @Override public void onAdFailedToLoad(LoadAdError loadAdError) { mInterstitialAd = null; }
        });
    }

    /**
     * Shows a loaded ad if there is one; otherwise it only requests one for a later level.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) mInterstitialAd.show(this);
        else loadInterstitialAd();
    }

    /**
     * Saves the current flag and switches the icon; it is called at start-up with the stored
     * value, which rewrites the same value.
     */
    private void cambiarAudio() {
        SharedPreferences registroPreferencias = getSharedPreferences("RegistroAudio", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = registroPreferencias.edit();
        ImageView imagen = findViewById(R.id.audio);
        if (audioOn) {
            editor.putBoolean("Audio", true);
            editor.commit();
            imagen.setImageResource(R.drawable.audio_on);
        }
        else {
            editor.putBoolean("Audio", false);
            editor.commit();
            imagen.setImageResource(R.drawable.audio_off);
        }
    }

    /**
     * Applies the size to all fifty boxes, including row 4, and to the ten digit keys and the
     * delete key.
     */
    private void cambiarTamanoFuentes() {
        // Modifica el tamaño de la fuente de todos los elementos con las mismas IDs que las almacenadas en el array CUADROS_IDS
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 10; j++) {
                TextView tv = findViewById(CUADROS_IDS[i][j]);
                tv.setTextSize(tamanoFuente);
            }
        }
        TextView tv = findViewById(R.id.tecla0);
        tv.setTextSize(tamanoFuente);
        tv = findViewById(R.id.tecla1);
        tv.setTextSize(tamanoFuente);
        tv = findViewById(R.id.tecla2);
        tv.setTextSize(tamanoFuente);
        tv = findViewById(R.id.tecla3);
        tv.setTextSize(tamanoFuente);
        tv = findViewById(R.id.tecla4);
        tv.setTextSize(tamanoFuente);
        tv = findViewById(R.id.tecla5);
        tv.setTextSize(tamanoFuente);
        tv = findViewById(R.id.tecla6);
        tv.setTextSize(tamanoFuente);
        tv = findViewById(R.id.tecla7);
        tv.setTextSize(tamanoFuente);
        tv = findViewById(R.id.tecla8);
        tv.setTextSize(tamanoFuente);
        tv = findViewById(R.id.tecla9);
        tv.setTextSize(tamanoFuente);
        tv = findViewById(R.id.teclaDelete);
        tv.setTextSize(tamanoFuente);
        tv = findViewById(R.id.teclaEnviar);
        // The submit key's text is smaller, and integer division floors the result: at 14 it gets
        // 14 / 3 * 2 = 8, and at 8 it gets 4.
        tv.setTextSize(tamanoFuente / 3 * 2);
    }

    private void grabarPreferenciasFuentes() {
        SharedPreferences registroPreferencias = getSharedPreferences("RegistroFuente", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = registroPreferencias.edit();
        editor.putInt("font", tamanoFuente);
        editor.commit();
    }
}
