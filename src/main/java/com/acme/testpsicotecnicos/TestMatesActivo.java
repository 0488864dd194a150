/*
 * Runs one timed-free, 18-question maths test in which each question is a set of equations drawn
 * as images and text, and the player picks a whole-number answer on a slider. onCreate loads the
 * first question, and each tap on the check button scores it against SOLUCIONES. After scoring,
 * pausarResultado hides the answer controls and shows the continue button. The continue button
 * calls continuarTest, which loads the next question or, after 18 answers, calls finalizarTest,
 * which saves the hit count and returns to ListaTest. Interstitial ads are shown at fixed answer
 * counts. A background ping check ends the test after repeated failures.
 */
package com.acme.testpsicotecnicos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class TestMatesActivo extends AppCompatActivity {

    /**
     * Title text and test key, both read from the launching intent; numTest picks which block of
     * questions to show and is the key the hit count is saved under.
     */
    String titulo;
    String numTest;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView1;
    /**
     * Index of the next question to load: cargarPregunta reads it and then advances it, so while a
     * question is on screen it is one past that question's index.
     */
    int preguntaActual;
    /**
     * Index into SOLUCIONES for the question on screen, offset by 18 or 36 for the later test
     * blocks.
     */
    int solucionActual;
    /**
     * The '?' TextView of the current question, reassigned by extraerCadenaADibujos on each load;
     * the slider writes the chosen value into it.
     */
    TextView tvRespuesta;
    int aciertos;
    int errores;
    boolean audioOn = false;
    MediaPlayer fallo, acierto;
    /**
     * Consecutive failed connection checks; any successful check resets it to 0.
     */
    int fallosConexion = 0;

    /**
     * Each question takes four consecutive strings, one per drawn row, and the tests follow each
     * other in blocks of 72 strings. An empty string adds no views, so a question with three
     * equations leaves its fourth row blank.
     */
    public static final String[] PROBLEMAS = {"a+a=2","b=a","c=b","c=?","a+b+c=9","b-a=2","a-c=2","a=?","a+b=5","a=b+1","b=?","",
                    "a+1=b+1","a+b+a=6","a=?","","a+b+c=8","b+c=a","b=c","b=?","a+b+c=7","c+c+a+b+c=13","c=?","",
                    "a+b=c+d+d","a=b","c+d+d=2","b=?","a+b+c=4","c+b=a","c>0<b","c=?","a+b=c+d+d","a=b+2","c+d+d=4","a=?",
                    "a+a+b=c","c+a+a+b=d","d=10","c=?","a=b+b","a+a=8","b=?","","a+3=b+3","a+b+a=9","a=?","","a+2=b","c+a=b","a+2+c+a=10","b=?",
                    "a+b=c+d+d","a=b","c+d+d=8","b=?","a+b+c+d=15","a+b=c+c","c+c+c=12","d=?","a+b+c=7","c+c+a+b+c=15","c=?","","a+b=c","c+b=d","a+b+b=4","d=?",
                    "a+b=c","c+d=a","a+b+d=6","a=?","e+f+g=7","e-f=1","f-g=3","g=?","e×f=6","e-f=5","e+f=?","","g/e=2","e+f=5","g+f=9","g=?",
                    "e+f+g+h=0","h+e=0","f+h+e=4","g=?","e+f+g+h=2×e","f=g+h+g+h","e=6","h=?","e/f=1","h=g+g","f/e=g","h=?","e×f=g","e=g","f>e>-1","g=?",
                    "g>f>e","h=e+f+g=6","e=1","g=?","3>e+f","e>0","f>0","e=?","e+f+g-h=0","h=4","e-f-g=0","e=?","e=f=g","e+f=h","g+h=9","e=?",
                    "h/f=e=2","f-e=3","h=?","","e×f×g×h=0","e×f×h=1","f-g-h=0","f=?","e+f=0","e>g","g+g+g+f=1","f=?","e<f<g<h","2>e>0","h<5","g=?",
                    "g×f=e","e-f=g","e+f=6","e=?","e+f=g+h","e=g+h-2","f=?","","e=2","e+f+g=2","f=e+2","g=?","e×f=g","g+g=0","g+4=e","f=?",
                    "g-f=e","h+e=g","h+f=6=g","e=?","e/2=g","e+g=6","g=?","","e+f=-3","f/e=0","e=?","","e+f=g+h=5","e>g>h>f","f>0","e=?",
                    "h<5","e<6>f","f+h=9","h=?","e+f+g=5","g+g+e+f+g=11","g=?","","e+f+g=8","f+g=e","f=g","e=?","g+h=0","g>0","h>-2","h=?",
                    "e+f+g+h=14","h>g>f>e>1","h+e=7","f=?","e+f+g=0","e+g=4","f=?","","f/e=g","e/f=g","g=?","","g/e=2","g+g+e=10","g=?","",
                    "g+h=0","g>0","h>-2","g=?","e=g","e+f=4=g-h","e+g=14","f=?","e×f=g","g+g=e×2","f=?","","e+f+g+h=4","e>0<f>0<g>0<h","g=?","",
                    "e/3=h","h+e=8","e=?",""};



    /**
     * One answer per question, in the same order as the question blocks in PROBLEMAS, 18 per test,
     * indexed by solucionActual.
     */
    public static final int[] SOLUCIONES = {1,3,2,2,2,3,1,1,3,5,2,3,5,4,3,4,4,6,0,7,8,-4,1,2,0,3,1,2,3,10,1,-2,3,4,2,-4,0,3,2,-3,4,4,3,4,
            -1,3,-4,1,4,1,-3,1,1,6};



    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        setContentView(R.layout.test_mates_activo);

        titulo = getIntent().getStringExtra("titulo");
        numTest = getIntent().getStringExtra("test");

        // Inicialización de publicidad
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        mAdView1 = findViewById(R.id.adView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);

        // Shows the interstitial only if its load has already completed; otherwise nothing is
        // shown here.
        mostrarAnuncio();

        // Must be 0 before the first cargarPregunta, which draws question 0 and leaves the counter
        // at 1.
        preguntaActual = 0;
        cargarPregunta();

        fallo = MediaPlayer.create(this, R.raw.fallo);
        acierto = MediaPlayer.create(this, R.raw.acierto);

        // Same file and key that onOptionsItemSelected writes, so the sound setting persists
        // between tests; it defaults to off.
        SharedPreferences prefs = getSharedPreferences("RegistroAudio", Context.MODE_PRIVATE);
        audioOn = prefs.getBoolean("Audio", false);

        SeekBar barra = findViewById(R.id.barraValores);
        barra.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Examples: progress 0 shows -12, progress 12 shows 0 and progress 15 shows 3. The
            // text replaces the question's '?' in place.
            @Override
            public void onProgressChanged(SeekBar barraValores, int progreso, boolean porUsuario) {
                // la barra empieza en 0; se desplaza para cubrir valores negativos
                tvRespuesta.setText("" + (progreso - 12));
            }

            @Override
            public void onStartTrackingTouch(SeekBar barraValores) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar barraValores) {

            }

        });

        Button btnComprobar = findViewById(R.id.btnComprobar);
        btnComprobar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View vista) {
                String respuesta = tvRespuesta.getText().toString();

                // The text is still "?" only if the slider hasn't moved since this question was
                // drawn, because each load creates a fresh '?' view; in that case the tap is
                // ignored.
                if(!respuesta.equals("?")) {

                    // parseInt can't fail here because any other text was written by the slider as
                    // progress minus 12.
                    if (Integer.parseInt(respuesta) == SOLUCIONES[solucionActual])
                        mostrarAcierto();
                    else
                        mostrarError();
                }

            }
        });


        FloatingActionButton boton = findViewById(R.id.fab_continuar);
        boton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                continuarTest();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back ends the test instead of popping the activity, so the hits counted so far are saved
        // and ListaTest is opened.
        finalizarTest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Libera los sonidos creados en onCreate.
        fallo.release();
        acierto.release();
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.config, menu);
        // The title names the action a tap would take: "Audio off" while sound is on.
        if (audioOn) {
            MenuItem item = menu.findItem(R.id.action_audio);
            item.setTitle("Audio off");

        }
        else {
            MenuItem item = menu.findItem(R.id.action_audio);
            item.setTitle("Audio on");
        }
        return true;

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences settings = getSharedPreferences("RegistroAudio", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencias = settings.edit();

        switch (item.getItemId()) {

            // Flips the stored flag and the field together; commit writes synchronously, and the
            // field controls whether the sounds play on the next answer.
            case R.id.action_audio:
                if (audioOn) {
                    preferencias.putBoolean("Audio", false);
                    preferencias.commit();
                    audioOn = false;
                    item.setTitle("Audio on");
                    return true;
                }
                else {
                    preferencias.putBoolean("Audio", true);
                    preferencias.commit();
                    audioOn = true;
                    item.setTitle("Audio off");
                    return true;
                }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handler for the continue button: starts a connection check, moves to the next question or
     * ends the test, and undoes the layout changes that pausarResultado made.
     */
    private void continuarTest(){


        // se comprueba que hay conexión a la red, en otro hilo para no congelar la pantalla; el
        // resultado se cuenta en el hilo de la interfaz si el test no ha terminado ya
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The ping call blocks until the process exits, which is why it runs on this
                // worker thread and only the result is posted back.
                final boolean conectado = comprobarConexion();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result may arrive after the test has already ended, for example
                        // after the 18th answer; returning here stops it from counting or calling
                        // finalizarTest a second time.
                        if (isFinishing()) return;
                        if(conectado)
                            fallosConexion = 0;
                        else {
                            // Five failed checks in a row (counter 1 to 5) pass the limit and end
                            // the test; a success in between resets the count.
                            fallosConexion = fallosConexion + 1;
                            if (fallosConexion > 4) {
                                mostrarMensaje(getResources().getString(R.string.no_conexion));
                                finalizarTest();
                            }
                        }
                    }
                });
            }
        }).start();

        // Each test has 18 answers. This check runs at once, without waiting for the connection
        // result started above.
        if( (errores + aciertos) < 18)
            cargarPregunta();
        else
            finalizarTest();

        // Restores what pausarResultado hid: the options and scoreboard come back, the continue
        // button goes away, and the result colours and icon are cleared.
        FloatingActionButton boton = findViewById(R.id.fab_continuar);
        boton.hide();
        LinearLayout opciones = findViewById(R.id.layout_opciones);
        opciones.setVisibility(View.VISIBLE);
        GridLayout marcador = findViewById(R.id.grid_marcador);
        marcador.setVisibility(View.VISIBLE);

        TextView textoAciertos = findViewById(R.id.aciertos);
        textoAciertos.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
        TextView textoErrores = findViewById(R.id.errores);
        textoErrores.setBackgroundColor(getResources().getColor(R.color.colorMarfil));

        ImageView idea = findViewById(R.id.idea);
        idea.setVisibility(View.GONE);
        // Re-enables the slider and check button, which were hidden as soon as the previous answer
        // was scored.
        activarDesactivarRespuesta(true);
    }

    /**
     * Scores a correct answer: starts the icon animation, plays the sound if enabled, raises the
     * hit count and marks it green while clearing the error highlight.
     */
    private void mostrarAcierto(){
        realizarTransicion(true);

        if(audioOn)
            acierto.start();
        // Hiding the controls prevents the same question from being scored again before
        // continuarTest loads the next one.
        activarDesactivarRespuesta(false);
        aciertos = aciertos + 1;
        TextView textoAciertos = findViewById(R.id.aciertos);
        textoAciertos.setText(Integer.toString(aciertos));
        textoAciertos.setBackgroundColor(Color.GREEN);
        TextView textoErrores = findViewById(R.id.errores);
        textoErrores.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
        pausarResultado(false);

    }

    /**
     * Mirror of mostrarAcierto for a wrong answer: shows the thinking icon, plays the failure
     * sound, counts the error and marks it red.
     */
    private void mostrarError(){
        realizarTransicion(false);

        if(audioOn)
            fallo.start();
        activarDesactivarRespuesta(false);
        errores = errores + 1;
        TextView textoErrores = findViewById(R.id.errores);
        textoErrores.setText(Integer.toString(errores));
        textoErrores.setBackgroundColor(Color.RED);
        TextView textoAciertos = findViewById(R.id.aciertos);
        textoAciertos.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
        pausarResultado(true);
    }


    /**
     * INVISIBLE rather than GONE keeps the space of the slider and button, so the layout doesn't
     * shift between states.
     */
    private void activarDesactivarRespuesta(boolean activar){
        SeekBar barra = findViewById(R.id.barraValores);
        Button boton = findViewById(R.id.btnComprobar);

        if(!activar){
            barra.setVisibility(View.INVISIBLE);
            boton.setVisibility(View.INVISIBLE);
        }
        else{
            barra.setVisibility(View.VISIBLE);
            boton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after each scored answer and shows the continue button in place of the options and
     * scoreboard.
     */
    private void pausarResultado(boolean respuestaFallada){
        FloatingActionButton botonContinuar = findViewById(R.id.fab_continuar);

        // On the 18th answer, the button gets a close icon and the highlights are cleared;
        // pressing it then ends the test through the count check in continuarTest.
        if((errores + aciertos) == 18){
            double totalPuntos = (aciertos * 5.56) - (errores * 1.85);
            totalPuntos = Math.round(totalPuntos * 100) / 100.0d;
            if(totalPuntos < 0) totalPuntos = 0;
            if(totalPuntos > 100) totalPuntos = 100;
            botonContinuar.setImageResource(R.drawable.ic_close_circle);
            TextView textoAciertos = findViewById(R.id.aciertos);
            textoAciertos.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
            TextView textoErrores = findViewById(R.id.errores);
            textoErrores.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
        }
        botonContinuar.show();
        LinearLayout opciones = findViewById(R.id.layout_opciones);
        opciones.setVisibility(View.GONE);
        GridLayout marcador = findViewById(R.id.grid_marcador);
        marcador.setVisibility(View.GONE);

    }

    private void mostrarAnuncio(){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Stores the hit count under the test key, overwriting any earlier result for that test, then
     * opens ListaTest and closes this screen.
     */
    private void finalizarTest(){

        SharedPreferences settings = getSharedPreferences("RegistroAciertos", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencias = settings.edit();
        preferencias.putInt(numTest,aciertos);
        preferencias.commit();
        Intent intent = new Intent(TestMatesActivo.this,ListaTest.class);
        startActivity(intent);
        finish();

    }

    /**
     * Shows the idea icon for a correct answer or the thinking icon for a wrong one. It plays
     * scroll_down and, when that ends, scroll_up; the icon stays visible until continuarTest hides
     * it.
     */
    private void realizarTransicion(final boolean acierto) {

        final ImageView icono = findViewById(R.id.idea);
        if(acierto)
            icono.setImageResource(R.drawable.idea);
        else
            icono.setImageResource(R.drawable.pensando);

        final Animation scroll_up = AnimationUtils.loadAnimation(this, R.anim.scroll_up);
        Animation animacionOcultar = AnimationUtils.loadAnimation(this, R.anim.scroll_down);
        scroll_up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        animacionOcultar.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            // Chaining through this listener makes the second animation start only after the first
            // has finished.
            @Override
            public void onAnimationEnd(Animation animation) {
                icono.setAnimation(scroll_up);
                icono.startAnimation(scroll_up);
            }
        });

        icono.setVisibility(View.VISIBLE);
        icono.setAnimation(animacionOcultar);
        icono.startAnimation(animacionOcultar);

    }

    private void cargarPregunta(){
        // Requests a new interstitial on every question, so a loaded one may be ready for the
        // check below.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Answer counts of 6, 12 and 17 place ads before questions 7, 13 and 18.
        if((errores+aciertos) == 6 || (errores+aciertos) ==12 || (errores+aciertos) == 17)
            mostrarAnuncio();

        // Example: test t12 with preguntaActual 2 reads rows 8 + 144 = 152 to 155 and answer index
        // 2 + 36 = 38. Any key other than t11 or t12 uses the first block.
        int linea = preguntaActual * 4;
        solucionActual = preguntaActual;

        if(numTest.equals("t11")){
            linea = linea + 72;
            solucionActual = preguntaActual + 18;
        }

        if(numTest.equals("t12")){
            linea = linea + 144;
            solucionActual = preguntaActual + 36;
        }
        LinearLayout problema = findViewById(R.id.problema_linea1);
        // Clears the previous question's views before drawing the new row; the same happens for
        // each of the four rows below.
        problema.removeAllViewsInLayout();
        extraerCadenaADibujos(problema,linea);

        problema = findViewById(R.id.problema_linea2);
        problema.removeAllViewsInLayout();
        extraerCadenaADibujos(problema,linea + 1);

        problema = findViewById(R.id.problema_linea3);
        problema.removeAllViewsInLayout();
        extraerCadenaADibujos(problema,linea + 2);

        problema = findViewById(R.id.problema_linea4);
        problema.removeAllViewsInLayout();
        extraerCadenaADibujos(problema,linea + 3);

        // Advanced only after the rows and solucionActual have been set, so the title shows a
        // 1-based number, for example "3 / 18" after the third load.
        preguntaActual = preguntaActual + 1;
        TextView tituloEnunciado = findViewById(R.id.enunciado);
        tituloEnunciado.setText(titulo + ": " + preguntaActual + " / 18");
    }

    /**
     * Turns one PROBLEMAS string into views, one character at a time, and appends them to the
     * given row.
     */
    private void extraerCadenaADibujos(LinearLayout linea, int pregunta){
        String cadena = PROBLEMAS[pregunta];

        for(int idx = 0; idx < cadena.length(); idx = idx + 1){
            TextView num = new TextView(this);
            ImageView imagenPregunta = new ImageView(this);
            char caracter = cadena.charAt(idx);
            switch(caracter){
                // The answer slot: it is drawn bold in the accent colour and kept in tvRespuesta
                // so the slider and the check button use this view.
                case '?':
                    num.setTextSize(24);
                    num.setPadding(10, 0, 0, 3);
                    num.setText("" + caracter);
                    num.setTextColor(getResources().getColor(R.color.colorAccent));
                    num.setTypeface(null, Typeface.BOLD);

                    linea.addView(num);
                    tvRespuesta = num;
                    break;

                // Letters a to h each map to their own drawable, so the unknowns are drawn as
                // pictures rather than as text.
                case 'a':
                    imagenPregunta.setImageResource(R.drawable.a);
                    imagenPregunta.setPadding(0, 8, 0, 3);
                    linea.addView(imagenPregunta);
                    break;
                case 'b':
                    imagenPregunta.setImageResource(R.drawable.b);
                    imagenPregunta.setPadding(0, 8, 0, 3);
                    linea.addView(imagenPregunta);
                    break;
                case 'c':
                    imagenPregunta.setImageResource(R.drawable.c);
                    imagenPregunta.setPadding(0, 8, 0, 3);
                    linea.addView(imagenPregunta);
                    break;
                case 'd':
                    imagenPregunta.setImageResource(R.drawable.d);
                    imagenPregunta.setPadding(0, 8, 0, 3);
                    linea.addView(imagenPregunta);
                    break;
                case 'e':
                    imagenPregunta.setImageResource(R.drawable.e);
                    imagenPregunta.setPadding(0, 8, 0, 3);
                    linea.addView(imagenPregunta);
                    break;
                case 'f':
                    imagenPregunta.setImageResource(R.drawable.f);
                    imagenPregunta.setPadding(0, 8, 0, 3);
                    linea.addView(imagenPregunta);
                    break;
                case 'g':
                    imagenPregunta.setImageResource(R.drawable.g);
                    imagenPregunta.setPadding(0, 8, 0, 3);
                    linea.addView(imagenPregunta);
                    break;
                case 'h':
                    imagenPregunta.setImageResource(R.drawable.h);
                    imagenPregunta.setPadding(0, 8, 0, 3);
                    linea.addView(imagenPregunta);
                    break;
                // Digits and operators are drawn as single-character text, so "10" becomes two
                // adjacent views.
                default:
                    num.setTextSize(24);
                    num.setText("" + caracter);

                    num.setTextColor(getResources().getColor(R.color.colorNegro));
                    linea.addView(num);
                    // Operators get 10 pixels of space on each side; digits sit tight against
                    // their neighbours.
                    if(num.getText().equals("=") || num.getText().equals("+") || num.getText().equals("-") ||
                            num.getText().equals("×") || num.getText().equals("/") || num.getText().equals("<") ||
                            num.getText().equals(">"))
                        num.setPadding(10, 0, 10, 3);
                    else
                        num.setPadding(0, 0, 0, 3);
                    break;
            }
        }

    }

    /**
     * Blocks until the ping process exits, so continuarTest calls it off the UI thread. A non-zero
     * exit code or any exception, such as a missing ping command or an interruption, counts as no
     * connection.
     */
    public Boolean comprobarConexion() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // "-c 1" sends a single echo request, so the exit code reflects one reply or none.
            Process ipProcess = runtime.exec("ping -c 1 www.google.es");
            int exitValue = ipProcess.waitFor();
            ipProcess.destroy();
            return (exitValue == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void mostrarMensaje(String mensaje){
        // Uses the application context, so the message can still show while finalizarTest is
        // closing this activity.
        Toast toast = Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT);
        toast.show();
    }

}
