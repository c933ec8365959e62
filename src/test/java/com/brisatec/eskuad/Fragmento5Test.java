/*
 * Robolectric tests on the team tab of task 501, run on a tall screen so that every card is laid
 * out and Entorno.fila can find rows by their text. Setup opens tab 5 and waits until the card for
 * the task's existing team appears. The tests add a second team and open its people screen, remove
 * the team from the task, and restore a team after its membership has been edited. Each checks
 * both the visible cards and the rows that DataBaseManager queries return.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Pestaña de equipos (Fragmento5, cardviewAdapterTeam) de la tarea 501, que trae la Cuadrilla Norte. Pantalla alta:
 * todas las tarjetas quedan a la vista.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class Fragmento5Test {

    /**
     * Controller of the task screen, also passed to Entorno.abrirEquipo to open a team's people
     * screen.
     */
    private ActivityController<TaskDetailActivity> tarea;
    private View pestana;
    /**
     * The teams list inside the tab; the tests look up team cards in it by title.
     */
    private RecyclerView equipos;
    /**
     * A database helper over the application context, used to read the rows the screens write.
     */
    private DataBaseManager manager;

    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    @Before
    public void abrirPestana() {
        Entorno.prepararPantalla();
        tarea = Entorno.tareaDesdeLaLista("Minera Norte");
        pestana = Entorno.pestana(tarea.get(), 5, Fragmento5.class);
        equipos = pestana.findViewById(R.id.recyclerView);
        manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        // The wait result is asserted so that setup fails at once if the starting team card never
        // appears.
        assertTrue(Entorno.esperar(() -> Entorno.fila(equipos, R.id.titulo, "Cuadrilla Norte") != null));
    }

    /**
     * Returns the row count and closes the cursor, so a query can be passed inline without leaving
     * it open.
     */
    private int filas(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void agregarEquipoYAbrirloConLaAsistenciaPorDefecto() {
        // The fab opens a chooser, and picking an entry adds that team. The count of 2 means the
        // starting team plus the new one.
        pestana.findViewById(R.id.fab).performClick();
        Entorno.elegirEnLista("Cuadrilla Sur");
        assertTrue(Entorno.esperar(() -> Entorno.fila(equipos, R.id.titulo, "Cuadrilla Sur") != null));
        assertEquals(2, equipos.getAdapter().getItemCount());

        TeamPeopleActivity personas = Entorno.abrirEquipo(tarea.get(), "Cuadrilla Sur").get();
        assertEquals("Cuadrilla Sur", ((TextView) personas.findViewById(R.id.task)).getText().toString());
        RecyclerView lista = personas.findViewById(R.id.recyclerView);
        // This wait's result is not asserted; the assertNotNull on the row below reports a missing
        // person instead.
        Entorno.esperar(() -> Entorno.fila(lista, R.id.nombre, "Marta Pérez") != null);
        View marta = Entorno.fila(lista, R.id.nombre, "Marta Pérez");
        assertNotNull(marta);
        // Asistencia por defecto de la empresa (teams_assist_default "1"); el valor por defecto es "0"
        assertTrue(((CheckBox) marta.findViewById(R.id.asistio)).isChecked());
        // A newly added member starts with a progress label of 0.
        assertEquals("Avance (%) : 0", ((TextView) marta.findViewById(R.id.avance)).getText().toString());
    }

    @Test
    public void quitarEquipoDeLaTarea() {
        Entorno.fila(equipos, R.id.titulo, "Cuadrilla Norte").findViewById(R.id.eliminar_equipo).performClick();
        // The confirmation text is the eliminar_equipo string formatted with the "Cuadrillas"
        // argument.
        assertEquals(tarea.get().getString(R.string.eliminar_equipo, "Cuadrillas"), Entorno.textoDelDialogo());
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();

        assertEquals(0, equipos.getAdapter().getItemCount());
        // Besides the empty adapter, buscarTTeams for task "501" and the company id must return no
        // rows.
        assertEquals(0, filas(manager.buscarTTeams("501", Setting.sharedPref.getString(Setting.EMPRESA_ID, null))));
    }

    @Test
    public void restaurarEquipoDevuelveLosIntegrantesOriginales() {
        // En el equipo: se agrega a Marta y se quita a Jorge
        TeamPeopleActivity personas = Entorno.abrirEquipo(tarea.get(), "Cuadrilla Norte").get();
        // One member is added through the chooser and one is removed after confirming.
        // buscarPeople("201", null) then still counts 2.
        personas.findViewById(R.id.fab).performClick();
        Entorno.elegirEnLista("Marta");
        RecyclerView lista = personas.findViewById(R.id.recyclerView);
        Entorno.esperar(() -> Entorno.fila(lista, R.id.nombre, "Jorge Díaz") != null);
        Entorno.fila(lista, R.id.nombre, "Jorge Díaz").findViewById(R.id.lquitar).performClick();
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();
        assertEquals(2, filas(manager.buscarPeople("201", null)));

        // The card view is kept so that its people count can be read after the restore.
        View norte = Entorno.fila(equipos, R.id.titulo, "Cuadrilla Norte");
        norte.findViewById(R.id.restaurar_equipo).performClick();
        assertEquals(tarea.get().getString(R.string.restaurar_equipo, "Cuadrillas"), Entorno.textoDelDialogo());
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();

        String numero = Setting.sharedPref.getString(Setting.NUMBER, null);
        // After the restore, existePTASK finds no row for task "501", the current number, "603"
        // and "201".
        assertEquals(0, filas(manager.existePTASK("501", numero, "603", "201")));
        Cursor integrantes = manager.buscarPeople("201", null);
        assertEquals(2, integrantes.getCount());
        // Column 7 of each remaining member row must differ from "603".
        while (integrantes.moveToNext()) {
            assertFalse("603".equals(integrantes.getString(7)));
        }
        integrantes.close();
        // The card's count label is rebuilt from the equipo_con_personas string with "2".
        assertEquals(tarea.get().getString(R.string.equipo_con_personas, "2"),
                ((TextView) norte.findViewById(R.id.npersons)).getText().toString());
    }
}
