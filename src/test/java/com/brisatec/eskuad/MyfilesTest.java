/*
 * Robolectric tests of the report log screen, which lists each report as pending or sent. Each
 * test seeds SQLite rows through DataBaseManager and opens Myfiles. It finds cards by their code
 * and reads the header counter, whose suffix "(sent/total)" reads "(2/3)" when two of three
 * reports were received. It then taps card buttons or the menu and checks the fake server's
 * requests and table contents through ExampleJobServiceTest.columna. The fake server is started
 * once for the class, and the screen and preferences are reset before each test.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * El registro de informes (Myfiles, cardviewAdapterFiles, MenuListFragmentLog): enviados y pendientes, reenvío de un
 * pendiente, borrado de uno enviado y limpieza de los enviados.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // pantalla alta: todas las tarjetas a la vista
public class MyfilesTest {

    /**
     * The fake server is static and shared, so it is started once before any test in the class
     * runs.
     */
    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    @Before
    public void pantalla() {
        Entorno.prepararPantalla();
        // Wipes the shared preferences so a session or number left by an earlier test cannot
        // change what the log shows; commit writes synchronously before the test starts.
        Setting.editor.clear().commit();
    }

    /** El registro abierto desde el menú de la lista principal (ejecutaFolder), con sus tarjetas ya puestas. */
    private Myfiles abrir() {
        // setup() runs the activity through create, start and resume. The wait then holds until
        // the RecyclerView has attached at least one card, so callers can look cards up at once.
        Myfiles files = Robolectric.buildActivity(Myfiles.class).setup().get();
        Entorno.esperar(() -> ((RecyclerView) files.findViewById(R.id.contenedor)).getChildCount() > 0);
        return files;
    }

    private static String encabezado(Myfiles files) {
        return ((TextView) files.findViewById(R.id.tv_up)).getText().toString();
    }

    private static View tarjeta(Myfiles files, String codigo) {
        // The card is matched by the exact text of its R.id.ecode view, for example "EC502-0" for
        // task 502, number 0. The second test relies on this returning null once the card is gone.
        return Entorno.fila(files.findViewById(R.id.contenedor), R.id.ecode, codigo);
    }

    /** Acepta el diálogo de confirmación que abre el toque. */
    private static void confirmar(View boton) {
        boton.performClick();
        // The tap opens a confirmation dialog. esperarDialogo(null) waits for it, and its aceptar
        // button carries out the action.
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();
    }

    @Test
    public void elRegistroMuestraElPendienteYLoReenviaConSuFoto() throws Exception {
        TaskDetailActivity tarea = Entorno.tareaDesdeLaLista("Agrícola Sur").get();
        // The stored NUMBER becomes the suffix of the card code, so the pending card is looked up
        // as "EC502-" + n.
        String n = Setting.sharedPref.getString(Setting.NUMBER, null);
        // una foto de informe como la guarda InfoValuesActivity (responde la actividad 103)
        File foto = ExampleJobServiceTest.archivo("502", "inf.jpg");
        DataBaseManager manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        // The report row and its image row are seeded before the task is finished, so they exist
        // when the finish runs.
        manager.insertarReportTask("inf.jpg", "2026-05-20 10:00", "11", "3005", n, "502", "3", "103", "1", "1", "false",
                "false", "");
        manager.insertaImageReport("502", n, "inf.jpg", "3005", "1", "false", "false", "103", "2026-05-20 10:00", "0");
        // With false, the report is left unsent; the log header then reads "(0/1)".
        Entorno.finalizarTarea(tarea, false);

        Myfiles files = abrir();
        assertTrue(encabezado(files).endsWith("(0/1)"));
        View pendiente = tarjeta(files, "EC502-" + n);
        assertEquals("Agrícola Sur", ((TextView) pendiente.findViewById(R.id.cliente)).getText().toString());
        // Pending cards hide the delete button, which only sent cards show.
        assertEquals(View.GONE, pendiente.findViewById(R.id.eliminar).getVisibility());

        // Counting jsonfull posts beforehand lets get(envios) below read exactly the post produced
        // by the resend.
        int envios = Entorno.servidor.recibidos("jsonfull").size();
        confirmar(pendiente.findViewById(R.id.ingresar));
        // The resend is done when the card shows its delete button and the local photo file has
        // been removed.
        assertTrue(Entorno.esperar(() -> pendiente.findViewById(R.id.eliminar).getVisibility() == View.VISIBLE
                && !foto.exists()));
        assertEquals("502", Entorno.servidor.recibidos("jsonfull").get(envios).get("task_id"));
        assertTrue(Entorno.servidor.fotos().contains("502/inf.jpg"));
        // After the resend, the notification is marked received and both send queues, readyjson
        // and images_report, are empty.
        assertEquals(List.of("1"), ExampleJobServiceTest.columna("select received from notifications"));
        assertTrue(ExampleJobServiceTest.columna("select _id from readyjson").isEmpty());
        assertTrue(ExampleJobServiceTest.columna("select _id from images_report").isEmpty());

        // el registro ya cuenta el reenvío, y limpiar los enviados lo quita en la misma pantalla
        assertTrue(encabezado(files).endsWith("(1/1)"));
        ((NavigationView) files.findViewById(R.id.vNavigation)).getMenu().performIdentifierAction(R.id.eliminar, 0);
        // These checks run without a wait, so the menu action must have cleared the table and
        // refreshed the header by the time it returns.
        assertTrue(ExampleJobServiceTest.columna("select _id from notifications").isEmpty());
        assertTrue(encabezado(files).endsWith("(0/0)"));
    }

    @Test
    public void borraUnEnviadoYLuegoLimpiaLosEnviadosSinTocarElPendiente() throws Exception {
        // Only a session is needed here; the log rows are inserted directly.
        Entorno.iniciarSesion("ana@demo.test", "clave123");
        DataBaseManager manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        // tres informes como los deja el fin de tarea; 501-0 y 501-1 ya recibidos por el servidor
        for (String[] r : new String[][]{{"501", "0", "1"}, {"501", "1", "1"}, {"502", "0", "0"}}) {
            JSONObject info = new JSONObject().put("info", new JSONArray().put(new JSONObject()
                    .put("client_name", "Cliente " + r[0]).put("sector", "Norte").put("subsector", "Calama")));
            manager.insertaJson(r[0], r[1], new JSONObject(), "1", r[2], "1", "0", "2026-05-20", "10:00:00", r[2], "",
                    new JSONObject(), info);
            manager.insertaNoti(r[0], r[1], r[2], info, "20-05-2026 10:00:00", "20-05-2026 10:01", "", "");
        }
        Myfiles files = abrir();
        assertTrue(encabezado(files).endsWith("(2/3)"));
        assertEquals(View.GONE, tarjeta(files, "EC502-0").findViewById(R.id.eliminar).getVisibility());
        // Sent cards hide the resend button.
        assertEquals(View.GONE, tarjeta(files, "EC501-1").findViewById(R.id.ingresar).getVisibility());

        confirmar(tarjeta(files, "EC501-1").findViewById(R.id.eliminar));
        // The card lookup returns null once the adapter has dropped the deleted entry.
        Entorno.esperar(() -> tarjeta(files, "EC501-1") == null);
        // Deleting one sent entry removes only its own row, from notifications and from readyjson
        // alike.
        assertEquals(List.of("501-0", "502-0"), ExampleJobServiceTest.columna(
                "select task_id||'-'||number from notifications order by task_id"));
        assertEquals(List.of("501-0", "502-0"), ExampleJobServiceTest.columna(
                "select task_id||'-'||number from readyjson order by task_id"));

        ((NavigationView) files.findViewById(R.id.vNavigation)).getMenu().performIdentifierAction(R.id.eliminar, 0);
        // Clearing sent entries removes the remaining received row 501-0 and keeps the pending
        // 502-0, so one card and "(0/1)" are left.
        assertEquals(List.of("502-0"), ExampleJobServiceTest.columna(
                "select task_id||'-'||number from notifications"));
        assertTrue(encabezado(files).endsWith("(0/1)"));
        assertEquals(1, ((RecyclerView) files.findViewById(R.id.contenedor)).getAdapter().getItemCount());
    }
}
