/*
 * Tests that DeletePhotoJobService removes an uploaded photo from S3 storage, using an in-memory
 * s3proxy and the replacement server, whose company configuration iniciarS3 points at it. The test
 * seeds one object directly and uploads another through the send job for a temporary task. It then
 * schedules and runs one delete job for each and waits until the bucket is empty.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.os.PersistableBundle;

import com.brisatec.eskuad.utilidad.DataBaseManager;

import org.jclouds.blobstore.BlobStore;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Borrado de una foto subida (DeletePhotoJobService) con almacenamiento S3: s3proxy en esta máquina. */
@RunWith(RobolectricTestRunner.class)
public class DeletePhotoJobServiceTest {

    private static BlobStore s3;

    @BeforeClass
    public static void servidores() throws Exception {
        // The server goes first: iniciarS3 writes its storage settings into that server's
        // configuration.
        Entorno.iniciarServidor();
        s3 = Entorno.iniciarS3();
    }

    @Before
    public void tareaComenzada() {
        Entorno.prepararPantalla();
        Entorno.tareaComenzada("502", "21");
    }

    /** Agenda el borrado con los extras que ponen cardviewAdapterImage, Fragmento2 y los demás llamadores. */
    private static void borrar(String tarea, String archivo) throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", "delete");
        extras.putString("url", archivo);
        extras.putString("task_id", tarea);
        // Scheduling under 74627 replaces any pending job with that id; correrTrabajo then runs it
        // at once and cancels it, so two calls in a row each delete one file.
        app.getSystemService(JobScheduler.class).schedule(new JobInfo.Builder(74627,
                new ComponentName(app, DeletePhotoJobService.class)).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true).setExtras(extras).build());
        Entorno.correrTrabajo(74627);
    }

    @Test
    public void conS3BorraElObjetoDelBucketTambienEnUnaTareaTemporal() throws Exception {
        s3.putBlob("tasks", s3.blobBuilder("3/502/fotos/0_502.jpg").payload(new byte[]{1, 2, 3}).build());
        // la foto de una tarea creada en el teléfono se subió con el id que el servidor le asignó
        new DataBaseManager(RuntimeEnvironment.getApplication()).insertarImages("3", "TEMP7", "0", "0_TEMP7.jpg", "",
                "2024-05-21 10:00:00", "0", "0", "photo", "", "", "", "", "", "false", "false", "0");
        SendPhotoJobServiceTest.agendarSubida("TEMP7", "0_TEMP7.jpg", "photo");
        // Runs the upload job scheduled by agendarSubida, found under id 12345.
        Entorno.correrTrabajo(12345);
        // Two objects: the seeded one and the uploaded TEMP7 photo.
        Entorno.esperar(() -> SendPhotoJobServiceTest.objetos(s3).size() == 2);
        assertTrue(SendPhotoJobServiceTest.objetos(s3).stream().anyMatch(c -> c.endsWith("/fotos/0_TEMP7.jpg")));

        borrar("502", "0_502.jpg");
        borrar("TEMP7", "0_TEMP7.jpg");

        // Processes the main thread until the listing is empty or 10 s pass; the assertions then
        // show what is left.
        Entorno.esperar(() -> SendPhotoJobServiceTest.objetos(s3).isEmpty());
        assertFalse(s3.blobExists("tasks", "3/502/fotos/0_502.jpg"));
        assertTrue(SendPhotoJobServiceTest.objetos(s3).toString(), SendPhotoJobServiceTest.objetos(s3).isEmpty());
    }
}
