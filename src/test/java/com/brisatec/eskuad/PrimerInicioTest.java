/*
 * Tests how LoadingActivity starts up. Without a session, it calls the chain of startup endpoints
 * and ends at the login screen. A stored catalog version that lags behind the server's triggers a
 * new download. A revoked token makes the app clear the session and return to login. Each test
 * builds the activity, answers any dialog and checks the next intent and the preferences.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brisatec.eskuad.utilidad.Setting;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrimerInicioTest {

    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    @Before
    public void pantalla() {
        Entorno.prepararPantalla();
    }

    @Test
    public void sinSesionPasaPorVersionServidorYRegistroYTerminaEnElIngreso() {
        // Cleared inside this test, because two other tests in this class log in first.
        Setting.editor.clear().commit();
        // Uses the launcher intent, as the system would, to start the app.
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brisatec.eskuad");
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, lanzador).setup().get();

        // Sin sesión, "version" responde como a un usuario desvinculado: la app lo avisa y va al ingreso.
        Dialog aviso = Entorno.esperarDialogo(null);
        assertEquals(activity.getString(R.string.usuario_desvinculado_loading),
                ((TextView) aviso.findViewById(R.id.contenido)).getText().toString().replaceAll(" CODE.*", ""));
        // Even without a session, tname and the installed version taken from the server's answers
        // are saved.
        assertEquals("demo", Setting.sharedPref.getString(Setting.TNAME, null));
        assertEquals("350", Setting.sharedPref.getString(Setting.INSTALLED_VERSION, null));
        aviso.findViewById(R.id.aceptar).performClick();
        assertEquals(LoginActivity.class.getName(), Entorno.esperarSiguiente(activity).getComponent().getClassName());

        // Each endpoint of the startup chain must have been called at least once.
        for (String endpoint : new String[]{"tname", "appversion", "active", "device", "version"}) {
            assertFalse("no llamó a " + endpoint, Entorno.servidor.recibidos(endpoint).isEmpty());
        }
    }

    @Test
    public void tablaDelPanelAtrasadaSeDescargaDeNuevoYGuardaSuVersion() {
        Entorno.iniciarSesion("ana@demo.test", "clave123");
        // el teléfono tiene los clientes de una versión anterior a la del servidor (1)
        Setting.editor.putString(Setting.CLIENT_VERSION, "0").commit();
        int descargas = Entorno.servidor.recibidos("getClients").size();

        // Waits until loading ends and starts the next activity; by then every download has
        // finished.
        Entorno.esperarSiguiente(Robolectric.buildActivity(LoadingActivity.class).setup().get());

        assertEquals(descargas + 1, Entorno.servidor.recibidos("getClients").size());
        assertEquals("1", Setting.sharedPref.getString(Setting.CLIENT_VERSION, null));
    }

    @Test
    public void usuarioDesvinculadoPierdeLaSesionYVuelveAlIngreso() {
        Entorno.iniciarSesion("ana@demo.test", "clave123");
        // The fake server does not accept this token, so the "version" endpoint answers as it does
        // for an unlinked user.
        Setting.editor.putString(Setting.AUTH_TOKEN, "token-revocado").commit();

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Entorno.esperarDialogo(null).findViewById(R.id.aceptar).performClick();
        assertEquals(LoginActivity.class.getName(), Entorno.esperarSiguiente(activity).getComponent().getClassName());
        // The user id and the token are removed, so the next start has no session.
        assertNull(Setting.sharedPref.getString(Setting.USER_ID, null));
        assertNull(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null));
    }
}
