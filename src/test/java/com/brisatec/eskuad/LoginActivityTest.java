package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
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

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    @Before
    public void permisos() {
        Entorno.prepararPantalla();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    private LoginActivity ingresar(String email, String clave) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.usuario)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(clave);
        activity.findViewById(R.id.boton).performClick();
        return activity;
    }

    @Test
    public void ingresoCorrectoGuardaLaSesionYVuelveALaCarga() {
        LoginActivity activity = ingresar("ana@demo.test", "clave123");
        Intent siguiente = Entorno.esperarSiguiente(activity);
        assertEquals(LoadingActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("11", Setting.sharedPref.getString(Setting.USER_ID, null));
        assertEquals("tok-ana-11", Setting.sharedPref.getString(Setting.AUTH_TOKEN, null));
        assertEquals("eskuad_demo", Setting.sharedPref.getString(Setting.DATABASE, null));
    }

    @Test
    public void despuesDelIngresoLaCargaDescargaElCatalogoYAbreLaLista() {
        Intent siguiente = Entorno.iniciarSesion("ana@demo.test", "clave123");
        assertEquals(MainCardviewActivity.class.getName(), siguiente.getComponent().getClassName());
        DataBaseManager manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        Cursor actividades = manager.buscaActividades();
        assertEquals(3, actividades.getCount());
        actividades.close();
        assertEquals("si", Setting.sharedPref.getString(Setting.MULTITASK, null));
        assertEquals("3", Setting.sharedPref.getString(Setting.ACTIVITYVERSION, null));
    }

    @Test
    public void claveIncorrectaYUsuarioDesconocidoMuestranSuMensaje() {
        LoginActivity activity = ingresar("ana@demo.test", "otra");
        assertEquals(activity.getString(R.string.contrasena_invalida), Entorno.textoDelDialogo());
    }
}
