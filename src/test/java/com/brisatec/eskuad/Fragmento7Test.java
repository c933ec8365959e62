/*
 * Robolectric tests on the geo-photo tab, with a stub server whose data has been changed so that
 * maps are on. A photo flows from the tab's button to activity_map, and from there to a camera
 * Intent that carries an EXTRA_OUTPUT Uri. The test writes a real JPEG at that Uri's name and
 * delivers RESULT_OK. The map screen then finishes and stores the file name with the last known
 * position, the tab lists it, and the upload job sends it to the server. Other tests check the
 * cases where the button refuses, and a geo-photo that the sending process removes.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import javax.imageio.ImageIO;

/** Pestaña de geo-fotos (Fragmento7, activity_map, cardviewAdapterGeoimage) de la tarea 502, con mapas para Ana. */
@RunWith(RobolectricTestRunner.class)
public class Fragmento7Test {

    private ActivityController<TaskDetailActivity> tarea;
    private View pestana;

    @BeforeClass
    public static void servidorConMapas() throws Exception {
        // The replacement matches the preferences text exactly, spacing included, and only
        // switches gmaps from "0" to "1"; if the text differs, the string is left unchanged.
        String datos = new String(Files.readAllBytes(Paths.get("stubs/server/datos.json")), StandardCharsets.UTF_8)
                .replace("\"preferences\": {\"gmaps\": \"0\", \"add_teams\": \"1\"",
                        "\"preferences\": {\"gmaps\": \"1\", \"add_teams\": \"1\"");
        // The edited data goes to a temp file that is removed when the JVM exits, and the server
        // is started from that copy.
        File archivo = File.createTempFile("datos", ".json");
        archivo.deleteOnExit();
        Files.write(archivo.toPath(), datos.getBytes(StandardCharsets.UTF_8));
        Entorno.iniciarServidor(archivo.getPath());
    }

    @Before
    public void abrirPestana() {
        Entorno.prepararPantalla();
        // This task has no teams, so the map tab sits at index 4.
        tarea = Entorno.tareaDesdeLaLista("Agrícola Sur");
        // sin equipos, la pestaña del mapa sigue a la de firmas
        pestana = Entorno.pestana(tarea.get(), 4, Fragmento7.class);
    }

    @Test
    public void geoFotoGuardaLaPosicionSeListaYSeSubeComoGeo() throws Exception {
        // A fixed GPS fix at -33.45, -70.66 is made the provider's last known location, with the
        // provider enabled. The same numbers are read back as strings from the geo row below.
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-33.45);
        aqui.setLongitude(-70.66);
        aqui.setTime(System.currentTimeMillis());
        LocationManager ubicacion = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(ubicacion).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(ubicacion).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);

        pestana.findViewById(R.id.fab).performClick();
        // The tab's button must open activity_map rather than the camera directly.
        Intent alMapa = shadowOf(tarea.get()).getNextStartedActivity();
        assertEquals(activity_map.class.getName(), alMapa.getComponent().getClassName());
        tarea.pause().stop();
        activity_map mapa = Robolectric.buildActivity(activity_map.class, alMapa).setup().get();
        mapa.findViewById(R.id.fab).performClick();
        // The camera is started for a result; the wrapper Robolectric returns holds the original
        // Intent needed to reply.
        Intent camara = shadowOf(mapa).getNextStartedActivityForResult().intent;
        Uri salida = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The last segment of the output Uri is the file name the app expects to find.
        String nombre = salida.getLastPathSegment();
        // Writes a real 640x480 JPEG under servicios/502 with that name, standing in for what a
        // camera would leave there.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(mapa.getFilesDir(), "servicios/502/" + nombre));
        // Delivers RESULT_OK for that Intent, which must make the map screen finish.
        shadowOf(mapa).receiveResult(camara, Activity.RESULT_OK, null);
        assertTrue(mapa.isFinishing());

        tarea.restart().resume();
        RecyclerView grilla = pestana.findViewById(R.id.recycle_view);
        // Waits until the tab's grid shows its one row after the task screen resumes.
        Entorno.esperar(() -> grilla.getAdapter() != null && grilla.getChildCount() == 1);
        assertEquals(1, grilla.getChildCount());
        String numero = Setting.sharedPref.getString(Setting.NUMBER, null);
        DataBaseManager manager = new DataBaseManager(mapa);
        // The geo row for "3", "502" and the current number holds the file name in column 4 and
        // the latitude and longitude in columns 7 and 8.
        Cursor geo = manager.buscaGeos("3", "502", numero);
        assertTrue(geo.moveToFirst());
        assertEquals(nombre, geo.getString(4));
        assertEquals("-33.45", geo.getString(7));
        assertEquals("-70.66", geo.getString(8));

        // The upload job, id 12345, must have image type "geo".
        JobInfo subida = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(12345);
        assertEquals("geo", subida.getExtras().getString("image_type"));
        // Runs that job, then waits until buscaimagenes reports the image and the stub server
        // lists "502/" plus the file name.
        Entorno.correrTrabajo(12345);
        Entorno.esperar(() -> manager.buscaimagenes("3", "502", numero).getCount() == 1);
        assertEquals(1, manager.buscaimagenes("3", "502", numero).getCount());
        assertTrue(Entorno.servidor.fotos().contains("502/" + nombre));
    }

    @Test
    public void reglasDelBotonDeGeoFotos() {
        // Sin información antes de comenzar, la tarea no comenzada no recibe geo-fotos
        Setting.editor.putString(Setting.INFO_WHEN_NO_START, "0").putString(Setting.STATUS, "0").commit();
        pestana.findViewById(R.id.fab).performClick();
        assertEquals(tarea.get().getString(R.string.no_geo_no_inicio), Entorno.textoDelDialogo());
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();

        // Informe revisado: no se modifica
        Setting.editor.putString(Setting.CHECKED, "1").commit();
        pestana.findViewById(R.id.fab).performClick();
        assertEquals(tarea.get().getString(R.string.no_modificar_informe), Entorno.textoDelDialogo());

        // Drains every recorded Intent; none of them may be the map screen.
        for (Intent abierta; (abierta = shadowOf(tarea.get()).getNextStartedActivity()) != null; ) {
            assertNotEquals(activity_map.class.getName(), abierta.getComponent().getClassName());
        }
    }

    @Test
    public void geoFotoQueElEnvioBorraMientrasSeRevisaElRegistroDejaDeVerseAlVolver() throws Exception {
        // la empresa deja terminar el día sin los informes; Minera Norte tiene equipos: el mapa va en la pestaña 5
        Entorno.servidor.cambiarConfiguracion("sendincomplete", "si");
        tarea = Entorno.tareaDesdeLaLista("Minera Norte");
        // This task has teams, so the map tab is at index 5.
        Entorno.pestana(tarea.get(), 5, Fragmento7.class).findViewById(R.id.fab).performClick();
        activity_map mapa = Robolectric.buildActivity(activity_map.class, shadowOf(tarea.get()).getNextStartedActivity())
                .setup().get();
        // FileProvider guarda sus raíces en un static y cada prueba tiene otra carpeta de datos
        Field raices = FileProvider.class.getDeclaredField("sCache");
        raices.setAccessible(true);
        ((Map<?, ?>) raices.get(null)).clear();
        mapa.findViewById(R.id.fab).performClick();
        Intent camara = shadowOf(mapa).getNextStartedActivityForResult().intent;
        // A small JPEG is written under servicios/501, this task's folder, under the name taken
        // from the output Uri.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(mapa.getFilesDir(),
                "servicios/501/" + camara.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment()));
        shadowOf(mapa).receiveResult(camara, Activity.RESULT_OK, null);
        // fin del día antes de que corra el envío: el registro reabierto muestra la geo-foto; mientras Ana está fuera,
        // el envío la sube y la borra del teléfono, y al volver ya no está
        assertArrayEquals(new int[] {1, 0},
                Entorno.grillaAntesYDespuesDelEnvio(tarea.get(), "Minera Norte", 5, Fragmento7.class));
    }
}
