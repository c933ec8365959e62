/*
 * Lets a user set a new password and then stores the session values that arrived in the launching
 * Intent. A click on the button first checks connectivity and then compares the two fields. Only
 * when they match does it POST to the server's updatePassword endpoint through the app-wide Volley
 * queue. A success response writes the session into Setting.editor and opens a confirmation
 * dialog, whose button restarts into LoadingActivity. Every outcome is shown in a one-button
 * dialog built from the customdialog_oneoption layout, and mProgressBar is shown before the
 * request and dismissed on each branch.
 */
package com.brisatec.eskuad;

import com.brisatec.eskuad.utilidad.UrlApi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity state is held in fields shared across the click handler and the dialog helpers, and it
 * lives on the main thread.
 */
public class ChangePasswordActivity  extends Activity {

    /**
     * Both fields are read when the button is clicked. password is read a second time when Volley
     * builds the request body.
     */
    EditText password, password_check;
    /**
     * Used only by necesitainternet, which replaces it with a new Dialog on every call.
     */
    Dialog customDialog = null;

    private DataBaseManager manager;
    private ProgressDialog  mProgressBar;

    Button boton;
    /**
     * Shared by cambioaceptado and mensaje as a one-at-a-time guard. While it is non-null, both
     * methods return without showing anything. Each dialog's accept button sets it back to null.
     */
    Dialog customDialogMan = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_passwordchange);

        boton = (Button) findViewById(R.id.boton);

        password = (EditText) findViewById(R.id.password);

        password_check = (EditText) findViewById(R.id.password_check);

        mProgressBar = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays on screen until one of the branches below
        // dismisses it.
        mProgressBar.setCancelable(false);

        mProgressBar.setMessage(getString(R.string.cambiandocontrasena));

        // The session values come from whoever started this activity. Any missing extra is null,
        // and in that case a null is later stored in Setting or sent as a parameter.
        Intent i = getIntent();

        // These are final so the anonymous listener and request subclass below can capture them.
        // They are persisted only after the server accepts the change.
        final String name = i.getStringExtra("name");
        final String last_name = i.getStringExtra("last_name");
        final String database = i.getStringExtra("database");
        final String user_id = i.getStringExtra("user_id");
        final String empresa_id = i.getStringExtra("empresa_id");
        final String empresa_name = i.getStringExtra("empresa_name");
        final String auth_token = i.getStringExtra("auth_token");
        final String tname = i.getStringExtra("tname");
        final String task_activity = i.getStringExtra("task_activity");
        final String user_id_overview = i.getStringExtra("user_id_overview");
        final String userdataversion = i.getStringExtra("userdataversion");
        final String contractor_id = i.getStringExtra("contractor_id");

        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String txtpassword = String.valueOf(password.getText());

                String txtpassword_check = String.valueOf(password_check.getText());

                // Offline users get the internet dialog and no request is made.
                if (isOnline()) {

                    // The dialog is shown before the fields are compared, so the mismatch branch
                    // has to dismiss it again.
                    mProgressBar.show();

                    // This is an exact, case-sensitive string match. Two empty fields count as
                    // equal and go on to the request.
                    if (txtpassword.equals(txtpassword_check)) {


                        // The POST goes to UrlApi.UrlBase + "updatePassword". Its form parameters
                        // come from the getParams override below.
                        StringRequest stringRequest =   new StringRequest(Request.Method.POST, UrlApi.UrlBase+"updatePassword",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {


                                        Log.i("RESPUESTA:", response);

                                        // The whole response body is compared with "400". Any
                                        // other body, including an empty one, takes the success
                                        // branch.
                                        if (response.equals("400")) {

                                            mProgressBar.dismiss();

                                            mensaje(getString(R.string.error_cambio_contrasena));

                                        }
                                        else {

                                            // The session is written only after the server has
                                            // answered. commit() writes synchronously, so DATABASE
                                            // is already stored when cambioaceptado's button later
                                            // reads it from Setting.sharedPref.
                                            Setting.editor.putString(Setting.NOMBRE, name);
                                            Setting.editor.putString(Setting.APELLIDO, last_name);
                                            Setting.editor.putString(Setting.DATABASE, database);
                                            Setting.editor.putString(Setting.EMPRESA_ID, empresa_id);
                                            Setting.editor.putString(Setting.USER_ID, user_id);
                                            Setting.editor.putString(Setting.EMPRESA_NAME, empresa_name);
                                            Setting.editor.putString(Setting.AUTH_TOKEN, auth_token);
                                            // These keys get fixed values rather than values from
                                            // the Intent.
                                            Setting.editor.putString(Setting.UNLOGIN, "no");
                                            Setting.editor.putString(Setting.TNAME, tname);
                                            Setting.editor.putString(Setting.TASK_ACTIVITY, task_activity);
                                            Setting.editor.putString(Setting.FIRSTNOTIFICATION, "no");
                                            Setting.editor.putString(Setting.CONTRACTOR_ID, contractor_id);
                                            Setting.editor.putString(Setting.USERDATAVERSION,userdataversion );
                                            Setting.editor.putString(Setting.NOTIPDF,"1" );
                                            Setting.editor.putString(Setting.NOTIPUSH, "1");
                                            Setting.editor.putString(Setting.NOTIDIALOG, "1");
                                            Setting.editor.putString(Setting.READY_FOR_NOW_ON_EXECUTING_TAB, "1");
                                            Setting.editor.commit();

                                            mProgressBar.dismiss();

                                            // The success text is passed as a literal, while the
                                            // other messages come from string resources.
                                            cambioaceptado("Su contraseña ha sido cambiada exitosamente.");

                                        }

                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // A network or server failure only logs and closes the progress
                                // dialog. The screen stays as it was, so the user can press the
                                // button again.
                                Log.i("ERRORUPDATEPASS", error.toString());

                                mProgressBar.dismiss();
                            }


                        }) {

                            @Override
                            protected Map<String, String> getParams() {

                                // Volley calls this when it builds the request body, which is
                                // after the click handler has returned.
                                Map<String, String> params = new HashMap<String, String>();

                                params.put("auth", auth_token);
                                params.put("tname", tname);
                                params.put("user_id", user_id);
                                // The password is read from the field at send time, not from the
                                // txtpassword snapshot used in the comparison.
                                params.put("password", password.getText().toString());
                                params.put("id_overview", user_id_overview);

                                // Only the key names are logged, not the values.
                                Log.i("ERRORUPDATEPASS", String.valueOf(params.keySet()));

                                return params;
                            }

                        };

                        // MyApp's shared queue sends the request. Both listeners run later, off
                        // this click.
                        MyApp.getInstance().addToRequestQueue(stringRequest);

                    }
                    else {

                        mProgressBar.dismiss();

                        mensaje(getString(R.string.contrasenas_no_coinciden));

                    }

                }
                else
                {
                    necesitainternet();
                }

            }
        });

    }

    /**
     * Returns true below API 23, or when context or permissions is null, without checking
     * anything. Otherwise it returns false at the first permission not granted. For example, with
     * one granted and one denied permission, the loop returns false on the denied one.
     */
    public  boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes views inflated by this activity go through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * A null NetworkInfo means there is no active network. A network that is still connecting
     * already counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public int dp(int input) {
        // Scales by the display density. At 320 dpi: 320 / 160 = 2.0, so dp(50) = 100 px.
        return Math.round(input * (getApplicationContext().getResources().getDisplayMetrics().density));
    }

    /**
     * Builds and shows a new one-button dialog every time it is called. There is no null guard
     * here, unlike the customDialogMan helpers.
     */
    public void necesitainternet() {


        customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);

        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        customDialog.setCancelable(false);

        customDialog.setContentView(R.layout.customdialog_oneoption);

        TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);


        LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);

        // At 2.0 density these become a 200 px minimum height and 100 px top and bottom padding.
        contenedortexto.setMinimumHeight(dp(100));

        contenedortexto.setPadding(0, dp(50), 0,dp(50));

        contenido.setPadding(0, dp(5), 0, dp(5));

        contenido.setMinHeight(dp(80));


        contenido.setText(getString(R.string.necesita_internet));

        contenido.setTextSize(14);

        // This local boton hides the activity's field of the same name and refers to the dialog's
        // accept button.
        Button boton = (Button) customDialog.findViewById(R.id.aceptar);

        boton.setBackgroundColor(Color.BLUE);

        boton.setText(getString(R.string.entendido));


        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });


        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Tints the button while it is pressed and clears the tint on release.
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

                // Returning false leaves the event unconsumed, so the click listener still runs
                // and dismisses the dialog.
                return false;

            }
        });


        customDialog.show();
    }

    /**
     * Shows the success dialog only when no customDialogMan dialog is already open. If one is
     * open, the call returns and this message is never shown.
     */
    public void cambioaceptado(String mensaje) {

            if (customDialogMan == null) {

                customDialogMan = new Dialog(this, R.style.Theme_Dialog_Translucent);

                customDialogMan.requestWindowFeature(Window.FEATURE_NO_TITLE);

                customDialogMan.setCancelable(false);

                customDialogMan.setContentView(R.layout.customdialog_oneoption);

                TextView contenido = (TextView) customDialogMan.findViewById(R.id.contenido);


                LinearLayout contenedortexto = (LinearLayout) customDialogMan.findViewById(R.id.contenedortexto);

                contenedortexto.setMinimumHeight(dp(100));

                contenedortexto.setPadding(0, dp(50), 0,dp(50));

                contenido.setPadding(0, dp(5), 0, dp(5));

                contenido.setMinHeight(dp(80));


                contenido.setText(mensaje);

                contenido.setTextSize(14);

                ((Button) customDialogMan.findViewById(R.id.aceptar)).setText(getString(R.string.aceptar));

                ((Button) customDialogMan.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        customDialogMan.dismiss();

                        customDialogMan = null;

                        // Checks the DATABASE value just committed in onResponse. When it is
                        // present, the app moves on to LoadingActivity. When it is absent, an
                        // error dialog is shown, and that works because customDialogMan was
                        // cleared above.
                        if (Setting.sharedPref.getString(Setting.DATABASE, null) != null) {

                            Intent intent = new Intent(ChangePasswordActivity.this, LoadingActivity.class);

                            startActivity(intent);

                            // finish and the transition run before System.exit, so the process
                            // ends right after LoadingActivity has been requested.
                            finish();
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            // Restart the process so the new session settings are loaded fresh
                            System.exit(0);
                        }
                        else {

                            mensaje(getString(R.string.problema_conexion_servidor));
                        }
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
     * Same dialog as cambioaceptado, but its accept button only closes it and clears
     * customDialogMan. While another customDialogMan dialog is open, the call is ignored.
     */
    public void mensaje(String mensaje) {

        if (customDialogMan == null) {

            customDialogMan = new Dialog((this), R.style.Theme_Dialog_Translucent);

            customDialogMan.requestWindowFeature(Window.FEATURE_NO_TITLE);

            customDialogMan.setCancelable(false);

            customDialogMan.setContentView(R.layout.customdialog_oneoption);

            TextView contenido = (TextView) customDialogMan.findViewById(R.id.contenido);


            LinearLayout contenedortexto = (LinearLayout) customDialogMan.findViewById(R.id.contenedortexto);

            contenedortexto.setMinimumHeight(dp(100));

            contenedortexto.setPadding(0, dp(50), 0,dp(50));

            contenido.setPadding(0, dp(5), 0, dp(5));

            contenido.setMinHeight(dp(80));


            contenido.setText(mensaje);

            contenido.setTextSize(14);

            ((Button) customDialogMan.findViewById(R.id.aceptar)).setText(getString(R.string.aceptar));

            ((Button) customDialogMan.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    customDialogMan.dismiss();

                    // Clearing the field lets the next mensaje or cambioaceptado call build a
                    // fresh dialog.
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
}
