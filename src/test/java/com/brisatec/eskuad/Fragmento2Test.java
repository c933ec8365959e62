/*
 * Robolectric tests for the photo tab of task 502, opened from the list: adding photos from the
 * camera or the gallery, replacing one, cancelling a replacement, deleting one, and the rules that
 * block the add button. Before each test the screen is reset and FileProvider's static root cache
 * is emptied. The test then drives the UI: the fab or a tap on an image opens a source dialog,
 * elegirOrigen taps a row in it, and the started intent is answered through receiveResult using a
 * file the test writes itself. Results are checked on disk in the task folder, in the images table
 * through DataBaseManager, in the TASK_PHOTO_LIMIT preference, and in pending JobScheduler jobs
 * 12345 and 74627. They are also checked in the server's photo list after those jobs run.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.FileProvider;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

/** Pestaña de fotos (Fragmento2, cardviewAdapterImage) de la tarea 502 con almacenamiento "local". */
@RunWith(RobolectricTestRunner.class)
public class Fragmento2Test {

    private TaskDetailActivity tarea;
    /**
     * The root view of the tab at index 1; the fab and the grid are looked up inside it.
     */
    private View pestana;

    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    @Before
    public void abrirPestana() throws Exception {
        Entorno.prepararPantalla();
        // FileProvider guarda sus raíces en un static y cada prueba tiene otra carpeta de datos
        Field raices = FileProvider.class.getDeclaredField("sCache");
        raices.setAccessible(true);
        ((Map<?, ?>) raices.get(null)).clear();
        tarea = Entorno.tareaDesdeLaLista("Agrícola Sur").get();
        pestana = Entorno.pestana(tarea, 1, Fragmento2.class);
    }

    /** La galería del teléfono (MediaStore): cada imagen da en _data la ruta de su archivo. */
    public static class Galeria extends ContentProvider {
        /**
         * Set by the test before the provider is registered; query returns it whatever Uri or
         * selection it is asked for.
         */
        static String ruta;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columnas, String seleccion, String[] argumentos, String orden) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Always exactly one row, so any picked gallery Uri resolves to the temp file.
            cursor.addRow(new Object[]{ruta});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is exercised; the remaining overrides are minimal stubs that the
            // ContentProvider contract requires.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues valores) {
            return null;
        }

        @Override
        public int delete(Uri uri, String seleccion, String[] argumentos) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues valores, String seleccion, String[] argumentos) {
            return 0;
        }
    }

    private static JobInfo trabajo(int id) {
        // Returns null when no job with that id is pending, so a missing job makes the caller fail
        // with a null dereference.
        return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(id);
    }

    private static String numero() {
        return Setting.sharedPref.getString(Setting.NUMBER, null);
    }

    private static File archivo(String nombre) {
        // archivo("") gives the task folder itself, which the gallery test lists.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "servicios/502/" + nombre);
    }

    private RecyclerView grilla(int filas) {
        RecyclerView grilla = pestana.findViewById(R.id.recycle_view);
        // Waits until the adapter is set and exactly that many rows are laid out; the wait result
        // is ignored, so a timeout shows up in the caller's assertions.
        Entorno.esperar(() -> grilla.getAdapter() != null && grilla.getChildCount() == filas);
        return grilla;
    }

    /** En el diálogo de origen (SingleSpinnerSearch) toca la fila con ese texto. */
    private static void elegirOrigen(String texto) {
        // Only the most recent dialog is searched, so the source dialog must be the one just
        // opened.
        ListView lista = lista(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < lista.getCount(); i++) {
            // Items are compared through String.valueOf, and every matching row is clicked with a
            // null view.
            if (texto.equals(String.valueOf(lista.getItemAtPosition(i)))) {
                lista.performItemClick(null, i, i);
            }
        }
    }

    private static ListView lista(View vista) {
        // Depth-first, children before the view itself; returns the first ListView found, or null
        // when there is none.
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            ListView lista = lista(((ViewGroup) vista).getChildAt(i));
            if (lista != null) {
                return lista;
            }
        }
        return vista instanceof ListView ? (ListView) vista : null;
    }

    /** La cámara escribe una foto de 2000x1500 donde pide EXTRA_OUTPUT y vuelve con RESULT_OK; su nombre. */
    private String camara() throws Exception {
        elegirOrigen(tarea.getString(R.string.camara));
        // getNextStartedActivityForResult consumes the intent, so a later call sees the next one.
        Intent camara = shadowOf(tarea).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        Uri salida = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // raíz "servicios" del FileProvider (xml/file_paths) = files/servicios
        String nombre = salida.getLastPathSegment();
        // 2000 pixels is wider than the 1280 checked later, so the size reduction can be observed.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", archivo(nombre));
        // The result data is null, as with a real camera, because the photo was written where
        // EXTRA_OUTPUT pointed.
        shadowOf(tarea).receiveResult(camara, Activity.RESULT_OK, null);
        return nombre;
    }

    /** Una foto de la cámara ya subida al servidor; su nombre. */
    private String fotoSubida() throws Exception {
        pestana.findViewById(R.id.fab).performClick();
        String nombre = camara();
        // Job 12345 is the upload scheduled for the new photo; running it sends the file to the
        // server.
        Entorno.correrTrabajo(12345);
        Entorno.esperar(() -> Entorno.servidor.fotos().contains("502/" + nombre));
        return nombre;
    }

    @Test
    public void fotoDeLaCamaraQuedaReducidaEnLaListaYSubidaYRecibida() throws Exception {
        pestana.findViewById(R.id.fab).performClick();
        String nombre = camara();

        assertTrue(nombre, nombre.startsWith(numero() + "_") && nombre.endsWith(".jpg"));
        // The 2000-pixel-wide capture must now be 1280 wide in place.
        assertEquals(1280, ImageIO.read(archivo(nombre)).getWidth());
        // The photo counter goes from an empty preference to "1" after one photo.
        assertEquals("1", Setting.sharedPref.getString(Setting.TASK_PHOTO_LIMIT, null));
        ImageView imagen = grilla(1).getChildAt(0).findViewById(R.id.ivImage);
        // Robolectric records which file the bitmap was decoded from, proving the grid shows the
        // saved photo.
        String origen = shadowOf(((BitmapDrawable) imagen.getDrawable()).getBitmap()).getCreatedFromPath();
        assertTrue(origen, origen.endsWith("servicios/502/" + nombre));

        JobInfo subida = trabajo(12345);
        assertEquals(SendPhotoJobService.class.getName(), subida.getService().getClassName());
        assertEquals(nombre, subida.getExtras().getString("url"));
        assertEquals("photo", subida.getExtras().getString("image_type"));
        Entorno.correrTrabajo(12345);
        DataBaseManager manager = new DataBaseManager(tarea);
        // The row count is awaited after the upload job and then asserted.
        Entorno.esperar(() -> manager.buscaimagenes("3", "502", numero()).getCount() == 1);
        assertEquals(1, manager.buscaimagenes("3", "502", numero()).getCount());
        assertTrue(Entorno.servidor.fotos().contains("502/" + nombre));
    }

    @Test
    public void fotoDeLaGaleriaSeCopiaALaTareaYSeAgendaSuSubida() throws Exception {
        File original = File.createTempFile("galeria", ".jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", original);
        Galeria.ruta = original.getPath();
        // Registering under the MediaStore authority makes the picked content Uri resolve through
        // Galeria to the temp file.
        Robolectric.setupContentProvider(Galeria.class, MediaStore.AUTHORITY);
        // The read permission is granted up front, so the pick goes ahead without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        pestana.findViewById(R.id.fab).performClick();
        elegirOrigen(tarea.getString(R.string.galeria));
        Intent galeria = shadowOf(tarea).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        shadowOf(tarea).receiveResult(galeria, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));

        // The original lives in the temp directory, so exactly one file in the task folder proves
        // a copy was made.
        String[] copias = archivo("").list();
        assertEquals(1, copias.length);
        assertTrue(copias[0], copias[0].startsWith(numero() + "_GALLERY"));
        assertEquals(1, grilla(1).getChildCount());
        assertEquals("1", Setting.sharedPref.getString(Setting.TASK_PHOTO_LIMIT, null));
        assertEquals(copias[0], trabajo(12345).getExtras().getString("url"));
    }

    @Test
    public void reemplazarFotoBorraLaAnteriorAquiYEnElServidorYSubeLaNueva() throws Exception {
        // una firma comparte la tabla images: la foto que se reemplaza tiene _id 2, el código de la galería
        new DataBaseManager(tarea).insertarImages("3", "502", numero(), numero() + "_firma.png", "Tomás", "2026-05-20 10:00:00",
                "0.0", "0.0", "draw", "Jefe", "", "", "", "", "false", "false", "0");
        String anterior = fotoSubida();

        // Tapping the image itself, not the fab, starts a replacement.
        grilla(1).getChildAt(0).findViewById(R.id.ivImage).performClick();
        String nueva = camara();

        assertFalse(archivo(anterior).exists());
        Cursor fila = new DataBaseManager(tarea).buscaImagenFoto("3", "502", numero());
        assertEquals(1, fila.getCount());
        fila.moveToFirst();
        // The same _id 2 with a new name (column 4) and path (column 12) shows the row was updated
        // in place, not added.
        assertEquals("2", fila.getString(0));
        assertEquals(nueva, fila.getString(4));
        assertEquals("502/" + nueva, fila.getString(12));
        // A replacement does not use up a slot, so the counter stays at "1".
        assertEquals("1", Setting.sharedPref.getString(Setting.TASK_PHOTO_LIMIT, null));

        // The replacement schedules a delete (74627) for the old file and an upload (12345) for
        // the new one.
        assertEquals(anterior, trabajo(74627).getExtras().getString("url"));
        assertEquals(nueva, trabajo(12345).getExtras().getString("url"));
        Entorno.correrTrabajo(74627);
        Entorno.correrTrabajo(12345);
        Entorno.esperar(() -> Entorno.servidor.fotos().contains("502/" + nueva)
                && !Entorno.servidor.fotos().contains("502/" + anterior));
        assertTrue(Entorno.servidor.fotos().contains("502/" + nueva));
        assertFalse(Entorno.servidor.fotos().contains("502/" + anterior));
    }

    @Test
    public void cancelarElReemplazoDejaLaFotoYLaSiguienteSeAgrega() throws Exception {
        String anterior = fotoSubida();

        grilla(1).getChildAt(0).findViewById(R.id.ivImage).performClick();
        elegirOrigen(tarea.getString(R.string.camara));
        Intent camara = shadowOf(tarea).getNextStartedActivityForResult().intent;
        // Cancelling the camera must leave the old photo and its row untouched.
        shadowOf(tarea).receiveResult(camara, Activity.RESULT_CANCELED, null);
        pestana.findViewById(R.id.fab).performClick();
        camara();

        assertTrue(archivo(anterior).exists());
        assertEquals(2, new DataBaseManager(tarea).buscaImagenFoto("3", "502", numero()).getCount());
        // The later fab photo is added, not treated as a replacement, so the counter reaches "2".
        assertEquals("2", Setting.sharedPref.getString(Setting.TASK_PHOTO_LIMIT, null));
    }

    @Test
    public void eliminarFotoLaQuitaDeLaListaDevuelveElCupoYLaBorraEnElServidor() throws Exception {
        String nombre = fotoSubida();

        grilla(1).getChildAt(0).findViewById(R.id.eliminar).performClick();
        // Deleting asks for confirmation first; the delete happens only after Accept is pressed.
        assertEquals(tarea.getString(R.string.quitarfoto), Entorno.textoDelDialogo());
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();

        assertFalse(archivo(nombre).exists());
        assertEquals(0, grilla(0).getAdapter().getItemCount());
        assertEquals(0, new DataBaseManager(tarea).buscaImagenFoto("3", "502", numero()).getCount());
        // Removing the only photo returns the counter from "1" to "0".
        assertEquals("0", Setting.sharedPref.getString(Setting.TASK_PHOTO_LIMIT, null));
        assertEquals(DeletePhotoJobService.class.getName(), trabajo(74627).getService().getClassName());
        Entorno.correrTrabajo(74627);
        Entorno.esperar(() -> !Entorno.servidor.fotos().contains("502/" + nombre));
        assertFalse(Entorno.servidor.fotos().contains("502/" + nombre));
    }

    @Test
    public void reglasDelBotonDeFotos() {
        // Cupo lleno: la empresa permite 5 fotos
        Setting.editor.putString(Setting.TASK_PHOTO_LIMIT, "5").commit();
        pestana.findViewById(R.id.fab).performClick();
        elegirOrigen(tarea.getString(R.string.camara));
        assertEquals(tarea.getString(R.string.limite_imagen_listo), Entorno.textoDelDialogo());
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();

        // Sin información antes de comenzar, la tarea no comenzada no recibe fotos
        Setting.editor.putString(Setting.TASK_PHOTO_LIMIT, "0").putString(Setting.INFO_WHEN_NO_START, "0")
                .putString(Setting.STATUS, "0").commit();
        pestana.findViewById(R.id.fab).performClick();
        elegirOrigen(tarea.getString(R.string.camara));
        assertEquals(tarea.getString(R.string.no_agregar_imagen_sin_inicio), Entorno.textoDelDialogo());
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();

        // Informe revisado: no se modifica
        Setting.editor.putString(Setting.CHECKED, "1").commit();
        // With CHECKED set, the dialog appears right after the fab, before any source is chosen.
        pestana.findViewById(R.id.fab).performClick();
        assertEquals(tarea.getString(R.string.no_modificar_informe), Entorno.textoDelDialogo());

        // Drains every intent started during the test; none may be a camera capture, so none of
        // the three blocked cases opened the camera.
        for (ShadowActivity.IntentForResult abierta; (abierta = shadowOf(tarea).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, abierta.intent.getAction());
        }
    }
}
