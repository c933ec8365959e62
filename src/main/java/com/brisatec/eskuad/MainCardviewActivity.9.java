package com.brisatec.eskuad;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.amazonaws.services.s3.AmazonS3Client;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.Setting;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCardviewActivity extends AppCompatActivity{
    private DataBaseManager manager;
    // Whether the synchronization task has finished
    public boolean task1Finished = false;
    private ProgressDialog mProgressBar;

    /**
     * Does no background work; it only sets the progress message and then starts
     * CheckeaTaskEnSistemaAsyncTask on the serial executor.
     */
    public class checkVersion extends AsyncTask {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setMessage(getString(R.string.validando));

        }
        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {

            super.onPostExecute(o);
            Log.i("chekeataskensistema", "2");
            // The next check is chained on the serial executor, so it runs after tasks already
            // queued there.
            new CheckeaTaskEnSistemaAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
        }
    }
    GPSTracker gps;
    /**
     * lleva and entregados are written both from doInBackground and from the Volley listeners.
     */
    int lleva = 0;
    int entregados = 0;

    String  path;
    AmazonS3Client s3;

    /**
     * Sends pending JSON rows and pending images, then reports how many JSON rows were handled.
     * When it finishes, it starts afterTask, which waits on task1Finished.
     */
    public class Sincronizar extends AsyncTask {
        Integer total;
        String response_str;
        String response;
        String empresa_id;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setMessage(getString(R.string.recibiendoinformacion));
            // Read on the UI thread before doInBackground; it filters the three image cursors and
            // is null when the pref is unset.
            empresa_id = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);

            // The dialog is shown only when it isn't already up, so chained tasks reuse one
            // dialog.
            if (!mProgressBar.isShowing()) {

                mProgressBar.dismiss();

                mProgressBar.show();
            }
        }
        @Override
        protected Object doInBackground(Object... params) {


            // Above API 23, a scheduled job does the work and is scheduled only when it isn't
            // already running. The direct upload code below runs only on API 23 and lower.
            if (Build.VERSION.SDK_INT > 23) {
                if (!isJobServiceOn(getApplicationContext())) {
                    scheduleJob();
                    Log.i("YAESTACORRIENDO", "no sincronizar");


                }else{
                    Log.i("YAESTACORRIENDO", "si sincronizar");
                }
            }else{
                Log.i("NIVELEJECUCION", "SINCRONIZAR");
                Cursor c = manager.buscaJsonReady();
                Cursor cs = manager.TaskImagesReady(empresa_id);
                Cursor cr = manager.ImageReportReady(empresa_id);
                Cursor csr = manager.ImageSubreportReady(empresa_id);
                // Sum of the four pending counts. For example, 3 JSON rows, 2 task images, 1
                // report image and 0 subreport images give 6.
                total = Integer.valueOf(c.getCount()) + Integer.valueOf(cs.getCount()) + Integer.valueOf(cr.getCount()) + Integer.valueOf(csr.getCount());
                // Both counters restart at zero on each run. lleva counts every item handled
                // across all four kinds. entregados counts only JSON requests that got a 202 or an
                // error.
                lleva = 0;
                entregados = 0;
                // code runs in a thread
                if (c.moveToFirst()) {
                    do {

                        String id = String.valueOf(c.getString(0));
                        String TASK_ID = String.valueOf(c.getString(1));
                        String NUMBER = String.valueOf(c.getString(2));
                        String DATA = String.valueOf(c.getString(3));
                        Log.i("DATOENCONTRADO", String.valueOf(c.getString(3)));
                        Log.i("DATOENCONTRADORE",String.valueOf(c.getString(6)));
                        String atemporal = "0";
                        // A task id containing "TEMP" is sent back whole in the "temporal" param.
                        // Any other id sends "0".
                        if (TASK_ID.contains("TEMP")) {
                            atemporal = TASK_ID;
                        }

                        // Requests run asynchronously. Their listeners update lleva and entregados
                        // after this loop has moved on, which is why the counters are polled
                        // further down.
                        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                        final String urlPassword = "https://panel.fieldapp.example/index.php/jsonfull";
                        gps.getLocation();

                        // A final copy is needed so the anonymous request can capture it.
                        final String finalAtemporal = atemporal;
                        StringRequest myReq = new StringRequest(Request.Method.POST,
                                urlPassword,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.i("jsonrespuesta", response);

                                        try {
                                            JSONObject jsnobject = new JSONObject(response);
                                            switch (jsnobject.getString("Code")) {
                                                // Only a 202 marks the row as received and stamps
                                                // the received time. A 404, any other code or
                                                // unparsable JSON changes nothing and is not
                                                // counted.
                                                case "202":

                                                    Date date = new Date();
                                                    DateFormat hourFormat = new SimpleDateFormat("HH:mm");
                                                    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                                    manager.updateJsonReceived(id);
                                                    // The stamp is day-month-year, a space, then 24-hour
                                                    // hour:minute.
                                                    manager.updateNotiReceived(TASK_ID, NUMBER, String.valueOf(dateFormat.format(date) + " " + String.valueOf(hourFormat.format(date))));

                                                    lleva++;
                                                    entregados++;
                                                    Log.i("ENTREGADOS1", String.valueOf(entregados));


                                                    break;
                                                case "404":

                                                    break;

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A failed request still counts as delivered, so the
                                        // cantidad sent later includes failures.
                                        lleva++;
                                        entregados++;

                                    }
                                }
                        ) {

                            // Volley calls this when it builds the body, so latitude and longitude
                            // are read then, not when the request is created. Prefs wrapped in
                            // String.valueOf are sent as the text "null" when unset. The others
                            // are put as null.
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<>();
                                params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                params.put("data", DATA);
                                params.put("temporal", finalAtemporal);
                                params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                params.put("company_id", Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
                                params.put("notipush", Setting.sharedPref.getString(Setting.NOTIPUSH, null));
                                params.put("notipdf", Setting.sharedPref.getString(Setting.NOTIPDF, null));
                                params.put("task_id", TASK_ID);
                                params.put("number", NUMBER);
                                params.put("lat", String.valueOf(gps.getLatitude()));
                                params.put("lon", String.valueOf(gps.getLongitude()));
                                // the auth token is left out of the log
                                Map<String, String> logged = new HashMap<>(params);
                                logged.remove("auth");
                                Log.i("JSONFULL1", String.valueOf(logged));
                                return params;
                            }
                        };
                        Date date = new Date();
                        DateFormat hourFormat = new SimpleDateFormat("HH:mm");
                        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        // The sent time is stamped before the request is queued, so it is recorded
                        // even if the request later fails.
                        manager.updateNotiHourEnviado(TASK_ID, NUMBER, String.valueOf(dateFormat.format(date) + " " + String.valueOf(hourFormat.format(date))));
                        queue.add(myReq);

                    } while (c.moveToNext());
                }
                c.close();
                if (cs.moveToFirst()) {
                    do {

                        final String id = String.valueOf(cs.getString(0));
                        final String task_id=String.valueOf(cs.getString(2));
                        final String number=String.valueOf(cs.getString(3));
                        final String url=String.valueOf(cs.getString(4));
                        final String latitud=String.valueOf(cs.getString(7));
                        final String longitud=String.valueOf(cs.getString(8));
                        final String activity_id=String.valueOf(cs.getString(11));
                        final String value=String.valueOf(cs.getString(12));
                        final String date1=String.valueOf(cs.getString(6));
                        final String owner=String.valueOf(cs.getString(5));
                        final String cargo=String.valueOf(cs.getString(10));
                        final String tipo=String.valueOf(cs.getString(9));
                        final String team_id=String.valueOf(cs.getString(16));
                        final String person_id=String.valueOf(cs.getString(15));
                        final String imagen=path+ cs.getString(19); // Name of Image to be uploaded
                        File file = new File(imagen);
                        boolean exists = file.exists();
                        if(exists){
                            imageUploadMulti(id,task_id,  number, url,latitud,longitud,activity_id,value,date1,owner,cargo,tipo,imagen,person_id,team_id);
                        }
                        lleva++;

                    }while (cs.moveToNext());
                }
                cs.close();
                if (cr.moveToFirst()) {
                    do {

                        final String task_id=String.valueOf(cr.getString(1));
                        final String number=String.valueOf(cr.getString(2));
                        final String url=String.valueOf(cr.getString(3));
                        final String activity_id=String.valueOf(cr.getString(6));
                        final String value=String.valueOf(cr.getString(3));
                        final String date1=String.valueOf(cr.getString(7));
                        final String cicle=String.valueOf(cr.getString(5));
                        final String reportid=String.valueOf(cr.getString(4));
                        final String id = String.valueOf(cr.getString(0));
                        final String imagen=path+ cr.getString(11); // Name of Image to be uploaded
                        File file = new File(imagen);
                        boolean exists = file.exists();
                        // Same rule as task images: upload only if the file exists, count it
                        // either way.
                        if(exists){
                            imageUploadMultiImageReport(task_id, number, url,activity_id, value,date1,imagen,cicle,reportid,id);
                        }

                        lleva++;

                    }while (cr.moveToNext());
                }
                cr.close();
                if (csr.moveToFirst()) {
                    do {

                        final String task_id=String.valueOf(csr.getString(1));
                        final String number=String.valueOf(csr.getString(2));
                        final String url=String.valueOf(csr.getString(3));
                        final String activity_id=String.valueOf(csr.getString(6));
                        final String value=String.valueOf(csr.getString(3));
                        final String date1=String.valueOf(csr.getString(7));
                        final String cicle=String.valueOf(csr.getString(5));
                        final String subreportid=String.valueOf(csr.getString(4));
                        final String id = String.valueOf(csr.getString(0));
                        final String clone=String.valueOf(csr.getString(10));
                        final String delete=String.valueOf(csr.getString(11));
                        Log.i("SUBIMAGEN1",id);
                        final String imagen=path+ csr.getString(12); // Name of Image to be uploaded
                        File file = new File(imagen);
                        boolean exists = file.exists();
                        // Same rule again for subreport images.
                        if(exists){
                            imageUploadMultiImageSubreport(task_id,  number, url, activity_id, value,date1,imagen,cicle,subreportid,id,clone,delete);
                        }
                        lleva++;

                    }while (csr.moveToNext());
                }
                csr.close();
                Log.i("ENTREGADOS2", String.valueOf(entregados)+"//"+String.valueOf(c.getCount()));
                while (entregados<c.getCount()){
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Delivered JSON rows are deleted only after the wait loop above has ended.
                manager.eliminaJsonReadyEntregado();

                gps.getLocation();
                Log.i("ENTREGADOS2", String.valueOf(entregados));
                // The count notification goes out only when at least one JSON request got a 202 or
                // an error. Its "cantidad" is the value of entregados when Volley builds the
                // params.
                if(entregados > 0) {

                    RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                    final String urlPassword = "https://panel.fieldapp.example/index.php/notificacionCantidad";


                    StringRequest myReq = new StringRequest(Request.Method.POST,
                            urlPassword,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.i("jsonrespuesta", response);

                                    try {
                                        JSONObject jsnobject = new JSONObject(response);
                                        switch (jsnobject.getString("Code")) {
                                            case "202":
                                                break;
                                            case "404":
                                                break;

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }
                    ) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();

                            params.put("cantidad", String.valueOf(entregados));
                            params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                            params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                            params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                            params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                            params.put("company_id", Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
                            params.put("notipush", Setting.sharedPref.getString(Setting.NOTIPUSH, null));
                            params.put("notipdf", Setting.sharedPref.getString(Setting.NOTIPDF, null));
                            params.put("lat", String.valueOf(gps.getLatitude()));
                            params.put("lon", String.valueOf(gps.getLongitude()));

                            return params;
                        }
                    };
                    queue.add(myReq);
                }
            }
            // Set on both API paths, so afterTask never waits forever on the newer-API branch.
            task1Finished = true;
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Starting on the serial executor runs afterTask after earlier tasks on that executor,
            // one at a time.
            new afterTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");

        }
    }

    public class afterTask extends AsyncTask {
        Integer total;
        String response_str;
        String response;
        String empresa_id;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setMessage(getString(R.string.quitandoinformacion));

            if (!mProgressBar.isShowing()) {
                mProgressBar.show();
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            Log.d("NIVELEJECUCION","AFTERTASK1" + String.valueOf(task1Finished));
            // wait until the synchronization task has finished
            while(!task1Finished){

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.d("NIVELEJECUCION"," elimina : " + String.valueOf(Setting.sharedPref.getString(Setting.DELETE_DATA, null).equals("1")));
            Setting.sharedPref.getString(Setting.DELETE_DATA, null).equals("1");
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Reset so the next sync run makes afterTask wait again.
            task1Finished = false;

        }
    }


}
