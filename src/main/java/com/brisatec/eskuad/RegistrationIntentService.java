/*
 * Fetches the device's GCM registration token and posts it to the server's "gcm" endpoint, saving
 * it in shared preferences only after the post succeeds. onHandleIntent runs on the IntentService
 * worker thread and compares the fresh token with the stored one. When none is stored or the two
 * differ, it builds a JSON body from stored session values and hands it to sendPost. sendPost
 * form-encodes that body through encodeParams and returns the first response line on HTTP 200,
 * otherwise null.
 */
package com.brisatec.eskuad;

import com.brisatec.eskuad.utilidad.UrlApi;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.brisatec.eskuad.utilidad.ConnectionManager;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.gms.iid.InstanceID;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

    DefaultHttpClient httpClient;

    public RegistrationIntentService() {
        super("RegistrationService");
        this.httpClient = ConnectionManager.getClient();
    }

    @Override
    public void onHandleIntent(Intent paramIntent) {
        // getToken blocks on the network; onHandleIntent runs on a worker thread, so the UI is not
        // held up. An IOException is only logged and leaves token null, so the toast branch runs.
        InstanceID instanceID = InstanceID.getInstance(this);
        String token = null;
        try {
            token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (token != null) {

            // No stored token, or a stored token different from the new one, triggers a post; a
            // stored token equal to the new one sends nothing.
            if(Setting.sharedPref.getString(Setting.GCM,null)!=null){

                if(!token.equals(Setting.sharedPref.getString(Setting.GCM,null))){
                    // org.json's put drops a key when the value is null, so session values missing
                    // from preferences are left out of the body instead of being sent empty.
                    JSONObject postparams = new JSONObject();

                    try {
                        postparams.put("database", Setting.sharedPref.getString(Setting.DATABASE, null));
                        postparams.put("user_id", (Setting.sharedPref.getString(Setting.USER_ID, null)));
                        postparams.put("auth", (Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                        postparams.put("gcm", token);
                        postparams.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (sendPost(UrlApi.UrlBase+"gcm",postparams) != null) {
                            // The token is saved only when sendPost returns non-null, which needs
                            // HTTP 200; a null result or an exception keeps the old value, so the
                            // next run posts again.
                            Setting.editor.putString(Setting.GCM, token);
                            Setting.editor.commit();
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
            } else {

                JSONObject postparams = new JSONObject();

                try {
                    postparams.put("database", Setting.sharedPref.getString(Setting.DATABASE, null));
                    postparams.put("user_id", (Setting.sharedPref.getString(Setting.USER_ID, null)));
                    postparams.put("auth", (Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                    postparams.put("tname", (Setting.sharedPref.getString(Setting.TNAME, null)));
                    postparams.put("gcm", token);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {

                    if (sendPost(UrlApi.UrlBase+"gcm",postparams) != null) {
                        Setting.editor.putString(Setting.GCM, token);
                        Setting.editor.commit();
                    }

                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }




        } else {
            Toast.makeText(getApplicationContext(), "No se ha podido conectar con Google, compruebe la fecha de su dispositivo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses 20-second connect and read timeouts. An empty 200 body returns "" rather than null,
     * which callers count as success. Other statuses return null, and I/O errors propagate to the
     * caller. The finally block disconnects on every path, including thrown ones.
     */
    public static String sendPost(String url,JSONObject args) throws Exception {

            URL obj = null;
            HttpURLConnection con = null;
            obj = new URL(url);
            BufferedReader in = null;
            String inputLine = "";
            StringBuffer response = null;
            con = (HttpURLConnection) obj.openConnection();
            try {
            con.setReadTimeout(20000);
            con.setConnectTimeout(20000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(encodeParams(args));
            writer.flush();
            writer.close();
            os.close();


            int responseCode = con.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                response = new StringBuffer("");
                inputLine ="";

                // only the first line of the response is kept
                if((inputLine = in.readLine()) != null){

                    response.append(inputLine);
                }

                in.close();
                return response.toString();
            }
            return null;
            } finally {
                con.disconnect();
            }
        }

    /**
     * Builds a form-urlencoded string from the top-level keys in the order keys() yields them,
     * encoding each key and value.toString() as UTF-8. Example: {"gcm":"a b","tname":"x&y"} gives
     * gcm=a+b&tname=x%26y, and an empty object gives "".
     */
    private static String encodeParams(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> iter = params.keys();

        while (iter.hasNext()) {
            String key = iter.next();
            Object value = params.get(key);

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
}
