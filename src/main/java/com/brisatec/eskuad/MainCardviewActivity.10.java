package com.brisatec.eskuad;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.Setting;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCardviewActivity extends AppCompatActivity{

    private DataBaseManager manager;
    /**
     * Sent to the server as validate_type.
     */
    String tipovalidacion="LoadActivity";
    String versionusuario="";

    private ProgressDialog mProgressBar;

    TabOne fragment1;


    GPSTracker gps;
    
    /**
     * Only enqueues a Volley request and returns. The response arrives later through the listener
     * below, which Volley calls on the main thread, so onPostExecute runs before any server answer
     * is handled.
     */
    public class AsyncExiste extends AsyncTask {String respuesta="";

        @Override
        protected Object doInBackground(Object[] arg0) {


            Log.d("NIVELEJECUCION","ASYNCEXISTE");

            // Must come before the request is queued, because getParams reads the latitude and
            // longitude when the request is sent.
            gps.getLocation();

            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            String url ="https://panel.example/index.php/validateUser";


// Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject = new JSONObject(response);
                                Log.i("PREFERENCIAS",response);

                                // The server code is compared as a string. 409 marks the user as
                                // logged out and opens the login screen, 404 marks logged out and
                                // only closes this screen, and 202 accepts the session.
                                switch (jsonObject.getString("Code")) {
                                    case "409":



                                        Setting.editor.putString(Setting.UNLOGIN,"si");
                                        Setting.editor.commit();

                                        Intent intentlog = new Intent(MainCardviewActivity.this, LoginActivity.class);
                                        // These flags start the login screen as the root of a
                                        // cleared task, so Back cannot return to this activity.
                                        intentlog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intentlog);
                                        finish();

                                        break;
                                    case "404":

                                        Setting.editor.putString(Setting.UNLOGIN,"si");
                                        Setting.editor.commit();

                                        finish();

                                        break;
                                    case "202":

                                        Setting.editor.putString(Setting.UNLOGIN,"no");
                                        Setting.editor.commit();

                                        // versionusuario first holds the server version and is
                                        // replaced with "si" below only when the server version is
                                        // newer.
                                        versionusuario=jsonObject.getString("userdataversion");

                                        Log.i("VERSIONUSUARIO1",Setting.sharedPref.getString(Setting.USERDATAVERSION, null)+" // "+versionusuario);

                                        String preference=jsonObject.getString("preferences");

                                        Log.i("PREFERENCIAS",preference);

                                        // Any exception here, such as a missing key, stops
                                        // updating the remaining preferences in the order GMAPS,
                                        // ADD_TEAMS, ADD_NEW. The version check below still runs.
                                        try{
                                            JSONObject jsonPre = new JSONObject(preference);

                                            //GMAPS

                                            if(Setting.sharedPref.getString(Setting.GMAPS, null)!=null){
                                                if(!Setting.sharedPref.getString(Setting.GMAPS, null).equals(jsonPre.getString("gmaps"))){
                                                    Setting.editor.putString(Setting.GMAPS,jsonPre.getString("gmaps"));
                                                    Setting.editor.commit();
                                                }
                                            }
                                            else{
                                                Setting.editor.putString(Setting.GMAPS,jsonPre.getString("gmaps"));
                                                Setting.editor.commit();
                                            }



                                            if(Setting.sharedPref.getString(Setting.ADD_TEAMS, null)!=null){
                                                if(!Setting.sharedPref.getString(Setting.ADD_TEAMS, null).equals(jsonPre.getString("add_teams"))){
                                                    Setting.editor.putString(Setting.ADD_TEAMS,jsonPre.getString("add_teams"));
                                                    Setting.editor.commit();
                                                }
                                            }
                                            else{
                                                Setting.editor.putString(Setting.ADD_TEAMS,jsonPre.getString("add_teams"));
                                                Setting.editor.commit();
                                            }


                                            //ADD_NEW

                                            if(Setting.sharedPref.getString(Setting.ADD_NEW, null)!=null){
                                                // The menu is rebuilt only when ADD_NEW changes or
                                                // is first stored. GMAPS and ADD_TEAMS only update
                                                // the preference.
                                                if(!Setting.sharedPref.getString(Setting.ADD_NEW, null).equals(jsonPre.getString("add_new"))){
                                                    Setting.editor.putString(Setting.ADD_NEW,jsonPre.getString("add_new"));
                                                    Setting.editor.commit();

                                                    FragmentManager fm = getSupportFragmentManager();
                                                    MenuListFragment holder = (MenuListFragment) fm.findFragmentById(R.id.id_container_menu);
                                                    if (holder == null) {
                                                        MenuListFragment frag = new MenuListFragment();
                                                        fm.beginTransaction()
                                                                .add(R.id.id_container_menu, frag)
                                                                .commit();
                                                    }
                                                    else{
                                                        // re-attach the current menu fragment so it is redrawn
                                                        FragmentTransaction ft = fm.beginTransaction();
                                                        ft.detach(holder);
                                                        ft.attach(holder);
                                                        ft.commit();
                                                    }



                                                }
                                            }
                                            else{
                                                Setting.editor.putString(Setting.ADD_NEW,jsonPre.getString("add_new"));
                                                Setting.editor.commit();

                                                FragmentManager fm = getSupportFragmentManager();
                                                MenuListFragment holder = (MenuListFragment) fm.findFragmentById(R.id.id_container_menu);
                                                if (holder == null) {
                                                    MenuListFragment frag = new MenuListFragment();
                                                    fm.beginTransaction()
                                                            .add(R.id.id_container_menu, frag)
                                                            .commit();
                                                }
                                                else{
                                                    // re-attach the current menu fragment so it is redrawn
                                                    FragmentTransaction ft = fm.beginTransaction();
                                                    ft.detach(holder);
                                                    ft.attach(holder);
                                                    ft.commit();
                                                }


                                            }




                                        }catch (Exception e){

                                        }

                                        //revisa versiones

                                        if( Integer.valueOf(Setting.sharedPref.getString(Setting.USERDATAVERSION, null))< Integer.valueOf(versionusuario)){
                                            versionusuario="si";

                                            Setting.editor.putString(Setting.USERDATAVERSION,jsonObject.getString("userdataversion"));
                                            Setting.editor.commit();
                                        }


                                        Log.i("VERSIONUSUARIO2",Setting.sharedPref.getString(Setting.USERDATAVERSION, null)+" // "+versionusuario);

                                        // TASK_ACTIVITY must be stored before this point. Both
                                        // follow-up tasks share the serial executor, so they run
                                        // one at a time with other serially executed tasks.
                                        if(Setting.sharedPref.getString(Setting.TASK_ACTIVITY, null).equals("1")){
                                            //aqui entra a chequear version
                                            new checkVersion().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,"");
                                        }
                                        else{
                                            Log.i("chekeataskensistema","1");
                                            new CheckeaTaskEnSistemaAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,"");
                                        }

                                        break;

                                    default:
                                        Toast.makeText(getApplicationContext(), "Error de identificacion", Toast.LENGTH_LONG).show();
                                        break;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }




                        }
                    }, new Response.ErrorListener() {
                // Network and server errors are ignored. No preference changes and no message is
                // shown.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }){

                // Called when the request is sent, so it sends the preference values stored at
                // that moment.
                protected Map<String, String> getParams(){
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("auth", Setting.sharedPref.getString(Setting.AUTH_TOKEN, null));
                    params.put("database",Setting.sharedPref.getString(Setting.DATABASE, null));
                    params.put("user_id",Setting.sharedPref.getString(Setting.USER_ID, null));
                    params.put("tname",Setting.sharedPref.getString(Setting.TNAME, null));
                    params.put("validate_type",tipovalidacion);
                    params.put("lat", String.valueOf(gps.getLatitude()));
                    params.put("lon", String.valueOf(gps.getLongitude()));


                    return params;
                }

            };
// Add the request to the RequestQueue.
            queue.add(stringRequest);

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs right after the request is queued, before the response.
            super.onPostExecute(result);

        }
    }



/**
 * Turns every unsent task into stored JSON rows, then deletes that task's source data.
 * onPostExecute records that packaging ran by setting MAKEJSON.
 */
public class AsyncReadyJson extends AsyncTask {

    Cursor taskcheck=null,ciclescheck=null,reportcheck=null,taskended=null;

    /**
     * Each key is "first-second" and is split on "-" later, so neither id may contain a hyphen, or
     * the split would yield the wrong parts.
     */
    final ArrayList<String> listataskid = new ArrayList<String>();

    final ArrayList<String> listataskidended = new ArrayList<String>();




    @Override
    protected Object doInBackground(Object[] arg0) {

        // Ended tasks are processed before the unsent scans below.
        taskended = manager.buscaEndedFaltante();
        if(taskended.moveToFirst()){
            do{
                manager.eliminaEnviados(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),taskended.getString(1),"true");

                manager.updateReadyTaskId(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),taskended.getString(1));
            }while (taskended.moveToNext());
        }




        taskcheck = manager.buscaTaskCheckNoEnviadas();
        if(taskcheck.moveToFirst()){
            do{
                // This cursor keys on columns 2 and 3, while the cycle and report cursors use
                // columns 1 and 2. Each key must match the column layout of its own query.
                if(!listataskid.contains(taskcheck.getString(2)+"-"+taskcheck.getString(3)))
                {listataskid.add(taskcheck.getString(2)+"-"+taskcheck.getString(3));}
            }while (taskcheck.moveToNext());

        }

        ciclescheck = manager.buscaCiclesNoEnviadas();
        if(ciclescheck.moveToFirst()){
            do{
                Log.i("TASKNOENVIADA1",ciclescheck.getString(1)+"//"+ciclescheck.getString(2));
                if(!listataskid.contains(ciclescheck.getString(1)+"-"+ciclescheck.getString(2)))
                {

                    // A cycle not already listed is added when its task has no last-state rows, or
                    // once for each last-state row whose column 2 is non-empty. The contains check
                    // is not repeated inside this loop, so such a key can be added more than once.
                    // If every row's column 2 is empty, the key is left out.
                    Cursor ultimoestado = manager.ultimoestado(ciclescheck.getString(1));
                    if(ultimoestado.moveToFirst()){
                        do{
                            if(!ultimoestado.getString(2).equals("")){listataskid.add(ciclescheck.getString(1)+"-"+ciclescheck.getString(2));}
                        }while (ultimoestado.moveToNext());
                    }
                    else{
                        listataskid.add(ciclescheck.getString(1)+"-"+ciclescheck.getString(2));
                    }
                }
            }while (ciclescheck.moveToNext());

        }


        // Same rule as for cycles: a report task is added only when it has no last-state rows, or
        // once per row with a non-empty column 2.
        reportcheck = manager.buscaReportTaskNoEnviadas();
        if(reportcheck.moveToFirst()){
            do{
                Log.i("TASKNOENVIADA1",reportcheck.getString(1)+"//"+reportcheck.getString(2));
                if(!listataskid.contains(reportcheck.getString(1)+"-"+reportcheck.getString(2)))
                {
                    Cursor ultimoestado = manager.ultimoestado(reportcheck.getString(1));
                    if(ultimoestado.moveToFirst()){
                        do{
                            if(!ultimoestado.getString(2).equals("")){listataskid.add(reportcheck.getString(1)+"-"+reportcheck.getString(2));}
                        }while (ultimoestado.moveToNext());
                    }
                    else{
                        listataskid.add(reportcheck.getString(1)+"-"+reportcheck.getString(2));
                    }
                }
            }while (reportcheck.moveToNext());

        }


        for (int i = 0; i < listataskid.size(); i ++) {
            String notoficaciones = listataskid.get(i).toString();

            String Messages[] = notoficaciones.split("-");
            Log.i("TASKNOENVIADA2",notoficaciones);

            // Keys with an empty second id are skipped. For example, "7-" splits to ["7"], with
            // length 1.
            if(Messages.length>1){
                Log.i("TASKNOENVIADA3",Messages[0]+" // "+Messages[1]);

                Cursor buscaPositionReadyTask = manager.PositionReadyTaskNumberJson(Messages[0],Messages[1]);
                Cursor buscaInfoReadyTask = manager.TaskInfoReadyTaskNumberJson(Messages[0],Messages[1]);
                Cursor buscaReportReadyTask = manager.ReportReadyTaskNumberJson(Messages[0],Messages[1]);
                Cursor buscaCommentsReadyTask = manager.TaskCommentsReadyTaskNumberJson(Messages[0],Messages[1]);
                Cursor buscaOptionReadyTask = manager.OptionsReadyTaskNumberJson(Messages[0],Messages[1]);
                Cursor buscaValoresReadyTask = manager.SubreportValuesReadyTaskNumberJson(Messages[0],Messages[1]);
                Cursor buscaATReadyTask = manager.ATReadyTaskNumberJson(Messages[0],Messages[1]);
                Cursor buscaCiclesReadyTask = manager.CiclesReadyTaskNumberJson(Messages[0],Messages[1]);
                Cursor buscaPersonsReadyTask = manager.PersonsTaskReadyTaskNumberJson(Messages[0],Messages[1]);
                Cursor buscaImagesReadyTask = manager.ImageReportTaskidNumber(Messages[0],Messages[1]);
                Cursor buscaImageReadyTask = manager.ImageTaskidNumber(Messages[0],Messages[1]);
                 Cursor buscaCloneReadyTask = manager.SubreportCloneTaskNumberJson(Messages[0],Messages[1]);
                 // Project info and activities are looked up by the first id only.
                 Cursor ProjectDownload = manager.buscaInfo(Messages[0]);
                 Cursor ActivitiesDownload = manager.buscaActivities(Messages[0]);


                // jsonReadyTask holds one array per table, jsonaux holds the subreport clones, and
                // jsonaux2 holds project info and activities. jsonaux2 goes to both the JSON row
                // and the notification.
                JSONObject jsonaux = new JSONObject();
                JSONObject jsonaux2 = new JSONObject();
                JSONObject jsonReadyTask = new JSONObject();

                // A JSONException stops filling partway through, yet the partly filled objects are
                // still inserted below.
                try {
jsonReadyTask.put("positionready",getJsonCursor(buscaPositionReadyTask));
jsonReadyTask.put("taskinfoready",getJsonCursor(buscaInfoReadyTask));
jsonReadyTask.put("reportready",getJsonCursor(buscaReportReadyTask));
jsonReadyTask.put("optionready",getJsonCursor(buscaOptionReadyTask));
jsonReadyTask.put("subreportready",getJsonCursor(buscaValoresReadyTask));
jsonReadyTask.put("commentsready",getJsonCursor(buscaCommentsReadyTask));
jsonReadyTask.put("atready",getJsonCursor(buscaATReadyTask));
jsonReadyTask.put("ciclesready",getJsonCursor(buscaCiclesReadyTask));
jsonReadyTask.put("persontaskready",getJsonCursor(buscaPersonsReadyTask));
jsonReadyTask.put("imagesreport",getJsonCursor(buscaImagesReadyTask));
jsonReadyTask.put("images",getJsonCursor(buscaImageReadyTask));

jsonaux.put("subreportclone",getJsonCursor(buscaCloneReadyTask));

    jsonaux2.put("info",getJsonCursor(ProjectDownload));
    jsonaux2.put("activities",getJsonCursor(ActivitiesDownload));


                } catch (JSONException e) {
                    e.printStackTrace();
                }



                // Keeps column 0 of the last matching row. The value stays "" when no row matches.
                Cursor ushistoryindex = manager.buscarHistoryIndex(Setting.sharedPref.getString(Setting.HISTORY_ITEM_INDEX, null), Messages[0],Messages[1]);
                String historyindex="";
                if (ushistoryindex.moveToFirst()) {
                    do{
                        historyindex= String.valueOf(ushistoryindex.getString(0));
                    }while(ushistoryindex.moveToNext());
                }


                manager.insertaJson(Messages[0], Messages[1], jsonReadyTask,"1","0","1","0","","","","",jsonaux,jsonaux2);
                manager.insertaNoti(Messages[0], Messages[1], "0", jsonaux2,"S/F","","",historyindex);
                Log.i("insertajson", Messages[0] + "//" + Messages[1] + "//" + jsonReadyTask + "//1//0//1");

                // Runs only after both inserts, so the task's data is already stored as JSON when
                // its source rows are removed.
                manager.eliminaTaskNumberJsonFinDia(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),Messages[0], Messages[1]);

            }

        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the main thread. mProgressBar must already exist, and any dialog still showing
        // is dismissed before it is shown again with the packaging message.
        if(mProgressBar.isShowing())
            mProgressBar.dismiss();
        mProgressBar.setMessage(getString(R.string.empaquetando));
        mProgressBar.show();

    }

    @Override
    protected void onPostExecute(Object result) {
        // Set only when doInBackground returns, including when some tasks hit a JSONException. A
        // cancelled task does not reach this point.
        Setting.editor.putString(Setting.MAKEJSON, "1");
        Setting.editor.commit();
        mProgressBar.dismiss();

        super.onPostExecute(result);
    }
}





}
