/*
 * These Robolectric tests cover the members screen of a team on task 501. Each test opens the task
 * from the list through Entorno, opens the team by name and waits for a known member's card before
 * acting. Results are read back from that member's person_task row for the current task number and
 * team 201, picking columns by index. The tests cover attendance by checkbox and by scanned ID
 * card, with and without a scanner app installed, adding and removing members, and the value
 * dialog as a number and as a date and time.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Personas de un equipo de la tarea 501 (TeamPeopleActivity, cardviewAdapterTeamPeople): asistencia, integrantes,
 * asistencia por carnet escaneado, valor, habilidad y fecha por persona. Pantalla alta: todas las tarjetas a la vista.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TeamPeopleActivityTest {

    /**
     * Set by abrir and read by persona, so each test calls abrir before looking at cards.
     */
    private TeamPeopleActivity equipo;

    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    /**
     * Unlike the task-detail tests, preferences are not cleared here.
     */
    @Before
    public void pantalla() {
        Entorno.prepararPantalla();
    }

    private void abrir(String nombre, TaskDetailActivity tarea) {
        equipo = Entorno.abrirEquipo(tarea, nombre).get();
        // The wait ends once a member known to be in the team has a card, so the list has loaded.
        Entorno.esperar(() -> persona("Carla Muñoz") != null);
    }

    private View persona(String nombre) {
        // Returns null when no card shows that name, which the waits use to detect adding and
        // removal.
        return Entorno.fila(equipo.findViewById(R.id.recyclerView), R.id.nombre, nombre);
    }

    /** Columnas de person_task de la persona en la Cuadrilla Norte: 5 habilidad, 7 asistencia, 8 valor. */
    private static String registro(String persona, int columna) {
        // The row is found by task, the NUMBER currently saved in preferences, person id and team
        // 201, so it depends on the number set when the task was opened.
        Cursor c = new DataBaseManager(RuntimeEnvironment.getApplication()).existePTASK("501",
                Setting.sharedPref.getString(Setting.NUMBER, null), persona, "201");
        // Null when the person has no row.
        String valor = c.moveToFirst() ? c.getString(columna) : null;
        c.close();
        return valor;
    }

    @Test
    public void asistenciaPorPersona() {
        abrir("Cuadrilla Norte", Entorno.tareaDesdeLaLista("Minera Norte").get());
        View jorge = persona("Jorge Díaz");
        assertEquals("RUT 22.222.222-2", ((TextView) jorge.findViewById(R.id.rut)).getText().toString());
        CheckBox asistio = jorge.findViewById(R.id.asistio);
        // The member starts as present, matching the attendance default set when the task started.
        assertTrue(asistio.isChecked());

        asistio.performClick();
        // The value is read back with no wait, so the click writes attendance before it returns.
        assertEquals("false", registro("602", 7));
    }

    @Test
    public void agregarYQuitarIntegrantes() {
        abrir("Cuadrilla Norte", Entorno.tareaDesdeLaLista("Minera Norte").get());
        equipo.findViewById(R.id.fab).performClick();
        // The picker lists each person as name and ID card, and a newly added member starts with
        // attendance "false".
        Entorno.elegirEnLista("Marta Pérez - 33.333.333-3");
        assertTrue(Entorno.esperar(() -> persona("Marta Pérez") != null));
        assertEquals("false", registro("603", 7));

        persona("Marta Pérez").findViewById(R.id.lquitar).performClick();
        // The confirmation message is formatted with the member's name.
        assertEquals(equipo.getString(R.string.quitar_persona, "Marta Pérez"), Entorno.textoDelDialogo());
        // Null as the previous dialog lets the wait accept any dialog now shown.
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();
        assertTrue(Entorno.esperar(() -> persona("Marta Pérez") == null));
        Cursor integrantes = new DataBaseManager(equipo).buscarPeople("201", null);
        // Two members remain, the team's size before the addition.
        assertEquals(2, integrantes.getCount());
        integrantes.close();
    }

    @Test
    public void asistenciaPorCarnetEscaneado() {
        TaskDetailActivity tarea = Entorno.tareaDesdeLaLista("Minera Norte").get();
        // QR_ASSIST is set before abrir so the screen reads it when built, and the add button then
        // opens a choice list.
        Setting.editor.putString(Setting.QR_ASSIST, "1").commit();
        abrir("Cuadrilla Norte", tarea);

        // Sin lector instalado se abre su página en la tienda
        equipo.findViewById(R.id.fab).performClick();
        // Without a scanner installed, the scan choice opens the scanner's store page instead of
        // scanning.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("market://details?id=com.google.zxing.client.android",
                shadowOf(equipo).getNextStartedActivity().getDataString());

        // Con el lector: se agrega a Marta (sin asistencia) y se escanea su carnet
        PackageInfo lector = new PackageInfo();
        lector.packageName = "com.google.zxing.client.android";
        lector.applicationInfo = new ApplicationInfo();
        lector.applicationInfo.packageName = lector.packageName;
        // Registering the package lets the app find the scanner as installed.
        shadowOf(equipo.getPackageManager()).installPackage(lector);
        equipo.findViewById(R.id.fab).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Entorno.elegirEnLista("Marta");
        assertTrue(Entorno.esperar(() -> persona("Marta Pérez") != null));
        assertEquals("false", registro("603", 7));

        equipo.findViewById(R.id.fab).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The scan is started for a result so that its answer comes back to this screen.
        ShadowActivity.IntentForResult escaneo = shadowOf(equipo).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", escaneo.intent.getAction());
        // The scan result carries the ID card text, and the member with that card is marked
        // present.
        shadowOf(equipo).receiveResult(escaneo.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "33.333.333-3"));

        assertEquals("true", registro("603", 7));
        // The card is looked up again because the list can rebind after the result.
        Entorno.esperar(() -> persona("Marta Pérez") != null);
        ImageView marca = persona("Marta Pérez").findViewById(R.id.firma);
        // The signature icon switches to the scanned-QR drawable.
        assertEquals(R.drawable.qrcode_scanon, shadowOf(marca.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void valorHabilidadYFechaPorPersona() {
        abrir("Cuadrilla Norte", Entorno.tareaDesdeLaLista("Minera Norte").get());
        persona("Carla Muñoz").findViewById(R.id.layout_value).performClick();
        Dialog dialogo = Entorno.esperarDialogo(null);
        EditText valor = dialogo.findViewById(R.id.contenido);
        // The value dialog opens with the member's current value, "0" from the default.
        assertEquals("0", valor.getText().toString());
        valor.setText("75");
        dialogo.findViewById(R.id.aceptar).performClick();
        assertEquals("75", registro("601", 8));
        // Saving the value also stores the member's skill id, 301, in column 5.
        assertEquals("301", registro("601", 5));
        assertEquals("Avance (%) : 75", ((TextView) persona("Carla Muñoz").findViewById(R.id.avance)).getText().toString());
        assertEquals("Habilidad :Soldadura", ((TextView) persona("Carla Muñoz").findViewById(R.id.habilidad)).getText().toString());

        // Valor de tipo fecha y hora: se elige con los selectores
        Setting.editor.putString(Setting.TEAMS_VAL_TYPE, "9").commit();
        // The type is changed before the click, so the dialog opens in its date and time form.
        persona("Carla Muñoz").findViewById(R.id.layout_value).performClick();
        // The previous dialog is passed so that the wait returns the new one.
        dialogo = Entorno.esperarDialogo(dialogo);
        EditText fecha = dialogo.findViewById(R.id.contenido);
        fecha.performClick();
        DatePickerDialog dia = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month index 4 appears as "05" in the text.
        dia.updateDate(2024, 4, 7);
        dia.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time picker opens only after the date is confirmed, so the test waits for it.
        Entorno.esperar(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        hora.updateTime(9, 5);
        hora.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Date and time are joined as "yyyy-MM-dd HH:mm:ss" with seconds fixed at "00".
        assertTrue(Entorno.esperar(() -> fecha.getText().toString().equals("2024-05-07 09:05:00")));
        dialogo.findViewById(R.id.aceptar).performClick();
        // The value is stored exactly as the field shows it.
        assertEquals("2024-05-07 09:05:00", registro("601", 8));
    }
}
