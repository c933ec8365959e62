/*
 * Drives MainCardviewActivity under Robolectric against a stub server that is started once for the
 * class, covering session validation, option and task download into the local database, the two
 * tabs, search, card actions, the drawer menu and push registration. Each test logs in through
 * Entorno to get the list Intent and opens the activity with abrir, which waits until both tab
 * titles show a count. It then checks views, shared preferences, the database through
 * DataBaseManager, and the requests the server recorded. Tests that stop the server restart it on
 * the same port in a finally block, so later tests can still reach it.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.DbHelper;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import server.ServidorEskuad;

@RunWith(RobolectricTestRunner.class)
public class MainCardviewActivityTest {

    /**
     * The application context and a DataBaseManager, both rebuilt in preparar, so each test
     * queries the app's local database directly.
     */
    private Context app;
    private DataBaseManager manager;

    /**
     * The stub server sits in a static field shared by every test of the class, so a test that
     * stops it must put a new one back in Entorno.servidor.
     */
    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    @Before
    public void preparar() {
        Entorno.prepararPantalla();
        // Setting.sharedPref sigue vivo entre pruebas de la clase: cada una parte sin sesión
        Setting.editor.clear().commit();
        app = RuntimeEnvironment.getApplication();
        manager = new DataBaseManager(app);
    }

    // ---- ayudas ----

    /** Ingresa y abre la lista principal hasta que sus dos pestañas muestren la cantidad de tareas. */
    private MainCardviewActivity abrirLista(String email, String clave) {
        return abrir(Entorno.iniciarSesion(email, clave));
    }

    private MainCardviewActivity abrir(Intent intent) {
        // setup() takes the activity through create, start and resume, but the list loads
        // asynchronously. The helper therefore waits until both tab titles contain "(", which they
        // show once a count such as "Todas (2)" is filled in.
        MainCardviewActivity a = Robolectric.buildActivity(MainCardviewActivity.class, intent).setup().get();
        assertTrue("la lista no terminó de cargar", Entorno.esperar(() -> pestana(a, 0).contains("(")
                && pestana(a, 1).contains("(")));
        return a;
    }

    private static String pestana(MainCardviewActivity a, int i) {
        // String.valueOf turns a null tab title into "null" instead of throwing, so the wait in
        // abrir simply keeps retrying until the text arrives.
        return String.valueOf(((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(i).getText());
    }

    /** El menú del cajón (MenuListFragment en el FlowingDrawer). */
    private static Menu cajon(MainCardviewActivity a) {
        // The drawer menu lives in the fragment hosted in id_container_menu, so the lookup goes
        // through the fragment manager and that fragment's view.
        View menu = a.getSupportFragmentManager().findFragmentById(R.id.id_container_menu).getView();
        return ((NavigationView) menu.findViewById(R.id.vNavigation)).getMenu();
    }

    /** La tarjeta en la posición dada de la pestaña (TabOne o TabTwo), ya dibujada. */
    private static View tarjeta(MainCardviewActivity a, Class<? extends Fragment> pestana, int posicion) {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the found RecyclerView back to this method.
        RecyclerView[] lista = new RecyclerView[1];
        Entorno.esperar(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // This matches the exact fragment class, not subclasses, and skips fragments whose
                // view has not been created yet.
                if (f.getClass() == pestana && f.getView() != null) {
                    lista[0] = f.getView().findViewById(R.id.recyclerview);
                }
            }
            // A view holder exists only after the RecyclerView has laid out that position, so the
            // wait covers both finding the list and having the card drawn.
            return lista[0] != null && lista[0].findViewHolderForAdapterPosition(posicion) != null;
        });
        return lista[0].findViewHolderForAdapterPosition(posicion).itemView;
    }

    private static String titulo(View tarjeta) {
        return ((TextView) tarjeta.findViewById(R.id.titulo)).getText().toString();
    }

    /**
     * Counts the rows and closes the cursor, so assertions can run a query inline without leaving
     * it open.
     */
    private static int filas(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    private static JobInfo trabajoPendiente() {
        // Looks up the job by its fixed id. A null result means nothing is pending, which is how
        // tests tell, after cancelAll, whether a sync was scheduled.
        JobScheduler js = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        return js.getPendingJob(35784);
    }

    /** La sincronización manual termina al recargar la lista (ListAsyncTaskFin) y con afterTask. */
    private static void esperarRecarga(MainCardviewActivity a, Object adaptadorAnterior) {
        // Comparing by identity with the adapter captured before the action detects the reload,
        // since a finished sync installs a new adapter object.
        assertTrue("la sincronización no terminó", Entorno.esperar(() -> a.adapter != adaptadorAnterior && !a.task1Finished));
    }

    private static String ultimoTipoDeValidacion() {
        // Reads validate_type from the most recent validateUser request the server recorded; get
        // throws if none was recorded.
        List<Map<String, String>> v = Entorno.servidor.recibidos("validateUser");
        return v.get(v.size() - 1).get("validate_type");
    }

    // ---- validación de la sesión (validateUser) ----

    @Test
    public void sesionAceptadaAplicaLasPreferenciasDelServidorYRehaceElCajon() {
        Intent lista = Entorno.iniciarSesion("ana@demo.test", "clave123");
        // These values are stored after login but before the list opens. The assertions below
        // therefore show the server's values replacing them: GMAPS goes from 1 to 0, and ADD_TEAMS
        // and ADD_NEW go from 0 to 1.
        Setting.editor.putString(Setting.GMAPS, "1").putString(Setting.ADD_TEAMS, "0").putString(Setting.ADD_NEW, "0").commit();

        MainCardviewActivity a = abrir(lista);

        assertEquals("LoadActivity", ultimoTipoDeValidacion());
        assertEquals("no", Setting.sharedPref.getString(Setting.UNLOGIN, null));
        assertEquals("0", Setting.sharedPref.getString(Setting.GMAPS, null));
        assertEquals("1", Setting.sharedPref.getString(Setting.ADD_TEAMS, null));
        assertEquals("1", Setting.sharedPref.getString(Setting.ADD_NEW, null));
        // With ADD_NEW now on, the rebuilt drawer shows the new-task entry.
        assertTrue(cajon(a).findItem(R.id.nav_newtask).isVisible());
    }

    @Test
    public void sesionRechazadaVuelveAlIngreso() {
        Intent lista = Entorno.iniciarSesion("ana@demo.test", "clave123");
        // A token the server does not accept makes validateUser fail, which ends the session and
        // leaves UNLOGIN set to "si".
        Setting.editor.putString(Setting.AUTH_TOKEN, "vencido").commit();

        // The activity is built directly instead of through abrir, because the list never finishes
        // loading once the session is refused.
        MainCardviewActivity a = Robolectric.buildActivity(MainCardviewActivity.class, lista).setup().get();
        Intent siguiente = Entorno.esperarSiguiente(a);

        assertEquals(LoginActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("si", Setting.sharedPref.getString(Setting.UNLOGIN, null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void sinRespuestaDeValidacionLaListaSaleDeLoGuardado() {
        Intent lista = Entorno.iniciarSesion("ana@demo.test", "clave123");
        // A first successful open fills the local database. That instance is finished, so only the
        // second one is checked.
        abrir(lista).finish();
        // The port is kept so the server can be restarted at the same address afterwards.
        int puerto = Entorno.servidor.puerto();
        Entorno.servidor.detener();
        try {
            // validateUser no responde: la lista sale de la base y se cierra el aviso de carga
            MainCardviewActivity a = abrir(lista);
            assertFalse(titulo(tarjeta(a, TabOne.class, 0)).isEmpty());
        } finally {
            // The server is restarted from the same stub data because every later test in the
            // class uses it.
            Entorno.servidor = ServidorEskuad.iniciar(puerto, "stubs/server/datos.json");
        }
    }

    @Test
    public void sinRespuestaDeVersionLaListaConActividadesAsignablesSaleDeLoGuardado() throws Exception {
        // Sofía (task_activity 0): la lista pide la versión de las actividades asignables después de validar la sesión
        Intent lista = Entorno.iniciarSesion("sofia@demo.test", "clave789");
        abrir(lista).finish();
        // una tarea que Sofía creó en el teléfono, guardada en su base
        manager.insertarInfo("TEMP900", "Cliente guardado", "", "", "", "", "", "", "", "", "", "3", "14", "0", "0",
                "false", "1", "0", "0", "", "", "0", "", "0", "0", "0", "1");
        int puerto = Entorno.servidor.puerto();
        // Counts the validateUser requests before opening, so the loop below can tell when the new
        // one arrives.
        int validaciones = Entorno.servidor.recibidos("validateUser").size();
        // la validación sale cuando la pantalla ya está abierta
        CountDownLatch abierta = new CountDownLatch(1);
        // Queues a task on AsyncTask's one-at-a-time serial executor that blocks on the latch.
        // AsyncTasks the activity starts during setup() then wait behind it until the screen is
        // built.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                abierta.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        MainCardviewActivity a = Robolectric.buildActivity(MainCardviewActivity.class, lista).setup().get();
        // Releasing the latch lets the queued AsyncTasks run now that setup() has returned.
        abierta.countDown();
        // validateUser contesta 202; el servidor se cae antes de que la pantalla lea esa respuesta y pida la versión
        for (int i = 0; i < 500 && (Entorno.servidor.recibidos("validateUser").size() == validaciones
                || Thread.getAllStackTraces().keySet().stream().anyMatch(
                        h -> h.getName().equals("volley") && h.getState() == Thread.State.RUNNABLE)); i++) {
            Thread.sleep(20);
        }
        Entorno.servidor.detener();
        try {
            // Only the first tab is awaited, because the card checked there comes from the locally
            // stored task.
            assertTrue("la lista no terminó de cargar", Entorno.esperar(() -> pestana(a, 0).contains("(")));
            assertEquals("Cliente guardado", titulo(tarjeta(a, TabOne.class, 0)));
        } finally {
            Entorno.servidor = ServidorEskuad.iniciar(puerto, "stubs/server/datos.json");
        }
    }

    // ---- configuración (checkVersion) ----

    @Test
    public void contadorMayorEnElServidorVuelveADescargarSoloEsaLista() {
        Intent lista = Entorno.iniciarSesion("ana@demo.test", "clave123");
        // el teléfono tiene opciones de una versión anterior a la del servidor (2)
        Setting.editor.putString(Setting.OPTION_VERSION, "1").commit();
        // These counts are taken before opening, so the assertions measure only this open: options
        // must grow by one while reports stays the same, since only the options version is older.
        int opciones = Entorno.servidor.recibidos("options").size();
        int informes = Entorno.servidor.recibidos("reports").size();

        abrir(lista);

        assertEquals(opciones + 1, Entorno.servidor.recibidos("options").size());
        assertEquals(informes, Entorno.servidor.recibidos("reports").size());
        // The stored options version follows the server's 2, and the options table is refilled
        // with 14 rows.
        assertEquals("2", Setting.sharedPref.getString(Setting.OPTION_VERSION, null));
        assertEquals(14, filas(new DbHelper(app).getReadableDatabase()
                .rawQuery("select _id from options", null)));
    }

    // ---- tareas (TasksAsyncTask, guardaActivity, guardaTeams, guardaDefaultValues, guardaWebReports) ----

    @Test
    public void descargaLasTareasConSusActividadesEquiposValoresYInformesWeb() {
        abrirLista("ana@demo.test", "clave123");

        assertEquals(1, filas(manager.buscarInfo("501")));
        assertEquals(1, filas(manager.buscarInfo("502")));
        assertEquals(0, filas(manager.buscarInfo("503")));
        assertEquals(2, filas(manager.listActivityTask("501")));
        assertEquals(1, filas(manager.listActivityTask("502")));
        Cursor equipos = manager.buscarTTeams("501", "3");
        assertTrue(equipos.moveToFirst());
        assertEquals("Cuadrilla Norte", equipos.getString(1));
        equipos.close();
        Cursor defecto = manager.buscaSubDefault("501", "4003");
        assertTrue(defecto.moveToFirst());
        assertEquals("1", defecto.getString(0));
        defecto.close();
        // Web reports are stored only for task 501; task 502 gets none.
        assertTrue(filas(manager.webreport("501")) > 0);
        assertEquals(0, filas(manager.webreport("502")));
    }

    @Test
    public void sinCatalogoDescargaLasActividadesAsignablesYGuardaSuVersionAparte() {
        // Sofía (task_activity 0) no recibe el catálogo al ingresar: la lista baja las actividades que la app asigna
        abrirLista("sofia@demo.test", "clave789");

        Cursor actividades = manager.buscaActividades();
        assertEquals(2, actividades.getCount());
        actividades.close();
        assertEquals(5, filas(manager.buscarReport("3", "103")));
        assertEquals("3", Setting.sharedPref.getString(Setting.AUTOASSIGN_VERSION, null));
        // la versión de informes no es la de actividades asignables
        assertNull(Setting.sharedPref.getString(Setting.REPORT_VERSION, null));
    }

    @Test
    public void tareaQuitadaPorElServidorSaleYLaTemporalTomaSuIdReal() throws Exception {
        Intent lista = Entorno.iniciarSesion("ana@demo.test", "clave123");
        // Task 599 exists only on the phone, and the sync is expected to delete it.
        manager.insertarInfo("599", "Cliente viejo", "", "", "", "", "", "", "", "", "", "3", "11", "1", "0", "false",
                "1", "0", "0", "", "", "0", "", "0", "0", "0", "0");
        // TEMP777 is an id made on the phone. The getNewTaskId call below gives it the real id
        // that the sync must switch the row to.
        manager.insertarInfo("TEMP777", "Cliente nuevo", "", "", "", "", "", "", "", "", "", "3", "11", "1", "0", "false",
                "1", "0", "0", "", "", "0", "", "0", "0", "0", "1");
        manager.insertarInfo("502", "Cliente terminado", "", "", "", "", "", "", "", "", "", "3", "11", "1", "0", "false",
                "1", "0", "0", "", "", "0", "", "0", "0", "0", "0");
        // Marking 502 as ended on the server makes the sync drop it from the phone. The flag is
        // reset right after opening because the server is shared.
        Entorno.servidor.cambiarTarea("502", "ended", "true");
        // el envío de la tarea creada en el teléfono ya le dio su id real en el servidor
        String id = enviar("getNewTaskId", "user_id=11&auth=tok-ana-11&database=eskuad_demo&task_id=TEMP777");

        abrir(lista);
        // el servidor sigue para las demás pruebas de la clase
        Entorno.servidor.cambiarTarea("502", "ended", "false");

        assertEquals(0, filas(manager.buscarInfo("599")));
        assertEquals(0, filas(manager.buscarInfo("502")));
        assertEquals(0, filas(manager.buscarInfo("TEMP777")));
        // The renamed task is found under the id the server returned, and 501, untouched on the
        // server, stays.
        assertEquals(1, filas(manager.buscarInfo(id)));
        assertEquals(1, filas(manager.buscarInfo("501")));

        // sin su informe de fin de tarea, la tarea nueva sigue en el teléfono en el próximo chequeo, una vez
        enviar("getNewTaskId", "user_id=11&auth=tok-ana-11&database=eskuad_demo&task_id=TEMP778");
        // A second open, after another temporary id has been requested, keeps the renamed task in
        // place.
        abrir(lista);
        assertEquals(1, filas(manager.buscarInfo(id)));
    }

    private static String enviar(String endpoint, String cuerpo) throws Exception {
        // Posts the form body straight to the stub server and returns the raw response. This lets
        // the tests change server state without going through the app.
        HttpURLConnection c = (HttpURLConnection) new URL(Entorno.servidor.base() + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(cuerpo.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    // ---- pestañas, búsqueda, tarjetas ----

    @Test
    public void lasPestanasSeparanLasTareasSinComenzarDeLasEnEjecucion() {
        MainCardviewActivity primera = abrirLista("ana@demo.test", "clave123");
        assertEquals("Todas (2)", pestana(primera, 0));
        // Setting 502's state to 1 moves it from the first tab to the executing tab once the list
        // is built again.
        manager.updateTask("502", "1");

        // la lista se abre de nuevo, como al volver de la tarea
        MainCardviewActivity a = abrir(new Intent(app, MainCardviewActivity.class));

        assertEquals("Todas (1)", pestana(a, 0));
        assertEquals("En ejecución (1)", pestana(a, 1));
        assertEquals("Minera Norte", titulo(tarjeta(a, TabOne.class, 0)));
        assertEquals("Agrícola Sur", titulo(tarjeta(a, TabTwo.class, 0)));
    }

    @Test
    public void laBusquedaFiltraLasTareasDeLaPestana() {
        MainCardviewActivity a = abrirLista("ana@demo.test", "clave123");
        Toolbar barra = a.findViewById(R.id.toolbar);
        // The search item may not be in the toolbar menu right after setup, so the test waits for
        // it.
        Entorno.esperar(() -> barra.getMenu().findItem(R.id.action_search) != null);
        MenuItem buscar = barra.getMenu().findItem(R.id.action_search);
        buscar.expandActionView();

        ((SearchView) buscar.getActionView()).setQuery("agrícola", false);
        assertEquals("Todas (1)", pestana(a, 0));
        assertEquals("Agrícola Sur", titulo(tarjeta(a, TabOne.class, 0)));

        // Collapsing the search clears the filter, and both tasks are back in the adapter.
        buscar.collapseActionView();
        assertEquals(2, ((RecyclerView) tarjeta(a, TabOne.class, 0).getParent()).getAdapter().getItemCount());
    }

    @Test
    public void laTarjetaAbreSuTareaEnElDetalle() {
        MainCardviewActivity a = abrirLista("ana@demo.test", "clave123");
        View tarjeta = tarjeta(a, TabOne.class, 1);
        assertEquals("Minera Norte", titulo(tarjeta));

        // Tapping the card's enter area saves the task's id, first line and team flag to the
        // preferences, creates its folder under servicios, starts TaskDetailActivity and finishes
        // the list.
        tarjeta.findViewById(R.id.lingresar).performClick();

        Intent siguiente = shadowOf(a).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("501", Setting.sharedPref.getString(Setting.TASK_ID, null));
        assertEquals("Minera Norte", Setting.sharedPref.getString(Setting.LINEONE, null));
        assertEquals("1", Setting.sharedPref.getString(Setting.TASK_HAS_TEAMS, null));
        assertTrue(new File(app.getFilesDir(), "servicios/501").isDirectory());
        assertTrue(a.isFinishing());
    }

    @Test
    public void laEstrellaMarcaYDesmarcaLaFavoritaQueVaPrimero() {
        MainCardviewActivity a = abrirLista("ana@demo.test", "clave123");
        assertEquals("Agrícola Sur", titulo(tarjeta(a, TabOne.class, 0)));

        // Starring the second card moves task 501 to the top and writes "1" in its favorite
        // column. Clicking the star on the now-first card clears it to an empty string and
        // restores the order.
        tarjeta(a, TabOne.class, 1).findViewById(R.id.favorito).performClick();
        assertEquals("Minera Norte", titulo(tarjeta(a, TabOne.class, 0)));
        assertEquals("1", favorita("501"));

        tarjeta(a, TabOne.class, 0).findViewById(R.id.favorito).performClick();
        assertEquals("Agrícola Sur", titulo(tarjeta(a, TabOne.class, 0)));
        assertEquals("", favorita("501"));
    }

    private String favorita(String tarea) {
        // Walks every row of listInfo("3", "11") and keeps column 24 of the row whose column 6
        // equals the task id. The result is null when no row matches.
        Cursor c = manager.listInfo("3", "11");
        String valor = null;
        while (c.moveToNext()) {
            if (c.getString(6).equals(tarea)) valor = c.getString(24);
        }
        c.close();
        return valor;
    }

    // ---- cajón ----

    @Test
    public void sincronizarEntregaElTrabajoPendienteAExampleJobService() {
        MainCardviewActivity a = abrirLista("ana@demo.test", "clave123");
        // sin la sincronización automática, solo la manual programa el envío
        Setting.editor.putString(Setting.AUTOSINCRONIZE_PHONE, "no").commit();
        ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
        Object adaptador = a.adapter;

        // performIdentifierAction runs the drawer item's handler the same way a tap would.
        cajon(a).performIdentifierAction(R.id.nav_sincronize, 0);

        esperarRecarga(a, adaptador);
        assertEquals(ExampleJobService.class.getName(), trabajoPendiente().getService().getClassName());
        assertEquals("Sincronize", ultimoTipoDeValidacion());
    }

    @Test
    public void sincronizarSinRedAvisaYConMasDe50InformesAdvierteAntes() throws Exception {
        MainCardviewActivity a = abrirLista("ana@demo.test", "clave123");
        Setting.editor.putString(Setting.AUTOSINCRONIZE_PHONE, "no").commit();
        JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        js.cancelAll();
        ConnectivityManager red = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is saved so it can be restored after simulating no connection.
        NetworkInfo conectada = red.getActiveNetworkInfo();

        Object adaptador = a.adapter;
        // With no active network, the sync shows the internet-required dialog instead of sending
        // anything.
        shadowOf(red).setActiveNetworkInfo(null);
        cajon(a).performIdentifierAction(R.id.nav_sincronize, 0);
        assertEquals(a.getString(R.string.parasincronizarnecesitainternet), Entorno.textoDelDialogo());
        Dialog sinRed = ShadowDialog.getLatestDialog();
        sinRed.findViewById(R.id.aceptar).performClick();
        // sin red solo vuelve a cargar la lista
        esperarRecarga(a, adaptador);

        shadowOf(red).setActiveNetworkInfo(conectada);
        // Fifty-one saved reports are more than 50, so the next sync first shows a warning with
        // the count and schedules no job until the warning is accepted.
        for (int i = 0; i < 51; i++) {
            manager.insertaJson("501", String.valueOf(i), new JSONObject(), "1", "0", "0", "0", "", "", "0", "", null, null);
        }
        cajon(a).performIdentifierAction(R.id.nav_sincronize, 0);
        // Waits for a dialog other than the earlier no-network one.
        Dialog aviso = Entorno.esperarDialogo(sinRed);
        assertEquals(a.getString(R.string.alerta50informes, "51"),
                ((TextView) aviso.findViewById(R.id.contenido)).getText().toString());
        assertNull(trabajoPendiente());

        // The adapter is captured again because the earlier reload already replaced it.
        adaptador = a.adapter;
        aviso.findViewById(R.id.aceptar).performClick();
        esperarRecarga(a, adaptador);
        assertNotNull(trabajoPendiente());
    }

    @Test
    public void nuevaTareaSeAbreDesdeElCajonYAlVolverConCambiosSincroniza() {
        MainCardviewActivity a = abrirLista("ana@demo.test", "clave123");

        cajon(a).performIdentifierAction(R.id.nav_newtask, 0);
        Intent nueva = shadowOf(a).getNextStartedActivity();
        assertEquals(Newtask.class.getName(), nueva.getComponent().getClassName());

        Object adaptador = a.adapter;
        // Returning RESULT_OK with MESSAGE "true" from the new-task screen makes the list run a
        // sync, which validates with type Sincronize.
        shadowOf(a).receiveResult(nueva, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", "true"));
        esperarRecarga(a, adaptador);
        assertEquals("Sincronize", ultimoTipoDeValidacion());
    }

    @Test
    public void archivosSeAbreDesdeElCajon() {
        MainCardviewActivity a = abrirLista("ana@demo.test", "clave123");

        cajon(a).performIdentifierAction(R.id.nav_folder, 0);

        assertEquals(Myfiles.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ajustesGuardanSusCasillasYRechazanUnMaximoFueraDeRango() {
        MainCardviewActivity a = abrirLista("ana@demo.test", "clave123");

        cajon(a).performIdentifierAction(R.id.config, 0);
        // The settings dialog opens from the drawer. The push box starts checked, and each
        // checkbox click writes its preference immediately.
        Dialog ajustes = ShadowDialog.getLatestDialog();
        CheckBox push = ajustes.findViewById(R.id.notipush);
        assertTrue(push.isChecked());
        push.performClick();
        ((CheckBox) ajustes.findViewById(R.id.autosincronize)).performClick();
        ((CheckBox) ajustes.findViewById(R.id.ejecutando)).performClick();
        // Unchecking push notifications also sets NOTIDIALOG to 0.
        assertEquals("0", Setting.sharedPref.getString(Setting.NOTIPUSH, null));
        assertEquals("0", Setting.sharedPref.getString(Setting.NOTIDIALOG, null));
        assertEquals("no", Setting.sharedPref.getString(Setting.AUTOSINCRONIZE_PHONE, null));
        assertEquals("0", Setting.sharedPref.getString(Setting.READY_FOR_NOW_ON_EXECUTING_TAB, null));

        EditText maximo = ajustes.findViewById(R.id.editTextNumber2);
        // A maximum of 51 is refused with a toast, the dialog stays open and the stored value
        // stays at 50. A value of 25 is then accepted and closes the dialog.
        maximo.setText("51");
        ajustes.findViewById(R.id.aceptar).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Máximo 50"));
        assertTrue(ajustes.isShowing());
        assertEquals("50", Setting.sharedPref.getString(Setting.MAXIMOENVIOS, null));

        maximo.setText("25");
        ajustes.findViewById(R.id.aceptar).performClick();
        assertFalse(ajustes.isShowing());
        assertEquals("25", Setting.sharedPref.getString(Setting.MAXIMOENVIOS, null));
    }

    @Test
    public void politicaDePrivacidadAbreSuDireccion() {
        MainCardviewActivity a = abrirLista("ana@demo.test", "clave123");

        // The privacy-policy entry opens a VIEW intent at a fixed address.
        cajon(a).performIdentifierAction(R.id.politics, 0);

        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.fieldapp.example/index.php/privacy-policy", web.getDataString());
    }

    @Test
    public void cerrarSesionBorraLosDatosYVuelveAlIngreso() throws Exception {
        MainCardviewActivity a = abrirLista("ana@demo.test", "clave123");
        File foto = new File(app.getFilesDir(), "servicios/501/foto.jpg");
        // A file inside a task folder shows that logging out removes the whole servicios
        // directory, not only the session.
        foto.getParentFile().mkdirs();
        assertTrue(foto.createNewFile());

        cajon(a).performIdentifierAction(R.id.nav_disconnect, 0);
        assertEquals(a.getString(R.string.cierrasesion), Entorno.textoDelDialogo());
        // Confirming deletes the folder, clears the app's user data and starts LoginActivity with
        // FLAG_ACTIVITY_CLEAR_TASK, so no earlier screen remains.
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptar).performClick();

        Intent siguiente = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue((siguiente.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(new File(app.getFilesDir(), "servicios").exists());
        assertTrue(shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
    }

    // ---- registro push (RegistrationIntentService) ----

    @Test
    public void registroPushEnviaElTokenUnaVezYLoGuarda() {
        abrirLista("ana@demo.test", "clave123");
        // Opening the list starts RegistrationIntentService. The test builds that service itself
        // and calls onHandleIntent on the test thread, so the server request has finished when the
        // call returns.
        Intent registro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registro.getComponent().getClassName());
        RegistrationIntentService servicio = Robolectric.buildIntentService(RegistrationIntentService.class, registro)
                .create().get();

        // The gcm request count before the call, so the assertions count exactly one new send.
        List<Map<String, String>> antes = Entorno.servidor.recibidos("gcm");

        servicio.onHandleIntent(registro);

        List<Map<String, String>> enviados = Entorno.servidor.recibidos("gcm");
        assertEquals(antes.size() + 1, enviados.size());
        Map<String, String> envio = enviados.get(enviados.size() - 1);
        assertEquals("11", envio.get("user_id"));
        assertNotNull(envio.get("gcm"));
        assertEquals(envio.get("gcm"), Setting.sharedPref.getString(Setting.GCM, null));

        // con el mismo token no vuelve a enviarlo
        servicio.onHandleIntent(registro);
        assertEquals(enviados.size(), Entorno.servidor.recibidos("gcm").size());
    }
}
