package com.brisatec.eskuad;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCardviewActivity extends AppCompatActivity {

    String versionusuario = "";
    private DataBaseManager manager;
    private ProgressDialog mProgressBar;

    public class TasksAsyncTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            mProgressBar.setMessage(getString(R.string.recibiendoinformacion));
            Log.i("entroaca", "ya823");
        }


    }

    public class CheckeaTaskEnSistemaAsyncTask extends AsyncTask {

        String tasks = "", response, response2, version;
        @Override
        protected void onPreExecute() {
            mProgressBar.setMessage(getString(R.string.recibiendoinformacion));
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // This starts only after the whole check loop has finished, including when nothing was
            // checked.
            new TasksAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");

        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // Only runs when the flag is exactly "si"; otherwise nothing is checked.
            if (versionusuario.equals("si")) {

                Cursor c = manager.checkTask(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
                        Setting.sharedPref.getString(Setting.USER_ID, null));


                if (c.moveToFirst()){
                    do {
                        //Recorremos el cursor hasta que no haya más registros
                        String version = String.valueOf(c.getString(1));
                        String task_id = String.valueOf(c.getString(0));
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                            jsonObject.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                            jsonObject.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                            jsonObject.put("empresa_id", String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));
                            // A null value removes the key, so these fields are left out when not
                            // stored, while the fields above are sent as the text "null".
                            jsonObject.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                            jsonObject.put("contractor_id", Setting.sharedPref.getString(Setting.CONTRACTOR_ID, null));
                            jsonObject.put("task_id", task_id);
                            jsonObject.put("version", version);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            tasks = sendPost("https://panel.example/index.php/checkTask", jsonObject);
                            Log.i("RESPONSECHECKTASK", "RES : " + tasks);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("RESPONSECHECKTASK", "RES : " + e);
                            // The field is reused for every row, so it is cleared here to keep a
                            // previous row's reply from being applied to this task.
                            tasks = "";
                        }
                        // The server reply decides whether the local task gets a new id, is updated or is removed
                        try {
                            // A reply that carries the prefix holds the new id after it, as in
                            // "NEW_TASK_ID_57" giving "57". Such a reply never equals "1", "0" or
                            // "2", so only this branch runs for it.
                            if(tasks.contains("NEW_TASK_ID_")){
                                String newtaskid =  tasks.replace("NEW_TASK_ID_", "");
                                manager.updateTASKID(task_id,newtaskid);
                            }

                            if(tasks.equals("1")){
                                manager.updateInfoOwn(task_id);
                            }
                            // Replies "0" and "2" both remove the task. Any other reply, including
                            // an empty one after a failed request, leaves it unchanged.
                            if(tasks.equals("0")){
                                manager.eliminaFullTask(task_id);
                            }
                            if(tasks.equals("2")){
                                manager.eliminaFullTask(task_id);
                            }

                        }catch (RuntimeException e){
                            e.printStackTrace();
                        }

                    } while(c.moveToNext());
                }
                c.close();

            }
            return null;
        }

    }


}
