package com.brisatec.eskuad;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.MinMaxFilter;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

public class MainCardviewActivity extends AppCompatActivity {
    Dialog customDialog = null;
    Dialog customDialognew = null;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ProgressDialog mProgressBar;
    private CoordinatorLayout layout;
    private DataBaseManager manager;
    /**
     * Parsed as a decimal integer. A value above 0 selects the second tab.
     */
    public String tab2 = "0";
    /**
     * Read when the activity is constructed, so Setting.sharedPref must already be set up.
     * Color.parseColor later needs a string it accepts, such as "#RRGGBB".
     */
    String color3 = Setting.sharedPref.getString(Setting.COLOR_TRES,null);
    public boolean taboneready = false;
    public boolean tabtwoready = false;
    PagerAdapter adapter;
    String cantidadrecibida;
    GPSTracker gps;
    private BroadcastReceiver mMessageReceiver;
    private BroadcastReceiver networkChangeReceiver;
    private BroadcastReceiver mMessageReceiverConfirmation;



    public void mostrarConfig(){
        customDialog = new Dialog(MainCardviewActivity.this, R.style.Theme_Dialog_Translucent);
        //deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
        //establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog_oneoption_config);

        //contenedor de texto
        LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        contenedortexto.setMinimumHeight(dp(100));
        contenedortexto.setPadding(0,dp(50),0,dp(50));

        CheckBox push = (CheckBox) customDialog.findViewById(R.id.notipush);
        CheckBox autopdf = (CheckBox) customDialog.findViewById(R.id.notipdf);
        CheckBox dialog = (CheckBox) customDialog.findViewById(R.id.notidialog);
        CheckBox autosincronize = (CheckBox) customDialog.findViewById(R.id.autosincronize);
        CheckBox enrealizacion = (CheckBox) customDialog.findViewById(R.id.ejecutando);
        CheckBox mostrarbarra = (CheckBox) customDialog.findViewById(R.id.ocutaltaskdetail);

        EditText maximocantidad = (EditText) customDialog.findViewById(R.id.editTextNumber2);
        // The accepted range is 1..50, and Aceptar checks it again.
        maximocantidad.setFilters(new InputFilter[]{new MinMaxFilter("1", "50")});

        // When no value has been saved yet, the field starts at 50.
        if(Setting.sharedPref.getString(Setting.MAXIMOENVIOS,null) == null){
            maximocantidad.setText("50");
        } else {
            maximocantidad.setText(Setting.sharedPref.getString(Setting.MAXIMOENVIOS,null));
        }


        // Every key read below with .equals must already be stored. For a missing key, getString
        // returns the null default and the call throws a NullPointerException. The box is shown
        // only when AUTOSINCRONIZE is "si", and its own state is kept under AUTOSINCRONIZE_PHONE.
        if(Setting.sharedPref.getString(Setting.AUTOSINCRONIZE,null).equals("si")){
            autosincronize.setVisibility(View.VISIBLE);
        } else {
            autosincronize.setVisibility(View.GONE);
        }

        autosincronize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Setting.editor.putString(Setting.AUTOSINCRONIZE_PHONE, "si");
                    Setting.editor.commit();
                } else {
                    Setting.editor.putString(Setting.AUTOSINCRONIZE_PHONE, "no");
                    Setting.editor.commit();
                }
            }
        });


        mostrarbarra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Setting.editor.putString(Setting.HIDE_TASK_DETAIL_OVER_START_BUTTON, "1");
                    Setting.editor.commit();
                } else {
                    Setting.editor.putString(Setting.HIDE_TASK_DETAIL_OVER_START_BUTTON, "0");
                    Setting.editor.commit();
                }
            }
        });



        push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each box commits its preference at once, without waiting for Aceptar. Cancelling
                // the dialog does not undo these writes.
                if(isChecked){
                    Setting.editor.putString(Setting.NOTIPUSH, "1");
                    Setting.editor.commit();
                    dialog.setVisibility(View.VISIBLE);
                } else {
                    // Turning push off also clears NOTIDIALOG in the same commit. INVISIBLE hides
                    // the dialog box but keeps its space in the layout.
                    Setting.editor.putString(Setting.NOTIPUSH, "0");
                    Setting.editor.putString(Setting.NOTIDIALOG, "0");
                    Setting.editor.commit();
                    dialog.setVisibility(View.INVISIBLE);
                }
            }
        });
        dialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    Setting.editor.putString(Setting.NOTIDIALOG, "1");
                    Setting.editor.commit();
                } else {
                    Setting.editor.putString(Setting.NOTIDIALOG, "0");
                    Setting.editor.commit();
                }

            }
        });
        autopdf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Setting.editor.putString(Setting.NOTIPDF, "1");
                    Setting.editor.commit();
                } else {
                    Setting.editor.putString(Setting.NOTIPDF, "0");
                    Setting.editor.commit();
                }

            }
        });
        enrealizacion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Setting.editor.putString(Setting.READY_FOR_NOW_ON_EXECUTING_TAB, "1");
                    Setting.editor.commit();
                } else {
                    Setting.editor.putString(Setting.READY_FOR_NOW_ON_EXECUTING_TAB, "0");
                    Setting.editor.commit();
                }

            }
        });


        // The listeners above are attached before these initial states are set. Any setChecked
        // that changes a box fires its listener, which commits the value just read back to the
        // preferences.
        if(Setting.sharedPref.getString(Setting.NOTIPUSH,null).equals("1")){
            push.setChecked(true);
            dialog.setVisibility(View.VISIBLE);
        } else {
            push.setChecked(false);
            dialog.setVisibility(View.INVISIBLE);
        }

        if(Setting.sharedPref.getString(Setting.NOTIDIALOG,null).equals("1")){
            dialog.setChecked(true);
        } else {
            dialog.setChecked(false);
        }

        if(Setting.sharedPref.getString(Setting.NOTIPDF,null).equals("1")){
            autopdf.setChecked(true);
        } else {
            autopdf.setChecked(false);
        }

        if(Setting.sharedPref.getString(Setting.AUTOSINCRONIZE_PHONE,null).equals("si")){
            autosincronize.setChecked(true);
        } else {
            autosincronize.setChecked(false);
        }

        if(Setting.sharedPref.getString(Setting.READY_FOR_NOW_ON_EXECUTING_TAB,null).equals("1")){
            enrealizacion.setChecked(true);
        } else {
            enrealizacion.setChecked(false);
        }

        if(Setting.sharedPref.getString(Setting.HIDE_TASK_DETAIL_OVER_START_BUTTON,null).equals("1")){
            mostrarbarra.setChecked(true);
        } else {
            mostrarbarra.setChecked(false);
        }

        Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
        Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);
        aceptar.setText(getString(R.string.aceptar));
        //si pulsa sobre Aceptar hacemos desaparecer el dialog


        //boton aceptar
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the adapter again makes the ViewPager build its pages anew. The selected
                // tab then follows tab2: any value above 0 picks the second tab.
                viewPager.setAdapter(adapter);
                if (Integer.valueOf(String.valueOf(tab2)) > 0) {
                    tabLayout.getTabAt(1).select();
                } else {
                    tabLayout.getTabAt(0).select();
                }
                // This runs after the pager reset above, so the reset happens on every press,
                // valid input or not. "25" is stored and closes the dialog. "", "0", "-5" or "51"
                // shows the toast and leaves the dialog open. Integer.valueOf needs plain digits.
                if(maximocantidad.getText().toString().equals("") || maximocantidad.getText().toString().equals("0") || Integer.valueOf(String.valueOf(maximocantidad.getText())) > 50  || Integer.valueOf(String.valueOf(maximocantidad.getText())) < 0){
                    Toast.makeText(getApplicationContext(), "Debe ingresar una número válido para el máximo de informes por envio( Minimo 1, Máximo 50)", Toast.LENGTH_LONG).show();
                } else {

                    Setting.editor.putString(Setting.MAXIMOENVIOS, String.valueOf(maximocantidad.getText()));
                    Setting.editor.commit();
                    customDialog.dismiss();
                }

            }
        });
        //funcion efecto boton aceptar
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the click listener above still
                // gets it.
                return false;
            }
        });



        //mostramos la ventana
        customDialog.show();
    }

    /**
     * Returns true below API 23, or when the context or array is null, or when the list is empty.
     * Otherwise it returns false at the first permission that is not granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }




    /**
     * Since API 26, getRunningServices reports only this app's own services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



    @Override
    protected void onStart() {
        super.onStart();
        Log.i("REGISTERRECEIVED", "iniciado");

        // These two local receivers are paired with the unregister calls in onStop. They must be
        // created before onStart.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,new IntentFilter("MyData"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiverConfirmation,new IntentFilter("confirmation"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("REGISTERRECEIVED", "detenido");
        // gps must be set by now. The location updates stop together with the receivers.
        gps.stopGps();
        LocalBroadcastManager.getInstance(MainCardviewActivity.this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(MainCardviewActivity.this).unregisterReceiver(mMessageReceiverConfirmation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is the global receiver registry, not LocalBroadcastManager. The receiver must be
        // registered again before each pause, because unregistering one that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(networkChangeReceiver);
    }


    public void cierraprogress(){
        // The progress is closed only when both tab flags are true. One flag alone leaves it
        // showing.
        if(taboneready == true  && tabtwoready == true) {
            if (mProgressBar.isShowing()) {
                mProgressBar.dismiss();
            }
        }
    }

    /**
     * The text shows the field cantidadrecibida, so that field must hold the count before this is
     * called. The config dialog and the progress are closed first, so only this dialog stays on
     * screen.
     */
    public void informesrecibidos(String cantidad){
        if(customDialog != null){
            customDialog.dismiss();

        }
        if (mProgressBar.isShowing()) {
            mProgressBar.dismiss();
        }
        try {
                // requestWindowFeature has to come before setContentView, or Android refuses the
                // feature. customDialognew must already exist. Any exception in this block is
                // swallowed, and then no dialog appears.
                customDialognew.requestWindowFeature(Window.FEATURE_NO_TITLE);
                //obligamos al usuario a pulsar los botones para cerrarlo
                customDialognew.setCancelable(false);
                //establecemos el contenido de nuestro dialog
                customDialognew.setContentView(R.layout.customdialog_oneoption);

                TextView contenido = (TextView) customDialognew.findViewById(R.id.contenido);
                //contenedor de texto
                LinearLayout contenedortexto = (LinearLayout) customDialognew.findViewById(R.id.contenedortexto);
            contenedortexto.setMinimumHeight(dp(100));
            contenedortexto.setPadding(0,dp(50),0,dp(50));
            contenido.setPadding(0,dp(5),0,dp(5));
            contenido.setMinHeight(dp(80));
                contenido.setText(getString(R.string.serecibieroninformes, cantidadrecibida));
                contenido.setTextSize(14);
                Button aceptar = (Button) customDialognew.findViewById(R.id.aceptar);
                aceptar.setBackgroundColor(Color.parseColor(color3));
                aceptar.setText(getString(R.string.aceptar));
                //si pulsa sobre Aceptar hacemos desaparecer el dialog
                ((Button) customDialognew.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialognew.dismiss();
                    }
                });

            //mostramos la ventana
            customDialognew.show();


        } catch (Exception e){

        }






    }

    /**
     * Sends the JSON fields as a form-encoded POST with 20 s connect and read timeouts. It must
     * run off the main thread, where Android forbids network calls. It returns only the first line
     * of a 200 response, or null for any other status code.
     */
    public String sendPost(String url, JSONObject parameter) throws Exception {
        URL obj = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
        conn.setReadTimeout(20000);
        conn.setConnectTimeout(20000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);


        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        writer.write(encodeParams(parameter));
        writer.flush();
        writer.close();
        os.close();
        int responseCode = conn.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));


            StringBuffer sb = new StringBuffer("");
            String line = "";

            String inutil = null;

            // only the first line of the response is kept
            while( (line = in.readLine()) != null)
            {
                if(inutil == null){
                    inutil = line;
                }
                sb.append(inutil);
                break;
            }

            in.close();

            return sb.toString();

        }
        else {
            return null;
        }
    }


    /**
     * Builds key=value pairs joined by "&", each part URL-encoded as UTF-8. {"a":"x y","b":1}
     * gives a=x+y&b=1. Values go through toString, so nested objects are sent as JSON text. An
     * empty object gives "". Pair order follows the iteration order of the JSONObject.
     */
    private String encodeParams(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;

            Iterator<String> itr = params.keys();
            while (itr.hasNext()) {

                String key = itr.next();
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


    /**
     * The job id 35784 must match the ids in isJobServiceOn and cancelJob. Scheduling again with
     * the same id replaces the pending job. setPersisted needs the RECEIVE_BOOT_COMPLETED
     * permission, or build/schedule throws. The job runs only while some network is connected.
     */
    public void scheduleJob() {
        ComponentName componentName = new ComponentName(this, ExampleJobService.class);
        JobInfo info = new JobInfo.Builder(35784, componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build();

        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        int resultCode = scheduler.schedule(info);
        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Log.d("ExampleJobServiceDos", "Job scheduled");
        } else {
            Log.d("ExampleJobServiceDos", "Job scheduling failed");
        }

    }
    /**
     * Returns true when a job with id 35784 is pending for this app, and false otherwise.
     */
    public static boolean isJobServiceOn( Context context ) {

        boolean hasBeenScheduled = false ;

        JobScheduler scheduler = (JobScheduler) context.getSystemService( Context.JOB_SCHEDULER_SERVICE ) ;

        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if ( jobInfo.getId() == 35784 ) {
                hasBeenScheduled = true ;
                Log.i("YAESTACORRIENDO", String.valueOf(jobInfo.getId()));
                break ;
            }
        }

        return hasBeenScheduled ;

    }
    public void cancelJob(View v) {
        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        // Cancelling when no job with this id exists does nothing.
        scheduler.cancel(35784);
        Log.d("ExampleJobServiceDos", "Job cancelled");
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

        // If manager or mProgressBar is null, the exception lands in the catch and the later steps
        // are skipped.
        try {
            manager.close();

            mProgressBar.dismiss();
            mProgressBar.cancel();
            finishAfterTransition();
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }





    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 111 is handled, and only the first grant result is checked.
        if (requestCode != 111) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            int sdk = Build.VERSION.SDK_INT;
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    /**
     * Shows fake progress. params[0] is the number of steps.
     */
    public class ProcessData extends AsyncTask<Integer, String, String>
    {

        @Override
        protected String doInBackground(Integer... params) {

            int max = params[0];
            // count runs from 0 to max inclusive, so there are max + 1 updates, each after a 2 s
            // sleep. max 4 takes about 10 s.
            for (int count = 0; count <= max; count++) {
                //report the progress of the processing time

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    //ignore
                }
                // The label alternates by parity of count: even and odd steps show different text.
                String tmp = count % 2 == 0 ? "dados usuário" : "contatos";
                publishProgress(String.valueOf(count), String.valueOf(max), tmp);
            }

            return "DONE";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

            //Calculates the percentage of processing and report it to user
            Float percentage = Float.valueOf(progress[0]) / Float.valueOf(progress[1]);
            // With max 4, the bar reads 0, 25, 50, 75 and 100. With max 0, the division is 0/0,
            // which is NaN, and the int cast turns it into 0.
            int prog = (int) (percentage * 100);
            mProgressBar.setProgress(prog);
            // The bar closes when the count text equals the max text. With max 0, that is the
            // first update.
            if ( progress[0].equals(progress[1]) ) {
                if (mProgressBar.isShowing()) {
                    mProgressBar.dismiss();
                }
            }
        }
    }


    /**
     * TasksAsyncTask, ListAsyncTask and ListAsyncTaskFin start one another from onPostExecute on
     * SERIAL_EXECUTOR, so they run strictly in that order.
     */
    public class TasksAsyncTask extends AsyncTask {
        String version;
        String response2;
        String response;

        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.i("listasinctas", "3");

            new ListAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");

        }
    }

    public class ListAsyncTask extends AsyncTask {

        @Override
        protected void onPreExecute() {

            // mProgressBar must exist before this task starts.
            mProgressBar.setMessage(getString(R.string.cargandolistado));

        }

        @Override
        protected Object doInBackground(Object[] params) {

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            new ListAsyncTaskFin().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");


        }


    }

    public class ListAsyncTaskFin extends AsyncTask {

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Object doInBackground(Object[] params) {

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.i("DONDEESTOY", "LISTASYNCTASKFIN");
            cargaadaptador();
            if (Integer.valueOf(String.valueOf(tab2)) > 0) {
                tabLayout.getTabAt(1).select();
            }
            // FIRSTNOTIFICATION is set to "si" after the adapter is loaded. The log just after it
            // reads back that committed value.
            Setting.editor.putString(Setting.FIRSTNOTIFICATION, "si");
            Setting.editor.commit();
            Log.i("FIRSTNOTIFI", Setting.sharedPref.getString(Setting.FIRSTNOTIFICATION,null));
            // Log.i rejects a null message, so SERVER_APPVERSION must be stored.
            Log.i("valversion", Setting.sharedPref.getString(Setting.SERVER_APPVERSION,null));

            Log.i("ACERRAR", String.valueOf(mProgressBar.isShowing()));
            if (mProgressBar.isShowing()) {
                mProgressBar.dismiss();
                Log.i("ACERRAR", "2");
            } else {
                mProgressBar.dismiss();
                Log.i("ACERRAR", "4");
            }
            Log.i("ACERRAR", "3");

            // The null check covers only AUTOSINCRONIZE. AUTOSINCRONIZE_PHONE must be stored
            // whenever AUTOSINCRONIZE is.
            if(Setting.sharedPref.getString(Setting.AUTOSINCRONIZE,null) != null) {
                if (Setting.sharedPref.getString(Setting.AUTOSINCRONIZE_PHONE, null).equals("si")) {

                    // The job is scheduled only when none is pending, so an existing job is not
                    // replaced each time the list loads.
                    if (isJobServiceOn(getApplicationContext()) != true) {

                        scheduleJob();
                        Log.i("YAESTACORRIENDO", "no carga");

                    } else {
                        Log.i("YAESTACORRIENDO", "si carga");

                    }
                }
            }
        }
    }


    public class AsynctaskRecibidos extends AsyncTask {
        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Object doInBackground(Object[] params) {

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

        }
    }

    /**
     * doInBackground only queues the Volley request. The response arrives later on the main
     * thread, after onPostExecute has already run.
     */
    public class checkVersionAsyncTask extends AsyncTask<Void, Integer, Void>{
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(Void... values) {
            gps.getLocation();

            // Each run creates a new RequestQueue.
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://panel.tasks.example/index.php/appversion",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            Log.i("CHECKEO1", response);
                            // Only the exact body "202" sets IS_OFFLINE to "false". Any other
                            // successful body leaves it unchanged.
                            if (response.equals("202")) {
                                Setting.editor.putString(Setting.IS_OFFLINE, "false");
                                Setting.editor.commit();
                            }

                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any request error marks the app offline.
                            Setting.editor.putString(Setting.IS_OFFLINE, "true");
                            Setting.editor.commit();

                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams(){


                    Map<String, String>  params = new HashMap<String, String>();
                    // The dots are removed from the version, so "1.2.3" is sent as "123".
                    // APPVERSION must be stored.
                    String version = Setting.sharedPref.getString(Setting.APPVERSION,null).replaceAll("[.]","");
                    Log.i("GCMVERSION", version);
                    params.put("version", version);
                    // The coordinates are read when Volley builds the body, after the getLocation
                    // call above.
                    params.put("lat", String.valueOf(gps.getLatitude()));
                    params.put("lon",String.valueOf(gps.getLongitude()));
                    return params;
                }
            };



            // With zero retries, one failed attempt goes straight to the error listener.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(postRequest);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }


        @Override
        protected void onPostExecute(Void result) {


        }
    }
}
