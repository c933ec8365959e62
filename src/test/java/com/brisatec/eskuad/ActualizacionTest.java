/*
 * Robolectric test that starts the server with a data file whose min_app_version is raised from
 * 300 to 999. It then opens LoadingActivity and checks that the update dialog shows, and that
 * choosing cancel still leads to an active request.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Un servidor que exige una versión de la app más nueva que la instalada. */
@RunWith(RobolectricTestRunner.class)
public class ActualizacionTest {

    @BeforeClass
    public static void servidorConVersionNueva() throws Exception {
        // The replace needs the exact text, spacing included; if the data file is written any
        // other way nothing changes, and the test no longer forces an update.
        String datos = new String(Files.readAllBytes(Paths.get("stubs/server/datos.json")), StandardCharsets.UTF_8)
                .replace("\"min_app_version\": \"300\"", "\"min_app_version\": \"999\"");
        File archivo = File.createTempFile("datos", ".json");
        // Writing to a temp copy leaves the server data file on disk unchanged.
        archivo.deleteOnExit();
        Files.write(archivo.toPath(), datos.getBytes(StandardCharsets.UTF_8));
        Entorno.iniciarServidor(archivo.getPath());
    }

    @Before
    public void pantalla() {
        Entorno.prepararPantalla();
    }

    @Test
    public void appViejaPideActualizarYMasTardeSigueConElServidor() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Dialog dialogo = Entorno.esperarDialogo(null);
        assertEquals(activity.getString(R.string.actualiza),
                ((TextView) dialogo.findViewById(R.id.contenido)).getText().toString());

        dialogo.findViewById(R.id.cancelar).performClick();
        // Polls for a request to active after cancel; the assert that follows checks that one
        // arrived.
        Entorno.esperar(() -> !Entorno.servidor.recibidos("active").isEmpty());
        assertFalse(Entorno.servidor.recibidos("active").isEmpty());
    }
}
