/*
 * Robolectric tests for ExampleJobService, the service that sends finished work, run against a
 * test server that is started once for the whole class. Each test loads the app database with
 * images, report and subreport photos, ready JSON rows or notifications. It does this through the
 * task-finish flow or directly through DataBaseManager. It then starts the service the way the
 * scheduler would and polls until the server's request log or the job-finished flag shows that the
 * send has ended. Shared preferences in Setting are cleared before each test, but the server's log
 * for each endpoint keeps growing across tests.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.DbHelper;
import com.brisatec.eskuad.utilidad.Setting;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * El envío del trabajo terminado (ExampleJobService, programado por la lista y por el fin de tarea): manda el JSON de
 * cada tarea terminada con sus fotos, fotos de informe, de subinforme y firmas, marca lo recibido, limpia lo entregado
 * y avisa la cantidad enviada.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleJobServiceTest {

    @BeforeClass
    public static void servidor() {
        // Because the server lives for the whole class, its request log accumulates, so tests
        // record counts before sending and compare against them.
        Entorno.iniciarServidor();
    }

    @Before
    public void pantalla() {
        Entorno.prepararPantalla();
        // Clearing preferences keeps values such as NUMBER or STATUS from leaking into the next
        // test.
        Setting.editor.clear().commit();
    }

    /** El servicio como lo arranca JobScheduler; corre su envío (el Timer lo repite cada 30 min) hasta que se cumpla. */
    static boolean enviar(java.util.function.BooleanSupplier hecho) {
        // create() only runs onCreate; the job is then started by hand with null parameters, the
        // way the scheduler would start it.
        ExampleJobService servicio = Robolectric.buildService(ExampleJobService.class).create().get();
        servicio.onStartJob(null);
        try {
            // The caller asserts on the result, so a timeout shows up as a failed assertion and
            // not an exception.
            return Entorno.esperar(hecho);
        } finally {
            // Cancelling in finally stops the repeating Timer from firing into later tests, even
            // when the wait fails or throws.
            servicio.myTimer.cancel();
        }
    }

    /** Un archivo de foto en la carpeta de la tarea, como lo dejan la cámara o Draw. */
    static File archivo(String tarea, String nombre) throws Exception {
        // The files/servicios/<task>/<name> layout matches the per-task folder, and the server
        // reports uploads as "<task>/<name>".
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "servicios/" + tarea + "/" + nombre);
        f.getParentFile().mkdirs();
        // Only the file's existence and its upload matter, so three bytes of content are enough.
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    static List<String> columna(String sql) {
        List<String> r = new ArrayList<>();
        // Returns the first column of every row as text, or an empty list when nothing matches;
        // each call opens its own DbHelper.
        Cursor c = new DbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            r.add(c.getString(0));
        }
        c.close();
        return r;
    }

    static Map<String, String> ultimo(String endpoint) {
        List<Map<String, String>> r = Entorno.servidor.recibidos(endpoint);
        // Fails with an index error when the endpoint has received nothing, which fails the test
        // instead of returning null.
        return r.get(r.size() - 1);
    }

    @Test
    public void enviaLaTareaTerminadaConSusFotosYLimpiaLoEntregado() throws Exception {
        TaskDetailActivity tarea = Entorno.tareaDesdeLaLista("Agrícola Sur").get();
        // Photo file names are prefixed with this number, the same way the app names them.
        String n = Setting.sharedPref.getString(Setting.NUMBER, null);
        DataBaseManager manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        String hoy = "2026-05-20 10:00:00";
        // foto de la tarea (Fragmento2), firma (Draw), foto de informe (InfoValuesActivity) y de subinforme, como las guardan
        File foto = archivo("502", n + "_foto.jpg");
        manager.insertarImages("3", "502", n, n + "_foto.jpg", "", hoy, "0.0", "0.0", "photo", "", "", "", "", "",
                "false", "false", "0");
        File firma = archivo("502", n + "_firma.png");
        manager.insertarImages("3", "502", n, n + "_firma.png", "Tomás", hoy, "0.0", "0.0", "draw", "Jefe", "", "", "",
                "", "false", "false", "0");
        File informe = archivo("502", "inf.jpg");
        // The report row and its image row both point at inf.jpg and report 3005, so the sent JSON
        // carries it under imagesreport.
        manager.insertarReportTask("inf.jpg", hoy, "11", "3005", n, "502", "3", "103", "1", "1", "false", "false", "");
        manager.insertaImageReport("502", n, "inf.jpg", "3005", "1", "false", "false", "103", hoy, "0");
        File sub = archivo("502", "sub.jpg");
        manager.insertaImageSubreport("502", n, "sub.jpg", "4001", "1", "false", "false", "103", hoy, "0", "0");
        Entorno.finalizarTarea(tarea, false);
        // Finishing the task must leave exactly one row that is ready but not yet received before
        // the service runs.
        assertEquals(1, columna("select _id from readyjson where ready='1' and received='0'").size());

        List<String> fotos = List.of("502/" + n + "_foto.jpg", "502/" + n + "_firma.png", "502/inf.jpg", "502/sub.jpg");
        // The notice count is taken first because earlier tests may already have posted notices to
        // this endpoint.
        int avisos = Entorno.servidor.recibidos("notificacionCantidad").size();
        // The wait needs three things: all four files uploaded, a new count notice, and all three
        // image tables emptied.
        assertTrue("el servidor no recibió todo", enviar(() -> Entorno.servidor.fotos().containsAll(fotos)
                && Entorno.servidor.recibidos("notificacionCantidad").size() > avisos
                && columna("select _id from images union all select _id from images_report"
                        + " union all select _id from images_subreport").isEmpty()));

        Map<String, String> enviado = ultimo("jsonfull");
        assertEquals("502", enviado.get("task_id"));
        assertEquals("0", enviado.get("temporal"));
        JSONObject data = new JSONObject(enviado.get("data"));
        // The photo and the signature share the images table, so that array holds 2 entries.
        assertEquals(2, data.getJSONArray("images").length());
        assertEquals("inf.jpg", data.getJSONArray("imagesreport").getJSONObject(0).getString("value"));
        assertEquals("sub.jpg", data.getJSONArray("imagessubreport").getJSONObject(0).getString("value"));
        assertEquals("draw", Entorno.servidor.recibidos("photoNew").stream()
                .filter(p -> p.get("url").endsWith("_firma.png")).findFirst().get().get("tipo"));
        assertEquals("3005", ultimo("photoNewImgReport").get("report_id"));
        assertEquals("4001", ultimo("photoNewImgSubreport").get("subreport_id"));
        // One task was sent, so the notice reports a count of "1".
        assertEquals("1", ultimo("notificacionCantidad").get("cantidad"));
        // lo entregado se borra del teléfono; el registro de envíos queda con su hora de recepción
        assertTrue(columna("select _id from readyjson").isEmpty());
        assertFalse(foto.exists() || firma.exists() || informe.exists() || sub.exists());
        // The notification row survives the cleanup with received set to "1" and a reception time
        // that is not empty.
        assertEquals("1", columna("select received from notifications where task_id='502'").get(0));
        assertFalse(columna("select recibido from notifications where task_id='502'").get(0).isEmpty());
    }

    @Test
    public void loEntregadoQueEsFavoritoQuedaEnElHistorialSinVolverAEnviarse() throws Exception {
        // la lista principal deja los valores del envío (máximo por envío, avisos) y baja las tareas 501 y 502
        Robolectric.buildActivity(MainCardviewActivity.class, Entorno.iniciarSesion("ana@demo.test", "clave123")).setup();
        DataBaseManager manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        // dos tareas terminadas como las guarda el fin de tarea: la 501 marcada como favorita (attached "1")
        for (String t : new String[]{"501", "502"}) {
            // The seventh argument is "1" only for 501, which per the comment marks it as a
            // favourite.
            manager.insertaJson(t, "0", new JSONObject().put("info", new org.json.JSONArray()), "1", "0", "1",
                    t.equals("501") ? "1" : "0", "2026-05-20", "10:00:00", "0", "", new JSONObject(), new JSONObject());
            manager.insertaNoti(t, "0", "0", new JSONObject(), "20-05-2026 10:00:00", "", "", "");
        }

        int avisos = Entorno.servidor.recibidos("notificacionCantidad").size();
        int envios = Entorno.servidor.recibidos("jsonfull").size();
        // Only the notice is awaited here; it must report "2" because both tasks went out.
        assertTrue(enviar(() -> Entorno.servidor.recibidos("notificacionCantidad").size() > avisos));
        assertEquals("2", ultimo("notificacionCantidad").get("cantidad"));
        assertEquals(List.of("501"), columna("select task_id from readyjson where received='1'"));
        // 502 is deleted after delivery, while 501 stays in readyjson marked as received.
        assertEquals(List.of("501"), columna("select task_id from readyjson"));

        // A second run, awaited on the job-finished flag because it is not expected to send
        // anything new.
        ExampleJobService otro = Robolectric.buildService(ExampleJobService.class).create().get();
        otro.onStartJob(null);
        try {
            assertTrue(Entorno.esperar(() -> org.robolectric.Shadows.shadowOf(otro).getIsJobFinished()));
        } finally {
            otro.myTimer.cancel();
        }
        // envios was taken before the first run, so +2 means the second run did not resend the
        // favourite 501.
        assertEquals(envios + 2, Entorno.servidor.recibidos("jsonfull").size());
    }

    @Test
    public void unInformeQueElServidorNoAceptaTerminaElEnvioYQuedaPendiente() throws Exception {
        Robolectric.buildActivity(MainCardviewActivity.class, Entorno.iniciarSesion("ana@demo.test", "clave123")).setup();
        // una tarea que el servidor no conoce: jsonfull responde 404
        new DataBaseManager(RuntimeEnvironment.getApplication()).insertaJson("599", "0",
                new JSONObject().put("info", new org.json.JSONArray()), "1", "0", "1", "0", "2026-05-20", "10:00:00", "0", "",
                new JSONObject(), new JSONObject());

        // Here the wait is on the job-finished flag, since the test does not rely on any server
        // notice.
        ExampleJobService servicio = Robolectric.buildService(ExampleJobService.class).create().get();
        servicio.onStartJob(null);
        try {
            assertTrue("el envío no terminó", Entorno.esperar(() -> org.robolectric.Shadows.shadowOf(servicio).getIsJobFinished()));
        } finally {
            servicio.myTimer.cancel();
        }
        // After the 404, the row for 599 stays in readyjson with received '0'.
        assertEquals(List.of("599"), columna("select task_id from readyjson where received='0'"));
    }
}
