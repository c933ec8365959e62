package com.brisatec.eskuad;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ServidorEskuad;

/**
 * Lo que las pruebas comparten: el servidor de reemplazo en esta máquina (una JVM por clase de prueba, así UrlApi
 * lee su dirección), la espera de las respuestas que llegan al hilo principal y la salida del proceso (System.exit)
 * que algunas pantallas piden, que aquí se vuelve una excepción.
 */
public final class Entorno {

    public static ServidorEskuad servidor;

    private Entorno() {
    }

    /** System.exit pedido por la app: el anfitrión (la prueba) sigue vivo y lo registra. */
    public static class SalidaPedida extends SecurityException {
        SalidaPedida() {
            super("la app pidió System.exit");
        }
    }

    /** Llamar en @BeforeClass, antes de que la app toque UrlApi. */
    public static ServidorEskuad iniciarServidor() {
        return iniciarServidor("stubs/server/datos.json");
    }

    /** Igual, con otro archivo de datos para el servidor. */
    @SuppressWarnings("removal")
    public static ServidorEskuad iniciarServidor(String archivoDatos) {
        if (servidor == null) {
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(java.security.Permission permiso) {
                }

                @Override
                public void checkPermission(java.security.Permission permiso, Object contexto) {
                }

                @Override
                public void checkExit(int estado) {
                    for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                        if (e.getClassName().startsWith("com.brisatec.eskuad.")
                                && !e.getClassName().startsWith(Entorno.class.getName())) {
                            throw new SalidaPedida();
                        }
                    }
                }
            });
            servidor = ServidorEskuad.iniciar(0, archivoDatos);
            System.setProperty("eskuad.url", servidor.base());
            System.setProperty("eskuad.url.public", servidor.basePublica());
        }
        return servidor;
    }

    /**
     * Llamar en @Before: los cuadros de pantalla corren solo cuando el reloj avanza (esperar lo avanza de a un cuadro),
     * así una animación que se reinicia sola no ocupa el hilo principal para siempre.
     */
    public static void prepararPantalla() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Procesa el hilo principal, un cuadro (16 ms del reloj) a la vez, hasta que se cumpla la condición (o 10 s);
     * un System.exit de la app no lo corta.
     */
    public static boolean esperar(BooleanSupplier condicion) {
        for (int i = 0; i < 500; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            } catch (SalidaPedida e) {
                // la app pidió terminar el proceso después de abrir la pantalla siguiente
            }
            if (condicion.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Espera un diálogo de la app (customdialog*, con su texto R.id.contenido) distinto del anterior, o null. */
    public static Dialog esperarDialogo(Dialog anterior) {
        esperar(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != anterior && d.findViewById(R.id.contenido) != null;
        });
        Dialog d = ShadowDialog.getLatestDialog();
        return d == anterior || d == null || d.findViewById(R.id.contenido) == null ? null : d;
    }

    /** El texto del diálogo de la app que se espera. */
    public static String textoDelDialogo() {
        Dialog d = esperarDialogo(null);
        return d == null ? null : ((android.widget.TextView) d.findViewById(R.id.contenido)).getText().toString();
    }

    /**
     * Inicia sesión como lo hace el trabajador: LoginActivity con su email y clave, luego LoadingActivity (que la
     * app abre después) descarga configuración y catálogo; devuelve el Intent de la pantalla que abre al final.
     */
    public static Intent iniciarSesion(String email, String clave) {
        darPermisos();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usuario)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(clave);
        login.findViewById(R.id.boton).performClick();
        Intent carga = esperarSiguiente(login);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, carga).setup().get();
        return esperarSiguiente(loading);
    }

    /** Toca la vista como el usuario; si la app pide System.exit en el toque, la prueba sigue. */
    public static void tocar(View vista) {
        try {
            vista.performClick();
        } catch (SalidaPedida e) {
            // la app abrió la pantalla siguiente y pidió terminar el proceso
        }
    }

    /** Los permisos que la app pide al ingresar (ubicación y cámara), ya concedidos. */
    public static void darPermisos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    /** Espera a que la actividad pida abrir otra y devuelve ese Intent, o null. */
    public static Intent esperarSiguiente(Activity activity) {
        final Intent[] siguiente = new Intent[1];
        esperar(() -> (siguiente[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return siguiente[0];
    }
}
