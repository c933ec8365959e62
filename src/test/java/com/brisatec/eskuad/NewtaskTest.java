/*
 * Tests the form that creates a task on the phone. The helpers drive each searchable spinner
 * through the list dialog it opens, and then press save. One test follows a saved task, stored
 * under a random TEMP key, through the main list, its start and finish, and the send job, until
 * the server's id replaces the TEMP key in the info and activity_task tables. Another test checks
 * the message for missing fields and the separate prompt shown when no team is chosen. A third
 * test forces the random draw to repeat, to show that the second save still gets a distinct key.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brisatec.eskuad.utilidad.Setting;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Nueva tarea (Newtask, desde el menú de la lista principal): el formulario con los datos del panel, los campos
 * obligatorios, la tarea guardada con id TEMP…, su envío y el id real que le da el servidor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // pantalla alta: todas las tarjetas de la lista a la vista
public class NewtaskTest {

    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    @Before
    public void pantalla() {
        Entorno.prepararPantalla();
        // Clears the preferences so each test begins without a session until it logs in.
        Setting.editor.clear().commit();
    }

    /** Abre el buscador del spinner y toca la opción que empieza con ese texto (uno o varios, con aceptar). */
    private static void elegir(View spinner, String... opciones) {
        spinner.performClick();
        // The spinner's click opens an AlertDialog, which is taken as the latest dialog shown.
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lista = lista(dialogo.getWindow().getDecorView());
        for (String texto : opciones) {
            // Every item that starts with each given text is clicked, so a prefix can select more
            // than one entry in a multi-choice list.
            for (int i = 0; i < lista.getCount(); i++) {
                if (String.valueOf(lista.getItemAtPosition(i)).startsWith(texto)) {
                    lista.performItemClick(null, i, i);
                }
            }
        }
        // Single-choice dialogs may already have closed after the item click. Multi-choice dialogs
        // stay open, so they are confirmed with the positive button and waited on until dismissed.
        if (dialogo.isShowing()) {
            dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Entorno.esperar(() -> !dialogo.isShowing());
        }
    }

    /**
     * Depth-first search of the dialog's view tree for the first ListView; it returns null when
     * there is none.
     */
    private static ListView lista(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // The instanceof check sits in the loop condition, so a view that is not a group ends the
        // search of that branch at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = lista(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** Cliente, sector y grupo elegidos (el grupo trae sus actividades); el equipo queda a elección de la prueba. */
    private static void llenar(Newtask nueva) {
        elegir(nueva.findViewById(R.id.cliente), "Agrícola Sur");
        elegir(nueva.findViewById(R.id.subcliente), "Fundo Las Palmas");
        elegir(nueva.findViewById(R.id.sector), "Sur");
        elegir(nueva.findViewById(R.id.subsector), "Temuco");
        elegir(nueva.findViewById(R.id.grupo), "Mantención");
    }

    private static String textoDe(Dialog d) {
        return ((TextView) d.findViewById(R.id.contenido)).getText().toString();
    }

    @Test
    public void laTareaNuevaSeGuardaConIdTempSeEnviaYRecibeSuIdReal() throws Exception {
        Entorno.servidor.cambiarConfiguracion("sendincomplete", "si");
        Intent principal = Entorno.iniciarSesion("ana@demo.test", "clave123");
        Robolectric.buildActivity(MainCardviewActivity.class, principal).setup();
        Newtask nueva = Robolectric.buildActivity(Newtask.class).setup().get();
        llenar(nueva);
        // el grupo Mantención trae la actividad 101, con el formulario web "Datos de la orden"
        ((EditText) nueva.findViewById(R.id.layoutwebreport).findViewById(1)).setText("OC-77");
        elegir(nueva.findViewById(R.id.equipo), "Cuadrilla Sur");
        nueva.findViewById(R.id.guardar).performClick();
        Dialog guardado = Entorno.esperarDialogo(null);
        assertEquals(nueva.getString(R.string.asignacionguardada), textoDe(guardado));
        // Choosing cancel in the saved dialog ends the screen with MESSAGE "true" in its result
        // intent.
        guardado.findViewById(R.id.cancelar).performClick();
        assertEquals("true", shadowOf(nueva).getResultIntent().getStringExtra("MESSAGE"));

        // Each TEMP task yields one row of columns joined with '|', which is split to recover the
        // key.
        List<String> info = ExampleJobServiceTest.columna("select task_id||'|'||client_name||'|'||client_id||'|'"
                + "||subsector_id||'|'||asignedby||'|'||has_teams from info where task_id like 'TEMP%'");
        assertEquals(1, info.size());
        String temp = info.get(0).split("\\|")[0];
        // The key is "TEMP" followed by one to four digits taken from the random draw.
        assertTrue(temp.matches("TEMP\\d{1,4}"));
        // The row holds the chosen subclient name, client id 21 and subsector id 3, the name of
        // the logged-in assigner, and has_teams 1 because a team was picked.
        assertEquals(temp + "|Fundo Las Palmas|21|3|Ana Rojas|1", info.get(0));
        // Choosing the group added its activities 101 and 102 to the task.
        assertEquals(List.of("101", "102"), ExampleJobServiceTest.columna(
                "select activity_id from activity_task where task_id='" + temp + "' order by activity_id"));
        assertEquals(List.of("202"), ExampleJobServiceTest.columna(
                "select team_id from task_team where task_id='" + temp + "'"));
        assertTrue(ExampleJobServiceTest.columna("select json from web_reports where task_id='" + temp + "'")
                .get(0).contains("OC-77"));

        // se trabaja desde la lista y se termina el día; el envío la manda como temporal
        MainCardviewActivity lista = Robolectric.buildActivity(MainCardviewActivity.class, principal).setup().get();
        // A one-element array lets the lambda store the card it finds, because captured locals
        // must be effectively final.
        View[] tarjeta = new View[1];
        Entorno.esperar(() -> (tarjeta[0] = Entorno.fila(lista.findViewById(R.id.recyclerview), R.id.titulo,
                "Fundo Las Palmas")) != null);
        tarjeta[0].findViewById(R.id.lingresar).performClick();
        TaskDetailActivity tarea = Robolectric.buildActivity(TaskDetailActivity.class, Entorno.esperarSiguiente(lista))
                .setup().get();
        tarea.findViewById(R.id.boton_comenzar).performClick();
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();
        // Passing true finishes the task for sending and returns the intent that leads back to the
        // list.
        Intent vuelta = Entorno.finalizarTarea(tarea, true);
        int envios = Entorno.servidor.recibidos("jsonfull").size();
        // enviar runs the send job until a new jsonfull post has arrived and the readyjson queue
        // is empty.
        assertTrue(ExampleJobServiceTest.enviar(() -> Entorno.servidor.recibidos("jsonfull").size() > envios
                && ExampleJobServiceTest.columna("select _id from readyjson").isEmpty()));
        Map<String, String> enviado = ExampleJobServiceTest.ultimo("jsonfull");
        // The payload still carries the TEMP key in "temporal", so the server can tell that the
        // task was created on the phone.
        assertEquals(temp, enviado.get("temporal"));
        assertEquals("Fundo Las Palmas", new JSONObject(enviado.get("data")).getJSONArray("info").getJSONObject(0)
                .getString("client_name"));

        // de vuelta en la lista, la revisión de tareas le pone el id que el servidor le dio
        Robolectric.buildActivity(MainCardviewActivity.class, vuelta).setup();
        assertTrue(Entorno.esperar(() -> ExampleJobServiceTest.columna("select task_id from info where task_id like 'TEMP%'")
                .isEmpty()));
        // el servidor le dio el id siguiente al de sus tareas (501 a 503)
        String real = "504";
        assertEquals(List.of("Fundo Las Palmas"), ExampleJobServiceTest.columna(
                "select client_name from info where task_id='" + real + "'"));
        assertEquals(List.of("101", "102"), ExampleJobServiceTest.columna(
                "select activity_id from activity_task where task_id='" + real + "' order by activity_id"));
    }

    @Test
    public void sinLosCamposObligatoriosNoGuardaYSinEquipoPreguntaAntes() {
        // Save is pressed with every field still empty.
        Robolectric.buildActivity(MainCardviewActivity.class, Entorno.iniciarSesion("ana@demo.test", "clave123")).setup();
        Newtask nueva = Robolectric.buildActivity(Newtask.class).setup().get();
        nueva.findViewById(R.id.guardar).performClick();
        Dialog aviso = Entorno.esperarDialogo(null);
        // Each missing item is preceded by a newline, in the order team, activity, subsector,
        // client.
        assertEquals("\n" + nueva.getString(R.string.select_equipo) + "\n" + nueva.getString(R.string.select_activity)
                + "\n" + nueva.getString(R.string.select_subsector) + "\n" + nueva.getString(R.string.select_cliente),
                textoDe(aviso));
        aviso.findViewById(R.id.aceptar).performClick();
        assertTrue(ExampleJobServiceTest.columna("select task_id from info where task_id like 'TEMP%'").isEmpty());

        llenar(nueva);
        nueva.findViewById(R.id.guardar).performClick();
        // Passing the earlier dialog makes the wait return only a newer dialog.
        Dialog sinEquipo = Entorno.esperarDialogo(aviso);
        assertEquals(nueva.getString(R.string.select_sinequipo), textoDe(sinEquipo));
        sinEquipo.findViewById(R.id.aceptar).performClick();
        // Accepting the no-team prompt saves the task anyway, with has_teams 0 and no task_team
        // row.
        assertEquals(List.of("0"), ExampleJobServiceTest.columna(
                "select has_teams from info where task_id like 'TEMP%'"));
        assertTrue(ExampleJobServiceTest.columna("select _id from task_team where task_id like 'TEMP%'").isEmpty());
    }

    @Test
    public void dosTareasQueSortearonElMismoNumeroSeGuardanConClavesDistintas() {
        Robolectric.buildActivity(MainCardviewActivity.class, Entorno.iniciarSesion("ana@demo.test", "clave123")).setup();
        Newtask nueva = Robolectric.buildActivity(Newtask.class).setup().get();
        // el sorteo de la clave TEMP da el mismo número a las dos primeras tareas
        nueva.numRandom = new Random() {
            int sorteos;

            @Override
            public int nextInt(int limite) {
                return sorteos++ < 2 ? 4821 : 4822;
            }
        };
        Dialog guardado = null;
        for (int i = 0; i < 2; i++) {
            llenar(nueva);
            elegir(nueva.findViewById(R.id.equipo), "Cuadrilla Sur");
            nueva.findViewById(R.id.guardar).performClick();
            // Each loop waits for a dialog newer than the one from the previous save.
            guardado = Entorno.esperarDialogo(guardado);
            assertEquals(nueva.getString(R.string.asignacionguardada), textoDe(guardado));
            // «Sí»: la pantalla queda vacía para la tarea siguiente
            guardado.findViewById(R.id.aceptar).performClick();
        }
        assertEquals(List.of("TEMP4821", "TEMP4822"), ExampleJobServiceTest.columna(
                "select task_id from info where task_id like 'TEMP%' order by task_id"));
    }
}
