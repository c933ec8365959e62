/*
 * Tests the subreport screen for report 1009, "Repuestos", opened from activity 101 of task 501.
 * repuestos() opens InfoValuesActivity with the extras its card would pass, then taps the
 * "Repuestos" button and builds the SubreportValuesActivity it starts. Each field is found by the
 * tag "subreport;copy". Pressing back saves the values, which valor() reads back per copy. The
 * tests cover a normal save, a cloned copy, and a required quantity left empty.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Subreportes del informe 1009 "Repuestos" (botón de la actividad 101, tarea 501): 4003 cantidad (requerida, 1 por
 * defecto en la tarea), 4004 sí/no, 4005 foto; el informe admite copias.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SubreportValuesActivityTest {

    private DataBaseManager manager;

    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    @Before
    public void tarea() {
        Entorno.prepararPantalla();
        // Task 501 is started before each test so that the report can be opened.
        Entorno.tareaComenzada("501", "11");
        manager = new DataBaseManager(RuntimeEnvironment.getApplication());
    }

    /** Abre la actividad 101 como su tarjeta y toca el botón "Repuestos"; devuelve la pantalla de subreportes. */
    private SubreportValuesActivity repuestos() {
        // The activity name is stored in the preferences, and the subreport title is built from it
        // as "Inspección de equipo / Repuestos".
        Setting.editor.putString(Setting.ACTIVITY_NAME, "Inspección de equipo").commit();
        Intent informe = new Intent(RuntimeEnvironment.getApplication(), InfoValuesActivity.class)
                .putExtra("report_name", "Inspección de equipo").putExtra("cicle_name", "")
                .putExtra("activity_id", "101").putExtra("task_id", "501").putExtra("number", "0")
                .putExtra("cicle", "1").putExtra("vista", "detail").putExtra("report_cicle_name", "")
                .putExtra("report_id_value", "0").putExtra("counter_report_id", "0").putExtra("counter_text", "");
        InfoValuesActivity activity = Robolectric.buildActivity(InfoValuesActivity.class, informe).setup().get();
        boton(activity.layout, "Repuestos").performClick();
        // The saving dialog is captured before the next activity starts, and then waited on until
        // it closes, so the report is stored before the subreport screen opens.
        Dialog guardando = ShadowDialog.getLatestDialog();
        Intent subreportes = Entorno.esperarSiguiente(activity);
        Entorno.esperar(() -> !guardando.isShowing());
        assertEquals("1009", subreportes.getStringExtra("report_id"));
        return Robolectric.buildActivity(SubreportValuesActivity.class, subreportes).setup().get();
    }

    private static Button boton(View vista, String texto) {
        // Depth-first search for the first Button whose text equals the label exactly; it returns
        // null when there is none.
        if (vista instanceof Button && texto.equals(((Button) vista).getText().toString())) {
            return (Button) vista;
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                Button encontrado = boton(((ViewGroup) vista).getChildAt(i), texto);
                if (encontrado != null) {
                    return encontrado;
                }
            }
        }
        return null;
    }

    private String valor(String subreporte, String copia) {
        // Looks up the subreport value for task 501, activity 101 and report 1009, with the copy
        // index as the last argument. It returns the second column, or null when no row exists.
        Cursor cursor = manager.buscarSubreportValue("3", "101", "501", "0", subreporte, "1009", "1", copia);
        String valor = cursor.moveToFirst() ? cursor.getString(1) : null;
        cursor.close();
        return valor;
    }

    @Test
    public void abiertoDesdeElInformeSeLlenaYAlVolverSeGuarda() {
        SubreportValuesActivity subreportes = repuestos();
        assertEquals("Inspección de equipo / Repuestos",
                ((TextView) subreportes.findViewById(R.id.task)).getText().toString());
        // Tags are "subreport;copy", so "4003;0" is the quantity field of copy 0; the quantity
        // starts at 1.
        EditText cantidad = subreportes.layout.findViewWithTag("4003;0");
        assertEquals("1", cantidad.getText().toString());
        cantidad.setText("3");
        // Turning on the first switch is saved as "switch_true" for 4004.
        subreportes.ListSwitch.get(0).performClick();

        subreportes.onBackPressed();
        Intent vuelta = Entorno.esperarSiguiente(subreportes);
        assertEquals(InfoValuesActivity.class.getName(), vuelta.getComponent().getClassName());
        // Going back returns to InfoValuesActivity with cicle "1", and the values have been saved
        // by then.
        assertEquals("1", vuelta.getStringExtra("cicle"));
        assertEquals("3", valor("4003", "0"));
        assertEquals("switch_true", valor("4004", "0"));
    }

    @Test
    public void clonarAgregaUnaCopiaQueSeGuardaAparte() {
        SubreportValuesActivity subreportes = repuestos();
        ((EditText) subreportes.layout.findViewWithTag("4003;0")).setText("2");
        // Cloning adds copy 1, with views tagged ";1", and keeps what was already typed in copy 0.
        subreportes.findViewById(R.id.clonar).performClick();

        // la copia 1 trae los tres subreportes; lo escrito antes de clonar queda en la copia 0
        assertNotNull(subreportes.layout.findViewWithTag("4005;1"));
        assertEquals("2", ((EditText) subreportes.layout.findViewWithTag("4003;0")).getText().toString());
        ((EditText) subreportes.layout.findViewWithTag("4003;1")).setText("5");
        subreportes.onBackPressed();
        Entorno.esperarSiguiente(subreportes);
        assertEquals("2", valor("4003", "0"));
        assertEquals("5", valor("4003", "1"));
        // Only two copies exist, so copy 2 has no row.
        assertNull(valor("4003", "2"));
    }

    @Test
    public void cantidadRequeridaVaciaPideRevisarOSalirMasTarde() {
        SubreportValuesActivity subreportes = repuestos();
        ((EditText) subreportes.layout.findViewWithTag("4003;0")).setText("");
        subreportes.onBackPressed();
        // The form error text is read before the dialog is fetched.
        assertEquals(subreportes.getString(R.string.formularioerror), Entorno.textoDelDialogo());
        Dialog dialogo = Entorno.esperarDialogo(null);

        // revisar: sigue en el formulario sin guardar
        dialogo.findViewById(R.id.aceptar).performClick();
        // Accepting keeps the user in the form: no activity starts and nothing is saved.
        assertNull(org.robolectric.Shadows.shadowOf(subreportes).getNextStartedActivity());
        assertNull(valor("4003", "0"));

        // más tarde (BACK_WHEN_FORM_IS_NOT_VALIDATED "1" de la empresa): guarda y vuelve igual
        subreportes.onBackPressed();
        Dialog otro = Entorno.esperarDialogo(dialogo);
        otro.findViewById(R.id.cancelar).performClick();
        assertNotNull(Entorno.esperarSiguiente(subreportes));
        assertEquals("", valor("4003", "0"));
    }
}
