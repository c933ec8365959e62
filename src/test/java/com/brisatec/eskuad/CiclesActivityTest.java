/*
 * Tests the cycle list of a cyclic activity in task 501 under Robolectric, against the replacement
 * server that Entorno starts once per JVM. Most tests call tareaComenzada, which logs in, waits
 * for the task's activities to download and writes the started task into the static Setting, then
 * insert cycles and report values straight through DataBaseManager and build CiclesActivity from
 * the extras of ciclos(). Each test then follows the Intent the screen starts into
 * InfoValuesActivity, or checks the rows bound in R.id.contenedor and, after a deletion, the
 * database.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Ciclos de la actividad 102 (cíclica, nombre "Punto" tomado del informe 2001) en la tarea 501. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CiclesActivityTest {

    /**
     * Opened on the application's database by tareaComenzada or by the first test itself; it stays
     * null until one of them runs, so dosCiclos and the cursor checks need that first.
     */
    private DataBaseManager manager;

    /**
     * Entorno keeps one server and only starts it when none is running, so every test in the JVM
     * sees the same address.
     */
    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    /**
     * Lets background work from the previous test finish, pauses frames so they run only when
     * esperar advances the clock, and registers Picasso's provider.
     */
    @Before
    public void pantalla() {
        Entorno.prepararPantalla();
    }

    private void tareaComenzada() {
        // The "11" passed here is the same value given as the third argument of every
        // insertarReportTask call in this class.
        Entorno.tareaComenzada("501", "11");
        // Each call builds a new manager on the application context; nothing is kept from the
        // previous test.
        manager = new DataBaseManager(RuntimeEnvironment.getApplication());
    }

    /** Lo que pone la tarjeta de la actividad (cardviewAdapterTaskDetail) al abrir sus ciclos. */
    static Intent ciclos() {
        // The name goes into Setting as well as into the extras; commit() writes it synchronously,
        // before the Intent is built.
        Setting.editor.putString(Setting.ACTIVITY_NAME, "Mantención preventiva").commit();
        // activity_id 102, task_id 501 and number "0" match the rows dosCiclos inserts and the
        // number tareaComenzada writes; with report_cicle_name "Punto" and report_id_value "2001",
        // a row whose report 2001 holds P-01 is titled "Punto P-01", as
        // abrirUnCicloMuestraSusValores checks.
        return new Intent(RuntimeEnvironment.getApplication(), CiclesActivity.class)
                .putExtra("linefour", "Mantención preventiva").putExtra("report_name", "Mantención preventiva")
                .putExtra("activity_id", "102").putExtra("task_id", "501").putExtra("number", "0")
                .putExtra("vista", "ciclos").putExtra("report_cicle_name", "Punto").putExtra("report_id_value", "2001")
                .putExtra("report_validator", "0").putExtra("counter_report_id", "0").putExtra("counter_text", "");
    }

    /** Dos ciclos guardados: el 1 con su punto de control "P-01", el 2 sin datos. */
    private void dosCiclos() {
        // The fourth argument is the cycle number, read back as column 4 of buscarCicleTodos in
        // the deletion test, and "3" is the same first argument that query takes.
        manager.insertarCicle("102", "501", "0", "1", "3", "false", "false", "2024-05-20", "09:00:00", "false", "0");
        manager.insertarCicle("102", "501", "0", "2", "3", "false", "false", "2024-05-20", "10:00:00", "false", "0");
        // Only cycle 1 gets a value, P-01 for report 2001; the form test expects it in the first
        // field and the deletion test expects it gone along with cycle 1.
        manager.insertarReportTask("P-01", "2024-05-20 09:00:00", "11", "2001", "0", "501", "3", "102", "1", "", "false", "false", "");
    }

    /**
     * Processes frames through Entorno.esperar for up to 10 s until exactly filas rows are bound;
     * the assert then fails with both counts instead of a later null row.
     */
    private RecyclerView lista(CiclesActivity activity, int filas) {
        RecyclerView lista = activity.findViewById(R.id.contenedor);
        Entorno.esperar(() -> lista.getChildCount() == filas);
        assertEquals(filas, lista.getChildCount());
        return lista;
    }

    /**
     * A missing id gives a NullPointerException on getText, and a view that is not a TextView a
     * ClassCastException.
     */
    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    @Test
    public void desdeLaTareaListaLosCiclosConSuNombreYAvance() {
        // Goes through the login, the main list, the "Minera Norte" card and the start button
        // instead of tareaComenzada, so the cycle number is whatever that flow left in Setting.
        TaskDetailActivity tarea = Entorno.tareaDesdeLaLista("Minera Norte").get();
        // Tab 0 holds Fragmento1; the wait keeps the click from running before the activity's row
        // is bound.
        RecyclerView actividades = Entorno.pestana(tarea, 0, Fragmento1.class).findViewById(R.id.recyclerView);
        Entorno.esperar(() -> Entorno.fila(actividades, R.id.titulo, "Mantención preventiva") != null);
        // al comenzar, la actividad trae su ciclo 1 (cicle_default); el trabajador guardó otro con su punto
        manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        // Read back because the start flow, not this test, chose the number the inserted rows must
        // carry.
        String numero = Setting.sharedPref.getString(Setting.NUMBER, null);
        // Cycle 2 gets two values: P-02 under report 2001, which titles the row, and one under
        // 2003, so its counter starts at 2.
        manager.insertarCicle("102", "501", numero, "2", "3", "false", "false", "2024-05-20", "10:00:00", "false", "0");
        manager.insertarReportTask("P-02", "2024-05-20 10:00:00", "11", "2001", numero, "501", "3", "102", "2", "", "false", "false", "");
        manager.insertarReportTask("09:30:00", "2024-05-20 10:00:00", "11", "2003", numero, "501", "3", "102", "2", "", "false", "false", "");
        Entorno.fila(actividades, R.id.titulo, "Mantención preventiva").findViewById(R.id.ingresar).performClick();
        // The Intent is the one the card's ingresar button built, not ciclos().
        CiclesActivity activity = Robolectric.buildActivity(CiclesActivity.class, Entorno.esperarSiguiente(tarea)).setup().get();
        RecyclerView lista = lista(activity, 2);

        // Total :2 counts the default cycle 1 and the inserted cycle 2; the counters' first
        // numbers are 1 for cycle 1 and 2 for cycle 2.
        assertEquals("Mantención preventiva - Total :2", texto(activity.getWindow().getDecorView(), R.id.task));
        assertEquals("Punto 1", texto(lista.getChildAt(0), R.id.titulo));
        assertEquals(activity.getString(R.string.n_reportes) + " : 1 / 8", texto(lista.getChildAt(0), R.id.reportes));
        View segundo = lista.getChildAt(1);
        assertEquals("Punto P-02", texto(segundo, R.id.titulo));
        assertEquals("2024-05-20", texto(segundo, R.id.fecha));
        assertEquals(activity.getString(R.string.n_reportes) + " : 2 / 8", texto(segundo, R.id.reportes));
    }

    @Test
    public void nuevoCicloAbreElFormularioConElNumeroSiguiente() {
        tareaComenzada();
        dosCiclos();
        CiclesActivity activity = Robolectric.buildActivity(CiclesActivity.class, ciclos()).setup().get();
        activity.findViewById(R.id.fab).performClick();
        Intent nuevo = Entorno.esperarSiguiente(activity);
        assertEquals(InfoValuesActivity.class.getName(), nuevo.getComponent().getClassName());
        // "new" asks the form for a new cycle, which it numbers itself: 3, after cycles 1 and 2.
        assertEquals("new", nuevo.getStringExtra("cicle"));

        InfoValuesActivity formulario = Robolectric.buildActivity(InfoValuesActivity.class, nuevo).setup().get();
        assertEquals("3", formulario.cicle);
        // The first field starts empty, unlike the opened cycle 1, whose first field shows P-01.
        assertEquals("", formulario.ListEdit.get(0).getText().toString());
    }

    @Test
    public void alVolverDelFormularioNoQuedaElDialogoDeCarga() {
        tareaComenzada();
        ActivityController<CiclesActivity> pantalla = Robolectric.buildActivity(CiclesActivity.class, ciclos()).setup();
        pantalla.get().findViewById(R.id.fab).performClick();
        // Kept in a variable because a later dialog would replace ShadowDialog's latest one.
        Dialog carga = ShadowDialog.getLatestDialog();
        assertTrue(carga.isShowing());
        assertNotNull(Entorno.esperarSiguiente(pantalla.get()));

        // el formulario tapa los ciclos y el usuario vuelve a ellos
        pantalla.pause().stop();
        // Replays the user coming back to the list; the loading dialog must be closed by the time
        // resume has run.
        pantalla.restart().start().resume();
        assertFalse("el diálogo de carga sigue tapando la pantalla", carga.isShowing());
    }

    @Test
    public void sinComenzarLaTareaPideComenzarlaAntesDeAgregar() {
        tareaComenzada();
        // STATUS "0" overrides the started state that tareaComenzada wrote.
        Setting.editor.putString(Setting.STATUS, "0").commit();
        CiclesActivity activity = Robolectric.buildActivity(CiclesActivity.class, ciclos()).setup().get();
        assertEquals(activity.getString(R.string.agregar_ciclo_iniciar), Entorno.textoDelDialogo());
        // isShown is false when the fab or any of its ancestors is not visible.
        assertFalse(activity.findViewById(R.id.fab).isShown());
    }

    @Test
    public void abrirUnCicloMuestraSusValores() {
        tareaComenzada();
        dosCiclos();
        CiclesActivity activity = Robolectric.buildActivity(CiclesActivity.class, ciclos()).setup().get();
        lista(activity, 2).getChildAt(0).findViewById(R.id.ingresar).performClick();
        Intent abrir = Entorno.esperarSiguiente(activity);
        // Row 0 is cycle 1; the screen also stores that row's title in Setting.REPORT_NAME before
        // starting the form.
        assertEquals("1", abrir.getStringExtra("cicle"));
        assertEquals("Punto P-01", Setting.sharedPref.getString(Setting.REPORT_NAME, null));

        InfoValuesActivity formulario = Robolectric.buildActivity(InfoValuesActivity.class, abrir).setup().get();
        // The header joins the activity name and the row title.
        assertEquals("Mantención preventiva / Punto P-01", texto(formulario.getWindow().getDecorView(), R.id.task));
        EditText punto = formulario.ListEdit.get(0);
        // The tag is the report id 2001 under which P-01 was saved.
        assertEquals("2001", punto.getTag());
        assertEquals("P-01", punto.getText().toString());
    }

    @Test
    public void eliminarUnCicloSoloSiLaEmpresaLoPermite() {
        tareaComenzada();
        dosCiclos();
        // la empresa de prueba envía delete_cicle "1": sin botón eliminar
        CiclesActivity activity = Robolectric.buildActivity(CiclesActivity.class, ciclos()).setup().get();
        // INVISIBLE keeps the row's layout but hides the button.
        assertEquals(View.INVISIBLE, lista(activity, 2).getChildAt(0).findViewById(R.id.eliminar).getVisibility());

        // DELETE_CICLES "0" allows deletion; a second activity is built after the change, since
        // the first one was created with the old value.
        Setting.editor.putString(Setting.DELETE_CICLES, "0").commit();
        activity = Robolectric.buildActivity(CiclesActivity.class, ciclos()).setup().get();
        RecyclerView lista = lista(activity, 2);
        lista.getChildAt(0).findViewById(R.id.eliminar).performClick();
        // Returns the latest app dialog with an R.id.contenido text, or null, which the next
        // assert catches.
        Dialog dialogo = Entorno.esperarDialogo(null);
        assertNotNull(dialogo);
        assertEquals(activity.getString(R.string.seguro_eliminar_este) + " Punto ?", Entorno.textoDelDialogo());
        dialogo.findViewById(R.id.aceptar).performClick();

        Entorno.esperar(() -> lista.getChildCount() == 1);
        assertEquals(1, lista.getChildCount());
        Cursor ciclos = manager.buscarCicleTodos("3", "102", "501", "0");
        assertTrue(ciclos.moveToFirst());
        // Column 4 is the cycle number: only cycle 2 remains, and the count below confirms there
        // is no other row.
        assertEquals("2", ciclos.getString(4));
        assertEquals(1, ciclos.getCount());
        ciclos.close();
        // The last argument "1" selects cycle 1: its P-01 value is gone along with it.
        Cursor valores = manager.buscarReportTaskCantidad("3", "102", "501", "0", "1");
        assertEquals(0, valores.getCount());
        valores.close();
    }
}
