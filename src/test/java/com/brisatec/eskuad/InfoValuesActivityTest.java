/*
 * Drives InfoValuesActivity under Robolectric against the server that Entorno starts once for the
 * class. It opens the form with the same intent extras its launchers set, then acts as a user
 * would on switches, fields, date and time pickers, selectors and menu items. Each test first
 * begins a task through Entorno and then builds a DataBaseManager over the application context, so
 * the manager reads the local data the activity writes. Results are checked by reading back stored
 * report values, chosen options, cycle rows and activity assignments, or by the next activity the
 * form starts. Recursive helpers walk view trees to find fields, buttons and the lists inside
 * selector dialogs.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.brisatec.eskuad.spinnermulti.MultiSpinnerSearch;
import com.brisatec.eskuad.spinnermulti.SingleSpinnerSearch;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.textfield.TextInputLayout;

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
import java.io.FileOutputStream;

/**
 * El formulario de informes: actividad 101 (título, sí/no, número, texto, selectores simple, múltiple y dependiente,
 * botón a subreportes) y 102 (cíclica: texto, fecha, hora, fecha y hora, foto, QR, ubicación, NFC) en la tarea 501;
 * actividad 103 (validaciones, asignación automática) en la tarea 502.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InfoValuesActivityTest {

    /**
     * Assigned by each test once its task is begun. The read-back helpers valor, opcion, visible
     * and guardar all query through it, so they can only be called after a test has set it.
     */
    private DataBaseManager manager;

    /**
     * Runs once for the whole class, so every test talks to the same server.
     */
    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    /**
     * Runs before each test, so each form is built on freshly prepared screen state.
     */
    @Before
    public void pantalla() {
        Entorno.prepararPantalla();
    }

    /** Lo que pone la tarjeta de una actividad de un solo informe (cardviewAdapterTaskDetail). */
    private InfoValuesActivity informe(String tarea, String cliente, String actividad, String nombre) {
        // Begins the task for the given client before the manager and the activity are built, so
        // both work on that task's data from the start.
        Entorno.tareaComenzada(tarea, cliente);
        manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        return abrirInforme(tarea, actividad, nombre);
    }

    private InfoValuesActivity abrirInforme(String tarea, String actividad, String nombre) {
        // Committed rather than applied, so the name is already in the settings when the activity
        // is built on the next line.
        Setting.editor.putString(Setting.ACTIVITY_NAME, nombre).commit();
        // Extras for a single-report activity: cycle "1", empty cycle names, view "detail", and
        // report and counter ids of "0". Every number is passed as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoValuesActivity.class)
                .putExtra("linefour", nombre).putExtra("report_name", nombre).putExtra("cicle_name", "")
                .putExtra("activity_id", actividad).putExtra("task_id", tarea).putExtra("number", "0")
                .putExtra("cicle", "1").putExtra("vista", "detail").putExtra("report_cicle_name", "")
                .putExtra("report_id_value", "0").putExtra("counter_report_id", "0").putExtra("counter_text", "");
        // setup() carries the activity through create, start and resume, so the form is built and
        // laid out when it is returned.
        return Robolectric.buildActivity(InfoValuesActivity.class, intent).setup().get();
    }

    /** Lo que pone CiclesActivity al agregar un ciclo (cicle "new") o la tarjeta de un ciclo. */
    static Intent ciclo(String cicle) {
        // For cicle "new" the cycle name is empty; any other value, for example "2", gives " /
        // Punto 2". Activity 102, task 501, report 2001 and view "ciclos" are fixed.
        return new Intent(RuntimeEnvironment.getApplication(), InfoValuesActivity.class)
                .putExtra("linefour", "Mantención preventiva").putExtra("activity_id", "102").putExtra("task_id", "501")
                .putExtra("number", "0").putExtra("cicle", cicle).putExtra("vista", "ciclos")
                .putExtra("cicle_name", cicle.equals("new") ? "" : " / Punto " + cicle)
                .putExtra("report_name", "Mantención preventiva").putExtra("report_id_value", "2001")
                .putExtra("report_cicle_name", "Punto").putExtra("report_validator", "0")
                .putExtra("counter_report_id", "0").putExtra("counter_text", "");
    }

    private InfoValuesActivity mantencion(String cicle) {
        // Always task 501 for client 11, the task that holds the cyclic activity 102.
        Entorno.tareaComenzada("501", "11");
        manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        return abrirMantencion(cicle);
    }

    private InfoValuesActivity abrirMantencion(String cicle) {
        // Same commit-before-build order as in abrirInforme.
        Setting.editor.putString(Setting.ACTIVITY_NAME, "Mantención preventiva").commit();
        return Robolectric.buildActivity(InfoValuesActivity.class, ciclo(cicle)).setup().get();
    }

    /** Guardar de la barra (menú con guardar: SAVE_WHEN_BACK distinto de "1"); espera el fin del guardado. */
    private void guardar(InfoValuesActivity activity, String actividad, String tarea) {
        // The latest dialog is captured right after the click, so the wait polls the progress
        // dialog of this save and not an older one.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        Dialog guardando = ShadowDialog.getLatestDialog();
        Entorno.esperar(() -> !guardando.isShowing());
        // A save counts as finished only when a cycle row exists for this activity, task and the
        // activity's current cycle field.
        assertTrue("no se guardó la fila del ciclo", existe(manager.buscarCicle("3", actividad, tarea, "0", activity.cicle)));
    }

    /** Acepta un diálogo de fecha u hora; el botón actúa a través del hilo principal. */
    private static void aceptar(android.app.AlertDialog dialogo) {
        // After the click the wait holds until the dialog is gone, so the date or time listener
        // has run before the next step opens another field.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> !dialogo.isShowing());
    }

    /**
     * Moves to the first row and closes the cursor before returning, so each call needs a fresh
     * query. It returns true when at least one row matched.
     */
    private static boolean existe(Cursor cursor) {
        boolean hay = cursor.moveToFirst();
        cursor.close();
        return hay;
    }

    private String valor(String actividad, String tarea, String reporte, String cicle) {
        Cursor cursor = manager.buscarReportTask("3", actividad, tarea, "0", reporte, cicle);
        // Column 1 holds the stored value. Null when no row matches, which tells an unsaved field
        // apart from an empty one.
        String valor = cursor.moveToFirst() ? cursor.getString(1) : null;
        cursor.close();
        return valor;
    }

    private boolean opcion(String reporte, String opcion) {
        // Fixed to activity 101, task 501 and the trailing "1", so it only checks options chosen
        // in the inspection form.
        return existe(manager.buscarOptionsValues("3", "101", "501", "0", reporte, opcion, "1"));
    }

    private static EditText campo(InfoValuesActivity activity, String reporte) {
        // ListEdit holds the form's text fields, each tagged with its report id, for example
        // "1003" for the usage-hours field.
        for (EditText campo : activity.ListEdit) {
            if (reporte.equals(campo.getTag())) {
                return campo;
            }
        }
        // An unknown report id fails the test here and names the id, instead of causing a null
        // error later.
        throw new AssertionError("sin campo " + reporte);
    }

    /**
     * Depth-first search in child order, starting with the view itself. It returns the first match
     * of the class, or null when the tree has none.
     */
    private static <T extends View> T buscar(View vista, Class<T> clase) {
        if (clase.isInstance(vista)) {
            return clase.cast(vista);
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                T encontrada = buscar(((ViewGroup) vista).getChildAt(i), clase);
                if (encontrada != null) {
                    return encontrada;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first walk, but it matches buttons by their exact text. It returns null when no
     * button has that text.
     */
    private static Button boton(View vista, String texto) {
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

    /** Abre el selector como el usuario y toca las opciones. */
    private static void elegir(SingleSpinnerSearch spinner, String... opciones) {
        // performClick opens the selector's dialog, which becomes the latest dialog that
        // tocarOpciones reads.
        spinner.performClick();
        tocarOpciones(spinner instanceof MultiSpinnerSearch, opciones);
    }

    /** Toca las opciones en la lista del selector abierto; la de varias opciones se confirma con aceptar. */
    private static void tocarOpciones(boolean varias, String... opciones) {
        // Assumes the latest dialog is the open selector's AlertDialog. The first ListView in its
        // decor view is taken as the option list.
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lista = buscar(dialogo.getWindow().getDecorView(), ListView.class);
        for (String opcion : opciones) {
            int fila = 0;
            // There is no bound on the scan, so each option passed in must be present in the
            // adapter's items.
            while (!opcion.equals(lista.getAdapter().getItem(fila))) {
                fila++;
            }
            // Builds a row view for the position and passes the row index as both position and id,
            // as a tap on that row would.
            lista.performItemClick(lista.getAdapter().getView(fila, null, lista), fila, fila);
        }
        // A single selector needs no confirmation: the item click alone records the choice, which
        // is why the selector test can read the value right after it.
        if (varias) {
            dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Entorno.esperar(() -> !dialogo.isShowing());
        }
    }

    private static void tocar(View vista) {
        // A down event at time 0 and an up event at time 10, both at point (0,0), make a tap for
        // views that react to touch events and not to performClick, as the dependent selectors do.
        vista.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        vista.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void tituloSiNoNumeroYTextoSeGuardanConGuardar() {
        InfoValuesActivity activity = informe("501", "11", "101", "Inspección de equipo");
        // "0" keeps the save item in the menu for guardar.
        Setting.editor.putString(Setting.SAVE_WHEN_BACK, "0").commit();
        // The first child of the form layout carries the section title of activity 101.
        assertEquals("Datos generales", ((TextView) buscar(activity.layout.getChildAt(0), TextView.class)).getText().toString());

        // sin la tarea comenzada no se guarda: se pide comenzarla
        Setting.editor.putString(Setting.ACTIVE, null).commit();
        // With ACTIVE cleared, the save item only shows the prompt to start the task, and nothing
        // is stored.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.iniciarparaguardar), Entorno.textoDelDialogo());
        // Restored so that the save further down goes through.
        Setting.editor.putString(Setting.ACTIVE, "si").commit();

        // Clicking the first switch once is stored as "switch_true" for report 1002.
        activity.ListSwitch.get(0).performClick();
        campo(activity, "1003").setText("12");
        campo(activity, "1004").setText("Sin novedades");
        guardar(activity, "101", "501");

        // Values are read for cycle "1", the cycle that the single-report intent opens.
        assertEquals("switch_true", valor("101", "501", "1002", "1"));
        assertEquals("12", valor("101", "501", "1003", "1"));
        assertEquals("Sin novedades", valor("101", "501", "1004", "1"));
    }

    @Test
    public void fechaHoraYFechaConHoraSeEligenYSeGuardan() {
        InfoValuesActivity activity = mantencion("1");
        // Keeps the save item in the menu, as in the first test.
        Setting.editor.putString(Setting.SAVE_WHEN_BACK, "0").commit();

        campo(activity, "2002").performClick();
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is stored as "05" and month 11 as "12" below.
        fecha.updateDate(2024, 4, 7);
        aceptar(fecha);

        campo(activity, "2003").performClick();
        TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Times are stored with seconds added: 9 and 5 become "09:05:00".
        hora.updateTime(9, 5);
        aceptar(hora);

        // The date-and-time field opens a date dialog and, once that is accepted, a time dialog.
        // Both parts are joined into one value, "2024-12-24 18:30:00".
        campo(activity, "2004").performClick();
        fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        fecha.updateDate(2024, 11, 24);
        aceptar(fecha);
        hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        hora.updateTime(18, 30);
        aceptar(hora);

        guardar(activity, "102", "501");
        assertEquals("2024-05-07", valor("102", "501", "2002", "1"));
        assertEquals("09:05:00", valor("102", "501", "2003", "1"));
        assertEquals("2024-12-24 18:30:00", valor("102", "501", "2004", "1"));
    }

    @Test
    public void selectoresSimpleMultipleYDependienteGuardanLaEleccion() {
        InfoValuesActivity activity = informe("501", "11", "101", "Inspección de equipo");
        // No save is needed here: picking "Regular" stores option 5002 at once, both as the value
        // of report 1005 and as a chosen-option row.
        elegir(activity.layout.findViewWithTag("1005"), "Regular");
        assertEquals("5002", valor("101", "501", "1005", "1"));
        assertTrue(opcion("1005", "5002"));

        // Both options are picked and then confirmed together. Options 5004 and 5006 are marked,
        // and 5005, which was not picked, is not.
        elegir(activity.layout.findViewWithTag("1006"), "Fuga", "Vibración");
        assertTrue(opcion("1006", "5004"));
        assertFalse(opcion("1006", "5005"));
        assertTrue(opcion("1006", "5006"));

        // el modelo ofrece sólo los de la marca elegida
        elegir(activity.layout.findViewWithTag("1007"), "Marca B");
        SingleSpinnerSearch modelo = activity.layout.findViewWithTag("1008");
        // The model selector is opened by touch. After "Marca B", its list holds only "Modelo B1",
        // whose id 5010 is stored once it is tapped.
        tocar(modelo);
        ListView lista = buscar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Modelo B1", lista.getAdapter().getItem(0));
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        assertEquals("5010", valor("101", "501", "1008", "1"));

        // otra marca deja el modelo sin elegir
        elegir(activity.layout.findViewWithTag("1007"), "Marca A");
        // Choosing another brand puts the model back on its placeholder text.
        assertEquals("Seleccione Modelo", modelo.getSelectedItem());
    }

    @Test
    public void selectorDependienteQueEsPadreOfreceAlSiguienteLasOpcionesDeSuEleccion() {
        Entorno.tareaComenzada("501", "11");
        manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        // una versión que depende del modelo (que depende de la marca), como la guarda la descarga del catálogo
        String empresa = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);
        // Report 1011 names 1008 and 1007 in its dependency positions. Options 5015 and 5016 point
        // to models 5009 and 5010, so only one of them matches the chosen model.
        manager.insertarReport("1011", "Versión", "10", "101", empresa, "0", "0", "0", "0", "", "1008", "1007", "0", "0", "0");
        manager.insertarOptions("5015", "1011", "Versión A1-S", empresa, "0", "0", "5009");
        manager.insertarOptions("5016", "1011", "Versión B1-S", empresa, "0", "0", "5010");
        // The form is opened only after the inserts, so report 1011 is part of its layout.
        InfoValuesActivity activity = abrirInforme("501", "101", "Inspección de equipo");

        elegir(activity.layout.findViewWithTag("1007"), "Marca B");
        tocar(activity.layout.findViewWithTag("1008"));
        tocarOpciones(false, "Modelo B1");
        // la versión ofrece sólo las del modelo elegido
        tocar(activity.layout.findViewWithTag("1011"));
        ListView lista = buscar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Versión B1-S", lista.getAdapter().getItem(0));
    }

    @Test
    public void fotoUbicacionQrYNfcComoLosTieneElFormulario() throws Exception {
        // A cycle of activity 102 that already exists, number "1".
        InfoValuesActivity activity = mantencion("1");
        Setting.editor.putString(Setting.SAVE_WHEN_BACK, "0").commit();

        // foto: origen cámara, la cámara escribe el archivo pedido
        ((View) activity.ListImage.get(0).getParent()).performClick();
        tocarOpciones(false, activity.getString(R.string.camara));
        // The started intent must be an image capture. The test then writes a 40x30 JPEG to the
        // file under servicios/501 named by nombrerandom before it delivers the result.
        Intent camara = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        File foto = new File(activity.getFilesDir(), "servicios/501/" + activity.nombrerandom);
        try (FileOutputStream salida = new FileOutputStream(foto)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, salida);
        }
        // With RESULT_OK and no data, the file name is stored as the value of report 2005.
        shadowOf(activity).receiveResult(camara, Activity.RESULT_OK, null);
        assertEquals(activity.nombrerandom, valor("102", "501", "2005", "1"));
        JobScheduler trabajos = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The same file name is handed to a pending job in its extras under "url".
        assertEquals(activity.nombrerandom, trabajos.getPendingJob(12345).getExtras().getString("url"));

        // ubicación: con el GPS encendido toma la posición
        LocationManager ubicaciones = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and a fix is simulated before the row is clicked, so the
        // click finds a position.
        shadowOf(ubicaciones).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-23.5);
        aqui.setLongitude(-70.25);
        aqui.setTime(System.currentTimeMillis());
        shadowOf(ubicaciones).simulateLocation(aqui);
        TextView coordenadas = activity.ListGps.get(0);
        ((View) coordenadas.getParent().getParent()).performClick();
        assertEquals("-23.5,-70.25", coordenadas.getText().toString());

        // QR: el campo está, tocarlo no hace nada
        shadowOf(activity).clearNextStartedActivities();
        ((View) activity.ListQR.get(0).getParent()).performClick();
        // Started activities were cleared just before, so this null check only sees what the QR
        // click itself starts.
        assertNull(shadowOf(activity).getNextStartedActivity());

        guardar(activity, "102", "501");
        // The location is saved under report 2007 in the same "lat,long" form that the row shows.
        assertEquals("-23.5,-70.25", valor("102", "501", "2007", "1"));

        // NFC: sólo su fila; tocarla abre una búsqueda simulada de 22 s que ocupa la cola de AsyncTask
        assertEquals("Tarjeta NFC", ((TextView) buscar(activity.layout.getChildAt(7), TextView.class)).getText().toString());
    }

    @Test
    public void validacionesRechazanElValorConSuMensaje() {
        InfoValuesActivity activity = informe("502", "21", "103", "Cierre de servicio");
        // One value for each rule: a mail address, a nine-digit number and a phone number that
        // contains letters.
        campo(activity, "3002").setText("ana@Demo");
        campo(activity, "3003").setText("123456785");
        campo(activity, "3004").setText("56 9 abc");
        // Going back runs the validation, and each failure is set as the error of the
        // TextInputLayout around its field.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.formularioerror), Entorno.textoDelDialogo());
        assertEquals("- Correo no válido", String.valueOf(error(campo(activity, "3002"))));
        assertNull(error(campo(activity, "3003")));
        // The nine-digit value passes and is rewritten with dots and a dash: 123456785 becomes
        // 12.345.678-5.
        assertEquals("12.345.678-5", campo(activity, "3003").getText().toString());
        assertEquals("- Solo números", String.valueOf(error(campo(activity, "3004"))));

        // revisar: se corrige y se sale guardando
        Dialog dialogo = Entorno.esperarDialogo(null);
        // The accept button of the error notice closes it, so the fields can be edited again.
        dialogo.findViewById(R.id.aceptar).performClick();
        campo(activity, "3002").setText("ana@demo.test");
        campo(activity, "3004").setText("+56912345678");
        activity.onBackPressed();
        // Once every rule holds, going back saves the form and moves on to TaskDetailActivity with
        // the corrected values stored.
        Intent siguiente = Entorno.esperarSiguiente(activity);
        assertEquals(TaskDetailActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("12.345.678-5", valor("103", "502", "3003", "1"));
        assertEquals("+56912345678", valor("103", "502", "3004", "1"));
    }

    @Test
    public void numeroConSoloUnPuntoDejaElFormularioInvalidoSinCerrarLaApp() {
        InfoValuesActivity activity = informe("501", "11", "101", "Inspección de equipo");
        // horas de uso: numérico obligatorio, sin regla de decimales ni de enteros; su teclado admite el punto
        campo(activity, "1003").setText(".");
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.formularioerror), Entorno.textoDelDialogo());
        assertEquals("- Ingrese las horas de uso", String.valueOf(error(campo(activity, "1003"))));
    }

    /**
     * Climbs parent by parent until it reaches a TextInputLayout, so it only works for fields that
     * are wrapped in one.
     */
    private static CharSequence error(EditText campo) {
        View padre = (View) campo.getParent();
        while (!(padre instanceof TextInputLayout)) {
            padre = (View) padre.getParent();
        }
        return ((TextInputLayout) padre).getError();
    }

    @Test
    public void respuestaAsignaLaActividadALaTarea() {
        InfoValuesActivity activity = informe("502", "21", "103", "Cierre de servicio");
        Setting.editor.putString(Setting.SAVE_WHEN_BACK, "0").commit();
        // Turning on the switch of activity 103 and saving assigns activity 102 to task 502.
        activity.ListSwitch.get(0).performClick();
        guardar(activity, "103", "502");
        Cursor asignada = manager.existeat("3", "502", "102");
        assertTrue("la respuesta no asignó la actividad 102", asignada.moveToFirst());
        // Column 3 of the assignment row holds "1" after the first answer.
        assertEquals("1", asignada.getString(3));
        asignada.close();

        // la otra respuesta la oculta
        activity.ListSwitch.get(0).performClick();
        guardar(activity, "103", "502");
        assertEquals("0", visible("502", "102"));
    }

    /**
     * Reads column 3 of the first assignment row, or null when the activity is not assigned to the
     * task.
     */
    private String visible(String tarea, String actividad) {
        Cursor cursor = manager.existeat("3", tarea, actividad);
        String visible = cursor.moveToFirst() ? cursor.getString(3) : null;
        cursor.close();
        return visible;
    }

    @Test
    public void volverConCicloNuevoPreguntaYGuardaElCiclo() {
        InfoValuesActivity activity = mantencion("new");
        // Cycle "new" starts with an empty field 2001, so this value is the only one the new cycle
        // will hold.
        campo(activity, "2001").setText("P-09");
        // For a new cycle, going back asks whether to save. Accepting stores cycle 1 with "P-01"'s
        // sibling value "P-09" and returns to CiclesActivity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.seguroguardar), Entorno.textoDelDialogo());
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();

        Intent siguiente = Entorno.esperarSiguiente(activity);
        assertEquals(CiclesActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(existe(manager.buscarCicle("3", "102", "501", "0", "1")));
        assertEquals("P-09", valor("102", "501", "2001", "1"));
    }

    @Test
    public void masTardeConElFormularioInvalidoDejaLaConfirmacionDeGuardarElCiclo() {
        Entorno.tareaComenzada("501", "11");
        manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        // el punto de control obligatorio, como guarda la descarga del catálogo una validación de informe; la
        // configuración del servidor vuelve guardando, confirma el ciclo nuevo y deja salir con el formulario inválido
        manager.insertaValidation("0", "2001", "0", "0", "0", "", "Ingrese el punto");
        InfoValuesActivity activity = abrirMantencion("new");
        // Going back with field 2001 empty shows the invalid-form notice before anything else.
        activity.onBackPressed();
        Dialog invalido = Entorno.esperarDialogo(null);
        assertEquals(activity.getString(R.string.formularioerror), Entorno.textoDelDialogo());

        // «Más tarde»: se cierra el aviso y queda la pregunta de guardar el ciclo
        invalido.findViewById(R.id.cancelar).performClick();
        // The dialog handled just before is passed in, so the wait looks for a newer one: the save
        // question must be there and stay open after the notice is closed.
        Dialog confirmacion = Entorno.esperarDialogo(invalido);
        assertEquals(activity.getString(R.string.seguroguardar),
                ((TextView) confirmacion.findViewById(R.id.contenido)).getText().toString());
        assertTrue("la pregunta de guardar se cerró sola", confirmacion.isShowing());
        assertFalse("el aviso del formulario inválido sigue abierto", invalido.isShowing());
    }

    @Test
    public void cambiarDeCicloDesdeLaBarraGuardaYAbreElOtro() {
        Entorno.tareaComenzada("501", "11");
        manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        // Two cycles already exist. Only cycle 2 gets a value for report 2001, "P-02", which names
        // it "Punto P-02" at position 2 of the toolbar list.
        manager.insertarCicle("102", "501", "0", "1", "3", "false", "false", "2024-05-20", "09:00:00", "false", "0");
        manager.insertarCicle("102", "501", "0", "2", "3", "false", "false", "2024-05-20", "10:00:00", "false", "0");
        manager.insertarReportTask("P-02", "2024-05-20 10:00:00", "11", "2001", "0", "501", "3", "102", "2", "", "false", "false", "");
        InfoValuesActivity activity = abrirMantencion("1");
        campo(activity, "2001").setText("P-01");
        Toolbar barra = activity.findViewById(R.id.toolbar);
        // The cycle list joins the toolbar menu later, so the test waits until the item is there.
        Entorno.esperar(() -> barra.getMenu().findItem(R.id.spinner) != null);
        Spinner ciclos = (Spinner) barra.getMenu().findItem(R.id.spinner).getActionView();
        assertEquals("Punto P-02", ciclos.getAdapter().getItem(2));
        // armada en la barra, la lista avisa primero su fila inicial, como antes de que el usuario elija
        Entorno.esperar(ciclos::isLaidOut);
        Entorno.esperar(() -> true);
        // el aviso de la lista al elegir el ciclo 2 (setSelection de Robolectric avisa dos veces)
        ciclos.getOnItemSelectedListener().onItemSelected(ciclos, null, 2, 2);

        // Picking cycle 2 first saves the open cycle, so "P-01" is stored for cycle 1, and then
        // starts InfoValuesActivity again with cicle "2".
        Intent otro = Entorno.esperarSiguiente(activity);
        assertEquals(InfoValuesActivity.class.getName(), otro.getComponent().getClassName());
        assertEquals("2", otro.getStringExtra("cicle"));
        assertEquals("P-01", valor("102", "501", "2001", "1"));
    }

    @Test
    public void botonSiguienteLlevaALaActividadSiguienteYTerminadoVuelve() {
        InfoValuesActivity activity = informe("501", "11", "101", "Inspección de equipo");
        // The button text names the next activity. Clicking it opens CiclesActivity for activity
        // 102 with report 2001 and writes the next activity's name into the settings.
        boton(activity.layout, "Ir a Mantención preventiva").performClick();
        Intent siguiente = Entorno.esperarSiguiente(activity);
        assertEquals(CiclesActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("102", siguiente.getStringExtra("activity_id"));
        assertEquals("2001", siguiente.getStringExtra("report_id_value"));
        assertEquals("Mantención preventiva", Setting.sharedPref.getString(Setting.ACTIVITY_NAME, null));

        // la última actividad termina con "Terminado", que vuelve a los ciclos
        InfoValuesActivity ultima = Robolectric.buildActivity(InfoValuesActivity.class, ciclo("1")).setup().get();
        // On the last activity the button shows the terminado string instead, and it returns to
        // the cycles list.
        boton(ultima.layout, ultima.getString(R.string.terminado)).performClick();
        Intent vuelta = Entorno.esperarSiguiente(ultima);
        assertEquals(CiclesActivity.class.getName(), vuelta.getComponent().getClassName());
    }
}
