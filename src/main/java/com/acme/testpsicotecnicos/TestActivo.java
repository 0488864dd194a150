/*
 * Runs one multiple-choice test of 18 visual questions read from a bundled XML resource. Each
 * question fills eight 4x4 grids of image cells, four for the puzzle and four for the answer
 * options, from a single string of one-character codes. Taps on an option grid are checked against
 * the question's correct letter. The result updates the counters, plays an animation and optional
 * sound, and waits on the Continuar button before the next question. The sum of aciertos and
 * errores is the only progress state: it picks the next XML node, times the ads, and ends the test
 * at 18, saving aciertos and returning to ListaTest.
 */
package com.acme.testpsicotecnicos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Expects the Intent extras "titulo" and "test". The second is both the XML tag that holds this
 * test's questions and the preference key under which the score is saved.
 */
public class TestActivo extends AppCompatActivity {

    /**
     * Elements with the tag numTest, in document order and in pairs: an even index holds a
     * question's symbol string, and the following odd index holds its explanation number. Stays
     * null if cargarPreguntas fails.
     */
    NodeList filePreguntas;
    /**
     * Their sum is the number of questions answered so far and selects the current question, so
     * each answer must raise exactly one of them exactly once.
     */
    int errores, aciertos;
    String numTest;
    String titulo;
    boolean audioOn = false;
    private InterstitialAd mInterstitialAd;
    /**
     * One 4x4 grid of image cells per puzzle element, indexed [row][column]. Cells are filled in
     * the same order that mostrarTest reads the characters.
     */
    ImageView[][] tablaElementos1 = new ImageView[4][4];
    ImageView[][] tablaElementos2 = new ImageView[4][4];
    ImageView[][] tablaElementos3 = new ImageView[4][4];
    ImageView[][] tablaElementos4 = new ImageView[4][4];
    /**
     * The same layout for the four answer options. Their parent grids are the tap targets for
     * letters a to d.
     */
    ImageView[][] tablaOpciones1 = new ImageView[4][4];
    ImageView[][] tablaOpciones2 = new ImageView[4][4];
    ImageView[][] tablaOpciones3 = new ImageView[4][4];
    ImageView[][] tablaOpciones4 = new ImageView[4][4];
    /**
     * Cell side in pixels, set by recalcularBanner. crearMatricesElementos applies it only when it
     * is between 18 and 60.
     */
    int tamañoCuadroElemento = 0;
    MediaPlayer acierto, fallo;
    /**
     * Letter of the right option for the question on screen, compared with the fixed letter of the
     * tapped grid. Starts empty, so no tap matches before the first question loads.
     */
    String opCorrecta = "";
    /**
     * Explanation number, as text, of the current question. definir turns it into text when the
     * explain button is tapped.
     */
    String explicado = "";
    private AdView mAdView;
    /**
     * Cleared after any answer and set again by Continuar, so repeated taps on an option cannot be
     * counted twice for one question.
     */
    Boolean seleccionHabilitada = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The layout must be set before any findViewById below, including those inside
        // recalcularBanner and crearMatricesElementos.
        setContentView(R.layout.test_activo);

        titulo = getIntent().getStringExtra("titulo");
        // numTest must be read before cargarPreguntas, which looks up elements by this tag.
        numTest = getIntent().getStringExtra("test");

        // Cargar el Banner:
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The calls that follow depend on their order: recalcularBanner sets the cell size that
        // crearMatricesElementos reads, and cargarPreguntas fills filePreguntas before mostrarTest
        // reads it.
        mAdView.loadAd(adRequest);

        // Recalcular el banner:
        recalcularBanner();

        // Cargar todas las preguntas del test:
        cargarPreguntas();
        // Crear las matrices donde almacenar las imagenes de los 16 cuadros de cada elemento y opcion
        crearMatricesElementos();
        // Mostrar la primera pregunta y opciones:
        mostrarTest();

        // Cargar en memoria los sonidos de acierto y fallo:
        fallo = MediaPlayer.create(this, R.raw.fallo);
        // The sounds are only played after an answer, so creating them after the first question is
        // drawn is enough. onDestroy releases both.
        acierto = MediaPlayer.create(this, R.raw.acierto);

        // Recuperar la configuracion del Audio:
        SharedPreferences registro = getSharedPreferences("RegistroAudio", MODE_PRIVATE);
        // Audio stays off when nothing has been saved yet. onOptionsItemSelected writes the same
        // file and key.
        audioOn = registro.getBoolean("Audio", false);

        // configurar el grid de opciones para cada seleccion:
        GridLayout grid_op1 = findViewById(R.id.grid_opciones_1);
        // Each option grid carries a fixed letter, a to d for grids 1 to 4. A right tap hides the
        // other three grids; a wrong tap leaves all four visible.
        grid_op1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While false, the answer on screen has already been scored, and the tap is
                // ignored until Continuar is pressed.
                if (seleccionHabilitada) {
                    String respuesta = "a";

                    if (opCorrecta.equals(respuesta)) {
                        ocultarOpcionesFalsas(grid_op1);
                        mostrarAcierto();
                    } else {
                        mostrarError();
                    }
                }
            }
        });
        GridLayout grid_op2 = findViewById(R.id.grid_opciones_2);
        // Same handling as grid 1, with letter b. Grids 3 and 4 below use c and d.
        grid_op2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (seleccionHabilitada) {
                    String respuesta = "b";

                    if (opCorrecta.equals(respuesta)) {
                        ocultarOpcionesFalsas(grid_op2);
                        mostrarAcierto();
                    } else {
                        mostrarError();
                    }
                }
            }
        });
        GridLayout grid_op3 = findViewById(R.id.grid_opciones_3);
        grid_op3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (seleccionHabilitada) {
                    String respuesta = "c";

                    if (opCorrecta.equals(respuesta)) {
                        ocultarOpcionesFalsas(grid_op3);
                        mostrarAcierto();
                    } else {
                        mostrarError();
                    }
                }
            }
        });
        GridLayout grid_op4 = findViewById(R.id.grid_opciones_4);
        grid_op4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (seleccionHabilitada) {
                    String respuesta = "d";

                    if (opCorrecta.equals(respuesta)) {
                        ocultarOpcionesFalsas(grid_op4);
                        mostrarAcierto();
                    } else {
                        mostrarError();
                    }
                }
            }
        });

        /***
         *  Configurar el boton Continuar:
         *	**/
        final FloatingActionButton fab_continuar = findViewById(R.id.fab_continuar);
        fab_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each test has 18 questions. With 17 answered, the 18th question is shown; with
                // 18 answered, the score is saved and the list screen opens.
                if ((errores + aciertos) < 18) {
                    mostrarTest();
                } else {
                    finalizarTest();
                }
                // This and the resets below still run after finalizarTest, on the activity that is
                // finishing.
                seleccionHabilitada = true;

                // Hacer invisible el icono de continuar:
                fab_continuar.hide();

                // Hacer invisible el icono de explicar:
                FloatingActionButton boton = findViewById(R.id.fab_explicar);
                boton.hide();

                // Borrar el texto de explicación y hacerlo invisible:
                TextView textoExplicado = findViewById(R.id.textoExplicado);
                textoExplicado.setText("");
                textoExplicado.setVisibility(View.GONE);

                // Activar y descolorir los elementos del grid de Opciones:
                findViewById(R.id.grid_opciones_1).setVisibility(View.VISIBLE);
                // Undoes what the last answer changed: the grids hidden by ocultarOpcionesFalsas
                // reappear, the green or red counter highlight is cleared, and the idea image is
                // hidden again.
                findViewById(R.id.grid_opciones_2).setVisibility(View.VISIBLE);
                findViewById(R.id.grid_opciones_3).setVisibility(View.VISIBLE);
                findViewById(R.id.grid_opciones_4).setVisibility(View.VISIBLE);
                findViewById(R.id.aciertos).setBackgroundColor(getResources().getColor(R.color.colorMarfil));
                findViewById(R.id.errores).setBackgroundColor(getResources().getColor(R.color.colorMarfil));
                findViewById(R.id.idea).setVisibility(View.GONE);
            }
        });

        /***
         *  Configurar el boton explicar:
         *	**/
        final FloatingActionButton fab_explicar = findViewById(R.id.fab_explicar);
        // Only shown after a wrong answer, by pausarResultado. It hides itself so the text is
        // shown once per question.
        fab_explicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hacer invisible el icono "explicar":
                fab_explicar.hide();

                TextView textoExplicado = findViewById(R.id.textoExplicado);
                // An explanation number that definir does not know shows an empty text.
                textoExplicado.setText(definir(explicado));
                textoExplicado.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reruns the size and banner checks for the new screen shape, for example after a
        // rotation.
        recalcularBanner();
    }

    @Override
    public void onBackPressed() {
        // Back ends the test immediately. The current aciertos count is stored as this test's
        // score, even if fewer than 18 questions were answered.
        finalizarTest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Libera los sonidos creados en onCreate.
        fallo.release();
        acierto.release();
    }

    /*
     * Crear el menu  de la aplicacion
     *
     * @param menu : Menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // "Inflar" el menu:
        // El contenido XML se analiza y se aplica al menú actual
        getMenuInflater().inflate(R.menu.config, menu);

        // Cargar el texto del menu de audio segun configuracion
        if (audioOn) {
            // The title names the action a tap will take, so it reads the opposite of the current
            // state.
            menu.findItem(R.id.action_audio).setTitle("Audio off");
        } else {
            menu.findItem(R.id.action_audio).setTitle("Audio on");
        }

        return true;
    }

    /*
     * Asignar las acciones disponibles para cada uno de los elementos
     *
     *
     * @param  item: MenuItem
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Recuperar el objeto "registro":
        SharedPreferences registro = getSharedPreferences("RegistroAudio", MODE_PRIVATE);
        SharedPreferences.Editor editor = registro.edit();   // crear un objeto de tipo "editor" asignado al objeto creado anteriormente:

        int id = item.getItemId();		// Obtener el Id del item clicado:

        // Flips the stored flag, the field and the title together, so the menu text keeps matching
        // the saved setting.
        if (id == R.id.action_audio) {
            if (audioOn) {
                // Guardar el valor del sonido:
                editor.putBoolean("Audio", false);
                // commit writes before returning, so the saved value matches audioOn before the
                // title changes.
                editor.commit();    // Ejecuta todas las acciones anteriores (puede ser más de una).
                audioOn = false;
                item.setTitle("Audio on");
            } else {
                editor.putBoolean("Audio", true);
                editor.commit();    // Ejecuta todas las acciones anteriores (puede ser más de una).
                audioOn = true;
                item.setTitle("Audio off");
            }
            return true;
        }

        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the exact texts "1" to "62" to string resources. Any other text, such as "0", "63",
     * "01" or an empty string, returns "".
     */
    String definir(String numExplicación){
        String textoExplicado="";
        switch(numExplicación) {
            case "1": textoExplicado = getResources().getString(R.string.expl_1); break;
            case "2": textoExplicado = getResources().getString(R.string.expl_2); break;
            case "3": textoExplicado = getResources().getString(R.string.expl_3); break;
            case "4": textoExplicado = getResources().getString(R.string.expl_4); break;
            case "5": textoExplicado = getResources().getString(R.string.expl_5); break;
            case "6": textoExplicado = getResources().getString(R.string.expl_6); break;
            case "7": textoExplicado = getResources().getString(R.string.expl_7); break;
            case "8": textoExplicado = getResources().getString(R.string.expl_8); break;
            case "9": textoExplicado = getResources().getString(R.string.expl_9); break;
            case "10": textoExplicado = getResources().getString(R.string.expl_10); break;
            case "11": textoExplicado = getResources().getString(R.string.expl_11); break;
            case "12": textoExplicado = getResources().getString(R.string.expl_12); break;
            case "13": textoExplicado = getResources().getString(R.string.expl_13); break;
            case "14": textoExplicado = getResources().getString(R.string.expl_14); break;
            case "15": textoExplicado = getResources().getString(R.string.expl_15); break;
            case "16": textoExplicado = getResources().getString(R.string.expl_16); break;
            case "17": textoExplicado = getResources().getString(R.string.expl_17); break;
            case "18": textoExplicado = getResources().getString(R.string.expl_18); break;
            case "19": textoExplicado = getResources().getString(R.string.expl_19); break;
            case "20": textoExplicado = getResources().getString(R.string.expl_20); break;
            case "21": textoExplicado = getResources().getString(R.string.expl_21); break;
            case "22": textoExplicado = getResources().getString(R.string.expl_22); break;
            case "23": textoExplicado = getResources().getString(R.string.expl_23); break;
            case "24": textoExplicado = getResources().getString(R.string.expl_24); break;
            case "25": textoExplicado = getResources().getString(R.string.expl_25); break;
            case "26": textoExplicado = getResources().getString(R.string.expl_26); break;
            case "27": textoExplicado = getResources().getString(R.string.expl_27); break;
            case "28": textoExplicado = getResources().getString(R.string.expl_28); break;
            case "29": textoExplicado = getResources().getString(R.string.expl_29); break;
            case "30": textoExplicado = getResources().getString(R.string.expl_30); break;
            case "31": textoExplicado = getResources().getString(R.string.expl_31); break;
            case "32": textoExplicado = getResources().getString(R.string.expl_32); break;
            case "33": textoExplicado = getResources().getString(R.string.expl_33); break;
            case "34": textoExplicado = getResources().getString(R.string.expl_34); break;
            case "35": textoExplicado = getResources().getString(R.string.expl_35); break;
            case "36": textoExplicado = getResources().getString(R.string.expl_36); break;
            case "37": textoExplicado = getResources().getString(R.string.expl_37); break;
            case "38": textoExplicado = getResources().getString(R.string.expl_38); break;
            case "39": textoExplicado = getResources().getString(R.string.expl_39); break;
            case "40": textoExplicado = getResources().getString(R.string.expl_40); break;
            case "41": textoExplicado = getResources().getString(R.string.expl_41); break;
            case "42": textoExplicado = getResources().getString(R.string.expl_42); break;
            case "43": textoExplicado = getResources().getString(R.string.expl_43); break;
            case "44": textoExplicado = getResources().getString(R.string.expl_44); break;
            case "45": textoExplicado = getResources().getString(R.string.expl_45); break;
            case "46": textoExplicado = getResources().getString(R.string.expl_46); break;
            case "47": textoExplicado = getResources().getString(R.string.expl_47); break;
            case "48": textoExplicado = getResources().getString(R.string.expl_48); break;
            case "49": textoExplicado = getResources().getString(R.string.expl_49); break;
            case "50": textoExplicado = getResources().getString(R.string.expl_50); break;
            case "51": textoExplicado = getResources().getString(R.string.expl_51); break;
            case "52": textoExplicado = getResources().getString(R.string.expl_52); break;
            case "53": textoExplicado = getResources().getString(R.string.expl_53); break;
            case "54": textoExplicado = getResources().getString(R.string.expl_54); break;
            case "55": textoExplicado = getResources().getString(R.string.expl_55); break;
            case "56": textoExplicado = getResources().getString(R.string.expl_56); break;
            case "57": textoExplicado = getResources().getString(R.string.expl_57); break;
            case "58": textoExplicado = getResources().getString(R.string.expl_58); break;
            case "59": textoExplicado = getResources().getString(R.string.expl_59); break;
            case "60": textoExplicado = getResources().getString(R.string.expl_60); break;
            case "61": textoExplicado = getResources().getString(R.string.expl_61); break;
            case "62": textoExplicado = getResources().getString(R.string.expl_62); break;
        }
        return textoExplicado;
    }

    /**
     * Works in raw pixels of the current display. It must run after setContentView because it
     * looks up the banner view.
     */
    private void recalcularBanner() {
        // Saber las medidas X e Y de la pantalla:
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int alto = displayMetrics.heightPixels;
        int ancho = displayMetrics.widthPixels;

        // Determinar el tamaño de cada cuadrito para que la tabla ocupe exactamente el ancho disponible:
        if (alto < ancho) ancho = alto;
        // Uses the shorter side so the value is the same in both orientations. On a 720 x 1280
        // screen, (720 - 32) / 16 = 43, which is applied. On a 1080-wide screen the result is 65,
        // which is outside the accepted range.
        tamañoCuadroElemento = (ancho-32) / 16;

        //  Borrar el banner si la pantalla no tiene suficiente altura (en pixeles):
        View banner = findViewById(R.id.adView);
        // Compares the current height only. A 1280 x 720 landscape screen has height 720, so the
        // banner is hidden; turning it upright gives 1280 and shows it.
        if (alto < 900)
            banner.setVisibility(View.GONE);
        else
            banner.setVisibility(View.VISIBLE);
    }

    private void cargarPreguntas() {
        // Cargar todas las preguntas del archivo de XML "datos_test" y con los marcadores <numTest>
        try {
            InputStream ficheroTest = getResources().openRawResource(R.raw.datos_test);
            // The whole resource is parsed into memory once per activity. Later questions are read
            // from this document without reopening the file.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ficheroTest, null);
            // Matching elements come back in document order, which is what keeps the question and
            // explanation nodes paired for mostrarTest.
            filePreguntas = doc.getElementsByTagName(numTest);
            ficheroTest.close();
        } catch (Throwable t) {
            // Any failure, including malformed XML or a missing resource, only shows a toast with
            // the exception message. filePreguntas keeps its previous value.
            mostrarMensaje(getResources().getString(R.string.error) + t.getMessage());
        }
    }

    /**
     * Creates 128 cells, 16 per grid, each starting with the square drawable on the background
     * color.
     */
    private void crearMatricesElementos() {
        /**
         * 	Crea las matrices bidimensionales de "16" imagenes para guardar la imagen de cada cuadrado
         *
         */

        // Referencia de los grid layouts:
        GridLayout gridElemento1 = findViewById(R.id.grid_elemento_1);
        GridLayout gridElemento2 = findViewById(R.id.grid_elemento_2);
        GridLayout gridElemento3 = findViewById(R.id.grid_elemento_3);
        GridLayout gridElemento4 = findViewById(R.id.grid_elemento_4);
        GridLayout gridOpciones1 = findViewById(R.id.grid_opciones_1);
        GridLayout gridOpciones2 = findViewById(R.id.grid_opciones_2);
        GridLayout gridOpciones3 = findViewById(R.id.grid_opciones_3);
        GridLayout gridOpciones4 = findViewById(R.id.grid_opciones_4);

        // Cells are added row by row, so each grid's child order matches [fila][col] and the order
        // in which mostrarTest reads characters.
        for (int fila = 0; fila < 4; fila++) {
            for (int col = 0; col < 4; col++) {
                // Creo las imágenes para cada elemento:
                tablaElementos1[fila][col] = new ImageView(this);
                tablaElementos1[fila][col].setImageResource(R.drawable.square);
                // Pongo el fondo con el color  marfil de la hoja del test:
                tablaElementos1[fila][col].setBackgroundColor(getResources().getColor(R.color.colorMarfil));
                // Si el tamaño calculado del cuadro está entre 18 y 60, uso el method setLayoutParams(params)
                if (tamañoCuadroElemento > 17 && tamañoCuadroElemento < 61) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamañoCuadroElemento, tamañoCuadroElemento);
                    tablaElementos1[fila][col].setLayoutParams(params);
                }
                gridElemento1.addView(tablaElementos1[fila][col]);

                tablaElementos2[fila][col] = new ImageView(this);
                tablaElementos2[fila][col].setImageResource(R.drawable.square);
                tablaElementos2[fila][col].setBackgroundColor(getResources().getColor(R.color.colorMarfil));
                if (tamañoCuadroElemento > 17 && tamañoCuadroElemento < 61) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamañoCuadroElemento, tamañoCuadroElemento);
                    tablaElementos2[fila][col].setLayoutParams(params);
                }
                gridElemento2.addView(tablaElementos2[fila][col]);

                tablaElementos3[fila][col] = new ImageView(this);
                tablaElementos3[fila][col].setImageResource(R.drawable.square);
                tablaElementos3[fila][col].setBackgroundColor(getResources().getColor(R.color.colorMarfil));
                if (tamañoCuadroElemento > 17 && tamañoCuadroElemento < 61) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamañoCuadroElemento, tamañoCuadroElemento);
                    tablaElementos3[fila][col].setLayoutParams(params);
                }
                gridElemento3.addView(tablaElementos3[fila][col]);

                tablaElementos4[fila][col] = new ImageView(this);
                tablaElementos4[fila][col].setImageResource(R.drawable.square);
                tablaElementos4[fila][col].setBackgroundColor(getResources().getColor(R.color.colorMarfil));
                if (tamañoCuadroElemento > 17 && tamañoCuadroElemento < 61) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamañoCuadroElemento, tamañoCuadroElemento);
                    tablaElementos4[fila][col].setLayoutParams(params);
                }
                gridElemento4.addView(tablaElementos4[fila][col]);

                // Creo las imagenes ImageView para cada opcion:
                tablaOpciones1[fila][col] = new ImageView(this);
                tablaOpciones1[fila][col].setImageResource(R.drawable.square);
                tablaOpciones1[fila][col].setBackgroundColor(getResources().getColor(R.color.colorMarfil));
                if (tamañoCuadroElemento > 17 && tamañoCuadroElemento < 61) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamañoCuadroElemento, tamañoCuadroElemento);
                    tablaOpciones1[fila][col].setLayoutParams(params);
                }
                gridOpciones1.addView(tablaOpciones1[fila][col]);

                tablaOpciones2[fila][col] = new ImageView(this);
                tablaOpciones2[fila][col].setImageResource(R.drawable.square);
                tablaOpciones2[fila][col].setBackgroundColor(getResources().getColor(R.color.colorMarfil));
                if (tamañoCuadroElemento > 17 && tamañoCuadroElemento < 61) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamañoCuadroElemento, tamañoCuadroElemento);
                    tablaOpciones2[fila][col].setLayoutParams(params);
                }
                gridOpciones2.addView(tablaOpciones2[fila][col]);

                tablaOpciones3[fila][col] = new ImageView(this);
                tablaOpciones3[fila][col].setImageResource(R.drawable.square);
                tablaOpciones3[fila][col].setBackgroundColor(getResources().getColor(R.color.colorMarfil));
                if (tamañoCuadroElemento > 17 && tamañoCuadroElemento < 61) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamañoCuadroElemento, tamañoCuadroElemento);
                    tablaOpciones3[fila][col].setLayoutParams(params);
                }
                gridOpciones3.addView(tablaOpciones3[fila][col]);

                tablaOpciones4[fila][col] = new ImageView(this);
                tablaOpciones4[fila][col].setImageResource(R.drawable.square);
                tablaOpciones4[fila][col].setBackgroundColor(getResources().getColor(R.color.colorMarfil));
                if (tamañoCuadroElemento > 17 && tamañoCuadroElemento < 61) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamañoCuadroElemento, tamañoCuadroElemento);
                    tablaOpciones4[fila][col].setLayoutParams(params);
                }
                gridOpciones4.addView(tablaOpciones4[fila][col]);
            }
        }
    }

    public void mostrarTest() {
        /**
         * Introduce las "16" imagenes para guardar la imagen de cada cuadrado
         *
         */

        if (((errores + aciertos) % 5) == 0) mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Ad timing follows the answered count. A fresh interstitial is requested at 0, 5, 10 and
        // 15 answered, and mostrarAnuncio runs at 0, 6 and 12 answered, before questions 1, 7 and
        // 13. When that check finds no connection, the test is closed before any of those
        // questions.
        if (((errores + aciertos) % 6) == 0) mostrarAnuncio();

        // Two nodes per question. After 3 answers, node 6 holds the symbol string and node 7 the
        // explanation number.
        int numPregunta = (errores + aciertos) * 2;
        // De la memoria RAM muestro el elemento numPregunta dentro de los nodos <numTest>:
        String enunciado = filePreguntas.item(numPregunta).getTextContent();

        ((TextView) findViewById(R.id.enunciado)).setText(titulo + ": " + (aciertos + errores + 1) + " / 18");

        // The string is read as eight blocks of 16 characters, elements 1 to 4 followed by options
        // 1 to 4. The character at puntero within a block fills cell [fila][col]. For example,
        // cell [1][2] has puntero 6, so element 3 reads index 38 and option 4 reads index 118.
        int puntero = 0;
        for (int fila = 0; fila < 4; fila++) {
            for (int col = 0; col < 4; col++) {
                // Cargo las cuatro imagenes de los elementos:
                cargarImagen(enunciado.substring(puntero, puntero + 1), tablaElementos1[fila][col]);
                cargarImagen(enunciado.substring(puntero + 16, puntero + 17), tablaElementos2[fila][col]);
                cargarImagen(enunciado.substring(puntero + 32, puntero + 33), tablaElementos3[fila][col]);
                cargarImagen(enunciado.substring(puntero + 48, puntero + 49), tablaElementos4[fila][col]);
                // Cargo las cuatro opciones:
                cargarImagen(enunciado.substring(puntero + 64, puntero + 65), tablaOpciones1[fila][col]);
                cargarImagen(enunciado.substring(puntero + 80, puntero + 81), tablaOpciones2[fila][col]);
                cargarImagen(enunciado.substring(puntero + 96, puntero + 97), tablaOpciones3[fila][col]);
                cargarImagen(enunciado.substring(puntero + 112, puntero + 113), tablaOpciones4[fila][col]);
                // Overwritten on every pass. The value kept comes from the last pass, puntero 15,
                // which is index 128, right after the 128 cell characters. Each string therefore
                // needs at least 129 characters, or substring throws.
                opCorrecta = enunciado.substring(puntero + 113, puntero + 114);
                // Reads the same odd node on every pass: the one that follows the question string.
                explicado = filePreguntas.item(numPregunta + 1).getTextContent();
                puntero = puntero + 1;   // Siguiente cuadro
            }
        }
    }

    /**
     * Each of a to o, "_", the digits 0 to 9 and x selects its own drawable, and "_" gives the
     * same square used when the cells are created. Any other character leaves the cell's current
     * image in place, which may be the image from the previous question.
     */
    public void cargarImagen(String subCadena, ImageView imagen) {

        switch (subCadena) {
            case "a":
                imagen.setImageResource(R.drawable.flecha_arriba);
                break;
            case "b":
                imagen.setImageResource(R.drawable.flecha_arriba_derecha);
                break;
            case "c":
                imagen.setImageResource(R.drawable.flecha_derecha);
                break;
            case "d":
                imagen.setImageResource(R.drawable.flecha_abajo_derecha);
                break;
            case "e":
                imagen.setImageResource(R.drawable.flecha_abajo);
                break;
            case "f":
                imagen.setImageResource(R.drawable.flecha_abajo_izquierda);
                break;
            case "g":
                imagen.setImageResource(R.drawable.flecha_izquierda);
                break;
            case "h":
                imagen.setImageResource(R.drawable.flecha_arriba_izquierda);
                break;
            case "i":
                imagen.setImageResource(R.drawable.cuadro_lleno);
                break;
            case "j":
                imagen.setImageResource(R.drawable.esfera);
                break;
            case "k":
                imagen.setImageResource(R.drawable.esfera_rellena);
                break;
            case "l":
                imagen.setImageResource(R.drawable.cuadrado);
                break;
            case "m":
                imagen.setImageResource(R.drawable.cuadrado_relleno);
                break;
            case "n":
                imagen.setImageResource(R.drawable.triangulo);
                break;
            case "o":
                imagen.setImageResource(R.drawable.triangulo_relleno);
                break;
            case "_":
                imagen.setImageResource(R.drawable.square);
                break;
            case "0":
                imagen.setImageResource(R.drawable.n0);
                break;
            case "1":
                imagen.setImageResource(R.drawable.n1);
                break;
            case "2":
                imagen.setImageResource(R.drawable.n2);
                break;
            case "3":
                imagen.setImageResource(R.drawable.n3);
                break;
            case "4":
                imagen.setImageResource(R.drawable.n4);
                break;
            case "5":
                imagen.setImageResource(R.drawable.n5);
                break;
            case "6":
                imagen.setImageResource(R.drawable.n6);
                break;
            case "7":
                imagen.setImageResource(R.drawable.n7);
                break;
            case "8":
                imagen.setImageResource(R.drawable.n8);
                break;
            case "9":
                imagen.setImageResource(R.drawable.n9);
                break;
            case "x":
                imagen.setImageResource(R.drawable.n10);
                break;
        }
    }


    /**
     * Overwrites any score stored earlier for this test tag, whether the new count is higher or
     * lower. It is reached from Continuar after 18 answers, from Back, and from a failed
     * connection check.
     */
    private void finalizarTest() {
        /**
         * Cierra el actual test abierto:
         *
         */
        // Guardo los aciertos del test:
        SharedPreferences registro = getSharedPreferences("RegistroAciertos", MODE_PRIVATE);
        SharedPreferences.Editor editor = registro.edit();   // crear un objeto de tipo "editor" asignado al objeto creado anteriormente:

        // Guardar el valor del aciertos de este TEST:
        editor.putInt(numTest, aciertos);
        // commit stores the score before ListaTest starts, so that screen can read the new value.
        editor.commit();    // Ejecuta todas las acciones anteriores (puede ser más de una).

        Intent intent = new Intent(TestActivo.this, ListaTest.class);		// Declaro un objeto de tipo "Intent" sobre la clase donde está el trozo de código asociado a una activity.
        startActivity(intent);     // Lanza el intent para abrir la activity.
        finish();     // cierra esta activity sin esperar la acción del botón atrás (back)
    }

    /**
     * Called from mostrarTest and, after the 18th answer, from pausarResultado. Both calls return
     * right away while the check runs.
     */
    private void mostrarAnuncio(){
        // El ping corre en otro hilo para no congelar la pantalla; su resultado se atiende en el
        // hilo de la interfaz, salvo que el test ya se haya cerrado.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean conectado = comprobarConexion();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        // Si hay conexion, muestro el anuncio interstitial:
                        if (conectado) {
                            // If the interstitial has not finished loading, nothing is shown and
                            // the test simply continues.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        } else {
                            // Without a connection, the test is closed and the score so far is
                            // saved, so play cannot continue past these checkpoints while offline.
                            mostrarMensaje(getResources().getString(R.string.no_conexion));
                            finalizarTest();
                        }
                    }
                });
            }
        }).start();
    }

    public Boolean comprobarConexion() {
        /**
         * comprueba si el dispositivo movil tiene  conexion a internet
         *
         * @return Boolean: true si hay conexion. False si no hay conexion
         */

        try {
            // Sends one ping and blocks the calling thread until it exits, so mostrarAnuncio calls
            // this off the UI thread. Exit code 0 means a reply came back, and any exception counts
            // as no connection.
            Process process = Runtime.getRuntime().exec("ping -c 1 www.google.es");
            int salida = process.waitFor();
            process.destroy();
            return (salida == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called only for a right answer, with the grid that was tapped.
     */
    private void ocultarOpcionesFalsas(GridLayout gridVisible) {
        // Obtener la referencia a los GridLayouts:
        GridLayout gridFalso1 = findViewById(R.id.grid_opciones_1);
        GridLayout gridFalso2 = findViewById(R.id.grid_opciones_2);
        GridLayout gridFalso3 = findViewById(R.id.grid_opciones_3);
        GridLayout gridFalso4 = findViewById(R.id.grid_opciones_4);

        // Hacer invisibles las cuatro opciones de eleccion:
        gridFalso1.setVisibility(View.INVISIBLE);
        gridFalso2.setVisibility(View.INVISIBLE);
        gridFalso3.setVisibility(View.INVISIBLE);
        gridFalso4.setVisibility(View.INVISIBLE);

        // Hacer visible solo la opcion acertada:
        gridVisible.setVisibility(View.VISIBLE);

        // La foto "Idea"
        ImageView idea = findViewById(R.id.idea);
        // Stays visible until Continuar sets it back to GONE.
        idea.setVisibility(View.VISIBLE);

    }

    private void mostrarAcierto() {
        /**
         * gestiona el el cambio de pantalla cuando se acierta
         *
         */

        realizarTransicion(true);
        if (audioOn) acierto.start();
        // Cleared here and in mostrarError rather than in the click handlers, so both outcomes
        // block further taps.
        seleccionHabilitada = false;

        // Aumenta el contador de aciertos:
        aciertos++;  // equivale a: aciertos = aciertos + 1
        // Mostrar los aciertos en pantalla:
        TextView tvAciertos = findViewById(R.id.aciertos);
        // Only the counter that changed is highlighted; the other loses any color left from the
        // previous answer.
        tvAciertos.setText(Integer.toString(aciertos));
        tvAciertos.setBackgroundColor(Color.GREEN);
        TextView tvErrores = findViewById(R.id.errores);
        tvErrores.setBackgroundColor(getResources().getColor(R.color.colorMarfil));

        // Must run after the counter update, because pausarResultado checks whether this was the
        // 18th answer.
        pausarResultado(false);

    }

    private void mostrarError() {
        /**
         * gestiona el el cambio de pantalla cuando se falla
         *
         */

        realizarTransicion(false);
        if (audioOn) fallo.start();
        // Wrong answers add nothing to aciertos, so the saved score counts right answers only.
        seleccionHabilitada = false;

        errores++;  // equivale a: errores = errores + 1
        // Mostrar los errores en pantalla:
        TextView tvErrores = findViewById(R.id.errores);
        // The shown value is the updated count, for example 3 after the third mistake.
        tvErrores.setText(Integer.toString(errores));
        tvErrores .setBackgroundColor(Color.RED);
        TextView tvAciertos = findViewById(R.id.aciertos);
        tvAciertos.setBackgroundColor(getResources().getColor(R.color.colorMarfil));

        // Espero a que el usuario pulse el boton Continuar:
        pausarResultado(true);

    }

    /**
     * Runs after every answer and always shows Continuar. The explain button is added only for
     * wrong answers, and the last answer gets extra handling.
     */
    private void pausarResultado(boolean respuestaFallada) {
        // Activar el icono (logo_continuar):
        FloatingActionButton btnContinuar = findViewById(R.id.fab_continuar);

        // Si estamos al final, aparecera el icono de cierre:
        if ((errores + aciertos) ==  18) {
            // On the 18th answer, the connection and ad check runs once more before the close icon
            // appears.
            mostrarAnuncio();

            // Calcular la puntuacion del TEST FINALIZADO:
            double puntuacion = (Math.round((aciertos * 5.56 - errores * 1.85) * 100)) / 100.0;
            if (puntuacion < 0) puntuacion = 0;
            // Continuar now shows the close icon. Its handler sees 18 answered and calls
            // finalizarTest.
            btnContinuar.setImageResource(R.drawable.ic_close_circle);

            findViewById(R.id.aciertos).setBackgroundColor(getResources().getColor(R.color.colorMarfil));
            // Clears the highlight set for the last answer.
            findViewById(R.id.errores).setBackgroundColor(getResources().getColor(R.color.colorMarfil));
        }

        btnContinuar.show();

        // Si se fallo, mostrar el icono ? del boton EXPLICAR
        if (respuestaFallada) {
            // Continuar hides this again, whether or not the explanation was opened.
            FloatingActionButton btnExplicar = findViewById(R.id.fab_explicar);
            btnExplicar.show();
        }
    }

    /**
     * Plays scroll_down and then scroll_up on "idea" after a right answer or on "pensando" after a
     * wrong one.
     */
    private void realizarTransicion(boolean acierto) {
        /**
         * Anima el icono Pensando o Idea segun si acierto o fallar
         * @param acierto: boolean
         *
         */

        final ImageView icono;
        // Right answers animate the idea image, which ocultarOpcionesFalsas also makes visible;
        // wrong answers animate the pensando image.
        if (acierto)
            icono = findViewById(R.id.idea);
        else
            icono = findViewById(R.id.pensando);

        // loadAnimation returns new instances, so each call gets its own pair and its own
        // listeners, with no state shared between answers.
        final Animation scroll_up = AnimationUtils.loadAnimation(this, R.anim.scroll_up);
        final Animation scroll_down = AnimationUtils.loadAnimation(this, R.anim.scroll_down);

        scroll_up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        scroll_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the second animation to the end of the first, so the icon moves down and
                // then back up.
                icono.setAnimation(scroll_up);
                icono.startAnimation(scroll_up);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        // The sequence starts here; scroll_up only runs once this animation ends.
        icono.setAnimation(scroll_down);
        icono.startAnimation(scroll_down);
    }

    private void mostrarMensaje(String mensaje) {
        Toast mensajePopup = Toast.makeText(this, mensaje, Toast.LENGTH_SHORT);		// Los toast te permiten mostrar mensajes de información sencilla
        mensajePopup.setGravity(Gravity.CENTER, 0, 0);	// El mensaje se coloca en el centro de la pantalla
        // android.R.id.message is the text view of the standard toast layout, found here so the
        // message can be drawn in red.
        TextView tv = mensajePopup.getView().findViewById(android.R.id.message);
        tv.setTextColor(Color.RED);
        mensajePopup.show();	// pasado dos segundos se borrará
    }

}
