package com.brisatec.eskuad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Comando de inicio (README): levanta el servidor de reemplazo, abre la actividad lanzadora del manifiesto bajo
 * Robolectric apuntada a él, espera a que la pantalla se asiente, guarda un PNG de ella y escribe sus textos.
 * No es una prueba: surefire solo la corre pedida por nombre (-Dtest=Arranque).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void iniciar() throws Exception {
        System.out.println("Servidor: " + Entorno.iniciarServidor().base());
        Entorno.prepararPantalla();
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(LoadingActivity.class, lanzador).setup().get();
        Entorno.esperar(() -> ShadowDialog.getLatestDialog() != null || activity.isFinishing());
        Entorno.esperar(() -> false);

        View pantalla = activity.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas lienzo = new Canvas(imagen);
        pantalla.draw(lienzo);
        System.out.println("Pantalla: " + activity.getClass().getSimpleName());
        escribirTextos(pantalla);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) {
            View vista = dialogo.getWindow().getDecorView();
            lienzo.save();
            lienzo.translate((pantalla.getWidth() - vista.getWidth()) / 2f, (pantalla.getHeight() - vista.getHeight()) / 2f);
            vista.draw(lienzo);
            lienzo.restore();
            System.out.println("Diálogo:");
            escribirTextos(vista);
        }
        String archivo = System.getProperty("pantalla", "target/pantalla.png");
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("PNG: " + archivo);
        Entorno.servidor.detener();
    }

    private static void escribirTextos(View vista) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println("  " + ((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                escribirTextos(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
