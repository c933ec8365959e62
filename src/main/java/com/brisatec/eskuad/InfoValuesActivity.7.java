package com.brisatec.eskuad;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InfoValuesActivity extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {
    private DataBaseManager manager;
    private ProgressDialog mProgressBar;
    private ProgressDialog progress;
    String activity_id,task_id,number,cicle,cicle_name,report_name,report_cicle_name,vista,report_id_value,report_validator,
            terminada,cambio,cambionombre,cambioseleccionado , cambionombrereporte,counter_report_id,counter_text;
    private Vibrator vb;
    TextView t4;    

    private void updateLabel() {
    }

    @Override
    public void selectedIndices(List<Integer> list) {
    }

    @Override
    public void selectedStrings(List<String> list) {
    }


    /**
     * Saves off the main thread, then either navigates or reports the save, depending on
     * SAVE_WHEN_BACK.
     */
    public class SaveAsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Void doInBackground(Void... params) {
            save();

            // Only when SAVE_WHEN_BACK is "1" does saving also record the cycle and navigate away;
            // any other value just calls guardado() after the save.
            if(Setting.sharedPref.getString(Setting.SAVE_WHEN_BACK, null).equals("1")){

                // The cycle row is keyed by company id, activity, task, number and cycle; an
                // existing row only gets its terminada value updated, otherwise a new row is
                // inserted.
                Cursor cicle = manager.buscarCicle(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),activity_id,task_id,number,InfoValuesActivity.this.cicle);

                if(cicle.moveToFirst()){

                    manager.updateCicle(task_id,number, InfoValuesActivity.this.cicle,Setting.sharedPref.getString(Setting.EMPRESA_ID, null),terminada, activity_id);


                }else{

                    // Date and time are formatted from the same Date, so both strings describe one
                    // instant in the device's default time zone; the hour uses 24-hour form.
                    DateFormat hourFormat = new SimpleDateFormat("HH:mm:ss");
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date dates = new Date();
                    String dateStr = String.valueOf(dateFormat.format(dates));

                    //Formateamos la hora con el formato especificado anteriormente
                    String hourStr = String.valueOf(hourFormat.format(dates));

                    manager.insertarCicle(activity_id,task_id,number,InfoValuesActivity.this.cicle,Setting.sharedPref.getString(Setting.EMPRESA_ID,null),"false","false",dateStr,hourStr,terminada,"0");

                }

                // Closed after both branches, so the cursor never outlives this block.
                cicle.close();

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so the dialog is dismissed before any navigation starts.
            progress.dismiss();

            if(Setting.sharedPref.getString(Setting.SAVE_WHEN_BACK, null).equals("1")){

                // A cambio of "1" reopens this activity on the cycle in cambioseleccionado instead
                // of returning to a list.
                if(cambio.equals("1")){
                    Intent intent = new Intent(getApplicationContext(), InfoValuesActivity.class);
                    intent.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                    intent.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                    intent.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                    // linefour gets the current cycle name appended, while linefive carries the
                    // plain LINEFOUR value.
                    intent.putExtra("linefour",Setting.sharedPref.getString(Setting.LINEFOUR, null)+" / "+InfoValuesActivity.this.cicle_name);
                    intent.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                    intent.putExtra("activity_id", activity_id);
                    // Task id and number come from shared preferences here, not from this
                    // activity's fields.
                    intent.putExtra("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
                    intent.putExtra("number", Setting.sharedPref.getString(Setting.NUMBER, null));
                    intent.putExtra("cicle", cambioseleccionado);
                    intent.putExtra("vista", "ciclos");
                    intent.putExtra("report_id_value", report_id_value);
                    intent.putExtra("cicle_name", " / "+cambionombrereporte+" "+cambionombre);
                    intent.putExtra("report_name", report_name);
                    intent.putExtra("report_cicle_name", report_cicle_name);
                    intent.putExtra("report_validator", report_validator);
                    intent.putExtra("counter_report_id", counter_report_id);
                    intent.putExtra("counter_text", counter_text);
                    // Committed synchronously before startActivity, so the new instance reads the
                    // updated REPORT_NAME.
                    String marca_ciclo = cambionombrereporte+" "+cambioseleccionado;
                    Setting.editor.putString(Setting.REPORT_NAME, marca_ciclo);
                    Setting.editor.commit();
                    startActivity(intent);

                }else{
                    if(vista.equals("ciclos")){
                        Intent intent = new Intent(InfoValuesActivity.this, CiclesActivity.class);
                        // CLEAR_TOP removes any activities above an existing CiclesActivity;
                        // finish() then drops this screen too.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                        intent.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                        intent.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                        intent.putExtra("linefour", (CharSequence) t4.getText());
                        intent.putExtra("report_name", report_name);
                        intent.putExtra("cicle_name", cicle_name);
                        intent.putExtra("report_cicle_name", report_cicle_name);
                        intent.putExtra("report_id_value", report_id_value);
                        intent.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                        intent.putExtra("task_id", task_id);
                        intent.putExtra("number", number);
                        intent.putExtra("activity_id", activity_id);
                        intent.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
                        intent.putExtra("report_validator", report_validator);
                        intent.putExtra("counter_report_id", counter_report_id);
                        intent.putExtra("counter_text", counter_text);
                        startActivity(intent);
                        finish();
                        // Called after startActivity and finish so the slide animation applies to
                        // this transition.
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }else{

                        Intent intent = new Intent(InfoValuesActivity.this, TaskDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                        intent.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                        intent.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                        intent.putExtra("linefour", (CharSequence) t4.getText());
                        intent.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                        intent.putExtra("task_id", task_id);
                        intent.putExtra("number", number);
                        intent.putExtra("activity_id", activity_id);
                        intent.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
                        intent.putExtra("selected_tab", "0");
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }


            }else{
                guardado();
            }
        }

        @Override
        protected void onCancelled() {}

    }


    /**
     * Saves and stays on this screen; the vibration is skipped unless VIBRATE_APP is "1".
     */
    public class SaveAsyncTaskQuick extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                vb.vibrate(50);
            }

            save();

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            progress.dismiss();
            guardado();
        }

        @Override
        protected void onCancelled() {}

    }

    /**
     * Publishes timed progress only, pausing 2 seconds per step; it does no other work.
     */
    public class ProcessData extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... params) {

            int max_tmp = params[0];

            // The bound is inclusive, so a max of 5 publishes 6 updates (0 through 5) over about
            // 12 seconds.
            for (int i = 0; i <= max_tmp; i++) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {

                }
                // The label alternates with the parity of the step.
                String p = i % 2 == 0 ? "dados usuário" : "contatos";
                publishProgress(String.valueOf(i), String.valueOf(max_tmp), p);
            }
            return "DONE";

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            Float b = Float.valueOf(values[0]);
            Float a = Float.valueOf(values[1]);
            String c = values[2];
            // Worked example: with i = 3 and max 4 the bar shows 75; a max of 0 gives 0/0 = NaN,
            // which the int cast turns into 0.
            int percent = (int) ((b / a) * 100);
            mProgressBar.setProgress(percent);
            // The dialog is cancelled only on the final step, where the published index equals the
            // max.
            if (values[0].equals(values[1])) {
                mProgressBar.cancel();
            }
        }
    }


}
