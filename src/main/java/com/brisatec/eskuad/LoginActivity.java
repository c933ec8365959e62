/*
 * Runs the login screen: it asks for location and camera permissions, takes a user name and
 * password, and posts them with the device's latitude and longitude to the LoginMobile endpoint. A
 * numeric reply of 1, 2 or 3 shows an error message; any other reply is parsed as JSON. A JSON
 * reply with forgot set to 1 hands the user data to ChangePasswordActivity, and any other JSON
 * reply is stored in the Setting preferences before LoadingActivity opens. A second path sends
 * only the user name to changePasswordRequest to ask for a new password. Both paths share one
 * progress dialog, and the customDialogMan field ensures that only one message dialog is open at a
 * time.
 */
package com.brisatec.eskuad;

import com.brisatec.eskuad.utilidad.UrlApi;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.RuntimePermissionsHelper;
import com.brisatec.eskuad.utilidad.Setting;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    Button boton;
    TextView solicita;
    EditText usuario, password;
    /**
     * Location source. Each login press calls getLocation before the request is queued, getParams
     * reads its latitude and longitude, and onStop calls stopGps.
     */
    GPSTracker gps;
    /**
     * Non-cancelable progress dialog shared by the login and password-request paths. Each path
     * sets its own message before showing it, so its text shows whichever path last set it.
     */
    private ProgressDialog mProgressBar;
    /**
     * customDialog backs the no-internet dialog and is rebuilt on every call. customDialogMan is
     * shared by mensaje and mensajedos, and its being non-null means one of their dialogs is open.
     */
    Dialog customDialog = null,customDialogMan=null;
    private RuntimePermissionsHelper permissionsHelper;
    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 1;
    /**
     * Same value, 1, as MY_PERMISSIONS_REQUEST_FINE_LOCATION and as the code used by the login
     * button, so all permission results arrive with request code 1.
     */
    int PERMISSION_ALL = 1;
    /**
     * Asked for through permissionsHelper as soon as the screen is created, and checked again on
     * every login press.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Local database helper: it is wiped before a login that follows an earlier user and closed in
     * onDestroy.
     */
    private DataBaseManager manager;

    /**
     * Registered in onCreate with a filter for LocationManager.PROVIDERS_CHANGED_ACTION, so it is
     * called when location providers are switched on or off.
     */
    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {

            }
        }
    };

    /**
     * Binds the views and builds the helpers, requests permissions, and registers the provider
     * receiver. It then sets up the unlink flag and attaches the click handlers that start the
     * password-request and login paths.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        boton = (Button) findViewById(R.id.boton);
        usuario = (EditText) findViewById(R.id.usuario);
        password = (EditText) findViewById(R.id.password);
        solicita = (TextView) findViewById(R.id.solicitar);

        gps = new GPSTracker(LoginActivity.this);

        // Built once here and reused by both request paths; setCancelable(false) keeps the user
        // from dismissing it while a request is in flight.
        mProgressBar = new ProgressDialog(this);
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage(getString(R.string.iniciando_sesion_espere));

        manager = new DataBaseManager(this);

        permissionsHelper = new RuntimePermissionsHelper();
        // Requests the whole PERMISSIONS set. Fine location is then checked on its own below, so
        // it may be requested a second time if it is still not granted.
        permissionsHelper.askForPermissions(LoginActivity.this, PERMISSIONS, PERMISSION_ALL);

        if (ContextCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_FINE_LOCATION);
        }

        // Listens for location providers being switched on or off while this screen exists.
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(mGpsSwitchStateReceiver, filter);


        /**
         * PRIMER ACCESO, SETTINGS VACÍO
         */
        if(Setting.sharedPref.getString(Setting.UNLOGIN,null)==null){
            // Writing "no" when the key is missing ensures that the getString call in the next
            // check never returns null, so its equals call cannot throw on a first launch.
            Setting.editor.putString(Setting.UNLOGIN,"no");
            Setting.editor.commit();
        }

        /**
         * USUARIO DESVINCULADO, SE AVISA
         */
        if(Setting.sharedPref.getString(Setting.UNLOGIN,null).equals("si")){
            // Shown only when UNLOGIN holds "si". The button's listener is empty, so pressing it
            // just closes the dialog, and the flag itself is reset to "no" only after a successful
            // login.
            AlertDialog.Builder croutonDialog = new AlertDialog.Builder(LoginActivity.this);
                croutonDialog.setTitle(R.string.importante);
                croutonDialog.setMessage(getString(R.string.usuario_desvinculado));
                croutonDialog.setPositiveButton(R.string.entendido, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int arg1) {
                    }
                });
                croutonDialog.show();
        }

        // Password-request link. It needs a connection and a non-empty user field before it asks
        // for confirmation through mensajedos, which sends the request.
        solicita.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if(isOnline()){
                    // Only an exactly empty string is rejected; a field holding spaces passes and
                    // goes on to the confirmation dialog.
                    if(usuario.getText().toString().equals("")){
                        mensaje(getString(R.string.ingrese_usuario_antes_de_solicitar));
                    }else{
                        //SOLICITAR NUEVA CLAVE
                        mensajedos(getString(R.string.seguro_de_solicitar_contrasena));
                    }
                }else{
                    necesitainternet();
                }

            }
        });

        // Login button. It needs every permission in the list to be granted before it shows
        // progress, reads the location and posts the credentials.
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String[] PERMISSIONS = {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION
                } ;

                // Missing permissions cause a new request with code 1 and nothing else. The user
                // has to press the button again once the permissions are granted.
                if (!hasPermissions(getApplicationContext(), PERMISSIONS)) {
                    ActivityCompat.requestPermissions(LoginActivity.this, PERMISSIONS, 1);
                } else {

                    // The message is set again here because the password-request path replaces it
                    // with solicitando_contrasena.
                    mProgressBar.setMessage(getString(R.string.iniciando_sesion_espere));
                    mProgressBar.show();

                    // Called before the request is built so that getParams can read a position
                    // when Volley assembles the body.
                    gps.getLocation();

                        // Checked after the progress dialog is shown, which is why the offline
                        // branch dismisses it before warning.
                        if (isOnline()) {

                            // The field values are copied into final strings so that the anonymous
                            // getParams can use them later.
                            final String user = String.valueOf(usuario.getText());
                            final String pass = String.valueOf(password.getText());


                            // POST to UrlApi.UrlBase plus "LoginMobile". Both listeners run on
                            // Volley's callback thread and end every branch by dismissing the
                            // progress dialog.
                            StringRequest request = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"LoginMobile", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    // La respuesta JSON trae el auth_token, no se registra completa
                                    Log.i("RESPUESTA:", response.startsWith("{") ? "{...}" : response);
                                    // A bare "1", "2" or "3" is a status code: user not found,
                                    // wrong password, or user already linked. Any other body is
                                    // treated as JSON.
                                    if (response.equals("1") || response.equals("2") || response.equals("3")) {
                                        if (response.equals("1")) {
                                            mProgressBar.dismiss();
                                            mensaje(getString(R.string.usuario_no_encontrado));
                                        }
                                        if (response.equals("2")) {
                                            mProgressBar.dismiss();
                                            mensaje(getString(R.string.contrasena_invalida));
                                        }
                                        if (response.equals("3")) {
                                            mProgressBar.dismiss();
                                            mensaje(getString(R.string.usuario_ya_vinculado));
                                        }

                                    } else {



                                        // Every key read with getString must be present. A single
                                        // missing key throws JSONException and sends the flow to
                                        // the catch block, so nothing is stored.
                                        try {
                                            JSONObject json = new JSONObject(response);

                                            String name = json.getString("name");
                                            String last_name = json.getString("last_name");
                                            String database = json.getString("db");
                                            String empresa_id = json.getString("empresa_id");
                                            String user_id = json.getString("id");
                                            String empresa_name = json.getString("empresa_name");
                                            String auth_token = json.getString("auth_token");
                                            String tname = json.getString("tname");
                                            String refreshtime = "60";

                                            // A worked example: "60" becomes 60 * 1000 = 60000, so
                                            // refreshtime ends up as "60000", a value in
                                            // milliseconds.
                                            int ntime = Integer.valueOf(refreshtime) * 1000;
                                            refreshtime = String.valueOf(ntime);
                                            String task_activity = json.getString("task_activity");
                                            String forgot = json.getString("forgot");
                                            String user_id_overview = json.getString("user_id_overview");
                                            String contractor_id = json.getString("contractor_id");
                                            String userdataversion = json.getString("userdataversion");
                                            String appversion = json.getString("appversion");

                                            Log.i("appversion1",appversion);
                                            /**
                                             * SI ES EL FORGOT
                                             */
                                            if (forgot.equals("1")) {

                                                // Forgot path: the user data goes to
                                                // ChangePasswordActivity through intent extras only,
                                                // and none of it is written to Setting here.
                                                mProgressBar.dismiss();

                                                final Intent i = new Intent(LoginActivity.this, ChangePasswordActivity.class);
                                                i.putExtra("name", name);
                                                i.putExtra("last_name", last_name);
                                                i.putExtra("database", database);
                                                i.putExtra("empresa_id", empresa_id);
                                                i.putExtra("user_id", user_id);
                                                i.putExtra("empresa_name", empresa_name);
                                                i.putExtra("auth_token", auth_token);
                                                i.putExtra("unlogin", "no");
                                                i.putExtra("tname", tname);
                                                i.putExtra("task_activity", task_activity);
                                                i.putExtra("firstnotification", "no");
                                                i.putExtra("user_id_overview", user_id_overview);
                                                i.putExtra("contractor_id", contractor_id);
                                                i.putExtra("userdataversion", userdataversion);
                                                startActivity(i);
                                                finish();
                                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                // After finish and the slide transition,
                                                // System.exit(0) ends the whole process right after
                                                // the next activity is started.
                                                System.exit(0);

                                                /**
                                                 * SI NO ES EL FORGOT
                                                 */
                                            } else {

                                                /**
                                                 * SI YA HUBO UN USUARIO ANTES, BORRAR LA BASE DE DATOS !!
                                                 */

                                                if (Setting.sharedPref.getString(Setting.PREV_USER, null) != null) {
                                                    // A stored PREV_USER means an earlier login happened
                                                    // on this device, so the local database is removed
                                                    // before the new user's data is saved.
                                                    manager.eliminabasededatos();
                                                }
                                                /**
                                                 * SE ALMACENAN EN LOS SETINGS LOS DATOS DE LOGIN
                                                 */

                                                if(appversion.equals("") || appversion.equals("NULL") || appversion.equals("null")){
                                                    // An empty string, "NULL" or "null" from the server
                                                    // is stored as "0"; any other value is stored as
                                                    // given. For example, "null" is stored as "0", while
                                                    // "12" stays "12".
                                                    Setting.editor.putString(Setting.SERVER_APPVERSION,"0");
                                                }else{
                                                    Setting.editor.putString(Setting.SERVER_APPVERSION,appversion);
                                                }
                                                // Saved so that the next successful login on this
                                                // device finds a previous user and wipes the
                                                // database first.
                                                Setting.editor.putString(Setting.PREV_USER,user_id);
                                                Setting.editor.putString(Setting.NOMBRE,name);
                                                Setting.editor.putString(Setting.APELLIDO,last_name);
                                                Setting.editor.putString(Setting.DATABASE,database);
                                                Setting.editor.putString(Setting.EMPRESA_ID,empresa_id);
                                                Setting.editor.putString(Setting.USER_ID,user_id);
                                                Setting.editor.putString(Setting.EMPRESA_NAME,empresa_name);
                                                Setting.editor.putString(Setting.AUTH_TOKEN,auth_token);
                                                // Resetting this to "no" stops the unlinked-user
                                                // warning in onCreate from appearing on the next
                                                // launch.
                                                Setting.editor.putString(Setting.UNLOGIN,"no");
                                                Setting.editor.putString(Setting.TNAME,tname);
                                                Setting.editor.putString(Setting.TASK_ACTIVITY,task_activity);
                                                Setting.editor.putString(Setting.FIRSTNOTIFICATION,"no");
                                                Setting.editor.putString(Setting.CONTRACTOR_ID,contractor_id);
                                                Setting.editor.putString(Setting.USERDATAVERSION,userdataversion);
                                                // Notification and tab flags are reset to "1" and
                                                // the offline flag to "false" on every fresh login,
                                                // whatever they held before.
                                                Setting.editor.putString(Setting.NOTIPDF,"1");
                                                Setting.editor.putString(Setting.NOTIPUSH,"1");
                                                Setting.editor.putString(Setting.NOTIDIALOG,"1");
                                                Setting.editor.putString(Setting.READY_FOR_NOW_ON_EXECUTING_TAB,"1");
                                                Setting.editor.putString(Setting.IS_OFFLINE, "false");
                                                // commit writes synchronously, so the values read
                                                // back just below are already stored.
                                                Setting.editor.commit();

                                                Log.i("appversion2",Setting.sharedPref.getString(Setting.SERVER_APPVERSION,null));

                                                // Reads the stored database name back. When it is
                                                // present, the flow continues to LoadingActivity;
                                                // otherwise it shows a server-connection message and
                                                // stays on this screen.
                                                if(Setting.sharedPref.getString(Setting.DATABASE,null)!=null){

                                                    mProgressBar.dismiss();

                                                    // EVERYTHING IS OK
                                                    final Intent i = new Intent(LoginActivity.this, LoadingActivity.class);
                                                    startActivity(i);
                                                    finish();
                                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                    System.exit(0);

                                                }else{

                                                    /**
                                                     * HEY, HA OCURRIDO UN ERROR !!!
                                                     */
                                                    mProgressBar.dismiss();
                                                    // The user stays on the login screen, and everything
                                                    // written above remains in the settings.
                                                    mensaje(getString(R.string.problema_conexion_servidor));

                                                }

                                            }

                                        }catch (JSONException e) {
                                            e.printStackTrace();
                                            mProgressBar.dismiss();
                                            // The exception text names the failing key; for
                                            // example, a reply without "tname" shows error_sesion
                                            // followed by that message and a period.
                                            mensaje(getString(R.string.error_sesion)+" "+e.getMessage().toString()+".");
                                        }


                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Covers timeouts and non-success HTTP replies. Only the
                                    // error_servidor_inicio_sesion message is shown to the user,
                                    // and the error itself goes to the log.
                                    mProgressBar.dismiss();
                                    Log.i("RESPUESTA:", String.valueOf(error));
                                    mensaje(getString(R.string.error_servidor_inicio_sesion));

                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("email", user);
                                    params.put("password", pass);
                                    params.put("lat", String.valueOf(gps.getLatitude()));
                                    params.put("lon", String.valueOf(gps.getLongitude()));
                                    return params;

                                }
                            };

                            // Uses the application-wide request queue from MyApp, so the request
                            // is not tied to this activity's lifetime.
                            MyApp.getInstance().addToRequestQueue(request);

                        } else {

                            mProgressBar.dismiss();
                            necesitainternet();

                        }
                    }

            }

        });


    }

    /**
     * Scans every running service and returns true as soon as one's class name equals the given
     * class's name; it returns false when none match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true without checking on devices below Android 6.0 (API 23), or when context or
     * permissions is null. Otherwise it returns false at the first denied permission: with CAMERA
     * denied, the loop stops there and never checks fine location.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Wraps the base context with ViewPump so that views inflated by this activity go through its
     * inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * A null NetworkInfo means there is no active network and gives false. A network that is still
     * connecting already counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public int dp(int value) {
        // The dp helper scales by the display density. For example, with density 2 (320 dpi),
        // dp(50) returns 100 pixels.
        return Math.round(value * (LoginActivity.this.getApplicationContext().getResources().getDisplayMetrics().density));
    }

    //Muestra un diálogo avisando que se necesita conexión a internet
    public void necesitainternet(){



    // A new dialog is built and assigned to customDialog on every call, so repeated offline taps
    // can stack several dialogs.
    customDialog = new Dialog(LoginActivity.this, R.style.Theme_Dialog_Translucent);
    //deshabilitar título predeterminado
    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    //colocamos el layout diseñado
    customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        //referencia al layout
    TextView texto = (TextView)customDialog.findViewById(R.id.contenido);
    LinearLayout contenedortexto = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
    // All sizes go through dp. At density 2, the container's minimum height is 200 px, its
    // vertical padding is 100 px each way, and the text's minimum height is 160 px.
    contenedortexto.setMinimumHeight(dp(100));
    contenedortexto.setPadding(0, dp(50), 0, dp(50));
    texto.setPadding(0, dp(5), 0, dp(5));
    texto.setMinHeight(dp(80));
    texto.setText(getString(R.string.necesita_internet));

    texto.setTextSize(14);
    ((Button)customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
    ((Button)customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            customDialog.dismiss();
        }
    });

    ((Button)customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Gives visual press feedback by tinting the button blue on touch down and clearing
            // the tint on touch up.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);

                    v.invalidate();

                    break;

                }

                case MotionEvent.ACTION_UP: {
                    v.getBackground().clearColorFilter();

                    v.invalidate();

                    break;

                }
            }
            // Returning false leaves the event unconsumed, so the click listener above still
            // fires.
            return false;
        }
    });

    customDialog.show();
}

    /**
     * Shows a one-button message. If a mensaje or mensajedos dialog is already open, the call does
     * nothing, so the new message is dropped.
     */
    public void mensaje(String mensaje){

        // The null check is the only guard against stacked dialogs, and it holds only because
        // every dismiss path below sets customDialogMan back to null.
        if(customDialogMan == null) {

            customDialogMan = new Dialog(LoginActivity.this, R.style.Theme_Dialog_Translucent);
            //deshabilitar título predeterminado
            customDialogMan.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //colocamos el layout diseñado
            customDialogMan.setCancelable(false);
            customDialogMan.setContentView(R.layout.customdialog_oneoption);
            //referencia al layout
            TextView texto = (TextView) customDialogMan.findViewById(R.id.contenido);

            LinearLayout contenedortexto = (LinearLayout) customDialogMan.findViewById(R.id.contenedortexto);
            contenedortexto.setMinimumHeight(dp(100));
            contenedortexto.setPadding(0, dp(50), 0, dp(50));
            texto.setPadding(0, dp(5), 0, dp(5));
            texto.setMinHeight(dp(80));
            texto.setText(mensaje);

            texto.setTextSize(14);

            ((Button) customDialogMan.findViewById(R.id.aceptar)).setText(getString(R.string.aceptar));
            ((Button) customDialogMan.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Clearing the field after dismiss lets the next call to mensaje or mensajedos
                    // build a new dialog.
                    customDialogMan.dismiss();
                    customDialogMan = null;

                }
            });

            ((Button) customDialogMan.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);

                            v.invalidate();

                            break;

                        }

                        case MotionEvent.ACTION_UP: {
                            v.getBackground().clearColorFilter();

                            v.invalidate();

                            break;

                        }
                    }
                    return false;
                }
            });

            customDialogMan.show();
        }
    }

    /**
     * Asks for confirmation before requesting a new password. The accept button sends
     * changePasswordRequest, and the cancel button just closes the dialog.
     */
    public void mensajedos(String mensaje){

        if(customDialogMan == null) {

            customDialogMan = new Dialog(LoginActivity.this, R.style.Theme_Dialog_Translucent);
            //deshabilitar título predeterminado
            customDialogMan.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //colocamos el layout diseñado
            customDialogMan.setCancelable(false);
            // Uses the two-button layout, whose aceptar and cancelar buttons are wired below.
            customDialogMan.setContentView(R.layout.customdialog);
            //referencia al layout
            TextView texto = (TextView) customDialogMan.findViewById(R.id.contenido);

            LinearLayout contenedortexto = (LinearLayout) customDialogMan.findViewById(R.id.contenedortexto);
            contenedortexto.setMinimumHeight(dp(100));
            contenedortexto.setPadding(0, dp(50), 0, dp(50));
            texto.setPadding(0, dp(5), 0, dp(5));
            texto.setMinHeight(dp(80));
            texto.setText(mensaje);

            texto.setTextSize(14);

            Button nuevoestado = (Button) customDialogMan.findViewById(R.id.aceptar);
            Button enproceso = (Button) customDialogMan.findViewById(R.id.cancelar);

            nuevoestado.setText(getString(R.string.aceptar));
            enproceso.setText(getString(R.string.cancelar));

            ((Button) customDialogMan.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // The field is cleared before the request is queued, which lets mensaje show
                    // the server's answer when the response arrives.
                    customDialogMan.dismiss();
                    customDialogMan = null;

                    // The message is replaced with solicitando_contrasena, which is why the login
                    // button sets iniciando_sesion_espere again before each login.
                    mProgressBar.setMessage(getString(R.string.solicitando_contrasena));
                    mProgressBar.show();

                    final String user = String.valueOf(usuario.getText());
                    final String pass = String.valueOf(password.getText());


                    // POST to UrlApi.UrlBase plus "changePasswordRequest"; the response is a bare
                    // status code rather than JSON.
                    StringRequest request = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"changePasswordRequest", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("RESPUESTA:", response);
                            // The progress dialog is dismissed before the code checks, so an
                            // unrecognized reply still clears it but shows no message.
                            mProgressBar.dismiss();
                            // Reply codes map as follows: 1, 4 and 5 mean user not found; 2 means
                            // the password was requested successfully; 3 means the request failed;
                            // and 6 means another request cannot be made yet.
                            if(response.equals("1")){
                                mProgressBar.dismiss();
                                mensaje(getString(R.string.usuario_no_encontrado));
                            }
                            if(response.equals("2")){
                                mProgressBar.dismiss();
                                mensaje(getString(R.string.contrasena_con_exito));
                            }
                            if(response.equals("3")){
                                mProgressBar.dismiss();
                                mensaje(getString(R.string.error_solicitar_contrasena));
                            }
                            if(response.equals("6")){
                                mProgressBar.dismiss();
                                mensaje(getString(R.string.no_otra_solicitar_otra_contrasena));
                            }
                            if(response.equals("5") || response.equals("4")){
                                mProgressBar.dismiss();
                                mensaje(getString(R.string.usuario_no_encontrado));
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mProgressBar.dismiss();
                            mensaje(getString(R.string.error_recuperar_contrasena));
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Only the user field is sent, under the key "email".
                            Map<String, String> params = new HashMap<>();
                            params.put("email", user);
                            return params;

                        }
                    };

                    MyApp.getInstance().addToRequestQueue(request);


                }
            });

            ((Button) customDialogMan.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialogMan.dismiss();
                    customDialogMan = null;
                }
            });
            ((Button) customDialogMan.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);

                            v.invalidate();

                            break;

                        }

                        case MotionEvent.ACTION_UP: {
                            v.getBackground().clearColorFilter();

                            v.invalidate();

                            break;

                        }
                    }
                    return false;
                }
            });

            ((Button) customDialogMan.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);

                            v.invalidate();

                            break;

                        }

                        case MotionEvent.ACTION_UP: {
                            v.getBackground().clearColorFilter();

                            v.invalidate();

                            break;

                        }
                    }
                    return false;
                }
            });

                customDialogMan.show();

        }
    }

    /**
     * Every permission request in this class uses code 1, so each of their results enters the case
     * below. grantResults[0] refers to the first permission of that request, and an empty array
     * means the request was cancelled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.i("LOCATIONREQUEST",String.valueOf(requestCode));
        Log.i("LOCATIONREQUEST",String.valueOf(permissions));
        Log.i("LOCATIONREQUEST",String.valueOf(grantResults));
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
         // Called every time the activity stops, including when it finishes after a successful
         // login.
         gps.stopGps();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from close is caught and printed, so a failure here cannot interrupt
            // the activity's destruction.
            manager.close();
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }

    }
}
