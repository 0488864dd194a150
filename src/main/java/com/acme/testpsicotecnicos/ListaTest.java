/*
 * Lists thirteen tests as tappable text entries and marks each test taken with its saved score and
 * a coloured frame. It also fills a progress bar with the overall share of correct answers. On
 * creation, cargarDatos reads the scores from shared preferences before the click listeners are
 * attached. A tap goes through abrirTest to one of two test activities, passing the title and test
 * key as extras, and then closes this screen. A click sound plays only when the stored audio flag
 * is on, and it is released in onDestroy.
 */
package com.acme.testpsicotecnicos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.rewarded.RewardedAd;

public class ListaTest extends AppCompatActivity {
  /**
   * Sets both the loop over keys "t1" to "t13" in cargarDatos and the progress denominator, where
   * each test is worth 18 points.
   */
  static final int NUM_TEST = 13;
  /**
   * Only ever incremented, by establecerMarcadores, so it holds the total only after cargarDatos
   * has run once on a fresh instance.
   */
  int sumaTotalAciertos = 0;
  /**
   * Counts the tests that have a stored score, incremented alongside sumaTotalAciertos.
   */
  int testRealizados = 0;
  MediaPlayer toque;
  boolean audioOn;
  private RewardedAd rewardedAd;

  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lista_test);

    // One player is created here and reused for every click until onDestroy releases it.
    toque = MediaPlayer.create(this, R.raw.toque);

    SharedPreferences dataAudio = getSharedPreferences("RegistroAudio", MODE_PRIVATE);
    // A missing "Audio" key leaves the click sound off.
    audioOn = dataAudio.getBoolean("Audio", false);

    // Must run after setContentView, because it looks up the entries and the progress bar by id
    // and appends score text to them.
    cargarDatos();

    final TextView test1 = findViewById(R.id.test1);
    test1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        // Each listener passes a title from resources and a key of the form "tN", the same form as
        // the score keys read in cargarDatos; abrirTest picks the activity from the key.
        abrirTest(getResources().getString(R.string.test1), "t1");
      }
    });

    final TextView test2 = findViewById(R.id.test2);
    test2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        abrirTest(getResources().getString(R.string.test2), "t2");
      }
    });

    final TextView test3 = findViewById(R.id.test3);
    test3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        abrirTest(getResources().getString(R.string.test3), "t3");
      }
    });

    final TextView test4 = findViewById(R.id.test4);
    test4.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        abrirTest(getResources().getString(R.string.test4), "t4");
      }
    });

    final TextView test5 = findViewById(R.id.test5);
    test5.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        abrirTest(getResources().getString(R.string.test5), "t5");
      }
    });

    final TextView test6 = findViewById(R.id.test6);
    test6.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        abrirTest(getResources().getString(R.string.test6), "t6");
      }
    });

    final TextView test13 = findViewById(R.id.test13);
    test13.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        abrirTest(getResources().getString(R.string.test13), "t13");
      }
    });

    final TextView test7 = findViewById(R.id.test7);
    test7.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        abrirTest(getResources().getString(R.string.test7), "t7");
      }
    });

    final TextView test8 = findViewById(R.id.test8);
    test8.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        abrirTest(getResources().getString(R.string.test8), "t8");
      }
    });

    final TextView test9 = findViewById(R.id.test9);
    test9.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        abrirTest(getResources().getString(R.string.test9), "t9");
      }
    });

    final TextView test10 = findViewById(R.id.test10);
    test10.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        abrirTest(getResources().getString(R.string.test10), "t10");
      }
    });

    final TextView test11 = findViewById(R.id.test11);
    test11.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        abrirTest(getResources().getString(R.string.test11), "t11");
      }
    });

    final TextView test12 = findViewById(R.id.test12);
    test12.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        abrirTest(getResources().getString(R.string.test12), "t12");
      }
    });
  }

  @Override
  public void onBackPressed () {
    // Back opens MainActivity explicitly and finishes, instead of relying on whatever is below
    // this screen in the back stack.
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }

  @Override
  protected void onDestroy () {
    super.onDestroy();
    // Libera el sonido del clic creado en onCreate.
    toque.release();
  }

  /**
   * Plays the click if enabled, shows a loading toast, starts TestImagenActivo with the "titulo"
   * and "test" extras, then finishes so returning does not land on a stale list.
   */
  private void cargarTestImagen (String titulo, String test) {
    if (audioOn) toque.start();
    mostrarMensaje(getString(R.string.cargando));
    Intent intent = new Intent(this, TestImagenActivo.class);
    intent.putExtra("titulo", titulo);
    intent.putExtra("test", test);
    startActivity(intent);
    finish();
  }

  /**
   * Same sequence as cargarTestImagen, but it targets TestMatesActivo.
   */
  private void cargarTestMates (String titulo, String test) {
    if (audioOn) toque.start();
    mostrarMensaje(getString(R.string.cargando));
    Intent intent = new Intent(this, TestMatesActivo.class);
    intent.putExtra("titulo", titulo);
    intent.putExtra("test", test);
    startActivity(intent);
    finish();
  }

  private void cargarDatos () {
    SharedPreferences ultimoTest = getSharedPreferences("RegistroAciertos", MODE_PRIVATE);
    // Reads the keys "t1" through "t13"; the default of -1 marks a test never taken, so a saved
    // score of 0 still counts as taken.
    for (int test = 1; test < NUM_TEST + 1; test++) {
      int aciertos = ultimoTest.getInt("t" + test, -1);
      if (aciertos > -1) {
        establecerMarcadores(test, aciertos);
      }
    }
    // The maximum is 13 × 18 = 234. Multiplying before dividing keeps integer precision: a total
    // of 117 gives 11700 / 234 = 50, and a total of 100 gives 10000 / 234 = 42, because the
    // fraction is truncated.
    int porcentaje = sumaTotalAciertos * 100 / (NUM_TEST * 18);
    ProgressBar progreso = findViewById(R.id.progreso);
    progreso.setProgress(porcentaje);
  }

  private void establecerMarcadores (int test, int aciertos) {
    // Starts at test1 so that marcador is never null; cases 1 to 13 replace it with the matching
    // entry and a category label from resources.
    TextView marcador = findViewById(R.id.test1);
    String nombreTest = "";

    switch (test) {
      case 1:
        marcador = findViewById(R.id.test1);
        nombreTest = getResources().getString(R.string.matrices);
        break;

      case 2:
        marcador = findViewById(R.id.test2);
        nombreTest = getResources().getString(R.string.matrices);
        break;

      case 3:
        marcador = findViewById(R.id.test3);
        nombreTest = getResources().getString(R.string.matrices);
        break;

      case 4:
        marcador = findViewById(R.id.test4);
        nombreTest = getResources().getString(R.string.matrices);
        break;

      case 5:
        marcador = findViewById(R.id.test5);
        nombreTest = getResources().getString(R.string.matrices);
        break;

      case 6:
        marcador = findViewById(R.id.test6);
        nombreTest = getResources().getString(R.string.imagenes);
        break;

      case 7:
        marcador = findViewById(R.id.test7);
        nombreTest = getResources().getString(R.string.relojes);
        break;

      case 8:
        marcador = findViewById(R.id.test8);
        nombreTest = getResources().getString(R.string.cubos);
        break;

      case 9:
        marcador = findViewById(R.id.test9);
        nombreTest = getResources().getString(R.string.cubos);
        break;

      case 10:
        marcador = findViewById(R.id.test10);
        nombreTest = getResources().getString(R.string.matematicas);
        break;

      case 11:
        marcador = findViewById(R.id.test11);
        nombreTest = getResources().getString(R.string.matematicas);
        break;

      case 12:
        marcador = findViewById(R.id.test12);
        nombreTest = getResources().getString(R.string.matematicas);
        break;

      case 13:
        marcador = findViewById(R.id.test13);
        nombreTest = getResources().getString(R.string.imagenes);
        break;
    }

    // Repeats the -1 check from cargarDatos, so a call with a missing score changes nothing.
    if (aciertos > -1) {
      sumaTotalAciertos += aciertos;
      // Appends a second line to the entry's existing title, for example the label followed by
      // "16/18".
      marcador.setText(marcador.getText() + "\n" + nombreTest + " " + aciertos + "/18");
      // A perfect 18 gets the green frame, 15 to 17 get the yellow one, and anything below 15 gets
      // the red one; for example, 16 is yellow and 14 is red.
      if (aciertos < 18) {
        if (aciertos < 15) {
          marcador.setBackground(ContextCompat.getDrawable(marcador.getContext(), R.drawable.marco_rojo));
        } else {
          marcador.setBackground(ContextCompat.getDrawable(marcador.getContext(), R.drawable.marco_amarillo));
        }
      } else {
        marcador.setBackground(ContextCompat.getDrawable(marcador.getContext(), R.drawable.marco_verde));
      }
      testRealizados++;
    }
  }

  private void abrirTest (final String titulo, final String test) {
    // Keys t1 to t9 and t13 open the image test, and t10 to t12 open the maths test; any other key
    // does nothing.
    switch (test) {
      case "t1":
      case "t2":
      case "t3":
      case "t4":
      case "t5":
      case "t6":
      case "t7":
      case "t8":
      case "t9":
      case "t13":
        cargarTestImagen(titulo, test);
        return;

      case "t10":
      case "t11":
      case "t12":
        cargarTestMates(titulo, test);
    }
  }

  private void mostrarMensaje (String mensaje) {
    // Uses the application context, so the short toast does not depend on this activity, which
    // finishes right after it is shown.
    Toast toast = Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT);
    toast.show();
  }
}
