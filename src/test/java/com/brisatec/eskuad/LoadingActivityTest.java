/*
 * Checks LoadingActivity when no server answers. A free port is found and released, the app's base
 * URL is pointed at it, and the launcher intent opens the activity with session settings already
 * saved. The connection error dialog must appear, and accepting it must mark the session offline,
 * start MainCardviewActivity and finish the loading screen.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brisatec.eskuad.utilidad.Setting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @BeforeClass
    public static void servidorCerrado() throws Exception {
        int puerto;
        // Binding port 0 lets the system pick a free port. Closing the socket at once leaves
        // nothing listening there, so connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            puerto = socket.getLocalPort();
        }
        // Set once for the class, before the test builds any activity.
        System.setProperty("eskuad.url", "http://127.0.0.1:" + puerto + "/index.php/");
    }

    @Test
    public void sinServidorMuestraElErrorYSigueConLosDatosGuardados() {
        Entorno.prepararPantalla();
        // The puts are collected and committed once, so tenant, company and multitask values are
        // all stored before the launcher opens.
        Setting.editor.putString(Setting.TNAME, "demo");
        Setting.editor.putString(Setting.EMPRESA_ID, "7");
        Setting.editor.putString(Setting.MULTITASK, "si");
        Setting.editor.commit();

        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brisatec.eskuad");
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, lanzador).setup().get();

        // No earlier dialog is passed in, so the first dialog shown is the one checked.
        Dialog dialogo = Entorno.esperarDialogo(null);
        assertNotNull("no se mostró el error de conexión", dialogo);
        assertEquals(activity.getString(R.string.errorloadingOfflineServer),
                ((TextView) dialogo.findViewById(R.id.contenido)).getText().toString());

        // Accepting the error continues with the stored data and does not retry the server.
        dialogo.findViewById(R.id.aceptar).performClick();
        Intent siguiente = Entorno.esperarSiguiente(activity);

        assertEquals("true", Setting.sharedPref.getString(Setting.IS_OFFLINE, null));
        assertEquals(MainCardviewActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
