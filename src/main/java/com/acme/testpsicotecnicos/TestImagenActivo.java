/*
 * Runs one picture-based multiple-choice test of 18 questions, whose data is read from the raw XML
 * resource datos_test, and scores each answer as the user taps one of four option buttons.
 * onCreate reads the test title and test key from the launching Intent, loads that test's XML
 * elements with cargarPreguntas and shows the first question with mostrarTest. An option tap
 * compares its letter with opCorrecta, then mostrarAcierto or mostrarError updates the counters,
 * plays the icon animation and calls pausarResultado, which reveals the continue button.
 * continuarTest either shows the next question or calls finalizarTest, which stores the number of
 * hits under the test key and opens ListaTest. The running total aciertos + errores is shared
 * state: it picks the question's group of four XML nodes, decides when interstitials appear and
 * when the test ends.
 */
package com.acme.testpsicotecnicos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class TestImagenActivo extends AppCompatActivity {
    /**
     * Number of correct answers so far. Together with errores it gives the number of answered
     * questions, which mostrarTest uses as the question index and continuarTest and
     * pausarResultado compare with 18 to end the test.
     */
    int aciertos;
    int errores;
    /**
     * Every element of the parsed XML whose tag name equals numTest, in document order. Each
     * question is read as four consecutive items. This stays null if parsing failed in
     * cargarPreguntas.
     */
    NodeList filePreguntas;
    /**
     * Read from the Intent extra "test". It is used twice: as the XML tag name that selects this
     * test's elements, and as the SharedPreferences key under which finalizarTest saves the score.
     */
    String numTest;
    /**
     * Read from the Intent extra "titulo". It is compared with R.string.test8 and R.string.test9
     * to hide the options text, use a taller image and never offer the explanation button.
     */
    String titulo;
    /**
     * Both players are created in onCreate and released in onDestroy. They are only started when
     * audioOn is true.
     */
    MediaPlayer fallo;
    MediaPlayer acierto;
    /**
     * Persisted as "Audio" in the "RegistroAudio" preferences. It is read once in onCreate and
     * written back by cambiarAudio on every toggle.
     */
    boolean audioOn = false;
    /**
     * Consecutive failed connectivity checks. A successful check resets it to 0, and the fifth
     * failure in a row ends the test.
     */
    int fallosConexion = 0;

    private AdView adView;
    /**
     * Loaded once here and requested again at every mostrarTest. mostrarAnuncio shows it only when
     * a load has completed.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Container from the layout into which the banner AdView created in onCreate is added.
     */
    private FrameLayout adContainerView;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Interstitial setup. loadAd starts an asynchronous request, so the ad may not be ready
        // yet when mostrarAnuncio runs a few lines below.
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Asignamos el layout
        setContentView(R.layout.test_img_activo);

        //Ocultamos la action bar de la actividad
        getSupportActionBar().hide();

        // Both extras are required. If either is missing, the value is null, and titulo.equals in
        // mostrarTest or the tag lookup in cargarPreguntas would fail.
        this.titulo = getIntent().getStringExtra("titulo");
        this.numTest = getIntent().getStringExtra("test");

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // This shows an interstitial only if the request started above has already finished
        // loading; otherwise nothing is shown here.
        mostrarAnuncio();
        // The banner AdView is built in code and added to the container. loadBanner then gives it
        // an adaptive size before loading.
        this.adContainerView = findViewById(R.id.ad_view_container);
        // Create an AdView and set the ad unit ID on it.
        this.adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        adContainerView.addView(adView);
        this.loadBanner();


        recalcularBanner();

        // cargarPreguntas must run before mostrarTest, because mostrarTest indexes filePreguntas
        // for the first question (index 0, since both counters start at 0).
        cargarPreguntas();
        mostrarTest();
        this.fallo = MediaPlayer.create(this, R.raw.fallo);
        this.acierto = MediaPlayer.create(this, R.raw.acierto);
        // Anotamos la el estado del audio sólo al principio
        SharedPreferences registroAudio = getSharedPreferences("RegistroAudio", MODE_PRIVATE);
        // Defaults to false when the key has never been written, so sound starts off on a first
        // run.
        audioOn = registroAudio.getBoolean("Audio", false);
        // Writes the value back and sets the speaker icon to match the stored state.
        cambiarAudio();
        //Asociamos la acción a realizar (en interface implementado) al botón
        final Button botA = findViewById(R.id.botA);
        // Each option listener compares its own letter with opCorrecta, which mostrarTest took
        // from the current question's third node. The feedback method disables all four buttons,
        // so each question counts one answer. The tapped button's green or red background is set
        // afterwards and stays until continuarTest re-enables the options.
        botA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View botonA){
                if(opCorrecta.equals("a")) {
                    mostrarAcierto();
                    botA.setBackground(getResources().getDrawable(R.drawable.bot_redondo_verde));
                }else{
                    mostrarError();
                    botA.setBackground(getResources().getDrawable(R.drawable.bot_redondo_rojo));
                }
            }
        });

        // Same handling as option a, for the letter "b".
        final Button botB = findViewById(R.id.botB);
        botB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View botonB){
                if(opCorrecta.equals("b")) {
                    mostrarAcierto();
                    botB.setBackground(getResources().getDrawable(R.drawable.bot_redondo_verde));
                }else{
                    mostrarError();
                    botB.setBackground(getResources().getDrawable(R.drawable.bot_redondo_rojo));
                }
            }
        });

        // Same handling as option a, for the letter "c".
        final  Button botC = findViewById(R.id.botC);
        botC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View botonC){
                if(opCorrecta.equals("c")) {
                    mostrarAcierto();
                    botC.setBackground(getResources().getDrawable(R.drawable.bot_redondo_verde));
                }else{
                    mostrarError();
                    botC.setBackground(getResources().getDrawable(R.drawable.bot_redondo_rojo));
                }
            }
        });

        // Same handling as option a, for the letter "d".
        final Button botD = findViewById(R.id.botD);
        botD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View botonD){
                if(opCorrecta.equals("d")) {
                    mostrarAcierto();
                    botD.setBackground(getResources().getDrawable(R.drawable.bot_redondo_verde));
                }else{
                    mostrarError();
                    botD.setBackground(getResources().getDrawable(R.drawable.bot_redondo_rojo));
                }
            }
        });

        // pausarResultado reveals this button after each answer. Tapping it advances to the next
        // question or, after the 18th answer, ends the test.
        FloatingActionButton boton_continuar = findViewById(R.id.fab_continuar);
        boton_continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                continuarTest();
            }
        });

        // This button is only shown after a wrong answer, and never for test8 or test9. It hides
        // itself and shows the explanation text, prefixed with the correct letter because definir
        // receives true.
        final FloatingActionButton fab_explicar = findViewById(R.id.fab_explicar);
        fab_explicar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fab_explicar.hide();
                TextView textoExplicado = findViewById(R.id.textoExplicado);
                textoExplicado.setText(definir(explicado, true));
                textoExplicado.setVisibility(View.VISIBLE);
            }
        });

        // The zoom icons resize the picture by steps of a twentieth of its current size; see
        // cambiarTamañoImagen.
        ImageView lupaMenos =  findViewById(R.id.lupa_menos);
        lupaMenos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cambiarTamañoImagen(-1);
            }
        });

        ImageView lupaMas =  findViewById(R.id.lupa_mas);
        lupaMas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cambiarTamañoImagen(1);
            }
        });

        //Listener de botón para habilitar/deshabilitar Audio
        ImageView botAudio = findViewById(R.id.audio);
        // Flips the in-memory flag, then cambiarAudio persists it and swaps the icon.
        botAudio.setOnClickListener(new View.OnClickListener() {
            public void onClick (View botonAudio) {
                audioOn = !audioOn;
                cambiarAudio();
            }
        });

        //ImageView de botón para salir
        ImageView botSalir = findViewById(R.id.salir);
        // Leaving by the exit icon still saves the current number of hits through finalizarTest.
        botSalir.setOnClickListener(new View.OnClickListener() {
            public void onClick (View botonSalir) {
                finalizarTest();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recalcularBanner();
    }

    /** Al pulsar atrás se finaliza el test */
    @Override
    public void onBackPressed() {
        // Back is routed through finalizarTest. The hits are saved and ListaTest is started,
        // instead of just popping this screen.
        finalizarTest();
    }

    /** Al destruir la pantalla se liberan los sonidos creados en onCreate */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These players were created in onCreate and are released once the activity is destroyed.
        this.fallo.release();
        this.acierto.release();
    }

    /**
     * The ad size must be set on the AdView before loadAd. The size comes from the current screen
     * width in dp.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("ca-app-pub-0000000000000000/2222222222")
                .build();


        // Get the adaptive ad size.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        this.adView.setAdSize(adSize);


        // Load an ad into the AdView.
        this.adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, truncating. For example, 1080 px at density 2.625 gives 411.43,
        // so adWidth is 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /** Varía el tamaño de la imagen un 5% de su ancho y alto, aumentando o reduciendo según el signo de modo */
    private void cambiarTamañoImagen(int modo) {
        // Uses the view's current measured size, so repeated taps compound. Before the first
        // layout pass the size is 0 and nothing grows.
        ImageView imagenTest = findViewById(R.id.imagenTest);
        int ancho = imagenTest.getWidth();
        int alto = imagenTest.getHeight();

        // Integer division makes the step a twentieth of the size, rounded down. For example,
        // width 721 gives a step of 36, so the width becomes 757 with modo 1 or 685 with modo -1.
        // Sizes below 20 give a step of 0 and do not change.
        ancho = ancho + (ancho/20)*modo;
        alto = alto + (alto/20)*modo;

        // Replaces the layout params with new LinearLayout.LayoutParams, so any weight or margins
        // from the layout are dropped. This relies on the image's parent being a LinearLayout.
        imagenTest.setLayoutParams(new LinearLayout.LayoutParams(ancho, alto));
    }

    /**En él definimos tanto el propio botón de audio como el SharePreferences asociado */
    private void cambiarAudio(){
        // Called on start-up and on every toggle. It always writes the current flag with commit,
        // which is synchronous, and sets the matching icon.
        SharedPreferences registroAudio = getSharedPreferences("RegistroAudio", MODE_PRIVATE);
        SharedPreferences.Editor ficheroAudio = registroAudio.edit();
        ImageView botAudio = findViewById(R.id.audio);
        if(audioOn){
            ficheroAudio.putBoolean("Audio", true);
            ficheroAudio.commit();
            botAudio.setImageResource(R.drawable.audio_on);
        }else{
            ficheroAudio.putBoolean("Audio", false);
            ficheroAudio.commit();
            botAudio.setImageResource(R.drawable.audio_off);
        }
    }

    /**
     * Turns an explanation code read from the XML into display text. "0" maps to R.string.opcion,
     * and "1" to "115" map to R.string.expl_1 to R.string.expl_115. With resultado true, the text
     * is prefixed with R.string.correcta, the correct letter and ") ". For example, opCorrecta
     * "c", code "7" and true give correcta + " c) " + newline + expl_7.
     */
    String definir(String numExplicación, boolean resultado){
        String textoExplicado = "";
        if(resultado){
            textoExplicado= getResources().getString(R.string.correcta) + " " + opCorrecta + ") " + "\n";
        }
        // The switch matches strings exactly, so a code with spaces or leading zeros falls to
        // default.
        switch (numExplicación){
            case "0": textoExplicado =  textoExplicado + getResources().getString(R.string.opcion);
                break;
            case "1": textoExplicado = textoExplicado + getResources().getString(R.string.expl_1);
                break;
            case "2": textoExplicado = textoExplicado + getResources().getString(R.string.expl_2);
                break;
            case "3": textoExplicado = textoExplicado + getResources().getString(R.string.expl_3);
                break;
            case "4": textoExplicado = textoExplicado + getResources().getString(R.string.expl_4);
                break;
            case "5": textoExplicado = textoExplicado + getResources().getString(R.string.expl_5);
                break;
            case "6": textoExplicado = textoExplicado + getResources().getString(R.string.expl_6);
                break;
            case "7": textoExplicado = textoExplicado + getResources().getString(R.string.expl_7);
                break;
            case "8": textoExplicado = textoExplicado + getResources().getString(R.string.expl_8);
                break;
            case "9": textoExplicado = textoExplicado + getResources().getString(R.string.expl_9);
                break;
            case "10": textoExplicado = textoExplicado + getResources().getString(R.string.expl_10);
                break;
            case "11": textoExplicado = textoExplicado + getResources().getString(R.string.expl_11);
                break;
            case "12": textoExplicado = textoExplicado + getResources().getString(R.string.expl_12);
                break;
            case "13": textoExplicado = textoExplicado + getResources().getString(R.string.expl_13);
                break;
            case "14": textoExplicado = textoExplicado + getResources().getString(R.string.expl_14);
                break;
            case "15": textoExplicado = textoExplicado + getResources().getString(R.string.expl_15);
                break;
            case "16": textoExplicado = textoExplicado + getResources().getString(R.string.expl_16);
                break;
            case "17": textoExplicado = textoExplicado + getResources().getString(R.string.expl_17);
                break;
            case "18": textoExplicado = textoExplicado + getResources().getString(R.string.expl_18);
                break;
            case "19": textoExplicado = textoExplicado + getResources().getString(R.string.expl_19);
                break;
            case "20": textoExplicado = textoExplicado + getResources().getString(R.string.expl_20);
                break;
            case "21": textoExplicado = textoExplicado + getResources().getString(R.string.expl_21);
                break;
            case "22": textoExplicado = textoExplicado + getResources().getString(R.string.expl_22);
                break;

            case "23": textoExplicado = textoExplicado + getResources().getString(R.string.expl_23);
                break;
            case "24": textoExplicado = textoExplicado + getResources().getString(R.string.expl_24);
                break;
            case "25": textoExplicado = textoExplicado + getResources().getString(R.string.expl_25);
                break;
            case "26": textoExplicado = textoExplicado + getResources().getString(R.string.expl_26);
                break;
            case "27": textoExplicado = textoExplicado + getResources().getString(R.string.expl_27);
                break;
            case "28": textoExplicado = textoExplicado + getResources().getString(R.string.expl_28);
                break;
            case "29": textoExplicado = textoExplicado + getResources().getString(R.string.expl_29);
                break;

            case "30": textoExplicado = textoExplicado + getResources().getString(R.string.expl_30);
                break;
            case "31": textoExplicado = textoExplicado + getResources().getString(R.string.expl_31);
                break;
            case "32": textoExplicado = textoExplicado + getResources().getString(R.string.expl_32);
                break;
            case "33": textoExplicado = textoExplicado + getResources().getString(R.string.expl_33);
                break;

            case "34": textoExplicado = textoExplicado + getResources().getString(R.string.expl_34);
                break;
            case "35": textoExplicado = textoExplicado + getResources().getString(R.string.expl_35);
                break;

            case "36": textoExplicado = textoExplicado + getResources().getString(R.string.expl_36);
                break;
            case "37": textoExplicado = textoExplicado + getResources().getString(R.string.expl_37);
                break;
            case "38": textoExplicado = textoExplicado + getResources().getString(R.string.expl_38);
                break;
            case "39": textoExplicado = textoExplicado + getResources().getString(R.string.expl_39);
                break;
            case "40": textoExplicado = textoExplicado + getResources().getString(R.string.expl_40);
                break;
            case "41": textoExplicado = textoExplicado + getResources().getString(R.string.expl_41);
                break;
            case "42": textoExplicado = textoExplicado + getResources().getString(R.string.expl_42);
                break;
            case "43": textoExplicado = textoExplicado + getResources().getString(R.string.expl_43);
                break;
            case "44": textoExplicado = textoExplicado + getResources().getString(R.string.expl_44);
                break;
            case "45": textoExplicado = textoExplicado + getResources().getString(R.string.expl_45);
                break;
            case "46": textoExplicado = textoExplicado + getResources().getString(R.string.expl_46);
                break;
            case "47": textoExplicado = textoExplicado + getResources().getString(R.string.expl_47);
                break;
            case "48": textoExplicado = textoExplicado + getResources().getString(R.string.expl_48);
                break;
            case "49": textoExplicado = textoExplicado + getResources().getString(R.string.expl_49);
                break;
            case "50": textoExplicado = textoExplicado + getResources().getString(R.string.expl_50);
                break;
            case "51": textoExplicado = textoExplicado + getResources().getString(R.string.expl_51);
                break;
            case "52": textoExplicado = textoExplicado + getResources().getString(R.string.expl_52);
                break;
            case "53": textoExplicado = textoExplicado + getResources().getString(R.string.expl_53);
                break;
            case "54": textoExplicado = textoExplicado + getResources().getString(R.string.expl_54);
                break;
            case "55": textoExplicado = textoExplicado + getResources().getString(R.string.expl_55);
                break;
            case "56": textoExplicado = textoExplicado + getResources().getString(R.string.expl_56);
                break;
            case "57": textoExplicado = textoExplicado + getResources().getString(R.string.expl_57);
                break;
            case "58": textoExplicado = textoExplicado + getResources().getString(R.string.expl_58);
                break;
            case "59": textoExplicado = textoExplicado + getResources().getString(R.string.expl_59);
                break;

            case "60": textoExplicado = textoExplicado + getResources().getString(R.string.expl_60);
                break;
            case "61": textoExplicado = textoExplicado + getResources().getString(R.string.expl_61);
                break;
            case "62": textoExplicado = textoExplicado + getResources().getString(R.string.expl_62);
                break;

            case "63": textoExplicado = textoExplicado + getResources().getString(R.string.expl_63);
                break;
            case "64": textoExplicado = textoExplicado + getResources().getString(R.string.expl_64);
                break;
            case "65": textoExplicado = textoExplicado + getResources().getString(R.string.expl_65);
                break;
            case "66": textoExplicado = textoExplicado + getResources().getString(R.string.expl_66);
                break;
            case "67": textoExplicado = textoExplicado + getResources().getString(R.string.expl_67);
                break;
            case "68": textoExplicado = textoExplicado + getResources().getString(R.string.expl_68);
                break;
            case "69": textoExplicado = textoExplicado + getResources().getString(R.string.expl_69);
                break;

            case "70": textoExplicado = textoExplicado + getResources().getString(R.string.expl_70);
                break;
            case "71": textoExplicado = textoExplicado + getResources().getString(R.string.expl_71);
                break;
            case "72": textoExplicado = textoExplicado + getResources().getString(R.string.expl_72);
                break;
            case "73": textoExplicado = textoExplicado + getResources().getString(R.string.expl_73);
                break;

            case "74": textoExplicado = textoExplicado + getResources().getString(R.string.expl_74);
                break;
            case "75": textoExplicado = textoExplicado + getResources().getString(R.string.expl_75);
                break;

            case "76": textoExplicado = textoExplicado + getResources().getString(R.string.expl_76);
                break;
            case "77": textoExplicado = textoExplicado + getResources().getString(R.string.expl_77);
                break;
            case "78": textoExplicado = textoExplicado + getResources().getString(R.string.expl_78);
                break;
            case "79": textoExplicado = textoExplicado + getResources().getString(R.string.expl_79);
                break;
            case "80": textoExplicado = textoExplicado + getResources().getString(R.string.expl_80);
                break;
            case "81": textoExplicado = textoExplicado + getResources().getString(R.string.expl_81);
                break;
            case "82": textoExplicado = textoExplicado + getResources().getString(R.string.expl_82);
                break;
            case "83": textoExplicado = textoExplicado + getResources().getString(R.string.expl_83);
                break;
            case "84": textoExplicado = textoExplicado + getResources().getString(R.string.expl_84);
                break;
            case "85": textoExplicado = textoExplicado + getResources().getString(R.string.expl_85);
                break;
            case "86": textoExplicado = textoExplicado + getResources().getString(R.string.expl_86);
                break;
            case "87": textoExplicado = textoExplicado + getResources().getString(R.string.expl_87);
                break;
            case "88": textoExplicado = textoExplicado + getResources().getString(R.string.expl_88);
                break;
            case "89": textoExplicado = textoExplicado + getResources().getString(R.string.expl_89);
                break;

            case "90": textoExplicado = textoExplicado + getResources().getString(R.string.expl_90);
                break;
            case "91": textoExplicado = textoExplicado + getResources().getString(R.string.expl_91);
                break;
            case "92": textoExplicado = textoExplicado + getResources().getString(R.string.expl_92);
                break;
            case "93": textoExplicado = textoExplicado + getResources().getString(R.string.expl_93);
                break;
            case "94": textoExplicado = textoExplicado + getResources().getString(R.string.expl_94);
                break;
            case "95": textoExplicado = textoExplicado + getResources().getString(R.string.expl_95);
                break;
            case "96": textoExplicado = textoExplicado + getResources().getString(R.string.expl_96);
                break;
            case "97": textoExplicado = textoExplicado + getResources().getString(R.string.expl_97);
                break;

            case "98": textoExplicado = textoExplicado + getResources().getString(R.string.expl_98);
                break;
            case "99": textoExplicado = textoExplicado + getResources().getString(R.string.expl_99);
                break;

            case "100": textoExplicado = textoExplicado + getResources().getString(R.string.expl_100);
                break;
            case "101": textoExplicado = textoExplicado + getResources().getString(R.string.expl_101);
                break;
            case "102": textoExplicado = textoExplicado + getResources().getString(R.string.expl_102);
                break;
            case "103": textoExplicado = textoExplicado + getResources().getString(R.string.expl_103);
                break;
            case "104": textoExplicado = textoExplicado + getResources().getString(R.string.expl_104);
                break;

            case "105": textoExplicado = textoExplicado + getResources().getString(R.string.expl_105);
                break;
            case "106": textoExplicado = textoExplicado + getResources().getString(R.string.expl_106);
                break;

            case "107": textoExplicado = textoExplicado + getResources().getString(R.string.expl_107);
                break;
            case "108": textoExplicado = textoExplicado + getResources().getString(R.string.expl_108);
                break;
            case "109": textoExplicado = textoExplicado + getResources().getString(R.string.expl_109);
                break;

            case "110": textoExplicado = textoExplicado + getResources().getString(R.string.expl_110);
                break;
            case "111": textoExplicado = textoExplicado + getResources().getString(R.string.expl_111);
                break;
            case "112": textoExplicado = textoExplicado + getResources().getString(R.string.expl_112);
                break;
            case "113": textoExplicado = textoExplicado + getResources().getString(R.string.expl_113);
                break;
            case "114": textoExplicado = textoExplicado + getResources().getString(R.string.expl_114);
                break;
            case "115": textoExplicado = textoExplicado + getResources().getString(R.string.expl_115);
                break;
            // An unknown code adds nothing. The result is then the prefix alone (when resultado is
            // true) or an empty string.
            default:
                break;
        }
        return textoExplicado;
    }

    /**
     * Moves to the next question or ends the test. The ping of comprobarConexion runs on its own
     * thread, and its result is counted on the UI thread unless the test has already ended.
     */
    private void continuarTest(){
        // The check runs on a background thread because comprobarConexion blocks until ping exits.
        // The rest of this method runs at once on the UI thread, without waiting for the result.
        new Thread(new Runnable() {
            public void run() {
                final boolean conectado = comprobarConexion();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(isFinishing()) return;
                        if(conectado){
                            fallosConexion = 0;
                        }else{
                            fallosConexion ++;
                            // The counter must exceed 4, so the fifth consecutive failure ends the
                            // test. Any success in between resets it.
                            if(fallosConexion > 4) {
                                mostrarMensaje(getResources().getString(R.string.no_conexion));
                                finalizarTest();
                            }
                        }
                    }
                });
            }
        }).start();
        // The test has 18 questions. With, for example, 17 answered, the next question is shown;
        // at 18, finalizarTest saves the score and leaves.
        if(errores + aciertos < 18) {
            mostrarTest();
        }else{
            finalizarTest();
        }
        // Activamos los botones de Opción
        activarDesactivarOpciones(true);
        FloatingActionButton boton_continuar = findViewById(R.id.fab_continuar);
        boton_continuar.hide();
        FloatingActionButton fab_explicar = findViewById(R.id.fab_explicar);
        fab_explicar.hide();
        TextView textoExplicado = findViewById(R.id.textoExplicado);
        // The explanation from the previous question is cleared and collapsed until the explain
        // button is tapped again.
        textoExplicado.setText("");
        textoExplicado.setVisibility(View.GONE);
        TextView numAciertos = findViewById(R.id.aciertos);
        numAciertos.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
        TextView numErrores = findViewById(R.id.errores);
        numErrores.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
        ImageView idea = findViewById(R.id.idea);
        idea.setVisibility(View.GONE);

    }

    /**
     * Enabling resets every option to the neutral background. Disabling leaves backgrounds
     * untouched, so the colour set by the tapped option's listener survives.
     */
    private void activarDesactivarOpciones(boolean condicion){
        Button botonOpcion = findViewById(R.id.botA);
        botonOpcion.setEnabled(condicion);
        if(condicion) botonOpcion.setBackground(getResources().getDrawable(R.drawable.bot_redondo));
        botonOpcion = findViewById(R.id.botB);
        botonOpcion.setEnabled(condicion);
        if(condicion) botonOpcion.setBackground(getResources().getDrawable(R.drawable.bot_redondo));
        botonOpcion = findViewById(R.id.botC);
        botonOpcion.setEnabled(condicion);
        if(condicion) botonOpcion.setBackground(getResources().getDrawable(R.drawable.bot_redondo));
        botonOpcion = findViewById(R.id.botD);
        botonOpcion.setEnabled(condicion);
        if(condicion) botonOpcion.setBackground(getResources().getDrawable(R.drawable.bot_redondo));
    }

    /**
     * Obtiene las dimensiones de la pantalla al cambiar la orientación de horizontal a vertical y viceversa
     */

    private void  recalcularBanner(){
        DisplayMetrics metrics = new  DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int alto = metrics.heightPixels;
        int ancho = metrics.widthPixels;


    }

    private void cargarPreguntas() {
        try {
            // Parses the whole raw XML resource into a DOM tree each time the screen is created.
            InputStream inputStream = this.getResources().openRawResource(R.raw.datos_test);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document xmlFile = db.parse(inputStream, null);
            inputStream.close();
            // Cada pregunta ocupa cuatro items: texto de opciones, imagen, opción correcta y explicación
            filePreguntas = xmlFile.getElementsByTagName(numTest);
        } catch (Throwable t) {
            // Any failure, including a parser error, is reported as a toast with the exception
            // message. filePreguntas then remains unset.
            mostrarMensaje(getResources().getString(R.string.error) +  t.getMessage());
        }
    }


    /**
     * opCorrecta and explicado hold the current question's answer letter and explanation code.
     * mostrarTest sets them; the option listeners and the explain button read them. Both are empty
     * before the first question.
     */
    String opCorrecta="";
    String explicado="";

    /**
     * recoge de la lista de preguntas, el String de cada una de las opciones,
     * la imagen y el resultado.
     */
    public void mostrarTest(){
        // A new interstitial is requested for every question, so one may be ready for the next
        // display point.
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // With 6, 12 or 17 questions answered, that is, before showing the 7th, 13th and 18th
        // question, an interstitial is shown if one has loaded.
        if((this.errores + this.aciertos) == 6 || (this.errores + this.aciertos) == 12 || (this.errores + this.aciertos) == 17){
            mostrarAnuncio();
        }
        // For test8 and test9 the options text view is hidden, so only the picture carries the
        // question.
        if(titulo.equals(getResources().getString(R.string.test8)) || (titulo.equals(getResources().getString(R.string.test9)))){
            TextView textoExplicado = findViewById(R.id.textoOpciones);
            textoExplicado.setVisibility(View.GONE);
        }

        // Question q uses nodes 4q to 4q+3. For example, after 2 answers numero becomes 9: item(8)
        // gives the options code, item(9) the image name, item(10) the correct letter and item(11)
        // the explanation code.
        int numero = (this.errores + this.aciertos)*4;
        numero++;

        // Le damos al textView de opciones el texto del item que le corresponde en filePreguntas
        TextView textoOpciones = findViewById(R.id.textoOpciones);
        // The options text is also a code resolved through definir, without the correct-answer
        // prefix.
        textoOpciones.setText(definir(this.filePreguntas.item(numero - 1).getTextContent(), false));
        // Recogemos el String de la imagen

        // Objetos imagen
        ImageView imagenTest = findViewById(R.id.imagenTest);


        // The node's text is a drawable resource name, which is resolved by name in cargarImagen.
        String textoFileImg =  this.filePreguntas.item(numero).getTextContent();
        cargarImagen(textoFileImg, imagenTest);
        numero++;

        //dimensionamos imagen
        dimensionarImagen();

        // String para la opción correcta
        this.opCorrecta = this.filePreguntas.item(numero).getTextContent();
        numero++;
        // String para la respuesta a incluir o no según corresponda como acierto o como error
        this.explicado = this.filePreguntas.item(numero).getTextContent();

    }


    private void dimensionarImagen() {
        // The default size is 721 by 260 px; test8 and test9 use a height of 463.
        int ancho = 721;
        int alto = 260;
        if(titulo.equals(getResources().getString(R.string.test8)) || (titulo.equals(getResources().getString(R.string.test9)))){
            alto = 463;
        }
        DisplayMetrics metrics = new  DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int maxAlto = metrics.heightPixels;
        int maxAncho = metrics.widthPixels;
        // Entre 431 y 720 píxeles de ancho la imagen ocupa todo el ancho y el alto se escala en proporción
        if(maxAncho < 721 && maxAncho > 430) {
            alto = maxAncho * alto / 430;
            ancho = maxAncho;
            ImageView imagenTest = findViewById(R.id.imagenTest);
            imagenTest.setLayoutParams(new LinearLayout.LayoutParams(ancho, alto));
        }
    }

    /**
     * El método para cargar la imagen hay que aclararlo un poco.
     * getIdentifier obtiene el recurso mediante el paquete del proyecto + ":drawable/" + el String que aparece en el xml
     */
    public void cargarImagen(String subCadena, ImageView imagen) {
        // The name must match a drawable in this package. getIdentifier returns 0 when no resource
        // of that name exists.
        int idImagen = getResources().getIdentifier("com.acme.testpsicotecnicos"+ ":drawable/"+subCadena, null, null);
        imagen.setImageResource(idImagen);
    }

    /**
     * Generamos una mecánica para salir de una forma limpia del test, con el registro de los aciertos
     * y el posterior retorno a la lista de Tests.
     */
    private void finalizarTest(){
        // Stores the hit count under the test key, replacing any earlier result for that test.
        // commit writes synchronously before ListaTest starts.
        SharedPreferences registroAciertos = getSharedPreferences("RegistroAciertos", MODE_PRIVATE);
        SharedPreferences.Editor ficheroRegistro = registroAciertos.edit();
        ficheroRegistro.putInt(numTest, aciertos);
        ficheroRegistro.commit();
        Intent activarListaAciertos = new Intent(this, ListaTest.class);
        startActivity(activarListaAciertos);
        // Finishing removes this test from the back stack, so going back from the list does not
        // resume it.
        finish();
    }

    private void mostrarAnuncio(){
        // An ad that has not finished loading is skipped rather than waited for.
        if(this.mInterstitialAd.isLoaded()){
            this.mInterstitialAd.show();
        }
    }

    private void mostrarAcierto() {
        // The hit counter is incremented before pausarResultado, which needs the updated total to
        // detect the 18th answer. The hits box turns green and the errors box returns to ivory.
        realizarTransicion(true);
        if(audioOn)this.acierto.start();
        activarDesactivarOpciones(false);
        aciertos++;
        TextView numAciertos = findViewById(R.id.aciertos);
        numAciertos.setText(Integer.toString(aciertos));
        numAciertos.setBackgroundColor(Color.GREEN);
        TextView numErrores = findViewById(R.id.errores);
        numErrores.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
        pausarResultado(false);
    }

    private void mostrarError() {
        // Mirrors mostrarAcierto for a wrong answer: it plays the fail sound, turns the errors box
        // red and passes true so the explain button can appear.
        realizarTransicion(false);
        if(audioOn)this.fallo.start();
        activarDesactivarOpciones(false);
        TextView numErrores = findViewById(R.id.errores);
        errores++;
        numErrores.setText(Integer.toString(errores));
        numErrores.setBackgroundColor(Color.RED);
        TextView numAciertos = findViewById(R.id.aciertos);
        numAciertos.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
        pausarResultado(true);
    }

    private void pausarResultado(boolean esError) {
        // Mostrar botón de continuación
        FloatingActionButton boton_continuar = findViewById(R.id.fab_continuar);
        // On the 18th answer, the continue icon becomes a close icon and both counter highlights
        // are cleared. The next tap then reaches finalizarTest through continuarTest.
        if(errores + aciertos == 18){
            double puntuacion = Math.round((aciertos * 5.56 - errores * 1.85) * 100.0) / 100.0;
            if (puntuacion < 0.0) {
                puntuacion = 0.0;
            }
            boton_continuar.setImageResource(R.drawable.ic_close_circle);
            TextView numAciertos = findViewById(R.id.aciertos);
            numAciertos.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
            TextView numErrores = findViewById(R.id.errores);
            numErrores.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
        }

        boton_continuar.show();
        // Test8 y Test9 no muestran el botón de explicación
        if(esError){
            if(!titulo.equals(getResources().getString(R.string.test8)) && !(titulo.equals(getResources().getString(R.string.test9)))){
                FloatingActionButton fab_explicar = findViewById(R.id.fab_explicar);
                fab_explicar.show();
            }
        }
    }

    /**
     *  Las transiciones las aplicamos sobre el icono de idea,
     *  actualizando su imagen según proceda si es idea o pensando
     * */
    private void realizarTransicion(boolean esAcierto) {
        // Según el resultado mostramos la imagen de idea o de pensando
        ImageView idea = findViewById(R.id.idea);
        // The icon shows idea after a hit and pensando after a miss, before the animation starts.
        if(esAcierto){
            idea.setImageResource(R.drawable.idea);
        }else{
            idea.setImageResource(R.drawable.pensando);
        }
        // Aplicamos el cambio
        Animation animationUp = AnimationUtils.loadAnimation(this, R.anim.scroll_up);
        Animation animationDown = AnimationUtils.loadAnimation(this, R.anim.scroll_down);

        // The up animation's listener does nothing. It only runs when chained from the down
        // animation's end.
        animationUp.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {

            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationStart(Animation animation) {
            }
        });
        // Chaining: when the down animation ends, this listener starts the up animation on the
        // same icon.
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                idea.setAnimation(animationUp);
                idea.startAnimation(animationUp);
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationStart(Animation animation) {
            }
        });
        // The down animation runs on the idea icon once its image has been set for this result,
        // and the up animation follows it.
        idea.setVisibility(View.VISIBLE);
        idea.setAnimation(animationDown);
        idea.startAnimation(animationDown);
    }


    /** comprobamos la conexión a internet */
    public Boolean comprobarConexion() {
        try {
            // Sends one ping. waitFor blocks until ping exits, so continuarTest calls this off the
            // UI thread. Exit status 0 means a reply came back.
            Process p = Runtime.getRuntime().exec("ping -c 1 www.google.es");
            // waitFor returns ping's exit status, which is compared with 0 to report a reply.
            int val = p.waitFor();
            // The process is destroyed after it exits.
            p.destroy();
            return (val == 0);
        }catch(Exception e){
            // Any failure to run ping counts as no connection and adds to fallosConexion.
            e.printStackTrace();
            return false;
        }
    }

    private void mostrarMensaje(String mensaje) {
        // Shows a short toast. It is used both for XML load errors and for the lost-connection
        // message.
        Toast toast = Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT);
        toast.show();
    }

}
