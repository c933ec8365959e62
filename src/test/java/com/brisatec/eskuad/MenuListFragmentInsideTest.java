/*
 * Exercises the break item ("Pausa") of the side menu shown in CiclesActivity under Robolectric,
 * against the shared stub server with task 501 already started. Starting the break sets PAUSED to
 * 1, stores a pause_start mark in task_info, and schedules an alarm whose notification is posted
 * when it fires. A menu built afterwards on another screen offers to finish the break; doing so
 * stores pause_stop, sets PAUSED to 2, and removes both the alarm and the notification. The second
 * test shows the item refuses to start without an active task and is hidden without a break time.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MenuItem;

import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** La pausa ("Pausa", 10 minutos según la empresa) desde el menú lateral de los ciclos y del formulario. */
@RunWith(RobolectricTestRunner.class)
public class MenuListFragmentInsideTest {

    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    @Before
    public void tarea() {
        Entorno.prepararPantalla();
        // Each test starts with task 501 begun for user 11; the second test clears ACTIVE to show
        // the break needs it.
        Entorno.tareaComenzada("501", "11");
    }

    private static NavigationView menu(CiclesActivity activity) {
        // The menu is reached through the container view inside the activity's own layout.
        return activity.findViewById(R.id.id_container_menu).findViewById(R.id.vNavigation);
    }

    private static MenuItem pausa(NavigationView menu) {
        return menu.getMenu().findItem(R.id.nav_inicio);
    }

    /** Toca el ítem de la pausa como el usuario. */
    private static void tocarPausa(NavigationView menu) {
        menu.getMenu().performIdentifierAction(R.id.nav_inicio, 0);
    }

    /** Las marcas de pausa guardadas para la tarea, en orden. */
    private static List<String> marcas() {
        // Opens the app's SQLite file directly and read-only, and reads the pause marks in _id
        // order.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("eskuad.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("select key from task_info where task_id=? and key like ? order by _id",
                new String[]{"501", "pause%"});
        List<String> marcas = new ArrayList<>();
        while (cursor.moveToNext()) {
            marcas.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return marcas;
    }

    @Test
    public void pausaComienzaAvisaAlCumplirseYTerminaDesdeOtraPantalla() {
        CiclesActivity ciclos = Robolectric.buildActivity(CiclesActivity.class, CiclesActivityTest.ciclos()).setup().get();
        NavigationView menu = menu(ciclos);
        assertEquals("Comenzar Pausa", pausa(menu).getTitle().toString());
        tocarPausa(menu);
        assertEquals("1", Setting.sharedPref.getString(Setting.PAUSED, null));
        assertEquals("Finalizar Pausa", pausa(menu).getTitle().toString());
        assertEquals(List.of("pause_start"), marcas());

        // el aviso queda programado para los 10 minutos de la pausa y se publica al cumplirse
        AlarmManager alarmas = (AlarmManager) ciclos.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarma = shadowOf(alarmas).peekNextScheduledAlarm();
        assertNotNull(alarma);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarma.getType());
        // The trigger time should be elapsed realtime plus 10 × 60000 ms, that is 600000 ms, with
        // 1000 ms allowed for the time between scheduling and this check.
        assertEquals(SystemClock.elapsedRealtime() + 10 * 60000, alarma.getTriggerAtMs(), 1000);
        NotificationManager avisos = (NotificationManager) ciclos.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(avisos).size());
        try {
            // Sending the alarm's PendingIntent fires it without waiting ten minutes. The
            // notification is posted asynchronously, so the test waits for it.
            alarma.operation.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        Entorno.esperar(() -> shadowOf(avisos).size() == 1);
        Notification aviso = shadowOf(avisos).getAllNotifications().get(0);
        assertEquals("Pausa Activa", aviso.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Finalizar Pausa", aviso.extras.getString(Notification.EXTRA_TEXT));

        // el menú de otra pantalla se arma con la pausa en curso y la termina
        CiclesActivity otra = Robolectric.buildActivity(CiclesActivity.class, CiclesActivityTest.ciclos()).setup().get();
        NavigationView otroMenu = menu(otra);
        assertEquals("Finalizar Pausa", pausa(otroMenu).getTitle().toString());
        tocarPausa(otroMenu);
        assertEquals("2", Setting.sharedPref.getString(Setting.PAUSED, null));
        assertEquals("Pausa terminada", pausa(otroMenu).getTitle().toString());
        assertEquals(List.of("pause_start", "pause_stop"), marcas());
        // terminada la pausa, su aviso no queda programado ni a la vista
        assertNull(shadowOf(alarmas).peekNextScheduledAlarm());
        assertEquals(0, shadowOf(avisos).size());
    }

    @Test
    public void sinTareaComenzadaNoHayPausaYSinTiempoNoHayItem() {
        // With ACTIVE cleared there is no running task, so tapping the item only shows the
        // must-start dialog; no mark is stored and no alarm is scheduled.
        Setting.editor.putString(Setting.ACTIVE, null).commit();
        CiclesActivity ciclos = Robolectric.buildActivity(CiclesActivity.class, CiclesActivityTest.ciclos()).setup().get();
        tocarPausa(menu(ciclos));
        assertEquals(ciclos.getString(R.string.debecomenzar, "Pausa"), Entorno.textoDelDialogo());
        assertEquals(List.of(), marcas());
        assertNull(shadowOf((AlarmManager) ciclos.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // Without PAUSE_TIME, the menu built next hides the break item altogether.
        Setting.editor.putString(Setting.PAUSE_TIME, null).commit();
        CiclesActivity otra = Robolectric.buildActivity(CiclesActivity.class, CiclesActivityTest.ciclos()).setup().get();
        assertFalse(pausa(menu(otra)).isVisible());
    }
}
