package com.brisatec.eskuad;
import android.app.ProgressDialog;
import android.database.Cursor;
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
import com.brisatec.eskuad.utilidad.Setting;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCardviewActivity extends AppCompatActivity {
    AmazonS3Client s3;
    TransferUtility transferUtility;

    private ProgressDialog mProgressBar;

    private DataBaseManager manager;

    BasicAWSCredentials credentials ;

    private void imageUploadMulti(final String id, final String task_id, final String number, final String url, final String latitud, final String longitud, final String activity_id, final String value, final String fecha, final String owner, final String cargo, final String tipo, final String imagen, final String person_id, final String team_id) {
        if(Setting.sharedPref.getString(Setting.STORAGE_TYPE,null).equals("local")){
            Response.Listener<String> responseListener = new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        if(jObj.getString("message").equals("202")){
                            manager.eliminaFotoRecibida(id);
                            String FILENAME = imagen;
                            File directory = new File(FILENAME);
                            if(directory.exists()){
                                Log.i("eliminaimagen","8347234");
                                directory.delete();
                            }
                        }else{
                            imageUploadMulti(id,task_id,number,url,latitud,longitud,activity_id,value,fecha,owner,cargo,tipo,imagen,person_id,team_id);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            };

            SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, "https://panel.example/index.php/photoNew", responseListener, errorListener);

            smr.addFile("photo", imagen);

            smr.addStringParam("task_id", task_id);
            smr.addStringParam("number", number);
            smr.addStringParam("url", url);
            smr.addStringParam("latitud", latitud);
            smr.addStringParam("longitud", longitud);
            smr.addStringParam("activity_id", activity_id);
            smr.addStringParam("value", value);
            smr.addStringParam("datetime", fecha);
            smr.addStringParam("owner", owner);
            smr.addStringParam("cargo", cargo);
            smr.addStringParam("tipo", tipo);
            smr.addStringParam("person_id", person_id);
            smr.addStringParam("team_id", team_id);

            smr.addStringParam("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
            smr.addStringParam("user_id",String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
            smr.addStringParam("database",String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));

            smr.addStringParam("empresa_id", Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
            smr.addStringParam("tname", Setting.sharedPref.getString(Setting.TNAME,null));
            smr.setFixedStreamingMode(true);

            smr.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    -1,
                    1.0F));

            MyApp.getInstance().addToRequestQueue(smr);
        }else{
            if(task_id.contains("TEMP")){
                // A temporary task id is first exchanged for the server's task id, then the photo is uploaded under it
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                Response.Listener<String> responseListener = new Response.Listener<String>() {

                    @Override
                    public void onResponse(final String response) {
                        final String taskId = response;
                        final String photoId = id;

                        credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY, null), Setting.sharedPref.getString(Setting.SPACES_SECRET, null));

                        s3 = new AmazonS3Client(credentials);
                        s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null) + "/tasks/" + Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "/" + taskId);
                        transferUtility = new TransferUtility(s3, getApplicationContext());
                        CannedAccessControlList control = CannedAccessControlList.PublicRead;
                        final TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null), url, new File(imagen), control);
                        observer.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                if (TransferState.COMPLETED.equals(observer.getState())){
                                    manager.eliminaFotoRecibida(photoId);
                                    String FILENAME = imagen;
                                    File directory = new File(FILENAME);
                                    if(directory.exists()){
                                        Log.i("eliminaimagen","8347234");
                                        directory.delete();
                                    }
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                imageUploadMulti(photoId,taskId,number,url,latitud,longitud,activity_id,value,fecha,owner,cargo,tipo,imagen,person_id,team_id);
                            }

                        });
                    }
                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                };

                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://panel.example/index.php/getNewTaskId", responseListener, errorListener){

                    @Override
                    protected Map<String,String> getParams(){
                        Map<String,String> params = new HashMap<String, String>();
                        params.put("task_id", task_id);
                        params.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
                        params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
                        params.put("user_id",String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
                        return params;
                    }
                };
                requestQueue.add(stringRequest);
            }else{
                credentials = new BasicAWSCredentials(Setting.sharedPref.getString(Setting.SPACES_KEY, null), Setting.sharedPref.getString(Setting.SPACES_SECRET, null));

                s3 = new AmazonS3Client(credentials);
                s3.setEndpoint(Setting.sharedPref.getString(Setting.SPACES_ENDPOINT, null) + "/tasks/" + Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "/" + task_id);
                transferUtility = new TransferUtility(s3, this);
                CannedAccessControlList control = CannedAccessControlList.PublicRead;
                TransferObserver observer = transferUtility.upload(Setting.sharedPref.getString(Setting.SPACES_BUCKET, null), url, new File(imagen), control);
                observer.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int transferId, TransferState state) {
                        if (TransferState.COMPLETED.equals(observer.getState())){
                            manager.eliminaFotoRecibida(id);
                            String FILENAME = imagen;
                            File directory = new File(FILENAME);
                            if(directory.exists()){
                                Log.i("eliminaimagen","8347234");
                                directory.delete();
                            }
                        }
                    }

                    @Override
                    public void onProgressChanged(int transferId, long bytesCurrent, long bytesTotal) {
                    }

                    @Override
                    public void onError(int transferId, Exception ex) {
                        imageUploadMulti(id,task_id,number,url,latitud,longitud,activity_id,value,fecha,owner,cargo,tipo,imagen,person_id,team_id);
                    }

                });
            }
        }
    }

    public void eliminaActividad(String taskId){
        if(!mProgressBar.isShowing()){
            mProgressBar.show();
        }
        Log.i("ELIMINAACTIVIDAD","ELIMINA");
        Cursor buscaactivity = manager.buscaactivity(Setting.sharedPref.getString(Setting.EMPRESA_ID,null),taskId);
        if(buscaactivity.moveToFirst()){
            do {
                if(buscaactivity.getString(4).equals("1")){
                    Cursor existeActividadEnUso = manager.existeActividadEnUso(Setting.sharedPref.getString(Setting.EMPRESA_ID,null),taskId,buscaactivity.getString(2));
                    if(existeActividadEnUso.getCount()==0){
                        Log.i("ELIMINAACTIVIDAD",taskId);
                        manager.eliminaActividadCompleta(buscaactivity.getString(2));

                        Cursor buscarReport = manager.buscarReport(Setting.sharedPref.getString(Setting.EMPRESA_ID,null),buscaactivity.getString(2));
                        if(buscarReport.moveToFirst()){
                            do {
                                manager.deleteOptionsReport(buscarReport.getString(1));
                            }while (buscarReport.moveToNext());
                        }
                        buscarReport.close();

                        Cursor buscarReport2 = manager.buscarReport(Setting.sharedPref.getString(Setting.EMPRESA_ID,null),buscaactivity.getString(2));
                        if(buscarReport2.moveToFirst()) {
                            do {
                                manager.deleteOptionsSubreport(buscarReport2.getString(1));
                            } while (buscarReport2.moveToNext());
                        }
                        buscarReport2.close();

                        manager.eliminaReporteSubreporte(buscaactivity.getString(2));
                    }
                    existeActividadEnUso.close();
                }
            }while (buscaactivity.moveToNext());
        }
        buscaactivity.close();
        Cursor buscaCheckTaskId = manager.buscaCheckTaskId(taskId);
        if(buscaCheckTaskId.getCount()==0){
            Cursor estadoTask = manager.estadoTask(taskId);
            if(estadoTask.moveToFirst()){
                Log.i("ELIMINAFULLTASK",taskId);
                manager.eliminaFullTask(taskId);
            }
            estadoTask.close();
        }
        buscaCheckTaskId.close();
    }

    public void guardaDefaultValues(String taskId){
        String res = "";
        ArrayList<String> personasdw = new ArrayList<>();
        JSONObject body = new JSONObject();
        try {
            body.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
            body.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
            body.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
            body.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
            body.put("contractor_id", Setting.sharedPref.getString(Setting.CONTRACTOR_ID,null));
            body.put("task_id",taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            res = sendPost("https://panel.example/index.php/subreportDefault",body);
            Log.i("ELRESPONSESUBDEFA","RES : "+res);
        }   catch (Exception e) {
            e.printStackTrace();
            Log.i("ELRESPONSESUBDEFA","RES : "+e);
        }
        JSONArray respuestas = null;
        JSONObject jsonObject;
        try {
            respuestas = new JSONArray(res);

            for(int i=0;i<respuestas.length();i++){
                jsonObject = respuestas.getJSONObject(i);
                manager.insertaSubdef(jsonObject.getString("task_id"),jsonObject.getString("sub_report_id"),jsonObject.getString("value"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void guardaWebReports(String taskId) {
        String res = "";
        ArrayList<String> personasdw = new ArrayList<>();
        JSONObject body = new JSONObject();
        try {
            body.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
            body.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
            body.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
            body.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
            body.put("contractor_id", Setting.sharedPref.getString(Setting.CONTRACTOR_ID,null));
            body.put("task_id",taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            res = sendPost("https://panel.example/index.php/webReportValues",body);
            Log.i("ELRESPONSEWEBRV","RES : "+res);
        }   catch (Exception e) {
            e.printStackTrace();
            Log.i("ELRESPONSEWEBRV","RES : "+e);
        }
        JSONArray respuestas = null;
        JSONObject jsonObject;
        Log.i("guardaWebReports",res+"//"+taskId);
        try {
            respuestas = new JSONArray(res);

            for(int i=0;i<respuestas.length();i++){
                jsonObject = respuestas.getJSONObject(i);
                String distribution = jsonObject.optString("distribution");
                manager.insertaWebreport(taskId,"","",jsonObject,distribution);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void guardaTeams(String taskId) {
        int tamano;
        String res = "";
        JSONObject body = new JSONObject();
        ArrayList<String> equipos = new ArrayList<>();

        try {
            body.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
            body.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
            body.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
            body.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
            body.put("contractor_id", Setting.sharedPref.getString(Setting.CONTRACTOR_ID,null));
            body.put("task_id",taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            res = sendPost("https://panel.example/index.php/taskTeam",body);
        }   catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray respuestas = null;
        JSONObject jsonObject;
        try {
            respuestas = new JSONArray(res);
            tamano = respuestas.length();
            Log.i("ResponseT",tamano+" // "+res);

            for(int i=0;i<respuestas.length();i++){
                jsonObject = respuestas.getJSONObject(i);
                manager.insertaTTeam(jsonObject.getString("id"),jsonObject.getString("task_id"),jsonObject.getString("team_id"),String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
                Cursor buscaTeam = manager.buscaTeam(jsonObject.getString("team_id"),String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
                if(!buscaTeam.moveToFirst()){
                    equipos.add(jsonObject.getString("team_id"));
                }
                buscaTeam.close();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        String res2 = "";
        String res3 = "";
        String res4 = "";
        // Teams not yet stored locally: fetch their persons and skills
        for(int k=0;k<equipos.size();k++){
            try {
                body.put("team_id",equipos.get(k));
            } catch (JSONException e) {
            }

            try {
                res2 = sendPost("https://panel.example/index.php/personTeamTeamID",body);
            }   catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray respuestas2 = null;
            JSONObject jsonObject2;
            try {
                respuestas2 = new JSONArray(res2);

                for(int i=0;i<respuestas2.length();i++){
                    jsonObject2 = respuestas2.getJSONObject(i);
                    Log.i("ResponseT2",jsonObject2.length()+" // "+res2);
                    manager.insertaPTeam(jsonObject2.getString("id"),jsonObject2.getString("person_id"),jsonObject2.getString("team_id"),jsonObject2.getString("description"),"",String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)),"1");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                res3 = sendPost("https://panel.example/index.php/teamSkillTeamID",body);
            }   catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray respuestas3 = null;
            JSONObject jsonObject3;
            try {
                respuestas3 = new JSONArray(res3);

                for(int i=0;i<respuestas3.length();i++){
                    jsonObject3 = respuestas3.getJSONObject(i);
                    Log.i("ResponseT3",jsonObject3.length()+" // "+res3);
                    manager.insertaTSkills(jsonObject3.getString("id"),jsonObject3.getString("team_id"),jsonObject3.getString("skill_id"),String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                res4 = sendPost("https://panel.example/index.php/personSkillTeamID",body);
            }   catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray respuestas4 = null;
            JSONObject jsonObject4;
            try {
                respuestas4 = new JSONArray(res4);
                for(int j=0;j<respuestas4.length();j++){
                    jsonObject4 = respuestas4.getJSONObject(j);
                    Log.i("ResponseT4",jsonObject4.length()+" // "+respuestas4);
                    manager.insertaPSkill(jsonObject4.getString("id"),jsonObject4.getString("person_id"),jsonObject4.getString("skill_id"),jsonObject4.getString("distribution"),String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
