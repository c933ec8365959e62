/*
 * Runs as a scheduled job that deletes one stored photo, named by the job's "url" and "task_id"
 * extras. onStartJob copies the extras and starts a worker thread. When Setting's STORAGE_TYPE is
 * "local", the worker asks the server's deletefileimage endpoint to do the deletion. Otherwise it
 * deletes the object from S3-compatible storage itself, first asking the server for a real task id
 * when the id contains "TEMP". Each path ends by calling jobFinished from its own callback or
 * thread, passing true to ask for a reschedule when the network or storage call fails.
 */
package com.brisatec.eskuad;

import com.brisatec.eskuad.utilidad.UrlApi;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletePhotoJobService extends JobService {
    private static final String TAG = "DeleteJobService";

    private DataBaseManager manager;

    /**
     * Set by onStopJob and reset at each start. It is checked only once, when the worker thread
     * begins, so requests that are already queued still run.
     */
    private boolean jobCancelled = false;

    private String type;
    private String url;

    private String task_id;

    /**
     * Both fields are replaced on every object-storage delete and shared by every thread this
     * service starts.
     */
    AmazonS3Client s3;

    BasicAWSCredentials credentials;

    /**
     * Returning true tells the system the work goes on asynchronously, so the job stays active
     * until jobFinished is called.
     */
    @Override
    public boolean onStartJob(JobParameters params) {

        Log.d(TAG, "Enviado fotito");

        manager = new DataBaseManager(this);
        jobCancelled = false;

        // The extras are copied into fields before the worker thread starts, and each run keeps
        // its own copy of them for its callbacks.
        type = params.getExtras().getString("type");
        url = params.getExtras().getString("url");
        task_id = params.getExtras().getString("task_id");

        doBackgroundWork(params);

        return true;
    }

    private void doBackgroundWork(final JobParameters params) {
        // Volley's getParams and the storage threads run later. These locals fix the values for
        // this run even if a newer job overwrites the fields.
        final String url = this.url;
        final String task_id = this.task_id;
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (jobCancelled) {
                    return;
                }


                // Only the exact value "local" selects the server endpoint. Any other stored value
                // deletes from object storage directly.
                if (Setting.sharedPref.getString(Setting.STORAGE_TYPE, null).equals("local")) {


                    StringRequest stringRequest2 = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"deletefileimage",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    Log.i(TAG,response);

                                    try {
                                        JSONObject obj = new JSONObject(response);

                                        Log.i(TAG,"elimino " + response);

                                        // Both known codes are no-ops. Every response that parses,
                                        // whatever its message, finishes the job without a
                                        // reschedule.
                                        switch (obj.getString("message")) {
                                            case "202": {

                                            };
                                            break;
                                            case "404": {

                                            }
                                            break;

                                        }
                                    } catch (JSONException e) {
                                        // A body that is not JSON, or has no "message" key, also
                                        // ends with jobFinished(params, false).
                                        e.printStackTrace();

                                        Log.i(TAG,"error ");

                                    }
                                    jobFinished(params, false);


                                }

                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.i(TAG,"elimino " + error);
                            // Network or server errors ask the scheduler to retry the job.
                            jobFinished(params, true);

                        }
                    }
                    ) {
                        @Override
                        protected Map<String, String> getParams() {
                            // String.valueOf turns a missing preference into the text "null" for
                            // database, auth and user_id. tname and empresa_id are put as they
                            // are.
                            Map<String, String> params = new HashMap<String, String>();

                            params.put("url", url);
                            params.put("task_id", task_id);
                            params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
                            params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
                            params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
                            params.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
                            params.put("empresa_id", Setting.sharedPref.getString(Setting.EMPRESA_ID,null));

                            return params;
                        }
                    };

                    MyApp.getInstance().addToRequestQueue(stringRequest2);

                }
                else
                {

                    // A task id containing "TEMP" is first exchanged with the server. The whole
                    // raw response body is then used as the task id in the storage path.
                    if (task_id.contains("TEMP")) {


                        Log.i("newtaskid", "con temp");


                        StringRequest stringRequest4 = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"getNewTaskId",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String task_id_aux) {

                                        Log.i("newtaskid", String.valueOf(task_id_aux));

                                        // The storage client makes blocking network calls, so they
                                        // run on a new thread rather than on the thread that
                                        // delivers Volley's response.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {


                                                try {
                                                credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY, null), Setting.sharedPref.getString(Setting.SPACES_SECRET, null));

                                                s3 = new AmazonS3Client(credentials);


                                                // Endpoint, company id and task id are joined into
                                                // the endpoint. For example, endpoint "E",
                                                // EMPRESA_ID "7" and id "42" give "E/tasks/7/42".
                                                // The bucket comes from SPACES_BUCKET and the object
                                                // key is the job's url.
                                                s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null) + "/tasks/" + Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "/" + task_id_aux);

                                                s3.deleteObject(new DeleteObjectRequest(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null), url));
                                                jobFinished(params, false);
                                                } catch (Exception e) {
                                                    Log.e(TAG, "delete failed", e);
                                                    jobFinished(params, true);
                                                }


                                            }
                                        }).start();
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                Log.i("newtaskid", String.valueOf(error.getMessage()));
                                // Failing to get the new id reschedules the job, and nothing is
                                // deleted.
                                jobFinished(params, true);



                            }
                        }
                        ) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();

                                params.put("task_id", task_id);
                                params.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
                                params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
                                params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));

                                Log.i("newtaskid", String.valueOf(params.keySet()));


                                return params;
                            }
                        };

                        MyApp.getInstance().addToRequestQueue(stringRequest4);

                    } else {

                        // An id without "TEMP" is used as is, following the same delete path as
                        // above.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {


                                try {
                                credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY, null), Setting.sharedPref.getString(Setting.SPACES_SECRET, null));

                                s3 = new AmazonS3Client(credentials);


                                s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null) + "/tasks/" + Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "/" + task_id);

                                s3.deleteObject(new DeleteObjectRequest(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null), url));
                                jobFinished(params, false);
                                } catch (Exception e) {
                                    Log.e(TAG, "delete failed", e);
                                    jobFinished(params, true);
                                }


                            }
                        }).start();
                    }



                }

                // This is logged as soon as the work has been dispatched, usually before the
                // request or delete thread has finished.
                Log.d(TAG, "Job finished");

                // The requests and threads call jobFinished() when they complete, asking for a
                // reschedule when they fail.

            }
        }).start();


    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "Job cancelled before completion");
        // Returning true asks the scheduler to run the job again later.
        jobCancelled = true;
        return true;
    }
}
