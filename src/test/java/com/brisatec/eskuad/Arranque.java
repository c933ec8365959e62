package com.brisatec.eskuad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Comando de inicio (README): levanta el servidor de reemplazo, abre la actividad lanzadora del manifiesto bajo
 * Robolectric apuntada a él, espera a que la pantalla se asiente, guarda un PNG de ella y escribe sus textos.
 * No es una prueba: surefire solo la corre pedida por nombre (-Dtest=Arranque).
 * Robolectric dibuja píxeles solo con su biblioteca nativa, que no hay en todas las máquinas: el PNG es un dibujo
 * simple de las vistas (sus fondos de color, sus textos, botones e imágenes como recuadros) en su lugar y tamaño.
 */
@RunWith(RobolectricTestRunner.class)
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
        BufferedImage imagen = new BufferedImage(pantalla.getWidth(), pantalla.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imagen.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, imagen.getWidth(), imagen.getHeight());
        System.out.println("Pantalla: " + activity.getClass().getSimpleName());
        dibujar(g, pantalla, 0, 0);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) {
            View vista = dialogo.getWindow().getDecorView();
            g.setColor(new Color(0, 0, 0, 120));
            g.fillRect(0, 0, imagen.getWidth(), imagen.getHeight());
            System.out.println("Diálogo:");
            dibujar(g, vista, (pantalla.getWidth() - vista.getWidth()) / 2, (pantalla.getHeight() - vista.getHeight()) / 2);
        }
        String archivo = System.getProperty("pantalla", "target/pantalla.png");
        ImageIO.write(imagen, "png", new File(archivo));
        System.out.println("PNG: " + archivo);
        Entorno.servidor.detener();
    }

    /** Dibuja la vista y sus hijas en (x, y) y escribe sus textos. */
    private static void dibujar(Graphics2D g, View vista, int x, int y) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        int ancho = vista.getWidth();
        int alto = vista.getHeight();
        Drawable fondo = vista.getBackground();
        if (fondo instanceof ColorDrawable) {
            g.setColor(new Color(((ColorDrawable) fondo).getColor(), true));
            g.fillRect(x, y, ancho, alto);
        } else if (vista instanceof Button) {
            g.setColor(new Color(0xFF1565C0));
            g.fillRoundRect(x, y, ancho, alto, 8, 8);
        } else if (vista instanceof ImageView) {
            g.setColor(new Color(0xFFB0BEC5));
            g.drawRect(x, y, ancho - 1, alto - 1);
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            TextView texto = (TextView) vista;
            String linea = texto.getText().toString();
            System.out.println("  " + linea);
            g.setColor(vista instanceof Button ? Color.WHITE : new Color(texto.getCurrentTextColor(), true));
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, Math.round(texto.getTextSize()))));
            // el texto se corta en renglones del ancho de la vista, centrados
            java.util.List<String> renglones = new java.util.ArrayList<>();
            StringBuilder renglon = new StringBuilder();
            for (String palabra : linea.split(" ")) {
                if (renglon.length() > 0 && g.getFontMetrics().stringWidth(renglon + " " + palabra) > ancho) {
                    renglones.add(renglon.toString());
                    renglon.setLength(0);
                }
                renglon.append(renglon.length() > 0 ? " " : "").append(palabra);
            }
            renglones.add(renglon.toString());
            int alturaRenglon = g.getFontMetrics().getHeight();
            int ty = y + (alto - alturaRenglon * renglones.size()) / 2 + g.getFontMetrics().getAscent();
            for (String r : renglones) {
                g.drawString(r, x + Math.max(0, (ancho - g.getFontMetrics().stringWidth(r)) / 2), ty);
                ty += alturaRenglon;
            }
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                View hija = ((ViewGroup) vista).getChildAt(i);
                dibujar(g, hija, x + hija.getLeft() - vista.getScrollX(), y + hija.getTop() - vista.getScrollY());
            }
        }
    }
}
