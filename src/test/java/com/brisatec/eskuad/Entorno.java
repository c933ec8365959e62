package com.brisatec.eskuad;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.jclouds.blobstore.TransientApiMetadata;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.ServidorEskuad;

/**
 * Lo que las pruebas comparten: el servidor de reemplazo en esta máquina (una JVM por clase de prueba, así UrlApi
 * lee su dirección), la espera de las respuestas que llegan al hilo principal y la salida del proceso (System.exit)
 * que algunas pantallas piden, que aquí se vuelve una excepción.
 */
public final class Entorno {

    public static ServidorEskuad servidor;

    private Entorno() {
    }

    /** System.exit pedido por la app: el anfitrión (la prueba) sigue vivo y lo registra. */
    public static class SalidaPedida extends SecurityException {
        SalidaPedida() {
            super("la app pidió System.exit");
        }
    }

    /** Llamar en @BeforeClass, antes de que la app toque UrlApi. */
    public static ServidorEskuad iniciarServidor() {
        return iniciarServidor("stubs/server/datos.json");
    }

    /** Igual, con otro archivo de datos para el servidor. */
    @SuppressWarnings("removal")
    public static ServidorEskuad iniciarServidor(String archivoDatos) {
        if (servidor == null) {
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(java.security.Permission permiso) {
                }

                @Override
                public void checkPermission(java.security.Permission permiso, Object contexto) {
                }

                @Override
                public void checkExit(int estado) {
                    for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                        if (e.getClassName().startsWith("com.brisatec.eskuad.")
                                && !e.getClassName().startsWith(Entorno.class.getName())) {
                            throw new SalidaPedida();
                        }
                    }
                }
            });
            servidor = ServidorEskuad.iniciar(0, archivoDatos);
            System.setProperty("eskuad.url", servidor.base());
            System.setProperty("eskuad.url.public", servidor.basePublica());
        }
        return servidor;
    }

    /**
     * Llamar en @Before: los cuadros de pantalla corren solo cuando el reloj avanza (esperar lo avanza de a un cuadro),
     * así una animación que se reinicia sola no ocupa el hilo principal para siempre.
     */
    public static void prepararPantalla() {
        terminarLoDeLaPruebaAnterior();
        ShadowChoreographer.setPaused(true);
        // Android crea los proveedores del manifiesto al iniciar la app; Robolectric no: Picasso toma de aquí su contexto
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Los hilos de AsyncTask y de Volley son de la JVM, no de la prueba: lo que la prueba anterior dejó corriendo termina
     * y sus respuestas pasan por el hilo principal antes de que esta prueba prepare sus datos, no en medio.
     */
    private static void terminarLoDeLaPruebaAnterior() {
        ThreadPoolExecutor fondo = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        BooleanSupplier ocupado = () -> fondo.getActiveCount() > 0 || !fondo.getQueue().isEmpty()
                || Thread.getAllStackTraces().keySet().stream().anyMatch(
                        h -> h.getName().equals("volley") && h.getState() == Thread.State.RUNNABLE);
        // una respuesta tardía puede lanzar otra tarea de fondo: se repite hasta que no queda nada
        for (int vuelta = 0; vuelta < 20; vuelta++) {
            for (int i = 0; i < 250 && ocupado.getAsBoolean(); i++) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero() && !ocupado.getAsBoolean()) {
                return;
            }
            try {
                // sus respuestas llevan la hora del reloj de la prueba anterior, que al empezar esta volvió atrás
                shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            } catch (RuntimeException e) {
                // la pantalla de la prueba anterior ya no está; su respuesta se descarta
            }
        }
    }

    /**
     * Procesa el hilo principal, un cuadro (16 ms del reloj) a la vez, hasta que se cumpla la condición (o 10 s);
     * un System.exit de la app no lo corta.
     */
    public static boolean esperar(BooleanSupplier condicion) {
        for (int i = 0; i < 500; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            } catch (SalidaPedida e) {
                // la app pidió terminar el proceso después de abrir la pantalla siguiente
            }
            if (condicion.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Espera un diálogo de la app (customdialog*, con su texto R.id.contenido) distinto del anterior, o null. */
    public static Dialog esperarDialogo(Dialog anterior) {
        esperar(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != anterior && d.findViewById(R.id.contenido) != null;
        });
        Dialog d = ShadowDialog.getLatestDialog();
        return d == anterior || d == null || d.findViewById(R.id.contenido) == null ? null : d;
    }

    /** El texto del diálogo de la app que se espera. */
    public static String textoDelDialogo() {
        Dialog d = esperarDialogo(null);
        return d == null ? null : ((android.widget.TextView) d.findViewById(R.id.contenido)).getText().toString();
    }

    /**
     * Inicia sesión como lo hace el trabajador: LoginActivity con su email y clave, luego LoadingActivity (que la
     * app abre después) descarga configuración y catálogo; devuelve el Intent de la pantalla que abre al final.
     */
    public static Intent iniciarSesion(String email, String clave) {
        darPermisos();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usuario)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(clave);
        login.findViewById(R.id.boton).performClick();
        Intent carga = esperarSiguiente(login);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, carga).setup().get();
        return esperarSiguiente(loading);
    }

    /** Toca la vista como el usuario; si la app pide System.exit en el toque, la prueba sigue. */
    public static void tocar(View vista) {
        try {
            vista.performClick();
        } catch (SalidaPedida e) {
            // la app abrió la pantalla siguiente y pidió terminar el proceso
        }
    }

    /** Los permisos que la app pide al ingresar (ubicación y cámara), ya concedidos. */
    public static void darPermisos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    /**
     * Ana con la tarea abierta y comenzada, como la dejan la tarjeta de la lista (cardviewItemHolderTask: datos de la
     * tarea en Setting, su carpeta servicios/<tarea>) y el botón comenzar de TaskDetailActivity (ACTIVE "si", STATUS
     * "1").
     */
    public static void tareaComenzada(String tarea, String cliente) {
        // la base de cada prueba parte vacía: sin versiones guardadas la carga descarga el catálogo otra vez
        Setting.editor.clear().commit();
        Intent lista = iniciarSesion("ana@demo.test", "clave123");
        // la lista principal descarga las tareas y sus actividades (activity_task)
        Robolectric.buildActivity(MainCardviewActivity.class, lista).setup();
        DataBaseManager manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        esperar(() -> {
            android.database.Cursor actividades = manager.buscarIdActividad("3", "101", "501");
            boolean hay = actividades.moveToFirst();
            actividades.close();
            return hay;
        });
        Setting.editor.putString(Setting.TASK_ID, tarea)
                .putString(Setting.NUMBER, "0")
                .putString(Setting.CLIENTID, cliente)
                .putString(Setting.LINEONE, "Cliente " + tarea)
                .putString(Setting.HISTORY, "false")
                .putString(Setting.PAUSED, "0")
                .putString(Setting.CHECKED, "0")
                .putString(Setting.STATUS, "1")
                .putString(Setting.ACTIVE, "si").commit();
        new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "servicios/" + tarea).mkdirs();
    }

    /** Espera a que la actividad pida abrir otra y devuelve ese Intent, o null. */
    public static Intent esperarSiguiente(Activity activity) {
        final Intent[] siguiente = new Intent[1];
        esperar(() -> (siguiente[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return siguiente[0];
    }

    /**
     * Ana abre desde la lista principal (sus tareas bajadas del servidor) la tarjeta de ese cliente y comienza la tarea
     * con el botón comenzar; devuelve TaskDetailActivity.
     */
    public static ActivityController<TaskDetailActivity> tareaDesdeLaLista(String cliente) {
        // instalación nueva: Setting.sharedPref es estático y sobrevive entre pruebas
        Setting.editor.clear().commit();
        Intent principal = iniciarSesion("ana@demo.test", "clave123");
        MainCardviewActivity lista = Robolectric.buildActivity(MainCardviewActivity.class, principal).setup().get();
        View[] tarjeta = new View[1];
        esperar(() -> (tarjeta[0] = fila(lista.findViewById(R.id.recyclerview), R.id.titulo, cliente)) != null);
        tarjeta[0].findViewById(R.id.lingresar).performClick();
        ActivityController<TaskDetailActivity> tarea =
                Robolectric.buildActivity(TaskDetailActivity.class, esperarSiguiente(lista)).setup();
        tarea.get().findViewById(R.id.boton_comenzar).performClick();
        esperarDialogo(null).findViewById(R.id.aceptar).performClick();
        return tarea;
    }

    /**
     * Finaliza la tarea abierta como el usuario: botón finalizar y, en el diálogo de cómo terminar (tarea de tipo
     * "decidiré al finalizar"), fin del día (la tarea sigue con el número siguiente) o fin de la tarea; devuelve el
     * Intent de la vuelta a la lista principal.
     */
    public static Intent finalizarTarea(TaskDetailActivity tarea, boolean finDelDia) {
        Dialog anterior = ShadowDialog.getLatestDialog();
        tarea.findViewById(R.id.boton_comenzar).performClick();
        Dialog dialogo = esperarDialogo(anterior);
        ((android.widget.CheckBox) dialogo.findViewById(finDelDia ? R.id.findia : R.id.fintarea)).setChecked(true);
        dialogo.findViewById(R.id.aceptar).performClick();
        return esperarSiguiente(tarea);
    }

    /** La fila de la lista cuyo texto (vista id) termina con ese texto, o null. */
    public static View fila(View lista, int id, String texto) {
        for (int i = 0; lista != null && i < ((ViewGroup) lista).getChildCount(); i++) {
            TextView t = ((ViewGroup) lista).getChildAt(i).findViewById(id);
            if (t != null && t.getText().toString().endsWith(texto)) {
                return ((ViewGroup) lista).getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Con el día de la tarea terminado, Ana la abre desde la lista (pestaña de las en ejecución), abre el historial desde
     * su menú y reabre ese registro para revisarlo; devuelve la TaskDetailActivity de la revisión.
     */
    public static ActivityController<TaskDetailActivity> revisarRegistro(Intent principal, String cliente, String registro) {
        MainCardviewActivity lista = Robolectric.buildActivity(MainCardviewActivity.class, principal).setup().get();
        View[] vista = new View[1];
        esperar(() -> lista.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TabTwo
                && f.getView() != null
                && (vista[0] = fila(f.getView().findViewById(R.id.recyclerview), R.id.titulo, cliente)) != null));
        vista[0].findViewById(R.id.lingresar).performClick();
        TaskDetailActivity tarea = Robolectric.buildActivity(TaskDetailActivity.class, esperarSiguiente(lista)).setup().get();
        tarea.<NavigationView>findViewById(R.id.vNavigation).getMenu().performIdentifierAction(R.id.history, 0);
        HistoryActivity historial = Robolectric.buildActivity(HistoryActivity.class, esperarSiguiente(tarea)).setup().get();
        esperar(() -> (vista[0] = fila(historial.findViewById(R.id.contenedor), R.id.titulo, registro)) != null);
        vista[0].findViewById(R.id.ingresar).performClick();
        return Robolectric.buildActivity(TaskDetailActivity.class, esperarSiguiente(historial)).setup();
    }

    /**
     * Termina el día de la tarea, reabre su «Registro 1» desde el historial y cuenta las filas de la grilla de esa
     * pestaña: al abrirlo, y al volver después de que, con la revisión fuera de la vista, el envío subió las imágenes
     * del día terminado y las borró del teléfono.
     */
    public static int[] grillaAntesYDespuesDelEnvio(TaskDetailActivity tarea, String cliente, int posicion,
            Class<? extends Fragment> clase) {
        ActivityController<TaskDetailActivity> revision =
                revisarRegistro(finalizarTarea(tarea, true), cliente, "Registro 1");
        RecyclerView grilla = pestana(revision.get(), posicion, clase).findViewById(R.id.recycle_view);
        esperar(() -> grilla.getAdapter() != null && grilla.getAdapter().getItemCount() == 1);
        int antes = grilla.getAdapter().getItemCount();
        revision.pause().stop();
        if (!ExampleJobServiceTest.enviar(() -> ExampleJobServiceTest.columna("select _id from images").isEmpty())) {
            throw new AssertionError("el envío no subió las imágenes");
        }
        revision.restart().resume();
        return new int[] {antes, grilla.getAdapter().getItemCount()};
    }

    /** Elige la pestaña de TaskDetailActivity y devuelve la vista de su fragmento de esa clase. */
    public static View pestana(TaskDetailActivity tarea, int posicion, Class<? extends Fragment> clase) {
        tarea.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tab_layout).getTabAt(posicion).select();
        View[] vista = new View[1];
        esperar(() -> {
            for (Fragment f : tarea.getSupportFragmentManager().getFragments()) {
                if (clase.isInstance(f) && (vista[0] = f.getView()) != null) {
                    return true;
                }
            }
            return false;
        });
        return vista[0];
    }

    /** Desde la pestaña de equipos (Fragmento5) abre ese equipo: TeamPeopleActivity con el Intent de su tarjeta. */
    public static ActivityController<TeamPeopleActivity> abrirEquipo(TaskDetailActivity tarea, String equipo) {
        int posicion = "1".equals(Setting.sharedPref.getString(Setting.WEB_ACTIVITY_INFO, null)) ? 5 : 4;
        RecyclerView lista = pestana(tarea, posicion, Fragmento5.class).findViewById(R.id.recyclerView);
        esperar(() -> fila(lista, R.id.titulo, equipo) != null);
        fila(lista, R.id.titulo, equipo).findViewById(R.id.ver_equipo).performClick();
        return Robolectric.buildActivity(TeamPeopleActivity.class, esperarSiguiente(tarea)).setup();
    }

    /** En el diálogo abierto de un MultiSpinnerSearch marca las filas que empiezan con esos textos y acepta. */
    public static void elegirEnLista(String... filas) {
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lista = buscarLista(dialogo.getWindow().getDecorView());
        for (String texto : filas) {
            for (int i = 0; i < lista.getCount(); i++) {
                if (String.valueOf(lista.getItemAtPosition(i)).startsWith(texto)) {
                    lista.performItemClick(null, i, i);
                }
            }
        }
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static ListView buscarLista(View vista) {
        if (vista instanceof ListView) {
            return (ListView) vista;
        }
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            ListView lista = buscarLista(((ViewGroup) vista).getChildAt(i));
            if (lista != null) {
                return lista;
            }
        }
        return null;
    }

    /** Firma en Draw como el usuario: un trazo con el dedo sobre el Lienzo, Guardar y aceptar. */
    public static void firmar(Draw draw) {
        View lienzo = draw.findViewById(R.id.lienzo);
        trazar(lienzo, MotionEvent.ACTION_DOWN, 10, 10);
        trazar(lienzo, MotionEvent.ACTION_MOVE, 60, 40);
        trazar(lienzo, MotionEvent.ACTION_UP, 90, 80);
        draw.findViewById(R.id.guardar).performClick();
        esperarDialogo(null).findViewById(R.id.aceptar).performClick();
    }

    public static void trazar(View lienzo, int accion, float x, float y) {
        lienzo.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, x, y, 0));
    }

    /**
     * Corre el trabajo agendado con ese id como JobScheduler cuando hay red: crea su JobService, le da onStartJob con
     * los extras del JobInfo (JobParameters no tiene constructor público: por reflexión, el primer int es el id) y lo
     * quita de la cola; devuelve el servicio.
     */
    public static JobService correrTrabajo(int id) throws ReflectiveOperationException {
        JobScheduler agenda = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        JobInfo info = agenda.getPendingJob(id);
        for (Constructor<?> constructor : JobParameters.class.getDeclaredConstructors()) {
            Class<?>[] tipos = constructor.getParameterTypes();
            if (!Arrays.asList(tipos).contains(PersistableBundle.class)) {
                continue;
            }
            Object[] valores = new Object[tipos.length];
            boolean conId = false;
            for (int i = 0; i < tipos.length; i++) {
                if (tipos[i] == PersistableBundle.class) {
                    valores[i] = info.getExtras();
                } else if (tipos[i] == int.class && !conId) {
                    valores[i] = id;
                    conId = true;
                } else if (tipos[i].isPrimitive()) {
                    valores[i] = Array.get(Array.newInstance(tipos[i], 1), 0);
                }
            }
            constructor.setAccessible(true);
            JobService servicio = Robolectric.buildService(
                    Class.forName(info.getService().getClassName()).asSubclass(JobService.class)).create().get();
            servicio.onStartJob((JobParameters) constructor.newInstance(valores));
            agenda.cancel(id);
            return servicio;
        }
        return null;
    }

    /**
     * Un almacenamiento S3 en esta máquina (s3proxy, en memoria) y la configuración de la empresa apuntada a él para
     * las descargas siguientes (storage_type distinto de "local", spaces_*). La app usa el endpoint
     * SPACES_ENDPOINT/tasks/<empresa>/<tarea>; con una IP el SDK direcciona por ruta, así que en s3proxy el bucket es
     * "tasks" y la clave "<empresa>/<tarea>/<SPACES_BUCKET>/<archivo>". El blobstore se pide por su ApiMetadata: por
     * nombre jclouds instanciaría todos sus proveedores, también el de Azure de s3proxy, cuyas dependencias se excluyen.
     */
    public static BlobStore iniciarS3() throws Exception {
        BlobStore almacen = ContextBuilder.newBuilder(new TransientApiMetadata()).build(BlobStoreContext.class).getBlobStore();
        S3Proxy s3 = S3Proxy.builder().blobStore(almacen).endpoint(URI.create("http://127.0.0.1:0"))
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, "clave-s3", "secreto-s3").build();
        s3.start();
        while (!"STARTED".equals(s3.getState())) {
            Thread.sleep(10);
        }
        almacen.createContainerInLocation(null, "tasks");
        String[] configuracion = {"storage_type", "spaces", "spaces_key", "clave-s3", "spaces_secret", "secreto-s3",
                "spaces_endpoint", "http://127.0.0.1:" + s3.getPort(), "spaces_bucket", "fotos"};
        for (int i = 0; i < configuracion.length; i += 2) {
            servidor.cambiarConfiguracion(configuracion[i], configuracion[i + 1]);
        }
        return almacen;
    }
}
