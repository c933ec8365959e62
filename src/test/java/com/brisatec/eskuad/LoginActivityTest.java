/*
 * Exercises login, the request for a new password and the forced password change against the
 * Entorno server, by filling fields and clicking buttons in LoginActivity and
 * ChangePasswordActivity. Successful logins are checked through the next activity started and the
 * session values stored in the settings, and failures through the text of the dialog shown. Dialog
 * steps are chained with Entorno.esperarDialogo, and each call is given the dialog that was
 * handled just before.
 */
package com.brisatec.eskuad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void servidor() {
        Entorno.iniciarServidor();
    }

    @Before
    public void pantalla() {
        Entorno.prepararPantalla();
    }

    private LoginActivity ingresar(String email, String clave) {
        // Permissions are granted before the activity is built.
        Entorno.darPermisos();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.usuario)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(clave);
        // Returns right after the click without waiting, so each caller waits for the outcome it
        // expects.
        activity.findViewById(R.id.boton).performClick();
        return activity;
    }

    private static String texto(Dialog dialogo) {
        // Fails with a clear message when no dialog appeared, before the content lookup could fail
        // with a null error.
        assertNotNull("no apareció el diálogo", dialogo);
        return ((TextView) dialogo.findViewById(R.id.contenido)).getText().toString();
    }

    @Test
    public void ingresoCorrectoGuardaLaSesionYVuelveALaCarga() {
        // A correct login stores user id 11, its token and its database name, and hands over to
        // the loading screen.
        Intent siguiente = Entorno.esperarSiguiente(ingresar("ana@demo.test", "clave123"));
        assertEquals(LoadingActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("11", Setting.sharedPref.getString(Setting.USER_ID, null));
        assertEquals("tok-ana-11", Setting.sharedPref.getString(Setting.AUTH_TOKEN, null));
        assertEquals("eskuad_demo", Setting.sharedPref.getString(Setting.DATABASE, null));
    }

    @Test
    public void despuesDelIngresoLaCargaDescargaElCatalogoYAbreLaLista() {
        // Runs both login and loading. The downloaded catalog holds three activities, multitask
        // "si" and activity version "3".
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
        // A known user with a wrong password gets the invalid-password message.
        LoginActivity activity = ingresar("ana@demo.test", "otra");
        Dialog dialogo = Entorno.esperarDialogo(null);
        assertEquals(activity.getString(R.string.contrasena_invalida), texto(dialogo));
        // The notice is closed before the second try, and its handle is passed on to the next
        // wait.
        dialogo.findViewById(R.id.aceptar).performClick();

        ((EditText) activity.findViewById(R.id.usuario)).setText("nadie@demo.test");
        activity.findViewById(R.id.boton).performClick();
        assertEquals(activity.getString(R.string.usuario_no_encontrado), texto(Entorno.esperarDialogo(dialogo)));
    }

    @Test
    public void solicitarClaveNuevaPideElUsuarioYMuestraCadaRespuesta() {
        Entorno.darPermisos();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the user field empty, asking for a new password only shows the prompt to enter the
        // user.
        activity.findViewById(R.id.solicitar).performClick();
        Dialog ultimo = Entorno.esperarDialogo(null);
        assertEquals(activity.getString(R.string.ingrese_usuario_antes_de_solicitar), texto(ultimo));
        ultimo.findViewById(R.id.aceptar).performClick();

        ((EditText) activity.findViewById(R.id.usuario)).setText("luis@demo.test");
        // The same request is sent twice for the same user: the first gets the success message and
        // the second the message that no other request is allowed.
        for (int respuesta : new int[]{R.string.contrasena_con_exito, R.string.no_otra_solicitar_otra_contrasena}) {
            activity.findViewById(R.id.solicitar).performClick();
            // Each request first asks for confirmation, and accepting it brings up the answer.
            Dialog confirma = Entorno.esperarDialogo(ultimo);
            confirma.findViewById(R.id.aceptar).performClick();
            ultimo = Entorno.esperarDialogo(confirma);
            assertEquals(activity.getString(respuesta), texto(ultimo));
            ultimo.findViewById(R.id.aceptar).performClick();
        }
    }

    @Test
    public void claveOlvidadaObligaACambiarlaYRechazaClavesDistintas() {
        // The temporary password leads to ChangePasswordActivity, which is then built from the
        // very intent that was started.
        Intent cambio = Entorno.esperarSiguiente(ingresar("pedro@demo.test", "temporal1"));
        assertEquals(ChangePasswordActivity.class.getName(), cambio.getComponent().getClassName());
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, cambio).setup().get();

        ((EditText) activity.findViewById(R.id.password)).setText("nueva123");
        ((EditText) activity.findViewById(R.id.password_check)).setText("otra123");
        // Two different passwords are refused with the mismatch message before anything is sent.
        activity.findViewById(R.id.boton).performClick();
        Dialog distinta = Entorno.esperarDialogo(null);
        assertEquals(activity.getString(R.string.contrasenas_no_coinciden), texto(distinta));
        distinta.findViewById(R.id.aceptar).performClick();

        ((EditText) activity.findViewById(R.id.password_check)).setText("nueva123");
        activity.findViewById(R.id.boton).performClick();
        // The success dialog is accepted through Entorno.tocar instead of performClick.
        Entorno.tocar(Entorno.esperarDialogo(distinta).findViewById(R.id.aceptar));
        assertEquals(LoadingActivity.class.getName(), Entorno.esperarSiguiente(activity).getComponent().getClassName());
        // The change stores user id 12 and leads to the loading screen. After that, the new
        // password logs in as well.
        assertEquals("12", Setting.sharedPref.getString(Setting.USER_ID, null));

        Intent despues = Entorno.esperarSiguiente(ingresar("pedro@demo.test", "nueva123"));
        assertEquals(LoadingActivity.class.getName(), despues.getComponent().getClassName());
    }
}
