/*
 * Runs as a scheduled Android job that pushes work queued in the local database to the server:
 * JSON records, task photos, report photos and subreport photos. It also purges photos flagged for
 * deletion. onStartJob sets up the database manager, GPS tracker and photo folder, then
 * doBackgroundWork starts a Timer; each tick spawns a worker thread that does nothing while
 * offline and otherwise runs one full pass. A pass deletes flagged files, queues one Volley POST
 * per JSON row, hands each photo whose file exists to one of three upload methods, waits until
 * every JSON request is answered, reports the answered count and finishes the job. The upload
 * methods either post a multipart form when the stored storage type is "local" or put the file
 * into an S3-compatible bucket, first asking the server for a task id when the id is temporary.
 * The counters lleva, entregados and cuentaimagen are shared by the worker thread and the response
 * callbacks.
 */
package com.brisatec.eskuad;

import com.brisatec.eskuad.utilidad.UrlApi;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.request.StringRequest;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.Setting;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ExampleJobService extends JobService {
    private static final String TAG = "ExampleJobService";

    /**
     * Set by onStopJob and checked only at the top of each JSON row in a pass. A stop therefore
     * cuts a pass short only during the JSON loop; photo uploads and callbacks already queued
     * still run to completion.
     */
    private boolean jobCancelled = false;

    /**
     * Created anew in each onStartJob and used by the worker thread and by every response and
     * transfer callback for all local reads and writes.
     */
    private DataBaseManager manager;

    /**
     * These three fields are rebuilt on every remote upload call and on every getNewTaskId answer,
     * so they only hold the client of the latest upload. Each transfer listener reads its own
     * local observer, not these fields, so reassigning them does not change which transfer an
     * earlier listener watches.
     */
    AmazonS3Client s3;
    TransferUtility transferUtility;
    BasicAWSCredentials credentials;
    /**
     * Reset to 0 at the start of each online pass. It rises once per JSON request answered with
     * "202" or with a network error, and once per photo row visited, whether or not that row's
     * file exists.
     */
    volatile int lleva=0;
    /**
     * Counts the JSON requests answered in the current pass, whatever the outcome. The worker's
     * wait loop compares it with the JSON row count, and the final notice sends it as cantidad. It
     * is volatile because Volley callbacks write it while the worker thread polls it.
     */
    volatile int entregados=0;
    /**
     * Created in onStartJob, refreshed with getLocation before each upload and before the final
     * notice, and stopped in onStopJob. Its latitude and longitude go into every request as lat
     * and lon.
     */
    GPSTracker gps;
    /**
     * Folder under the app's internal files directory that holds queued photos. It ends with a
     * slash, so file names from the database are appended directly. It is set in onStartJob.
     */
    String path="";
    /**
     * Read once when the service object is constructed, so Setting.sharedPref must already exist
     * at that point. A company change saved later is not seen by the photo queries of this
     * instance.
     */
    String empresa_id = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);
    /**
     * Running count of photo work left in a pass. It starts as the sum of the three upload queues
     * and the three delete queues, then drops by one per deleted row and per upload outcome.
     * Example: 2 task photos, 1 report photo and 3 rows to delete give 6; after the delete loops
     * it is 3, and each answered or failed upload takes one more off. It is only logged at the end
     * of a pass.
     */
    int cuentaimagen=0;

    /**
     * Prepares the per-run state and starts the timer. Returning true keeps the job alive while
     * the worker thread runs; it stays open until jobFinished is called at the end of an online
     * pass. jobCancelled is cleared so that a stop from an earlier run does not abort this one.
     */
    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d(TAG, "Job started");
        path = getFilesDir()+"/servicios/";
        manager = new DataBaseManager(this);
        gps = new GPSTracker(this);
        jobCancelled = false;
        doBackgroundWork(job);
        return true;
    }

    /**
     * The field initializer creates a Timer, and a java.util.Timer starts its background thread at
     * construction. doBackgroundWork cancels and replaces it before scheduling. onStopJob and the
     * end of an online pass each cancel the current timer.
     */
    Timer myTimer=new Timer();

    /**
     * Builds the timer task that performs one sync pass and schedules it. Each tick starts a fresh
     * Thread instead of working on the timer thread, so a pass blocked in its wait loop does not
     * hold up the timer. Passes are not serialized: a tick starts a new thread even if an earlier
     * pass is still running.
     */
    private void doBackgroundWork(final JobParameters params) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // An offline tick only logs and returns without touching the database. The
                        // timer retries on the next period, and the job stays open meanwhile.
                        if(isOnline()){
                            Log.i("JOBIMAGE", "online");

                            //busca en la bd local
                            Cursor json_ready = manager.buscaJsonReady();
                            // All six cursors are opened before any work starts, so the counts
                            // below reflect the queues at the start of the pass. The three upload
                            // queries are filtered by the company id read at construction.
                            Cursor image_ready = manager.TaskImagesReady(empresa_id);
                            Cursor reportImagenReady = manager.ImageReportReady(empresa_id);
                            Cursor subreportImagenReady = manager.ImageSubreportReady(empresa_id);

                            // Rows flagged for deletion in the three photo tables. In each cursor,
                            // column 0 goes to the row delete call and column 1 is the file name
                            // under path.
                            Cursor delteimg = manager.ImagesForDelete();
                            Cursor delteimgsub = manager.SubreportImagesForDelete();
                            Cursor delteimgrep = manager.ReportImagesForDelete();

                            // This overwrites any value left by an earlier pass. Late callbacks
                            // from that pass then decrement the new total.
                            cuentaimagen = (image_ready.getCount()+reportImagenReady.getCount()+subreportImagenReady.getCount())+delteimg.getCount()+ delteimgsub.getCount()+ delteimgrep.getCount();
                            Log.i("JOBIMAGE4", String.valueOf(image_ready.getCount()));
                            Log.i("JOBIMAGE11", String.valueOf(reportImagenReady.getCount()));
                            Log.i("JOBIMAGEnoprmal", String.valueOf(subreportImagenReady.getCount()));
                            Log.i("JOBIMAGEimg", String.valueOf(delteimg.getCount()));
                            Log.i("JOBIMAGEsub", String.valueOf(delteimgsub.getCount()));
                            Log.i("JOBIMAGErep", String.valueOf(delteimgrep.getCount()));


                            // The file is deleted when present, but the row is removed and the
                            // counter lowered in both branches. A row whose file is already gone
                            // is still cleared from the queue.
                            if (delteimg.moveToFirst()) {
                                do {
                                    String filenameArray = path+delteimg.getString(1);

                                    File myFile = new File(filenameArray);
                                    if(myFile.exists()){
                                        myFile.delete();
                                        manager.deleteimagenotfound(delteimg.getString(0));
                                        cuentaimagen = cuentaimagen - 1;
                                        Log.i(TAG, "encontro "+filenameArray);
                                    }else{
                                        cuentaimagen = cuentaimagen - 1;
                                        manager.deleteimagenotfound(delteimg.getString(0));
                                        Log.i(TAG, "no encontro "+filenameArray);
                                    }

                                } while (delteimg.moveToNext());
                            }
                            // Closed straight after its loop because nothing later in the pass
                            // reads it.
                            delteimg.close();

                            // Same cleanup for subreport photos, passing column 0 to the subreport
                            // row delete call.
                            if (delteimgsub.moveToFirst()) {
                                do {
                                    String filenameArray = path+delteimgsub.getString(1);

                                    File myFile = new File(filenameArray);
                                    if(myFile.exists()){
                                        myFile.delete();
                                        cuentaimagen = cuentaimagen - 1;
                                        manager.deleteimagesubreportnotfound(delteimgsub.getString(0));
                                        Log.i(TAG, "sub encontro "+filenameArray);
                                    }else{
                                        cuentaimagen = cuentaimagen - 1;
                                        manager.deleteimagesubreportnotfound(delteimgsub.getString(0));
                                        Log.i(TAG, "no sub encontro "+filenameArray);
                                    }

                                } while (delteimgsub.moveToNext());
                            }
                            delteimgsub.close();

                            // Same cleanup for report photos, passing column 0 to the report row
                            // delete call.
                            if (delteimgrep.moveToFirst()) {
                                do {
                                    String filenameArray = path+delteimgrep.getString(1);

                                    File myFile = new File(filenameArray);
                                    if(myFile.exists()){
                                        myFile.delete();
                                        cuentaimagen = cuentaimagen - 1;
                                        manager.deleteimagereportnotfound(delteimgrep.getString(0));
                                        Log.i(TAG, "rep encontro "+filenameArray);
                                    }else{
                                        cuentaimagen = cuentaimagen - 1;
                                        manager.deleteimagereportnotfound(delteimgrep.getString(0));
                                        Log.i(TAG, "no rep encontro "+filenameArray);
                                    }

                                } while (delteimgrep.moveToNext());
                            }
                            delteimgrep.close();



                            int datos_json = Integer.valueOf(json_ready.getCount());
                            int datos_img = Integer.valueOf(image_ready.getCount());
                            int datos_report = Integer.valueOf(reportImagenReady.getCount());
                            int datos_subreport = Integer.valueOf(subreportImagenReady.getCount());


                            // Both counters restart at zero for each pass. They must be reset
                            // before any request is queued, because the wait loop compares
                            // entregados with this pass's JSON row count.
                            lleva=0;
                            entregados=0;
                            // Each JSON row becomes one POST to jsonfull. The requests are queued
                            // without waiting, so their answers arrive later and in any order
                            // while this thread moves on to the photo loops.
                            if (json_ready.moveToFirst()) {
                                do {
                                    // Cancellation is honoured only here, once per row. It closes
                                    // the four upload cursors and leaves the thread without
                                    // calling jobFinished; onStopJob has already cancelled the
                                    // timer.
                                    if (jobCancelled) {
                                        json_ready.close();
                                        image_ready.close();
                                        reportImagenReady.close();
                                        subreportImagenReady.close();
                                        return;
                                    }
                                    // Columns 0 to 3 are the local row id, task id, number and
                                    // JSON payload. They are captured as finals for the callbacks
                                    // and for getParams, which Volley calls later when it builds
                                    // the request body.
                                    final String id = String.valueOf(json_ready.getString(0));
                                    final String TASK_ID = String.valueOf(json_ready.getString(1));
                                    final String NUMBER = String.valueOf(json_ready.getString(2));
                                    final String data = String.valueOf(json_ready.getString(3));
                                    Log.i(TAG, String.valueOf(json_ready.getString(3)));
                                    Log.i(TAG, String.valueOf(json_ready.getString(6)));

                                    // A task id containing "TEMP" is sent as temporal; every other
                                    // id sends "0". Example: task id "TEMP7" sends temporal
                                    // "TEMP7", and task id "512" sends "0".
                                    String temporal = "0";
                                    if(TASK_ID.contains("TEMP")){
                                        temporal=TASK_ID;
                                    }

                                    final String finalTemporal = temporal;
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"jsonfull",
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                    Log.i(TAG, response);

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // A "202" Code marks the row received and stamps the
                                        // notification with the receive time. Any other Code,
                                        // including "404", only counts the answer, so the row
                                        // stays unmarked. The success branch, the other branches,
                                        // the JSON error path and the error listener each raise
                                        // entregados exactly once per request, which is what lets
                                        // the wait loop end.
                                        switch (jsonObject.getString("Code")) {
                                            case "202":
                                                // Date and time are formatted separately and joined
                                                // with a space, giving a value shaped like
                                                // dd-MM-yyyy HH:mm in the device's default time
                                                // zone.
                                                Date currentTime = new Date();
                                                SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
                                                String fecha = new SimpleDateFormat("dd-MM-yyyy").format(currentTime);
                                                String hora = String.valueOf(dateformat.format(currentTime));

                                                // The row is marked received before entregados
                                                // rises. So by the time the wait loop sees the full
                                                // count, every accepted row has already been
                                                // updated.
                                                manager.updateJsonReceived(id);
                                                manager.updateNotiReceived(TASK_ID, NUMBER, fecha+" "+hora);
                                                lleva+=1;
                                                entregados+=1;
                                                Log.i(TAG, String.valueOf(entregados));
                                                break;
                                            case "404":
                                            default:
                                                entregados+=1;
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        // A body that is not JSON or has no Code still counts as
                                        // answered, so a malformed reply cannot stall the wait
                                        // loop.
                                        entregados+=1;
                                        e.printStackTrace();
                                    }
                                    }

                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                // A network or HTTP error counts as answered and also raises
                                // lleva. The row is not marked received.
                                lleva+=1;
                                entregados+=1;

                                }
                            }){
                                @Override
                                protected Map<String, String> getParams() {

                                    // Built when Volley prepares the request, so lat and lon are
                                    // the GPS values at send time rather than when the row was
                                    // read. String.valueOf turns a missing preference into the
                                    // text "null". tname, company_id, notipush and notipdf are put
                                    // as raw values, which may be null.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                    params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                    params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                    params.put("data", data);
                                    params.put("temporal", finalTemporal);
                                    params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                    params.put("company_id", Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
                                    params.put("notipush", Setting.sharedPref.getString(Setting.NOTIPUSH, null));
                                    params.put("notipdf", Setting.sharedPref.getString(Setting.NOTIPDF, null));
                                    params.put("task_id", TASK_ID);
                                    params.put("number", NUMBER);
                                    params.put("lat", String.valueOf(gps.getLatitude()));
                                    params.put("lon",  String.valueOf(gps.getLongitude()));
                                    // the auth token is kept out of the log
                                    Map<String, String> logged = new HashMap<>(params);
                                    logged.remove("auth");
                                    Log.i(TAG, String.valueOf(logged));
                                    return params;
                                }
                            };



                                    // The send time is written before the request is queued, so a
                                    // row carries a sent time even if no answer ever arrives.
                                    Date currentTime2 = new Date();
                                    SimpleDateFormat dateformat2 = new SimpleDateFormat("HH:mm");
                                    String fecha2 = new SimpleDateFormat("dd-MM-yyyy").format(currentTime2);
                                    String hora2 = String.valueOf(dateformat2.format(currentTime2));
                                    manager.updateNotiHourEnviado(TASK_ID, NUMBER, fecha2+" "+hora2);

                                    // Added to the app-wide Volley queue; the call returns at
                                    // once, and the answer is handled by the listeners above.
                                    MyApp.getInstance().addToRequestQueue(stringRequest);
                                } while (json_ready.moveToNext());
                            }

                            // Task photo rows. Only rows whose file exists under path are
                            // uploaded, but lleva rises for every row. A row with a missing file
                            // is neither uploaded nor deducted from cuentaimagen.
                            if (image_ready.moveToFirst()) {
                                do {
                                    String task_imgid = String.valueOf(image_ready.getString(0));
                                    String imgroute = String.valueOf(image_ready.getString(2));
                                    String imgxmen = String.valueOf(image_ready.getString(3));
                                    String owner = String.valueOf(image_ready.getString(4));
                                    String timeposted = String.valueOf(image_ready.getString(7));
                                    String url_image = String.valueOf(image_ready.getString(8));
                                    String similarity_rec = String.valueOf(image_ready.getString(11));
                                    String cargo_img = String.valueOf(image_ready.getString(12));
                                    String latitude = String.valueOf(image_ready.getString(6));
                                    String longitude = String.valueOf(image_ready.getString(5));
                                    String activity_id = String.valueOf(image_ready.getString(10));
                                    String value = String.valueOf(image_ready.getString(9));
                                    String order_task = String.valueOf(image_ready.getString(15));
                                    String order_task_item = String.valueOf(image_ready.getString(16));
                                    String team_id = String.valueOf(image_ready.getString(17));
                                    // Column 19 holds the file name, and the full path is built
                                    // the same way as in the delete loops.
                                    String imagetarget = path+image_ready.getString(19);

                                    File file = new File(imagetarget);
                                    if(file.exists()) {
                                        // Arguments bind by position, not by local name. The
                                        // method sees column 0 as id, column 2 as task_id and
                                        // column 4 as url. It receives this file path as imagen
                                        // and column 17 as delete, which chooses between removing
                                        // the row and only marking it received.
                                        imageUploadMulti(task_imgid, imgroute, imgxmen, owner, timeposted, url_image, similarity_rec, cargo_img, latitude, longitude, activity_id, value, imagetarget, order_task, order_task_item, team_id);
                                    }

                                    lleva+=1;

                                }
                                while (image_ready.moveToNext());
                            }
                            image_ready.close();

                            // Report photo rows follow the same rule: upload only when the file
                            // exists, count every row in lleva. Column 11 holds the file name.
                            if (reportImagenReady.moveToFirst()) {
                                do {
                                    String imgroute = String.valueOf(reportImagenReady.getString(1));
                                    String imgxmen = String.valueOf(reportImagenReady.getString(2));
                                    String task_imgid = String.valueOf(reportImagenReady.getString(3));
                                    String timeposted = String.valueOf(reportImagenReady.getString(6));
                                    String url_image = String.valueOf(reportImagenReady.getString(3));
                                    String cargo_img = String.valueOf(reportImagenReady.getString(7));
                                    String latitude = String.valueOf(reportImagenReady.getString(5));
                                    String longitude = String.valueOf(reportImagenReady.getString(4));
                                    String order_task = String.valueOf(reportImagenReady.getString(0));
                                    String team_id = String.valueOf(reportImagenReady.getString(10));
                                    String imagetarget = path+reportImagenReady.getString(11);

                                    File file = new File(imagetarget);
                                    if(file.exists()) {
                                        // Bound by position, the method receives column 1 as
                                        // task_id, column 3 as url and this path as imagen. It
                                        // uses column 0 as id for the row update and column 10 as
                                        // delete.
                                        imageUploadMultiImageReport(imgroute, imgxmen, task_imgid, timeposted, url_image, cargo_img, imagetarget, latitude, longitude, order_task, team_id);
                                    }

                                    lleva+=1;

                                }
                                while (reportImagenReady.moveToNext());
                            }
                            reportImagenReady.close();

                            // Subreport photo rows follow the same rule; column 12 holds the file
                            // name.
                            if (subreportImagenReady.moveToFirst()) {
                                do {
                                    String imgroute = String.valueOf(subreportImagenReady.getString(1));
                                    String imgxmen = String.valueOf(subreportImagenReady.getString(2));
                                    String task_imgid = String.valueOf(subreportImagenReady.getString(3));
                                    String timeposted = String.valueOf(subreportImagenReady.getString(6));
                                    String url_image = String.valueOf(subreportImagenReady.getString(3));
                                    String cargo_img = String.valueOf(subreportImagenReady.getString(7));
                                    String latitude = String.valueOf(subreportImagenReady.getString(5));
                                    String longitude = String.valueOf(subreportImagenReady.getString(4));
                                    String order_task = String.valueOf(subreportImagenReady.getString(0));
                                    String team_id = String.valueOf(subreportImagenReady.getString(10));
                                    String clone = String.valueOf(subreportImagenReady.getString(11));
                                    Log.i("SUBIMAGEN1", order_task);
                                    String imagetarget = path+subreportImagenReady.getString(12);

                                    File file = new File(imagetarget);
                                    if(file.exists()) {
                                        // Bound by position, the method receives column 1 as
                                        // task_id, column 3 as url and this path as imagen. Column
                                        // 0 is id, column 10 arrives as clone and column 11 as
                                        // delete.
                                        imageUploadMultiImageSubreport(imgroute, imgxmen, task_imgid, timeposted, url_image, cargo_img, imagetarget, latitude, longitude, order_task, team_id, clone);
                                    }

                                    lleva+=1;

                                }
                                while (subreportImagenReady.moveToNext());
                            }
                            subreportImagenReady.close();

                            Log.i(TAG, String.valueOf(entregados)+"//"+String.valueOf(json_ready.getCount()));
                            // wait until every queued JSON has been answered
                            while (entregados < json_ready.getCount()){
                                try {
                                    // Polls every two seconds on this worker thread while Volley
                                    // callbacks raise the count. Example: with 4 JSON rows the
                                    // loop exits on the first check after the fourth answer, up to
                                    // two seconds after it. With no JSON rows it does not wait at
                                    // all. Photo uploads are never awaited, and an interrupt is
                                    // only printed before waiting continues.
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                };
                            }

                            // Called only after every JSON request of the pass has been answered.
                            // By then, all updateJsonReceived calls from "202" answers have
                            // already run.
                            manager.eliminaJsonReadyEntregado();
                            Log.i(TAG, String.valueOf(entregados));
                            // The count notice goes out only when at least one JSON request was
                            // answered. cantidad counts every answered request, not just the
                            // accepted ones. Example: three rows answered with "202", "404" and a
                            // timeout give cantidad 3.
                            if (entregados>0){

                                // Refreshes the GPS fix before getParams reads lat and lon for the
                                // notice.
                                gps.getLocation();
                                StringRequest stringRequest2 = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"notificacionCantidad",
                                        new Response.Listener<String>() {
                                            // Both outcomes of the notice are ignored; the job
                                            // finishes without waiting for this answer.
                                            @Override
                                            public void onResponse(String response) {
                                            }}, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                }){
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

                                MyApp.getInstance().addToRequestQueue(stringRequest2);
                            }

                            Log.d(TAG, "Job finished");
                            Log.d(TAG, "CUENTAIMAGEN termino"+String.valueOf(cuentaimagen));

                            // json_ready stays open until here because the wait loop reads its
                            // count. The other three cursors were already closed after their
                            // loops.
                            json_ready.close();
                            image_ready.close();
                            reportImagenReady.close();
                            subreportImagenReady.close();

                            // Passing false tells the system the job needs no reschedule.
                            // Cancelling the timer stops further ticks, so this service instance
                            // does not start another pass.
                            jobFinished(params, false);
                            myTimer.cancel();
                        }else{
                            Log.i("JOBIMAGE", "offline");
                        }



                    }
                }).start();
            }
        };
        // runs now, and again every 30 minutes until a run finds a connection
        myTimer.cancel();
        // A cancelled java.util.Timer cannot take new tasks, so a fresh one replaces it.
        // Cancelling first also stops the thread of the timer created by the field initializer.
        myTimer = new Timer();
        // A fixed-rate schedule tries to keep the average period, so a tick that runs late can be
        // followed by catch-up ticks.
        myTimer.scheduleAtFixedRate(timerTask, 0, 1800000);
    }

    /**
     * Sets the flag that the JSON loop polls, stops the timer so no new pass starts, and stops
     * GPS. Returning true asks the system to reschedule the job. Requests and transfers already
     * queued keep running and may still update the database.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "Job cancelled before completion");
        jobCancelled = true;
        myTimer.cancel();
        gps.stopGps();
        return true;
    }

    /**
     * Uploads one task photo. On success it either removes the local file and its row or only
     * marks the row received, depending on whether delete is "1". Setting.STORAGE_TYPE must be
     * stored, because its value is compared with equals directly. In "local" mode the photo goes
     * as a multipart POST with all metadata; otherwise it is put into the bucket under key url,
     * with an endpoint path that holds the company and task ids.
     */
    private void imageUploadMulti(final String id, final String task_id, final String number,final String url, final String latitude, final String longitude,final String activity_id, final String value, final String date, final String owner,final String cargo,final String tipo,final String imagen, final String person_id, final String team_id, final String delete) {

        gps.getLocation();
        if (Setting.sharedPref.getString(Setting.STORAGE_TYPE, null).equals("local")) {
            Response.Listener<String> mStringCreateRequestSuccessListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("message");
                        Log.i("CUALrespuesta:", id+" - "+status);

                        // Only a message of "202" counts as success. When delete is "1" the file
                        // is kept and the row is marked received; any other value deletes the file
                        // if present and removes the row. cuentaimagen drops by one on every
                        // parsed answer, success or not. A body that is not JSON, or an error
                        // response, leaves it unchanged.
                        if(status.equals("202")){

                            if (!delete.equals("1")){
                                File file = new File(imagen);
                                if(file.exists()) {
                                    file.delete();
                                    cuentaimagen=cuentaimagen-1;
                                }else{
                                    cuentaimagen=cuentaimagen-1;
                                }

                                manager.eliminaFotoRecibida(id);
                            }else{
                                manager.updateFotoRecibida(id);
                                cuentaimagen=cuentaimagen-1;
                            }

                        }else{
                            //si no responde la imagen
                            cuentaimagen=cuentaimagen-1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            Response.ErrorListener mStringCreateRequestFailureListener2 = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            };

            // Every string part is added by name, and the file part "photo" is read from the path
            // held in imagen.
            SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST,
                    UrlApi.UrlBase+"photoNew",
                    mStringCreateRequestSuccessListener,
                    mStringCreateRequestFailureListener2);

            smr.addFile("photo", imagen);
            smr.addStringParam("task_id", task_id);
            smr.addStringParam("number", number);
            smr.addStringParam("url", url);
            smr.addStringParam("latitud", latitude);
            smr.addStringParam("longitud", longitude);
            smr.addStringParam("activity_id", activity_id);
            smr.addStringParam("value", value);
            smr.addStringParam("datetime", date);
            smr.addStringParam("owner", owner);
            smr.addStringParam("cargo", cargo);
            smr.addStringParam("tipo", tipo);
            smr.addStringParam("person_id", person_id);
            smr.addStringParam("team_id", team_id);
            // auth, user_id and database are wrapped in String.valueOf, so a missing preference is
            // sent as the text "null". empresa_id and tname are passed through as stored.
            smr.addStringParam("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
            smr.addStringParam("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
            smr.addStringParam("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
            smr.addStringParam("empresa_id", Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
            smr.addStringParam("tname", Setting.sharedPref.getString(Setting.TNAME, null));
            smr.addStringParam("lat", String.valueOf(gps.getLatitude()));
            smr.addStringParam("lon", String.valueOf(gps.getLongitude()));
            smr.setFixedStreamingMode(true);
            // A 30-second timeout with a negative retry count, so Volley makes a single attempt.
            // The backoff multiplier of 1.0 has no effect without retries.
            smr.setRetryPolicy(new DefaultRetryPolicy(30000,-1,1.0F));
            MyApp.getInstance().addToRequestQueue(smr);
        }else{
            // A task id containing "TEMP" has no server id yet. The server is first asked for one
            // through getNewTaskId, and the upload happens inside that answer. Any other id
            // uploads at once.
            if (task_id.contains("TEMP")) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"getNewTaskId",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("newtaskid", String.valueOf(response));
                                // foto_id keeps the photo row id because the transfer listener
                                // below names its own int parameter id, which hides the method's
                                // id inside that listener.
                                final String foto_id = id;
                                credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY, null), Setting.sharedPref.getString(Setting.SPACES_SECRET, null));
                                s3 = new AmazonS3Client(credentials);
                                // The raw response body becomes the last path segment of the
                                // endpoint. Example: for company 9 and an answer of 845, the
                                // endpoint is the stored endpoint followed by /tasks/9/845.
                                s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null)+"/tasks/"+Setting.sharedPref.getString(Setting.EMPRESA_ID, null)+"/"+response);
                                // getApplicationContext is used because this inside the anonymous
                                // listener refers to the listener, not the service.
                                transferUtility = new TransferUtility(s3, getApplicationContext());
                                CannedAccessControlList cannedAccessControlList = CannedAccessControlList.PublicRead;
                                // The object key is the url argument, and the ACL makes the
                                // uploaded object publicly readable.
                                TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null),url , new File(imagen), cannedAccessControlList);
                                observer.setTransferListener(new com.amazonaws.mobileconnectors.s3.transferutility.TransferListener() {
                                    @Override
                                    public void onStateChanged(int id, com.amazonaws.mobileconnectors.s3.transferutility.TransferState state) {
                                        // The observer's own state is checked rather than the
                                        // state argument. On COMPLETED, the same cleanup as local
                                        // mode runs; other states, such as IN_PROGRESS, change
                                        // nothing.
                                        if (TransferState.COMPLETED.equals(observer.getState())) {
                                            Log.i("ERRORAWS", "completado");

                                            if (!delete.equals("1")){
                                                File file = new File(imagen);
                                                if(file.exists()) {
                                                    file.delete();
                                                    cuentaimagen=cuentaimagen-1;
                                                }else{
                                                    cuentaimagen=cuentaimagen-1;
                                                }

                                                manager.eliminaFotoRecibida(foto_id);
                                            }else{
                                                manager.updateFotoRecibida(foto_id);
                                                cuentaimagen=cuentaimagen-1;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                    }

                                    @Override
                                    public void onError(int id, Exception ex) {
                                        // A failed transfer lowers the counter but leaves the file
                                        // and the row untouched.
                                        cuentaimagen=cuentaimagen-1;
                                    }

                                });
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // If getNewTaskId fails, nothing is uploaded and cuentaimagen is not
                        // lowered for this photo.
                        Log.i("newtaskid", String.valueOf(error.getMessage()));
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() {

                        // Sends the temporary task id with tname, auth and user_id. The answer
                        // body is then used as-is, with no JSON parsing.
                        Map<String, String> params = new HashMap<>();
                        params.put("task_id", task_id);
                        params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                        params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                        params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                        return params;
                    }
                };

                MyApp.getInstance().addToRequestQueue(stringRequest);
            }else {
                // A known task id uploads directly, and the endpoint ends in task_id itself.
                String myAccessKeyID = Setting.sharedPref.getString(Setting.SPACES_KEY, null);
                String mySecretKey = Setting.sharedPref.getString(Setting.SPACES_SECRET, null);
                credentials = new BasicAWSCredentials(myAccessKeyID, mySecretKey);
                s3 = new AmazonS3Client(credentials);
                s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null) + "/tasks/" + Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "/" + task_id);
                // Here this is the service, since the call is not inside a listener.
                transferUtility = new TransferUtility(s3, this);
                CannedAccessControlList cannedAccessControlList = CannedAccessControlList.PublicRead;

                TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null),url , new File(imagen), cannedAccessControlList);
                observer.setTransferListener(new com.amazonaws.mobileconnectors.s3.transferutility.TransferListener() {
                    @Override
                    public void onStateChanged(int transferId, com.amazonaws.mobileconnectors.s3.transferutility.TransferState state) {
                        // The listener's parameter is named transferId, so id below is still the
                        // photo row id.
                        if (TransferState.COMPLETED.equals(observer.getState())) {
                            Log.i("ERRORAWS", "completado");

                            if (!delete.equals("1")){
                                File file = new File(imagen);
                                if(file.exists()) {
                                    file.delete();
                                    cuentaimagen=cuentaimagen-1;
                                }else{
                                    cuentaimagen=cuentaimagen-1;
                                }
                                manager.eliminaFotoRecibida(id);
                            }else{
                                manager.updateFotoRecibida(id);
                                cuentaimagen=cuentaimagen-1;
                            }
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        // As in the temporary-id branch, a failed transfer only lowers the
                        // counter.
                        cuentaimagen=cuentaimagen-1;
                    }

                });
            }

        }



    }

    /**
     * Report-photo counterpart of imageUploadMulti. It has the same two storage modes, the same
     * TEMP handling and the same counter rules. It posts to photoNewImgReport with cicle and
     * report_id and updates the report photo table instead. Its parameters carry no location
     * fields; lat and lon come only from the GPS tracker.
     */
    private void imageUploadMultiImageReport(final String task_id, final String number,final String url, final String activity_id, final String value, final String date, final String imagen, final String cicle, final String reportid, final String id, final String delete){
        gps.getLocation();
        if (Setting.sharedPref.getString(Setting.STORAGE_TYPE, null).equals("local")) {
            Response.Listener<String> mStringCreateRequestSuccessListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("message");

                        // A "202" message either removes the file and the report photo row or,
                        // when delete is "1", only marks the row received. Every parsed answer
                        // lowers cuentaimagen by one.
                        if(status.equals("202")){

                            if (!delete.equals("1")){
                                File file = new File(imagen);
                                if(file.exists()) {
                                    file.delete();
                                    cuentaimagen=cuentaimagen-1;
                                }else{
                                    cuentaimagen=cuentaimagen-1;
                                }
                                manager.eliminaFotoReporteRecibida(id);
                            }else{
                                manager.updateFotoReporteRecibida(id);
                                cuentaimagen=cuentaimagen-1;
                            }
                        }else{
                            //si no responde la imagen
                            cuentaimagen=cuentaimagen-1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            // Errors are ignored here, so a failed report upload leaves the file, the row and the
            // counter as they were.
            Response.ErrorListener mStringCreateRequestFailureListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            };

            SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST,
                    UrlApi.UrlBase+"photoNewImgReport",
                    mStringCreateRequestSuccessListener,
                    mStringCreateRequestFailureListener);

            smr.addFile("photo", imagen);
            smr.addStringParam("task_id", task_id);
            smr.addStringParam("number", number);
            smr.addStringParam("cicle", cicle);
            smr.addStringParam("url", url);
            smr.addStringParam("activity_id", activity_id);
            smr.addStringParam("value", value);
            smr.addStringParam("datetime", date);
            smr.addStringParam("report_id", reportid);
            smr.addStringParam("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
            smr.addStringParam("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
            smr.addStringParam("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
            smr.addStringParam("empresa_id", Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
            smr.addStringParam("tname", Setting.sharedPref.getString(Setting.TNAME, null));
            smr.addStringParam("lat", String.valueOf(gps.getLatitude()));
            smr.addStringParam("lon", String.valueOf(gps.getLongitude()));
            smr.setFixedStreamingMode(true);
            // Same single-attempt policy as task photos: a 30-second timeout and no retries.
            smr.setRetryPolicy(new DefaultRetryPolicy(30000,-1,1.0F));
            MyApp.getInstance().addToRequestQueue(smr);
        }else{
            // A temporary task id is resolved through getNewTaskId before uploading, as for task
            // photos.
            if (task_id.contains("TEMP")) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"getNewTaskId",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("newtaskid", String.valueOf(response));

                                // Captured for the same reason as in imageUploadMulti: the
                                // listener's id parameter hides the method's id.
                                final String foto_id = id;
                                credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY, null), Setting.sharedPref.getString(Setting.SPACES_SECRET, null));
                                s3 = new AmazonS3Client(credentials);
                                // The answer body from getNewTaskId becomes the task segment of
                                // the endpoint path.
                                s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null)+"/tasks/"+Setting.sharedPref.getString(Setting.EMPRESA_ID, null)+"/"+response);
                                // The application context is needed because this inside the
                                // listener is not the service.
                                transferUtility = new TransferUtility(s3, getApplicationContext());
                                CannedAccessControlList cannedAccessControlList = CannedAccessControlList.PublicRead;
                                TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null),url , new File(imagen), cannedAccessControlList);
                                observer.setTransferListener(new com.amazonaws.mobileconnectors.s3.transferutility.TransferListener() {
                                    @Override
                                    public void onStateChanged(int id, com.amazonaws.mobileconnectors.s3.transferutility.TransferState state) {
                                        // Only the COMPLETED state triggers cleanup of the report
                                        // photo; other states are ignored.
                                        if (TransferState.COMPLETED.equals(observer.getState())) {
                                            Log.i("ERRORAWS", "completado");

                                            if (!delete.equals("1")){
                                                File file = new File(imagen);
                                                if(file.exists()) {
                                                    file.delete();
                                                    cuentaimagen=cuentaimagen-1;
                                                }else{
                                                    cuentaimagen=cuentaimagen-1;
                                                }
                                                manager.eliminaFotoReporteRecibida(foto_id);
                                            }else{
                                                manager.updateFotoReporteRecibida(foto_id);
                                                cuentaimagen=cuentaimagen-1;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                                    }

                                    @Override
                                    public void onError(int id, Exception ex) {
                                        Log.i("ERRORAWS", "si");
                                        // A failed transfer lowers the counter but keeps the file
                                        // and the report photo row.
                                        cuentaimagen=cuentaimagen-1;

                                    }


                                });
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed id request only logs; the photo is not uploaded and the counter
                        // is unchanged.
                        Log.i("newtaskid", String.valueOf(error.getMessage()));
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> params = new HashMap<>();
                        params.put("task_id", task_id);
                        params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                        params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                        params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                        return params;
                    }
                };
                MyApp.getInstance().addToRequestQueue(stringRequest);
            }else {
                // A known task id uploads straight to the bucket under /tasks/company/task_id.
                String myAccessKeyID = Setting.sharedPref.getString(Setting.SPACES_KEY, null);
                String mySecretKey = Setting.sharedPref.getString(Setting.SPACES_SECRET, null);
                credentials = new BasicAWSCredentials(myAccessKeyID, mySecretKey);
                s3 = new AmazonS3Client(credentials);
                s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null) + "/tasks/" + Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "/" + task_id);
                transferUtility = new TransferUtility(s3, this);
                CannedAccessControlList cannedAccessControlList = CannedAccessControlList.PublicRead;

                TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null),url , new File(imagen), cannedAccessControlList);
                observer.setTransferListener(new com.amazonaws.mobileconnectors.s3.transferutility.TransferListener() {
                    @Override
                    public void onStateChanged(int transferId, com.amazonaws.mobileconnectors.s3.transferutility.TransferState state) {
                        // The transferId parameter name keeps id pointing at the report photo row
                        // used below.
                        if (TransferState.COMPLETED.equals(observer.getState())) {
                            Log.i("ERRORAWS", "completado");
                            if (!delete.equals("1")){
                                File file = new File(imagen);
                                if(file.exists()) {
                                    file.delete();
                                    cuentaimagen=cuentaimagen-1;
                                }else{
                                    cuentaimagen=cuentaimagen-1;
                                }
                                manager.eliminaFotoReporteRecibida(id);
                            }else{
                                manager.updateFotoReporteRecibida(id);
                                cuentaimagen=cuentaimagen-1;
                            }
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        Log.i("ERRORAWS", "si");
                        // A failed transfer lowers the counter only.
                        cuentaimagen=cuentaimagen-1;

                    }


                });
            }


        }



    }

    /**
     * Subreport-photo counterpart of the other two upload methods. It posts to
     * photoNewImgSubreport with cicle, subreport_id and clone, and on success removes or marks the
     * subreport photo row. Storage mode, TEMP resolution and counter rules match the other two
     * upload methods.
     */
    private void imageUploadMultiImageSubreport(final String task_id, final String number,final String url, final String activity_id, final String value, final String date, final String imagen, final String cicle, final String subreportid, final String id, final String clone, final String delete){
        gps.getLocation();
        if (Setting.sharedPref.getString(Setting.STORAGE_TYPE, null).equals("local")) {
            Response.Listener<String> mStringCreateRequestSuccessListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("message");

                        // A "202" message removes the file and the subreport row, or only marks
                        // the row when delete is "1". Any parsed answer lowers cuentaimagen by
                        // one.
                        if (status.equals("202")) {
                            if (!delete.equals("1")) {
                                File file = new File(imagen);
                                if (file.exists()) {
                                    file.delete();
                                    cuentaimagen = cuentaimagen - 1;
                                } else {
                                    cuentaimagen = cuentaimagen - 1;
                                }
                                manager.eliminaFotoSubreporteRecibida(id);
                            } else {
                                manager.updateFotoSubreporteRecibida(id);
                                cuentaimagen = cuentaimagen - 1;
                            }
                        } else {
                            //si no responde la imagen
                            cuentaimagen=cuentaimagen-1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            Response.ErrorListener mStringCreateRequestFailureListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error is only logged here; the file, the row and the counter stay as
                    // they were.
                    Log.i("SUBIMAGEN3", String.valueOf(error));

                }
            };

            SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST,
                    UrlApi.UrlBase+"photoNewImgSubreport",
                    mStringCreateRequestSuccessListener,
                    mStringCreateRequestFailureListener);

            smr.addFile("photo", imagen);
            smr.addStringParam("task_id", task_id);
            smr.addStringParam("number", number);
            smr.addStringParam("cicle", cicle);
            smr.addStringParam("url", url);
            smr.addStringParam("activity_id", activity_id);
            smr.addStringParam("value", value);
            smr.addStringParam("datetime", date);
            smr.addStringParam("subreport_id", subreportid);
            smr.addStringParam("clone", clone);
            smr.addStringParam("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
            smr.addStringParam("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
            smr.addStringParam("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
            smr.addStringParam("empresa_id", Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
            smr.addStringParam("tname", Setting.sharedPref.getString(Setting.TNAME, null));
            smr.addStringParam("lat", String.valueOf(gps.getLatitude()));
            smr.addStringParam("lon", String.valueOf(gps.getLongitude()));
            smr.setFixedStreamingMode(true);
            // A 30-second timeout with no retries, as for the other photo types.
            smr.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 1.0F));
            MyApp.getInstance().addToRequestQueue(smr);
        } else {
            // A temporary task id is resolved through getNewTaskId first, and the upload runs in
            // its answer.
            if (task_id.contains("TEMP")) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"getNewTaskId",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("newtaskid", response);

                                // Keeps the subreport row id, because the listener's own id
                                // parameter hides the method's id.
                                final String foto_id = id;
                                credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY, null), Setting.sharedPref.getString(Setting.SPACES_SECRET, null));
                                s3 = new AmazonS3Client(credentials);
                                // The raw answer body is the task segment of the endpoint path.
                                s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null)+"/tasks/"+Setting.sharedPref.getString(Setting.EMPRESA_ID, null)+"/"+response);
                                transferUtility = new TransferUtility(s3, getApplicationContext());
                                CannedAccessControlList cannedAccessControlList = CannedAccessControlList.PublicRead;
                                TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null),url , new File(imagen), cannedAccessControlList);
                                observer.setTransferListener(new com.amazonaws.mobileconnectors.s3.transferutility.TransferListener() {
                                    @Override
                                    public void onStateChanged(int id, com.amazonaws.mobileconnectors.s3.transferutility.TransferState state) {
                                        // Cleanup runs only when the observer reports COMPLETED.
                                        if (TransferState.COMPLETED.equals(observer.getState())) {
                                            Log.i("ERRORAWS", "completado");

                                            if (!delete.equals("1")){
                                                File file = new File(imagen);
                                                if(file.exists()) {
                                                    file.delete();
                                                    cuentaimagen=cuentaimagen-1;
                                                }else{
                                                    cuentaimagen=cuentaimagen-1;
                                                }
                                                manager.eliminaFotoSubreporteRecibida(foto_id);
                                            }else{
                                                manager.updateFotoSubreporteRecibida(foto_id);
                                                cuentaimagen=cuentaimagen-1;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                                    }

                                    @Override
                                    public void onError(int id, Exception ex) {
                                        Log.i("ERRORAWS", "si");
                                        // A failed transfer only lowers the counter.
                                        cuentaimagen=cuentaimagen-1;
                                    }


                                });
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("newtaskid", String.valueOf(error.getMessage()));
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> params = new HashMap<>();
                        params.put("task_id", task_id);
                        params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                        params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                        params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                        return params;
                    }
                };
                MyApp.getInstance().addToRequestQueue(stringRequest);
            } else {
                String myAccessKeyID = Setting.sharedPref.getString(Setting.SPACES_KEY, null);
                String mySecretKey = Setting.sharedPref.getString(Setting.SPACES_SECRET, null);
                credentials = new BasicAWSCredentials(myAccessKeyID, mySecretKey);
                s3 = new AmazonS3Client(credentials);
                // A known task id builds the endpoint from task_id directly.
                s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null) + "/tasks/" + Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "/" + task_id);
                transferUtility = new TransferUtility(s3, this);
                CannedAccessControlList cannedAccessControlList = CannedAccessControlList.PublicRead;

                TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null), url, new File(imagen), cannedAccessControlList);
                observer.setTransferListener(new com.amazonaws.mobileconnectors.s3.transferutility.TransferListener() {
                    @Override
                    public void onStateChanged(int transferId, com.amazonaws.mobileconnectors.s3.transferutility.TransferState state) {
                        // Here id is the method's subreport row id, since the listener's parameter
                        // is transferId.
                        if (TransferState.COMPLETED.equals(observer.getState())) {
                            Log.i("ERRORAWS", "completado");
                            if (!delete.equals("1")){
                                File file = new File(imagen);
                                if(file.exists()) {
                                    file.delete();
                                    cuentaimagen=cuentaimagen-1;
                                }else{
                                    cuentaimagen=cuentaimagen-1;
                                }
                                manager.eliminaFotoSubreporteRecibida(id);
                            }else{
                                manager.updateFotoSubreporteRecibida(id);
                                cuentaimagen=cuentaimagen-1;
                            }
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        Log.i("ERRORAWS", "si");
                        // A failed transfer only lowers the counter.
                        cuentaimagen=cuentaimagen-1;
                    }


                });
            }


        }
    }

    /**
     * Reports whether there is an active network that is connected or still connecting.
     * getActiveNetworkInfo returns null when there is no default network, which reads as offline.
     * A network that is still connecting counts as online, so a pass can start before requests can
     * actually go through.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
