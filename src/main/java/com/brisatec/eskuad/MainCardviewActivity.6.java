package com.brisatec.eskuad;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.brisatec.eskuad.utilidad.Setting.ACTIVITYVERSION;
import static com.brisatec.eskuad.utilidad.Setting.AUTH_TOKEN;
import static com.brisatec.eskuad.utilidad.Setting.AUTOASSIGN_VERSION;
import static com.brisatec.eskuad.utilidad.Setting.CONTRACTOR_ID;
import static com.brisatec.eskuad.utilidad.Setting.DATABASE;
import static com.brisatec.eskuad.utilidad.Setting.EMPRESA_ID;
import static com.brisatec.eskuad.utilidad.Setting.FIRSTNOTIFICATION;
import static com.brisatec.eskuad.utilidad.Setting.TASK_ACTIVITY;
import static com.brisatec.eskuad.utilidad.Setting.TNAME;
import static com.brisatec.eskuad.utilidad.Setting.USER_ID;
import static com.brisatec.eskuad.utilidad.Setting.editor;
import static com.brisatec.eskuad.utilidad.Setting.sharedPref;

public class MainCardviewActivity extends AppCompatActivity {

    String activityversion;
    private DataBaseManager manager;
    /**
     * Compared with "si" below; the initial "" allows the per-activity check when
     * FIRSTNOTIFICATION is "si".
     */
    String versionusuario="";

    // Background task that checks activity versions and syncs tasks, activities, teams,
    // default values and web reports with the server and the local database.
    public class TasksAsyncTask extends AsyncTask {

        /**
         * Runs off the main thread and returns null. It may first check the auto-assign version,
         * then either checks per-activity versions or runs the full task sync.
         */
        @Override
        protected Object doInBackground(Object[] objects) {

            JSONArray jsonArray;


            // acts holds activity ids to download, loctasks holds new or changed task ids, and
            // activetasks holds ids of tasks already stored locally.
            ArrayList tasks = new ArrayList();
            ArrayList acts = new ArrayList();
            ArrayList loctasks = new ArrayList();
            ArrayList activetasks = new ArrayList();


            Log.i("RESPONSETASK1232323",versionusuario);
            String version="";
            // Last activity response; kept between requests, so a failed request parses the previous one.
            String versionActivities = "";
            Log.i("entroaca","ya6");
            // TASK_ACTIVITY must already be stored; the value "0" turns on the activity checks.
            if(sharedPref.getString(TASK_ACTIVITY,null).equals("0")){
                Log.i("ENTROAASSIGNAPP","SI");

                JSONObject param = new JSONObject();
                try {

                    // String.valueOf turns a missing preference into the text "null". Putting a
                    // null tname or contractor_id removes that key from the JSON instead, so those
                    // two are left out of the request.
                    param.put("database",String.valueOf(sharedPref.getString(DATABASE, null)));
                    param.put("user_id",  String.valueOf(sharedPref.getString(USER_ID, null)));
                    param.put("auth",  String.valueOf(sharedPref.getString(AUTH_TOKEN, null)));
                    param.put("tname",sharedPref.getString(TNAME, null));
                    param.put("contractor_id", sharedPref.getString(CONTRACTOR_ID, null));


                } catch (JSONException e) {
                    e.printStackTrace();
                }



                try {

                    version= sendPost("https://panel.vendor.example/index.php/version",param);

                    Log.i("TESTRESPUESTA2",version);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(version!=null) {

                    String[] parts = version.split(",");
                    // The version response is comma separated, and the activity version is its
                    // second field, e.g. "3,7" gives "7".
                    activityversion = parts[1];

                    Log.i("DATOSVERSIONAPP",sharedPref.getString(AUTOASSIGN_VERSION, "0")+" // "+sharedPref.getString(ACTIVITYVERSION, "0")+" / /"+activityversion);

                    // Runs when the stored auto-assign version is below the server one, compared
                    // as numbers so "9" is below "10". It also runs whenever FIRSTNOTIFICATION is
                    // not "si", whatever the versions.
                    if (Integer.valueOf(sharedPref.getString(AUTOASSIGN_VERSION, "0")) < Integer.valueOf(activityversion)||!sharedPref.getString(FIRSTNOTIFICATION,null).equals("si")) {
                        JSONObject paramACT = new JSONObject();

                        /// aca reemplazo la version del shared
                        editor.putString(AUTOASSIGN_VERSION, activityversion);
                        editor.commit();

                        try {


                            paramACT.put("database", String.valueOf(sharedPref.getString(DATABASE, null)));
                            paramACT.put("user_id", String.valueOf(sharedPref.getString(USER_ID, null)));
                            paramACT.put("auth", String.valueOf(sharedPref.getString(AUTH_TOKEN, null)));
                            paramACT.put("tname", sharedPref.getString(TNAME, null));
                            paramACT.put("contractor_id", sharedPref.getString(CONTRACTOR_ID, null));

                            // Cleared so a failed request is parsed as "" and ends in the
                            // JSONException handler instead of reusing an earlier response.
                            versionActivities = "";

                            try {

                                versionActivities = sendPost("https://panel.vendor.example/index.php/activitytasksVersionAssignfromapp", paramACT);

                                Log.i("lasactividades", String.valueOf(versionActivities));


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            jsonArray = new JSONArray(versionActivities);

                            for (int i = 0; i < jsonArray.length(); i++) {


                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // An activity absent locally is always queued; a known one only
                                // when the server version is higher than the stored one in column
                                // 0.
                                Cursor objcursor = manager.buscaactivityVersion(String.valueOf(jsonObject.getString("activity_id")));
                                if (objcursor.moveToFirst()) {
                                    do {


                                        if (Integer.valueOf(jsonObject.getString("version")) > Integer.valueOf(objcursor.getString(0))) {

                                            if (!acts.contains(jsonObject.getString("activity_id"))) {
                                                acts.add(jsonObject.getString("activity_id"));
                                            }

                                        }

                                    } while (objcursor.moveToNext());
                                }else{
                                    acts.add(jsonObject.getString("activity_id"));
                                }

                                objcursor.close();

                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }

                    }

                }

            }


            // Activity ids queued in acts by the block above are downloaded by whichever branch
            // runs here. With FIRSTNOTIFICATION "si" and versionusuario anything but "si", only
            // per-activity versions are checked; otherwise the full task sync runs.
            if(!versionusuario.equals("si")&&sharedPref.getString(FIRSTNOTIFICATION,null).equals("si")) {
                Log.i("entroaca","ya3");
                if(sharedPref.getString(TASK_ACTIVITY,null).equals("0")) {
                    Log.i("entroaca","ya");
                    // Column 0 holds the local activity version and column 1 the activity id sent
                    // to the server.
                    Cursor c3 = manager.allActivities();

                    if (c3.moveToFirst()) {
                        do {
                            JSONObject param2 = new JSONObject();

                            try {

                                param2.put("database", String.valueOf(sharedPref.getString(DATABASE, null)));
                                param2.put("user_id", String.valueOf(sharedPref.getString(USER_ID, null)));
                                param2.put("auth", String.valueOf(sharedPref.getString(AUTH_TOKEN, null)));
                                param2.put("tname", sharedPref.getString(TNAME, null));
                                param2.put("contractor_id", sharedPref.getString(CONTRACTOR_ID, null));
                                param2.put("activity_id", String.valueOf(c3.getString(1)));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {

                                versionActivities = sendPost("https://panel.vendor.example/index.php/activitytasksVersionSingle", param2);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                jsonArray = new JSONArray(versionActivities);

                                for (int i = 0; i < jsonArray.length(); i++) {


                                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                                    if (Integer.valueOf(jsonObject.getString("version")) > Integer.valueOf(c3.getString(0))) {

                                        if (!acts.contains(jsonObject.getString("activity_id"))) {
                                            acts.add(jsonObject.getString("activity_id"));
                                        }

                                    }


                                }
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }


                        } while (c3.moveToNext());

                    }

                    c3.close();

                    // Each queued activity is downloaded, then the queue is cleared so later runs
                    // start empty.
                    for(int ved=0;ved<acts.size();ved++){

                        guardaActivity(String.valueOf(acts.get(ved)));

                    }

                    acts.clear();
                }else{
                    Log.i("entroaca","ya4");
                }

            }else {
                Log.i("entroaca","ya7");
                JSONObject param = new JSONObject();

                try {

                    param.put("database", String.valueOf(sharedPref.getString(DATABASE, null)));
                    param.put("user_id", String.valueOf(sharedPref.getString(USER_ID, null)));
                    param.put("auth", String.valueOf(sharedPref.getString(AUTH_TOKEN, null)));
                    param.put("tname", sharedPref.getString(TNAME, null));
                    param.put("contractor_id", sharedPref.getString(CONTRACTOR_ID, null));


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String res = "";

                try {

                    res = sendPost("https://panel.vendor.example/index.php/tasks", param);


                    Log.i("ELRESPONSETASKS", "RES : " + String.valueOf(res));


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("ELRESPONSETASKS", "RES : " + e);
                }
                Log.i("entroacaval", String.valueOf(res));
                try {


                    jsonArray = new JSONArray(res);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        try {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);


                        Cursor cursorouted = manager.buscarInfo(jsonObject.getString("task_id"));


                        String ended = jsonObject.getString("ended");
                        String ver = jsonObject.getString("version");
                        // The value is discarded. The call still makes a task without "number"
                        // throw here, so it is skipped before any database write.
                        jsonObject.getString("number");

                        if (cursorouted.moveToFirst()) {

                            // Every task already stored is marked through updateInfoOwn and listed
                            // in activetasks, whatever its version.
                            manager.updateInfoOwn(jsonObject.getString("task_id"));

                            if (!activetasks.contains(jsonObject.getString("task_id"))) {
                                activetasks.add(jsonObject.getString("task_id"));
                                Log.i("entroacavalp",jsonObject.getString("task_id"));
                            }

                            // Column 2 is the stored version. Only a strictly higher server
                            // version rewrites the row, but the task already counts as active from
                            // the lines above.
                            if (Integer.valueOf(ver) > Integer.valueOf(cursorouted.getString(2))) {

                                // The stored number is one above the server's, e.g. "4" is stored
                                // as "5".
                                int then = Integer.valueOf(jsonObject.getString("number")) + 1;

                                manager.updateInfo(jsonObject.getString("task_id"), jsonObject.getString("client_name"), jsonObject.getString("last_name"), jsonObject.getString("direction"), jsonObject.getString("reference"), jsonObject.getString("contact"), jsonObject.getString("rut"), jsonObject.getString("sector"), jsonObject.getString("subsector"), jsonObject.getString("date"), jsonObject.getString("hour"), String.valueOf(then), String.valueOf(ver), jsonObject.getString("client_id"), jsonObject.getString("bucle"), jsonObject.getString("code"), jsonObject.getString("asignedby"), jsonObject.getString("has_teams"), jsonObject.getString("discard"), jsonObject.getString("allow_delete"));

                                // The task's activity links and teams are deleted here because the
                                // task goes into loctasks. Its links, teams, default values and
                                // web reports are fetched again further down.
                                manager.eliminaAT_taskid(sharedPref.getString(EMPRESA_ID, null), jsonObject.getString("task_id"));

                                manager.eliminaTTeams_taskid(sharedPref.getString(EMPRESA_ID, null), jsonObject.getString("task_id"));


                                if(!loctasks.contains(jsonObject.getString("task_id"))){

                                    loctasks.add(jsonObject.getString("task_id"));
                                    Log.i("entroacaval", jsonObject.getString("task_id"));
                                }


                                // A server "ended" of "false" reopens a task ended locally; a
                                // server "true" never closes a local one here.
                                if (ended.equals("false")) {
                                    if (String.valueOf(cursorouted.getString(1)).equals("true")) {

                                        manager.updateEndedFalse(jsonObject.getString("task_id"), String.valueOf(then));


                                    }

                                }

                            }
                        } else {

                            // New tasks are stored with ended "false", the server version, and a
                            // number one above the server's.
                            int then = Integer.valueOf(jsonObject.getString("number")) + 1;


                            manager.insertarInfo(jsonObject.getString("task_id"), jsonObject.getString("client_name"), jsonObject.getString("last_name"), jsonObject.getString("direction"), jsonObject.getString("reference"), jsonObject.getString("contact"), jsonObject.getString("rut"), jsonObject.getString("sector"), jsonObject.getString("subsector"), jsonObject.getString("date"), jsonObject.getString("hour"), sharedPref.getString(EMPRESA_ID, null), jsonObject.getString("user_id"), String.valueOf(then), "0", "false", jsonObject.getString("version"), jsonObject.getString("client_id"), jsonObject.getString("bucle"), jsonObject.getString("code"), jsonObject.getString("asignedby"), jsonObject.getString("has_teams"), "", jsonObject.getString("discard"), jsonObject.getString("allow_delete"), "0", "0");


                            if(!loctasks.contains(jsonObject.getString("task_id"))){
                                loctasks.add(jsonObject.getString("task_id"));
                                Log.i("entroacaval", jsonObject.getString("task_id"));

                            }

                        }

                        cursorouted.close();

                        } catch (JSONException e2) {
                            // A task with missing fields is skipped silently.
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Checks every task already stored, changed or not. Unlike the auto-assign check
                // above, an activity missing locally is not queued here; it is queued only through
                // a new link below.
                if(sharedPref.getString(TASK_ACTIVITY,null).equals("0")) {
                    Log.i("entroaca","ya2");
                    Log.i("entroacaval2", String.valueOf(activetasks.size()));
                    for(int j=0;j<activetasks.size();j++) {


                        JSONObject param2 = new JSONObject();

                        Log.i("entroaca","tid"+activetasks.get(j));

                        try {

                            param2.put("database", String.valueOf(sharedPref.getString(DATABASE, null)));
                            param2.put("user_id", String.valueOf(sharedPref.getString(USER_ID, null)));
                            param2.put("auth", String.valueOf(sharedPref.getString(AUTH_TOKEN, null)));
                            param2.put("tname", sharedPref.getString(TNAME, null));
                            param2.put("contractor_id", sharedPref.getString(CONTRACTOR_ID, null));
                            param2.put("task_id", String.valueOf(activetasks.get(j)));

                            try {

                                versionActivities = sendPost("https://panel.vendor.example/index.php/activitytasksVersion", param2);

                                Log.i("lasactividades", String.valueOf(versionActivities));


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            jsonArray = new JSONArray(versionActivities);

                            for (int i = 0; i < jsonArray.length(); i++) {


                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                Cursor objcursor = manager.buscaactivityVersion(String.valueOf(jsonObject.getString("activity_id")));
                                if (objcursor.moveToFirst()) {
                                    do {
                                        if (Integer.valueOf(jsonObject.getString("version")) > Integer.valueOf(objcursor.getString(0))) {

                                            if (!acts.contains(jsonObject.getString("activity_id"))) {
                                                acts.add(jsonObject.getString("activity_id"));
                                            }

                                        }

                                    } while (objcursor.moveToNext());
                                }

                                objcursor.close();

                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }


                    }
                }

                Log.i("entroacaval3", String.valueOf(loctasks.size()));
                // Only tasks inserted or updated above have their activity links fetched.
                for(int n=0;n<loctasks.size();n++){

                    JSONObject param2 = new JSONObject();
                    try {

                        param2.put("database", String.valueOf(sharedPref.getString(DATABASE, null)));
                        param2.put("user_id", String.valueOf(sharedPref.getString(USER_ID, null)));
                        param2.put("auth", String.valueOf(sharedPref.getString(AUTH_TOKEN, null)));
                        param2.put("tname", sharedPref.getString(TNAME, null));
                        param2.put("contractor_id", sharedPref.getString(CONTRACTOR_ID, null));
                        param2.put("task_id", String.valueOf(loctasks.get(n)));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {

                        versionActivities = sendPost("https://panel.vendor.example/index.php/activitytasks", param2);

                        Log.i("entroacaval3av", versionActivities);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    Log.i("entroacaval3a", versionActivities);
                    try {
                        jsonArray = new JSONArray(versionActivities);

                        for (int i = 0; i < jsonArray.length(); i++) {


                            JSONObject jsonObject = jsonArray.getJSONObject(i);


                            Cursor cursorAT = manager.buscaattask_activityid(String.valueOf(sharedPref.getString(EMPRESA_ID, null)), String.valueOf(loctasks.get(n)), jsonObject.getString("activity_id"));

                            // Existing links for this activity are kept, and one with column 4 or
                            // 6 non-empty is updated through updateATnoautoassign. A missing link
                            // is inserted, and its activity is queued only if it is not stored
                            // yet.
                            if(cursorAT.getCount()>0) {
                                if (cursorAT.moveToFirst()) {
                                    do {

                                                if(!cursorAT.getString(4).equals("")||!cursorAT.getString(6).equals("")){
                                                    manager.updateATnoautoassign(cursorAT.getString(0));
                                                }

                                    } while (cursorAT.moveToNext());


                                }
                            }else{
                                manager.insertarAT(String.valueOf(sharedPref.getString(EMPRESA_ID, null)), jsonObject.getString("activity_id"), jsonObject.getString("task_id"), "", "1", "");

                                Cursor cursor_actividad_nueva = manager.existeactividad(String.valueOf(sharedPref.getString(EMPRESA_ID, null)), jsonObject.getString("activity_id"));
                                if (cursor_actividad_nueva.getCount() <= 0) {
                                    if (!acts.contains(jsonObject.getString("activity_id"))) {
                                        acts.add(jsonObject.getString("activity_id"));
                                    }
                                }

                                cursor_actividad_nueva.close();

                            }
                            cursorAT.close();

                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }

                }




                // Activities are downloaded only after all links are written, so ids queued by the
                // link step are included.
                for(int i=0;i<acts.size();i++){

                    guardaActivity(String.valueOf(acts.get(i)));

                }

                acts.clear();


                // Teams, default values and web reports come after activities, for each new or
                // changed task.
                for(int j=0;j<loctasks.size();j++){

                    guardaTeams(String.valueOf(loctasks.get(j)));

                    guardaDefaultValues(String.valueOf(loctasks.get(j)));

                    guardaWebReports(String.valueOf(loctasks.get(j)));
                }

                loctasks.clear();

            }
            return null;
        }


    }


}
