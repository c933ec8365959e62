/*
 * Robolectric tests drive the signature tab of task 501 and check what it leaves on disk, in
 * settings, in the database and in the job scheduler. Setup starts the stub server once per class.
 * Before each test it prepares the screen and opens tab 4 through the Entorno helpers, and the
 * tests then share that state through tarea and pestana. A signature is made by pressing the tab's
 * button, which records an Intent to Draw, and then building Draw from that Intent. The saved file
 * must appear under servicios/501, in a pending upload job and in the tab's grid, and it must
 * count toward the signature limit. Other tests cover deletion, the cases where the button
 * refuses, and a signature that the sending process removes.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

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

import java.io.File;

/** Pestaña de firmas (Fragmento4, cardviewAdapterDraw) de la tarea 501: firmar en Draw, el límite, borrar. */
@RunWith(RobolectricTestRunner.class)
public class Fragmento4Test {

    /**
     * Kept as a controller, not just an activity, so the tests can walk the task screen through
     * pause, stop, restart and resume around Draw.
     */
    private ActivityController<TaskDetailActivity> tarea;
    /**
     * Root view of the signature tab's fragment; every button and grid lookup in the tests starts
     * here.
     */
    private View pestana;

    @BeforeClass
    public static void servidor() {
        // Runs once before any @Before in this class, so all tests share one stub server.
        Entorno.iniciarServidor();
    }

    @Before
    public void abrirPestana() {
        Entorno.prepararPantalla();
        tarea = Entorno.tareaDesdeLaLista("Minera Norte");
        pestana = Entorno.pestana(tarea.get(), 4, Fragmento4.class);
    }

    /** El botón de la pestaña abre Draw; se firma, se guarda y se vuelve a la pestaña. Devuelve el archivo. */
    private String firmarDesdeLaPestana() {
        // Under Robolectric the click starts nothing; the Intent is only recorded, and
        // getNextStartedActivity removes it from the queue.
        pestana.findViewById(R.id.fab).performClick();
        Intent aDraw = shadowOf(tarea.get()).getNextStartedActivity();
        assertEquals(Draw.class.getName(), aDraw.getComponent().getClassName());
        assertEquals("", aDraw.getStringExtra("person_id"));
        // The task screen is paused and stopped before Draw is built, as when Draw covers it. The
        // restart and resume afterwards make the tab go through its return path and pick up the
        // new file.
        tarea.pause().stop();
        Draw draw = Robolectric.buildActivity(Draw.class, aDraw).setup().get();
        Entorno.firmar(draw);
        // Saving in Draw must finish that activity; otherwise the return to the tab would never
        // happen.
        assertTrue(draw.isFinishing());
        tarea.restart().resume();
        // File.list returns null when the folder does not exist, so the folder must exist and hold
        // exactly one file, the new signature.
        String[] archivos = new File(RuntimeEnvironment.getApplication().getFilesDir(), "servicios/501").list();
        assertEquals(1, archivos.length);
        return archivos[0];
    }

    private RecyclerView grilla() {
        RecyclerView grilla = pestana.findViewById(R.id.recycle_view);
        // Waits until an adapter is attached and every item has a laid-out child, so later
        // getChildAt calls index real rows.
        Entorno.esperar(() -> grilla.getAdapter() != null && grilla.getChildCount() == grilla.getAdapter().getItemCount());
        return grilla;
    }

    private static JobScheduler trabajos() {
        // The scheduler service from the application context keeps pending jobs, so tests can read
        // them back by id.
        return (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Test
    public void firmaGuardadaSeListaSeSubeYCuentaParaElLimite() {
        String archivo = firmarDesdeLaPestana();

        String numero = Setting.sharedPref.getString(Setting.NUMBER, null);
        // The file name is also the assertion message, so a failure shows the actual name. It must
        // start with the current report number plus an underscore and end in .jpg.
        assertTrue(archivo, archivo.startsWith(numero + "_") && archivo.endsWith(".jpg"));
        // The upload is found as the pending job with id 12345. Its extras must name the same
        // file, the "draw" type and task "501".
        JobInfo subida = trabajos().getPendingJob(12345);
        assertEquals(SendPhotoJobService.class.getName(), subida.getService().getClassName());
        assertEquals(archivo, subida.getExtras().getString("url"));
        assertEquals("draw", subida.getExtras().getString("image_type"));
        assertEquals("501", subida.getExtras().getString("task_id"));
        // After one saved signature the task's signature counter in settings reads "1".
        assertEquals("1", Setting.sharedPref.getString(Setting.TASK_SIGNATURE_LIMIT, null));

        RecyclerView grilla = grilla();
        assertEquals(1, grilla.getChildCount());
        ImageView imagen = grilla.getChildAt(0).findViewById(R.id.ivImage);
        // Robolectric's shadow bitmap records the path it was decoded from, which shows that the
        // row displays the file just saved.
        String origen = shadowOf(((BitmapDrawable) imagen.getDrawable()).getBitmap()).getCreatedFromPath();
        assertTrue(origen, origen.endsWith("servicios/501/" + archivo));

        // La empresa permite una firma: la segunda se niega
        pestana.findViewById(R.id.fab).performClick();
        // With the counter already at the limit, a second click shows the limit dialog, and the
        // null at the next line shows that Draw was not started.
        assertEquals(tarea.get().getString(R.string.limite_firma_listo), Entorno.textoDelDialogo());
        assertEquals(null, shadowOf(tarea.get()).getNextStartedActivity());
    }

    @Test
    public void borrarFirmaQuitaArchivoFilaYLimiteYPideBorrarlaEnElServidor() {
        String archivo = firmarDesdeLaPestana();
        RecyclerView grilla = grilla();

        // The row's delete button first asks for confirmation. esperarDialogo(null) returns the
        // dialog so its accept button can be clicked.
        grilla.getChildAt(0).findViewById(R.id.eliminar).performClick();
        assertEquals(tarea.get().getString(R.string.seguro_eliminar_firma), Entorno.textoDelDialogo());
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();

        // After accepting, the file is gone, the adapter is empty, the counter is back to "0" and
        // the database has no signature rows left.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "servicios/501/" + archivo).exists());
        assertEquals(0, grilla.getAdapter().getItemCount());
        assertEquals("0", Setting.sharedPref.getString(Setting.TASK_SIGNATURE_LIMIT, null));
        DataBaseManager manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        // The lookup is keyed by company id, task "501" and the current report number, the same
        // keys the saved signature used.
        assertEquals(0, manager.buscaFirmas(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), "501",
                Setting.sharedPref.getString(Setting.NUMBER, null)).getCount());
        // Deleting also schedules job 74627 on DeletePhotoJobService, and its url extra is the
        // removed file's name.
        JobInfo borrado = trabajos().getPendingJob(74627);
        assertEquals(DeletePhotoJobService.class.getName(), borrado.getService().getClassName());
        assertEquals(archivo, borrado.getExtras().getString("url"));
    }

    @Test
    public void reglasDelBotonFirmar() {
        // Informe revisado: no se modifica
        Setting.editor.putString(Setting.CHECKED, "1").commit();
        pestana.findViewById(R.id.fab).performClick();
        assertEquals(tarea.get().getString(R.string.no_modificar_informe), Entorno.textoDelDialogo());

        // La empresa no usa firmas
        Setting.editor.putString(Setting.CHECKED, "0").putString(Setting.SIGNATURE_LIMIT, "0").commit();
        // A SIGNATURE_LIMIT of "0" gives the no_firma message instead of opening Draw.
        pestana.findViewById(R.id.fab).performClick();
        assertEquals(tarea.get().getString(R.string.no_firma), Entorno.textoDelDialogo());

        // Sin información antes de comenzar, la tarea no comenzada no se firma
        Setting.editor.putString(Setting.SIGNATURE_LIMIT, "1").putString(Setting.INFO_WHEN_NO_START, "0")
                .putString(Setting.STATUS, "0").commit();
        // STATUS "0" together with INFO_WHEN_NO_START "0" gives the not-started message.
        pestana.findViewById(R.id.fab).performClick();
        assertEquals(tarea.get().getString(R.string.no_firma_no_inicio), Entorno.textoDelDialogo());

        // getNextStartedActivity removes one Intent per call, so null here means none of the three
        // clicks started any activity.
        assertEquals(null, shadowOf(tarea.get()).getNextStartedActivity());
    }

    @Test
    public void firmaQueElEnvioBorraMientrasSeRevisaElRegistroDejaDeVerseAlVolver() {
        // la empresa deja terminar el día sin los informes; Agrícola Sur no tiene equipos: firmas en la pestaña 3
        Entorno.servidor.cambiarConfiguracion("sendincomplete", "si");
        // tarea is reassigned to the second task; its signature tab sits at index 3, so it is
        // opened there.
        tarea = Entorno.tareaDesdeLaLista("Agrícola Sur");
        Entorno.pestana(tarea.get(), 3, Fragmento4.class).findViewById(R.id.fab).performClick();
        // Draw is built straight from the recorded Intent, without pausing the task screen,
        // because this test only checks the grid counts before and after the send.
        Entorno.firmar(Robolectric.buildActivity(Draw.class, shadowOf(tarea.get()).getNextStartedActivity())
                .setup().get());
        // fin del día antes de que corra el envío: el registro reabierto muestra la firma; mientras Ana está fuera, el
        // envío la sube y la borra del teléfono, y al volver ya no está
        assertArrayEquals(new int[] {1, 0},
                Entorno.grillaAntesYDespuesDelEnvio(tarea.get(), "Agrícola Sur", 3, Fragmento4.class));
    }
}
