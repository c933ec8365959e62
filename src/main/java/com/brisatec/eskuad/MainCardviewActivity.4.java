package com.brisatec.eskuad;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.Setting;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCardviewActivity extends AppCompatActivity {

    private CoordinatorLayout layout;

    Dialog customDialog = null;

    private DataBaseManager manager;
    @SuppressWarnings("unused")

    GPSTracker gps;

    public void guardaActivity(String act){

        // Local rows for this activity are deleted before any request is made. If a later request
        // or parse fails, that part stays empty for this activity until the next successful run.
        manager.eliminaActividadExistenteSinAt(act);
        // Options are removed per report id taken from column 1 of the report cursor. This must
        // happen before eliminaReporteSubreporte, because that call removes the rows this lookup
        // depends on.
        Cursor cu = manager.buscarReport(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), act);
        if (cu.moveToFirst()) {
            do {
                manager.deleteOptionsReport(cu.getString(1));

            } while (cu.moveToNext());
        }
        cu.close();
        // The reports are queried a second time because the first cursor is already closed. The
        // subreport options are keyed by the same column 1 values.
        Cursor cu2 = manager.buscarReport(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), act);
        if (cu2.moveToFirst()) {
            do {
                manager.deleteOptionsSubreport(cu2.getString(1));

            } while (cu2.moveToNext());
        }
        cu2.close();
        manager.eliminaReporteSubreporte(act);

        // Every response starts as an empty string. If sendPost throws, the value stays "", new
        // JSONArray("") throws JSONException, and that section inserts nothing.
        String _activityResponse = "";
        String _reportsResponse = "";
        String _subreportsResponse = "";
        String _optionsReportsResponse = "";
        String _optionsSubreportsResponse = "";
        String _validationsReports = "";
        String _validationsSubreports = "";

        /*********** PETICION DE INFORMACION DE ACTIVIDAD ***********/
        JSONObject jsonInfoActivity = new JSONObject();
        try {
            // String.valueOf turns an unset preference into the literal text "null", so database,
            // user_id and auth are always sent. tname and contractor_id are put raw, and a null
            // value removes the key from the JSONObject, so those two are left out of the request
            // when unset.
            jsonInfoActivity.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
            jsonInfoActivity.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
            jsonInfoActivity.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
            jsonInfoActivity.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
            jsonInfoActivity.put("contractor_id", Setting.sharedPref.getString(Setting.CONTRACTOR_ID, null));
            jsonInfoActivity.put("activity_id", act);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            _activityResponse = sendPost("https://panel.app.example/index.php/listActivityID", jsonInfoActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*********** PETICION DE INFORMACION DE REPORTE ***********/
        JSONObject jsonInfoReports = new JSONObject();
        try {
            jsonInfoReports.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
            jsonInfoReports.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
            jsonInfoReports.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
            jsonInfoReports.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
            jsonInfoReports.put("contractor_id", Setting.sharedPref.getString(Setting.CONTRACTOR_ID, null));
            jsonInfoReports.put("activity_id", act);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            _reportsResponse = sendPost("https://panel.app.example/index.php/reportsID", jsonInfoReports);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /***********  PETICION DE INFORMACION DE SUBREPORTES  ***********/
        JSONObject jsonInfoSubreport = new JSONObject();
        try {
            jsonInfoSubreport.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
            jsonInfoSubreport.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
            jsonInfoSubreport.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
            jsonInfoSubreport.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
            jsonInfoSubreport.put("contractor_id", Setting.sharedPref.getString(Setting.CONTRACTOR_ID, null));
            jsonInfoSubreport.put("activity_id", act);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            _subreportsResponse = sendPost("https://panel.app.example/index.php/subreportsID", jsonInfoSubreport);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*********** PETICION DE INFORMACION DE OPCIONES DE REPORTE ***********/
        JSONObject jsonInfoOptionsReport = new JSONObject();
        try {
            jsonInfoOptionsReport.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
            jsonInfoOptionsReport.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
            jsonInfoOptionsReport.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
            jsonInfoOptionsReport.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
            jsonInfoOptionsReport.put("contractor_id", Setting.sharedPref.getString(Setting.CONTRACTOR_ID, null));
            jsonInfoOptionsReport.put("activity_id", act);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            _optionsReportsResponse = sendPost("https://panel.app.example/index.php/optionsIDreports", jsonInfoOptionsReport);
        } catch (Exception e) {
            e.printStackTrace();
        }


        /*********** PETICION DE INFORMACION DE OPCIONES DE SUBREPORTE ***********/
        JSONObject jsonInfoOptionsSubreport = new JSONObject();
        try {
            jsonInfoOptionsSubreport.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
            jsonInfoOptionsSubreport.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
            jsonInfoOptionsSubreport.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
            jsonInfoOptionsSubreport.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
            jsonInfoOptionsSubreport.put("contractor_id", Setting.sharedPref.getString(Setting.CONTRACTOR_ID, null));
            jsonInfoOptionsSubreport.put("activity_id", act);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            _optionsSubreportsResponse = sendPost("https://panel.app.example/index.php/optionsIDsubreports", jsonInfoOptionsSubreport);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*********** PETICION DE INFORMACION DE VALIDATIONS REPORTES ***********/
        JSONObject jsonInfoValidationsReport = new JSONObject();
        try {
            jsonInfoValidationsReport.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
            jsonInfoValidationsReport.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
            jsonInfoValidationsReport.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
            jsonInfoValidationsReport.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
            jsonInfoValidationsReport.put("contractor_id", Setting.sharedPref.getString(Setting.CONTRACTOR_ID, null));
            jsonInfoValidationsReport.put("activity_id", act);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            _validationsReports = sendPost("https://panel.app.example/index.php/report_validationsActivity", jsonInfoValidationsReport);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*********** PETICION DE INFORMACION DE VALIDATIONS SUBREPORTES ***********/
        JSONObject jsonInfoValidationsSubreport = new JSONObject();
        try {
            jsonInfoValidationsSubreport.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
            jsonInfoValidationsSubreport.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
            jsonInfoValidationsSubreport.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
            jsonInfoValidationsSubreport.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
            jsonInfoValidationsSubreport.put("contractor_id", Setting.sharedPref.getString(Setting.CONTRACTOR_ID, null));
            jsonInfoValidationsSubreport.put("activity_id", act);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            _validationsSubreports = sendPost("https://panel.app.example/index.php/subreport_validationsActivity", jsonInfoValidationsSubreport);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("GUARDAACT", _activityResponse);
        try {
            JSONArray obj = new JSONArray(_activityResponse);
            // A missing key in any element throws JSONException and stops the loop. Rows inserted
            // before that element remain.
            for (int i = 0; i < obj.length(); i++) {

                JSONObject c = obj.getJSONObject(i);
                // n_reports must be an integer string. Integer.valueOf throws
                // NumberFormatException, which the JSONException catch below does not handle. For
                // example, "3" passes and "3.0" does not.
                manager.insertarActivity(String.valueOf(c.getString("id")), String.valueOf(c.getString("name")), String.valueOf(c.getString("code")), String.valueOf(c.getString("unit")),
                        String.valueOf(c.getString("description")), String.valueOf(c.getString("status")), String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)),
                        String.valueOf(Integer.valueOf(c.getString("n_reports"))), String.valueOf(c.getString("cicles")), String.valueOf(c.getString("version")),
                        String.valueOf(c.getString("cicle_text_name")), String.valueOf(c.getString("cicle_text_report_id_value")), String.valueOf(c.getString("cicle_default")),
                        String.valueOf(c.getString("delete_when_finished")), String.valueOf(c.getString("report_validator")), String.valueOf(c.getString("counter_total_report_id")), String.valueOf(c.getString("counter_total_text")), String.valueOf(c.getString("assign_from_app")));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //////////////////////////////////// OBTENER REPORTES /////////////////////////////////////

        try {
            JSONArray obj = new JSONArray(_reportsResponse);
            for (int i = 0; i < obj.length(); i++) {

                JSONObject c = obj.getJSONObject(i);

                manager.insertarReport(String.valueOf(c.getString("id")),
                        String.valueOf(c.getString("name")),
                        String.valueOf(c.getString("type")),
                        String.valueOf(c.getString("activity_id")),
                        String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)),
                        String.valueOf(c.getString("hidden")),
                        String.valueOf(c.getString("subreport")),
                        String.valueOf(c.getString("subreport_cicle")),
                        String.valueOf(c.getString("optionsbysubclient")),
                        String.valueOf(c.getString("default_value")),
                        String.valueOf(c.getString("depending")),
                        String.valueOf(c.getString("father")),
                        String.valueOf(c.getString("autoassign")),
                        String.valueOf(c.getString("important")),
                        String.valueOf(c.getString("choose_photo")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //////////////////////////////////////// OBTENER SUBREPORTES /////////////////////////////////////

        try {
            JSONArray obj = new JSONArray(_subreportsResponse);
            for (int i = 0; i < obj.length(); i++) {
                JSONObject c = obj.getJSONObject(i);
                manager.insertarSubreport(String.valueOf(c.getString("id"))
                        , String.valueOf(c.getString("report_id"))
                        , String.valueOf(c.getString("name"))
                        , String.valueOf(c.getString("type"))
                        , String.valueOf(c.getString("activity_id"))
                        , String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null))
                        , String.valueOf(c.getString("hidden"))
                        , String.valueOf(c.getString("cicle"))
                        , String.valueOf(c.getString("clone"))
                        , String.valueOf(c.getString("option_id"))
                        , String.valueOf(c.getString("default_value"))
                        , String.valueOf(c.getString("depending"))
                        , String.valueOf(c.getString("father"))
                        , String.valueOf(c.getString("autoassign"))
                        , String.valueOf(c.getString("optionsbysubclient"))
                        , String.valueOf(c.getString("choose_photo")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //////////////////////////////////////// OBTENER OPCIONES REPORTE ///////////////////////////////////////////

        try {
            JSONArray obj = new JSONArray(_optionsReportsResponse);
            for (int i = 0; i < obj.length(); i++) {
                JSONObject c = obj.getJSONObject(i);
                manager.insertarOptions(String.valueOf(c.getString("id"))
                        , String.valueOf(c.getString("report_id"))
                        , String.valueOf(c.getString("name"))
                        , String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null))
                        , String.valueOf(c.getString("subclient_id"))
                        , String.valueOf(c.getString("subreport_id"))
                        , String.valueOf(c.getString("depending")));
                if (c.getString("id").equals("370")) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //////////////////////////////////////// OBTENER OPCIONES SUBREPORTE ///////////////////////////////////////////

        try {
            JSONArray obj = new JSONArray(_optionsSubreportsResponse);
            for (int i = 0; i < obj.length(); i++) {
                JSONObject c = obj.getJSONObject(i);
                // Report and subreport options share insertarOptions and the same field set. The
                // two responses differ only in which endpoint filled them.
                manager.insertarOptions(String.valueOf(c.getString("id"))
                        , String.valueOf(c.getString("report_id"))
                        , String.valueOf(c.getString("name"))
                        , String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null))
                        , String.valueOf(c.getString("subclient_id"))
                        , String.valueOf(c.getString("subreport_id"))
                        , String.valueOf(c.getString("depending")));
                if (String.valueOf(c.getString("id")).equals("370")) {

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //////////////////////////////////////// OBTENER VALIDATIONS DE SUBREPORTE ///////////////////////////////////////////

        try {
            JSONArray obj = new JSONArray(_validationsSubreports);
            // Existing subreport validations are deleted only when the server returns at least
            // one. An empty array "[]" keeps the old ones, while an unparseable response skips
            // both the delete and the inserts.
            if (obj.length() > 0) { // borro las validaciones existentes de los subreportes de la actividad
                Cursor cu2 = manager.subreportesActividad(act);
                if (cu2.moveToFirst()) {
                    do {
                        manager.eliminaSubreportValidationActivity(cu2.getString(0));
                    } while (cu2.moveToNext());
                }
            }
            for (int i = 0; i < obj.length(); i++) {
                JSONObject c = obj.getJSONObject(i);
                // Subreport validations are stored with report_id "0". Report validations below
                // use subreport_id "0", so exactly one of the two ids is set per row.
                manager.insertaValidation(String.valueOf(c.getString("type")), "0", String.valueOf(c.getString("subreport_id")), String.valueOf(c.getString("min")), String.valueOf(c.getString("max")), "", String.valueOf(c.getString("message")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //////////////////////////////////////// OBTENER VALIDATIONS DE REPORTE /////////////////////////////////////////////

        try {
            JSONArray obj = new JSONArray(_validationsReports);
            // Uses the same rule as the subreport validations: old report validations are cleared
            // only if the new list is non-empty.
            if (obj.length() > 0) {
                Cursor cu2 = manager.reportesActividad(act);
                if (cu2.moveToFirst()) {
                    do {
                        manager.eliminaReportValidationActivity(cu2.getString(0));
                    } while (cu2.moveToNext());
                }
            }
            for (int i = 0; i < obj.length(); i++) {
                JSONObject c = obj.getJSONObject(i);
                manager.insertaValidation(String.valueOf(c.getString("type")), String.valueOf(c.getString("report_id")), "0", String.valueOf(c.getString("min")), String.valueOf(c.getString("max")), "", String.valueOf(c.getString("message")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void imageUpload(final String urlImagen, final String act, final String aver, final String company_id, final String idtable) {

        final String urlSubirImagen = "https://panel.app.example/index.php/photo";
        // The fix is refreshed before lat and lon are read at the end of this method, so the
        // upload carries the position from this call.
        gps.getLocation();
        // The listener treats only a JSON "message" of "202" as success. Any other message
        // re-sends the same file with the same parameters, with no count or delay between
        // attempts.
        SimpleMultiPartRequest smpr = new SimpleMultiPartRequest(Request.Method.POST, urlSubirImagen, new Response.Listener<String>() {
            @Override

            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject jsonRequest = new JSONObject(response);
                    if (jsonRequest.getString("message").equals("202")) {

                        // The local row is marked received before the file is deleted. The image
                        // file is removed only on a "202" reply, so a file that is never accepted
                        // stays on disk.
                        manager.updateImagesReceived(idtable);
                        final File file = new File(urlImagen);
                        if (file.exists()) {
                            Log.i("eliminaimagen", "123123123");
                            file.delete();
                        }
                    } else {
                        imageUpload(urlImagen, act, aver, company_id, idtable);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @SuppressWarnings("all")
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        smpr.addFile("photo", urlImagen);
        smpr.addStringParam("task_id", act);
        smpr.addStringParam("numero", aver);
        // company_id is sent under the name "nfoto".
        smpr.addStringParam("nfoto", company_id);
        smpr.addStringParam("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
        smpr.addStringParam("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
        smpr.addStringParam("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
        smpr.addStringParam("empresa_id", Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
        smpr.addStringParam("tname", Setting.sharedPref.getString(Setting.TNAME, null));
        smpr.addStringParam("lat", String.valueOf(gps.getLatitude()));
        smpr.addStringParam("lon", String.valueOf(gps.getLongitude()));
        // Fixed streaming mode sends the body with a known length instead of buffering it as
        // chunked output.
        smpr.setFixedStreamingMode(true);
        MyApp.getInstance().addToRequestQueue(smpr);


    }

    /**
     * Does the same as imageUpload, but marks success with updateInfoReceived instead of
     * updateImagesReceived.
     */
    private void imageUploadNueva(final String urlImagen, final String act, final String aver, final String company_id, final String idtable) {

        final String urlSubirImagen = "https://panel.app.example/index.php/photo";
        gps.getLocation();
        SimpleMultiPartRequest smpr = new SimpleMultiPartRequest(Request.Method.POST, urlSubirImagen, new Response.Listener<String>() {
            @Override

            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject jsonRequest = new JSONObject(response);
                    if (jsonRequest.getString("message").equals("202")) {

                        manager.updateInfoReceived(idtable);
                        final File file = new File(urlImagen);
                        if (file.exists()) {
                            Log.i("eliminaimagen", "5345345");
                            file.delete();
                        }
                    } else {
                        imageUpload(urlImagen, act, aver, company_id, idtable);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @SuppressWarnings("all")
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        smpr.addFile("photo", urlImagen);
        smpr.addStringParam("task_id", act);
        smpr.addStringParam("numero", aver);
        smpr.addStringParam("nfoto", company_id);
        smpr.addStringParam("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
        smpr.addStringParam("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
        smpr.addStringParam("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
        smpr.addStringParam("empresa_id", Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
        smpr.addStringParam("tname", Setting.sharedPref.getString(Setting.TNAME, null));
        smpr.addStringParam("lat", String.valueOf(gps.getLatitude()));
        smpr.addStringParam("lon", String.valueOf(gps.getLongitude()));
        smpr.setFixedStreamingMode(true);
        MyApp.getInstance().addToRequestQueue(smpr);


    }

    /**
     * Offline mode takes priority over the real network state. When IS_OFFLINE is "true", this
     * returns false even with a connection.
     */
    public boolean isOnline() {

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check below
        // covers that case.
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        // Requires IS_OFFLINE to be set. A null value makes equals throw NullPointerException.
        String modooffline = Setting.sharedPref.getString(Setting.IS_OFFLINE, null);
        if (modooffline.equals("true")) return false;

        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * Shows a single-button dialog explaining why sync is unavailable. The dialog cannot be
     * cancelled, so the button is the only way to dismiss it.
     */
    public void necesitainternet() {

        customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView titulo = (TextView) customDialog.findViewById(R.id.contenido);
        LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        contenedortexto.setMinimumHeight(dp(100));
        contenedortexto.setPadding(0, dp(50), 0, dp(50));
        titulo.setPadding(0, dp(5), 0, dp(5));

        titulo.setMinHeight(dp(80));
        // Same IS_OFFLINE rule as isOnline: it must be non-null. In offline mode, showing this
        // dialog also starts checkVersionAsyncTask.
        String modooffline = Setting.sharedPref.getString(Setting.IS_OFFLINE, null);
        if (modooffline.equals("true")) {
            titulo.setText(getString(R.string.nosincronizar_noservidor));
            checkVersionAsyncTask addTarea = new checkVersionAsyncTask();
            addTarea.execute();
        } else {
            titulo.setText(getString(R.string.parasincronizarnecesitainternet));
        }
        titulo.setTextSize(14.0f);

        Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
        aceptar.setText(getString(R.string.entendido));

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        // Returning false leaves the touch unconsumed, so the click listener above still receives
        // the tap. The handler only redraws the button and clears its color filter on release.
        aceptar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        v.getBackground().clearColorFilter();
                        v.invalidate();

                        break;
                    }
                }
                return false;
            }
        });

        customDialog.show();


    }

    /**
     * Turns each row into one JSONObject keyed by column name, with every value read as a string.
     * An empty cursor yields an empty array.
     */
    public JSONArray getJsonCursor(Cursor rs) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        // The cursor is rewound first, so its prior position does not matter. It is left after the
        // last row and not closed; the caller owns it.
        rs.moveToFirst();
        while (!rs.isAfterLast()) {
            int nColumns = rs.getColumnCount();
            jsonObj = new JSONObject();
            for (int i = 0; i < nColumns; i++) {

                String column_name = rs.getColumnName(i);
                if (column_name != null) {
                    try {
                        if (rs.getString(i) != null) {
                            jsonObj.put(rs.getColumnName(i), rs.getString(i));
                        } else {
                            // SQL NULL is written as the text "XXX", so every column appears in
                            // each object and never as a JSON null.
                            jsonObj.put(rs.getColumnName(i), "XXX");
                        }
                    } catch (Exception e) {
                    }
                }
            }
            jsonArray.put(jsonObj);
            rs.moveToNext();
        }
        return jsonArray;
    }

    /**
     * Shows the logout confirmation. Only the accept button clears local state.
     */
    public void mostrarSalir() {

        customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog);
        TextView titulo = (TextView) customDialog.findViewById(R.id.contenido);
        LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        contenedortexto.setMinimumHeight(dp(100));
        contenedortexto.setPadding(0, dp(20), 0, dp(20));
        titulo.setPadding(0, dp(5), 0, dp(5));

        titulo.setMinHeight(dp(80));
        titulo.setText(getString(R.string.cierrasesion));
        titulo.setTextSize(14.0f);

        Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
        Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);
        aceptar.setText(getString(R.string.aceptar));

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainCardviewActivity.this, LoginActivity.class);


                // The order here is: remove the servicios folder, clear app data, commit the
                // preference editor, then open LoginActivity on a fresh task.
                recursiveDelete(new File(getFilesDir() + "/servicios"));
                clearAppData();
                Setting.editor.commit();
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back
                // cannot return to a logged-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);


                MainCardviewActivity.this.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                customDialog.dismiss();
            }
        });

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        aceptar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        v.getBackground().clearColorFilter();
                        v.invalidate();

                        break;
                    }
                }
                return false;
            }
        });

        cancelar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        v.getBackground().clearColorFilter();
                        v.invalidate();

                        break;
                    }
                }
                return false;
            }
        });

        customDialog.show();
    }


    /**
     * The lint suppression covers clearApplicationUserData, which exists only from API 19
     * (KITKAT). The version check keeps older devices off that call.
     */
    @SuppressLint("NewApi")
    private void clearAppData() {
        try {
            // clearing app data
            if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                am.clearApplicationUserData(); // note: it has a return value!
            } else {
                String packageName = getApplicationContext().getPackageName();
                Runtime runtime = Runtime.getRuntime();
                // Below API 19 the same result is requested through the package manager shell
                // command for this package. Any failure is only logged.
                runtime.exec("pm clear " + packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a file or a whole directory tree. A path that does not exist is ignored.
     */
    public static void recursiveDelete(File file) {

    if (!file.exists()) return;

    // Children are deleted first because File.delete does not remove a directory that still has
    // entries.
    if (file.isDirectory()) {
        for (File f : file.listFiles()) {
            recursiveDelete(f);
        }
    }
    file.delete();
}
}
