/*
 * Tests SendPhotoJobService against an S3-compatible store run on this machine. agendarSubida
 * writes a photo into the task's folder and schedules job 12345 with the extras the app sets.
 * Entorno.correrTrabajo runs that job, and the tests then poll the image tables for received rows
 * and list the keys in the bucket. Keys take the form "3/502/fotos/0_502.jpg": an account id, the
 * task id, fotos, and the file name.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.database.Cursor;
import android.os.PersistableBundle;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.domain.StorageMetadata;
import org.jclouds.blobstore.options.ListContainerOptions;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Subida de una foto recién tomada (SendPhotoJobService) con almacenamiento S3: s3proxy en esta máquina. */
@RunWith(RobolectricTestRunner.class)
public class SendPhotoJobServiceTest {

    /**
     * Static so that the store started once for the class is shared by every test.
     */
    private static BlobStore s3;
    private DataBaseManager manager;

    @BeforeClass
    public static void servidores() throws Exception {
        Entorno.iniciarServidor();
        s3 = Entorno.iniciarS3();
    }

    @Before
    public void tareaComenzada() {
        Entorno.prepararPantalla();
        // Each test begins with task 502 already started.
        Entorno.tareaComenzada("502", "21");
        manager = new DataBaseManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Deja la foto en la carpeta de la tarea y agenda su subida con los extras que ponen Fragmento2, activity_map,
     * InfoValuesActivity y SubreportValuesActivity.
     */
    static void agendarSubida(String tarea, String archivo, String tipo) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The photo goes in filesDir/servicios/<task>, for example servicios/502/0_502.jpg, while
        // the job receives only the file name in "url".
        File carpeta = new File(app.getFilesDir(), "servicios/" + tarea);
        carpeta.mkdirs();
        // Four bytes of content; the tests check object keys, never the contents.
        Files.write(new File(carpeta, archivo).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", "send");
        extras.putString("url", archivo);
        extras.putString("image_type", tipo);
        extras.putString("task_id", tarea);
        // The job id is always 12345, and each test runs the job before scheduling the next one.
        app.getSystemService(JobScheduler.class).schedule(new JobInfo.Builder(12345,
                new ComponentName(app, SendPhotoJobService.class)).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true).setExtras(extras).build());
    }

    static List<String> objetos(BlobStore s3) {
        List<String> claves = new ArrayList<>();
        // A recursive listing is needed because the keys are nested under prefixes inside the
        // "tasks" container.
        for (StorageMetadata objeto : s3.list("tasks", ListContainerOptions.Builder.recursive())) {
            claves.add(objeto.getName());
        }
        return claves;
    }

    /**
     * Closes the cursor after counting, so the repeated polling does not leave cursors open.
     */
    private static int filas(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void conS3LaFotoVaAlBucketYQuedaRecibidaTambienEnUnaTareaTemporal() throws Exception {
        // la configuración de la empresa (descargada al ingresar) elige el almacenamiento
        assertEquals("spaces", Setting.sharedPref.getString(Setting.STORAGE_TYPE, null));
        // One real task id and one TEMP id go through the same upload path.
        for (String tarea : new String[]{"502", "TEMP7"}) {
            manager.insertarImages("3", tarea, "0", "0_" + tarea + ".jpg", "", "2024-05-21 10:00:00", "0", "0", "photo",
                    "", "", "", "", "", "false", "false", "0");
            agendarSubida(tarea, "0_" + tarea + ".jpg", "photo");
            Entorno.correrTrabajo(12345);
        }

        // Waits until each task has its image row counted as received.
        Entorno.esperar(() -> filas(manager.buscaimagenes("3", "502", "0")) == 1
                && filas(manager.buscaimagenes("3", "TEMP7", "0")) == 1);
        assertEquals(1, filas(manager.buscaimagenes("3", "502", "0")));
        assertEquals(1, filas(manager.buscaimagenes("3", "TEMP7", "0")));
        assertTrue(objetos(s3).contains("3/502/fotos/0_502.jpg"));
        // la tarea creada en el teléfono sube con el id que el servidor le asigna
        assertEquals("TEMP7", Entorno.servidor.recibidos("getNewTaskId").get(0).get("task_id"));
        assertTrue(objetos(s3).toString(), objetos(s3).stream().anyMatch(c -> c.matches("3/\\d+/fotos/0_TEMP7\\.jpg")));
    }

    @Test
    public void fotosDeInformeYDeSubinformeQuedanRecibidas() throws Exception {
        manager.insertaImageReport("502", "0", "0_informe.jpg", "2005", "1", "false", "false", "102",
                "2024-05-21 10:00:00", "0");
        agendarSubida("502", "0_informe.jpg", "report");
        Entorno.correrTrabajo(12345);
        manager.insertaImageSubreport("502", "0", "0_subinforme.jpg", "4005", "1", "false", "false", "101",
                "2024-05-21 10:00:00", "0", "0");
        agendarSubida("502", "0_subinforme.jpg", "subreport");
        Entorno.correrTrabajo(12345);

        Entorno.esperar(() -> filas(manager.buscarImagenesReportRecibidas("502")) == 1
                && filas(manager.buscarImagenesSubreportRecibidas("502")) == 1);
        assertEquals(1, filas(manager.buscarImagenesReportRecibidas("502")));
        assertEquals(1, filas(manager.buscarImagenesSubreportRecibidas("502")));
        assertTrue(objetos(s3).contains("3/502/fotos/0_informe.jpg"));
        assertTrue(objetos(s3).contains("3/502/fotos/0_subinforme.jpg"));
    }

    @Test
    public void elTrabajoTerminaCuandoLaFotoLlegaAlBucketYNoPideRepetirse() throws Exception {
        manager.insertarImages("3", "502", "0", "0_aviso.jpg", "", "2024-05-21 10:00:00", "0", "0", "photo",
                "", "", "", "", "", "false", "false", "0");
        agendarSubida("502", "0_aviso.jpg", "photo");
        JobService servicio = Entorno.correrTrabajo(12345);

        // la foto llega al bucket; el aviso de la subida terminada pasa por el hilo principal, que aún no corre
        for (int i = 0; i < 500 && !objetos(s3).contains("3/502/fotos/0_aviso.jpg"); i++) {
            Thread.sleep(20);
        }
        assertTrue(objetos(s3).contains("3/502/fotos/0_aviso.jpg"));
        // The job must not be finished before the upload completes.
        assertFalse("el trabajo terminó antes que su subida", shadowOf(servicio).getIsJobFinished());

        // Once the main thread runs, the job finishes and asks for no reschedule, and the image
        // row is marked received.
        assertTrue(Entorno.esperar(() -> shadowOf(servicio).getIsJobFinished()));
        assertFalse(shadowOf(servicio).getIsRescheduleNeeded());
        assertEquals(1, filas(manager.buscaimagenes("3", "502", "0")));
    }
}
