/*
 * Robolectric tests on a task's history screen, reached the way a user reaches it. The main list
 * is searched in every tab for the card of task 502, the task screen is opened from it, and then
 * the history item of its menu. Reopening a report for editing must switch the history mode
 * settings and bring back that report's number and values. Finishing the edit must leave a row
 * ready to send. Deleting a report must remove its ready row, its notification and its photo file,
 * and attaching must set the flag on one row only. Results are read from the tables through
 * ExampleJobServiceTest.columna.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * El historial de una tarea (HistoryActivity, cardviewAdapterHistory), abierto desde el menú de la tarea: sus registros,
 * reabrir uno para editarlo y terminar la edición, borrar uno y marcar uno como favorito.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // pantalla alta: todas las tarjetas a la vista
public class HistoryActivityTest {

    @BeforeClass
    public static void servidor() {
        // Runs once before any @Before in this class, so all tests share one stub server.
        Entorno.iniciarServidor();
    }

    @Before
    public void pantalla() {
        Entorno.prepararPantalla();
        // Clears every stored setting after the screen is prepared, so values such as NUMBER or
        // HISTORY do not carry over from another test.
        Setting.editor.clear().commit();
    }

    /** Desde la lista principal abre la tarea 502 (Agrícola Sur) y, en su menú, el historial. */
    private static HistoryActivity abrirHistorial(Intent principal) {
        // Built from the Intent the caller passes, either from a login or from the end of the day.
        MainCardviewActivity lista = Robolectric.buildActivity(MainCardviewActivity.class, principal).setup().get();
        // A one-element array lets the lambda store the card it finds, since lambdas can only use
        // effectively final locals.
        View[] tarjeta = new View[1];
        // la tarea con su día terminado ("listo por ahora") pasa a la pestaña de las en ejecución
        Entorno.esperar(() -> (tarjeta[0] = tarjeta(lista.getWindow().getDecorView())) != null);
        tarjeta[0].findViewById(R.id.lingresar).performClick();
        // esperarSiguiente waits for the Intent started by the click, and the task screen is built
        // from it.
        TaskDetailActivity tarea = Robolectric.buildActivity(TaskDetailActivity.class, Entorno.esperarSiguiente(lista))
                .setup().get();
        ((NavigationView) tarea.findViewById(R.id.vNavigation)).getMenu().performIdentifierAction(R.id.history, 0);
        HistoryActivity historial = Robolectric.buildActivity(HistoryActivity.class, Entorno.esperarSiguiente(tarea))
                .setup().get();
        // Returns only once the history list has laid out at least one row.
        Entorno.esperar(() -> ((RecyclerView) historial.findViewById(R.id.contenedor)).getChildCount() > 0);
        return historial;
    }

    /** La tarjeta de Agrícola Sur en cualquiera de las pestañas de la lista. */
    private static View tarjeta(View vista) {
        // The row is looked up twice, once to test for it and once to return it.
        if (vista instanceof RecyclerView && Entorno.fila(vista, R.id.titulo, "Agrícola Sur") != null) {
            return Entorno.fila(vista, R.id.titulo, "Agrícola Sur");
        }
        // Depth-first over child views; the instanceof test ends the loop for views that are not
        // groups, and the first match wins.
        for (int i = 0; vista instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) vista).getChildCount(); i++) {
            View t = tarjeta(((android.view.ViewGroup) vista).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static View registro(HistoryActivity historial, String titulo) {
        // Finds a history row by its title text, such as "Registro 1".
        return Entorno.fila(historial.findViewById(R.id.contenedor), R.id.titulo, titulo);
    }

    @Test
    public void reabreUnRegistroParaEditarloYAlTerminarLaEdicionQuedaListoParaEnviar() {
        // Changes a setting on the stub server before the task is opened.
        Entorno.servidor.cambiarConfiguracion("sendincomplete", "si");
        TaskDetailActivity tarea = Entorno.tareaDesdeLaLista("Agrícola Sur").get();
        String n = Setting.sharedPref.getString(Setting.NUMBER, null);
        // la respuesta de un informe, como la guarda InfoValuesActivity; luego fin del día
        new DataBaseManager(RuntimeEnvironment.getApplication()).insertarReportTask("switch_true",
                "2026-05-20 10:00:00", "11", "3001", n, "502", "3", "103", "1", "", "false", "false", "");
        // finalizarTarea returns the Intent for the main list, and NUMBER then moves up by one;
        // for example "5" becomes "6".
        HistoryActivity historial = abrirHistorial(Entorno.finalizarTarea(tarea, true));
        String siguiente = Setting.sharedPref.getString(Setting.NUMBER, null);
        assertEquals(String.valueOf(Integer.valueOf(n) + 1), siguiente);

        // Opening the first record switches to history mode. HISTORY becomes "true" and ACTIVE
        // "si", NUMBER goes back to the old value, and the saved value is still in reports_task.
        registro(historial, "Registro 1").findViewById(R.id.ingresar).performClick();
        Intent edicion = Entorno.esperarSiguiente(historial);
        assertEquals(TaskDetailActivity.class.getName(), edicion.getComponent().getClassName());
        assertEquals("true", Setting.sharedPref.getString(Setting.HISTORY, null));
        assertEquals("si", Setting.sharedPref.getString(Setting.ACTIVE, null));
        assertEquals(n, Setting.sharedPref.getString(Setting.NUMBER, null));
        assertEquals(List.of("switch_true"), ExampleJobServiceTest.columna(
                "select value from reports_task where task_id='502' and number='" + n + "'"));

        // In history mode the start button shows terminarmodohistorial instead of its usual label.
        TaskDetailActivity revision = Robolectric.buildActivity(TaskDetailActivity.class, edicion).setup().get();
        Button boton = revision.findViewById(R.id.boton_comenzar);
        assertEquals(revision.getString(R.string.terminarmodohistorial), boton.getText().toString());
        // The latest dialog is remembered so that esperarDialogo waits for a newer one, the
        // confirmation.
        Dialog anterior = ShadowDialog.getLatestDialog();
        boton.performClick();
        Entorno.esperarDialogo(anterior).findViewById(R.id.aceptar).performClick();
        try {
            Entorno.esperar(() -> "false".equals(Setting.sharedPref.getString(Setting.HISTORY, null)));
        } catch (NullPointerException e) {
            // al final la app llama recreate(); Robolectric no rehace una ventana que la pantalla nueva no muestra
        }
        assertEquals("false", Setting.sharedPref.getString(Setting.HISTORY, null));
        // Finishing restores the next number and leaves one readyjson row for the old number with
        // ready 1 and received 0. Its jsondata holds the answer.
        assertEquals(siguiente, Setting.sharedPref.getString(Setting.NUMBER, null));
        assertEquals(List.of(n + "|1|0"), ExampleJobServiceTest.columna(
                "select number||'|'||ready||'|'||received from readyjson where task_id='502'"));
        assertTrue(ExampleJobServiceTest.columna("select jsondata from readyjson").get(0).contains("switch_true"));
    }

    @Test
    public void borraUnRegistroConSusFotosYMarcaOtroComoFavorito() throws Exception {
        // Turns on delete_history and attach_history on the server, which the delete and attach
        // actions below use.
        Entorno.servidor.cambiarConfiguracion("delete_history", "1");
        Entorno.servidor.cambiarConfiguracion("attach_history", "1");
        Intent principal = Entorno.iniciarSesion("ana@demo.test", "clave123");
        DataBaseManager manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        // dos registros ya enviados de la tarea 502, como los deja el fin del día; el segundo con una foto
        for (String numero : new String[]{"1", "2"}) {
            manager.insertaJson("502", numero, new JSONObject(), "1", "1", "1", "0", "2026-05-1" + numero, "10:00:00",
                    "1", "", new JSONObject(), new JSONObject());
            manager.insertaNoti("502", numero, "1", new JSONObject(), "1" + numero + "-05-2026 10:00:00", "", "", "");
        }
        // A real file for the photo that belongs to record "2"; the image row below links it to
        // that number.
        File foto = ExampleJobServiceTest.archivo("502", "2_foto.jpg");
        manager.insertarImages("3", "502", "2", "2_foto.jpg", "", "2026-05-12 10:00:00", "0.0", "0.0", "photo", "", "",
                "", "", "", "true", "true", "1");
        HistoryActivity historial = abrirHistorial(principal);

        // Attaching record 1 sets attached to 1 on its row only; record 2 stays at 0.
        registro(historial, "Registro 1").findViewById(R.id.attach).performClick();
        assertEquals(List.of("1|1", "2|0"), ExampleJobServiceTest.columna(
                "select number||'|'||attached from readyjson order by number"));

        // After confirming the delete, only number "1" remains in readyjson and notifications, the
        // photo file is gone and the adapter holds one row.
        registro(historial, "Registro 2").findViewById(R.id.eliminar).performClick();
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();
        assertEquals(List.of("1"), ExampleJobServiceTest.columna("select number from readyjson"));
        assertEquals(List.of("1"), ExampleJobServiceTest.columna("select number from notifications"));
        assertFalse(foto.exists());
        assertEquals(1, ((RecyclerView) historial.findViewById(R.id.contenedor)).getAdapter().getItemCount());
    }
}
