/*
 * Draws the signed-in user's tasks from the local database as tappable cards. When a connection
 * exists, it also runs a chain of AsyncTasks that sends pending local rows and photos, checks the
 * session, refreshes activity definitions and task rows from the server, and then redraws the
 * cards. Each stage's doInBackground only queues Volley requests and returns, so the next stage
 * cannot rely on onPostExecute timing. Instead it polls a static volatile flag that the previous
 * stage, or that stage's response callbacks, set. The usual order is Sincronizar, afterTask,
 * checkVersion, CheckeaTaskEnSistemaAsyncTask, TasksAsyncTask and ListAsyncTask; AsyncExiste joins
 * the chain at checkVersion, and ListAsyncTask ends in ListAsyncTaskFin, which builds the cards.
 * Ids and session values pass through the shared Setting preferences, and database work goes
 * through the manager field.
 */
package com.brisatec.eskuad;

import com.brisatec.eskuad.utilidad.UrlApi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.request.StringRequest;
import com.brisatec.eskuad.utilidad.ConnectionManager;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.mxn.soul.flowingdrawer_core.ElasticDrawer;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the flowing drawer menu, the card container and the progress dialog. The inner AsyncTasks
 * below run against this instance's manager, mProgressBar and card container, while their
 * coordination flags are static.
 */
public class IndexActivity extends AppCompatActivity {
    private DataBaseManager manager;
    /**
     * Created in onCreate. Its snackbar is shown or hidden when location providers change, and
     * tracking is stopped in onStop.
     */
    GPSTracker gps;
    private FlowingDrawer mDrawer;

    /**
     * Static and volatile, so worker threads sleeping in the wait loops see writes made by
     * callbacks, and the values are shared by every instance of this activity. taskCheckActivity
     * releases checkVersion, CheckeaEnSistemaAsyncTask releases CheckeaTaskEnSistemaAsyncTask, and
     * taskAsynctask releases TasksAsyncTask. task1Finished releases afterTask, and listasync, or
     * all five cuenta flags together, release ListAsyncTask. Each waiting task lowers its own flag
     * in onPostExecute, so the next run waits again.
     */
    public static volatile boolean taskAsynctask,task1Finished,listasync,taskSincronizar,taskCheckActivity,CheckeaEnSistemaAsyncTask,cuentauno,cuentados,cuentatres,cuentacuatro,cuentacinco;
    DrawerLayout drawer;
    Snackbar snackBar;
    /**
     * Holds the "no services" snackbar between redraws, so a later redraw that finds rows can
     * dismiss it.
     */
    Snackbar snackBarDos;
    TextView tv;
    /**
     * Holds the last dialog built by necesitainternet, mostrarSalir or informesrecibidos.
     * informesrecibidos closes whatever is held here before building its own.
     */
    Dialog customDialog = null;
    /**
     * Parent of the task cards. It also anchors both snackbars, so they appear over the list.
     */
    LinearLayout contenedor_tareas;
    String path;
    /**
     * Non-cancelable dialog that covers the whole chain. Several stages re-show it when hidden,
     * and ListAsyncTaskFin closes it.
     */
    private ProgressDialog mProgressBar;

    /**
     * Read from the shared preferences while the instance is constructed, before onCreate runs, so
     * Setting.sharedPref must already be initialized by then. color1 paints the header in
     * onCreate, and color3 fills dialog buttons and their pressed tint. color4 tints the cancel
     * button of mostrarSalir while it is pressed.
     */
    String color1 = Setting.sharedPref.getString(Setting.COLOR_UNO, null);
    String color2 = Setting.sharedPref.getString(Setting.COLOR_DOS, null);
    String color3 = Setting.sharedPref.getString(Setting.COLOR_TRES, null);
    String color4 = Setting.sharedPref.getString(Setting.COLOR_CUATRO, null);
    HttpEntity resEntity;
    DefaultHttpClient httpClient = ConnectionManager.getClient();
    /**
     * When recargar holds "si" and the device is online, ListAsyncTaskFin hands over to
     * LoadingActivity after drawing. Any other value keeps the user on this screen.
     */
    String sincronizeAgain = "";
    String recargar = "";

    /**
     * Counters for TasksAsyncTask's completion check. Both return to 0 at the start of each
     * TasksAsyncTask run and are then changed only from its Volley callbacks.
     */
    int largo = 0;
    int contador = 0;

    /**
     * Writes a version back and commits synchronously, so the next read of ACTIVITYVERSION already
     * sees it. checkVersion's download callbacks pass the version that was stored before the
     * update, so the next check finds the server newer again and retries the whole download.
     */
    private void restauraVersion(String version) {
        Setting.editor.putString(Setting.ACTIVITYVERSION, version);
        Setting.editor.commit();
    }


    /**
     * Sets up the screen, starts either the network chain or a local redraw, and wires the GPS
     * snackbar. The progress dialog opened here stays up until ListAsyncTaskFin closes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button gets a listener but is hidden a few lines below, as is the support
        // action bar. The custom header icon is what opens the drawer.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });



        getSupportActionBar().hide();
        fab.hide();
        manager=new DataBaseManager(this);
        gps = new GPSTracker(this);

        mDrawer = (FlowingDrawer)findViewById(R.id.drawer_layout);
        // In bezel mode the drawer responds to swipes that start at the screen edge. The menu icon
        // below opens it as well.
        mDrawer.setTouchMode(ElasticDrawer.TOUCH_MODE_BEZEL);
        setupMenu();

        // Sincronizar builds photo paths from this directory: path, then the task id, a slash and
        // the file name.
        path = getFilesDir() + "/servicios/";

        TextView t = (TextView) findViewById(R.id.textViewNombre);
        TextView tv = (TextView)findViewById(R.id.tv_bold);
        TextView tt = (TextView)findViewById(R.id.tv_centro);
        t.setTextColor(Color.parseColor("#ffffff"));
        tv.setTextColor(Color.parseColor("#ffffff"));
        tt.setTextColor(Color.parseColor("#ffffff"));
        // String concatenation turns a missing NOMBRE into the text null after "Hola ".
        t.setText("Hola " + Setting.sharedPref.getString(Setting.NOMBRE, null));

        tt.setText(Html.fromHtml("Estos Son Los <b>Servicios</b> "));
        tv.setText(Html.fromHtml("<b>Asignados</b> "));

        LinearLayout ll = (LinearLayout) findViewById(R.id.layout_inicio);
        // Color.parseColor expects text such as #RRGGBB or #AARRGGBB; here the stored color1 value
        // becomes the header background.
        ll.setBackgroundColor(Color.parseColor(color1));

        contenedor_tareas = (LinearLayout) findViewById(R.id.layout_abajo);

        ImageView imagen = (ImageView) findViewById(R.id.icono_menu);
        imagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openMenu();
            }
        });

        Typeface fuente = Typeface.createFromAsset(getAssets(), "OpenSansLight.ttf");

        // The registration service starts only when online and no GCM value is stored yet. Once a
        // value exists, this branch only logs.
        if (isOnline()) {
            if (Setting.sharedPref.getString(Setting.GCM, null) != null) {
                Log.i("Gcm", "aqui");
            } else {
                Log.i("Gcm", "aca");
                Intent RegisterIntent = new Intent(this, RegistrationIntentService.class);
                startService(RegisterIntent);
            }
        }


        // The user cannot dismiss the dialog. It stays visible through the chain and is closed in
        // ListAsyncTaskFin; Sincronizar, afterTask and mMessageReceiver show it again if it is
        // hidden.
        mProgressBar=new ProgressDialog(this);
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage(getString(R.string.enviandoinformacion));
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mProgressBar.show();
        Log.i("PROGRESSBAR","1");

        // Online with AUTOSINCRONIZE "si", Sincronizar runs and leads through afterTask to
        // checkVersion. Any other stored value sets taskSincronizar instead, and a missing value
        // does neither. AsyncExiste runs in every online case; offline, the cards are drawn from
        // the local database straight away.
        if(isOnline()){
            if (Setting.sharedPref.getString(Setting.AUTOSINCRONIZE,null) != null) {
                if (Setting.sharedPref.getString(Setting.AUTOSINCRONIZE, null).equals("si")) {
                    new Sincronizar().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } else {
                    taskSincronizar = true;
                }
            }

            // Raising the flag first means the checkVersion that AsyncExiste starts on a 202
            // answer does not sit in its wait loop.
            taskCheckActivity = true;
            new AsyncExiste().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }else{
            // listasync true lets ListAsyncTask skip its wait, so the stored rows appear at once
            // when offline.
            listasync = true;
            new ListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        // Registered here and unregistered in onDestroy, so the receiver spans the whole lifetime
        // of the activity. Moving either call alone breaks the pairing.
        registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        // The snackbar attached to the card container is shown while gps.gpsOn() returns true and
        // dismissed otherwise, both here and in mGpsSwitchStateReceiver.
        snackBar = gps.snackgps(contenedor_tareas);

        if(gps.gpsOn()){
            snackBar.show();
        }else{
            snackBar.dismiss();
        }
    }

    /**
     * The fragment is looked up first because the FragmentManager restores it after a
     * configuration change. Adding it without the check would stack a second copy in
     * id_container_menu.
     */
    private void setupMenu() {
        FragmentManager fm = getSupportFragmentManager();

        MenuListFragment mMenuFragment = (MenuListFragment) fm.findFragmentById(R.id.id_container_menu);
        if (mMenuFragment == null) {
            mMenuFragment = new MenuListFragment();
            fm.beginTransaction().add(R.id.id_container_menu, mMenuFragment).commit();
        }
    }

    /**
     * Closes the drawer first. Online, it starts the chain at Sincronizar, which continues through
     * afterTask and checkVersion down to the redraw. Offline, it shows the connection dialog and
     * redraws the cards from the local rows.
     */
    public void ejecutasincronizar(){
        mDrawer.closeMenu();
        if(isOnline()) {
            new Sincronizar().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }else{
            necesitainternet();
            listasync = true;
            new ListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        }
    }

    /**
     * Closes the drawer before the sign-out confirmation, so the menu does not stay open behind
     * the dialog.
     */
    public void ejecutaSalir(){
        mDrawer.closeMenu();
        mostrarSalir();
    }

    /**
     * Closes the drawer and hands the policy address to whatever app handles ACTION_VIEW for it.
     */
    public void ejecutaPoliticas(){
        mDrawer.closeMenu();
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.fieldservice.example/?page_id=317")));
    }


    /**
     * Wrapping the base context lets ViewPump intercept view inflation for this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Converts a value to pixels using the screen's display density, rounded. Example: 320 dpi
     * gives a factor of 2, so dp(30) = 60. 420 dpi gives 2.625, so dp(30) = 78.75, which rounds
     * to 79.
     */
    public int dp(int valorADar) {
        int valor = 0;
        Resources r = getApplicationContext(). getResources();
        float px = valorADar * (r.getDisplayMetrics().density);
        valor = Math.round(px);
        return valor;
    }

    /**
     * With the drawer open, Back only closes it. Otherwise the home screen is launched, so this
     * activity moves to the background instead of finishing.
     */
    public void onBackPressed() {
        if (mDrawer.isMenuVisible()) {
            mDrawer.closeMenu();
        } else {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivity(i);
        }
    }

    /**
     * Runs on the main thread from ListAsyncTask.onPostExecute. It rebuilds the cards from
     * listInfo for the stored company and user, closes the progress dialog, may hand over to
     * LoadingActivity, and stores FIRSTNOTIFICATION "si", which lets mMessageReceiver start
     * reacting to broadcasts.
     */
    public void ListAsyncTaskFin(){
        Log.d("NIVELEJECUCION","LISTASYNC");
        // Clearing first keeps repeated redraws from stacking duplicate cards.
        contenedor_tareas.removeAllViewsInLayout();
        // The font is loaded from assets once per redraw and shared by the four text views of
        // every card.
        Typeface fuente = Typeface.createFromAsset(getAssets(), "OpenSansLight.ttf");
        Cursor cursor = manager.listInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),Setting.sharedPref.getString(Setting.USER_ID, null));
        // A non-empty result first dismisses the "no services" snackbar that an earlier empty
        // redraw may have left.
        if (cursor.moveToFirst()) {
            if (snackBarDos != null) {
                snackBarDos.dismiss();
            }
            do {
                // cada contenedor me tengo que hacer uno
                final RelativeLayout contenedor = new RelativeLayout(this);
                // Each card is a RelativeLayout holding four wrappers that overlap, so their top
                // padding alone places the lines.
                final LinearLayout tv_uno_con = new LinearLayout(this);
                final LinearLayout tv_dos_con = new LinearLayout(this);
                final LinearLayout tv_tres_con = new LinearLayout(this);
                final LinearLayout tv_cuatro_con = new LinearLayout(this);

                final TextView tv_uno = new TextView(this);
                final TextView tv_dos = new TextView(this);
                final TextView tv_tres = new TextView(this);
                final TextView tv_cuatro = new TextView(this);
                tv_uno.setTypeface(fuente);
                tv_dos.setTypeface(fuente);
                tv_tres.setTypeface(fuente);
                tv_cuatro.setTypeface(fuente);


                // String.valueOf turns a database NULL into the text null, so a NULL column 1
                // shows only column 0. Otherwise column 1 is appended only when LAST_NAME is "si";
                // for example, "Ana" and "Rojas" give "Ana Rojas".
                if (String.valueOf(cursor.getString(1)).equals("null") || String.valueOf(cursor.getString(1)) == null) {
                    tv_uno.setText(String.valueOf(cursor.getString(0)));
                } else {
                    if (Setting.sharedPref.getString(Setting.LAST_NAME, null).equals("si")) {
                        tv_uno.setText(cursor.getString(0) + " " + cursor.getString(1));
                    } else {
                        tv_uno.setText(String.valueOf(cursor.getString(0)));
                    }
                }

                // Line two is column 3 as stored.
                tv_dos.setText(String.valueOf(cursor.getString(3)));
                // Columns 4 and 5 are joined with a comma and a space, so "Centro" and "Norte"
                // give "Centro, Norte".
                tv_tres.setText(cursor.getString(4) + ", " + cursor.getString(5));
                // Line four is the card_comienzo text, " : ", then column 12, a space and column
                // 2.
                tv_cuatro.setText(getString(R.string.card_comienzo) + " : " + cursor.getString(12) + " " + cursor.getString(2));
                tv_uno.setTextColor(Color.parseColor("#474747"));
                tv_dos.setTextColor(Color.parseColor("#474747"));
                tv_tres.setTextColor(Color.parseColor("#474747"));
                tv_cuatro.setTextColor(Color.parseColor("#474747"));
                tv_uno.setTextSize(16);
                tv_dos.setTextSize(13);
                tv_tres.setTextSize(13);
                tv_cuatro.setTextSize(13);
                tv_uno_con.addView(tv_uno);
                tv_dos_con.addView(tv_dos);
                tv_tres_con.addView(tv_tres);
                tv_cuatro_con.addView(tv_cuatro);
                contenedor.setClickable(true);
                // Only the top padding differs between the lines. At density 2.0 the lines start
                // 20, 70, 110 and 150 px from the card top, all 60 px from the left, and the card
                // is at least 210 px tall.
                tv_uno_con.setPadding(dp(30), dp(10), 0, 0);
                tv_dos_con.setPadding(dp(30), dp(35), 0, 0);
                tv_tres_con.setPadding(dp(30), dp(55), 0, 0);
                tv_cuatro_con.setPadding(dp(30), dp(75), 0, 0);
                contenedor.addView(tv_uno_con);
                contenedor.addView(tv_dos_con);
                contenedor.addView(tv_tres_con);
                contenedor.addView(tv_cuatro_con);
                contenedor.setMinimumHeight(dp(105));
                // The tag and the final copies below capture this row's values now, because the
                // cursor moves on and is closed before any click can arrive.
                contenedor.setTag(String.valueOf(cursor.getString(6)));
                final String taskid = String.valueOf(cursor.getString(6));
                final String number = String.valueOf(cursor.getString(7));
                final String status = String.valueOf(cursor.getString(8));
                final String watched = String.valueOf(cursor.getString(9));
                final String paused = String.valueOf(cursor.getString(10));
                final String clientid = String.valueOf(cursor.getString(13));
                final String bucle = String.valueOf(cursor.getString(15));

                // A tap copies the row into the shared preferences for TaskDetailActivity and
                // passes a subset as extras as well. The commit happens before startActivity, so
                // the values can already be read when the detail screen starts.
                contenedor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(IndexActivity.this, TaskDetailActivity.class);
                        Setting.editor.putString(Setting.TASK_ID,taskid);
                        Setting.editor.putString(Setting.STATUS,status);
                        Setting.editor.putString(Setting.HISTORY,"false");
                        Setting.editor.putString(Setting.LINEONE, String.valueOf(tv_uno.getText()));
                        Setting.editor.putString(Setting.LINETWO, String.valueOf(tv_dos.getText()));
                        Setting.editor.putString(Setting.LINETREE, String.valueOf(tv_tres.getText()));
                        Setting.editor.putString(Setting.LINEFOUR, String.valueOf(tv_cuatro.getText()));
                        Setting.editor.putString(Setting.NUMBER,number);
                        Setting.editor.putString(Setting.WATCHED,watched);
                        Setting.editor.putString(Setting.PAUSED,paused);
                        Setting.editor.putString(Setting.CLIENTID,clientid);
                        Setting.editor.putString(Setting.BUCLE,bucle);
                        // ACTIVE becomes "si" only for status "1". Any other status stores null,
                        // which removes the key.
                        if(status.equals("1")){
                            Setting.editor.putString(Setting.ACTIVE,"si");
                        }else{
                            Setting.editor.putString(Setting.ACTIVE,null);
                        }
                        Setting.editor.commit();
                        Log.i("POSICION WATCHD:",watched);
                        i.putExtra("lineone", tv_uno.getText());
                        i.putExtra("linetwo", tv_dos.getText());
                        i.putExtra("linethree", tv_tres.getText());
                        i.putExtra("task_id",taskid);
                        i.putExtra("number",number);
                        i.putExtra("status",status);
                        // Clearing the task leaves the detail screen alone on the back stack, and
                        // finish() ends this instance as well.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
                // The ripple drawable is applied only above API level 19; older devices keep the
                // default card background.
                if (Build.VERSION.SDK_INT > 19) {
                    contenedor.setBackgroundResource(R.drawable.ripple_effect);

                }
                contenedor_tareas.addView(contenedor);
            } while (cursor.moveToNext());



        } else {
            // With no rows, an indefinite snackbar stays on screen until a later redraw that finds
            // rows dismisses it.
            Log.i("cargaperfil", "sindatos");
            snackBarDos = Snackbar.make(contenedor_tareas, "No existen servicios disponibles", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Action", null);
            snackBarDos.show();

        }
        cursor.close();
        // The dialog opened in onCreate, or re-shown by a stage, is closed here whichever path led
        // to the redraw.
        if(mProgressBar.isShowing()){
            mProgressBar.dismiss();
            Log.i("PROGRESSBAR","fin 2");

        }
        if(isOnline()){
            Log.i("RECARGAR2 : ",String.valueOf(recargar));

            // Leaves for LoadingActivity only while online and only when recargar is "si";
            // otherwise the freshly drawn cards stay.
            if(recargar.equals("si")){
                Intent inicio = new Intent(IndexActivity.this, LoadingActivity.class);
                startActivity(inicio);
                finish();
            }
        }

        // Before this value is "si", "MyData" broadcasts are ignored by mMessageReceiver. Storing
        // it after the first redraw lets later broadcasts rerun the chain.
        Setting.editor.putString(Setting.FIRSTNOTIFICATION,"si");
        Setting.editor.commit();
    }

    /**
     * Sends one photo as a multipart POST to the photo endpoint, along with the task id, number,
     * photo slot and session values. On a JSON answer whose message is "202", row idtable is
     * marked through updateInfoReceived and the local file is deleted, so a photo leaves the disk
     * only after the server accepted it.
     */
    private void imageUpload(final String imagePath, final String task_id, final String numero, final String nfoto, final String idtable){
        SimpleMultiPartRequest smpr = new SimpleMultiPartRequest(Request.Method.POST, UrlApi.UrlBase+"photo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    Log.i("MARCA CUAL:",idtable);
                    // The message is compared as text, so only the exact string "202" marks the
                    // row and removes the file.
                    if(message.equals("202")){
                        manager.updateInfoReceived(idtable);
                        File f = new File(imagePath);
                        if (f.exists()) {
                            Log.i("eliminaimagen","348384757223");
                            f.delete();
                        }
                        Log.i("IMAGEPATH update:",numero+"//"+nfoto+"//"+idtable);
                        Log.i("IMAGEPATH subio:",numero+"//"+nfoto);
                    }else{
                        // Any other message leaves the photo pending for the next send.
                        Log.i("IMAGEPATH nosubio:",numero+"//"+nfoto);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("IMAGEPATH error:",numero+"//"+nfoto);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("IMAGEPATH error 2:",numero+"//"+nfoto);
            }
        });

        // The file part is named photo. auth, user_id and database go through String.valueOf, so a
        // missing value is sent as the text null, while empresa_id and tname are passed exactly as
        // read.
        smpr.addFile("photo", imagePath);
        smpr.addStringParam("task_id", task_id);
        smpr.addStringParam("numero", numero);
        smpr.addStringParam("nfoto", nfoto);
        smpr.addStringParam("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
        smpr.addStringParam("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
        smpr.addStringParam("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
        smpr.addStringParam("empresa_id", Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
        smpr.addStringParam("tname", Setting.sharedPref.getString(Setting.TNAME, null));
        smpr.setFixedStreamingMode(true);
        // The request goes on the queue returned by MyApp.getInstance(), and the listener above
        // runs when the answer arrives.
        MyApp.getInstance().addToRequestQueue(smpr);

    }

    /**
     * Checks the stored session against validateUser. doInBackground only queues the request and
     * returns null, so onPostExecute runs before the answer arrives, and everything that follows
     * is started from the response callbacks.
     */
    public class AsyncExiste  extends AsyncTask{
        String respuesta = "";

        @Override
        protected Object doInBackground(Object[] objects) {
            Log.d("NIVELEJECUCION","ASYNCEXISTE");
            StringRequest putRequest = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"validateUser",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            // The Code field picks the route: "409" signs the user out, and "202"
                            // continues with checkVersion.
                            JSONObject jj2 = new JSONObject();
                            try {
                                jj2 = new JSONObject(response);
                                String resultado = jj2.getString("Code");
                                switch (resultado){
                                    // With 409, UNLOGIN becomes "si" and LoginActivity replaces
                                    // the whole task, with finish() closing this screen.
                                    case "409":
                                        Setting.editor.putString(Setting.UNLOGIN,"si");
                                        Setting.editor.commit();
                                        Intent login = new Intent(IndexActivity.this,LoginActivity.class);
                                        login.addFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(login);
                                        finish();
                                        break;
                                    // With 202, UNLOGIN becomes "no", and taskCheckActivity is
                                    // raised before checkVersion starts, so its wait loop ends at
                                    // once.
                                    case "202":
                                        Setting.editor.putString(Setting.UNLOGIN,"no");
                                        Setting.editor.commit();
                                        taskCheckActivity = true;
                                        new checkVersion().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                        break;
                                    // Any other Code, a JSON error or a network error does not
                                    // start checkVersion: the stored list is drawn instead.
                                    default:
                                        Toast.makeText(getApplicationContext(), "Error de identificacion", Toast.LENGTH_LONG).show();
                                        listasync = true;
                                        new ListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                        break;
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON, or that lacks Code, also falls back to
                                // drawing the stored rows.
                                e.printStackTrace();
                                listasync = true;
                                new ListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // A network error leaves the session unchecked and only redraws from
                            // the stored rows.
                            listasync = true;
                            new ListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        }
                    }
            )
            {
                // Volley calls getParams when it builds the body, so the session values sent are
                // those stored at that moment, not when the request was created.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("auth",Setting.sharedPref.getString(Setting.AUTH_TOKEN,null));
                    params.put("database",Setting.sharedPref.getString(Setting.DATABASE,null));
                    params.put("user_id",Setting.sharedPref.getString(Setting.USER_ID,null));
                    params.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
                    return params;
                }

            };
            MyApp.getInstance().addToRequestQueue(putRequest);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

        }
    }

    /**
     * Walks from 0 to the given count inclusive, sleeping two seconds per step, and publishes the
     * step, the count and an alternating label. onProgressUpdate turns these into a percentage on
     * mProgressBar; a count of 4 gives five steps, reported as 0, 25, 50, 75 and 100.
     */
    public class ProcessData extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... integers) {
            for (int i = 0; i <= integers[0]; i++) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                String str = "";
                if (i % 2 == 0) {
                    str = "dados usuário";
                } else {
                    str = "contatos";
                }
                publishProgress(String.valueOf(i), String.valueOf(integers[0]), str);
            }
            return "DONE";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // The ratio is computed in float before scaling, so 3 of 4 gives 75 rather than the 0
            // that integer division would give. The dialog is cancelled when the step text equals
            // the count text.
            Float completed = Float.valueOf(values[0]);
            Float total = Float.valueOf(values[1]);
            String nameStep = values[2];
            mProgressBar.setProgress((int) ((completed/total)*100));
            if(values[0].equals(values[1])){
                mProgressBar.cancel();
            }

        }
    }

    /**
     * Refreshes the local activity definitions when the server reports a newer activity version,
     * but only when TASK_ACTIVITY is "1". The newer, not-newer, error and skipped paths each raise
     * CheckeaEnSistemaAsyncTask. onPostExecute starts CheckeaTaskEnSistemaAsyncTask, which waits
     * on that flag.
     */
    public class checkVersion extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] objects) {
            // Sleeps in one-second steps until taskCheckActivity is true. AsyncExiste and
            // afterTask raise it before starting this task, so the loop normally ends at once.
            while (!taskCheckActivity) {
                try {
                    Log.d("NIVELONPOST","Waiting for aftertask");
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.d("NIVELEJECUCION","CHECKVERSION");
            // String.valueOf turns a missing TASK_ACTIVITY into the text null, which goes to the
            // else branch like any value other than "1".
            if(String.valueOf(Setting.sharedPref.getString(Setting.TASK_ACTIVITY, null)).equals("1")){
                StringRequest putRequest = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"activityVersion",
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response) {
                                // Both sides are parsed as integers, so "10" counts as newer than
                                // "9", which a text comparison would get wrong. A stored 3 with an
                                // answer of 5 deletes and reloads; a stored 5 with an answer of 5
                                // only raises the flag.
                                if(Integer.valueOf(Setting.sharedPref.getString(Setting.ACTIVITYVERSION,null))< Integer.valueOf(response)) {
                                    // hay una version nueva: se borran las actividades locales y se vuelven a descargar
                                    final String anterior = Setting.sharedPref.getString(Setting.ACTIVITYVERSION,null);
                                    // The ids read from this listActivity cursor decide which
                                    // activities are downloaded again. The four deletes that
                                    // follow clear this company's activity, report, option and
                                    // subreport rows.
                                    Cursor cur = manager.listActivity();

                                    manager.eliminaActivity(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
                                    manager.eliminaReport(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
                                    manager.eliminaOption(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
                                    manager.eliminaSubreport(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));


                                    // Each id from listActivity gets five requests: activities,
                                    // subreport options, reports, report options and subreports.
                                    // Their callbacks insert rows, and a failed or unreadable
                                    // answer puts the previous version back.
                                    if (cur.moveToFirst()) {
                                        do{
                                            // Column 0 of listActivity is the activity id, sent as
                                            // activity_id in each of the five requests for this
                                            // row.
                                            final String id_actividad = cur.getString(0);
                                                StringRequest putRequest = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"listActivityID",
                                                        new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                try {
                                                                    // The answer must be a JSON array. A non-array
                                                                    // answer or a missing field goes to the catch and
                                                                    // restores the previous version, but rows inserted
                                                                    // before the failing element stay.
                                                                    JSONArray jsonArr = new JSONArray(response);
                                                                    if (jsonArr.length() > 0) {
                                                                        for (int i = 0; i < jsonArr.length(); i++) {
                                                                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                                                                            // Each element becomes one activity row for the
                                                                            // stored company; n_reports passes through
                                                                            // Integer.valueOf, and the tenth argument is an
                                                                            // empty string.
                                                                            manager.insertarActivity(String.valueOf(jsonObj.getString("id")), String.valueOf(jsonObj.getString("name")), String.valueOf(jsonObj.getString("code")), String.valueOf(jsonObj.getString("unit")), String.valueOf(jsonObj.getString("description")), String.valueOf(jsonObj.getString("status")), String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), String.valueOf(Integer.valueOf(jsonObj.getString("n_reports"))), String.valueOf(jsonObj.getString("cicles")), "", String.valueOf(jsonObj.getString("cicle_text_name")), String.valueOf(jsonObj.getString("cicle_text_report_id_value")),String.valueOf(jsonObj.getString("cicle_default")), String.valueOf(jsonObj.getString("delete_when_finished")), String.valueOf(jsonObj.getString("report_validator")), String.valueOf(jsonObj.getString("counter_total_report_id")), String.valueOf(jsonObj.getString("counter_total_text")),String.valueOf(jsonObj.getString("assign_from_app")));
                                                                            Log.i("NIVELEJECUCION: ","INSERTANDO CHECK");

                                                                        }
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    // With version 5 already stored over the old 3, this
                                                                    // puts 3 back, so the next check sees 3 < 5 and
                                                                    // repeats the delete and download.
                                                                    restauraVersion(anterior);
                                                                }
                                                            }
                                                        },
                                                        new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                restauraVersion(anterior);
                                                            }
                                                        }) {
                                                    @Override
                                                    protected Map<String, String> getParams() {
                                                        Map<String, String> params = new HashMap<String, String>();
                                                        params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                                        params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                                        params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                                        params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                                        params.put("activity_id",id_actividad);
                                                        return params;
                                                    }
                                                };
                                                MyApp.getInstance().addToRequestQueue(putRequest);

                                                // The optionsIDsubreports answers go through the
                                                // same insertarOptions call as the optionsIDreports
                                                // answers below, each element becoming one option
                                                // row.
                                                StringRequest putRequestt = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"optionsIDsubreports",
                                                        new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                try {
                                                                    JSONArray jsonArr = new JSONArray(response);
                                                                    if (jsonArr.length() > 0) {
                                                                        for (int i = 0; i < jsonArr.length(); i++) {
                                                                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                                                                            manager.insertarOptions(String.valueOf(jsonObj.getString("id")), String.valueOf(jsonObj.getString("report_id")), String.valueOf(jsonObj.getString("name")),  String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)),  String.valueOf(jsonObj.getString("subclient_id")), String.valueOf(jsonObj.getString("subreport_id")), String.valueOf(jsonObj.getString("depending")));
                                                                        }
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    restauraVersion(anterior);
                                                                }
                                                            }
                                                        },
                                                        new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                restauraVersion(anterior);
                                                            }
                                                        }) {
                                                    @Override
                                                    protected Map<String, String> getParams() {
                                                        Map<String, String> params = new HashMap<String, String>();
                                                        params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                                        params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                                        params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                                        params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                                        params.put("activity_id", id_actividad);
                                                        return params;
                                                    }
                                                };
                                                MyApp.getInstance().addToRequestQueue(putRequestt);

                                                // The reportsID elements become report rows, stored
                                                // with a fixed final argument of "1".
                                                StringRequest putRequesttt = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"reportsID",
                                                        new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                try {
                                                                    JSONArray jsonArr = new JSONArray(response);
                                                                    if (jsonArr.length() > 0) {
                                                                        for (int i = 0; i < jsonArr.length(); i++) {
                                                                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                                                                            manager.insertarReport(String.valueOf(jsonObj.getString("id")), String.valueOf(jsonObj.getString("name")), String.valueOf(jsonObj.getString("type")), String.valueOf(jsonObj.getString("activity_id")), String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), String.valueOf(jsonObj.getString("hidden")), String.valueOf(jsonObj.getString("subreport")), String.valueOf(jsonObj.getString("subreport_cicle")), String.valueOf(jsonObj.getString("optionsbysubclient")), String.valueOf(jsonObj.getString("default_value")), String.valueOf(jsonObj.getString("depending")), String.valueOf(jsonObj.getString("father")), String.valueOf(jsonObj.getString("autoassign")), String.valueOf(jsonObj.getString("important")), "1");
                                                                        }
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    restauraVersion(anterior);
                                                                }
                                                            }
                                                        },
                                                        new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                restauraVersion(anterior);
                                                            }
                                                        }) {
                                                    @Override
                                                    protected Map<String, String> getParams() {
                                                        Map<String, String> params = new HashMap<String, String>();
                                                        params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                                        params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                                        params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                                        params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                                        params.put("activity_id", id_actividad);
                                                        return params;
                                                    }
                                                };
                                                MyApp.getInstance().addToRequestQueue(putRequesttt);

                                                // The optionsIDreports answers are stored exactly
                                                // like the optionsIDsubreports ones, with the
                                                // company id taken from the preferences.
                                                StringRequest putRequestttt = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"optionsIDreports",
                                                        new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                try {
                                                                    JSONArray jsonArr = new JSONArray(response);
                                                                    if (jsonArr.length() > 0) {
                                                                        for (int i = 0; i < jsonArr.length(); i++) {
                                                                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                                                                            manager.insertarOptions(String.valueOf(jsonObj.getString("id")), String.valueOf(jsonObj.getString("report_id")), String.valueOf(jsonObj.getString("name")), String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), String.valueOf(jsonObj.getString("subclient_id")), String.valueOf(jsonObj.getString("subreport_id")), String.valueOf(jsonObj.getString("depending")));
                                                                        }
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    restauraVersion(anterior);
                                                                }
                                                            }
                                                        },
                                                        new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                restauraVersion(anterior);
                                                            }
                                                        }) {
                                                    @Override
                                                    protected Map<String, String> getParams() {
                                                        Map<String, String> params = new HashMap<String, String>();
                                                        params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                                        params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                                        params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                                        params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                                        params.put("activity_id", id_actividad);
                                                        return params;
                                                    }
                                                };
                                                MyApp.getInstance().addToRequestQueue(putRequestttt);

                                                // The subreportsID elements become subreport rows,
                                                // with "0" and "1" passed as fixed arguments.
                                                StringRequest putRequestttttt = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"subreportsID",
                                                        new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                try {
                                                                    JSONArray jsonArr = new JSONArray(response);
                                                                    if (jsonArr.length() > 0) {
                                                                        for (int i = 0; i < jsonArr.length(); i++) {
                                                                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                                                                            manager.insertarSubreport(String.valueOf(jsonObj.getString("id")), String.valueOf(jsonObj.getString("report_id")), String.valueOf(jsonObj.getString("name")), String.valueOf(jsonObj.getString("type")), String.valueOf(jsonObj.getString("activity_id")), String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), String.valueOf(jsonObj.getString("hidden")), String.valueOf(jsonObj.getString("cicle")), "0", String.valueOf(jsonObj.getString("option_id")), String.valueOf(jsonObj.getString("default_value")),String.valueOf(jsonObj.getString("depending")),String.valueOf(jsonObj.getString("father")),String.valueOf(jsonObj.getString("autoassign")),String.valueOf(jsonObj.getString("optionsbysubclient")), "1");
                                                                        }
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    restauraVersion(anterior);
                                                                }
                                                            }
                                                        },
                                                        new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                restauraVersion(anterior);
                                                            }
                                                        }) {
                                                    @Override
                                                    protected Map<String, String> getParams() {
                                                        Map<String, String> params = new HashMap<String, String>();
                                                        params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                                        params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                                        params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                                        params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                                        params.put("activity_id", id_actividad);
                                                        return params;
                                                    }
                                                };
                                                MyApp.getInstance().addToRequestQueue(putRequestttttt);
                                        } while (cur.moveToNext());
                                        // The new version is stored as soon as the requests are
                                        // queued, before any of them has answered. A request that
                                        // fails later puts the previous version back, so the next
                                        // check downloads again.
                                        Setting.editor.putString(Setting.ACTIVITYVERSION,String.valueOf(response));
                                        Setting.editor.commit();
                                        // CheckeaEnSistemaAsyncTask is raised right after
                                        // queueing, so CheckeaTaskEnSistemaAsyncTask may run while
                                        // these downloads are still answering.
                                        CheckeaEnSistemaAsyncTask = true;

                                    } else {
                                        // An empty listActivity cursor still stores the new
                                        // version, so the next check finds it current and
                                        // downloads nothing.
                                        Setting.editor.putString(Setting.ACTIVITYVERSION,String.valueOf(response));
                                        Setting.editor.commit();
                                        CheckeaEnSistemaAsyncTask = true;
                                    }
                                    cur.close();
                                }else{
                                    // When the server version is not newer, nothing local changes
                                    // and the chain continues.
                                    CheckeaEnSistemaAsyncTask = true;
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed version request leaves the stored version unchanged and
                                // still lets the chain continue.
                                CheckeaEnSistemaAsyncTask = true;
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("database",String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
                        params.put("auth",String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
                        params.put("user_id",String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
                        params.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
                        return params;
                    }

                };
                MyApp.getInstance().addToRequestQueue(putRequest);
            }else{
                // With TASK_ACTIVITY other than "1", no request is made and the flag is raised
                // directly.
                CheckeaEnSistemaAsyncTask = true;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("ACTIVITYVERSION","pre");

        }

        /**
         * Runs as soon as doInBackground has queued the request, usually before the answer
         * arrives. Lowering taskCheckActivity makes the next checkVersion wait again, and the task
         * started here polls CheckeaEnSistemaAsyncTask instead.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.i("ACTIVITYVERSION","post");
            taskCheckActivity = false;
            new CheckeaTaskEnSistemaAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        }
    }

    /**
     * Asks checkTask about each locally stored task and its version, then hands over to
     * TasksAsyncTask.
     */
    public class CheckeaTaskEnSistemaAsyncTask extends AsyncTask{
        String response = null;
        String response2 = null;
        String version = null;

        @Override
        protected void onPreExecute() {
            // Changes only the dialog text; the dialog itself stays up from the earlier stages.
            mProgressBar.setMessage(getString(R.string.recibiendoinformacion));
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Waits in one-second steps until checkVersion raises CheckeaEnSistemaAsyncTask. Only
            // this task's onPostExecute lowers it again.
            while (!CheckeaEnSistemaAsyncTask) {
                try {
                    Log.d("NIVELONPOST","Waiting for check");
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.d("NIVELEJECUCION","CHECKEAENSISTEMA");
            //UPDATE TASK -- CHECKTASK AL WEB SERVICE
            JSONObject json = new JSONObject();

            try {
                json.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                json.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                json.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                json.put("empresa_id",String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
                json.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
                Log.i("URL es :", UrlApi.UrlBase+"checkTask");
                // Column 0 of checkTask is the task id and column 1 its version. One request is
                // queued per row.
                Cursor cursor = manager.checkTask(Setting.sharedPref.getString(Setting.EMPRESA_ID,null),Setting.sharedPref.getString(Setting.USER_ID,null));

                // aca dejo un ciclo repetitivo
                if (cursor.moveToFirst()) {
                    do {
                        final String laversion = String.valueOf(cursor.getString(1));
                        final String id_task = String.valueOf(cursor.getString(0));

                        Log.i("TAREAES:", String.valueOf(cursor.getString(0)));
                        StringRequest putRequest = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"checkTask",
                                new Response.Listener<String>()
                                {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.i("TAREAES :", String.valueOf(response));
                                        // "1" keeps the task through updateInfoOwn, and "0" or "2"
                                        // removes it with eliminaFullTask. Any other answer, or an
                                        // error, leaves the row as it is.
                                        if(response.equals("1")){
                                            manager.updateInfoOwn(id_task);
                                        }
                                        if(response.equals("0")){
                                            manager.eliminaFullTask(id_task);
                                        }
                                        if(response.equals("2")){
                                            manager.eliminaFullTask(id_task);
                                        }
                                    }
                                },
                                new Response.ErrorListener()
                                {
                                    @Override
                                    public void onErrorResponse(VolleyError error)
                                    {
                                        Log.i("TAREAES :","error");
                                    }
                                }

                        ) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                params.put("task_id", id_task);
                                params.put("version", laversion);
                                params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                // el token no se escribe en el log
                                Map<String, String> logged = new HashMap<String, String>(params);
                                logged.remove("auth");
                                Log.i("Params : ", String.valueOf(logged));
                                return params;
                            }
                        };

                        MyApp.getInstance().addToRequestQueue(putRequest);

                    } while (cursor.moveToNext());
                    // Raised once the requests are queued, not once they are answered, so
                    // TasksAsyncTask may start while checkTask answers are still arriving.
                    taskAsynctask = true;

                } else {
                    taskAsynctask = true;
                    Log.i("tarea","sindatos");
                }
                cursor.close();

            } catch (JSONException e) {
                // A JSON error while filling the local object still raises the flag, so the chain
                // does not stall.
                e.printStackTrace();
                taskAsynctask = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Lowers the flag for the next run and starts TasksAsyncTask, which polls
            // taskAsynctask.
            CheckeaEnSistemaAsyncTask = false;
            new TasksAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        }

    }
    /**
     * Third stage. It downloads the task list and brings local rows in line with it. largo starts
     * as the number of tasks returned, and each new task's activitytasks answer adds its row count
     * less one. contador goes up once for each task already stored locally, and
     * once for each activity row of a new task, as that row is resolved. The five cuenta flags are
     * true only at the moment contador equals largo. Several branches also set them directly.
     */
    public class TasksAsyncTask extends AsyncTask {

        String response = null;
        String response2 = null;
        String version = null;

        @Override
        protected Object doInBackground(Object[] objects) {
            // CheckeaTaskEnSistemaAsyncTask raises taskAsynctask before it returns, so when
            // started from its onPostExecute this loop ends at once.
            while (!taskAsynctask) {
                try {
                    Log.d("NIVELONPOST","Waiting for check");
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            //TASK 2 TRAE LOS PRINCIPALES (LISTA)
            Log.d("NIVELEJECUCION","TASKASYNC");
            // Reset before queueing, so counts from a previous run do not leak into this run's
            // comparison.
            largo = 0;
            contador = 0;
            StringRequest putRequest2 = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"tasks",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            Log.i("responseasync",response);
                            try {
                                JSONArray jsonArr = new JSONArray(response);
                                // updateInfoOwnNulo is called for the whole company before the
                                // loop, and updateInfoOwn afterwards only for listed tasks found
                                // locally. Tasks missing from the answer get only the first call.
                                manager.updateInfoOwnNulo(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
                                // largo starts as the number of listed tasks; new tasks adjust it
                                // later from their activitytasks answers.
                                largo = jsonArr.length();
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                                    Log.i("IDTASK",String.valueOf(jsonObj.getString("task_id")));

                                    String varended = jsonObj.getString("ended");
                                    String ended = "";
                                    String version = jsonObj.getString("version");

                                    // "0" maps to "false" and any other value to "true", the text
                                    // form compared with column 1 of buscarInfo.
                                    if(varended.equals("0")){
                                        ended = "false";
                                    }else{
                                        ended = "true";
                                    }
                                    Cursor cursor = manager.buscarInfo(jsonObj.getString("task_id")); // si existe me aseguro que el ended coincida
                                    if (cursor.moveToFirst()) {  // si se encuentra la tarea

                                        String number = jsonObj.getString("number");

                                        // In buscarInfo, column 1 is the stored ended text and
                                        // column 2 the stored version.
                                        Log.i("ENDED","DB:"+ended+"//LOCAL:"+cursor.getString(1)+"//version"+cursor.getString(2));

                                        manager.updateInfoOwn(jsonObj.getString("task_id"));

                                        if (ended.equals(String.valueOf(cursor.getString(1)))) {

                                            // When ended matches, only a newer server version
                                            // updates the row and stores number plus one. Server
                                            // version 4 over a local 3 with number 2 stores
                                            // version 4 and total 3; equal or older versions
                                            // change nothing.
                                            if(Integer.valueOf(version)> Integer.valueOf(cursor.getString(2))){
                                                Integer total = Integer.valueOf(jsonObj.getString("number")) + 1;
                                                manager.updateEndedFalseVersion(jsonObj.getString("task_id"),version,String.valueOf(total));
                                            }

                                        }else{
                                            // When ended differs, the same newer-version update
                                            // applies, and if the server says not ended while the
                                            // row says ended, updateEndedFalse also runs with that
                                            // total. A difference without a newer version changes
                                            // nothing.
                                            if(Integer.valueOf(version)> Integer.valueOf(cursor.getString(2))) {

                                                Integer total = Integer.valueOf(jsonObj.getString("number")) + 1;
                                                manager.updateEndedFalseVersion(jsonObj.getString("task_id"), version, String.valueOf(total));


                                                if (ended.equals("false") && String.valueOf(cursor.getString(1)).equals("true")) {
                                                    manager.updateEndedFalse(jsonObj.getString("task_id"), String.valueOf(total));
                                                }
                                            }
                                        }
                                        cursor.close();
                                        // With 3 tasks listed and the first two stored locally,
                                        // contador goes to 1 and then 2 against largo 3, so the
                                        // flags stay false until the third task's activities are
                                        // counted.
                                        contador++;
                                        Log.i("NIVELCONTADOR",String.valueOf(contador)+" == "+ String.valueOf(largo));
                                        if(contador==largo){
                                            cuentauno = true;
                                            cuentados = true;
                                            cuentatres = true;
                                            cuentacuatro = true;
                                            cuentacinco = true;
                                        }else{
                                            cuentauno = false;
                                            cuentados = false;
                                            cuentatres = false;
                                            cuentacuatro = false;
                                            cuentacinco = false;
                                        }
                                    } else { // de lo contrario la inserto
                                        Log.i("ENDED2","DB:"+ended+"//LOCAL:xx");
                                        cursor.close();
                                        // New tasks store number "0" as "0" and any other number n
                                        // as n + 1, so "1" is stored as "2", the same total used
                                        // for updates above.
                                        if (jsonObj.getString("number").equals("0")) { //a la primera

                                            manager.insertarInfo(jsonObj.getString("task_id"), jsonObj.getString("client_name"), jsonObj.getString("last_name"), jsonObj.getString("direction"), jsonObj.getString("reference"), jsonObj.getString("contact"), jsonObj.getString("rut"), jsonObj.getString("sector"), jsonObj.getString("subsector"), jsonObj.getString("date"), jsonObj.getString("hour"), jsonObj.getString("empresa_id"), jsonObj.getString("user_id"), jsonObj.getString("number"), "0", "false", jsonObj.getString("version"),jsonObj.getString("client_id"),jsonObj.getString("bucle"),jsonObj.getString("code"),jsonObj.getString("asignedby"),jsonObj.getString("has_teams"),"",jsonObj.getString("discard"),jsonObj.getString("allow_delete"),"0","0");
                                        } else {
                                            Integer total = Integer.valueOf(jsonObj.getString("number")) + 1;
                                            manager.insertarInfo(jsonObj.getString("task_id"), jsonObj.getString("client_name"), jsonObj.getString("last_name"), jsonObj.getString("direction"), jsonObj.getString("reference"), jsonObj.getString("contact"), jsonObj.getString("rut"), jsonObj.getString("sector"), jsonObj.getString("subsector"), jsonObj.getString("date"), jsonObj.getString("hour"), jsonObj.getString("empresa_id"), jsonObj.getString("user_id"), String.valueOf(total), "0", "false", jsonObj.getString("version"),jsonObj.getString("client_id"),jsonObj.getString("bucle"),jsonObj.getString("code"),jsonObj.getString("asignedby"),jsonObj.getString("has_teams"),"",jsonObj.getString("discard"),jsonObj.getString("allow_delete"),"0","0");
                                        }
                                        // Final, so the anonymous request can read it when Volley
                                        // builds the body.
                                        final String task_idfinal = jsonObj.getString("task_id");
                                        StringRequest putRequest = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"activitytasks",
                                                new Response.Listener<String>()
                                                {
                                                    @Override
                                                    public void onResponse(String response)
                                                    {
                                                        try{
                                                            JSONArray jsonArr = new JSONArray(response);
                                                            // Continuing the example, a new task with 2 activity
                                                            // rows moves largo from 3 to 4. With 0 rows it moves
                                                            // to 2, and since contador is already 2, the empty
                                                            // answer releases ListAsyncTask through listasync.
                                                            // Each new task first counts once for itself, and
                                                            // that count is replaced here by one per activity.
                                                            largo += jsonArr.length() - 1;
                                                            if (jsonArr.length() == 0 && contador == largo) {
                                                                listasync = true;
                                                            }
                                                            for (int i = 0; i < jsonArr.length(); i++) {
                                                                JSONObject jsonObj = jsonArr.getJSONObject(i);
                                                                final String id_actividad = jsonObj.getString("activity_id");
                                                                // buscaat looks up the link between this activity
                                                                // and task for the company. A link that already
                                                                // exists counts as resolved.
                                                                Cursor cur = manager.buscaat(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)),jsonObj.getString("activity_id"),jsonObj.getString("task_id"));

                                                                if (cur.moveToFirst()) {
                                                                    cur.close();
                                                                    contador++;
                                                                    // With largo 4, the second activity row in the
                                                                    // example brings contador to 4 and raises all five
                                                                    // flags.
                                                                    if(contador==largo){
                                                                        cuentauno = true;
                                                                        cuentados = true;
                                                                        cuentatres = true;
                                                                        cuentacuatro = true;
                                                                        cuentacinco = true;
                                                                    }else{
                                                                        cuentauno = false;
                                                                        cuentados = false;
                                                                        cuentatres = false;
                                                                        cuentacuatro = false;
                                                                        cuentacinco = false;
                                                                    }
                                                                } else {
                                                                    cur.close();
                                                                    // A missing link is inserted first, and then
                                                                    // existeactividad decides whether the activity
                                                                    // itself still needs downloading.
                                                                    manager.insertarAT(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)),jsonObj.getString("activity_id"),jsonObj.getString("task_id"),"","1","");
                                                                    Cursor curmadre = manager.existeactividad(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)),jsonObj.getString("activity_id"));
                                                                    // An activity already present is counted the same
                                                                    // way as an existing link.
                                                                    if (curmadre.getCount()>0) {
                                                                        curmadre.close();
                                                                        contador++;
                                                                        if(contador==largo){
                                                                            cuentauno = true;
                                                                            cuentados = true;
                                                                            cuentatres = true;
                                                                            cuentacuatro = true;
                                                                            cuentacinco = true;
                                                                        }else{
                                                                            cuentauno = false;
                                                                            cuentados = false;
                                                                            cuentatres = false;
                                                                            cuentacuatro = false;
                                                                            cuentacinco = false;
                                                                        }
                                                                        Log.i("NIVELEJECUCION: ","siexiste");

                                                                    } else {
                                                                        Log.i("NIVELEJECUCION: ","noexiste");
                                                                        curmadre.close();
                                                                        // With TASK_ACTIVITY "0", a missing activity is not
                                                                        // downloaded. It is counted, and the five flags are
                                                                        // raised without comparing contador to largo.
                                                                        if (String.valueOf(Setting.sharedPref.getString(Setting.TASK_ACTIVITY, null)).equals("0")) {
                                                                            Log.i("NIVELEJECUCION: ","equals0");
                                                                            contador++;
                                                                            cuentauno = true;
                                                                            cuentados = true;
                                                                            cuentatres = true;
                                                                            cuentacuatro = true;
                                                                            cuentacinco = true;
                                                                        }else{
                                                                            Log.i("NIVELEJECUCION: ","equals1");
                                                                            // Otherwise the flags are lowered and five downloads
                                                                            // are queued. Each answer, empty array, parse
                                                                            // failure or error raises one flag: listActivityID
                                                                            // raises cuentauno, optionsIDsubreports cuentados,
                                                                            // reportsID cuentatres, optionsIDreports
                                                                            // cuentacuatro and subreportsID cuentacinco.
                                                                            cuentauno = false;
                                                                            cuentados = false;
                                                                            cuentatres = false;
                                                                            cuentacuatro = false;
                                                                            cuentacinco = false;
                                                                            StringRequest putRequest = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"listActivityID",
                                                                                    new Response.Listener<String>() {
                                                                                        @Override
                                                                                        public void onResponse(String response) {
                                                                                            try {
                                                                                                JSONArray jsonArr = new JSONArray(response);
                                                                                                if (jsonArr.length() > 0) {
                                                                                                    for (int i = 0; i < jsonArr.length(); i++) {
                                                                                                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                                                                                                        manager.insertarActivity(String.valueOf(jsonObj.getString("id")), String.valueOf(jsonObj.getString("name")), String.valueOf(jsonObj.getString("code")), String.valueOf(jsonObj.getString("unit")), String.valueOf(jsonObj.getString("description")), String.valueOf(jsonObj.getString("status")), String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), String.valueOf(Integer.valueOf(jsonObj.getString("n_reports"))), String.valueOf(jsonObj.getString("cicles")), "", String.valueOf(jsonObj.getString("cicle_text_name")), String.valueOf(jsonObj.getString("cicle_text_report_id_value")),String.valueOf(jsonObj.getString("cicle_default")), String.valueOf(jsonObj.getString("delete_when_finished")), String.valueOf(jsonObj.getString("report_validator")), String.valueOf(jsonObj.getString("counter_total_report_id")), String.valueOf(jsonObj.getString("counter_total_text")),String.valueOf(jsonObj.getString("assign_from_app")));
                                                                                                        Log.i("NIVELEJECUCION: ","INSERTANTO");
                                                                                                    }
                                                                                                    Log.d("NIVELEJECUCION","cuentauno");
                                                                                                    // cuentauno is raised for a filled array and an
                                                                                                    // empty one alike, so an activity with no definition
                                                                                                    // rows still releases the wait.
                                                                                                    cuentauno = true;
                                                                                                }else{
                                                                                                    cuentauno = true;
                                                                                                }
                                                                                            } catch (JSONException e) {
                                                                                                cuentauno = true;
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                        }
                                                                                    },
                                                                                    new Response.ErrorListener() {
                                                                                        @Override
                                                                                        public void onErrorResponse(VolleyError error) {
                                                                                            cuentauno = true;
                                                                                        }
                                                                                    }) {
                                                                                @Override
                                                                                protected Map<String, String> getParams() {
                                                                                    Map<String, String> params = new HashMap<String, String>();
                                                                                    params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                                                                    params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                                                                    params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                                                                    params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                                                                    params.put("activity_id", id_actividad);
                                                                                    return params;
                                                                                }
                                                                            };
                                                                            MyApp.getInstance().addToRequestQueue(putRequest);

                                                                            // Raises only cuentados, so ListAsyncTask stays
                                                                            // waiting until the other four downloads for this
                                                                            // activity have also answered.
                                                                            StringRequest putRequestt = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"optionsIDsubreports",
                                                                                    new Response.Listener<String>() {
                                                                                        @Override
                                                                                        public void onResponse(String response) {
                                                                                            try {
                                                                                                JSONArray jsonArr = new JSONArray(response);
                                                                                                if (jsonArr.length() > 0) {
                                                                                                    for (int i = 0; i < jsonArr.length(); i++) {
                                                                                                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                                                                                                        manager.insertarOptions(String.valueOf(jsonObj.getString("id")), String.valueOf(jsonObj.getString("report_id")), String.valueOf(jsonObj.getString("name")),  String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)),  String.valueOf(jsonObj.getString("subclient_id")), String.valueOf(jsonObj.getString("subreport_id")), String.valueOf(jsonObj.getString("depending")));
                                                                                                    }
                                                                                                    Log.d("NIVELEJECUCION","cuentados");
                                                                                                    cuentados = true;
                                                                                                }else{
                                                                                                    cuentados = true;
                                                                                                }
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                                cuentados = true;

                                                                                            }
                                                                                        }
                                                                                    },
                                                                                    new Response.ErrorListener() {
                                                                                        @Override
                                                                                        public void onErrorResponse(VolleyError error) {
                                                                                            cuentados = true;

                                                                                        }
                                                                                    }) {
                                                                                @Override
                                                                                protected Map<String, String> getParams() {
                                                                                    Map<String, String> params = new HashMap<String, String>();
                                                                                    params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                                                                    params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                                                                    params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                                                                    params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                                                                    params.put("activity_id", id_actividad);
                                                                                    return params;
                                                                                }
                                                                            };
                                                                            MyApp.getInstance().addToRequestQueue(putRequestt);

                                                                            // Report rows from this answer gate cuentatres. The
                                                                            // other four requests are independent and can answer
                                                                            // in any order.
                                                                            StringRequest putRequesttt = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"reportsID",
                                                                                    new Response.Listener<String>() {
                                                                                        @Override
                                                                                        public void onResponse(String response) {
                                                                                            try {
                                                                                                JSONArray jsonArr = new JSONArray(response);
                                                                                                if (jsonArr.length() > 0) {
                                                                                                    for (int i = 0; i < jsonArr.length(); i++) {
                                                                                                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                                                                                                        manager.insertarReport(String.valueOf(jsonObj.getString("id")), String.valueOf(jsonObj.getString("name")), String.valueOf(jsonObj.getString("type")), String.valueOf(jsonObj.getString("activity_id")), String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), String.valueOf(jsonObj.getString("hidden")), String.valueOf(jsonObj.getString("subreport")), String.valueOf(jsonObj.getString("subreport_cicle")), String.valueOf(jsonObj.getString("optionsbysubclient")), String.valueOf(jsonObj.getString("default_value")), String.valueOf(jsonObj.getString("depending")), String.valueOf(jsonObj.getString("father")), String.valueOf(jsonObj.getString("autoassign")), String.valueOf(jsonObj.getString("important")), "1");
                                                                                                    }
                                                                                                    Log.d("NIVELEJECUCION","cuentatres");
                                                                                                    cuentatres = true;
                                                                                                }else{
                                                                                                    cuentatres = true;

                                                                                                }
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                                cuentatres = true;

                                                                                            }
                                                                                        }
                                                                                    },
                                                                                    new Response.ErrorListener() {
                                                                                        @Override
                                                                                        public void onErrorResponse(VolleyError error) {
                                                                                            cuentatres = true;

                                                                                        }
                                                                                    }) {
                                                                                @Override
                                                                                protected Map<String, String> getParams() {
                                                                                    Map<String, String> params = new HashMap<String, String>();
                                                                                    params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                                                                    params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                                                                    params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                                                                    params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                                                                    params.put("activity_id", id_actividad);
                                                                                    return params;
                                                                                }
                                                                            };
                                                                            MyApp.getInstance().addToRequestQueue(putRequesttt);

                                                                            // Option rows for reports gate cuentacuatro and use
                                                                            // the same insertarOptions call as the subreport
                                                                            // options above.
                                                                            StringRequest putRequestttt = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"optionsIDreports",
                                                                                    new Response.Listener<String>() {
                                                                                        @Override
                                                                                        public void onResponse(String response) {
                                                                                            try {
                                                                                                JSONArray jsonArr = new JSONArray(response);
                                                                                                if (jsonArr.length() > 0) {
                                                                                                    for (int i = 0; i < jsonArr.length(); i++) {
                                                                                                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                                                                                                        manager.insertarOptions(String.valueOf(jsonObj.getString("id")), String.valueOf(jsonObj.getString("report_id")), String.valueOf(jsonObj.getString("name")), String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), String.valueOf(jsonObj.getString("subclient_id")), String.valueOf(jsonObj.getString("subreport_id")), String.valueOf(jsonObj.getString("depending")));
                                                                                                    }
                                                                                                    Log.d("NIVELEJECUCION","cuentacuatro");
                                                                                                    cuentacuatro = true;
                                                                                                }else{
                                                                                                    cuentacuatro = true;

                                                                                                }
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                                cuentacuatro = true;

                                                                                            }
                                                                                        }
                                                                                    },
                                                                                    new Response.ErrorListener() {
                                                                                        @Override
                                                                                        public void onErrorResponse(VolleyError error) {
                                                                                            cuentacuatro = true;

                                                                                        }
                                                                                    }) {
                                                                                @Override
                                                                                protected Map<String, String> getParams() {
                                                                                    Map<String, String> params = new HashMap<String, String>();
                                                                                    params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                                                                    params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                                                                    params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                                                                    params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                                                                    params.put("activity_id", id_actividad);
                                                                                    return params;
                                                                                }
                                                                            };
                                                                            MyApp.getInstance().addToRequestQueue(putRequestttt);

                                                                            // Subreport rows gate cuentacinco, the last of the
                                                                            // five flags ListAsyncTask checks.
                                                                            StringRequest putRequestttttt = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"subreportsID",
                                                                                    new Response.Listener<String>() {
                                                                                        @Override
                                                                                        public void onResponse(String response) {
                                                                                            try {
                                                                                                JSONArray jsonArr = new JSONArray(response);
                                                                                                if (jsonArr.length() > 0) {
                                                                                                    for (int i = 0; i < jsonArr.length(); i++) {
                                                                                                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                                                                                                        manager.insertarSubreport(String.valueOf(jsonObj.getString("id")), String.valueOf(jsonObj.getString("report_id")), String.valueOf(jsonObj.getString("name")), String.valueOf(jsonObj.getString("type")), String.valueOf(jsonObj.getString("activity_id")), String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), String.valueOf(jsonObj.getString("hidden")), String.valueOf(jsonObj.getString("cicle")), "0", String.valueOf(jsonObj.getString("option_id")), String.valueOf(jsonObj.getString("default_value")),String.valueOf(jsonObj.getString("depending")),String.valueOf(jsonObj.getString("father")),String.valueOf(jsonObj.getString("autoassign")),String.valueOf(jsonObj.getString("optionsbysubclient")), "1");
                                                                                                    }
                                                                                                    Log.d("NIVELEJECUCION","cuentacinco");
                                                                                                    cuentacinco = true;
                                                                                                }else{
                                                                                                    cuentacinco = true;

                                                                                                }
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                                cuentacinco = true;

                                                                                            }
                                                                                        }
                                                                                    },
                                                                                    new Response.ErrorListener() {
                                                                                        @Override
                                                                                        public void onErrorResponse(VolleyError error) {
                                                                                            cuentacinco = true;
                                                                                        }
                                                                                    }) {
                                                                                @Override
                                                                                protected Map<String, String> getParams() {
                                                                                    Map<String, String> params = new HashMap<String, String>();
                                                                                    params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                                                                    params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                                                                    params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                                                                    params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                                                                    params.put("activity_id", id_actividad);
                                                                                    return params;
                                                                                }
                                                                            };
                                                                            MyApp.getInstance().addToRequestQueue(putRequestttttt);
                                                                            // Counted as soon as the five requests are queued,
                                                                            // not when they answer. The flags above are what
                                                                            // hold ListAsyncTask until the downloads reply.
                                                                            contador++;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }catch (JSONException e) {
                                                            // A non-array activitytasks answer releases
                                                            // ListAsyncTask, which then draws whatever is
                                                            // stored.
                                                            listasync = true;
                                                        }
                                                    }
                                                },
                                                new Response.ErrorListener()
                                                {
                                                    // A network error on activitytasks, like a parse
                                                    // error above, sets listasync, so the screen falls
                                                    // back to the rows already stored.
                                                    @Override
                                                    public void onErrorResponse(VolleyError error)
                                                    {
                                                        listasync = true;
                                                    }
                                                }

                                        ) {
                                            @Override
                                            protected Map<String, String> getParams() {
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                                                params.put("task_id", task_idfinal);
                                                params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                                                params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                                                params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                                                return params;
                                            }
                                        };
                                        MyApp.getInstance().addToRequestQueue(putRequest);
                                    }
                                }
                                // Checked once, after the loop. When every listed task was already
                                // local, or the list was empty with both counters at 0, the stored
                                // rows are drawn without waiting on any activity answers.
                                if(contador==largo){
                                    listasync = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unreadable task list raises listasync and all five flags, so
                                // ListAsyncTask draws whatever is already stored.
                                listasync = true;
                                cuentauno = true;
                                cuentados = true;
                                cuentatres = true;
                                cuentacuatro = true;
                                cuentacinco = true;
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // A failed task-list request is handled like an unreadable one: the
                            // wait is released at once.
                            listasync = true;
                            cuentauno = true;
                            cuentados = true;
                            cuentatres = true;
                            cuentacuatro = true;
                            cuentacinco = true;
                        }
                    }

            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                    params.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                    params.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                    // empresa_id is sent here as well as the session values, unlike the per-task
                    // requests above, which send task_id instead.
                    params.put("empresa_id", String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));
                    params.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
                    return params;
                }
            };

            MyApp.getInstance().addToRequestQueue(putRequest2);

            return null;
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setMessage(getString(R.string.recibiendoinformacion));
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs right after queueing, so ListAsyncTask starts while answers are still arriving
            // and polls the flags they set. Lowering taskAsynctask makes the next TasksAsyncTask
            // wait.
            taskAsynctask = false;
            new ListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    public class ListAsyncTask extends AsyncTask{

        /**
         * The loop sleeps while listasync is false and at least one cuenta flag is false. With
         * listasync false and only cuentacinco false it keeps waiting; with listasync true it
         * stops whatever the cuenta flags hold.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            // espera hasta que terminen todas las descargas de actividades
            while (!listasync && (!cuentauno || !cuentados  || !cuentatres || !cuentacuatro || !cuentacinco)) {
                try {

                    Log.d("NIVELONPOST",
                            "WAIT TASKASYNC // "+ String.valueOf(cuentauno)
                                    +"//"+String.valueOf(cuentados)
                                    +"//"+String.valueOf(cuentatres)
                                    +"//"+String.valueOf(cuentacuatro)
                                    +"//"+String.valueOf(cuentacinco)
                    );
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.d("NIVELONPOST",
                    "WAIT TASKASYNC 2 // "+ String.valueOf(cuentauno)
                            +"//"+String.valueOf(cuentados)
                            +"//"+String.valueOf(cuentatres)
                            +"//"+String.valueOf(cuentacuatro)
                            +"//"+String.valueOf(cuentacinco)
            );

            Log.d("NIVELEJECUCION","LISTASYNCTASK");
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Only updates the dialog text, because this task can start while the dialog is still
            // showing from an earlier stage.
            mProgressBar.setMessage(getString(R.string.recibiendoinformacion));
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // All six flags return to false before drawing, so a later run waits for fresh
            // signals.
            listasync = false;
            cuentauno = false;
            cuentados  = false;
            cuentatres = false;
            cuentacuatro = false;
            cuentacinco = false;
            ListAsyncTaskFin();
        }
    }

    /**
     * Collects local rows that are ready to send from six queries and, if there are any, posts
     * them as one JSON form field to jsonfull, then uploads pending photos one request each. Rows
     * are marked as sent only from the 202 callback, so a failed post leaves them for the next
     * run.
     */
    public class Sincronizar extends AsyncTask{

        HttpEntity resEntity;
        String response;
        String response_str;
        Integer total;
        String empresa_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the main thread before the background step, and used by all six queries.
            empresa_id = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);

            if (!mProgressBar.isShowing()) {
                mProgressBar.show();
                Log.i("PROGRESSBAR","6");
            }


        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Log.i("NIVELEJECUCION","SINCRONIZAR");

            // The cursors stay open because the jsonfull callback walks five of them again after
            // the answer arrives.
            Cursor posiciones = manager.PositionReady(empresa_id);
            Cursor info = manager.TaskInfoReady(empresa_id);
            Cursor reports = manager.ReportReady(empresa_id);
            Cursor photo = manager.TaskInfoReadyPhoto(empresa_id);
            Cursor options = manager.OptionsReady(empresa_id);
            Cursor subreportvalues = manager.SubreportValuesReady(empresa_id);

            // For example, 2 positions, 1 task info row and nothing else give 3, so the post is
            // sent; a total of 0 goes straight to raising task1Finished.
            total = Integer.valueOf(info.getCount()) + Integer.valueOf(reports.getCount())+Integer.valueOf(posiciones.getCount()) + Integer.valueOf(photo.getCount())+Integer.valueOf(options.getCount())+Integer.valueOf(subreportvalues.getCount());

            int maximo = total;
            if (maximo > 0) {

                JSONObject jsondata = new JSONObject();

                try {
                    // getJsonCursor leaves each cursor past its last row, so the callback calls
                    // moveToFirst before walking the cursors again.
                    jsondata.put("positionready",getJsonCursor(posiciones));
                    jsondata.put("taskinfoready",getJsonCursor(info));
                    jsondata.put("reportready",getJsonCursor(reports));
                    jsondata.put("photoready",getJsonCursor(photo));
                    jsondata.put("optionready",getJsonCursor(options));
                    jsondata.put("subreportready",getJsonCursor(subreportvalues));
                } catch (JSONException e) {
                    // A JSON error leaves only the fields added so far, and the post still goes
                    // out with them.
                    e.printStackTrace();
                }

                StringRequest putRequest = new StringRequest(Request.Method.POST, UrlApi.UrlBase+"jsonfull",
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response)
                            {
                                Log.i("JSONFULL:",response);
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    String codigo = obj.getString("Code");

                                    switch (codigo){
                                        // Only on Code "202" are option, subreport value,
                                        // position, task info and report rows marked, each by its
                                        // column 0. Photo rows are marked one by one in
                                        // imageUpload.
                                        case "202":
                                            if (options.moveToFirst()) {
                                                do {
                                                    manager.updateOptionValue(String.valueOf(options.getString(0)));
                                                } while (options.moveToNext());
                                            }

                                            if (subreportvalues.moveToFirst()) {
                                                do {
                                                    manager.updateSubreportValue(String.valueOf(subreportvalues.getString(0)));
                                                } while (subreportvalues.moveToNext());
                                            }

                                            if (posiciones.moveToFirst()) {
                                                do {
                                                    manager.updatePositionReceived(String.valueOf(posiciones.getString(0)));
                                                } while (posiciones.moveToNext());
                                            }

                                            if (info.moveToFirst()) {
                                                do {
                                                    manager.updateInfoReceived(String.valueOf(info.getString(0)));
                                                } while (info.moveToNext());
                                            }

                                            if (reports.moveToFirst()) {
                                                do {
                                                    manager.updateReportReady(String.valueOf(reports.getString(0)));
                                                } while (reports.moveToNext());
                                            }
                                            break;
                                        // "404" and any other code change nothing, so those rows
                                        // are sent again on the next sync.
                                        case "404":
                                        default:
                                            break;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        },
                        new Response.ErrorListener()
                        {
                            // A failed post marks nothing, leaving every collected row pending.
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("database",String.valueOf(Setting.sharedPref.getString(Setting.DATABASE,null)));
                        params.put("auth",String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN,null)));
                        params.put("user_id",String.valueOf(Setting.sharedPref.getString(Setting.USER_ID,null)));
                        // The whole payload travels as the text of one form field named data.
                        params.put("data",String.valueOf(jsondata));
                        params.put("tname",Setting.sharedPref.getString(Setting.TNAME,null));
                        // el token no se escribe en el log
                        Map<String, String> logged = new HashMap<String, String>(params);
                        logged.remove("auth");
                        Log.i("JSONFULL",String.valueOf(logged));
                        return params;
                    }
                };
                MyApp.getInstance().addToRequestQueue(putRequest);

                // Column 4 picks the file and slot: photo1 to photo4 map to files ending _1.jpg to
                // _4.jpg with slots "1" to "4", and photo5 maps to _draw.jpg with slot "draw".
                // With task id 57 in column 2, number 2 in column 3 and photo2, the file is path +
                // "57/2_2.jpg"; other values are skipped.
                if (photo.moveToFirst()) {
                    do {
                        if (String.valueOf(photo.getString(4)).equals("photo1")) {
                            imageUpload(path + photo.getString(2) + "/" + photo.getString(3) + "_1.jpg", String.valueOf(photo.getString(2)), String.valueOf(photo.getString(3)), "1", String.valueOf(photo.getString(0)));
                        }
                        if (String.valueOf(photo.getString(4)).equals("photo2")) {
                            imageUpload(path + photo.getString(2) + "/" + photo.getString(3) + "_2.jpg", String.valueOf(photo.getString(2)), String.valueOf(photo.getString(3)), "2", String.valueOf(photo.getString(0)));
                        }
                        if (String.valueOf(photo.getString(4)).equals("photo3")) {
                            imageUpload(path + photo.getString(2) + "/" + photo.getString(3) + "_3.jpg", String.valueOf(photo.getString(2)), String.valueOf(photo.getString(3)), "3", String.valueOf(photo.getString(0)));
                        }
                        if (String.valueOf(photo.getString(4)).equals("photo4")) {
                            imageUpload(path + photo.getString(2) + "/" + photo.getString(3) + "_4.jpg", String.valueOf(photo.getString(2)), String.valueOf(photo.getString(3)), "4", String.valueOf(photo.getString(0)));
                        }
                        if (String.valueOf(photo.getString(4)).equals("photo5")) {
                            imageUpload(path + photo.getString(2) + "/" + photo.getString(3) + "_draw.jpg", String.valueOf(photo.getString(2)), String.valueOf(photo.getString(3)), "draw", String.valueOf(photo.getString(0)));
                        }
                    } while (photo.moveToNext());
                }
                // Raised after queueing, not after the answers, so afterTask starts without
                // waiting for the server.
                task1Finished = true;

            }else{
                task1Finished = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Starts afterTask; task1Finished is already true at this point.
            new afterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    /**
     * For each searchCheck row, counts what is still pending for that task and number, and a total
     * of zero marks the row through updateSearchCheck. It then raises taskCheckActivity, and
     * onPostExecute starts checkVersion.
     */
    public class afterTask extends AsyncTask {

        HttpEntity resEntity;
        String response;
        String response_str;
        Integer total;
        String empresa_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!mProgressBar.isShowing()) {
                mProgressBar.show();
                Log.i("PROGRESSBAR","7");
            }
            // Read on the main thread and passed to every per-task query in the loop.
            empresa_id = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Sincronizar raises task1Finished before it returns, so the wait normally ends at
            // once when started from there.
            while (!task1Finished) {
                try {
                    Log.d("NIVELONPOST","Waiting for sincronizar");
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.d("NIVELEJECUCION","AFTERTASK");
            // Column 0 is the row id passed to updateSearchCheck, and columns 2 and 3 are the task
            // id and number given to the per-task queries.
            Cursor search = manager.searchCheck(Setting.sharedPref.getString(Setting.EMPRESA_ID,null));

            if (search.moveToFirst()) {
                do {
                    Cursor posiciones = manager.PositionReadyTaskNumber(search.getString(2), search.getString(3), empresa_id);
                    Cursor info = manager.TaskInfoReadyTaskNumber(search.getString(2), search.getString(3), empresa_id);
                    Cursor reports = manager.ReportReadyTaskNumber(search.getString(2), search.getString(3), empresa_id);
                    Cursor options = manager.OptionsReadyTaskNumber(search.getString(2), search.getString(3), empresa_id);
                    Cursor subreportvalues = manager.SubreportValuesReadyTaskNumber(search.getString(2), search.getString(3), empresa_id);
                    Cursor fotos = null;

                    // Photos count toward the pending total only when WAIT_IMAGE is "1". Otherwise
                    // fotos stays null and is skipped when closing.
                    if(Setting.sharedPref.getString(Setting.WAIT_IMAGE,null).equals("1")){
                        fotos = manager.TaskInfoReadyPhotoTaskNumber(search.getString(2), search.getString(3), empresa_id);
                    }


                    Log.i("finalizatodo",String.valueOf(posiciones.getCount()) +"//"+ String.valueOf(info.getCount())+"//"+String.valueOf(reports.getCount())+"//"+String.valueOf(options.getCount())+"//"+String.valueOf(subreportvalues.getCount()));

                    Integer total = 0;

                    if(Setting.sharedPref.getString(Setting.WAIT_IMAGE,null).equals("1")){ // revisando si espera las imagenes
                        total = Integer.valueOf(posiciones.getCount()) +  Integer.valueOf(info.getCount())+Integer.valueOf(reports.getCount())+Integer.valueOf(fotos.getCount())+Integer.valueOf(options.getCount())+Integer.valueOf(subreportvalues.getCount());
                    }else{
                        total = Integer.valueOf(posiciones.getCount()) +  Integer.valueOf(info.getCount())+Integer.valueOf(reports.getCount())+Integer.valueOf(options.getCount())+Integer.valueOf(subreportvalues.getCount());
                    }

                    // For example, no positions, no info and one pending report give 1, so the row
                    // stays unmarked and is checked again on the next run.
                    if (total == 0) { // no queda nada pendiente de esta tarea

                        JSONObject json = new JSONObject();
                        try {
                            json.put("database", String.valueOf(Setting.sharedPref.getString(Setting.DATABASE, null)));
                            json.put("task_id",  search.getString(2));
                            json.put("number",  search.getString(3));
                            json.put("tname", Setting.sharedPref.getString(Setting.TNAME,null));
                            manager.updateSearchCheck(search.getString(0));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // The per-task cursors are closed on each pass, so a long searchCheck list
                    // does not keep them all open.
                    posiciones.close();
                    info.close();
                    reports.close();
                    options.close();
                    subreportvalues.close();
                    if (fotos != null) {
                        fotos.close();
                    }
                } while (search.moveToNext());
                // Raised before returning, so the checkVersion started from onPostExecute passes
                // its wait.
                taskCheckActivity = true;
            }else{
                taskCheckActivity = true;
            }
            search.close();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Lowered so the next afterTask waits for a new Sincronizar.
            task1Finished = false;
            new checkVersion().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        }
    }

    /**
     * Returns true when the active network is connected or connecting, and false when there is no
     * active network. It does not test whether the server can be reached.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public void necesitainternet() {
        // Builds a one-button, non-cancelable dialog and stores it in customDialog, replacing any
        // reference held there; the button only dismisses it.
        customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        final TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
        final LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        contenedortexto.setMinimumHeight(dp(100));
        contenedortexto.setPadding(0, dp(50), 0, dp(50));
        contenido.setPadding(0, dp(5), 0, dp(5));
        contenido.setMinHeight(dp(80));
        contenido.setText("Para Sincronizar necesita internet en su dispositivo");
        contenido.setTextSize(14);

        Button si = (Button) customDialog.findViewById(R.id.aceptar);
        si.setBackgroundColor(Color.parseColor(color3));
        si.setText("Entendido");


        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            // Tints the button with color3 while pressed and clears the tint on release. Returning
            // false lets the click listener still receive the tap.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                }
                return false;
            }
        });
        customDialog.show();
    }

    /**
     * Turns each row into an object keyed by column name, with every value as text and a NULL
     * value stored as "XXX". A row with id 5 and a NULL note gives {"id":"5","note":"XXX"}. A
     * column whose read throws is logged and left out, an empty cursor gives an empty array, and
     * the cursor ends past its last row without being closed here.
     */
    public JSONArray getJsonCursor(Cursor cursor) {
        JSONArray resultSet = new JSONArray();
        JSONObject rowObject = new JSONObject();

        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObj = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        if (cursor.getString(i) != null) {
                            Log.d("TAG_NAME", cursor.getColumnName(i) + " - " + cursor.getString((i)));
                            rowObj.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            rowObj.put(cursor.getColumnName(i), "XXX");
                        }
                    } catch (Exception e) {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            resultSet.put(rowObj);
            cursor.moveToNext();
        }
        return resultSet;
    }

    public void mostrarSalir() {
        // Two-button sign-out confirmation built in customDialog; Accept clears local data and
        // preferences, and Cancel only dismisses.
        customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog);
        final TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
        final LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        contenedortexto.setMinimumHeight(dp(100));
        contenedortexto.setPadding(0, dp(50), 0, dp(50));
        contenido.setPadding(0, dp(5), 0, dp(5));
        contenido.setMinHeight(dp(80));
        contenido.setText("Si cierra sesion deberá volver a registrarse, esta seguro?");
        contenido.setTextSize(14);

        Button si = (Button) customDialog.findViewById(R.id.aceptar);
        Button no = (Button) customDialog.findViewById(R.id.cancelar);

        si.setBackgroundColor(Color.parseColor(color3));
        si.setText("Aceptar");
        no.setBackgroundColor(Color.parseColor(color3));

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(IndexActivity.this, LoginActivity.class);
                // Local data for the company is deleted before the preferences are cleared,
                // because the company id is read from them; reversing the order would pass null.
                manager.eliminaDataDos(Setting.sharedPref.getString(Setting.EMPRESA_ID, null));

                // Storing null removes each key, and the single commit below applies every removal
                // together.
                Setting.editor.putString(Setting.COLOR_UNO, null);
                Setting.editor.putString(Setting.COLOR_DOS, null);
                Setting.editor.putString(Setting.COLOR_TRES, null);
                Setting.editor.putString(Setting.COLOR_CUATRO, null);
                Setting.editor.putString(Setting.NOMBRE, null);
                Setting.editor.putString(Setting.APELLIDO, null);
                Setting.editor.putString(Setting.DATABASE, null);
                Setting.editor.putString(Setting.DATAVERSION, null);
                Setting.editor.putString(Setting.ACTIVITYVERSION, null);
                Setting.editor.putString(Setting.EMPRESA_ID, null);
                Setting.editor.putString(Setting.USER_ID, null);
                Setting.editor.putString(Setting.NUMBER, null);
                Setting.editor.putString(Setting.MULTITASK, null);
                Setting.editor.putString(Setting.STATUS, null);
                Setting.editor.putString(Setting.TASK_ID, null);
                Setting.editor.putString(Setting.CLIENTID, null);
                Setting.editor.putString(Setting.LINEONE, null);
                Setting.editor.putString(Setting.LINETWO, null);
                Setting.editor.putString(Setting.LINETREE, null);
                Setting.editor.putString(Setting.ACTIVE, null);
                Setting.editor.putString(Setting.WATCHED, null);
                Setting.editor.putString(Setting.PAUSED, null);
                Setting.editor.putString(Setting.EMPRESA_NAME, null);
                Setting.editor.putString(Setting.PAUSE_TIME,null);
                Setting.editor.putString(Setting.AUTOSINCRONIZE,null);
                Setting.editor.putString(Setting.GCM,null);
                Setting.editor.putString(Setting.AUTH_TOKEN,null);
                Setting.editor.putString(Setting.TNAME,null);
                Setting.editor.commit();

                // The flags make LoginActivity the only screen in a fresh task, and finish() also
                // closes this one.
                inicio.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(inicio);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                customDialog.dismiss();
            }
        });



        ((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();

            }
        });

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                }
                return false;
            }
        });
        ((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {

            // The cancel button is tinted with color4 while pressed; returning false keeps its
            // click listener working.
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getBackground().setColorFilter(Color.parseColor(color4), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                }
                return false;
            }
        });


        customDialog.show();
    }

    /**
     * Below API 23, or with a null context or list, returns true without checking anything.
     * Otherwise it returns false at the first permission not granted and true when each one is
     * granted; an empty list gives true.
     */
    public boolean hasPermissions(Context context, String... pp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && pp != null) {
            for (String p : pp) {
                if (ActivityCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onStart() {
        // The two local receivers are registered here and unregistered in onStop, so they listen
        // only while the activity is started.
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("MyData"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiverConfirmation, new IntentFilter("confirmation"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // GPS tracking stops while the screen is not visible; nothing shown here restarts it in
        // onStart.
        gps.stopGps();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiverConfirmation);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate and is done before super.onDestroy.
        unregisterReceiver(mGpsSwitchStateReceiver);
        super.onDestroy();
    }

    /**
     * On a location provider change, shows or dismisses the GPS snackbar according to gpsOn();
     * other actions are ignored.
     */
    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {

                if(gps.gpsOn()){
                    snackBar.show();
                }else{
                    snackBar.dismiss();
                }
            }
        }
    };

    /**
     * After the first redraw, a "MyData" broadcast reruns the chain when online, with Sincronizar
     * first if AUTOSINCRONIZE is "si", and AsyncExiste after making sure the dialog is visible.
     * Offline, it redraws from the stored rows.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Setting.sharedPref.getString(Setting.FIRSTNOTIFICATION,null).equals("si")) {
                if (isOnline()) {
                    if(Setting.sharedPref.getString(Setting.AUTOSINCRONIZE,null)!= null){
                        if (Setting.sharedPref.getString(Setting.AUTOSINCRONIZE, null).equals("si")) {
                            new Sincronizar().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        }
                    }

                    if (mProgressBar.isShowing()) {
                        taskCheckActivity = true;
                        new AsyncExiste().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

                    } else {
                        mProgressBar.show();
                        taskCheckActivity = true;
                        new AsyncExiste().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        boolean viendoprogressbar = mProgressBar.isShowing();
                    }

                } else{
                    listasync = true;
                    new ListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }
            }
        }
    };

    /**
     * Reads the cantidad extra as text and shows it; a missing extra prints as null inside the
     * message.
     */
    private BroadcastReceiver mMessageReceiverConfirmation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String cantidad = intent.getStringExtra("cantidad");

            informesrecibidos(cantidad);

        }
    };

    /**
     * Closes any dialog held in customDialog first, so a previous dialog does not stay behind this
     * one, then shows the received count in a one-button dialog.
     */
    public void informesrecibidos(String cantidad){

        if(customDialog != null){
            customDialog.dismiss();
        }

        customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        final TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
        final LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        contenedortexto.setMinimumHeight(dp(100));
        contenedortexto.setPadding(0, dp(50), 0, dp(50));
        contenido.setPadding(0, dp(5), 0, dp(5));
        contenido.setMinHeight(dp(80));
        contenido.setText("Se han recibido "+cantidad+" informes correctamente.");
        contenido.setTextSize(14);

        Button si = (Button) customDialog.findViewById(R.id.aceptar);
        si.setBackgroundColor(Color.parseColor(color3));
        si.setText("Aceptar");

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customDialog.dismiss();

            }
        });

        customDialog.show();
    }
}
