package com.acme.testpsicotecnicos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Pantalla de inicio: desde ella se abren la lista de tests y Logicalc, que vuelven aquí.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button botonTests = findViewById(R.id.bot_tests);
        botonTests.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                abrirPantalla(ListaTest.class);
            }
        });

        Button botonLogicalc = findViewById(R.id.bot_logicalc);
        botonLogicalc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                abrirPantalla(TestLogicalc.class);
            }
        });
    }

    /** Las otras pantallas abren una MainActivity nueva al volver, así que esta se cierra. */
    private void abrirPantalla(Class<?> pantalla) {
        startActivity(new Intent(this, pantalla));
        finish();
    }
}
