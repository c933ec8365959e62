/*
 * Runs the startup screen: checks whether the locally stored configuration and catalogue tables
 * are current, downloads the stale ones into the local database, then opens the main list or the
 * task detail screen. Online, a chain of Volley POSTs runs in order: app-version check,
 * server-active check, then device registration alongside a version fetch. The version fetch
 * returns comma-separated table versions, compared one by one with those saved in Setting.
 * Activity fields hold each server version, replaced by "si" to flag it for BackgroundAsyncTask,
 * which inserts rows and saves new versions. Offline, cached data is used as is.
 */
package com.brisatec.eskuad;

import com.brisatec.eskuad.utilidad.UrlApi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.Setting;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends AppCompatActivity {
    /**
     * Package versionName with its dots removed, for example "2.4.10" becomes "2410". It stays
     * empty if the package lookup fails. It is sent as the version or appversion parameter and
     * compared with INSTALLED_VERSION to decide whether the device registration request must be
     * sent again.
     */
    String appversion="";
    /**
     * One dialog shared by error() and errorLogueo(). Each builds it only while this is null, and
     * it is never reset after dismiss, so at most one of those two messages appears per activity
     * instance and any later failure call does nothing.
     */
    Dialog customDialog = null;
    /**
     * Update prompt from actualiza(), built at most once per activity instance.
     */
    Dialog customDialogApp = null;
    /**
     * Maintenance notice from mantenimiento(), built at most once per activity instance.
     */
    Dialog customDialogMan = null;
    /**
     * Looping pulse on the logo block. It is cancelled before navigating and in onDestroy, which
     * sets the listener's cancel flag and so stops the restart.
     */
    AnimatorSet mAnimationSet;
    private DataBaseManager manager;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView titulo;
    /**
     * Location source. Each async step calls getLocation() before its request reads
     * getLatitude/getLongitude for the lat and lon parameters, and onStop stops it.
     */
    GPSTracker gps;
    /**
     * Per-table flags written by getDataAsyncTask's version listener and read by
     * BackgroundAsyncTask. Each first holds the server's version number as a string and is
     * overwritten with "si" when that table must be downloaded. Any value other than "si" means
     * the table is skipped.
     */
    String dataversion;
    String activityversion;
    String report_version;
    String subreport_version;
    String team_version;
    String person_version;
    String skill_version;
    String option_version;
    String report_autoassign_version;
    String report_validation_version;
    String subreport_autoassign_version;
    String subreport_validation_version;
    String client_version;
    String subclient_version;
    String group_version;
    String sector_version;
    String subsector_version;
    String webreport_version;
    String webactivity_version;
    String person_team_version;
    String person_skill_version;
    String team_skill_version;
    String nactivityversion;
    /**
     * Copies of the server version numbers, taken before any flag becomes "si". After a table's
     * rows are inserted, BackgroundAsyncTask stores the real number from here, not the flag, under
     * the matching Setting key.
     */
    String new_activity_version;
    String new_report_version;
    String new_subreport_version;
    String new_option_version;
    String new_report_autoassign_version;
    String new_subreport_autoassign_version;
    String new_team_version;
    String new_skill_version;
    String new_person_version;
    String new_person_team_version;
    String new_person_skill_version;
    String new_team_skill_version;
    String new_report_validation_version;
    String new_subreport_validation_version;
    String new_client_version;
    String new_subclient_version;
    String new_group_version;
    String new_sector_version;
    String new_subsector_version;
    String new_webactivity_version;
    String new_webreport_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        getSupportActionBar().hide();
        progressBar = findViewById(R.id.progressBar);
        textView = findViewById(R.id.textView6);
        titulo = findViewById(R.id.textView7);
        LinearLayout layoutimagen = findViewById(R.id.layout_imagen);
        ImageView imageView = findViewById(R.id.imageView);
        // Created before any request is built, because the request parameter builders read its
        // coordinates.
        gps = new GPSTracker(this);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(layoutimagen, "alpha",  1f, .3f);
        fadeOut.setDuration(1000);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(layoutimagen, "alpha", .3f, 1f);
        fadeIn.setDuration(1000);
        mAnimationSet = new AnimatorSet();
        // play(fadeOut).after(fadeIn) runs fadeIn first (alpha 0.3 to 1), then fadeOut (1 to 0.3),
        // so one cycle lasts 2000 ms, brightening then dimming the logo.
        mAnimationSet.play(fadeOut).after(fadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            // Set only by an explicit cancel() and reset at every start. onAnimationEnd also fires
            // after a cancel, so without this flag a cancelled set would restart itself.
            private boolean mCanceled;
            @Override
            public void onAnimationStart(Animator animation) {
                mCanceled = false;
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!mCanceled) {
                    // Restarting from the end callback makes the set loop until cancel() is
                    // called.
                    mAnimationSet.start();
                }
            }
        });
        mAnimationSet.start();
        // Single database helper for this activity. Every insert, delete and query here goes
        // through it, and onDestroy closes it.
        manager = new DataBaseManager(this);
        // First-launch defaults. Both navigation-button preferences are seeded with "0" only when
        // NEXT_REPORT_BUTTON has never been stored. cargaPerfil can later overwrite both from
        // configuration rows named next_report_button and next_activity_button.
        if(Setting.sharedPref.getString(Setting.NEXT_REPORT_BUTTON,null)==null){
            Setting.editor.putString(Setting.NEXT_REPORT_BUTTON,"0");
            Setting.editor.putString(Setting.NEXT_ACTIVITY_BUTTON,"0");
            Setting.editor.commit();
        }

        try {
            // If the lookup throws, appversion keeps its empty initial value, so the replaceAll
            // below still runs on a non-null string.
            appversion  = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs before any request is built, because the request parameters and the
        // INSTALLED_VERSION comparison both use the dotless form.
        appversion = appversion.replaceAll("[.]", "");
        // Seeds the seven panel-table versions with "0", keyed on SECTOR_VERSION alone. With a
        // stored 0, any positive server version makes marcaVersion flag that table for download.
        if(Setting.sharedPref.getString(Setting.SECTOR_VERSION,null)==null){
            Setting.editor.putString(Setting.SECTOR_VERSION,"0");
            Setting.editor.putString(Setting.SUBSECTOR_VERSION,"0");
            Setting.editor.putString(Setting.GROUP_VERSION,"0");
            Setting.editor.putString(Setting.CLIENT_VERSION,"0");
            Setting.editor.putString(Setting.SUBCLIENT_VERSION,"0");
            Setting.editor.putString(Setting.WEBACTIVITY_VERSION,"0");
            Setting.editor.putString(Setting.WEBREPORT_VERSION,"0");
            Setting.editor.commit();
        }

        // Overwritten on every launch with the version now running.
        Setting.editor.putString(Setting.APPVERSION, appversion);
        Setting.editor.commit();
        Log.i("APPVERSION",appversion);
        // Requests a location fix before the tname request reads the coordinates.
        gps.getLocation();
        // The tname request is sent only while no TNAME is stored. It is queued independently of
        // the version chain below, and neither waits for the other, so on a first launch later
        // requests may read TNAME before this response has been saved.
        if(Setting.sharedPref.getString(Setting.TNAME,null)==null){
            // The reply body is stored whole as TNAME. Every later request in the chain sends it
            // as the tname parameter.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    UrlApi.UrlBase+"tname",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            // response
                            Log.i("CHECKEO1", response);
                            Setting.editor.putString(Setting.TNAME, String.valueOf(response));
                            Setting.editor.commit();
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any failure shows the generic error dialog. Its OK button ends the
                            // app, because the code is not CODE 002.
                            error("CODE 001");
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String>  params = new HashMap<>();
                    params.put("version", appversion);
                    // String.valueOf turns an unset DATABASE into the text "null" rather than a
                    // null parameter value.
                    params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
                    params.put("lat", String.valueOf(gps.getLatitude()));
                    params.put("lon", String.valueOf(gps.getLongitude()));
                    return params;
                }
            };
            // DefaultRetryPolicy with zero retries: a single failure goes straight to the error
            // listener.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,0, 1));
            // Queued on the shared queue from MyApp. onCreate carries on without waiting for the
            // reply.
            MyApp.getInstance().addToRequestQueue(stringRequest);
        }
        // Online means an active network that is connected or connecting. The server may still be
        // unreachable, and that shows up later as CODE 002 from the version check.
        if(isOnline()){

            new checkVersionAsyncTask().execute();
        }else{
            // With no network nothing is downloaded, and routing relies on the configuration
            // already in the database and Setting.
            cargaoffline();
        }
    }

    /**
     * Offline path. It refreshes Setting from the stored configuration rows, then routes the same
     * way BackgroundAsyncTask.onPostExecute does. cargaPerfil must come first, because MULTITASK,
     * read right below, is copied into Setting from those rows.
     */
    public void cargaoffline(){
        cargaPerfil(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
        // MULTITASK unset means no configuration has ever been loaded. The user then only sees a
        // toast ending in CODE2 and stays on this screen.
        if(Setting.sharedPref.getString(Setting.MULTITASK,null)!=null){
            if(Setting.sharedPref.getString(Setting.MULTITASK,null).equals("si")){
                // SERVER_APPVERSION receives a fixed default only when nothing is stored. An
                // existing value is never replaced here.
                if(Setting.sharedPref.getString(Setting.SERVER_APPVERSION,null)==null){
                    Setting.editor.putString(Setting.SERVER_APPVERSION, "316");
                    Setting.editor.commit();
                }
                mAnimationSet.cancel();
                Intent intent = new Intent(LoadingActivity.this, MainCardviewActivity.class);
                startActivity(intent);
                finish();
                // Called right after startActivity and finish so that the slide animation applies
                // to this screen change.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }else{
                // When MULTITASK is not "si", any stored ACTIVE value, whatever it holds, opens
                // TaskDetailActivity. With no ACTIVE value, MainCardviewActivity opens instead.
                if(Setting.sharedPref.getString(Setting.ACTIVE,null)!=null){
                    if(Setting.sharedPref.getString(Setting.SERVER_APPVERSION,null)==null){
                        Setting.editor.putString(Setting.SERVER_APPVERSION, "316");
                        Setting.editor.commit();
                    }
                    Intent intent = new Intent(LoadingActivity.this, TaskDetailActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else{
                    if(Setting.sharedPref.getString(Setting.SERVER_APPVERSION,null)==null){
                        Setting.editor.putString(Setting.SERVER_APPVERSION, "316");
                        Setting.editor.commit();
                    }
                    mAnimationSet.cancel();
                    Intent intent = new Intent(LoadingActivity.this, MainCardviewActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        }else{
            Toast.makeText(getApplicationContext(), getString(R.string.error_cargar_informacion_loading)+" CODE2", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Blocking POST used only from BackgroundAsyncTask's worker thread, because Android rejects
     * network I/O on the main thread. The JSON object is not sent as JSON: encodeParams flattens
     * it into a form body. Any status other than 200 returns null, and the finally block
     * disconnects on every exit path, including a failed write or read.
     */
    public String sendPost(String myUrl, JSONObject model) throws Exception {
        URL url = new URL(myUrl);
        // 1. create HttpURLConnection
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
        // Both connecting and reading are limited to 20 seconds. A timeout throws, and each caller
        // in doInBackground catches it and leaves its response field null.
        conn.setReadTimeout(20000);
        conn.setConnectTimeout(20000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        // 2. write the form-encoded parameters to the request body
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        writer.write(encodeParams(model));
        writer.flush();
        writer.close();
        os.close();
        // 3. return the first line of the response
        int responseCode=conn.getResponseCode();
        // Only HTTP 200 produces a body. A 500 reply, for example, returns null, which the parser
        // in doInBackground treats as a missing reply.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            String line;
            BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer response = new StringBuffer("");
            if ((line=br.readLine()) != null) {
                response.append(line);
            }
            br.close();
            return  response.toString();
        }
        else {
            return null;
        }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded string from the object's top-level keys, in the
     * order keys() returns them, UTF-8 encoding every key and value. For example
     * {"lat":"1.5","tname":"a b"} gives "lat=1.5&tname=a+b". Values pass through toString(), and
     * an empty object gives an empty string.
     */
    private String encodeParams(JSONObject params) throws Exception{
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> it = params.keys();
        while (it.hasNext()){
            String key = it.next();
            Object value = params.get(key);

            // The flag places "&" only between pairs, never before the first one.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Second step of the online chain. It starts after the app-version check answers "202", or
     * after the user postpones an update. doInBackground only builds and queues a Volley request,
     * so the task itself ends at once. The listener starts getDataAsyncTask on the exact reply
     * "true" and shows the maintenance dialog for any other body.
     */
    public class checkServerAsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            //Request a string response from the provided URL.
            gps.getLocation();
            StringRequest jor = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"active",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String h) {
                            // response
                            Log.i("CHECKEO2", h);
                            // The comparison is exact and case-sensitive, so a body such as "True"
                            // counts as not active.
                            if(h.equals("true")){
                                new getDataAsyncTask().execute();
                            }else{
                                mantenimiento();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error("CODE 003");
                        }
                    }

            ){
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String>  params = new HashMap<>();
                    params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
                    params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
                    params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
                    params.put("device", String.valueOf(getDeviceName()));
                    params.put("appversion", String.valueOf(appversion));
                    params.put("lat", String.valueOf(gps.getLatitude()));
                    params.put("lon", String.valueOf(gps.getLongitude()));
                    // tname is passed without String.valueOf, so an unset TNAME becomes a null
                    // parameter value, unlike the other parameters here, which become the text
                    // "null".
                    params.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
                    return params;
                }

            };
            // Zero retries, as in every request of the chain: one failure means the CODE 003
            // dialog, whose OK ends the app.
            jor.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    0,
                    1));
            //add the request to the RequestQueue.
            MyApp.getInstance().addToRequestQueue(jor);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

    /**
     * Downloads each table flagged "si" with blocking sendPost calls and parses each reply as a
     * JSON array. It inserts the rows in a fixed order, stores each table's new version right
     * after its rows, and applies the configuration rows last. Progress is counted per row across
     * all flagged tables. onPostExecute reloads Setting from the database and routes onward
     * whether or not parsing finished.
     */
    public class BackgroundAsyncTask extends AsyncTask<Void, Integer, JSONObject> {
        /**
         * Raw reply bodies, one per endpoint. Each stays null when its table is not flagged, the
         * POST throws, or the status is not 200.
         */
        String response;
        String responsedos;
        String responsetres;
        String responsecuatro;
        String responsecinco;
        String responseseis;
        String responsesiete;
        String responseocho;
        String responsenueve;
        String responsediez;
        String responseonce;
        String responsedoce;
        String responsetrece;
        String responsecatorce;
        String responsequince;
        String rclient;
        String rsubclient;
        String rgroup;
        String rsector;
        String rsubsector;
        String rwebactivity;
        String rwebreport;
        /**
         * Progress state: largo is the percent added per item (100 divided by cantidad, the item
         * total), myProgress is the running sum, progreso is its rounded value, and cuenta is the
         * number of items handled, logged in onPostExecute.
         */
        double myProgress;
        double largo;
        double cantidad;
        double nuevacuenta;
        int progreso;
        int cuenta=0;
        @Override
        protected void onPostExecute(JSONObject result) {
            Log.i("DONDEPROGRESO",String.valueOf(cuenta));
            cancel(true);

            // Must run before the MULTITASK checks below, because it copies the freshly inserted
            // configuration rows, including multitask, into Setting.
            cargaPerfil(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
            if(Setting.sharedPref.getString(Setting.MULTITASK,null)!=null){
                if(Setting.sharedPref.getString(Setting.MULTITASK,null).equals("si")){
                    if(Setting.sharedPref.getString(Setting.SERVER_APPVERSION,null)==null){
                        Setting.editor.putString(Setting.SERVER_APPVERSION, "316");
                        Setting.editor.commit();
                    }
                    Intent intent = new Intent(LoadingActivity.this, MainCardviewActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else{
                    if(Setting.sharedPref.getString(Setting.ACTIVE,null)!=null){
                        if(Setting.sharedPref.getString(Setting.SERVER_APPVERSION,null)==null){
                            Setting.editor.putString(Setting.SERVER_APPVERSION, "316");
                            Setting.editor.commit();
                        }
                        Intent intent = new Intent(LoadingActivity.this, TaskDetailActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }else{
                        if(Setting.sharedPref.getString(Setting.SERVER_APPVERSION,null)==null){
                            Setting.editor.putString(Setting.SERVER_APPVERSION, "316");
                            Setting.editor.commit();
                        }
                        mAnimationSet.cancel();
                        Intent intent = new Intent(LoadingActivity.this, MainCardviewActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }else{
                // Same fallback as the offline path. Only the code suffix differs, CODE003 instead
                // of CODE2.
                Toast.makeText(getApplicationContext(), getString(R.string.error_cargar_informacion_loading)+" CODE003", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Reset before each run so that progress starts from 0.
            myProgress = 0;
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            // Worker thread. Every request here is synchronous and runs after the previous one, so
            // the total wait is the sum of all flagged downloads.
            gps.getLocation();
            Log.i("INGRESOACA","1");
            // One body reused for every endpoint: each call sends the same database, user, token,
            // contractor and coordinates.
            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
                jsonBody.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
                jsonBody.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
                // JSONObject.put with a null value removes the key, so an unset tname or
                // contractor_id is left out of the form body rather than sent empty.
                jsonBody.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
                jsonBody.put("contractor_id", Setting.sharedPref.getString(Setting.CONTRACTOR_ID,null));
                jsonBody.put("lat", String.valueOf(gps.getLatitude()));
                jsonBody.put("lon", String.valueOf(gps.getLongitude()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Forcing this flag means the configuration endpoint is queried on every run, whatever
            // the version check decided, so the test below always passes.
            dataversion="si";

            if(dataversion.equals("si")){
                try {
                    responsedos = sendPost(UrlApi.UrlBase+"Configuration",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Catalogue tables are requested only when TASK_ACTIVITY is "1" and FIRSTNOTIFICATION
            // is not "si". Both keys must already be stored, since equals() is called on the
            // returned value. Otherwise only the configuration request runs. The same condition is
            // repeated before parsing, so requests and inserts stay paired.
            if(Setting.sharedPref.getString(Setting.TASK_ACTIVITY,null).equals("1")&&!Setting.sharedPref.getString(Setting.FIRSTNOTIFICATION,null).equals("si")){
            // Each block below sends its POST only when its flag is exactly "si". A flag still
            // holding a number skips the request and leaves the matching response field null.
            if(activityversion.equals("si")){
                try {
                    response = sendPost(UrlApi.UrlBase+"listActivity",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(report_version.equals("si")){
                try {
                    responsetres = sendPost(UrlApi.UrlBase+"reports",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(option_version.equals("si")){
                try {
                    responsecuatro = sendPost(UrlApi.UrlBase+"options",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(subreport_version.equals("si")){
                try {
                    responsecinco = sendPost(UrlApi.UrlBase+"subreports",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(person_version.equals("si")){
                try {
                    responseocho = sendPost(UrlApi.UrlBase+"persons",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(team_version.equals("si")){
                try {
                    responsenueve = sendPost(UrlApi.UrlBase+"teams",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(skill_version.equals("si")){
                try {
                    responsediez = sendPost(UrlApi.UrlBase+"skills",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if(person_team_version.equals("si")){
                try {
                    responseonce = sendPost(UrlApi.UrlBase+"personTeamContractorID",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(team_skill_version.equals("si")){
                try {
                    responsedoce = sendPost(UrlApi.UrlBase+"teamSkillContractorID",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(person_skill_version.equals("si")){
                try {
                    responsetrece = sendPost(UrlApi.UrlBase+"personSkillContractorID",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(report_autoassign_version.equals("si")){
                try {
                    responseseis = sendPost(UrlApi.UrlBase+"GetReportAutoAssignment",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(subreport_autoassign_version.equals("si")){
                try {
                    responsesiete = sendPost(UrlApi.UrlBase+"GetSubreportAutoAssignment",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(report_validation_version.equals("si")){
                try {
                    responsecatorce = sendPost(UrlApi.UrlBase+"report_validations",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(subreport_validation_version.equals("si")){
                try {
                    responsequince = sendPost(UrlApi.UrlBase+"subreport_validations",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The seven panel tables are fetched like the others but stored later as one whole
            // array each through insertaDataPanel, not row by row.
            if(client_version.equals("si")){
                try {
                    rclient = sendPost(UrlApi.UrlBase+"getClients",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(subclient_version.equals("si")){
                try {
                    rsubclient = sendPost(UrlApi.UrlBase+"getSubclients",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(group_version.equals("si")){
                try {
                    rgroup = sendPost(UrlApi.UrlBase+"getGroups",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(sector_version.equals("si")){
                try {
                    rsector = sendPost(UrlApi.UrlBase+"getSectors",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(subsector_version.equals("si")){
                try {
                    rsubsector = sendPost(UrlApi.UrlBase+"getSubsectors",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(webactivity_version.equals("si")){
                try {
                    rwebactivity = sendPost(UrlApi.UrlBase+"getWebactivities",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(webreport_version.equals("si")){
                try {
                    rwebreport = sendPost(UrlApi.UrlBase+"getWebreports",jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            }else{
                Log.i("INGRESOACAjson","NO ENTRO");
            }
            // Parsing, inserting and the final 100% all sit in this one try. Every flagged reply
            // is parsed before any row is inserted, so a null or malformed flagged reply stops the
            // run with nothing written. A failure during inserts, such as a missing key in a row,
            // keeps the tables already finished. Later tables keep their old stored versions and
            // are flagged again on the next launch.
            try {
                // log the request body without the auth token
                JSONObject jsonLog = new JSONObject(jsonBody.toString());
                jsonLog.remove("auth");
                Log.i("INGRESOACAjson",String.valueOf(jsonLog));
                // Item counts per table, 0 when a table is not flagged. They bound the insert
                // loops below, and their sum sets the progress step.
                Integer cantidaddos=0;
                Integer cantidaduno=0;
                Integer cantidadseis=0;
                Integer cantidadcinco=0;
                Integer cantidadocho=0;
                Integer cantidaddiezsiete=0;
                Integer cantidaddiezocho=0;
                Integer cantidadsiete=0;
                Integer cantidadnueve=0;
                Integer cantidaddiez=0;
                Integer cantidadonce=0;
                Integer cantidaddoce=0;
                Integer cantidadtrece=0;
                Integer cantidadreportvaldos=0;
                Integer cantidadsubreportvaldos=0;
                Integer cantidadcatorce=0;
                Integer cantidadquince=0;
                Integer cantidaddieciseis=0;
                Integer cantidaddiecisiete=0;
                Integer cantidaddieciocho=0;
                Integer cantidaddiecinueve=0;
                Integer cantidadveinte=0;
                JSONArray jsonArraydos = null;
                Log.i("RESPONSEDOS", "respuseta : "+responsedos);
                // The configuration reply is null-checked and counted whether or not the catalogue
                // condition holds.
                if(responsedos!=null){
                    Log.i("INGRESOACA","DATAVERSION");
                    jsonArraydos = new JSONArray(responsedos);
                    cantidaduno = jsonArraydos.length();
                }
                if(Setting.sharedPref.getString(Setting.TASK_ACTIVITY,null).equals("1")&&!Setting.sharedPref.getString(Setting.FIRSTNOTIFICATION,null).equals("si")){
                JSONArray  jsonArraytres = null;
                // A flagged reply is parsed without a null check. A missing body therefore throws
                // here, before any insert, and the catch below ends the parse.
                if(activityversion.equals("si")) {
                    Log.i("INGRESOACA1", "ACTIVITYVERSION");
                    jsonArraytres = new JSONArray(response);
                    cantidaddos = jsonArraytres.length();
                    Log.i("INGRESOACA1", String.valueOf(response));
                }
                JSONArray  jsonArraycuatro = null;
                if(report_version.equals("si")) {
                    Log.i("INGRESOACA", "REPORTVERSION");
                    jsonArraycuatro = new JSONArray(responsetres);
                    cantidadseis = jsonArraycuatro.length();
                }
                JSONArray  jsonArrayreportvaldos = null;
                if(report_validation_version.equals("si")) {
                    Log.i("INGRESOACA", "REPORTVERSION");
                    jsonArrayreportvaldos = new JSONArray(responsecatorce);
                    cantidadreportvaldos = jsonArrayreportvaldos.length();
                }
                JSONArray  jsonArraycinco = null;
                if(option_version.equals("si")) {
                    Log.i("INGRESOACA", "OPTIONVERSION");
                    jsonArraycinco = new JSONArray(responsecuatro);
                    cantidadcinco = jsonArraycinco.length();
                }
                JSONArray  jsonArrayseis = null;
                if(subreport_version.equals("si")) {
                    Log.i("INGRESOACA", "SUBREPORTVERSION");
                    jsonArrayseis = new JSONArray(responsecinco);
                    cantidadocho  = jsonArrayseis.length();
                }
                JSONArray  jsonArraysubreportvaldos = null;
                if(subreport_validation_version.equals("si")) {
                    Log.i("INGRESOACA", "SUBREPORTVERSION");
                    jsonArraysubreportvaldos = new JSONArray(responsequince);
                    cantidadsubreportvaldos = jsonArraysubreportvaldos.length();
                }
                JSONArray  jsonArrayautorep = null;
                if(report_autoassign_version.equals("si")) {
                    Log.i("INGRESOACA", "REPORTAUTOASSIGNVERSION");
                    jsonArrayautorep = new JSONArray(responseseis);
                    cantidaddiezsiete = jsonArrayautorep.length();
                }
                JSONArray  jsonArrayautosrep = null;
                if(subreport_autoassign_version.equals("si")) {
                    Log.i("INGRESOACA", "SUBREPORTAUTOASSIGNVERSION");
                    jsonArrayautosrep = new JSONArray(responsesiete);
                    cantidaddiezocho = jsonArrayautosrep.length();
                }
                JSONArray  jsonArrayocho = null;
                if(team_version.equals("si")) {
                    Log.i("INGRESOACA", "TEAMVERSION");
                    jsonArrayocho = new JSONArray(responsenueve);
                    cantidadnueve = jsonArrayocho.length();
                }

                JSONArray  jsonArraytrece = null;
                if(skill_version.equals("si")) {
                    Log.i("INGRESOACA", "SKILLVERSION");
                    jsonArraytrece = new JSONArray(responsediez);
                    cantidaddiez = jsonArraytrece.length();
                }

                JSONArray jsonArrayinsertpersonteam = null;
                if(person_team_version.equals("si")) {
                    Log.i("INGRESOACA", "PERSONTEAMVERSION");
                    jsonArrayinsertpersonteam = new JSONArray(responseonce);
                    cantidadonce = jsonArrayinsertpersonteam.length();
                }

                JSONArray jsonArrayinsertteamskills = null;
                if(team_skill_version.equals("si")) {
                    Log.i("INGRESOACA", "TEAMSKILLVERSION");
                    jsonArrayinsertteamskills = new JSONArray(responsedoce);
                    cantidaddoce = jsonArrayinsertteamskills.length();
                }

                JSONArray jsonArrayinsertpersonskills = null;
                if(person_skill_version.equals("si")) {
                    Log.i("INGRESOACA", "PERSONSKILLVERSION");
                    jsonArrayinsertpersonskills = new JSONArray(responsetrece);
                    cantidadtrece = jsonArrayinsertpersonskills.length();
                }

                JSONArray  jsonArraynueve = null;
                if(person_version.equals("si")) {
                    Log.i("INGRESOACA", "PERSONVERSION");
                    jsonArraynueve = new JSONArray(responseocho);
                    cantidadsiete = jsonArraynueve.length();
                }

                // A flagged panel table counts as one item, because its whole array is stored in
                // one call.
                if(client_version.equals("si")){
                    cantidadcatorce=1;
                }
                if(subclient_version.equals("si")){
                    cantidadquince=1;
                }
                if(group_version.equals("si")){
                    cantidaddieciseis=1;
                }
                if(sector_version.equals("si")){
                    cantidaddiecisiete=1;
                }
                if(subsector_version.equals("si")){
                    cantidaddieciocho=1;
                }
                if(webactivity_version.equals("si")){
                    cantidaddiecinueve=1;
                }
                if(webreport_version.equals("si")){
                    cantidadveinte=1;
                }
                Log.i("INGRESOACA","16");
                // cantidad is the total item count. For example, 30 activities, 8 reports and 2
                // flagged panel tables give 40, so each row moves the bar by 100/40 = 2.5 percent.
                Log.i("SUMAACTUALIZA", String.valueOf(cantidad=cantidaddos+cantidaduno+cantidadseis+cantidadcinco+cantidadocho+cantidaddiezsiete+cantidaddiezocho+
                        cantidadsiete+cantidadnueve+cantidaddiez+cantidadonce+cantidaddoce+cantidadtrece+
                        cantidadreportvaldos+cantidadsubreportvaldos+
                        cantidadcatorce+cantidadquince+cantidaddieciseis+cantidaddiecisiete+cantidaddieciocho+cantidaddiecinueve+cantidadveinte
                ));

                // With nothing flagged and no configuration reply, cantidad is 0 and this double
                // division gives positive infinity. No loop runs, and the final check publishes
                // 100.
                largo = Double.valueOf("100")/cantidad;
                Log.i("DONDEACA1: ", String.valueOf(cantidaddos));
                Log.i("DONDEACA2: ", String.valueOf(cantidaduno));
                Log.i("DONDEACA3: ", String.valueOf(cantidadseis));
                Log.i("DONDEACA4: ", String.valueOf(cantidadcinco));
                Log.i("DONDEACA5: ", String.valueOf(cantidadocho));
                Log.i("DONDEACA6: ", String.valueOf(cantidaddiezsiete));
                Log.i("DONDEACA7: ", String.valueOf(cantidaddiezocho));
                Log.i("DONDEACA8: ", String.valueOf(cantidadsiete));
                Log.i("DONDEACA9: ", String.valueOf(cantidadnueve));
                Log.i("DONDEACA10: ", String.valueOf(cantidaddiez));
                Log.i("DONDEACA11: ", String.valueOf(cantidadonce));
                Log.i("DONDEACA12: ", String.valueOf(cantidaddoce));
                Log.i("DONDEACA13: ", String.valueOf(cantidadtrece));
                Log.i("DONDEACA14: ", String.valueOf(cantidadreportvaldos));
                Log.i("DONDEACA15: ", String.valueOf(cantidadsubreportvaldos));
                Log.i("DONDEACA16: ", String.valueOf(cantidad));


                // Activities are inserted first. Each field is read with getString, so a missing
                // key throws JSONException and stops the run after the rows already inserted.
                for (int i=0; i<cantidaddos; i++) {
                    JSONObject json_data = jsonArraytres.getJSONObject(i);

                    // n_reports passes through Integer.valueOf, so "05" is stored as "5". A
                    // non-numeric value throws NumberFormatException, which is not among the
                    // exception types caught below.
                    manager.insertarActivity(
                            String.valueOf(json_data.getString("id")),
                            String.valueOf(json_data.getString("name")),
                            String.valueOf(json_data.getString("code")),
                            String.valueOf(json_data.getString("unit")),
                            String.valueOf(json_data.getString("description")),
                            String.valueOf(json_data.getString("status")),
                            String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)),
                            String.valueOf(Integer.valueOf(json_data.getString("n_reports"))),
                            String.valueOf(json_data.getString("cicles")),
                            String.valueOf(json_data.getString("version")),
                            String.valueOf(json_data.getString("cicle_text_name")),
                            String.valueOf(json_data.getString("cicle_text_report_id_value")),
                            String.valueOf(json_data.getString("cicle_default")),
                            String.valueOf(json_data.getString("delete_when_finished")),
                            String.valueOf(json_data.getString("report_validator")),
                            String.valueOf(json_data.getString("counter_total_report_id")),
                            String.valueOf(json_data.getString("counter_total_text")),
                            String.valueOf(json_data.getString("assign_from_app"))
                    );
                    Log.i("CUENTATES",
                            json_data.getString("id")+" // "+
                            json_data.getString("name")+" // "+
                            json_data.getString("code")+" // "+
                            json_data.getString("unit")+" // "+
                            json_data.getString("description")+" // "+
                            json_data.getString("status")+" // "+
                            Setting.sharedPref.getString(Setting.EMPRESA_ID,null)+" // "+
                            Integer.valueOf(json_data.getString("n_reports"))+" // "+
                            json_data.getString("cicles")+" // "+
                            json_data.getString("version")+" // "+
                            json_data.getString("cicle_text_name")+" // "+
                            json_data.getString("cicle_text_report_id_value")+" // "+
                            json_data.getString("cicle_default")+" // "+
                            json_data.getString("delete_when_finished")+" // "+
                            json_data.getString("report_validator")+" // "+
                            json_data.getString("counter_total_report_id")+" // "+
                            json_data.getString("counter_total_text")
                    );
                    // Progress step. With largo 2.5 the first three rows give 2.5, 5.0 and 7.5,
                    // rounded to 3, 5 and 8 because Math.round rounds halves up. Nothing is
                    // published while the rounded value is 0 or 1.
                    nuevacuenta = myProgress+largo;
                    myProgress = nuevacuenta;
                    progreso= (int) Math.round(myProgress);
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }

                // The version is saved only after all of the table's rows are inserted, using the
                // saved server number rather than the "si" flag. An interrupted run keeps the old
                // version, so the table is fetched again next time.
                if(activityversion.equals("si")) {
                    Log.i("INGRESOACA3", String.valueOf(new_activity_version));
                    Setting.editor.putString(Setting.ACTIVITYVERSION, String.valueOf(new_activity_version));
                    Setting.editor.commit();
                }else{
                    Log.i("INGRESOACA4", String.valueOf(new_activity_version));
                }

                // Reports follow activities. Here too the company id comes from Setting, not from
                // the reply.
                for (int i=0; i<cantidadseis; i++) {
                    JSONObject json_data = jsonArraycuatro.getJSONObject(i);
                    manager.insertarReport(
                            String.valueOf(json_data.getString("id")),
                            String.valueOf(json_data.getString("name")),
                            String.valueOf(json_data.getString("type")),
                            String.valueOf(json_data.getString("activity_id")),
                            String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)),
                            String.valueOf(json_data.getString("hidden")),
                            String.valueOf(json_data.getString("subreport")),
                            String.valueOf(json_data.getString("subreport_cicle")),
                            String.valueOf(json_data.getString("optionsbysubclient")),
                            String.valueOf(json_data.getString("default_value")),
                            String.valueOf(json_data.getString("depending")),
                            String.valueOf(json_data.getString("father")),
                            String.valueOf(json_data.getString("autoassign")),
                            String.valueOf(json_data.getString("important")),
                            String.valueOf(json_data.getString("choose_photo"))
                    );
                    nuevacuenta = myProgress+largo;
                    myProgress=nuevacuenta;
                    progreso= (int) Math.round(myProgress);
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(report_version.equals("si")){
                    Setting.editor.putString(Setting.REPORT_VERSION, String.valueOf(new_report_version));
                    Setting.editor.commit();
                }

                // Report and subreport validations go through the same insert. Report rows pass
                // "0" as the subreport id, subreport rows pass "0" as the report id, and the sixth
                // argument is always empty here.
                for (int i=0; i<cantidadreportvaldos; i++) {
                    JSONObject json_data = jsonArrayreportvaldos.getJSONObject(i);
                    Log.i("VALIDACIONREPO",String.valueOf(json_data));
                    manager.insertaValidation(
                        String.valueOf(json_data.getString("type")),
                            String.valueOf(json_data.getString("report_id")),
                            "0",
                            String.valueOf(json_data.getString("min")),
                            String.valueOf(json_data.getString("max")),
                            "",
                            String.valueOf(json_data.getString("message"))
                    );
                    nuevacuenta = myProgress+largo;
                    myProgress=nuevacuenta;
                    progreso= (int) Math.round(myProgress);
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(report_validation_version.equals("si")){
                    Setting.editor.putString(Setting.REPORT_VALIDATION_VERSION, String.valueOf(new_report_validation_version));
                    Setting.editor.commit();
                }

                for (int i=0; i<cantidadsubreportvaldos; i++) {
                    JSONObject json_data = jsonArraysubreportvaldos.getJSONObject(i);

                    Log.i("VALIDACIONSUBREP",String.valueOf(json_data));
                    manager.insertaValidation(
                        String.valueOf(json_data.getString("type")),
                            "0",
                            String.valueOf(json_data.getString("subreport_id")),
                            String.valueOf(json_data.getString("min")),
                            String.valueOf(json_data.getString("max")),
                            "",
                            String.valueOf(json_data.getString("message"))
                    );
                    nuevacuenta = myProgress+largo;
                    myProgress=nuevacuenta;
                    progreso= (int) Math.round(myProgress);
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(subreport_validation_version.equals("si")){
                    Setting.editor.putString(Setting.SUBREPORT_VALIDATION_VERSION, String.valueOf(new_subreport_validation_version));
                    Setting.editor.commit();
                }

                // Options keep both report_id and subreport_id from the reply, together with
                // subclient_id and depending.
                for (int i=0; i<cantidadcinco; i++) {
                    JSONObject json_data = jsonArraycinco.getJSONObject(i);
                    manager.insertarOptions(
                            String.valueOf(json_data.getString("id")),
                            String.valueOf(json_data.getString("report_id")),
                            String.valueOf(json_data.getString("name")),
                            String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)),
                            String.valueOf(json_data.getString("subclient_id")),
                            String.valueOf(json_data.getString("subreport_id")),
                            String.valueOf(json_data.getString("depending"))
                    );
                    if(String.valueOf(json_data.getString("id")).equals("370")){
                        Log.i("RESHTTPOS4",json_data.getString("id")+"//"+json_data.getString("name"));
                    }

                    nuevacuenta = myProgress+largo;
                    myProgress=nuevacuenta;
                    progreso= (int) Math.round(myProgress);
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(option_version.equals("si")){
                    Setting.editor.putString(Setting.OPTION_VERSION, String.valueOf(new_option_version));
                    Setting.editor.commit();
                }


                for (int i=0; i<cantidadocho ; i++) {
                    JSONObject json_data = jsonArrayseis.getJSONObject(i);

                    // Subreport rows carry their own activity_id, option_id and hidden flag
                    // straight from the reply.
                    manager.insertarSubreport(
                            String.valueOf(json_data.getString("id")),
                            String.valueOf(json_data.getString("report_id")),
                            String.valueOf(json_data.getString("name")),
                            String.valueOf(json_data.getString("type")),
                            String.valueOf(json_data.getString("activity_id")),
                            String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)),
                            String.valueOf(json_data.getString("hidden")),
                            String.valueOf(json_data.getString("cicle")),
                            String.valueOf(json_data.getString("clone")),
                            String.valueOf(json_data.getString("option_id")),
                            String.valueOf(json_data.getString("default_value")),
                            String.valueOf(json_data.getString("depending")),
                            String.valueOf(json_data.getString("father")),
                            String.valueOf(json_data.getString("autoassign")),
                            String.valueOf(json_data.getString("optionsbysubclient")),
                            String.valueOf(json_data.getString("choose_photo"))
                    );
                    nuevacuenta = myProgress+largo;
                    myProgress=nuevacuenta;
                    progreso= (int) Math.round(myProgress);
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(subreport_version.equals("si")) {
                    Setting.editor.putString(Setting.SUBREPORT_VERSION, String.valueOf(new_subreport_version));
                    Setting.editor.commit();
                }

                // Auto-assignment follows the validation pattern: report rows pass "0" as the
                // subreport id, and the next loop passes "0" as the report id.
                for (int i=0; i<cantidaddiezsiete; i++) {
                    JSONObject json_data = jsonArrayautorep.getJSONObject(i);
                    manager.insertaAutoAssign(
                            String.valueOf(json_data.getString("report_id")),
                            "0",
                            String.valueOf(json_data.getString("flag")),
                            String.valueOf(json_data.getString("activity_id")),
                            String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null))
                    );
                    nuevacuenta = myProgress+largo;
                    myProgress=nuevacuenta;
                    progreso= (int) Math.round(myProgress);
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(report_autoassign_version.equals("si")) {
                    Setting.editor.putString(Setting.REPORT_AUTOASSIGN_VERSION, String.valueOf(new_report_autoassign_version));
                    Setting.editor.commit();
                }

                for (int i=0; i<cantidaddiezocho; i++) {
                    JSONObject json_data = jsonArrayautosrep.getJSONObject(i);
                    manager.insertaAutoAssign(
                            "0",
                            String.valueOf(json_data.getString("subreport_id")),
                            String.valueOf(json_data.getString("flag")),
                            String.valueOf(json_data.getString("activity_id")),
                            String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null))
                    );
                    nuevacuenta = myProgress+largo;
                    myProgress=nuevacuenta;
                    progreso= (int) Math.round(myProgress);
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(subreport_autoassign_version.equals("si")) {
                    Setting.editor.putString(Setting.SUBREPORT_AUTOASSIGN_VERSION, String.valueOf(new_subreport_autoassign_version));
                    Setting.editor.commit();
                }


                for (int i=0; i<cantidadsiete; i++) {
                    JSONObject json_data = jsonArraynueve.getJSONObject(i);
                    // Person fields are passed without String.valueOf, since getString already
                    // returns strings. Only the company id is wrapped, turning an unset EMPRESA_ID
                    // into "null".
                    manager.insertaPerson(
                        json_data.getString("id"),
                        json_data.getString("name"),
                        json_data.getString("last_name"),
                        json_data.getString("rut"),
                        json_data.getString("code"),
                        json_data.getString("email"),
                        json_data.getString("phone"),
                        json_data.getString("status"),
                        String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null))
                    );
                    nuevacuenta = myProgress+largo;
                    myProgress=nuevacuenta;
                    progreso= (int) Math.round(myProgress);
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(person_version.equals("si")){
                    Setting.editor.putString(Setting.PERSON_VERSION, String.valueOf(new_person_version));
                    Setting.editor.commit();
                }


                for (int i=0; i<cantidadnueve; i++) {
                    JSONObject json_data = jsonArrayocho.getJSONObject(i);
                    // Teams are inserted before the person-team and team-skill links that follow;
                    // each link row carries only ids from the reply.
                    manager.insertaTeam(
                            json_data.getString("id"),
                            json_data.getString("name"),
                            json_data.getString("description"),
                            json_data.getString("code"),
                            json_data.getString("status"),
                            String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null))
                    );
                    nuevacuenta = myProgress+largo;
                    myProgress=nuevacuenta;
                    progreso= (int) Math.round(myProgress);
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(team_version.equals("si")){
                    Setting.editor.putString(Setting.TEAM_VERSION, String.valueOf(new_team_version));
                    Setting.editor.commit();
                }

                for (int i=0; i<cantidaddiez; i++) {
                    JSONObject json_data = jsonArraytrece.getJSONObject(i);
                    manager.insertaSkill(
                            json_data.getString("id"),
                            json_data.getString("name"),
                            json_data.getString("code"),
                            json_data.getString("description"),
                            json_data.getString("status"),
                            String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null))
                    );
                    nuevacuenta = myProgress+largo;
                    myProgress=nuevacuenta;
                    progreso= (int) Math.round(myProgress);
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(skill_version.equals("si")){
                    Setting.editor.putString(Setting.SKILL_VERSION, String.valueOf(new_skill_version));
                    Setting.editor.commit();
                }




                // Person-team links get the fixed values "0" and "1" as their fifth and seventh
                // arguments, whatever the reply holds.
                for (int i=0; i<cantidadonce; i++) {
                    JSONObject json_data = jsonArrayinsertpersonteam.getJSONObject(i);
                    manager.insertaPTeam(
                        json_data.getString("id"),
                            json_data.getString("person_id"),
                            json_data.getString("team_id"),
                            json_data.getString("description"),
                            "0",
                            String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)),
                            "1"
                    );
                    nuevacuenta = myProgress+largo;
                    myProgress=nuevacuenta;
                    progreso= (int) Math.round(myProgress);
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(person_team_version.equals("si")){
                    Setting.editor.putString(Setting.PERSON_TEAM_VERSION, String.valueOf(new_person_team_version));
                    Setting.editor.commit();
                }


                for (int i=0; i<cantidaddoce; i++) {
                    JSONObject json_data = jsonArrayinsertteamskills.getJSONObject(i);
                    // Team-skill links store the reply's team_id and skill_id with the company id.
                    // Person-skill links below add a distribution field.
                    manager.insertaTSkills(
                        json_data.getString("id"),
                            json_data.getString("team_id"),
                            json_data.getString("skill_id"),
                            String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null))
                    );
                    nuevacuenta = myProgress+largo;
                    myProgress=nuevacuenta;
                    progreso= (int) Math.round(myProgress);
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(team_skill_version.equals("si")){
                    Setting.editor.putString(Setting.TEAM_SKILL_VERSION, String.valueOf(new_team_skill_version));
                    Setting.editor.commit();
                }

                for (int i=0; i<cantidadtrece; i++) {
                    JSONObject json_data = jsonArrayinsertpersonskills.getJSONObject(i);
                    manager.insertaPSkill(
                        json_data.getString("id"),
                            json_data.getString("person_id"),
                            json_data.getString("skill_id"),
                            json_data.getString("distribution"),
                            String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null))
                    );
                    nuevacuenta = myProgress+largo;
                    myProgress=nuevacuenta;
                    progreso= (int) Math.round(myProgress);
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(person_skill_version.equals("si")){
                    Setting.editor.putString(Setting.PERSON_SKILL_VERSION, String.valueOf(new_person_skill_version));
                    Setting.editor.commit();
                }



                // Panel tables are replaced whole: rows under the version key are deleted, the new
                // array is stored with the new version, and the Setting version is saved. A null
                // reply skips the block, so the table is flagged again next launch. These blocks
                // increase cuenta but not myProgress.
                if(client_version.equals("si") && rclient != null){
                    manager.eliminaImageDataPanel("client_version");
                    JSONArray jsonArrayimageclient;
                    jsonArrayimageclient = new JSONArray(rclient);
                    manager.insertaDataPanel(jsonArrayimageclient, "client_version", String.valueOf(new_client_version));
                    Setting.editor.putString(Setting.CLIENT_VERSION, String.valueOf(new_client_version));
                    Setting.editor.commit();
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(subclient_version.equals("si") && rsubclient != null){
                    manager.eliminaImageDataPanel("subclient_version");
                    JSONArray jsonArrayimagesubclient;
                    jsonArrayimagesubclient = new JSONArray(rsubclient);
                    manager.insertaDataPanel(jsonArrayimagesubclient, "subclient_version", String.valueOf(new_subclient_version));
                    Setting.editor.putString(Setting.SUBCLIENT_VERSION, String.valueOf(new_subclient_version));
                    Setting.editor.commit();
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(group_version.equals("si") && rgroup != null){
                    manager.eliminaImageDataPanel("group_version");
                    JSONArray jsonArrayimagegroup;
                    jsonArrayimagegroup = new JSONArray(rgroup);
                    manager.insertaDataPanel(jsonArrayimagegroup, "group_version", String.valueOf(new_group_version));
                    Setting.editor.putString(Setting.GROUP_VERSION, String.valueOf(new_group_version));
                    Setting.editor.commit();
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(sector_version.equals("si") && rsector != null){
                    manager.eliminaImageDataPanel("sector_version");
                    JSONArray jsonArrayimagesector;
                    jsonArrayimagesector = new JSONArray(rsector);
                    manager.insertaDataPanel(jsonArrayimagesector, "sector_version", String.valueOf(new_sector_version));
                    Setting.editor.putString(Setting.SECTOR_VERSION, String.valueOf(new_sector_version));
                    Setting.editor.commit();
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(subsector_version.equals("si") && rsubsector != null){
                    manager.eliminaImageDataPanel("subsector_version");
                    JSONArray jsonArrayimagesubsector;
                    jsonArrayimagesubsector = new JSONArray(rsubsector);
                    manager.insertaDataPanel(jsonArrayimagesubsector, "subsector_version", String.valueOf(new_subsector_version));
                    Setting.editor.putString(Setting.SUBSECTOR_VERSION, String.valueOf(new_subsector_version));
                    Setting.editor.commit();
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(webactivity_version.equals("si") && rwebactivity != null){
                    manager.eliminaImageDataPanel("webactivity_version");
                    JSONArray jsonArrayimagewebactivity;
                    jsonArrayimagewebactivity = new JSONArray(rwebactivity);
                    manager.insertaDataPanel(jsonArrayimagewebactivity, "webactivity_version", String.valueOf(new_webactivity_version));
                    Setting.editor.putString(Setting.WEBACTIVITY_VERSION, String.valueOf(new_webactivity_version));
                    Setting.editor.commit();
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
                if(webreport_version.equals("si") && rwebreport != null){
                    manager.eliminaImageDataPanel("webreport_version");
                    JSONArray jsonArrayimagewebreport;
                    jsonArrayimagewebreport = new JSONArray(rwebreport);
                    manager.insertaDataPanel(jsonArrayimagewebreport, "webreport_version", String.valueOf(new_webreport_version));
                    Setting.editor.putString(Setting.WEBREPORT_VERSION, String.valueOf(new_webreport_version));
                    Setting.editor.commit();
                    cuenta++;
                    if(progreso>1){
                        publishProgress(progreso);
                    }
                }
            }else{
                    Log.i("INGRESOACAjson","TAMPOCO ENTREO");
            }
            // Configuration rows are applied after every catalogue table, each inserted as a
            // key/value pair under the company id.
            for (int i=0; i<cantidaduno; i++) {
                JSONObject json_data = jsonArraydos.getJSONObject(i);

                // A non-empty logoMobile value is appended to UrlApi.UrlBasePublic. The image is
                // downloaded synchronously into the company directory before the row itself is
                // stored.
                if(json_data.getString("key").equals("logoMobile")){
                    if(!String.valueOf(json_data.getString("value")).equals("")){
                        getBitmapFromURL(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)),String.valueOf(json_data.getString("value")));
                    }
                }

                String val = String.valueOf(json_data.getString("value"));
                String key = String.valueOf(json_data.getString("key"));

                // The four colour keys get a "#" prefix, so "1a2b3c" is stored as "#1a2b3c".
                // cargaPerfil later copies these into the COLOR_* settings.
                if(json_data.getString("key").equals("colorText2")){
                    val="#"+json_data.getString("value");
                }
                if(json_data.getString("key").equals("colorText1")){
                    val="#"+json_data.getString("value");
                }
                if(json_data.getString("key").equals("color2")){
                    val="#"+json_data.getString("value");
                }
                if(json_data.getString("key").equals("color")){
                    val="#"+json_data.getString("value");
                }

                // Values other than the colour keys are stored exactly as received, including
                // logoMobile's path.
                manager.insertarData(
                    String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)),
                        key,
                        val
                );
                Log.i("CONFIGDATA:", String.valueOf(i)+"//"+json_data.getString("value"));
                nuevacuenta = myProgress+largo;
                myProgress=nuevacuenta;
                progreso= (int) Math.round(myProgress);
                Log.i("DONDEPROGRESO15:",String.valueOf(myProgress));
                cuenta++;
                if(progreso>1){
                    publishProgress(progreso);
                }

            }

            // Panel blocks never add to myProgress, and rounding can stop short, so this forces a
            // final 100. For example, 8 rows plus 2 panels give largo 10 and stop at 80 before
            // this jump.
            if(myProgress<100){
                progreso= 100;
                publishProgress(progreso);
            }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the main thread. The text shows 100% once the remaining gap is smaller than
            // one step: with largo 2.5, a value of 98 leaves a gap of 2, so the text reads 100%
            // while the bar sits at 98.
            progressBar.setProgress(progress[0]);
            if(progress[0]>100){
                textView.setText("100%");
            }else{
                if(100-progress[0]<largo){
                    textView.setText("100%");
                }else{
                    textView.setText(progress[0] + "%");
                }
            }
        }
    }

    /**
     * Copies the stored configuration rows of a company into Setting one key at a time, using the
     * cursor's column 0 as key and column 1 as value. Keys not matched below are only logged. The
     * bar advances by 100/datos in integer math: 3 rows show 33, 66, 99, then 100 at the last row.
     * With 200 rows the step is 0, so the bar stays at 0 until the final 100.
     */
    public void cargaPerfil(String id){
        Log.i("cargaperfil","si");
        Cursor dat =manager.buscarData(id);
        Integer datos= dat.getCount();
        Log.i("CANTDATA1", String.valueOf(datos));
        Integer suma=0;
        Integer cuenta= 0;
        Integer eleva= 0;
        // The else values only feed the log line, because an empty cursor never enters the loop.
        if(datos>0){
           Integer porcentajetotal = 100/datos;
            cuenta=porcentajetotal;
            eleva= 100/datos;
         }else{
            cuenta=10;
            eleva= 10;
        }
        Log.i("CANTDATA2", String.valueOf(cuenta));
        if (dat.moveToFirst()) {
                Log.i("cargaperfil", "encontrodatos");
                do {
                    progressBar.setProgress(cuenta);
                    Log.i("CANTDATA3", String.valueOf(cuenta));
                    textView.setText(String.valueOf(cuenta) + "%");
                    cuenta=cuenta+eleva;
                    suma++;
                    if(datos==suma){
                        progressBar.setProgress(100);
                        textView.setText("100%");
                    }
                    // Each match commits immediately, so values already copied are kept even if a
                    // later row fails.
                    if(String.valueOf(dat.getString(0)).equals("activityversion")){
                        Setting.editor.putString(Setting.ACTIVITYVERSION, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("version")){
                        Setting.editor.putString(Setting.DATAVERSION, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("colorText2")){
                        Setting.editor.putString(Setting.COLOR_CUATRO, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("colorText1")){
                        Setting.editor.putString(Setting.COLOR_TRES, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("color2")){
                        Setting.editor.putString(Setting.COLOR_DOS, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("color")){
                        Setting.editor.putString(Setting.COLOR_UNO, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    // multitask is the key every routing branch in this class reads after this
                    // method returns.
                    if(String.valueOf(dat.getString(0)).equals("multitask")){
                        Setting.editor.putString(Setting.MULTITASK, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("pausetime")){
                        Setting.editor.putString(Setting.PAUSE_TIME, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    // autosincronize is copied into both AUTOSINCRONIZE and AUTOSINCRONIZE_PHONE
                    // only when AUTOSINCRONIZE has never been stored, so a saved value survives
                    // later configuration updates.
                    if(String.valueOf(dat.getString(0)).equals("autosincronize")) {
                        if(Setting.sharedPref.getString(Setting.AUTOSINCRONIZE,null)==null){
                        Setting.editor.putString(Setting.AUTOSINCRONIZE, String.valueOf(dat.getString(1)));
                            Setting.editor.putString(Setting.AUTOSINCRONIZE_PHONE, String.valueOf(dat.getString(1)));
                            Setting.editor.commit();
                        }
                    }
                    if(String.valueOf(dat.getString(0)).equals("askadd")){
                        Setting.editor.putString(Setting.ASKADD, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("sendincomplete")){
                        Setting.editor.putString(Setting.SENDINCOMPLETE, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("signature")){
                        Setting.editor.putString(Setting.SIGNATURE, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("history")){
                        Setting.editor.putString(Setting.HISTORYACTIVE, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("wait_image")){
                        Setting.editor.putString(Setting.WAIT_IMAGE, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("apellido_cliente")){
                        Setting.editor.putString(Setting.LAST_NAME, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("photo_limit")){
                        Setting.editor.putString(Setting.PHOTO_LIMIT, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("signature_limit")){
                        Setting.editor.putString(Setting.SIGNATURE_LIMIT, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("comentary_type")){
                        Setting.editor.putString(Setting.COMENTARY_TYPE, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("info_when_no_start")){
                        Setting.editor.putString(Setting.INFO_WHEN_NO_START, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("finish_type_status")){
                        Setting.editor.putString(Setting.FINISH_TYPE_STATUS, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("delete_cicle")){
                        Setting.editor.putString(Setting.DELETE_CICLES, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("delete_history")){
                        Setting.editor.putString(Setting.DELETE_HISTORY, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("activity_check_status_pred")){
                        Setting.editor.putString(Setting.ACTIVITY_STATUS_PRED, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("activity_check_status_visible")){
                        Setting.editor.putString(Setting.ACTIVITY_STATUS_VISIBLE, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("auto_assign_activity")){
                        Setting.editor.putString(Setting.AUTO_ASSIGN_ACTIVITY, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("attach_history")){
                        Setting.editor.putString(Setting.ATTACH_HISTORY, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("teams_name")){
                        Setting.editor.putString(Setting.TEAMS_NAME, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("teams_with_assist")){
                        Setting.editor.putString(Setting.TEAMS_WITH_ASSIST, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("teams_with_skill")){
                        Setting.editor.putString(Setting.TEAMS_WITH_SKILL, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("teams_with_val")){
                        Setting.editor.putString(Setting.TEAMS_WITH_VAL, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("teams_val_name")){
                        Setting.editor.putString(Setting.TEAMS_VAL_NAME, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("teams_val_type")){
                        Setting.editor.putString(Setting.TEAMS_VAL_TYPE, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("teams_val_unit")){
                        Setting.editor.putString(Setting.TEAMS_VAL_UNIT, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("teams_with_draw")){
                        Setting.editor.putString(Setting.TEAMS_WITH_DRAW, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("photo_compression")){
                        Setting.editor.putString(Setting.PHOTO_COMPRESSION, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("teams_val_default")){
                        Setting.editor.putString(Setting.TEAMS_VAL_DEFAULT, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("teams_assist_default")){
                        Setting.editor.putString(Setting.TEAMS_ASSIST_DEFAULT, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("history_menu_name")){
                        Setting.editor.putString(Setting.HISTORY_MENU_NAME, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("history_item_name")){
                        Setting.editor.putString(Setting.HISTORY_ITEM_NAME, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("activity_item_enter_text_name")){
                        Setting.editor.putString(Setting.ACTIVITY_ITEM_ENTER_TEXT_NAME, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("history_item_enter_text_name")){
                        Setting.editor.putString(Setting.HISTORY_ITEM_ENTER_TEXT_NAME, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("save_when_back")){
                        Setting.editor.putString(Setting.SAVE_WHEN_BACK, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("pause_name")){
                        Setting.editor.putString(Setting.PAUSE_NAME, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    // Stores the logo path as received. The image file itself was written by
                    // getBitmapFromURL while the rows were inserted.
                    if(String.valueOf(dat.getString(0)).equals("logoMobile")){
                        Setting.editor.putString(Setting.LOGO_MOBILE, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("vibrate_app")){
                        Setting.editor.putString(Setting.VIBRATE_APP, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("cicle_item_enter_text_name")){
                        Setting.editor.putString(Setting.CICLE_ITEM_ENTER_TEXT_NAME, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("confirm_cicle_save")){
                        Setting.editor.putString(Setting.CONFIRM_CICLE_SAVE, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("cicle_item_show_date")){
                        Setting.editor.putString(Setting.CICLE_ITEM_SHOW_DATE, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("history_autonumeric_type")){
                        Setting.editor.putString(Setting.HISTORY_AUTONUMERIC_TYPE, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("autosincronize_notification")){
                        Setting.editor.putString(Setting.AUTOSINCRONIZE_NOTIFICATION, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("dialog_notification")){
                        Setting.editor.putString(Setting.DIALOG_NOTIFICATION, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("back_when_form_is_not_validated")){
                        Setting.editor.putString(Setting.BACK_WHEN_FORM_IS_NOT_VALIDATED, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("finish_when_form_is_not_validated")){
                        Setting.editor.putString(Setting.FINISH_WHEN_FORM_IS_NOT_VALIDATED, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("important_reports")){
                        Setting.editor.putString(Setting.IMPORTANT_REPORTS, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("history_item_index")){
                        Setting.editor.putString(Setting.HISTORY_ITEM_INDEX, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("delete_data")){
                        Setting.editor.putString(Setting.DELETE_DATA, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }

                    if(String.valueOf(dat.getString(0)).equals("next_report_button")){
                        Setting.editor.putString(Setting.NEXT_REPORT_BUTTON, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("next_activity_button")){
                        Setting.editor.putString(Setting.NEXT_ACTIVITY_BUTTON, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    // Panel versions are also restored from configuration rows of the same name.
                    // Where such rows exist, they overwrite the versions BackgroundAsyncTask
                    // saved.
                    if(String.valueOf(dat.getString(0)).equals("sector_version")){
                        Setting.editor.putString(Setting.SECTOR_VERSION, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("subsector_version")){
                        Setting.editor.putString(Setting.SUBSECTOR_VERSION, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("group_version")){
                        Setting.editor.putString(Setting.GROUP_VERSION, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("client_version")){
                        Setting.editor.putString(Setting.CLIENT_VERSION, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("subclient_version")){
                        Setting.editor.putString(Setting.SUBCLIENT_VERSION, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("webactivity_version")){
                        Setting.editor.putString(Setting.WEBACTIVITY_VERSION, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("webreport_version")){
                        Setting.editor.putString(Setting.WEBREPORT_VERSION, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("has_teams")){
                        Setting.editor.putString(Setting.HAS_TEAMS, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("choose_photo")){
                        Setting.editor.putString(Setting.CHOOSE_PHOTO, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("qr_assist")){
                        Setting.editor.putString(Setting.QR_ASSIST, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("gmaps")){
                        Setting.editor.putString(Setting.GMAPS, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("storage_type")){
                        Setting.editor.putString(Setting.STORAGE_TYPE, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("spaces_key")){
                        Setting.editor.putString(Setting.SPACES_KEY, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("spaces_secret")){
                        Setting.editor.putString(Setting.SPACES_SECRET, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("spaces_endpoint")){
                        Setting.editor.putString(Setting.SPACES_ENDPOINT, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    if(String.valueOf(dat.getString(0)).equals("spaces_bucket")){
                        Setting.editor.putString(Setting.SPACES_BUCKET, String.valueOf(dat.getString(1)));
                        Setting.editor.commit();
                    }
                    Log.i("DATOSXX", dat.getString(0) + ":" + dat.getString(1));
                } while (dat.moveToNext());
            }else{
                Log.i("cargaperfil", "sindatos");
            }
        // The cursor is closed on the normal path once every row has been read.
        dat.close();
    }

    /**
     * Downloads the image at UrlApi.UrlBasePublic plus imageType and writes it as <id>_mobile.png
     * in the private directory from getDir("empresa"+id). For id "7" that is 7_mobile.png inside
     * the directory Android names app_empresa7. It always returns null: its effect is the written
     * file. A failure to open the URL returns early, and a failed write is swallowed.
     */
    public Bitmap getBitmapFromURL(String id, String imageType) {
        String imagename = id+"_mobile.png";
        File directory;
        InputStream inputStream;
        try {
            // Uses the application context, so the directory does not depend on this activity's
            // lifetime.
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            // app-private directory for this company's files
            directory = cw.getDir("empresa"+id, Context.MODE_PRIVATE);
            if (!directory.exists()) {
                directory.mkdir();
            }
            // Opening the stream is inside the first try, so an unreachable URL returns null
            // before any file is created.
            URL url = new URL(UrlApi.UrlBasePublic+imageType);
            inputStream = url.openStream();
        } catch (IOException e) {
            return null;
        }

        // 8 MiB buffer (1024 × 8192 = 8,388,608 bytes), allocated on each call.
        int bufferSize = 1024 * 8192;
        try {
            Log.i("CONFIG PATH", String.valueOf(directory));
            // Overwrites any earlier file of the same name, so a new logo replaces the old one
            // once the copy starts.
            OutputStream output = new FileOutputStream(new File(directory, imagename));

            try {
                byte[] buffer = new byte[bufferSize];
                int bytesRead = 0;
                // read() returns -1 at the end of the stream, so a read of 0 bytes keeps the loop
                // running rather than ending it.
                while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) >= 0) {
                    output.write(buffer, 0, bytesRead);
                }
            } finally {
                // The output file is closed even when a write fails part way, which can leave a
                // partial image on disk.
                output.close();
            }
        } catch (Exception e) {
            // a failed download leaves the logo unchanged
        } finally {
            try {
                // The input stream is closed last, whatever happened during the copy.
                inputStream.close();
            } catch (Exception e) {
                // nothing to do if the stream cannot be closed
            }
        }
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops location updates when the screen leaves the foreground. Each remaining async step
        // calls getLocation() again before reading coordinates.
        gps.stopGps();
    }

    /**
     * Uses the older NetworkInfo API and returns false when no network is active.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to views
        // created by this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Builds the device parameter. The model alone is used when it already begins with the
     * manufacturer (a case-sensitive check), otherwise the two are joined. For example,
     * manufacturer "motorola" with model "moto g" gives "Motorola moto g", because only the
     * manufacturer is capitalized.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Upper-cases the first letter of the string and the first letter after each whitespace.
     * Non-letters are copied without using up the pending capital, so "lg 2nd" becomes "Lg 2Nd".
     * Null or empty input is returned unchanged.
     */
    private String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * Third step of the chain. It queues the device registration when needed and, without waiting
     * for it, the version request. The version listener either routes straight on or starts
     * BackgroundAsyncTask. Both listeners run when Volley delivers the replies, not in this task's
     * empty onPostExecute.
     */
    public class getDataAsyncTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            gps.getLocation();
            // The device endpoint is called only when INSTALLED_VERSION is unset or differs from
            // appversion. INSTALLED_VERSION is updated only on success, so a failed registration
            // is sent again on the next launch.
            if(Setting.sharedPref.getString(Setting.INSTALLED_VERSION,null)!= null){
                Log.i("DONDEesta", "1");
                if(appversion.equals(Setting.sharedPref.getString(Setting.INSTALLED_VERSION,null))){
                    Log.i("DONDEesta", "2");
                }else{
                    // Same request as the first-install branch below. Only the log tags and the
                    // error code (CODE 004 here, CODE 005 there) differ.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST,
                            UrlApi.UrlBase+"device",
                            new Response.Listener<String>()
                            {
                                @Override
                                public void onResponse(String response) {
                                    // response
                                    Log.i("DONDEesta", "3 " + response);
                                    Setting.editor.putString(Setting.INSTALLED_VERSION, appversion);
                                    Setting.editor.commit();
                                }
                            },
                            new Response.ErrorListener()
                            {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error("CODE 004");
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams()
                        {
                            Map<String, String>  params = new HashMap<>();
                            params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
                            params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
                            params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
                            params.put("device", String.valueOf(getDeviceName()));
                            params.put("appversion", String.valueOf(appversion));
                            params.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
                            params.put("lat", String.valueOf(gps.getLatitude()));
                            params.put("lon", String.valueOf(gps.getLongitude()));
                            return params;
                        }
                    };
                    // Zero retries. A failed registration shows the error dialog, and its OK ends
                    // the app even though the version request may still succeed.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,0, 1));
                    MyApp.getInstance().addToRequestQueue(stringRequest);
                }
            }else{
                Log.i("DONDEesta", "4");


                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        UrlApi.UrlBase+"device",
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response) {
                                Log.i("DONDERES3", response);
                                Setting.editor.putString(Setting.INSTALLED_VERSION, appversion);
                                Setting.editor.commit();
                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error("CODE 005");
                            }
                        }

                ){
                    @Override
                    protected Map<String, String> getParams()
                    {
                        Map<String, String>  params = new HashMap<>();
                        params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
                        params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
                        params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
                        params.put("device", String.valueOf(getDeviceName()));
                        params.put("appversion", String.valueOf(appversion));
                        params.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
                        params.put("lat", String.valueOf(gps.getLatitude()));
                        params.put("lon", String.valueOf(gps.getLongitude()));
                        return params;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,0, 1));
                MyApp.getInstance().addToRequestQueue(stringRequest);
            }

            // Refreshes the fix again, because the version request reads coordinates when Volley
            // builds its body.
            gps.getLocation();
            //Request a string response from the provided URL.
            StringRequest jor = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"version",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            // response
                            Log.i("RESPUESTAVERSION", response);
                            // This exact body opens errorLogueo with code 404, which clears stored
                            // data and returns to the login screen.
                            if(response.equals("Error al intentar conectar")){
                                errorLogueo("404");
                            }else {
                                // The reply must hold at least 22 comma-separated fields in this
                                // fixed order. Fewer fields throw ArrayIndexOutOfBoundsException
                                // inside the listener, and extra fields are ignored. Field 1 feeds
                                // both activityversion and nactivityversion.
                                String[] separated = response.split(",");

                                dataversion = separated[0];
                                activityversion = separated[1];
                                nactivityversion = separated[1];
                                report_version = separated[2];
                                subreport_version = separated[3];
                                team_version = separated[4];
                                skill_version = separated[5];
                                person_version = separated[6];
                                option_version = separated[7];
                                person_team_version = separated[8];

                                person_skill_version = separated[9];
                                team_skill_version = separated[10];
                                report_autoassign_version = separated[11];
                                subreport_autoassign_version = separated[12];
                                report_validation_version = separated[13];
                                subreport_validation_version = separated[14];

                                client_version = separated[15];
                                subclient_version = separated[16];
                                group_version = separated[17];
                                sector_version = separated[18];
                                subsector_version = separated[19];
                                webactivity_version = separated[20];
                                webreport_version = separated[21];

                                Log.i("DONDERES4", response);


                                Log.i("adatodataversion ", String.valueOf(dataversion));
                                Log.i("adatoactivityversion", String.valueOf(activityversion));
                                Log.i("adatonactivityversion", String.valueOf(nactivityversion));
                                Log.i("adatoreport_version ", String.valueOf(report_version));
                                Log.i("adatosubreport_version", String.valueOf(subreport_version));
                                Log.i("adatoteam_version", String.valueOf(team_version));
                                Log.i("adatoskill_version ", String.valueOf(skill_version));
                                Log.i("adatoperson_version", String.valueOf(person_version));
                                Log.i("adatooption_version", String.valueOf(option_version));
                                Log.i("adatoperson_team_ver", String.valueOf(person_team_version));
                                Log.i("adatoperson_skill_ver", String.valueOf(person_skill_version));
                                Log.i("adatoteam_skill_ver", String.valueOf(team_skill_version));
                                Log.i("adatoreportat_ver", String.valueOf(report_autoassign_version));
                                Log.i("adatotsubreporat_ver", String.valueOf(subreport_autoassign_version));
                                Log.i("adatoreportval_ver", String.valueOf(report_validation_version));
                                Log.i("adatosubreportval_ver", String.valueOf(subreport_validation_version));
                                Log.i("adatoclient_version", String.valueOf(client_version));
                                Log.i("adatosubclient_version", String.valueOf(subclient_version));
                                Log.i("adatogroup_version", String.valueOf(group_version));
                                Log.i("adatosector_version", String.valueOf(sector_version));
                                Log.i("adatosubsector_version", String.valueOf(subsector_version));
                                Log.i("adatowebactiv_version", String.valueOf(webactivity_version));
                                Log.i("adatowebreport_version", String.valueOf(webreport_version));


                                // Snapshots the server numbers before any flag becomes "si".
                                // dataversion has no snapshot; DATAVERSION is set instead by
                                // cargaPerfil from the configuration row named version.
                                new_activity_version= activityversion;
                                new_report_version= report_version;
                                new_subreport_version= subreport_version;
                                new_option_version= option_version;
                                new_report_autoassign_version= report_autoassign_version;
                                new_subreport_autoassign_version= subreport_autoassign_version;
                                new_team_version= team_version;
                                new_person_version= person_version;
                                new_skill_version= skill_version;
                                new_person_skill_version= person_skill_version;
                                new_person_team_version= person_team_version;
                                new_team_skill_version= team_skill_version;
                                new_report_validation_version= report_validation_version;
                                new_subreport_validation_version= subreport_validation_version;
                                new_client_version= client_version;
                                new_subclient_version= subclient_version;
                                new_group_version= group_version;
                                new_sector_version= sector_version;
                                new_subsector_version= subsector_version;
                                new_webactivity_version= webactivity_version;
                                new_webreport_version= webreport_version;

                                Log.i("VERSIOND1", Setting.sharedPref.getString(Setting.DATAVERSION,"0")+"//"+dataversion);
                                Log.i("VERSIOND2", Setting.sharedPref.getString(Setting.ACTIVITYVERSION,"0")+"//"+activityversion);
                                Log.i("VERSIOND3", Setting.sharedPref.getString(Setting.REPORT_VERSION,"0")+"//"+report_version);
                                Log.i("VERSIOND4", Setting.sharedPref.getString(Setting.SUBREPORT_VERSION,"0")+"//"+subreport_version);
                                Log.i("VERSIOND5", Setting.sharedPref.getString(Setting.OPTION_VERSION,"0")+"//"+option_version);
                                Log.i("VERSIOND6", Setting.sharedPref.getString(Setting.REPORT_AUTOASSIGN_VERSION,"0")+"//"+report_autoassign_version);
                                Log.i("VERSIOND7", Setting.sharedPref.getString(Setting.SUBREPORT_AUTOASSIGN_VERSION,"0")+"//"+subreport_autoassign_version);
                                Log.i("VERSIOND8", Setting.sharedPref.getString(Setting.TEAM_VERSION,"0")+"//"+team_version);
                                Log.i("VERSIOND9", Setting.sharedPref.getString(Setting.PERSON_VERSION,"0")+"//"+person_version);
                                Log.i("VERSIOND10", Setting.sharedPref.getString(Setting.SKILL_VERSION,"0")+"//"+skill_version);
                                Log.i("VERSIOND11", Setting.sharedPref.getString(Setting.PERSON_SKILL_VERSION,"0")+"//"+person_skill_version);
                                Log.i("VERSIOND12", Setting.sharedPref.getString(Setting.PERSON_TEAM_VERSION,"0")+"//"+person_team_version);
                                Log.i("VERSIOND13", Setting.sharedPref.getString(Setting.TEAM_SKILL_VERSION,"0")+"//"+team_skill_version);
                                Log.i("VERSIOND14", Setting.sharedPref.getString(Setting.REPORT_VALIDATION_VERSION,"0")+"//"+report_validation_version);
                                Log.i("VERSIOND15", Setting.sharedPref.getString(Setting.SUBREPORT_VALIDATION_VERSION,"0")+"//"+subreport_validation_version);
                                Log.i("VERSIOND16", Setting.sharedPref.getString(Setting.CLIENT_VERSION,"0")+"//"+client_version);
                                Log.i("VERSIOND17", Setting.sharedPref.getString(Setting.SUBCLIENT_VERSION,"0")+"//"+subclient_version);
                                Log.i("VERSIOND18", Setting.sharedPref.getString(Setting.GROUP_VERSION,"0")+"//"+group_version);
                                Log.i("VERSIOND19", Setting.sharedPref.getString(Setting.SECTOR_VERSION,"0")+"//"+sector_version);
                                Log.i("VERSIOND20", Setting.sharedPref.getString(Setting.SUBSECTOR_VERSION,"0")+"//"+subsector_version);
                                Log.i("VERSIOND21", Setting.sharedPref.getString(Setting.WEBACTIVITY_VERSION,"0")+"//"+webactivity_version);
                                Log.i("VERSIOND22", Setting.sharedPref.getString(Setting.WEBREPORT_VERSION,"0")+"//"+webreport_version);
                                // No stored DATAVERSION means configuration has never been loaded,
                                // so every table is flagged and downloaded in full.
                                if(Setting.sharedPref.getString(Setting.DATAVERSION,null)==null){
                                    dataversion="si";
                                    activityversion="si";
                                    report_version="si";
                                    subreport_version="si";
                                    team_version="si";
                                    skill_version="si";
                                    person_version="si";
                                    option_version="si";
                                    person_team_version="si";
                                    person_skill_version="si";
                                    team_skill_version="si";
                                    report_autoassign_version="si";
                                    subreport_autoassign_version="si";
                                    subreport_validation_version="si";
                                    report_validation_version="si";
                                    client_version="si";
                                    subclient_version="si";
                                    group_version="si";
                                    sector_version="si";
                                    subsector_version="si";
                                    webactivity_version="si";
                                    webreport_version="si";
                                    // Every flag is set before execute(), because doInBackground
                                    // reads these fields directly.
                                    new BackgroundAsyncTask().execute();
                                }else{
                                    // Each Integer.valueOf needs a numeric string on both sides,
                                    // and missing stored values default to "0". The user goes
                                    // straight on only when every stored version is at least the
                                    // server's: stored report 12 against server 12 passes, but
                                    // server 13 sends the run to the else branch.
                                    if (
                                            Integer.valueOf(Setting.sharedPref.getString(Setting.DATAVERSION,"0")) >= Integer.valueOf(dataversion)&&
                                            Integer.valueOf(Setting.sharedPref.getString(Setting.ACTIVITYVERSION,"0")) >= Integer.valueOf(activityversion)&&
                                        Integer.valueOf(Setting.sharedPref.getString(Setting.REPORT_VERSION,"0")) >= Integer.valueOf(report_version)&&
                                        Integer.valueOf(Setting.sharedPref.getString(Setting.SUBREPORT_VERSION,"0")) >= Integer.valueOf(subreport_version)&&
                                        Integer.valueOf(Setting.sharedPref.getString(Setting.OPTION_VERSION,"0")) >= Integer.valueOf(option_version)&&
                                        Integer.valueOf(Setting.sharedPref.getString(Setting.REPORT_AUTOASSIGN_VERSION,"0")) >= Integer.valueOf(report_autoassign_version)&&
                                        Integer.valueOf(Setting.sharedPref.getString(Setting.SUBREPORT_AUTOASSIGN_VERSION,"0")) >= Integer.valueOf(subreport_autoassign_version)&&
                                                Integer.valueOf(Setting.sharedPref.getString(Setting.TEAM_VERSION,"0")) >= Integer.valueOf(team_version)&&
                                        Integer.valueOf(Setting.sharedPref.getString(Setting.PERSON_VERSION,"0")) >= Integer.valueOf(person_version)&&
                                        Integer.valueOf(Setting.sharedPref.getString(Setting.SKILL_VERSION,"0")) >= Integer.valueOf(skill_version)&&
                                        Integer.valueOf(Setting.sharedPref.getString(Setting.PERSON_SKILL_VERSION,"0")) >= Integer.valueOf(person_skill_version)&&
                                        Integer.valueOf(Setting.sharedPref.getString(Setting.PERSON_TEAM_VERSION,"0")) >= Integer.valueOf(person_team_version)&&
                                        Integer.valueOf(Setting.sharedPref.getString(Setting.TEAM_SKILL_VERSION,"0")) >= Integer.valueOf(team_skill_version)&&
                                                Integer.valueOf(Setting.sharedPref.getString(Setting.REPORT_VALIDATION_VERSION,"0")) >= Integer.valueOf(report_validation_version)&&
                                                Integer.valueOf(Setting.sharedPref.getString(Setting.SUBREPORT_VALIDATION_VERSION,"0")) >= Integer.valueOf(subreport_validation_version)&&
                                                Integer.valueOf(Setting.sharedPref.getString(Setting.CLIENT_VERSION,"0")) >= Integer.valueOf(client_version)&&
                                                Integer.valueOf(Setting.sharedPref.getString(Setting.SUBCLIENT_VERSION,"0")) >= Integer.valueOf(subclient_version)&&
                                                Integer.valueOf(Setting.sharedPref.getString(Setting.GROUP_VERSION,"0")) >= Integer.valueOf(group_version)&&
                                                Integer.valueOf(Setting.sharedPref.getString(Setting.SECTOR_VERSION,"0")) >= Integer.valueOf(sector_version)&&
                                                Integer.valueOf(Setting.sharedPref.getString(Setting.WEBACTIVITY_VERSION,"0")) >= Integer.valueOf(webactivity_version)&&
                                                Integer.valueOf(Setting.sharedPref.getString(Setting.WEBREPORT_VERSION,"0")) >= Integer.valueOf(webreport_version)&&
                                                Integer.valueOf(Setting.sharedPref.getString(Setting.SUBSECTOR_VERSION,"0")) >= Integer.valueOf(subsector_version)

                                    ) {
                                        // Up-to-date path. It uses the same routing as
                                        // cargaoffline, running inside the Volley response
                                        // listener.
                                        cargaPerfil(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
                                        if(Setting.sharedPref.getString(Setting.MULTITASK,null)!=null){
                                            if(Setting.sharedPref.getString(Setting.MULTITASK,null).equals("si")){
                                                if(Setting.sharedPref.getString(Setting.SERVER_APPVERSION,null)==null){
                                                    Setting.editor.putString(Setting.SERVER_APPVERSION, "316");
                                                    Setting.editor.commit();
                                                }
                                                mAnimationSet.cancel();
                                                Intent intent = new Intent(LoadingActivity.this, MainCardviewActivity.class);
                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                            }else{
                                                if(Setting.sharedPref.getString(Setting.ACTIVE,null)!=null){
                                                    if(Setting.sharedPref.getString(Setting.SERVER_APPVERSION,null)==null){
                                                        Setting.editor.putString(Setting.SERVER_APPVERSION, "316");
                                                        Setting.editor.commit();
                                                    }
                                                    Intent intent = new Intent(LoadingActivity.this, TaskDetailActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                }else{
                                                    if(Setting.sharedPref.getString(Setting.SERVER_APPVERSION,null)==null){
                                                        Setting.editor.putString(Setting.SERVER_APPVERSION, "316");
                                                        Setting.editor.commit();
                                                    }
                                                    mAnimationSet.cancel();
                                                    Intent intent = new Intent(LoadingActivity.this, MainCardviewActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                }
                                            }
                                        }else{
                                            // Same fallback message as the other routing copies,
                                            // with suffix CODE001.
                                            Toast.makeText(getApplicationContext(), getString(R.string.error_cargar_informacion_loading)+" CODE001", Toast.LENGTH_SHORT).show();

                                        }

                                    } else {
                                        // Stale path. The title changes while BackgroundAsyncTask
                                        // runs and its progress fills the bar.
                                        titulo.setText(getString(R.string.actualizando_configuracion));
                                        // When the configuration version is behind, the company's
                                        // stored configuration rows are deleted before the
                                        // download refills them.
                                        if(Integer.valueOf(Setting.sharedPref.getString(Setting.DATAVERSION,"0")) < Integer.valueOf(dataversion)){
                                            Log.i("INGRESOACA","ELIMINADATA");
                                            manager.eliminaData(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
                                            dataversion="si";
                                        }

                                        // only fields equal to "si" are downloaded by this task.
                                        // The catalogue tables are cleared and downloaded again
                                        // by the main list's own version check, so only the
                                        // panel tables whose stored version is behind the
                                        // server's are marked here.
                                        client_version = marcaVersion(Setting.CLIENT_VERSION, client_version);
                                        subclient_version = marcaVersion(Setting.SUBCLIENT_VERSION, subclient_version);
                                        group_version = marcaVersion(Setting.GROUP_VERSION, group_version);
                                        sector_version = marcaVersion(Setting.SECTOR_VERSION, sector_version);
                                        subsector_version = marcaVersion(Setting.SUBSECTOR_VERSION, subsector_version);
                                        webactivity_version = marcaVersion(Setting.WEBACTIVITY_VERSION, webactivity_version);
                                        webreport_version = marcaVersion(Setting.WEBREPORT_VERSION, webreport_version);
                                        new BackgroundAsyncTask().execute();
                                    }
                                }
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed version request shows the generic dialog with CODE 006,
                            // whose OK ends the app.
                            error("CODE 006");
                        }
                    }

            ){
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String>  params = new HashMap<>();
                    // This endpoint takes the database under the name "db", not the "database"
                    // name the other requests use.
                    params.put("db", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
                    params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
                    params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
                    params.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
                    params.put("lat", String.valueOf(gps.getLatitude()));
                    params.put("lon", String.valueOf(gps.getLongitude()));
                    // log the parameters without the auth token
                    Map<String, String> paramsLog = new HashMap<>(params);
                    paramsLog.remove("auth");
                    Log.i("RESPUESTAVERSION2", String.valueOf(paramsLog));
                    return params;
                }

            };
            jor.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    0,
                    1));
            //add the request to the RequestQueue.
            MyApp.getInstance().addToRequestQueue(jor);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }
    }

    /**
     * First step of the online chain: posts the dotless app version. Only the exact reply "202"
     * marks the app as online (IS_OFFLINE "false") and moves on to the server check. Any other
     * body opens the update prompt. A network failure shows the CODE 002 dialog, whose OK falls
     * back to cargaoffline.
     */
    public class checkVersionAsyncTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            gps.getLocation();
            //Request a string response from the provided URL.
            StringRequest jor = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"appversion",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String h) {
                            // response
                            Log.i("CHECKEO1", h);
                            if(h.equals("202")){
                                Setting.editor.putString(Setting.IS_OFFLINE, "false");
                                Setting.editor.commit();
                                // IS_OFFLINE is committed before the next step starts, so later
                                // screens reading it see "false" for this session.
                                new checkServerAsyncTask().execute();
                            }else {
                                actualiza();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error("CODE 002");
                        }
                    }
            ){
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String>  params = new HashMap<>();
                    // Repeats the dot removal done in onCreate. On an already dotless string it
                    // changes nothing.
                    appversion = appversion.replaceAll("[.]", "");
                    Log.i("GCMVERSION", appversion);
                    params.put("version", appversion);
                    params.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
                    // DATABASE and USER_ID are passed as stored, without String.valueOf, so unset
                    // values stay null here.
                    params.put("database", Setting.sharedPref.getString(Setting.DATABASE,null));
                    params.put("user_id", Setting.sharedPref.getString(Setting.USER_ID,null));
                    params.put("lat", String.valueOf(gps.getLatitude()));
                    params.put("lon", String.valueOf(gps.getLongitude()));
                    return params;
                }
            };
            jor.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    0,
                    1));
            //add the request to the RequestQueue.
            MyApp.getInstance().addToRequestQueue(jor);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }
    }

    /**
     * this scales by the display density. For example, with density 2 (320 dpi), dp(50) returns
     * 100 pixels.
     */
    public int dp(int numero) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpi = (metrics.density);
        // Math.round rounds halves up: density 1.5 with dp(5) gives 7.5, returned as 8.
        int pi = Math.round(numero * dpi);
        return pi;
    }

    /**
     * Returns "si" when the version stored under key is lower than the server's, and the server
     * version unchanged otherwise. Stored "3" with server "5" gives "si"; stored "5" with server
     * "5" gives "5". A missing stored value counts as "0", and a non-numeric value on either side
     * throws NumberFormatException.
     */
    private String marcaVersion(String key, String serverVersion) {
        if (Integer.valueOf(Setting.sharedPref.getString(key, "0")) < Integer.valueOf(serverVersion)) {
            return "si";
        }
        return serverVersion;
    }

    /**
     * Shows a non-cancelable one-button dialog for a failed request. CODE 002, the failed
     * app-version check, gets its own offline message: on OK it records IS_OFFLINE "true" and
     * continues with cached data. Every other code ends the activity and the process with
     * System.exit(0).
     */
    public void error(String codigo){
        if(customDialog == null) {
            customDialog = new Dialog(LoadingActivity.this, R.style.Theme_Dialog_Translucent);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setCancelable(false);
            customDialog.setContentView(R.layout.customdialog_oneoption);
            TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
            LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
            // Sizes are given in dp and converted to pixels so the dialog looks the same across
            // screen densities.
            contenedortexto.setMinimumHeight(dp(100));
            contenedortexto.setPadding(0,dp(50),0,dp(50));
            contenido.setPadding(0,dp(5),0,dp(5));

            contenido.setMinHeight(dp(80));
            // errorloading is a format string that receives the code, such as "CODE 003". CODE 002
            // replaces it with a text that takes no argument.
            String texto = getString(R.string.errorloading,codigo);

            if(codigo.equals("CODE 002")){
                texto = getString(R.string.errorloadingOfflineServer);
            }

            contenido.setText(texto);
            contenido.setTextSize(14);
            Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
            aceptar.setText(getString(R.string.aceptar));
            aceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The offline choice is stored before cargaoffline runs, so IS_OFFLINE reads
                    // "true" from then on.
                    if(codigo.equals("CODE 002")){
                        Setting.editor.putString(Setting.IS_OFFLINE, "true");
                        Setting.editor.commit();
                        customDialog.dismiss();
                        cargaoffline();
                    }else{
                        customDialog.dismiss();
                        finish();
                        System.exit(0);
                    }
                }
            });

            // Tints the button blue while pressed and clears the tint on release. Returning false
            // does not consume the event, so the click listener still receives the tap.
            aceptar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            v.getBackground().setColorFilter(Color.BLUE,PorterDuff.Mode.SRC_ATOP);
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


            customDialog.show();
        }
    }

    /**
     * Shares customDialog with error(), so it shows nothing if that dialog was already built. Its
     * OK button deletes the company's local data through eliminaDataDos, nulls the listed Setting
     * keys in a single commit, and restarts at LoginActivity. Keys not listed, such as
     * REPORT_VERSION and the other catalogue versions, keep their values.
     */
    public void errorLogueo(String codigo){
        if(customDialog == null) {
            customDialog = new Dialog(LoadingActivity.this, R.style.Theme_Dialog_Translucent);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setCancelable(false);
            customDialog.setContentView(R.layout.customdialog_oneoption);
            TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
            LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
            contenedortexto.setMinimumHeight(dp(100));
            contenedortexto.setPadding(0,dp(50),0,dp(50));
            contenido.setPadding(0,dp(5),0,dp(5));

            contenido.setMinHeight(dp(80));
            // The code is appended after " CODE", so the version listener's "404" shows as
            // CODE404.
            String texto = getString(R.string.usuario_desvinculado_loading)+" CODE"+codigo;

            contenido.setText(texto);
            contenido.setTextSize(14);
            Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
            aceptar.setText(getString(R.string.entendido));
            aceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes data before the Setting keys are cleared, because EMPRESA_ID is read
                    // here and nulled below.
                    manager.eliminaDataDos(Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
                    // putString with null removes the key from SharedPreferences, so later
                    // getString(key, null) calls see it as unset, like a first launch.
                    Setting.editor.putString(Setting.COLOR_UNO, null);
                    Setting.editor.putString(Setting.COLOR_DOS, null);
                    Setting.editor.putString(Setting.COLOR_TRES, null);
                    Setting.editor.putString(Setting.COLOR_CUATRO, null);
                    Setting.editor.putString(Setting.NOMBRE, null);
                    Setting.editor.putString(Setting.APELLIDO, null);
                    Setting.editor.putString(Setting.DATABASE, null);
                    Setting.editor.putString(Setting.DATAVERSION, null);
                    Setting.editor.putString(Setting.ACTIVITYVERSION, null);
                    Setting.editor.putString(Setting.EMPRESA_ID, null);
                    Setting.editor.putString(Setting.USER_ID, null);
                    Setting.editor.putString(Setting.NUMBER, null);
                    Setting.editor.putString(Setting.MULTITASK, null);
                    Setting.editor.putString(Setting.STATUS, null);
                    Setting.editor.putString(Setting.TASK_ID, null);
                    Setting.editor.putString(Setting.CLIENTID, null);
                    Setting.editor.putString(Setting.LINEONE, null);
                    Setting.editor.putString(Setting.LINETWO, null);
                    Setting.editor.putString(Setting.LINETREE, null);
                    Setting.editor.putString(Setting.ACTIVE, null);
                    Setting.editor.putString(Setting.WATCHED, null);
                    Setting.editor.putString(Setting.PAUSED, null);
                    Setting.editor.putString(Setting.EMPRESA_NAME, null);
                    Setting.editor.putString(Setting.PAUSE_TIME, null);
                    Setting.editor.putString(Setting.AUTOSINCRONIZE, null);
                    Setting.editor.putString(Setting.AUTOSINCRONIZE_PHONE, null);
                    Setting.editor.putString(Setting.NOTIDIALOG, null);
                    Setting.editor.putString(Setting.NOTIPUSH, null);
                    Setting.editor.putString(Setting.NOTIPDF, null);
                    Setting.editor.putString(Setting.READY_FOR_NOW_ON_EXECUTING_TAB, null);
                    Setting.editor.putString(Setting.GCM, null);
                    Setting.editor.putString(Setting.AUTH_TOKEN, null);
                    Setting.editor.putString(Setting.TNAME, null);
                    Setting.editor.putString(Setting.NEXT_ACTIVITY_BUTTON, null);
                    Setting.editor.putString(Setting.NEXT_REPORT_BUTTON, null);
                    Setting.editor.putString(Setting.CLIENT_VERSION, null);
                    Setting.editor.putString(Setting.SUBCLIENT_VERSION, null);
                    Setting.editor.putString(Setting.GROUP_VERSION, null);
                    Setting.editor.putString(Setting.SECTOR_VERSION, null);
                    Setting.editor.putString(Setting.SUBSECTOR_VERSION, null);
                    Setting.editor.putString(Setting.WEBACTIVITY_VERSION, null);
                    Setting.editor.putString(Setting.WEBREPORT_VERSION, null);
                    Setting.editor.putString(Setting.HAS_TEAMS, null);
                    Setting.editor.putString(Setting.CHOOSE_PHOTO, null);
                    Setting.editor.putString(Setting.QR_ASSIST, null);
                    Setting.editor.putString(Setting.GMAPS, null);
                    Setting.editor.commit();
                    customDialog.dismiss();
                    // Starts a fresh login and finishes this screen, so back navigation cannot
                    // return to the loading chain.
                    Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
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
                        case MotionEvent.ACTION_UP: {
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
    }

    /**
     * Update prompt shown when the app-version check replies with anything other than "202".
     * Update opens the store listing and exits. Later marks the app online and continues with the
     * server check, as if the version had been accepted.
     */
    public void actualiza(){
        if(customDialogApp == null) {
            customDialogApp = new Dialog(LoadingActivity.this, R.style.Theme_Dialog_Translucent);
            customDialogApp.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialogApp.setCancelable(false);
            customDialogApp.setContentView(R.layout.customdialog);
            TextView contenido = (TextView) customDialogApp.findViewById(R.id.contenido);
            LinearLayout contenedortexto = (LinearLayout) customDialogApp.findViewById(R.id.contenedortexto);
            contenedortexto.setMinimumHeight(dp(100));
            contenedortexto.setPadding(0,dp(50),0,dp(50));
            contenido.setPadding(0,dp(5),0,dp(5));

            contenido.setMinHeight(dp(80));
            String texto = getString(R.string.actualiza);

            contenido.setText(texto);
            contenido.setTextSize(14);
            Button aceptar = (Button) customDialogApp.findViewById(R.id.aceptar);
            Button cancelar = (Button) customDialogApp.findViewById(R.id.cancelar);
            aceptar.setText(getString(R.string.actualizar));
            cancelar.setText(getString(R.string.mastarde));
            aceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialogApp.dismiss();
                    // The store listing is found by this app's own package name.
                    final String appId = getPackageName();
                    try {
                        // Tries the market: scheme first and, when no installed app handles it,
                        // falls back to the web address of the same listing.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appId)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                    }
                    finish();
                    System.exit(0);
                }
            });

            aceptar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            v.getBackground().setColorFilter(Color.BLUE,PorterDuff.Mode.SRC_ATOP);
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

            // Postponing keeps the current version and skips the download of a new one, while the
            // rest of the chain runs as normal.
            cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialogApp.dismiss();
                    // Recorded before the server check starts, the same as the "202" path in
                    // checkVersionAsyncTask.
                    Setting.editor.putString(Setting.IS_OFFLINE, "false");
                    Setting.editor.commit();
                    new checkServerAsyncTask().execute();
                }
            });

            cancelar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            v.getBackground().setColorFilter(Color.BLUE,PorterDuff.Mode.SRC_ATOP);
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


            customDialogApp.show();
        }
    }

    /**
     * Shown when the active check does not reply "true". Its only button opens the store listing,
     * as actualiza's update button does, and then ends the process, so the user cannot go past
     * this notice.
     */
    public void mantenimiento(){
        if(customDialogMan == null) {
            customDialogMan = new Dialog(LoadingActivity.this, R.style.Theme_Dialog_Translucent);
            customDialogMan.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialogMan.setCancelable(false);
            customDialogMan.setContentView(R.layout.customdialog_oneoption);
            TextView contenido = (TextView) customDialogMan.findViewById(R.id.contenido);
            LinearLayout contenedortexto = (LinearLayout) customDialogMan.findViewById(R.id.contenedortexto);
            contenedortexto.setMinimumHeight(dp(100));
            contenedortexto.setPadding(0,dp(50),0,dp(50));
            contenido.setPadding(0,dp(5),0,dp(5));

            contenido.setMinHeight(dp(80));
            String texto = getString(R.string.mantenimiento);

            contenido.setText(texto);
            contenido.setTextSize(14);
            Button aceptar = (Button) customDialogMan.findViewById(R.id.aceptar);
            aceptar.setText(getString(R.string.aceptar));
            aceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialogMan.dismiss();
                    final String appId = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appId)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                    }
                    finish();
                    System.exit(0);
                }
            });

            aceptar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            v.getBackground().setColorFilter(Color.BLUE,PorterDuff.Mode.SRC_ATOP);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database helper and stops the logo loop. The TaskDetailActivity routes finish
        // without cancelling the animation, so for them it stops here. Exceptions are only logged.
        try {
            manager.close();
            mAnimationSet.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
