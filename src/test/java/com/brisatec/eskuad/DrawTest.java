/*
 * Tests Draw: pen colours, the eraser and stroke widths, read from the paint the canvas view
 * records, and a team member's signature through TeamPeopleActivity, including replacing and
 * deleting it. The signature test follows the real flow from the main list to a team. It then
 * checks the signature rows in the database, the files in servicios/501 and the upload and delete
 * jobs left pending in JobScheduler.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;

/** Draw: las herramientas del lienzo y la firma de una persona de un equipo (TeamPeopleActivity ↔ Draw). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DrawTest {

    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    @Before
    public void pantalla() {
        Entorno.prepararPantalla();
    }

    /** El pincel con que el Lienzo pinta un trazo en curso. */
    private static Paint pincel(View lienzo) {
        // A down and a move leave a stroke in progress, which the view still paints with its
        // current pen.
        Entorno.trazar(lienzo, MotionEvent.ACTION_DOWN, 10, 10);
        Entorno.trazar(lienzo, MotionEvent.ACTION_MOVE, 50, 50);
        Canvas pantalla = new Canvas();
        // Drawing onto a plain Canvas lets ShadowCanvas record each path's paint; the last one
        // recorded is this stroke.
        lienzo.draw(pantalla);
        // Ending the stroke after drawing lets the next call start a fresh one.
        Entorno.trazar(lienzo, MotionEvent.ACTION_UP, 50, 50);
        ShadowCanvas trazos = shadowOf(pantalla);
        return trazos.getDrawnPathPaint(trazos.getPathPaintHistoryCount() - 1);
    }

    @Test
    public void coloresBorradorGrosorYFirmaNueva() {
        // Clears the static Setting so the login starts like a fresh install.
        Setting.editor.clear().commit();
        Entorno.iniciarSesion("ana@demo.test", "clave123");
        Intent firma = new Intent(RuntimeEnvironment.getApplication(), Draw.class)
                .putExtra("person_id", "").putExtra("team_id", "");
        Draw draw = Robolectric.buildActivity(Draw.class, firma).setup().get();
        View lienzo = draw.findViewById(R.id.lienzo);

        draw.findViewById(R.id.colorrojo).performClick();
        Paint rojo = pincel(lienzo);
        assertEquals(Color.RED, rojo.getColor());
        assertEquals(20f, rojo.getStrokeWidth(), 0);
        draw.findViewById(R.id.borrar).performClick();
        // The eraser paints white, with width 30 where the pen uses 20.
        Paint borrador = pincel(lienzo);
        assertEquals(Color.WHITE, borrador.getColor());
        assertEquals(30f, borrador.getStrokeWidth(), 0);
        draw.findViewById(R.id.colorazul).performClick();
        assertEquals(Color.BLUE, pincel(lienzo).getColor());

        // Asks to sign again; accepting closes the dialog.
        draw.findViewById(R.id.anyadir).performClick();
        Dialog nueva = Entorno.esperarDialogo(null);
        assertEquals(draw.getString(R.string.firmar_denuevo), Entorno.textoDelDialogo());
        nueva.findViewById(R.id.aceptar).performClick();
        assertFalse(nueva.isShowing());
    }

    /** Carla firma desde su tarjeta: Draw guarda y vuelve al equipo, que se devuelve. */
    private static TeamPeopleActivity firmarCarla(TeamPeopleActivity equipo) {
        View carla = Entorno.fila(equipo.findViewById(R.id.recyclerView), R.id.nombre, "Carla Muñoz");
        carla.findViewById(R.id.layout_draw).performClick();
        Intent aDraw = shadowOf(equipo).getNextStartedActivity();
        // The card passes the person and team ids, 601 and 201, that the signature rows are stored
        // under.
        assertEquals("601", aDraw.getStringExtra("person_id"));
        assertEquals("201", aDraw.getStringExtra("team_id"));
        Draw draw = Robolectric.buildActivity(Draw.class, aDraw).setup().get();
        Entorno.firmar(draw);
        // Draw starts TeamPeopleActivity again after saving; a new one is built, so callers get a
        // fresh screen rather than the one they passed in.
        Intent vuelta = shadowOf(draw).getNextStartedActivity();
        assertEquals(TeamPeopleActivity.class.getName(), vuelta.getComponent().getClassName());
        TeamPeopleActivity nuevo = Robolectric.buildActivity(TeamPeopleActivity.class, vuelta).setup().get();
        assertEquals("Cuadrilla Norte", ((TextView) nuevo.findViewById(R.id.task)).getText().toString());
        Entorno.esperar(() -> Entorno.fila(nuevo.findViewById(R.id.recyclerView), R.id.nombre, "Carla Muñoz") != null);
        return nuevo;
    }

    /** Las firmas de Carla en la Cuadrilla Norte (columna 4: archivo). */
    private static Cursor firmasDeCarla() {
        // The id and number come from Setting as the start flow left them; task 501, person 601
        // and team 201 are fixed.
        return new DataBaseManager(RuntimeEnvironment.getApplication()).existeFirmaPersona(
                Setting.sharedPref.getString(Setting.EMPRESA_ID, null), "501",
                Setting.sharedPref.getString(Setting.NUMBER, null), "601", "201");
    }

    private static String archivoDeCarla() {
        Cursor firmas = firmasDeCarla();
        // Exactly one signature row must exist, even after a replacement.
        assertEquals(1, firmas.getCount());
        firmas.moveToFirst();
        String archivo = firmas.getString(4);
        firmas.close();
        return archivo;
    }

    @Test
    public void firmaDePersonaSeMuestraSeReemplazaYSeBorra() {
        TaskDetailActivity tarea = Entorno.tareaDesdeLaLista("Minera Norte").get();
        TeamPeopleActivity equipo = Entorno.abrirEquipo(tarea, "Cuadrilla Norte").get();
        Entorno.esperar(() -> Entorno.fila(equipo.findViewById(R.id.recyclerView), R.id.nombre, "Carla Muñoz") != null);
        File carpeta = new File(RuntimeEnvironment.getApplication().getFilesDir(), "servicios/501");
        JobScheduler trabajos = (JobScheduler) RuntimeEnvironment.getApplication()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);

        TeamPeopleActivity conFirma = firmarCarla(equipo);
        String primera = archivoDeCarla();
        ImageView firma = Entorno.fila(conFirma.findViewById(R.id.recyclerView), R.id.nombre, "Carla Muñoz")
                .findViewById(R.id.firma);
        // The bitmap was decoded from a file, and its path must end with the stored file name.
        String origen = shadowOf(((BitmapDrawable) firma.getDrawable()).getBitmap()).getCreatedFromPath();
        assertTrue(origen, origen.endsWith("servicios/501/" + primera));

        // Firmar otra vez reemplaza la firma: se borra la anterior, aquí y en el servidor
        TeamPeopleActivity otraVez = firmarCarla(conFirma);
        String segunda = archivoDeCarla();
        // Replacing writes a new file name and deletes the old file from the folder.
        assertFalse(segunda.equals(primera));
        assertFalse(new File(carpeta, primera).exists());
        assertTrue(new File(carpeta, segunda).exists());
        // Jobs are only scheduled, never run: 74627 deletes the old file, 12345 is still the old
        // file's upload and 12346 uploads the new one as "draw".
        assertEquals(primera, trabajos.getPendingJob(74627).getExtras().getString("url"));
        assertEquals(primera, trabajos.getPendingJob(12345).getExtras().getString("url"));
        assertEquals(segunda, trabajos.getPendingJob(12346).getExtras().getString("url"));
        assertEquals("draw", trabajos.getPendingJob(12346).getExtras().getString("image_type"));

        // Pulsación larga: se borra
        View carla = Entorno.fila(otraVez.findViewById(R.id.recyclerView), R.id.nombre, "Carla Muñoz");
        // A long click asks to delete the signature; accepting removes both the file and the row.
        carla.findViewById(R.id.layout_draw).performLongClick();
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();
        assertFalse(new File(carpeta, segunda).exists());
        assertEquals(0, firmasDeCarla().getCount());
        // cada borrado queda pendiente con su propio id: el de la primera firma no se pierde
        assertEquals(primera, trabajos.getPendingJob(74627).getExtras().getString("url"));
        // The second delete takes id 74628, next after the first, so both stay pending.
        assertEquals(segunda, trabajos.getPendingJob(74628).getExtras().getString("url"));
    }
}
