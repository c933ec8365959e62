package com.brisatec.eskuad;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.Setting;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads captured photos for reports and subreports, either as a multipart POST to the panel
 * server or straight to an S3-compatible bucket, depending on STORAGE_TYPE.
 */
public class MainCardviewActivity extends AppCompatActivity {


    /**
     * Each upload call replaces s3, transferUtility and credentials. Every listener keeps its own
     * local observer, so later calls do not redirect earlier transfers.
     */
    AmazonS3Client s3;
    TransferUtility transferUtility;
    GPSTracker gps;
    BasicAWSCredentials credentials;
    private DataBaseManager manager;
    /**
     * The delete flag picks what happens on success: "1" keeps the file and updates the row, any
     * other value deletes the file and removes the row. All arguments are strings and are sent
     * unchanged.
     */
    private void imageUploadMultiImageSubreport(String task_id, String number, String url, String activity_id, String value, String date, String imagen, String cicle, String subreportid, String id, String clone, String delete) {
        // Refreshes the fix before latitude and longitude are read for the lat/lon params. Only
        // the local branch sends them.
        gps.getLocation();
        // STORAGE_TYPE must already be stored, because the value is dereferenced with no null
        // check. "local" posts to the panel; anything else goes to the bucket.
        if (Setting.sharedPref.getString(Setting.STORAGE_TYPE, null).equals("local")) {
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject mainObject;
                    try {
                        mainObject = new JSONObject(response);
                        String message = mainObject.getString("message");
                        // Only the message "202" counts as stored. Any other message resends the
                        // same upload with the same arguments, and there is no retry limit.
                        if (message.equals("202")) {
                            // The file is deleted before the row is removed, and both happen only
                            // after the server has confirmed.
                            if (!delete.equals("1")) {
                                File currentFile = new File(imagen);
                                if (currentFile.exists())
                                    currentFile.delete();
                                manager.eliminaFotoSubreporteRecibida(id);
                            } else {
                                manager.updateFotoSubreporteRecibida(id);
                            }
                        } else {
                            imageUploadMultiImageSubreport(task_id, number, url, activity_id, value, date, imagen, cicle, subreportid, id, clone, delete);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport errors and timeouts are only logged. The row and the file stay as
                    // they are, and nothing is resent.
                    Log.i("SUBIMAGEN3", String.valueOf(error));
                }
            };
            String multipartUrl = "https://panel.example/index.php/photoNewImgSubreport";
            SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, multipartUrl, responseListener, errorListener);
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
            // String.valueOf turns a missing auth, user or database into the text "null".
            // empresa_id and tname are passed as the raw stored value.
            smr.addStringParam("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
            smr.addStringParam("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
            smr.addStringParam("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
            smr.addStringParam("empresa_id", Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
            smr.addStringParam("tname", Setting.sharedPref.getString(Setting.TNAME, null));
            smr.addStringParam("lat", String.valueOf(gps.getLatitude()));
            smr.addStringParam("lon", String.valueOf(gps.getLongitude()));
            smr.setFixedStreamingMode(true);
            // The timeout is 30000 ms. A negative retry count leaves Volley no retry attempts, so
            // a timed-out POST is sent only once. Resends come only from the "message" check
            // above.
            smr.setRetryPolicy(new DefaultRetryPolicy(30000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApp.getInstance().addToRequestQueue(smr);
        } else {
            // A task id containing "TEMP" is first exchanged for a server id. That id becomes part
            // of the bucket endpoint path.
            if (task_id.contains("TEMP")) {
                // This uses a fresh queue for each call, not the MyApp queue used by the local
                // branch.
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                String URLNEW = "https://panel.example/index.php/getNewTaskId";
                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response3) {
                        // Copies the outer id, because the transfer callbacks below declare their
                        // own int id, which would shadow it.
                        String id_foto = id;
                        // Credentials are rebuilt from preferences on every upload, so changed
                        // keys take effect on the next call.
                        credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY, null), Setting.sharedPref.getString(Setting.SPACES_SECRET, null));
                        s3 = new AmazonS3Client(credentials);
                        // The whole response body is taken as the task id. For example, endpoint
                        // "e", empresa 7 and a response of "42" give "e/tasks/7/42". The object
                        // key inside the bucket is url.
                        String endpointpreurl = Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null) + "/tasks/" + Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "/" + response3;
                        s3.setEndpoint(endpointpreurl);
                        // Uses the application context because `this` here refers to the listener.
                        transferUtility = new TransferUtility(s3, getApplicationContext());
                        CannedAccessControlList cannedAccess = CannedAccessControlList.PublicRead;
                        final TransferObserver transferObserver = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null), url, new File(imagen), cannedAccess);
                        transferObserver.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                // onStateChanged can fire for several states. Only COMPLETED
                                // clears the local copy.
                                if (TransferState.COMPLETED.equals(transferObserver.getState())) {
                                    Log.i("ERRORAWS", "completado");
                                    if (!delete.equals("1")) {
                                        File currentFile = new File(imagen);
                                        if (currentFile.exists())
                                            currentFile.delete();
                                        manager.eliminaFotoSubreporteRecibida(id_foto);
                                    } else {
                                        manager.updateFotoSubreporteRecibida(id_foto);
                                    }
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                Log.i("ERRORAWS", "si");
                                // The retry passes the server id instead of the TEMP id. Unless
                                // that id also contains "TEMP", the retry goes straight to the
                                // bucket upload and skips the lookup.
                                imageUploadMultiImageSubreport(response3, number, url, activity_id, value, date, imagen, cicle, subreportid, id_foto, clone, delete);
                            }
                        });
                    }
                };
                // If the id lookup fails, nothing is uploaded and nothing is logged. The photo
                // stays pending.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                };
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLNEW, responseListener, errorListener) {
                    @Override
                    protected Map<String, String> getParams() {
                        // getParams is read when the request is sent, so the stored values are
                        // taken at that moment, not when the request was built.
                        Map<String, String> stringStringMap = new HashMap<String, String>();
                        stringStringMap.put("task_id", task_id);
                        stringStringMap.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                        stringStringMap.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                        stringStringMap.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                        return stringStringMap;
                    }
                };
                requestQueue.add(stringRequest);
            } else {
                String PAYSPACE_KEY = Setting.sharedPref.getString(Setting.SPACES_KEY, null);
                String PAYSPACE_PASS = Setting.sharedPref.getString(Setting.SPACES_SECRET, null);

                credentials = new BasicAWSCredentials(PAYSPACE_KEY, PAYSPACE_PASS);

                s3 = new AmazonS3Client(credentials);
                // This is the same path layout as the TEMP branch, but it uses the caller's
                // task_id directly.
                String endpointpreurl = Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null) + "/tasks/" + Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "/" + task_id;
                s3.setEndpoint(endpointpreurl);
                // Here `this` is the activity itself.
                transferUtility = new TransferUtility(s3, this);
                CannedAccessControlList cannedAccess = CannedAccessControlList.PublicRead;
                final TransferObserver transferObserver = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null), url, new File(imagen), cannedAccess);
                transferObserver.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int transferId, TransferState state) {
                        // The state is read from the observer, not from the state argument. The
                        // check still acts only once the transfer is COMPLETED.
                        if (TransferState.COMPLETED.equals(transferObserver.getState())) {
                            Log.i("ERRORAWS", "completado");
                            if (!delete.equals("1")) {
                                File currentFile = new File(imagen);
                                if (currentFile.exists())
                                    currentFile.delete();
                                manager.eliminaFotoSubreporteRecibida(id);
                            } else {
                                manager.updateFotoSubreporteRecibida(id);
                            }
                        }
                    }

                    @Override
                    public void onProgressChanged(int transferId, long bytesCurrent, long bytesTotal) {

                    }

                    @Override
                    public void onError(int transferId, Exception ex) {
                        Log.i("ERRORAWS", "si");
                        // A failed transfer starts a new upload with the same arguments, and this
                        // repeats with no limit.
                        imageUploadMultiImageSubreport(task_id, number, url, activity_id, value, date, imagen, cicle, subreportid, id, clone, delete);
                    }
                });
            }
        }
    }

    /**
     * This is the same flow as the subreport upload, with these differences: it has no delete
     * flag, so a confirmed upload always deletes the file and the row; it sends no location; and
     * it sends report_id instead of subreport_id and clone.
     */
    private void imageUploadMultiImageReport(String task_id, String number, String url, String activity_id, String value, String date, String imagen, String cicle, String reportid, String id) {
        if (Setting.sharedPref.getString(Setting.STORAGE_TYPE, null).equals("local")) {
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject mainObject;
                    try {
                        mainObject = new JSONObject(response);
                        String message = mainObject.getString("message");
                        // "202" is the only success value. Any other message resends the same
                        // request.
                        if (message.equals("202")) {
                            File currentFile = new File(imagen);
                            if (currentFile.exists()) {
                                Log.i("eliminaimagen", "854774324");
                                currentFile.delete();
                            }
                            manager.eliminaFotoReporteRecibida(id);
                        } else {
                            // This resend has no limit and no delay.
                            imageUploadMultiImageReport(task_id, number, url, activity_id, value, date, imagen, cicle, reportid, id);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Transport errors are dropped without a log entry, and the photo stays pending.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            };
            String multipartUrl = "https://panel.example/index.php/photoNewImgReport";
            SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, multipartUrl, responseListener, errorListener);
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
            smr.setFixedStreamingMode(true);
            // As above, there is a 30000 ms timeout and a single attempt, with no Volley resend.
            smr.setRetryPolicy(new DefaultRetryPolicy(30000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApp.getInstance().addToRequestQueue(smr);
        } else {
            if (task_id.contains("TEMP")) {
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                String URLNEW = "https://panel.example/index.php/getNewTaskId";
                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response3) {
                        // Keeps the outer id, because the callback parameters below are also named
                        // id.
                        String id_foto = id;
                        credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY, null), Setting.sharedPref.getString(Setting.SPACES_SECRET, null));
                        s3 = new AmazonS3Client(credentials);
                        String endpointpreurl = Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null) + "/tasks/" + Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "/" + response3;
                        s3.setEndpoint(endpointpreurl);
                        transferUtility = new TransferUtility(s3, getApplicationContext());
                        CannedAccessControlList cannedAccess = CannedAccessControlList.PublicRead;
                        final TransferObserver transferObserver = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null), url, new File(imagen), cannedAccess);
                        transferObserver.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                // On completion the file is always deleted and the row removed.
                                // Report photos have no keep-file case.
                                if (TransferState.COMPLETED.equals(transferObserver.getState())) {
                                    File currentFile = new File(imagen);
                                    if (currentFile.exists())
                                        currentFile.delete();
                                    manager.eliminaFotoReporteRecibida(id_foto);
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                // The retry carries the server id, so a lookup is not repeated
                                // unless that id contains "TEMP".
                                imageUploadMultiImageReport(response3, number, url, activity_id, value, date, imagen, cicle, reportid, id_foto);
                            }
                        });
                    }
                };
                // A failed id lookup is silently ignored, and the photo stays pending.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                };
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLNEW, responseListener, errorListener) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> stringStringMap = new HashMap<String, String>();
                        stringStringMap.put("task_id", task_id);
                        stringStringMap.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                        stringStringMap.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                        stringStringMap.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                        return stringStringMap;
                    }
                };
                requestQueue.add(stringRequest);
            } else {
                String PAYSPACE_KEY = Setting.sharedPref.getString(Setting.SPACES_KEY, null);
                String PAYSPACE_PASS = Setting.sharedPref.getString(Setting.SPACES_SECRET, null);

                credentials = new BasicAWSCredentials(PAYSPACE_KEY, PAYSPACE_PASS);

                s3 = new AmazonS3Client(credentials);
                String endpointpreurl = Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null) + "/tasks/" + Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "/" + task_id;
                s3.setEndpoint(endpointpreurl);
                transferUtility = new TransferUtility(s3, this);
                CannedAccessControlList cannedAccess = CannedAccessControlList.PublicRead;
                final TransferObserver transferObserver = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null), url, new File(imagen), cannedAccess);
                transferObserver.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int transferId, TransferState state) {
                        // Acts only on COMPLETED. Other state changes do nothing.
                        if (TransferState.COMPLETED.equals(transferObserver.getState())) {
                            File currentFile = new File(imagen);
                            if (currentFile.exists())
                                currentFile.delete();
                            manager.eliminaFotoReporteRecibida(id);
                        }
                    }

                    @Override
                    public void onProgressChanged(int transferId, long bytesCurrent, long bytesTotal) {

                    }

                    @Override
                    public void onError(int transferId, Exception ex) {
                        // A failed transfer repeats the whole upload with the original task_id,
                        // with no limit.
                        imageUploadMultiImageReport(task_id, number, url, activity_id, value, date, imagen, cicle, reportid, id);
                    }
                });
            }
        }
    }

}
