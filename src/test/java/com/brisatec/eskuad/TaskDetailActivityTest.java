/*
 * These Robolectric tests drive the task detail screen the way a user reaches it. Each test signs
 * in, waits for the task's card on the main list, taps it, and builds the detail activity from the
 * intent the list tried to start. Results are checked in two places: the requests recorded by the
 * test server that Entorno holds, and rows in the app's SQLite database read through contar and
 * valor. The per-test setup clears the shared preferences and restores the server settings that
 * single tests change, so the tests do not depend on their order. The tests cover starting, the
 * three end modes, pause, discard, history, and the activities, comments and web-info tabs.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DbHelper;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * La pantalla de una tarea, abierta como la abre la lista principal (tarjeta "ingresar" tras el ingreso de Ana):
 * vista, inicio, fin en sus tres modos y sus bloqueos, pausa, descarte, historial y las pestañas de actividades,
 * comentarios e información web.
 */
@RunWith(RobolectricTestRunner.class)
// pantalla alta: las filas de las listas quedan todas a la vista
@Config(qualifiers = "h1200dp")
public class TaskDetailActivityTest {

    /**
     * Runs once for the class, so every test shares one server; tests change its settings instead
     * of restarting it.
     */
    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    /**
     * Runs before every test and restores the state that earlier tests may have changed.
     */
    @Before
    public void pantalla() {
        Entorno.prepararPantalla();
        // cada prueba parte de una instalación nueva: Setting.sharedPref es estático y sobrevive entre pruebas
        Setting.editor.clear().commit();
        // valores de datos.json que algunas pruebas cambian
        Entorno.servidor.cambiarConfiguracion("sendincomplete", "no");
        // The discard test sets multitask to "no", and several end tests set sendincomplete to
        // "si"; both go back to their defaults here.
        Entorno.servidor.cambiarConfiguracion("multitask", "si");
        // The single-use and continuous-cycle tests set bucle to "2" and "1", while the
        // end-with-choice test needs it back at "0".
        Entorno.servidor.cambiarTarea("502", "bucle", "0");
    }

    // ---- vida de la tarea ----

    @Test
    public void abrirLaTareaLaMarcaVistaEnElServidor() {
        // The count is taken before opening because the server is shared and may already hold
        // position posts from earlier tests, so the check is relative.
        int antes = Entorno.servidor.recibidos("position").size();
        abrirTarea("502");
        // The view is posted in the background and WATCHED becomes "true" only afterwards, so
        // asserting at once would race the post.
        Entorno.esperar(() -> "true".equals(Setting.sharedPref.getString(Setting.WATCHED, null)));

        List<Map<String, String>> posiciones = Entorno.servidor.recibidos("position");
        // The new post lands at index antes: with 3 earlier posts it is the 4th entry, at index 3.
        assertEquals(antes + 1, posiciones.size());
        assertEquals("502", posiciones.get(antes).get("task_id"));
        assertEquals("0", posiciones.get(antes).get("status"));
        // The local position row is marked received='true' only after the server accepted it,
        // which ties the local row to the recorded post.
        assertEquals(1, contar("select * from positions where task_id='502' and status='0' and received='true'"));
        assertEquals("true", valor("select watched from info where task_id='502'"));
    }

    @Test
    public void comenzarRegistraElInicioYPrecargaLaAsistenciaDelEquipo() {
        TaskDetailActivity activity = abrirTarea("501");
        comenzar(activity);
        // Starting saves its position in the background, so the test waits for the status '1' row
        // before checking anything.
        Entorno.esperar(() -> contar("select * from positions where task_id='501' and status='1'") > 0);

        assertEquals("1", Setting.sharedPref.getString(Setting.STATUS, null));
        assertEquals("si", Setting.sharedPref.getString(Setting.ACTIVE, null));
        assertEquals("1", valor("select status from info where task_id='501'"));
        List<Map<String, String>> posiciones = Entorno.servidor.recibidos("position");
        // The latest recorded post must be the start post with status "1", not the earlier
        // "watched" post with status "0".
        assertEquals("1", posiciones.get(posiciones.size() - 1).get("status"));
        assertEquals("true", valor("select received from positions where task_id='501' and status='1'"));
        // Starting also creates one comentary entry in task_info for the task.
        assertEquals(1, contar("select * from task_info where task_id='501' and key='comentary'"));
        // cuadrilla 201 (Carla y Jorge): asistencia de teams_assist_default "1", avance de teams_val_default "0"
        assertEquals("601:true:0,602:true:0", valor("select group_concat(person_id||':'||assist||':'||value)"
                + " from (select * from person_task where task_id='501' order by person_id)"));
    }

    /**
     * Uses bucle "2" with sendincomplete "si": the end dialog hides the end-of-day option, so
     * accepting ends the whole task with no choice.
     */
    @Test
    public void finalizarTareaDeUnUsoGuardaTodoParaEnviar() {
        // With "si" the task can end while reports are still missing, so the end is not blocked by
        // empty reports.
        Entorno.servidor.cambiarConfiguracion("sendincomplete", "si");
        Entorno.servidor.cambiarTarea("502", "bucle", "2");
        TaskDetailActivity activity = abrirTarea("502");
        comenzar(activity);

        // After comenzar the same button reads "finalizar", so a second click opens the end dialog
        // instead of the start dialog.
        Dialog dialogo = dialogoTras(activity.findViewById(R.id.boton_comenzar));
        assertEquals(View.GONE, dialogo.findViewById(R.id.findia).getVisibility());
        dialogo.findViewById(R.id.aceptar).performClick();

        quedaListoParaEnviar(activity, "502");
        assertTrue(valor("select jsondata from readyjson").contains("\"key\":\"ended\""));
        // Ending the whole task deletes its info row and clears TASK_ID, so the phone no longer
        // holds it as current.
        assertEquals("la tarea terminada sigue en el teléfono", 0, contar("select * from info where task_id='502'"));
        assertNull(Setting.sharedPref.getString(Setting.TASK_ID, null));
    }

    /**
     * With bucle "1" only the cycle ends: the task stays in info with status back to "0" and its
     * number one higher, for example 4 becomes 5.
     */
    @Test
    public void terminarElCicloContinuoGuardaElCicloYAvanzaElNumero() {
        Entorno.servidor.cambiarConfiguracion("sendincomplete", "si");
        Entorno.servidor.cambiarTarea("502", "bucle", "1");
        TaskDetailActivity activity = abrirTarea("502");
        comenzar(activity);
        // NUMBER is read before ending so that the expected next number is relative to whatever
        // the start set.
        int numero = Integer.parseInt(Setting.sharedPref.getString(Setting.NUMBER, null));

        Dialog dialogo = dialogoTras(activity.findViewById(R.id.boton_comenzar));
        // In continuous mode the dialog hides the end-task option, leaving only the end-of-cycle
        // path.
        assertEquals(View.GONE, dialogo.findViewById(R.id.fintarea).getVisibility());
        dialogo.findViewById(R.id.aceptar).performClick();

        quedaListoParaEnviar(activity, "502");
        assertEquals("0", valor("select status from info where task_id='502'"));
        assertEquals(String.valueOf(numero + 1), valor("select number from info where task_id='502'"));
    }

    /**
     * Checks that the background save started by the end dialog still completes when the screen is
     * paused and stopped before the save runs.
     */
    @Test
    public void terminarElCicloYSalirAlInicioAntesDeQueSeGuardeDejaElCicloGuardado() {
        Entorno.servidor.cambiarConfiguracion("sendincomplete", "si");
        Entorno.servidor.cambiarTarea("502", "bucle", "1");
        // The controller is kept, not only the activity, so the test can drive pause and stop
        // itself.
        ActivityController<TaskDetailActivity> pantalla = Entorno.tareaDesdeLaLista("Agrícola Sur");
        TaskDetailActivity activity = pantalla.get();
        // el guardado en segundo plano queda en cola hasta que la pantalla deja de verse
        List<Runnable> enCola = new ArrayList<>();
        // While overridden, AsyncTask work is appended to enCola instead of being run, which holds
        // the save back.
        ShadowPausedAsyncTask.overrideExecutor(enCola::add);
        dialogoTras(activity.findViewById(R.id.boton_comenzar)).findViewById(R.id.aceptar).performClick();
        // Passing null restores the normal executor so that later AsyncTasks in this test run as
        // usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Exactly one captured task proves the click queued the save and nothing else.
        assertEquals(1, enCola.size());

        // el usuario toca inicio mientras se guarda; el guardado sigue y termina
        pantalla.pause().stop();
        // The captured work runs on the real thread pool only after stop, which reproduces a save
        // that finishes after the user left the screen.
        enCola.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);

        // esperar is needed because the save now runs on a pool thread, not on the test thread.
        assertTrue("el ciclo no quedó guardado",
                Entorno.esperar(() -> contar("select * from readyjson where task_id='502' and ready='1'") == 1));
    }

    /**
     * With the default bucle "0" the end dialog shows both options and must not close until one of
     * them is checked.
     */
    @Test
    public void finalizarConEleccionEsperaUnaOpcionYGuardaLaElegida() {
        Entorno.servidor.cambiarConfiguracion("sendincomplete", "si");
        TaskDetailActivity activity = abrirTarea("502");
        comenzar(activity);

        Dialog dialogo = dialogoTras(activity.findViewById(R.id.boton_comenzar));
        assertEquals(activity.getString(R.string.comodeseafinalizar) + " ?", texto(dialogo));
        dialogo.findViewById(R.id.aceptar).performClick();
        // Accepting with no option checked leaves the dialog open, so nothing is saved yet.
        assertTrue("sin opción elegida el diálogo debe seguir abierto", dialogo.isShowing());
        View findia = dialogo.findViewById(R.id.findia);
        findia.performClick();
        dialogo.findViewById(R.id.fintarea).performClick();
        // Checking the end-task option unchecks the end-of-day one: the two options exclude each
        // other.
        assertFalse("las dos opciones quedaron marcadas", ((CheckBox) findia).isChecked());
        dialogo.findViewById(R.id.aceptar).performClick();

        quedaListoParaEnviar(activity, "502");
        // Ending the whole task removes its info row, unlike the cycle end, which keeps the row.
        assertEquals(0, contar("select * from info where task_id='502'"));
    }

    /**
     * The start menu item toggles pause: the first pick pauses and the second resumes, and each
     * pick leaves its own trace.
     */
    @Test
    public void pausaDesdeElMenuBloqueaElFinYAlReanudarLoDetienenLosInformesIncompletos() {
        TaskDetailActivity activity = abrirTarea("502");
        comenzar(activity);
        View finalizar = activity.findViewById(R.id.boton_comenzar);

        // The first pick sets PAUSED to "1", marks info as paused and records pause_start.
        menu(activity, R.id.nav_inicio);
        assertEquals("1", Setting.sharedPref.getString(Setting.PAUSED, null));
        assertEquals("1", valor("select paused from info where task_id='502'"));
        assertEquals(1, contar("select * from task_info where task_id='502' and key='pause_start'"));
        // el aviso de fin de pausa queda programado a pausetime (10) minutos
        ShadowAlarmManager.ScheduledAlarm aviso = shadowOf((AlarmManager) activity.getSystemService(
                Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The alarm delay is its trigger time minus the current elapsed time: 10 × 60000 = 600000
        // ms.
        assertEquals(10 * 60000, aviso.getTriggerAtMs() - SystemClock.elapsedRealtime());
        // While paused, the finish button shows the end-of-break message instead of the end
        // dialog.
        assertEquals(activity.getString(R.string.finalizarcolacion), texto(dialogoTras(finalizar)));

        // The second pick sets PAUSED to "2" and records pause_stop.
        menu(activity, R.id.nav_inicio);
        assertEquals("2", Setting.sharedPref.getString(Setting.PAUSED, null));
        assertEquals(1, contar("select * from task_info where task_id='502' and key='pause_stop'"));
        // No alarm is pending any more, so resuming cancelled the end-of-pause alarm.
        assertNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        // sendincomplete "no" y la actividad 103 sin informe
        assertEquals(activity.getString(R.string.completartodoslosinformes), texto(dialogoTras(finalizar)));
        // The blocked end wrote nothing to readyjson.
        assertEquals(0, contar("select * from readyjson"));
    }

    @Test
    public void descartarBorraLoHechoYVuelveALaListaAunSinMultitarea() {
        // With multitask "no", discarding must still return to the list.
        Entorno.servidor.cambiarConfiguracion("multitask", "no");
        TaskDetailActivity activity = abrirTarea("502");
        comenzar(activity);
        assertTrue(contar("select * from task_info where task_id='502'") > 0);

        // The latest dialog is kept so that esperarDialogo can tell the new confirmation apart
        // from dialogs shown earlier.
        Dialog anterior = ShadowDialog.getLatestDialog();
        menu(activity, R.id.discard);
        Dialog dialogo = Entorno.esperarDialogo(anterior);
        assertEquals(activity.getString(R.string.descartarcambios) + " ?", texto(dialogo));
        dialogo.findViewById(R.id.aceptar).performClick();

        // The next activity started after confirming is the main list.
        assertEquals(MainCardviewActivity.class.getName(),
                Entorno.esperarSiguiente(activity).getComponent().getClassName());
        // Discarding deletes the task's task_info rows, puts its status back to "0" and clears
        // ACTIVE.
        assertEquals(0, contar("select * from task_info where task_id='502'"));
        assertEquals("0", valor("select status from info where task_id='502'"));
        assertNull(Setting.sharedPref.getString(Setting.ACTIVE, null));
    }

    @Test
    public void historialDelMenuAbreElDeEstaTarea() {
        TaskDetailActivity activity = abrirTarea("501");
        // The history item starts HistoryActivity and passes this task's id in the task_id extra.
        menu(activity, R.id.history);
        Intent siguiente = Entorno.esperarSiguiente(activity);
        assertEquals(HistoryActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("501", siguiente.getStringExtra("task_id"));
    }

    // ---- pestaña de actividades (Fragmento1, cardviewAdapterTaskDetail) ----

    @Test
    public void actividadesSeListanConSuAvanceDeInformes() {
        TaskDetailActivity activity = abrirTarea("501");
        // Index 0 is the activities tab, where the screen settles after opening.
        View lista = actividades(activity).findViewById(R.id.recyclerView);

        // This card shows its reports as a count over a total, and none are filled yet.
        assertEquals(activity.getString(R.string.n_reportes) + " : 0 / 10",
                textoDe(esperarFila(lista, R.id.titulo, "Inspección de equipo"), R.id.reportes));
        // cicle_default "1": el primer ciclo y su informe se crean al listar, y la tarjeta cuenta el ciclo
        assertEquals(activity.getString(R.string.n_reportes) + " : 1",
                textoDe(esperarFila(lista, R.id.titulo, "Mantención preventiva"), R.id.reportes));
        // Listing the tab created exactly one report row for the cycled activity.
        assertEquals(1, contar("select * from reports_task where task_id='501' and activity_id='102'"));
    }

    /**
     * The add button opens a picker of the activities the task does not have yet, and only the
     * added ones can be removed again.
     */
    @Test
    public void agregarActividadDesdeElSelectorYQuitarLaAgregada() {
        TaskDetailActivity activity = abrirTarea("502");
        View vista = actividades(activity);
        View lista = vista.findViewById(R.id.recyclerView);

        // el selector ofrece las actividades asignables desde la app que la tarea aún no tiene
        vista.findViewById(R.id.fab).performClick();
        Entorno.elegirEnLista("Mantención preventiva");

        View agregada = esperarFila(lista, R.id.titulo, "Mantención preventiva");
        // Activities added from the app carry autoassign_manual '1', unlike those the task already
        // had.
        assertEquals(1, contar("select * from activity_task where task_id='502' and activity_id='102'"
                + " and autoassign_manual='1'"));
        // An activity the task already had keeps its delete button INVISIBLE, so its space stays
        // but it cannot be tapped.
        assertEquals(View.INVISIBLE,
                esperarFila(lista, R.id.titulo, "Cierre de servicio").findViewById(R.id.eliminar).getVisibility());
        Dialog confirma = dialogoTras(agregada.findViewById(R.id.eliminar));
        assertEquals(activity.getString(R.string.eliminar_actividad_todo), texto(confirma));
        confirma.findViewById(R.id.aceptar).performClick();

        // Removal refreshes the list asynchronously, so the test waits for the row to disappear
        // before checking the table.
        assertTrue(Entorno.esperar(() -> Entorno.fila(lista, R.id.titulo, "Mantención preventiva") == null));
        assertEquals(0, contar("select * from activity_task where task_id='502' and activity_id='102'"));
    }

    /**
     * An activity with cycles opens the cycle list, while one without cycles opens its form
     * directly for cycle "1".
     */
    @Test
    public void abrirUnaActividadLlevaACiclosOAlFormularioConTodosSusDatos() {
        TaskDetailActivity activity = abrirTarea("501");
        View lista = actividades(activity).findViewById(R.id.recyclerView);

        esperarFila(lista, R.id.titulo, "Mantención preventiva").findViewById(R.id.ingresar).performClick();
        Intent ciclos = Entorno.esperarSiguiente(activity);
        assertEquals(CiclesActivity.class.getName(), ciclos.getComponent().getClassName());
        // The extras carry the activity id and report validator that the next screen reads.
        assertEquals("102", ciclos.getStringExtra("activity_id"));
        assertEquals("", ciclos.getStringExtra("cicle_name"));
        assertEquals("0", ciclos.getStringExtra("report_validator"));

        esperarFila(lista, R.id.titulo, "Inspección de equipo").findViewById(R.id.ingresar).performClick();
        Intent formulario = Entorno.esperarSiguiente(activity);
        assertEquals(InfoValuesActivity.class.getName(), formulario.getComponent().getClassName());
        assertEquals("101", formulario.getStringExtra("activity_id"));
        // The form is opened for cycle "1", the only cycle of this activity.
        assertEquals("1", formulario.getStringExtra("cicle"));
        assertEquals("0", formulario.getStringExtra("report_validator"));
    }

    // ---- pestaña de comentarios (Fragmento3, cardviewAdapterComentary) ----

    @Test
    public void comentarioSeAgregaSeListaYSeElimina() {
        TaskDetailActivity activity = abrirTarea("502");
        // Index 2 is the comments tab.
        View vista = Entorno.pestana(activity, 2, Fragmento3.class);
        View lista = vista.findViewById(R.id.recycle_view);

        vista.findViewById(R.id.fab).performClick();
        Dialog nuevo = ShadowDialog.getLatestDialog();
        // el selector de categoría avisa "General" un par de cuadros después de dibujarse
        Spinner categoria = nuevo.findViewById(R.id.spinner);
        final int[] cuadros = {0};
        // The counter rises only once the spinner has a selected view, because && stops early. The
        // wait therefore ends on the third poll after that, when the spinner has reported its
        // default category.
        Entorno.esperar(() -> categoria.getSelectedView() != null && ++cuadros[0] > 2);
        ((EditText) nuevo.findViewById(R.id.contenido)).setText("Cliente ausente");
        nuevo.findViewById(R.id.aceptar).performClick();
        // A valid comment closes its dialog on accept.
        assertFalse(nuevo.isShowing());
        View fila = esperarFila(lista, R.id.valor, "Cliente ausente");
        // The category the spinner reported is shown as the row's title.
        assertEquals("General", textoDe(fila, R.id.titulo));
        assertEquals(1, contar("select * from comentaries where task_id='502' and value='Cliente ausente'"));

        Dialog confirma = dialogoTras(fila.findViewById(R.id.eliminar));
        assertEquals(activity.getString(R.string.seguro_eliminar_comentario), texto(confirma));
        confirma.findViewById(R.id.aceptar).performClick();
        assertTrue(Entorno.esperar(() -> Entorno.fila(lista, R.id.valor, "Cliente ausente") == null));
        // The whole comentaries table is empty again, so no other comment row was left behind.
        assertEquals(0, contar("select * from comentaries"));
    }

    // ---- pestaña de información web (Fragmento6_actividadesweb) ----

    @Test
    public void informacionWebMuestraLosInformesDeLaTareaEnUnaListaExpandible() {
        TaskDetailActivity activity = abrirTarea("501");
        // Index 1 is the web-info tab.
        ExpandableListView lista = Entorno.pestana(activity, 1, Fragmento6_actividadesweb.class)
                .findViewById(R.id.expandableListView);

        // The task's web data forms a single group.
        assertEquals(1, lista.getExpandableListAdapter().getGroupCount());
        assertNotNull(esperarFila(lista, android.R.id.text1, "Datos de la orden"));
        // Children exist as rows only after their group is expanded.
        lista.expandGroup(0);
        // Each child reads "label : value".
        assertNotNull(esperarFila(lista, android.R.id.text1, "Orden de compra : OC-7781"));
        assertNotNull(esperarFila(lista, android.R.id.text1, "Centro de costo : CC-12"));
    }

    // ---- ayudas ----

    /** Ingresa como Ana, abre la lista principal y toca "ingresar" en la tarjeta de la tarea (501 o 502). */
    private TaskDetailActivity abrirTarea(String tarea) {
        // Entorno.iniciarSesion returns the intent for the main list, and setup() takes the list
        // through create, start and resume.
        MainCardviewActivity main = Robolectric.buildActivity(MainCardviewActivity.class,
                Entorno.iniciarSesion("ana@demo.test", "clave123")).setup().get();
        // A one-element array lets the lambda keep the card it found.
        View[] tarjeta = new View[1];
        // The card is found by its code text, "EC" plus the id, for example "EC502". The wait
        // repeats until the list has loaded.
        Entorno.esperar(() -> (tarjeta[0] = tarjeta(main.getWindow().getDecorView(), "EC" + tarea)) != null);
        tarjeta[0].findViewById(R.id.lingresar).performClick();
        // The click only records the intent, so the detail activity is built from it by hand,
        // keeping the extras the list put in.
        Intent detalle = Entorno.esperarSiguiente(main);
        assertEquals(TaskDetailActivity.class.getName(), detalle.getComponent().getClassName());
        TaskDetailActivity activity = Robolectric.buildActivity(TaskDetailActivity.class, detalle).setup().get();
        // la pantalla se asienta en la primera pestaña, las actividades
        actividades(activity);
        return activity;
    }

    /** La tarjeta de la tarea en cualquiera de las pestañas de la lista principal, o null. */
    private static View tarjeta(View vista, String codigo) {
        // Each RecyclerView, one per tab, is searched by code text and not descended into. A miss
        // returns null, so the loop goes on to the next sibling.
        if (vista instanceof RecyclerView) {
            return Entorno.fila(vista, R.id.eskuadcode, codigo);
        }
        // The instanceof check in the loop condition gives leaf views zero iterations.
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            View t = tarjeta(((ViewGroup) vista).getChildAt(i), codigo);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Toca "comenzar" y confirma. */
    private void comenzar(TaskDetailActivity activity) {
        TextView boton = activity.findViewById(R.id.boton_comenzar);
        Dialog dialogo = dialogoTras(boton);
        // The dialog must be the start confirmation; otherwise the test would confirm the wrong
        // action.
        assertEquals(activity.getString(R.string.segurocomenzar), texto(dialogo));
        dialogo.findViewById(R.id.aceptar).performClick();
        // After starting, the same button reads "finalizar", which the end tests rely on.
        assertEquals(activity.getString(R.string.finalizar), boton.getText().toString());
    }

    /** Toca la vista y devuelve el diálogo de la app que abre. */
    private Dialog dialogoTras(View vista) {
        // The dialog shown before the click is kept so that the wait returns only a dialog opened
        // by this click.
        Dialog anterior = ShadowDialog.getLatestDialog();
        vista.performClick();
        return Entorno.esperarDialogo(anterior);
    }

    /** Elige una opción del menú lateral. */
    private void menu(TaskDetailActivity activity, int opcion) {
        ((NavigationView) activity.findViewById(R.id.vNavigation)).getMenu().performIdentifierAction(opcion, 0);
    }

    /** La vista de la pestaña de actividades. */
    private static View actividades(TaskDetailActivity activity) {
        // Also waits for the tab to show, which is why abrirTarea calls it after building the
        // activity.
        return Entorno.pestana(activity, 0, Fragmento1.class);
    }

    /** Lo que deja el fin de una tarea: JSON listo, registro en el log, el envío programado y la vuelta a la lista. */
    private void quedaListoParaEnviar(TaskDetailActivity activity, String tarea) {
        // After a completed end the screen starts the main list and finishes itself.
        assertEquals(MainCardviewActivity.class.getName(),
                Entorno.esperarSiguiente(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The ? is bound to the task id, and the count is exactly one ready row for that task.
        assertEquals(1, contar("select * from readyjson where task_id=? and ready='1'", tarea));
        assertTrue(valor("select jsondata from readyjson").contains("\"positionready\""));
        // One unconfirmed notification row is left for the task.
        assertEquals(1, contar("select * from notifications where task_id=? and received='0'", tarea));
        JobScheduler planificador = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getPendingJob returns null when no job with that id is scheduled.
        assertNotNull("no quedó programado el envío", planificador.getPendingJob(35784));
    }

    /** Espera la fila de la lista cuyo texto (vista id) termina con ese texto. */
    private static View esperarFila(View lista, int id, String texto) {
        // The wait cannot hand back the view it found, so the row is looked up once more after it
        // appears.
        Entorno.esperar(() -> Entorno.fila(lista, id, texto) != null);
        return Entorno.fila(lista, id, texto);
    }

    private static String textoDe(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    private static String texto(Dialog dialogo) {
        // Dialog messages are read from their contenido view, found through the dialog's decor
        // view.
        return textoDe(dialogo.getWindow().getDecorView(), R.id.contenido);
    }

    /**
     * Each call opens a DbHelper and closes the cursor after counting. With no args the SQL has no
     * ? to bind.
     */
    private static int contar(String sql, String... args) {
        Cursor c = new DbHelper(MyApp.getContext()).getReadableDatabase().rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** La primera columna de la primera fila, o null. */
    private static String valor(String sql, String... args) {
        Cursor c = new DbHelper(MyApp.getContext()).getReadableDatabase().rawQuery(sql, args);
        // moveToFirst is false on an empty result, so no rows gives null.
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }
}
