/*
 * Drives the detail screen for the task whose ids sit in Setting's shared preferences. It colors
 * the header and buttons from those preferences, shows a two-tab pager, and routes each press of
 * the main button by its current text to starting the task, finishing it or leaving history mode.
 * Starting and finishing write task status, task-info rows and positions through DataBaseManager
 * and update the same preferences, which later steps re-read for TASK_ID and NUMBER. A position is
 * posted to the server by an AsyncTask when isOnline() holds, and stored locally with flag "false"
 * otherwise. Finishing goes through validaformulario, whose BUCLE value picks one of three finish
 * dialogs.
 */
package com.brisatec.eskuad;

import com.brisatec.eskuad.utilidad.UrlApi;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.mxn.soul.flowingdrawer_core.ElasticDrawer;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lifecycle methods tie the pieces together. onCreate builds every view and listener from the
 * current preferences, and onStop stops the GPS tracker. onRestart calls recreate(), so coming
 * back from another screen (such as the location settings opened by mostrarGps) runs onCreate
 * again with fresh values.
 */
public class MainCardviewTaskDetailActivity extends AppCompatActivity {

    /**
     * Local database access shared by onCreate, the dialog listeners and the three AsyncTask
     * classes. It is set from the local variable in onCreate, and every task, task-info and
     * position read or write in this class goes through this same instance.
     */
    private DataBaseManager manager;
    DrawerLayout drawer;
    /**
     * Snapshots taken once in onCreate. status picks the initial button label, while mostrar
     * writes number and task_id back to preferences. updateTask, updateEnded, updatePaused and
     * updateNumber receive the field task_id; the other database calls re-read TASK_ID from
     * preferences instead.
     */
    String status;
    String number;
    String task_id;
    GPSTracker gps;
    Button comenzar;
    /**
     * Holds whichever dialog was opened last: mostrarGps, mostrar, debecompletarinforme, one of
     * the three finish dialogs or debefinalizarcolacion. Each opener replaces it, and their button
     * listeners dismiss through this field. terminarhistorial uses customDialoghistorial instead,
     * so it never replaces this reference.
     */
    Dialog customDialog = null;
    Dialog customDialoghistorial = null;
    private FlowingDrawer mDrawer;
    private Menu menu;
    /**
     * Built by gps.snackgps for the body layout. onCreate and mGpsSwitchStateReceiver show it when
     * gps.gpsOn() returns true and dismiss it otherwise.
     */
    Snackbar snackBar;
    LinearLayout body;


    /**
     * Read when the activity object is constructed, before onCreate runs, so they reflect the
     * preferences at that moment; the recreate() in onRestart builds a new instance that reads
     * them again. Every use passes them to Color.parseColor, which throws on a string it cannot
     * parse, so these keys must hold valid color strings. color1 and color2 tint the header for
     * tab 0 and tab 1, and color3 fills the buttons. color4 is the pressed tint of the main button
     * and of the cancel buttons in mostrarGps and mostrar.
     */
    String color1 = Setting.sharedPref.getString(Setting.COLOR_UNO, null);String color2 = Setting.sharedPref.getString(Setting.COLOR_DOS, null);String color3 = Setting.sharedPref.getString(Setting.COLOR_TRES, null);String color4 = Setting.sharedPref.getString(Setting.COLOR_CUATRO, null);

    /**
     * Builds the screen in a fixed order: views and colors, click routing for the main button, the
     * drawer menu, then tabs and pager. After that come the one-time watched position and finally
     * the GPS receiver and snackbar. HISTORY and STATUS must be set, because equals is called on
     * their values directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        DataBaseManager manager = new DataBaseManager(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Stored in the field so that listeners and the AsyncTask classes, which run after
        // onCreate returns, reach the same instance.
        this.manager = manager;
        // A new tracker for each activity instance. onStop stops it, and the recreate() in
        // onRestart replaces it with a fresh one.
        gps = new GPSTracker(this);
        body = (LinearLayout) findViewById(R.id.body);

        Log.i("HISTORY:", Setting.sharedPref.getString(Setting.HISTORY, null));



        //Top Texts
        TextView tup = (TextView) findViewById(R.id.tup);
        TextView tcenter = (TextView) findViewById(R.id.tcenter);
        TextView tdown = (TextView) findViewById(R.id.tdown);
        TextView tlast = (TextView) findViewById(R.id.tlast);


        // The four header lines come straight from the LINEONE to LINEFOUR preferences. They are
        // sized 20, 14, 12 and 10 sp, all in white.
        tup.setText(Setting.sharedPref.getString(Setting.LINEONE, null));
        tcenter.setText(Setting.sharedPref.getString(Setting.LINETWO, null));
        tdown.setText(Setting.sharedPref.getString(Setting.LINETREE, null));
        tlast.setText(Setting.sharedPref.getString(Setting.LINEFOUR, null));

        tup.setTextSize(20);
        tcenter.setTextSize(14);
        tdown.setTextSize(12);
        tlast.setTextSize(10);


        tup.setTextColor(Color.parseColor("#ffffff"));
        tcenter.setTextColor(Color.parseColor("#ffffff"));
        tdown.setTextColor(Color.parseColor("#ffffff"));
        tlast.setTextColor(Color.parseColor("#ffffff"));



        // Read once here. STATUS "1" is the value mostrar writes when the task is started, and
        // only that value changes the initial label below.
        status = Setting.sharedPref.getString(Setting.STATUS, null);
        number = Setting.sharedPref.getString(Setting.NUMBER, null);

        task_id = Setting.sharedPref.getString(Setting.TASK_ID, null);

        comenzar = (Button) findViewById(R.id.boton_comenzar);

        // RoundRectShape takes eight radii, an x and y pair for each of the four corners, so every
        // corner is rounded by dp(30); at density 2.0 that is a 60 px radius. The null inset
        // arguments give a solid shape with no inner hole.
        float[] outerRadii = new float[]{dp(30), dp(30), dp(30), dp(30), dp(30), dp(30), dp(30), dp(30)};
        RoundRectShape r = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        // The drawable replaces the button background, so the pressed tint applied in the touch
        // listener below acts on this rounded shape.
        shapeDrawable.getPaint().setColor(Color.parseColor(color3));
        comenzar.setBackground(shapeDrawable);

        comenzar.setTextColor(Color.parseColor("#ffffff"));

        Log.i("STATUS TASK:", status);

        Log.i("STATUS TASK SETING:", Setting.sharedPref.getString(Setting.STATUS, null));

        // A started task (STATUS "1") opens with the finish label, or with the history-exit label
        // when HISTORY is "true". Any other status keeps the button's initial text, which sends
        // the first click to the GPS check and start path.
        if (status.equals("1")) {

            if(Setting.sharedPref.getString(Setting.HISTORY, null).equals("true")){
                comenzar.setText(getString(R.string.terminarmodohistorial));
            }else{
                comenzar.setText(getString(R.string.finalizar));
            }
        }

        // Routes each click by the text the button currently shows, not by the stored status. The
        // finish and history branches are reached only when the text equals the literals
        // "Finalizar" or "Terminar Modo Historial" exactly. The string resources set as labels in
        // onCreate and mostrar must therefore render to those literals; any other text falls
        // through to the GPS check.
        comenzar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The PAUSED checks are separate ifs, not an else-if chain, so each value needs
                // tracing. Null reaches only the outer else and validates once. The text "null" or
                // "" validates once through its own check, then matches neither "1" nor "2". "1"
                // opens debefinalizarcolacion instead of validating, "2" validates, and any other
                // text, such as "3", does nothing.
                if (String.valueOf(comenzar.getText()).equals("Finalizar")) {

                    if("null".equals(Setting.sharedPref.getString(Setting.PAUSED, null))){
                        validaformulario();
                    }

                    if("".equals(Setting.sharedPref.getString(Setting.PAUSED, null))){
                        validaformulario();
                    }

                    if(Setting.sharedPref.getString(Setting.PAUSED, null) != null){
                        if(Setting.sharedPref.getString(Setting.PAUSED, null).equals("1")){
                            debefinalizarcolacion();
                        }

                        if(Setting.sharedPref.getString(Setting.PAUSED, null).equals("2")){
                            validaformulario();
                        }
                    }else{
                        validaformulario();
                    }

                } else if (String.valueOf(comenzar.getText()).equals("Terminar Modo Historial")) {
                    // Reached while the label shows history mode. terminarhistorial asks for
                    // confirmation before restoring NUMBER from NUMBER_BACKUP.
                    terminarhistorial();

                } else if (!gps.gpsOn()) {
                    // When gps.gpsOn() returns false the start confirmation opens; when it returns
                    // true, mostrarGps offers the location settings instead. The snackbar in
                    // onCreate and mGpsSwitchStateReceiver key on the same return value.
                    mostrar();
                }else{
                    mostrarGps(v);
                }
            }
        });

        // Gives press feedback by tinting the rounded background with color4 while the finger is
        // down and clearing it on release. Returning false leaves the event unconsumed, so the
        // click listener above still fires.
        comenzar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        v.getBackground().setColorFilter(Color.parseColor(color4), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });

        // The flowing drawer found here is the one onBackPressed checks and closes; setupMenu
        // fills its menu container.
        mDrawer = (FlowingDrawer) findViewById(R.id.drawer_layout);
        mDrawer.setTouchMode(ElasticDrawer.TOUCH_MODE_BEZEL);
        setupMenu();

        // The logo path is derived from EMPRESA_ID twice. With id "7", getDir opens, creating it
        // if needed, the private directory app_empresa7, and the file looked up inside it is
        // 7_mobile.png. Nothing is decoded when the file is absent.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("empresa" + Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Context.MODE_PRIVATE);

        File f = new File(directory, Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "_mobile.png");
        String path = f.getAbsolutePath();

        if (f.exists()) {

            Bitmap myBitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();

            myBitmap = BitmapFactory.decodeFile(path, options);

            // Scaled to a 60 dp square with filtering enabled; at density 2.0 that is 120 by 120
            // px.
            Bitmap resized = Bitmap.createScaledBitmap(myBitmap, dp(60), dp(60), true);

        }

        // The action bar set up from the toolbar and the floating button are both hidden, so
        // neither appears on this screen.
        getSupportActionBar().hide();
        fab.hide();

        final LinearLayout lLayout = (LinearLayout) findViewById(R.id.layout_inicio);
        // Starts with color1 because tab 0 is selected first. The tab listener switches both this
        // layout and the tab strip between color1 and color2.
        lLayout.setBackgroundColor(Color.parseColor(color1));


        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Both tabs are added before the adapter is built, so getTabCount() hands 2 to
        // PagerAdapter.
        tabLayout.addTab(tabLayout.newTab().setText("ACTIVIDADES"));
        tabLayout.addTab(tabLayout.newTab().setText("OPCIONALES"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setBackgroundColor(Color.parseColor(color1));


        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Keeps the tab indicator in step when the user swipes pages. The tab listener below
        // handles the other direction, from a tab tap to a page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 0 uses color1 and position 1 uses color2, for both the header layout
                // and the tab strip.
                if (tab.getPosition() == 0) {
                    lLayout.setBackgroundColor(Color.parseColor(color1));
                    tabLayout.setBackgroundColor(Color.parseColor(color1));
                }
                if (tab.getPosition() == 1) {
                    lLayout.setBackgroundColor(Color.parseColor(color2));
                    tabLayout.setBackgroundColor(Color.parseColor(color2));
                }

                // Runs after recoloring. When the selection came from a swipe, the pager is
                // already on that page and this call changes nothing.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // Records a single watched position (status "0") unless WATCHED is already "true"; the
        // null case and the not-"true" case run the same steps. Online, AsyncPosicionWatched sends
        // it and sets WATCHED in onPostExecute whatever the answer. Offline, a row flagged "false"
        // is stored and WATCHED is set at once, so reopening the screen does not record another.
        if (Setting.sharedPref.getString(Setting.WATCHED, null) != null) {

            if (!Setting.sharedPref.getString(Setting.WATCHED, null).equals("true")) {

                if (isOnline()) {

                    new AsyncPosicionWatched().execute();

                } else {

                    // getLocation refreshes the tracker before the coordinates are read.
                    // Concatenating with "" turns the numbers into strings for the database call.
                    gps.getLocation();

                    String latitud = gps.getLatitude() + "";
                    String longitud = gps.getLongitude() + "";

                    SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date fechaQueueu = new Date();

                    // Arguments are company, task, longitude, latitude, position status, the
                    // "true"/"false" flag, number and timestamp. longitud precedes latitud here
                    // and in every other insertarPosition call of this class, and only a server
                    // answer with Code 202 ever yields "true".
                    manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "0", "false", Setting.sharedPref.getString(Setting.NUMBER, null), String.valueOf(formato.format(fechaQueueu)));

                    // commit() writes synchronously, so the flag is stored before the next
                    // onCreate can read it.
                    Setting.editor.putString(Setting.WATCHED, "true");
                    Setting.editor.commit();

                }

            }

        } else {

            if (isOnline()) {

                new AsyncPosicionWatched().execute();

            } else {

                gps.getLocation();

                String latitud = gps.getLatitude() + "";
                String longitud = gps.getLongitude() + "";

                SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date fechaQueueu = new Date();

                manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "0", "false", Setting.sharedPref.getString(Setting.NUMBER, null), String.valueOf(formato.format(fechaQueueu)));

                Setting.editor.putString(Setting.WATCHED, "true");
                Setting.editor.commit();

            }
        }

        /*
            START: BROADCAST LISTENER
         */
        registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

        // The receiver is registered just before snackBar is assigned. Broadcasts are delivered on
        // the main thread only after onCreate returns, so onReceive finds the snackbar already
        // built. The initial show or dismiss here mirrors what the receiver does on later provider
        // changes.
        snackBar = gps.snackgps(body);

        if (gps.gpsOn()) {
            snackBar.show();
        } else {
            snackBar.dismiss();
        }

        /*
        END: BROADCAST LISTENER
         */
    }


    /**
     * Runs on every location provider change while registered and re-applies the rule from
     * onCreate: show the snackbar when gps.gpsOn() returns true, dismiss it otherwise.
     */
    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                if (gps.gpsOn()) {
                    snackBar.show();
                } else {
                    snackBar.dismiss();
                }
            }
        }

    };

    /**
     * recreate() destroys and rebuilds this activity. The label, colors, WATCHED check, receiver
     * and snackbar therefore reflect whatever changed while it was stopped, for instance in the
     * location settings screen.
     */
    @Override
    public void onRestart() {
        super.onRestart();  // Always call the superclass
        recreate();
    }

    /**
     * Decides whether the current report is complete and which finish dialog to open. It counts
     * the activities from buscaactivity and how many of them have at least one value row in
     * buscavalores for the current NUMBER. When the counts match, it compares the count with
     * finalstatus to build statusfinal. When they differ, it either finishes with an empty
     * statusfinal (SENDINCOMPLETE "si") or opens debecompletarinforme. BUCLE "2", "1" and "0" pick
     * finalizarTodo, finalizarBucle and finalizar; any other BUCLE value opens nothing.
     */
    public void validaformulario() {

        Log.i("VALIDAFORMULARIO", "SI");

        int valida = 0;
        int cont = 0;

        // Column 2 of each activity row is the key passed to buscavalores. An activity counts as
        // answered when that lookup returns at least one row, however many it returns.
        Cursor actsform = manager.buscaactivity(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null));
        // contcua is an Integer but cont and valida are ints, so the == comparisons below unbox it
        // and compare numbers, not references.
        Integer contcua = actsform.getCount();

        if (actsform.moveToFirst()) {

            do {

                Log.i("validaformulariodatos:", Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "//" + Setting.sharedPref.getString(Setting.TASK_ID, null) + "//" + Setting.sharedPref.getString(Setting.NUMBER, null) + "//" + actsform.getString(2));

                Cursor cval = manager.buscavalores(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), actsform.getString(2));

                if (cval.moveToFirst()) {
                    Log.i("validaformulariocua:", actsform.getString(2));
                    Log.i("validaformularioval:", cval.getString(0));

                    cont = cont + 1;

                }
                // Each inner cursor is closed inside the loop, so at most one value cursor is open
                // at a time.
                cval.close();

            } while (actsform.moveToNext());

        }
        actsform.close();

        // With no activities at all, both counts are 0 and the report counts as complete.
        if (contcua == cont) {

            Log.i("VALIDA:", "SI//" + contcua + "//" + cont);


            // Only the last row's column 0 survives the loop. It is parsed with Integer.valueOf,
            // which requires a numeric string; if the cursor is empty, valida stays 0.
            Cursor b3 = manager.finalstatus(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));

            if (b3.moveToFirst()) {
                do {
                    Log.i("Estado final:", b3.getString(0));
                    valida = Integer.valueOf(b3.getString(0));
                } while (b3.moveToNext());
            }
            b3.close();

            String statusfinal;
            // Example: 5 activities all answered and a finalstatus of 5 give "true", while a
            // finalstatus of 4 gives "false". With 0 activities and an empty finalstatus cursor, 0
            // equals 0 and the result is "true".
            if (contcua == valida) {
                statusfinal = "true";

            } else {
                statusfinal = "false";
            }

            // The three BUCLE checks are independent ifs, but the values differ, so at most one
            // dialog opens. BUCLE must be set, because equals is called on its value.
            if (Setting.sharedPref.getString(Setting.BUCLE, null).equals("2")) {
                finalizarTodo(statusfinal);

            }

            if (Setting.sharedPref.getString(Setting.BUCLE, null).equals("1")) {
                finalizarBucle(statusfinal);

            }

            if (Setting.sharedPref.getString(Setting.BUCLE, null).equals("0")) {
                finalizar(statusfinal);
            }


        } else {

            Log.i("VALIDA:", "NO//" + contcua + "//" + cont);

            // An incomplete report still proceeds when SENDINCOMPLETE is "si". It passes "" as
            // statusfinal, so the final_status row stores an empty value instead of "true" or
            // "false".
            if(Setting.sharedPref.getString(Setting.SENDINCOMPLETE, null).equals("si")){
                if (Setting.sharedPref.getString(Setting.BUCLE, null).equals("2")) {
                    finalizarTodo("");
                }

                if (Setting.sharedPref.getString(Setting.BUCLE, null).equals("1")) {
                    finalizarBucle("");
                }

                if (Setting.sharedPref.getString(Setting.BUCLE, null).equals("0")) {
                    finalizar("");
                }

            } else {
                debecompletarinforme();
            }
        }
    }

    /**
     * Looks the menu fragment up first because the FragmentManager restores fragments after
     * recreation. Adding one unconditionally would put a second menu fragment in the same
     * container.
     */
    private void setupMenu() {
        FragmentManager fm = getSupportFragmentManager();
        MenuListFragmentInside mMenuFragment = (MenuListFragmentInside) fm.findFragmentById(R.id.id_container_menu);
        if (mMenuFragment == null) {
            fm.beginTransaction()
                    .add(R.id.id_container_menu, mMenuFragment = new MenuListFragmentInside())
                    .commit();
        }
    }

    /**
     * Rounds to the nearest pixel, so a fractional result such as dp(5) at density 1.5 (7.5 px)
     * becomes 8 px.
     */
    public int dp(int pixel) {
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        // Scales by the screen's display density. For example, 320 dpi gives a factor of 2.0, so
        // dp(30) returns 60 px; 400 dpi gives 2.5, so dp(30) returns 75.
        float logicalDensity = metrics.density;
        int px = (int) Math.round(pixel * logicalDensity);
        return px;
    }


    /**
     * Shows a two-button dialog that points to the system location settings. setCancelable(false)
     * means the back key and outside taps leave it open, so only its buttons close it. Both
     * buttons are filled with color3; while pressed, accept is tinted color3 and cancel color4.
     */
    public void mostrarGps(View vie) {
        customDialog = new Dialog(this,R.style.Theme_Dialog_Translucent);

        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        customDialog.setCancelable(false);

        customDialog.setContentView(R.layout.customdialog);

        TextView texto = (TextView) customDialog.findViewById(R.id.contenido);

        LinearLayout lp = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        // The dialog body gets a 100 dp minimum height and 50 dp of vertical padding, and the text
        // 5 dp of padding and an 80 dp minimum height. Every dialog in this class uses these same
        // values.
        lp.setMinimumHeight(dp(100));
        lp.setPadding(0, dp(50), 0, dp(50));
        texto.setPadding(0, dp(5), 0, dp(5));
        texto.setMinHeight(dp(80));
        texto.setText(getString(R.string.enciendagps));
        texto.setTextSize(14);

        Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
        Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);

        aceptar.setBackgroundColor(Color.parseColor(color3));
        cancelar.setBackgroundColor(Color.parseColor(color3));

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The settings screen stops this activity. On return, onRestart recreates it, so
                // the button, snackbar and GPS tracker are rebuilt.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                customDialog.dismiss();


            }
        });

        ((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                customDialog.dismiss();


            }
        });

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        ((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        v.getBackground().setColorFilter(Color.parseColor(color4), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        customDialog.show();
    }

    /**
     * Confirmation dialog for starting the task. Cancel only dismisses. Accept marks the task
     * started in the database and preferences, stores a task-info row and a start position (status
     * "1"), then switches the main button to the finish label.
     */
    public void mostrar() {
        customDialog = new Dialog(this,R.style.Theme_Dialog_Translucent);

        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        customDialog.setCancelable(false);

        customDialog.setContentView(R.layout.customdialog);

        TextView texto = (TextView) customDialog.findViewById(R.id.contenido);

        LinearLayout lp = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        lp.setMinimumHeight(dp(100));
        lp.setPadding(0, dp(50), 0, dp(50));
        texto.setPadding(0, dp(5), 0, dp(5));
        texto.setMinHeight(dp(80));
        texto.setText(getString(R.string.segurocomenzar));
        texto.setTextSize(14);

        Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
        Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);

        aceptar.setBackgroundColor(Color.parseColor(color3));
        cancelar.setBackgroundColor(Color.parseColor(color3));

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // updateTask gets status "1" for task_id, the same value written to STATUS below,
                // which onCreate reads on later visits to choose the finish label.
                manager.updateTask(task_id, "1");

                Setting.editor.putString(Setting.ACTIVE, "si");
                Setting.editor.putString(Setting.TASK_ID, task_id);
                Setting.editor.putString(Setting.NUMBER, number);
                Setting.editor.putString(Setting.STATUS, "1");
                // Committed before AsyncPosicionStart is created, because execute() runs its
                // onPreExecute on this thread right away and that method reads TASK_ID and NUMBER
                // from preferences.
                Setting.editor.commit();

                final SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final Date fechaQueueu = new Date();

                gps.getLocation();

                // insertarTaskInfo takes latitude before longitude, the reverse of
                // insertarPosition. The key "comentary" goes in with an empty value and the
                // current timestamp.
                manager.insertarTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "comentary", "", String.valueOf(gps.getLatitude()), String.valueOf(gps.getLongitude()), String.valueOf(formato.format(fechaQueueu)));

                // Online, AsyncPosicionStart sends the start position to the server and stores it
                // according to the answer. Offline, it is stored straight away with status "1" and
                // flag "false".
                if (isOnline()) {

                    new AsyncPosicionStart().execute();

                } else {
                    gps.getLocation();

                    String latitud = gps.getLatitude() + "";
                    String longitud = gps.getLongitude() + "";

                    manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "1", "false", Setting.sharedPref.getString(Setting.NUMBER, null), String.valueOf(formato.format(fechaQueueu)));

                }

                // After this the next click enters the finish branch of the main listener,
                // provided this resource renders the literal that branch compares against.
                comenzar.setText(getString(R.string.finalizar));
                customDialog.dismiss();

            }
        });

        ((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                customDialog.dismiss();

            }
        });

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        ((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        v.getBackground().setColorFilter(Color.parseColor(color4), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        customDialog.show();
    }

    /**
     * Wrapping the base context routes view inflation in this activity through ViewPump and its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Toggles the start-edge drawer held in drawer: closes it when open, opens it otherwise.
     */
    public void openDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Stopping GPS here pairs with onRestart. The stopped tracker is not reused, because
     * recreate() builds a new activity with a new GPSTracker.
     */
    @Override
    protected void onStop() {
        super.onStop();
        gps.stopGps();
    }

    /**
     * An open menu is closed first. Otherwise MULTITASK "si" always returns to
     * MainCardviewActivity, while "no" returns there only when STATUS is "0". For any other
     * STATUS, such as "1" after starting, the activity finishes and System.exit(0) ends the
     * process. A MULTITASK value other than "si" or "no" makes back do nothing beyond the menu
     * check.
     */
    @Override
    public void onBackPressed() {

        if (mDrawer.isMenuVisible()) {
            mDrawer.closeMenu();
        } else {

            if (Setting.sharedPref.getString(Setting.MULTITASK, null).equals("si")) {
                Intent intent = new Intent(this, MainCardviewActivity.class);
                // CLEAR_TOP brings an existing list instance forward and removes anything above
                // it. The slide animation is applied, then this activity finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }

            if (Setting.sharedPref.getString(Setting.MULTITASK, null).equals("no")) {
                if (Setting.sharedPref.getString(Setting.STATUS, null).equals("0")) {
                    Intent intent = new Intent(this, MainCardviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                } else {
                    this.finish();
                    System.exit(0);
                }
            }
        }
    }

    /**
     * IS_OFFLINE "true" forces the offline paths even with a live network; otherwise a connected
     * or connecting active network counts as online. IS_OFFLINE must be set, since equals is
     * called on its value. Callers use the result to choose between an AsyncTask post and a local
     * row flagged "false".
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if(Setting.sharedPref.getString(Setting.IS_OFFLINE, null).equals("true")){
            return false;
        } else {
            return netInfo != null && netInfo.isConnectedOrConnecting();
        }
    }

    /**
     * Single-button notice opened by validaformulario when a report is incomplete and
     * SENDINCOMPLETE is not "si". Its button only dismisses, so nothing in the database or
     * preferences changes.
     */
    public void debecompletarinforme() {
        customDialog = new Dialog(this,R.style.Theme_Dialog_Translucent);

        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        customDialog.setCancelable(false);

        customDialog.setContentView(R.layout.customdialog_oneoption);

        TextView texto = (TextView) customDialog.findViewById(R.id.contenido);

        LinearLayout lp = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        lp.setMinimumHeight(dp(100));
        lp.setPadding(0, dp(50), 0, dp(50));
        texto.setPadding(0, dp(5), 0, dp(5));
        texto.setMinHeight(dp(80));
        texto.setText(getString(R.string.completartodoslosinformes));
        texto.setTextSize(14);

        Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
        aceptar.setBackgroundColor(Color.parseColor(color3));
        aceptar.setText(getString(R.string.entendido));

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        customDialog.show();

    }

    /**
     * Finish dialog for BUCLE "2". fintarea is forced checked and made unclickable, and findia is
     * hidden. The accept listener ignores both boxes and always ends the task: status "2", an
     * ended row and NUMBER advanced, then a return to MainCardviewActivity with a fresh task
     * stack.
     */
    public void finalizarTodo(final String statusfinal) {

        customDialog = new Dialog(this,R.style.Theme_Dialog_Translucent);

        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        customDialog.setCancelable(false);

        customDialog.setContentView(R.layout.customdialog_endoption);

        TextView texto = (TextView) customDialog.findViewById(R.id.contenido);

        LinearLayout lp = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        lp.setMinimumHeight(dp(100));
        lp.setPadding(0, dp(50), 0, dp(50));
        texto.setPadding(0, dp(5), 0, dp(5));
        texto.setMinHeight(dp(80));
        texto.setText(getString(R.string.finalizar) + " ?");
        texto.setTextSize(14);

        // The local names are swapped against the view ids: aceptar holds the R.id.cancelar view
        // and cancelar holds the R.id.aceptar view. The R.id.aceptar view gets the accept text and
        // the commit listener, and the R.id.cancelar view only dismisses.
        Button aceptar = (Button) customDialog.findViewById(R.id.cancelar);
        final Button cancelar = (Button) customDialog.findViewById(R.id.aceptar);
        final CheckBox findia = (CheckBox) customDialog.findViewById(R.id.findia);
        final TextView descripcion = (TextView) customDialog.findViewById(R.id.descripcion);
        final CheckBox fintarea = (CheckBox) customDialog.findViewById(R.id.fintarea);
        // Forced checked and unclickable, so it cannot be switched off by a tap, while findia is
        // hidden just below.
        fintarea.setChecked(true);
        fintarea.setClickable(false);

        findia.setVisibility(View.GONE);
        findia.setTextSize(14);
        fintarea.setTextSize(14);
        cancelar.setText(getString(R.string.aceptar));
        descripcion.setText(getString(R.string.hecompletadoinformeactual));

        // findia and fintarea act as a pair of exclusive options: checking one unchecks the other
        // and swaps the description text. Unchecking triggers nothing, because each listener acts
        // only when its own box ends up checked.
        findia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (findia.isChecked()) {
                    fintarea.setChecked(false);
                    descripcion.setText(getString(R.string.hecompletadoinformeactualluegocontinuo));
                }
            }
        });

        fintarea.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (fintarea.isChecked()) {
                    findia.setChecked(false);
                    descripcion.setText(getString(R.string.hecompletadoinformeactual));

                }
            }
        });

        // With HISTORY "true", fintarea is disabled and only findia stays enabled. HISTORY must be
        // set, because equals is called on its value.
        if (Setting.sharedPref.getString(Setting.HISTORY, null).equals("true")) {
            fintarea.setEnabled(false);
            findia.setEnabled(true);
        } else {
            fintarea.setEnabled(true);
            findia.setEnabled(true);
        }

        cancelar.setBackgroundColor(Color.parseColor(color3));
        aceptar.setBackgroundColor(Color.parseColor(color3));

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Log.i("HISTORY1:", Setting.sharedPref.getString(Setting.TASK_ID, null) + "//" + Setting.sharedPref.getString(Setting.NUMBER, null));

                // One timestamp serves every row this click writes, so the final_status, ended and
                // queued position rows share the same time.
                final SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final Date fechaQueueu = new Date();

                gps.getLocation();
                // deleteTaskInfo is called with the same company, task and number keys before the
                // two inserts below, so it cannot remove them.
                manager.deleteTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                // final_status carries the result of validaformulario: "true", "false", or "" for
                // an incomplete report sent anyway.
                manager.insertarTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "final_status", statusfinal, String.valueOf(gps.getLatitude()), String.valueOf(gps.getLongitude()), String.valueOf(formato.format(fechaQueueu)));

                Log.i("finalizatodo:", Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "//" + Setting.sharedPref.getString(Setting.TASK_ID, null) + "//" + Setting.sharedPref.getString(Setting.NUMBER, null) + "//ended//true//" + String.valueOf(gps.getLatitude()) + "//" + String.valueOf(gps.getLongitude()) + "//" + formato.format(fechaQueueu));

                gps.getLocation();
                manager.insertarTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "ended", "true", String.valueOf(gps.getLatitude()), String.valueOf(gps.getLongitude()), String.valueOf(formato.format(fechaQueueu)));

                // Task status "2" here, against "1" set by mostrar and "0" used by finalizarBucle
                // and terminarhistorial.
                manager.updateTask(task_id, "2");

                manager.updateEnded(task_id);

                // An empty pause value follows the status change; the same updatePaused call
                // appears in every finish path and in terminarhistorial.
                manager.updatePaused(task_id, "");

                manager.updateReady((Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), (Setting.sharedPref.getString(Setting.TASK_ID, null)), (Setting.sharedPref.getString(Setting.NUMBER, null)));
                // NUMBER advances only in the database. With NUMBER "3", updateNumber receives
                // "4", while the preference still holds "3", so insertarTaskCheck and the finish
                // position below still use "3". Integer.valueOf needs NUMBER to be a decimal
                // string.
                Integer numerointeger = Integer.valueOf(Setting.sharedPref.getString(Setting.NUMBER, null)) + 1;
                manager.updateNumber(task_id, (String.valueOf(numerointeger)));
                manager.insertarTaskCheck((Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), (Setting.sharedPref.getString(Setting.TASK_ID, null)), (Setting.sharedPref.getString(Setting.NUMBER, null)), "0");

                // Online, AsyncPosicionFinish captures TASK_ID and NUMBER in onPreExecute during
                // execute(), before anything clears them, and clears the task preferences itself
                // once the answer is handled. Offline, the finish position is queued with flag
                // "false" and the preferences, HISTORY included, are cleared here instead.
                if (isOnline()) {

                    new AsyncPosicionFinish().execute();

                } else {
                    gps.getLocation();

                    String latitud = gps.getLatitude() + "";
                    String longitud = gps.getLongitude() + "";

                    manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "2", "false", Setting.sharedPref.getString(Setting.NUMBER, null), String.valueOf(formato.format(fechaQueueu)));

                    Setting.editor.putString(Setting.ACTIVE, null);
                    Setting.editor.putString(Setting.TASK_ID, null);
                    Setting.editor.putString(Setting.CLIENTID, null);
                    Setting.editor.putString(Setting.NUMBER, null);
                    Setting.editor.putString(Setting.STATUS, null);
                    Setting.editor.putString(Setting.HISTORY, null);
                    Setting.editor.commit();
                }

                customDialog.dismiss();

                Intent intent = new Intent(MainCardviewTaskDetailActivity.this, MainCardviewActivity.class);
                // NEW_TASK with CLEAR_TASK replaces the whole task stack with a single
                // MainCardviewActivity, so back from the list cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }
        });

        ((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                customDialog.dismiss();

            }
        });

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        ((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        customDialog.show();

    }

    /**
     * Finish dialog for BUCLE "1". findia stays unclickable, fintarea is hidden, and accepting
     * ignores both boxes. Unlike finalizarTodo, it sets the task status to "0", writes no ended
     * row and does not call updateEnded. It still stores final_status, advances NUMBER in the
     * database, and sends or queues a finish position.
     */
    public void finalizarBucle(final String statusfinal) {

        customDialog = new Dialog(this,R.style.Theme_Dialog_Translucent);

        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        customDialog.setCancelable(false);

        customDialog.setContentView(R.layout.customdialog_endoption);

        TextView texto = (TextView) customDialog.findViewById(R.id.contenido);
        LinearLayout lp = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        lp.setMinimumHeight(dp(100));
        lp.setPadding(0, dp(50), 0, dp(50));
        texto.setPadding(0, dp(5), 0, dp(5));
        texto.setMinHeight(dp(80));
        texto.setText(getString(R.string.finalizar) + " ?");
        texto.setTextSize(14);

        // Same id swap as in finalizarTodo: the accept listener sits on the R.id.aceptar view,
        // which is held in cancelar.
        Button aceptar = (Button) customDialog.findViewById(R.id.cancelar);
        final Button cancelar = (Button) customDialog.findViewById(R.id.aceptar);
        final CheckBox findia = (CheckBox) customDialog.findViewById(R.id.findia);
        final TextView descripcion = (TextView) customDialog.findViewById(R.id.descripcion);
        final CheckBox fintarea = (CheckBox) customDialog.findViewById(R.id.fintarea);

        findia.setClickable(false);
        fintarea.setVisibility(View.GONE);
        findia.setTextSize(14);
        fintarea.setTextSize(14);

        cancelar.setText(getString(R.string.aceptar));

        descripcion.setText(getString(R.string.hecompletadoinformeactualluegocontinuo));

        findia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (findia.isChecked()) {
                    fintarea.setChecked(false);
                    descripcion.setText(getString(R.string.hecompletadoinformeactualluegocontinuo));
                }
            }
        });

        fintarea.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (fintarea.isChecked()) {
                    findia.setChecked(false);
                    descripcion.setText(getString(R.string.hecompletadoinformeactualyanoseguire));

                }
            }
        });

        if (Setting.sharedPref.getString(Setting.HISTORY, null).equals("true")) {
            fintarea.setEnabled(false);
            findia.setEnabled(true);
        } else {
            fintarea.setEnabled(true);
            findia.setEnabled(true);
        }

        cancelar.setBackgroundColor(Color.parseColor(color3));
        aceptar.setBackgroundColor(Color.parseColor(color3));

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Log.i("HISTORY1:", Setting.sharedPref.getString(Setting.TASK_ID, null) + "//" + Setting.sharedPref.getString(Setting.NUMBER, null));

                final SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final Date fechaQueueu = new Date();

                gps.getLocation();
                manager.deleteTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                manager.insertarTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "final_status", statusfinal, String.valueOf(gps.getLatitude()), String.valueOf(gps.getLongitude()), String.valueOf(formato.format(fechaQueueu)));

                Log.i("FINDIA", Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "//" + Setting.sharedPref.getString(Setting.TASK_ID, null) + "//" + Setting.sharedPref.getString(Setting.NUMBER, null));

                // Status "0" and no ended row, where finalizarTodo uses "2" plus updateEnded.
                // Pause clearing, updateReady and the NUMBER increment are the same.
                manager.updateTask(task_id, "0");

                manager.updatePaused(task_id, "");

                manager.updateReady((Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), (Setting.sharedPref.getString(Setting.TASK_ID, null)), (Setting.sharedPref.getString(Setting.NUMBER, null)));
                Integer numerointeger = Integer.valueOf(Setting.sharedPref.getString(Setting.NUMBER, null)) + 1;
                manager.updateNumber(task_id, (String.valueOf(numerointeger)));
                manager.insertarTaskCheck((Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), (Setting.sharedPref.getString(Setting.TASK_ID, null)), (Setting.sharedPref.getString(Setting.NUMBER, null)), "0");

                if (isOnline()) {

                    new AsyncPosicionFinish().execute();

                } else {
                    gps.getLocation();

                    String latitud = gps.getLatitude() + "";
                    String longitud = gps.getLongitude() + "";

                    manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "2", "false", Setting.sharedPref.getString(Setting.NUMBER, null), String.valueOf(formato.format(fechaQueueu)));

                    Setting.editor.putString(Setting.ACTIVE, null);
                    Setting.editor.putString(Setting.TASK_ID, null);
                    Setting.editor.putString(Setting.CLIENTID, null);
                    Setting.editor.putString(Setting.NUMBER, null);
                    Setting.editor.putString(Setting.STATUS, null);
                    Setting.editor.putString(Setting.HISTORY, null);
                    Setting.editor.commit();
                }

                customDialog.dismiss();

                Intent intent = new Intent(MainCardviewTaskDetailActivity.this, MainCardviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }
        });

        ((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                customDialog.dismiss();

            }
        });


        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        ((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        customDialog.show();

    }

    /**
     * Finish dialog for BUCLE "0", where the user chooses. Both boxes can be used unless HISTORY
     * "true" disables fintarea. Accepting always stores final_status. Then findia takes the
     * finalizarBucle steps (status "0") and fintarea takes the finalizarTodo steps (status "2",
     * ended row). Each branch also serializes the finished report to the log before returning to
     * the list. With neither box checked, only the final_status step runs and the dialog stays
     * open.
     */
    public void finalizar(final String statusfinal) {

        customDialog = new Dialog(this,R.style.Theme_Dialog_Translucent);

        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        customDialog.setCancelable(false);

        customDialog.setContentView(R.layout.customdialog_endoption);

        TextView texto = (TextView) customDialog.findViewById(R.id.contenido);

        LinearLayout lp = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        lp.setMinimumHeight(dp(100));
        lp.setPadding(0, dp(50), 0, dp(50));
        texto.setPadding(0, dp(5), 0, dp(5));
        texto.setMinHeight(dp(80));
        texto.setText(getString(R.string.comodeseafinalizar) + " ?");
        texto.setTextSize(14);

        // Same id swap again: the commit listener and the accept text belong to the R.id.aceptar
        // view, held in cancelar.
        Button aceptar = (Button) customDialog.findViewById(R.id.cancelar);
        final Button cancelar = (Button) customDialog.findViewById(R.id.aceptar);

        final CheckBox findia = (CheckBox) customDialog.findViewById(R.id.findia);
        final TextView descripcion = (TextView) customDialog.findViewById(R.id.descripcion);
        final CheckBox fintarea = (CheckBox) customDialog.findViewById(R.id.fintarea);

        findia.setTextSize(14);
        fintarea.setTextSize(14);

        cancelar.setText(getString(R.string.aceptar));

        descripcion.setText(getString(R.string.hecompletadoinformeactualluegocontinuo));

        findia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (findia.isChecked()) {
                    fintarea.setChecked(false);
                    descripcion.setText(getString(R.string.hecompletadoinformeactualluegocontinuo));
                }
            }
        });

        fintarea.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (fintarea.isChecked()) {
                    findia.setChecked(false);
                    descripcion.setText(getString(R.string.hecompletadoinformeactualyanoseguire));
                }
            }
        });

        if (Setting.sharedPref.getString(Setting.HISTORY, null).equals("true")) {
            fintarea.setEnabled(false);
            findia.setEnabled(true);
        } else {
            fintarea.setEnabled(true);
            findia.setEnabled(true);
        }

        cancelar.setBackgroundColor(Color.parseColor(color3));
        aceptar.setBackgroundColor(Color.parseColor(color3));

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Log.i("HISTORY1:", Setting.sharedPref.getString(Setting.TASK_ID, null) + "//" + Setting.sharedPref.getString(Setting.NUMBER, null));

                final SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final Date fechaQueueu = new Date();

                gps.getLocation();
                manager.deleteTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                // Runs before either box is checked, so an accept tap with no box checked still
                // calls deleteTaskInfo and inserts final_status. Tapping again repeats both steps.
                manager.insertarTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "final_status", statusfinal, String.valueOf(gps.getLatitude()), String.valueOf(gps.getLongitude()), String.valueOf(formato.format(fechaQueueu)));

                // The listeners keep the boxes exclusive, so at most one of this branch and the
                // fintarea branch below runs on a tap.
                if (findia.isChecked()) {

                    Log.i("FINDIA", Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "//" + Setting.sharedPref.getString(Setting.TASK_ID, null) + "//" + Setting.sharedPref.getString(Setting.NUMBER, null));

                    manager.updateTask(task_id, "0");

                    manager.updatePaused(task_id, "");

                    manager.updateReady((Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), (Setting.sharedPref.getString(Setting.TASK_ID, null)), (Setting.sharedPref.getString(Setting.NUMBER, null)));
                    Integer numerointeger = Integer.valueOf(Setting.sharedPref.getString(Setting.NUMBER, null)) + 1;
                    manager.updateNumber(task_id, (String.valueOf(numerointeger)));
                    manager.insertarTaskCheck((Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), (Setting.sharedPref.getString(Setting.TASK_ID, null)), (Setting.sharedPref.getString(Setting.NUMBER, null)), "0");

                    if (isOnline()) {

                        new AsyncPosicionFinish().execute();

                    } else {
                        gps.getLocation();

                        String latitud = gps.getLatitude() + "";
                        String longitud = gps.getLongitude() + "";

                        manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "2", "false", Setting.sharedPref.getString(Setting.NUMBER, null), String.valueOf(formato.format(fechaQueueu)));
                    }

                    // The nine cursors query TASK_ID and the NUMBER still held in preferences,
                    // which is the pre-increment value; with NUMBER "3" they read number "3".
                    Cursor pos = manager.PositionReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor ti = manager.TaskInfoReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor rep = manager.ReportReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor tcom = manager.TaskCommentsReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor opc = manager.OptionsReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor sbrp = manager.SubreportValuesReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor at = manager.ATReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor ciclos = manager.CiclesReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor pct = manager.PersonsTaskReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));


                    // Each cursor becomes a JSON array of row objects under its own key. A
                    // JSONException is only printed, which leaves the keys added before it.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("positionready", getJsonCursor(pos));
                        jsonObject.put("taskinfoready", getJsonCursor(ti));
                        jsonObject.put("reportready", getJsonCursor(rep));
                        jsonObject.put("optionready", getJsonCursor(opc));
                        jsonObject.put("subreportready", getJsonCursor(sbrp));
                        jsonObject.put("commentsready", getJsonCursor(tcom));
                        jsonObject.put("atready", getJsonCursor(at));
                        jsonObject.put("ciclesready", getJsonCursor(ciclos));
                        jsonObject.put("persontaskready", getJsonCursor(pct));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Closed only after getJsonCursor has walked every row, since serialization
                    // reads from them.
                    pos.close(); ti.close(); rep.close(); tcom.close(); opc.close(); sbrp.close(); at.close(); ciclos.close(); pct.close();
                    // The log line ends with //1//0//0 here and //1//0//1 in the fintarea branch;
                    // apart from the data, that is the only difference between the two messages.
                    Log.i("insertajson", Setting.sharedPref.getString(Setting.TASK_ID, null) + "//" + Setting.sharedPref.getString(Setting.NUMBER, null) + "//" + jsonObject + "//1//0//0");

                    // Online, AsyncPosicionFinish clears these keys, apart from HISTORY, in its
                    // onPostExecute, so only the offline path clears them here.
                    if (!isOnline()) {

                        Setting.editor.putString(Setting.ACTIVE, null);
                        Setting.editor.putString(Setting.TASK_ID, null);
                        Setting.editor.putString(Setting.CLIENTID, null);
                        Setting.editor.putString(Setting.NUMBER, null);
                        Setting.editor.putString(Setting.STATUS, null);
                        Setting.editor.putString(Setting.HISTORY, null);
                        Setting.editor.commit();
                    }

                    customDialog.dismiss();

                    Intent intent = new Intent(MainCardviewTaskDetailActivity.this, MainCardviewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }

                // fintarea path: the finalizarTodo sequence (ended row, status "2", updateEnded),
                // followed by the same report serialization and return to the list.
                if (fintarea.isChecked()) {

                    gps.getLocation();
                    manager.insertarTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "ended", "true", String.valueOf(gps.getLatitude()), String.valueOf(gps.getLongitude()), String.valueOf(formato.format(fechaQueueu)));

                    manager.updateTask(task_id, "2");

                    manager.updateEnded(task_id);

                    manager.updatePaused(task_id, "");

                    manager.updateReady((Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), (Setting.sharedPref.getString(Setting.TASK_ID, null)), (Setting.sharedPref.getString(Setting.NUMBER, null)));
                    Integer numerointeger = Integer.valueOf(Setting.sharedPref.getString(Setting.NUMBER, null)) + 1;
                    manager.updateNumber(task_id, (String.valueOf(numerointeger)));
                    manager.insertarTaskCheck((Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), (Setting.sharedPref.getString(Setting.TASK_ID, null)), (Setting.sharedPref.getString(Setting.NUMBER, null)), "0");

                    if (isOnline()) {

                        new AsyncPosicionFinish().execute();

                    } else {
                        gps.getLocation();

                        String latitud = gps.getLatitude() + "";
                        String longitud = gps.getLongitude() + "";

                        manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "2", "false", Setting.sharedPref.getString(Setting.NUMBER, null), String.valueOf(formato.format(fechaQueueu)));
                    }

                    Cursor pos = manager.PositionReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor ti = manager.TaskInfoReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor rep = manager.ReportReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor tcom = manager.TaskCommentsReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor opc = manager.OptionsReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor sbrp = manager.SubreportValuesReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor at = manager.ATReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor ciclos = manager.CiclesReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    Cursor pct = manager.PersonsTaskReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("positionready", getJsonCursor(pos));
                        jsonObject.put("taskinfoready", getJsonCursor(ti));
                        jsonObject.put("reportready", getJsonCursor(rep));
                        jsonObject.put("optionready", getJsonCursor(opc));
                        jsonObject.put("subreportready", getJsonCursor(sbrp));
                        jsonObject.put("commentsready", getJsonCursor(tcom));
                        jsonObject.put("atready", getJsonCursor(at));
                        jsonObject.put("ciclesready", getJsonCursor(ciclos));
                        jsonObject.put("persontaskready", getJsonCursor(pct));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    pos.close(); ti.close(); rep.close(); tcom.close(); opc.close(); sbrp.close(); at.close(); ciclos.close(); pct.close();
                    Log.i("insertajson", Setting.sharedPref.getString(Setting.TASK_ID, null) + "//" + Setting.sharedPref.getString(Setting.NUMBER, null) + "//" + jsonObject + "//1//0//1");

                    if (!isOnline()) {

                        Setting.editor.putString(Setting.ACTIVE, null);
                        Setting.editor.putString(Setting.TASK_ID, null);
                        Setting.editor.putString(Setting.CLIENTID, null);
                        Setting.editor.putString(Setting.NUMBER, null);
                        Setting.editor.putString(Setting.STATUS, null);
                        Setting.editor.putString(Setting.HISTORY, null);
                        Setting.editor.commit();
                    }

                    customDialog.dismiss();

                    Intent intent = new Intent(MainCardviewTaskDetailActivity.this, MainCardviewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();

                }


            }
        });

        ((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                customDialog.dismiss();

            }
        });

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        ((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        customDialog.show();

    }

    /**
     * Turns every row of the cursor into a JSONObject keyed by column name, reading each cell with
     * getString. A null cell is written as the text "XXX", and a cell that throws is skipped.
     * Example: a row with id 5 and a null note gives {"id":"5","note":"XXX"}. The cursor is left
     * past its last row.
     */
    public JSONArray getJsonCursor(Cursor cursor) {
        JSONArray resultSet = new JSONArray();

        JSONObject returnObj = new JSONObject();
        // On an empty cursor, moveToFirst leaves the position after the last row, so the loop body
        // never runs and an empty array is returned.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        if (cursor.getString(i) != null) {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            rowObject.put(cursor.getColumnName(i), "XXX");
                        }
                    } catch (Exception e) {

                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        return resultSet;
    }

    public void ejecutaColacion(){

    }

    /**
     * Sends the watched position with status "0". onPreExecute runs on the UI thread and captures
     * location, ids and database name, doInBackground posts them with sendPost, and onPostExecute
     * stores the outcome as a position row before marking the task watched.
     */
    class AsyncPosicionWatched extends AsyncTask<Void, Void, Void> {

        String fecha;
        String latitud;
        String longitud;
        String id;
        String numero;
        String database;
        String response;
        String empresa_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // fecha feeds only the log line; the date that is sent and stored is formatted again
            // later.
            fecha = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

            gps.getLocation();
            latitud = gps.getLatitude() + "";
            longitud = gps.getLongitude() + "";
            id = Setting.sharedPref.getString(Setting.TASK_ID, null);
            numero = Setting.sharedPref.getString(Setting.NUMBER, null);
            database = Setting.sharedPref.getString(Setting.DATABASE, null);
            empresa_id = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);

            Log.i("POSICION :", fecha + "//" + latitud + "//" + longitud + "//" + id + "//" + numero + "//" + database + "//" + empresa_id);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url;
            // Every position request goes to the same endpoint, UrlApi.UrlBase followed by
            // "position". Among the three tasks, only the value of the status field differs.
            url = UrlApi.UrlBase+"position";
            JSONObject json = new JSONObject();
            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date fechaQueueu = new Date();
            try {
                // org.json's put removes the key when the value is null, so a missing DATABASE,
                // TNAME, TASK_ID or NUMBER leaves that field out. auth and user_id go through
                // String.valueOf instead and are sent as the text "null".
                json.put("database", database);
                json.put("task_id", id);
                json.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                json.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                json.put("number", numero);
                json.put("latitude", latitud);
                json.put("longitude", longitud);
                json.put("status", "0");
                json.put("date", String.valueOf(formato.format(fechaQueueu)));
                json.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Any exception from sendPost, such as a timeout, is printed and leaves response
                // null, which onPostExecute then handles like a failed request.
                response = sendPost(url, json);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("POSICION", String.valueOf(response));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {

                // no response (request failed): store the position as not sent
                if (response == null) throw new JSONException("No response");

                // sendPost returns only the first line of the body, so the JSON must fit on one
                // line to parse.
                JSONObject json = new JSONObject(response);
                Log.i("Response", response);

                final SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final Date fechaQueueu = new Date();

                // Only Code "202" stores the row with "true". "404" stores it with "false" and
                // shows the server's Message as a toast, and any other Code inserts nothing. A
                // missing Code or an unparsable body raises JSONException, and the catch stores a
                // "false" row.
                switch (json.getString("Code")) {
                    case "202":
                        //status ok

                        manager.insertarPosition(empresa_id, id, longitud, latitud, "0", "true", numero, String.valueOf(formato.format(fechaQueueu)));

                        break;

                    case "404":
                        manager.insertarPosition(empresa_id, id, longitud, latitud, "0", "false", numero, String.valueOf(formato.format(fechaQueueu)));
                        Toast.makeText(getApplicationContext(), json.getString("Message"), Toast.LENGTH_LONG).show();

                        break;

                }

            } catch (JSONException e) {
                e.printStackTrace();
                final SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final Date fechaQueueu = new Date();

                manager.insertarPosition(empresa_id, id, longitud, latitud, "0", "false", numero, String.valueOf(formato.format(fechaQueueu)));
            }

            // Runs after every outcome, success or not. WATCHED becomes "true", so onCreate does
            // not send the watched position again.
            manager.watched(id);

            Setting.editor.putString(Setting.WATCHED, "true");
            Setting.editor.commit();

        }
    }

    /**
     * Same request flow as AsyncPosicionWatched, with status "1". It adds a "409" case and leaves
     * WATCHED and the task preferences untouched.
     */
    class AsyncPosicionStart extends AsyncTask<Void, Void, Void> {

        String fecha;
        String latitud;
        String longitud;
        String id;
        String numero;
        String database;
        String response;
        String empresa_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fecha = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

            gps.getLocation();
            latitud = gps.getLatitude() + "";
            longitud = gps.getLongitude() + "";
            id = Setting.sharedPref.getString(Setting.TASK_ID, null);
            numero = Setting.sharedPref.getString(Setting.NUMBER, null);
            database = Setting.sharedPref.getString(Setting.DATABASE, null);
            empresa_id = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);
            Log.i("POSICION :", fecha + "//" + latitud + "//" + longitud + "//" + id + "//" + numero + "//" + database + "//" + empresa_id);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url;
            url = UrlApi.UrlBase+"position";
            JSONObject json = new JSONObject();
            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date fechaQueueu = new Date();
            try {
                json.put("database", database);
                json.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                json.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                json.put("task_id", id);
                json.put("number", numero);
                json.put("latitude", latitud);
                json.put("longitude", longitud);
                json.put("status", "1");
                json.put("date", String.valueOf(formato.format(fechaQueueu)));
                json.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                response = sendPost(url, json);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("POSICION", String.valueOf(response));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {

                // no response (request failed): store the position as not sent
                if (response == null) throw new JSONException("No response");

                JSONObject json = new JSONObject(response);
                Log.i("Response", response);

                final SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final Date fechaQueueu = new Date();

                switch (json.getString("Code")) {
                    case "202":
                        //status ok

                        manager.insertarPosition(empresa_id, id, longitud, latitud, "1", "true", numero, String.valueOf(formato.format(fechaQueueu)));

                        break;

                    case "404":
                        manager.insertarPosition(empresa_id, id, longitud, latitud, "1", "false", numero, String.valueOf(formato.format(fechaQueueu)));
                        Toast.makeText(getApplicationContext(), json.getString("Message"), Toast.LENGTH_LONG).show();
                        break;

                    // 409 is handled like 404: the row is flagged "false" and the server's Message
                    // is shown as a toast.
                    case "409":
                        manager.insertarPosition(empresa_id, id, longitud, latitud, "1", "false", numero, String.valueOf(formato.format(fechaQueueu)));
                        Toast.makeText(getApplicationContext(), json.getString("Message"), Toast.LENGTH_LONG).show();
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                final SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final Date fechaQueueu = new Date();

                manager.insertarPosition(empresa_id, id, longitud, latitud, "1", "false", numero, String.valueOf(formato.format(fechaQueueu)));
            }

        }
    }

    /**
     * Same flow with status "2", started by the finish dialogs just before finish(). onPostExecute
     * therefore runs after the activity has finished and touches only the database, the
     * preferences and a toast through the application context.
     */
    class AsyncPosicionFinish extends AsyncTask<Void, Void, Void> {
        String fecha;
        String latitud;
        String longitud;
        String id;
        String numero;
        String database;
        String response;
        String empresa_id;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fecha = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

            gps.getLocation();
            latitud = gps.getLatitude() + "";
            longitud = gps.getLongitude() + "";
            id = Setting.sharedPref.getString(Setting.TASK_ID, null);
            numero = Setting.sharedPref.getString(Setting.NUMBER, null);
            database = Setting.sharedPref.getString(Setting.DATABASE, null);
            empresa_id = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url;
            url = UrlApi.UrlBase+"position";
            JSONObject json = new JSONObject();
            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date fechaQueueu = new Date();
            try {
                json.put("database", database);
                json.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                json.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                json.put("task_id", id);
                json.put("number", numero);
                json.put("latitude", latitud);
                json.put("longitude", longitud);
                json.put("status", "2");
                json.put("date", String.valueOf(formato.format(fechaQueueu)));
                json.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                response = sendPost(url, json);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("POSICION", String.valueOf(response));

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {

                // no response (request failed): store the position as not sent
                if (response == null) throw new JSONException("No response");

                JSONObject json = new JSONObject(response);
                Log.i("Response", response);

                final SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final Date fechaQueueu = new Date();

                switch (json.getString("Code")) {
                    case "202":
                        //status ok

                        manager.insertarPosition(empresa_id, id, longitud, latitud, "2", "true", numero, String.valueOf(formato.format(fechaQueueu)));

                        break;

                    case "404":
                        manager.insertarPosition(empresa_id, id, longitud, latitud, "2", "false", numero, String.valueOf(formato.format(fechaQueueu)));
                        Toast.makeText(getApplicationContext(), json.getString("Message"), Toast.LENGTH_LONG).show();
                        break;

                    case "409":
                        manager.insertarPosition(empresa_id, id, longitud, latitud, "2", "false", numero, String.valueOf(formato.format(fechaQueueu)));
                        Toast.makeText(getApplicationContext(), json.getString("Message"), Toast.LENGTH_LONG).show();
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                final SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final Date fechaQueueu = new Date();

                manager.insertarPosition(empresa_id, id, longitud, latitud, "2", "false", numero, String.valueOf(formato.format(fechaQueueu)));
            }

            // Clears ACTIVE, TASK_ID, CLIENTID, NUMBER and STATUS whatever the server answered.
            // HISTORY is left as is on this path, unlike the offline path in the finish dialogs.
            Setting.editor.putString(Setting.ACTIVE, null);
            Setting.editor.putString(Setting.TASK_ID, null);
            Setting.editor.putString(Setting.CLIENTID, null);
            Setting.editor.putString(Setting.NUMBER, null);
            Setting.editor.putString(Setting.STATUS, null);
            Setting.editor.commit();

        }
    }


    // HTTP POST request
    public static String sendPost(String url, JSONObject jObj) throws Exception {

        // Posts the parameters as a form-encoded body and returns the response text only for HTTP
        // 200; any other status returns null. It performs blocking network I/O, so callers run it
        // in doInBackground, off the main thread.
        URL object = new URL(url);

        HttpURLConnection con = (HttpURLConnection) object.openConnection();
        try {
        // 20 000 ms for connecting and for each read; exceeding either throws, and the callers
        // catch it.
        con.setReadTimeout(20000 /* milliseconds */);
        con.setConnectTimeout(20000 /* milliseconds */);
        con.setRequestMethod("POST");
        con.setDoInput(true);
        // setDoOutput(true) is what lets getOutputStream carry the request body.
        con.setDoOutput(true);
        OutputStream os = con.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        // The body is written as UTF-8; for example, {"status":"1","tname":"a b"} becomes
        // status=1&tname=a+b.
        writer.write(encodeParams(jObj));
        writer.flush();
        // Closing the writer flushes and closes the underlying stream, so the body is complete
        // before the status is read.
        writer.close();
        os.close();

        // getResponseCode sends the request if needed and waits for the status line. Only 200
        // counts as success here, so an HTTP 201 or 202 status also yields null.
        int responseCode = con.getResponseCode();
        if(responseCode == HttpURLConnection.HTTP_OK){

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            StringBuffer sb = new StringBuffer("");
            String line = "";

            while ((line = in.readLine()) != null) {

                sb.append(line);
                // The break ends the loop after one line, so the returned string is the first line
                // of the body, and an empty body returns "".
                break;
            }

            in.close();
            return sb.toString();

        } else {

            return null;

        }
        } finally {
            // Runs on every exit, including returns and exceptions, so each call releases its
            // connection.
            con.disconnect();
        }


    }

    /**
     * Builds name=value pairs joined by & in the order params.keys() yields them, URL-encoding
     * both sides as UTF-8 (a space becomes + and : becomes %3A). The first flag keeps a & from
     * leading the string, and an empty object yields an empty string.
     */
    private static String encodeParams(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while(itr.hasNext()){

            String key= itr.next();
            // value.toString() turns numbers and booleans into text before encoding.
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
     * Single-button notice shown instead of validation when PAUSED is "1". Dismissing it changes
     * nothing, so the finish click keeps landing here until PAUSED holds another value.
     */
    public void debefinalizarcolacion() {

        customDialog = new Dialog(this,R.style.Theme_Dialog_Translucent);

        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        customDialog.setCancelable(false);

        customDialog.setContentView(R.layout.customdialog_oneoption);

        TextView texto = (TextView) customDialog.findViewById(R.id.contenido);

        LinearLayout lp = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        lp.setMinimumHeight(dp(100));
        lp.setPadding(0, dp(50), 0, dp(50));
        texto.setPadding(0, dp(5), 0, dp(5));
        texto.setMinHeight(dp(80));
        texto.setText(getString(R.string.finalizarcolacion));
        texto.setTextSize(14);

        Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
        aceptar.setBackgroundColor(Color.parseColor(color3));
        aceptar.setText(getString(R.string.entendido));

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                customDialog.dismiss();

            }
        });

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        customDialog.show();
    }


    /**
     * Confirmation for leaving history mode, kept in customDialoghistorial so it does not replace
     * customDialog. Accepting resets the task to status "0", clears its pause and calls
     * updateReady for the current NUMBER. It then restores NUMBER from NUMBER_BACKUP, sets HISTORY
     * to "false" and relabels the button; STATUS in preferences is not changed.
     */
    public void terminarhistorial() {
        customDialoghistorial = new Dialog(this,R.style.Theme_Dialog_Translucent);

        customDialoghistorial.requestWindowFeature(Window.FEATURE_NO_TITLE);

        customDialoghistorial.setCancelable(false);

        customDialoghistorial.setContentView(R.layout.customdialog);

        TextView texto = (TextView) customDialoghistorial.findViewById(R.id.contenido);
        LinearLayout lp = (LinearLayout) customDialoghistorial.findViewById(R.id.contenedortexto);
        lp.setMinimumHeight(dp(100));
        lp.setPadding(0, dp(50), 0, dp(50));
        texto.setPadding(0, dp(5), 0, dp(5));
        texto.setMinHeight(dp(80));
        texto.setText(getString(R.string.terminaredicionhistorial) + " ?");
        texto.setTextSize(14);

        Button aceptar = (Button) customDialoghistorial.findViewById(R.id.aceptar);
        Button cancelar = (Button) customDialoghistorial.findViewById(R.id.cancelar);

        aceptar.setBackgroundColor(Color.parseColor(color3));
        cancelar.setBackgroundColor(Color.parseColor(color3));

        aceptar.setText(getString(R.string.si));
        cancelar.setText(getString(R.string.no));

        ((Button) customDialoghistorial.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                manager.updateTask(task_id, "0");

                manager.updatePaused(task_id, "");

                // Reads NUMBER before the backup value replaces it below, so updateReady targets
                // the NUMBER in effect before the restore.
                manager.updateReady((Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), (Setting.sharedPref.getString(Setting.TASK_ID, null)), (Setting.sharedPref.getString(Setting.NUMBER, null)));

                // The new label matches neither literal in the main click listener, so the next
                // click takes the GPS check and start path.
                comenzar.setText(getString(R.string.comenzar));

                Setting.editor.putString(Setting.NUMBER, Setting.sharedPref.getString(Setting.NUMBER_BACKUP, null));
                Setting.editor.putString(Setting.HISTORY, "false");
                Setting.editor.commit();

                customDialoghistorial.dismiss();
            }
        });

        ((Button) customDialoghistorial.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                customDialoghistorial.dismiss();

            }
        });

        ((Button) customDialoghistorial.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        customDialoghistorial.show();
    }
}
