/*
 * Robolectric tests of the local SQLite layer. The first test opens the database through DbHelper
 * and checks that sqlite_master lists every table name in a fixed list. The second inserts one
 * task with DataBaseManager.insertarInfo and reads it back with listInfo and listInfoEjecutando,
 * using the same pair of ids for both.
 */
package com.brisatec.eskuad.utilidad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.brisatec.eskuad.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {

    @Test
    public void dbHelperCreaTodasLasTablasQueUsaElManager() {
        Set<String> tablas = new HashSet<>();
        // sqlite_master holds one row per schema object, and the type='table' filter keeps only
        // table names, so the set ends up with every table in the database file.
        Cursor c = new DbHelper(MyApp.getContext()).getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (c.moveToNext()) tablas.add(c.getString(0));
        c.close();
        for (String t : Arrays.asList("activities", "activity_cicle_default", "activity_task", "at_autoassign",
                "auto_assign", "cicles", "comentaries", "data", "images", "images_report", "images_subreport", "info",
                "local_group", "notifications", "options", "options_values", "panel_data", "person_skill",
                "person_task", "person_team", "persons", "positions", "readyjson", "reports", "reports_task",
                "skills", "subreport_default", "subreport_values", "subreports", "subreports_clone", "task_check",
                "task_info", "task_team", "team_skill", "teams", "validation", "web_reports")) {
            // The message names the missing table, so a failure shows which name in the list is
            // absent, not just that one is.
            assertTrue("falta la tabla " + t, tablas.contains(t));
        }
    }

    @Test
    public void tareaDescargadaApareceEnLaListaPendienteYNoEnEjecucion() {
        DataBaseManager manager = new DataBaseManager(MyApp.getContext());
        // The 12th and 13th positional arguments, "7" and "42", are the same pair passed to
        // listInfo and listInfoEjecutando below, so the inserted row is expected to match both
        // lookups.
        manager.insertarInfo("501", "Cliente Uno", "Apellido", "Calle 1", "ref", "contacto", "1-9", "Norte",
                "Centro", "2026-12-17", "09:00", "7", "42", "1", "0", "false", "1", "11", "0", "C1", "Jefe", "0",
                "", "0", "0", "0", "0");

        Cursor pendientes = manager.listInfo("7", "42");
        assertEquals(1, pendientes.getCount());
        pendientes.moveToFirst();
        assertEquals("501", pendientes.getString(pendientes.getColumnIndexOrThrow("task_id")));
        assertEquals("Cliente Uno", pendientes.getString(pendientes.getColumnIndexOrThrow("client_name")));
        pendientes.close();

        // For the same pair, the freshly inserted task must be missing from this list, so the
        // pending list and the running list are expected not to share this row.
        Cursor ejecutando = manager.listInfoEjecutando("7", "42");
        assertEquals(0, ejecutando.getCount());
        ejecutando.close();
    }
}
