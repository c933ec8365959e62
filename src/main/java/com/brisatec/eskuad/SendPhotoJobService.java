/*
 * Carries out one scheduled job per image, chosen by the "type" extra: "send" looks up the image's
 * local row id and uploads the file, "delete" removes an uploaded file, and "report" finishes at
 * once. onStartJob copies the extras into fields and starts a worker thread, returning true so the
 * job stays open until a callback calls jobFinished. The STORAGE_TYPE preference picks the
 * backend: "local" goes to the app's API through the shared Volley queue, and any other value goes
 * to an S3-compatible bucket built from the SPACES_* preferences. jobFinished(params, false) ends
 * a success; true asks the scheduler to retry.
 */
package com.brisatec.eskuad;

import com.brisatec.eskuad.utilidad.UrlApi;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.database.Cursor;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.request.StringRequest;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPhotoJobService extends JobService {
    private static final String TAG = "PhotoJobService";
    /**
     * Set by onStopJob and read only once, when the worker thread begins; an upload or delete
     * already under way carries on.
     */
    private boolean jobCancelled = false;
    TransferUtility transferUtility;
    AmazonS3Client s3;
    BasicAWSCredentials credentials;
    int lleva = 0;
    int entregados = 0;
    String path = "";
    String empresa_id = Setting.sharedPref.getString(Setting.EMPRESA_ID,null);


    /**
     * Set from the job's extras on each start; doBackgroundWork copies them into final locals for
     * its anonymous thread.
     */
    private String type;
    private String task_id;
    private String url;
    private String image_type;

    private DataBaseManager manager;


    /**
     * Called on the main thread. Returning true keeps the job active after this method returns,
     * until one of the callbacks below calls jobFinished or onStopJob is called.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "Enviado fotito");
        manager = new DataBaseManager(this);
        jobCancelled = false;
        this.type = params.getExtras().getString("type");
        this.url = params.getExtras().getString("url");
        this.task_id = params.getExtras().getString("task_id");
        this.image_type = params.getExtras().getString("image_type");


        // Local images sit under files/servicios/<task_id>/<url>; the send branch appends those
        // two parts.
        this.path = getFilesDir() + "/servicios/";
        doBackgroundWork(params);
        return true;
    }


    /**
     * Cursor queries and network setup have to stay off the main thread, so all of it runs in a
     * new thread and this method returns at once.
     */
    private void doBackgroundWork(final JobParameters params) {
        final String type = this.type;
        final String url = this.url;
        final String task_id = this.task_id;
        final String image_type = this.image_type;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when no row matches; the upload still runs and, on success, passes
                // null to updateReceivedTipoImagen.
                String imagen_id = null;
                if (jobCancelled) {
                    return;
                }

                if(type.equals("send")){

                    // draw, photo and geo all query getIdImageDraw with the bare file name, told
                    // apart by its last argument.
                    if(image_type.equals("draw")){
                        Cursor cursor2 = manager.getIdImageDraw(task_id,Setting.sharedPref.getString(Setting.NUMBER, null),url,"draw");
                        // Walks every row and keeps column 0 of the last one, so with several
                        // matches the last row wins; an empty cursor leaves imagen_id unchanged.
                        if (cursor2.moveToFirst()) {
                            do {
                                imagen_id = cursor2.getString(0);
                            } while (cursor2.moveToNext());
                        }
                        cursor2.close();
                    }

                    // images_report e images_subreport guardan url como "<task_id>/<archivo>"
                    if(image_type.equals("subreport")){
                        Cursor cursor2 = manager.getIdImageSubreport(task_id,Setting.sharedPref.getString(Setting.NUMBER, null),task_id + "/" + url);
                        if (cursor2.moveToFirst()) {
                            do {
                                imagen_id = cursor2.getString(0);
                            } while (cursor2.moveToNext());
                        }
                        cursor2.close();
                    }

                    if(image_type.equals("report")){
                        Cursor cursor2 = manager.getIdImageReport(task_id,Setting.sharedPref.getString(Setting.NUMBER, null),task_id + "/" + url);
                        if (cursor2.moveToFirst()) {
                            do {
                                imagen_id = cursor2.getString(0);
                            } while (cursor2.moveToNext());
                        }
                        cursor2.close();
                    }



                    if(image_type.equals("photo")){
                        Cursor cursor2 = manager.getIdImageDraw(task_id,Setting.sharedPref.getString(Setting.NUMBER, null),url,"photo");
                        if (cursor2.moveToFirst()) {
                            do {
                                imagen_id = cursor2.getString(0);
                            } while (cursor2.moveToNext());
                        }
                        cursor2.close();
                    }

                    if(image_type.equals("geo")){
                        Cursor cursor2 = manager.getIdImageDraw(task_id,Setting.sharedPref.getString(Setting.NUMBER, null),url,"geo");
                        if (cursor2.moveToFirst()) {
                            do {
                                imagen_id = cursor2.getString(0);
                            } while (cursor2.moveToNext());
                        }
                        cursor2.close();
                    }


                    // Example: getFilesDir() "/data/x/files", task_id "12" and url "a.jpg" give
                    // /data/x/files/servicios/12/a.jpg. If the file is gone, the job ends without
                    // a reschedule instead of retrying an upload that has nothing to send.
                    String imagen = path + task_id + "/" + url;
                    File file = new File(imagen);
                    if(file.exists())
                    {
                        imageUploadMulti(params,task_id,imagen,url,imagen_id,image_type);
                    }
                    else
                    {
                        Log.i("newtaskid", "noexiste");
                        jobFinished(params, false);
                    }

                }

                if(type.equals("delete")){

                    // "local" sends the delete to the app's API; any other value deletes the
                    // object from the bucket directly.
                    if(Setting.sharedPref.getString(Setting.STORAGE_TYPE,null).equals("local")) {

                        // Any parsed reply ends the job without a retry, whether its message is
                        // "202", "404" or something else, and so does a body that is not JSON.
                        // Only a Volley error, such as a timeout or a non-2xx status, reschedules
                        // it.
                        StringRequest stringre = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"deletefileimage",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.i(TAG, response);
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            Log.i(TAG, "elimino " + response);

                                            switch (obj.getString("message")) {
                                                case "202":
                                                    break;

                                                case "404":
                                                    break;
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Log.i(TAG, "error ");
                                        }
                                        jobFinished(params, false);
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.i(TAG, "elimino " + error);
                                        jobFinished(params, true);
                                    }
                                }) {

                            @Override
                            protected Map<String, String> getParams() {
                                // This map shadows the job's params. String.valueOf sends a
                                // missing database, auth or user_id preference as the text "null",
                                // while tname and empresa_id are put as they come.
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("url", url);
                                params.put("task_id", task_id);
                                params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                params.put("empresa_id", Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
                                return params;
                            }
                        };

                        // Volley runs the request on its own threads and calls the listeners
                        // later, so this worker ends without finishing the job.
                        MyApp.getInstance().addToRequestQueue(stringre);
                    }
                    else
                    {
                        // deleteObject blocks, so it gets its own thread, and that thread finishes
                        // the job.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY,null), Setting.sharedPref.getString(Setting.SPACES_SECRET, null));
                                    s3 = new AmazonS3Client(credentials);
                                    // The endpoint carries the folder path: endpoint E, EMPRESA_ID
                                    // 7 and task 12 give E/tasks/7/12, and the object key is just
                                    // the file name in url. Any exception thrown while building
                                    // the client or deleting reschedules the job.
                                    s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT,null) + "/tasks/" + Setting.sharedPref.getString(Setting.EMPRESA_ID,null) + "/" + task_id);
                                    s3.deleteObject(new DeleteObjectRequest(Setting.sharedPref.getString(Setting.SPACES_BUCKET,null),url));
                                    jobFinished(params, false);
                                } catch (Exception e) {
                                    Log.i(TAG, "elimino " + e);
                                    jobFinished(params, true);
                                }

                            }
                        }).start();
                    }

                }

                // Send and delete finish the job when their upload or delete ends.
                if(type.equals("report")){
                    Log.d(TAG, "Job finished");
                    // "report" has no upload or delete to wait for, so it ends here without a
                    // retry.
                    jobFinished(params, false);
                }
            }
        }).start();
    }


    /**
     * Returning true asks the scheduler to run the job again later under its backoff policy.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "Job cancelled before completion");
        jobCancelled = true;
        return true;
    }


    /**
     * Uploads one image and, on success, marks row id_foto of kind tipo as received through
     * updateReceivedTipoImagen. imagen is the full local path; nombre is the bare file name, sent
     * as the url field or used as the bucket key.
     */
    private void imageUploadMulti(final JobParameters params, final String task_id, final String imagen , final String nombre, final String id_foto, final String tipo) {

        // "local" posts the file as multipart to the app's API; any other value uploads it to the
        // bucket.
        if(Setting.sharedPref.getString(Setting.STORAGE_TYPE,null).equals("local")){

            SimpleMultiPartRequest mutirequest = new SimpleMultiPartRequest(Request.Method.POST,
                    UrlApi.UrlBase+"photoNewAuto",new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        JSONObject obj = new JSONObject(response);

                        String status = obj.getString("message");
                        Log.i(TAG, response);

                        // Only message "202" counts as stored. Any other message, a body that is
                        // not JSON, or a Volley error reschedules the job, so the same file is
                        // sent again and the row stays unmarked until then.
                        if(status.equals("202")) {
                            Log.i(TAG, "subio " + imagen +" " + task_id);

                            manager.updateReceivedTipoImagen(id_foto, tipo);
                            jobFinished(params, false);

                        } else {
                            // the scheduler runs the job again later
                            Log.i(TAG, "reintento " + imagen +" " + task_id);
                            jobFinished(params, true);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        jobFinished(params, true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i(TAG, String.valueOf(error));
                    jobFinished(params, true);
                }
            });

            // The file goes in the "photo" part, and the session values follow as plain string
            // fields.
            mutirequest.addFile("photo", imagen);
            mutirequest.addStringParam("url",nombre);
            mutirequest.addStringParam("task_id",task_id);

            mutirequest.addStringParam("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
            mutirequest.addStringParam("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
            mutirequest.addStringParam("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
            mutirequest.addStringParam("empresa_id", Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
            mutirequest.addStringParam("tname", Setting.sharedPref.getString(Setting.TNAME,null));
            mutirequest.setFixedStreamingMode(true);
            // Sets a 30-second timeout with a negative retry count, which under Volley's default
            // policy allows no second attempt. A timeout therefore goes straight to the error
            // listener, and retrying is left to the job scheduler.
            mutirequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 1f));
            MyApp.getInstance().addToRequestQueue(mutirequest);

        } else {
            Log.i("newtaskid", "conelid  " + task_id);
            // This first TEMP check only logs; the one below picks the upload path.
            if (task_id.contains("TEMP")) {

                Log.i("newtaskid1", "con temp");

            } else {

                Log.i("newtaskid1", "sin temp");
            }
            if (task_id.contains("TEMP")) {

                Log.i("newtaskid", "con temp");

                // a temporary task id is swapped for the server one before uploading
                StringRequest stringre = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"getNewTaskId", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String new_task_id) {

                        // The response body is used verbatim as the new task id, with no parsing;
                        // the local file is still read from imagen, under the TEMP folder.
                        Log.i("newtaskid", String.valueOf(new_task_id));
                        credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY, null), Setting.sharedPref.getString(Setting.SPACES_SECRET, null));
                        s3 = new AmazonS3Client(credentials);
                        // Example: endpoint E, EMPRESA_ID 7 and new id 40 give E/tasks/7/40/; the
                        // object is uploaded under key nombre with a PublicRead ACL.
                        s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null) + "/tasks/" + Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "/" + new_task_id + "/");
                        // The application context is passed because inside this listener, this
                        // would be the listener object, not the service.
                        transferUtility = new TransferUtility(s3, getApplicationContext());
                        CannedAccessControlList cannedAcl = CannedAccessControlList.PublicRead;
                        final TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null), nombre, new File(imagen), cannedAcl);
                        observer.setTransferListener(new TransferListener() {

                            @Override
                            public void onStateChanged(int id, TransferState state) {

                                // Checks the observer's current state rather than the state
                                // argument; only COMPLETED marks the image and ends the job, while
                                // other states just wait for the next change.
                                if (TransferState.COMPLETED.equals(observer.getState())) {

                                    Log.i("ERRORAWS", "completado");

                                    manager.updateReceivedTipoImagen(id_foto, tipo);
                                    jobFinished(params, false);

                                }
                            }

                            // A failed transfer reschedules the job with the row still unmarked,
                            // so the next run uploads the file again.
                            @Override
                            public void onError(int id, Exception ex) {
                                jobFinished(params, true);
                            }


                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("newtaskid", String.valueOf(error.getMessage()));
                        jobFinished(params, true);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // This map shadows the job's params and carries only the TEMP task id and
                        // session values; auth and user_id go through String.valueOf, but tname
                        // does not.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("task_id", task_id);
                        params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                        params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
                        params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
                        Log.i("newtaskid", String.valueOf(params));
                        return params;
                    }
                };
                MyApp.getInstance().addToRequestQueue(stringre);

            } else {
                Log.i("newtaskid", "sin temp");

                // A known task id skips the lookup: the client, endpoint and upload match the TEMP
                // branch, with task_id as the folder and this service as the context.
                credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY, null), Setting.sharedPref.getString(Setting.SPACES_SECRET, null));
                s3 = new AmazonS3Client(credentials);
                s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null) + "/tasks/" + Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "/" + task_id + "/");
                transferUtility = new TransferUtility(s3, this);
                CannedAccessControlList cannedAcl = CannedAccessControlList.PublicRead;
                final TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null), nombre, new File(imagen), cannedAcl);
                observer.setTransferListener(new TransferListener() {

                    @Override
                    public void onStateChanged(int id, TransferState state) {

                        if (TransferState.COMPLETED.equals(observer.getState())) {

                            Log.i("ERRORAWS", "completado");

                            manager.updateReceivedTipoImagen(id_foto, tipo);
                            jobFinished(params, false);

                        }
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        jobFinished(params, true);
                    }


                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    }
                });
            }


        }
    }


}
