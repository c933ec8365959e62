package com.brisatec.eskuad;

import com.brisatec.eskuad.utilidad.UrlApi;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Clase que muestra la información de una tarea */
public class TaskDetailActivity extends AppCompatActivity {



    /**
     * Static so that the static closemenu can reach it without an instance. Every onCreate assigns
     * it again, so it refers to the drawer of the most recently created TaskDetailActivity.
     * ejecutaDescartar, ejecutaEliminar, onBackPressed and the options menu all act on that same
     * drawer.
     */
    private static FlowingDrawer mDrawer;
    private Menu menu;
    /**
     * Created in onCreate with the number of tabs just added, so the pager holds one page per tab
     * and a tab index is also the page index passed to setCurrentItem.
     */
    androidx.viewpager.widget.PagerAdapter adapter;
    Fragmento2 fragmento2;
    /**
     * Shared by mostrar, mostrarGps, the three finish dialogs, the one-button notices and the
     * discard and remove prompts. Each of them replaces this reference before showing, and their
     * button listeners dismiss through the field, so they close whichever of these dialogs was
     * created last.
     */
    Dialog customDialog= null;
    /**
     * Kept apart from customDialog, so terminarhistorial's buttons dismiss the history prompt
     * through their own reference even if another dialog method replaces customDialog meanwhile.
     */
    Dialog customDialoghistorial= null;
    /**
     * Copied from the STATUS preference in onCreate and read only there, to pick the first button
     * label. Later changes to the preference, such as mostrar writing "1", do not update this
     * field.
     */
    String status;
    String number;
    /**
     * NUMBER and TASK_ID as they were in onCreate. mostrar writes both back into the preferences
     * on start, while updateTask, updateNumber and the discard cleanup use task_id directly rather
     * than the preference.
     */
    String task_id;
    /**
     * Its label holds the screen's state. The click handler compares the text with the finalizar
     * and terminarmodohistorial strings to choose between finishing, ending history mode and
     * starting, and mostrar changes the label to finalizar once the task starts.
     */
    Button comenzar;
    private DataBaseManager manager;
    DrawerLayout drawer;
    LinearLayout body;
    Snackbar snackBar;
    private Vibrator vb;
    /**
     * Initialized when the activity object is constructed, before onCreate runs, so
     * Setting.sharedPref must already be loaded by then. It holds the colour text parsed on every
     * press of the start button.
     */
    String color4 = Setting.sharedPref.getString(Setting.COLOR_CUATRO, null);
    /**
     * Request code handed to requestPermissions in onCreate when fine location has not been
     * granted yet.
     */
    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 111;
    /**
     * Log tag used only by the two log lines of scheduleJob.
     */
    private static final String TAG = "ExampleJobService";
    /**
     * Static and replaced by each onCreate. The save tasks show it in onPreExecute and dismiss it
     * in onPostExecute, and onBackPressed and onDestroy dismiss it too, so every caller reaches
     * the dialog of the latest instance.
     */
    static ProgressDialog mProgressBar;
    ViewPager viewPager;
    /**
     * Location source for the coordinates this screen stores or sends. Most reads are preceded by
     * getLocation(), and onStop calls stopGps(). The same tracker also builds the GPS snackbar and
     * answers gpsOn() for every branch that depends on the location setting.
     */
    GPSTracker gps;
    /**
     * Folder of this task's files: the app files directory plus servicios/<TASK_ID>/, so TASK_ID
     * 57 gives <filesDir>/servicios/57/. It is fixed in onCreate, so later changes to the TASK_ID
     * preference do not move it. The discard prompt and the save tasks delete files inside it.
     */
    String path = "";


    /**
     *Llama a crear la vista
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        manager = new DataBaseManager(this);
        // Created before the log on the next line reads its coordinates; no getLocation() call
        // comes first there.
        gps = new GPSTracker(this);
        Log.i("GPSLEIDO",gps.getLatitude()+" // " +gps.getLongitude());
        // Container that snackgps attaches the GPS snackbar to further down.
        body = (LinearLayout) findViewById(R.id.body);
        Log.i("HISTORY:",Setting.sharedPref.getString(Setting.HISTORY, null));

        final TextView taskup = (TextView) findViewById(R.id.tup); //Linea 1
        final TextView taskcenter = (TextView) findViewById(R.id.tcenter); //Linea 2
        final TextView taskdown = (TextView) findViewById(R.id.tdown); //Linea 3
        final TextView taskend = (TextView) findViewById(R.id.tlast); //Linea 4
        path = getFilesDir()+"/servicios/"+Setting.sharedPref.getString(Setting.TASK_ID, null)+"/";
        // Vibrator behind the 50 ms tap feedback that VIBRATE_APP "1" turns on for the main
        // button, tabs, menu items and back.
        vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The four header lines come straight from the LINEONE to LINEFOUR preferences and get
        // decreasing sizes of 20, 14, 12 and 10 so the first line reads as the title.
        taskup.setText(Setting.sharedPref.getString(Setting.LINEONE, null));
        taskcenter.setText(Setting.sharedPref.getString(Setting.LINETWO, null));
        taskdown.setText(Setting.sharedPref.getString(Setting.LINETREE, null));
        taskend.setText(Setting.sharedPref.getString(Setting.LINEFOUR, null));
        taskup.setTextSize(20);
        taskcenter.setTextSize(14);
        taskdown.setTextSize(12);
        taskend.setTextSize(10);
        fragmento2 = new Fragmento2();
        taskup.setTextColor(Color.parseColor("#ffffff"));
        taskcenter.setTextColor(Color.parseColor("#ffffff"));
        taskdown.setTextColor(Color.parseColor("#ffffff"));
        taskend.setTextColor(Color.parseColor("#ffffff"));
        // Snapshot of the task's state at creation. status picks the button label below, and
        // number and task_id are what mostrar writes back when the task starts.
        status = Setting.sharedPref.getString(Setting.STATUS, null);
        number = Setting.sharedPref.getString(Setting.NUMBER, null);
        task_id = Setting.sharedPref.getString(Setting.TASK_ID, null);
        // Not cancelable, so a tap outside or a back press cannot close it while a save task runs.
        // The save tasks and onBackPressed replace its message before each use.
        mProgressBar = new ProgressDialog(this);
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage(getString(R.string.guardando));
        comenzar =   (Button) findViewById(R.id.boton_comenzar);
        // With HIDE_TASK_DETAIL_OVER_START_BUTTON "1" only the first header line stays visible
        // above the button; any other value keeps all four.
        if(Setting.sharedPref.getString(Setting.HIDE_TASK_DETAIL_OVER_START_BUTTON, null).equals("1")){
            taskcenter.setVisibility(View.GONE);
            taskdown.setVisibility(View.GONE);
            taskend.setVisibility(View.GONE);
        }

        // Eight radii give each of the four corners an x and a y radius of dp(5); on a 320 dpi
        // screen that is 10 px per corner. The rounded shape replaces the button's background, and
        // the press tint below colours this drawable.
        float[] radii = {dp(5), dp(5), dp(5), dp(5), dp(5), dp(5), dp(5), dp(5)};
        RoundRectShape rr = new RoundRectShape(radii, null, null);
        ShapeDrawable sd = new ShapeDrawable(rr);
        sd.getPaint().setColor(Color.parseColor("#2991d6"));
        comenzar.setBackground(sd);
        comenzar.setTextColor(Color.parseColor("#ffffff"));
        Log.i("STATUS TASK:",status);
        Log.i("STATUS TASK SETING:",Setting.sharedPref.getString(Setting.STATUS, null));
        // STATUS "1" marks a started task, the value mostrar stores on start. The button then
        // offers to finish, or to end history mode when HISTORY is "true". For any other status it
        // keeps the layout's label, and a click starts the task.
        if(status.equals("1")){
            if(Setting.sharedPref.getString(Setting.HISTORY, null).equals("true")){
                comenzar.setText(getString(R.string.terminarmodohistorial));
            }else{
                comenzar.setText(getString(R.string.finalizar));
            }
        }
        Log.i("FINISH_STATUS_TYPE",Setting.sharedPref.getString(Setting.FINISH_TYPE_STATUS, null));

        // The label decides the action. finalizar runs the finishing checks, and
        // terminarmodohistorial asks to close history mode. Any other label starts the task, or,
        // when gpsOn() is true, asks for the location settings first. Because the comparison uses
        // the same string resources, it holds in any language.
        comenzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                    vb.vibrate(50);
                }

                if(String.valueOf(comenzar.getText()).equals(getString(R.string.finalizar))){
                    // When gpsOn() is true the snackbar is shown and nothing else happens.
                    // Finishing only continues when it is false, the same rule the provider
                    // receiver applies to the snackbar.
                    if (gps.gpsOn()) {
                        snackBar.show();
                    } else {
                        snackBar.dismiss();
                        // PAUSED selects the finishing path. The text "null", an empty string, "2"
                        // or a missing preference go to validaformulario, while "1" shows the
                        // debefinalizarcolacion notice instead. Any other non-null value does
                        // nothing. Each case reaches exactly one call, because the two text values
                        // fail the later "1" and "2" tests.
                        if("null".equals(Setting.sharedPref.getString(Setting.PAUSED, null))){ validaformulario(); }
                        if("".equals(Setting.sharedPref.getString(Setting.PAUSED, null))){ validaformulario(); }
                        if(Setting.sharedPref.getString(Setting.PAUSED, null)!=null){
                            if(Setting.sharedPref.getString(Setting.PAUSED, null).equals("1")){ debefinalizarcolacion();}
                            if(Setting.sharedPref.getString(Setting.PAUSED, null).equals("2")){ validaformulario(); }
                        }else{
                            validaformulario();
                        }

                    }
                }else if (String.valueOf(comenzar.getText()).equals(getString(R.string.terminarmodohistorial))){
                   terminarhistorial();
                }else if(!gps.gpsOn()) {
                    mostrar();
                }else {
                    mostrarGps(v);
                }
            }


        });



        // Tints the button with COLOR_CUATRO while pressed and clears the tint on release. It
        // returns false, so the event still reaches the click listener; returning true would
        // consume the touch and no click would fire.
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





        // The button gets a snackbar action here and is hidden further down, after the toolbar
        // setup.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        mDrawer = (FlowingDrawer)findViewById(R.id.drawer_layout);
        mDrawer.setTouchMode(ElasticDrawer.TOUCH_MODE_BEZEL);

        setupMenu();
        getSupportActionBar().setElevation(0);
        setSupportActionBar(toolbar);

        // The toolbar title is the EMPRESA_NAME preference; the task's own text sits in the header
        // lines above.
        getSupportActionBar().setTitle(Setting.sharedPref.getString(Setting.EMPRESA_NAME, null));
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The stock back arrow is tinted with textColorPrimary before it is set as the up
        // indicator.
        Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // The arrow routes through onBackPressed, so it gets the same vibration, drawer closing
        // and navigation rules as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        fab.hide();

        Log.i("SIGNATURELIMIT", Setting.sharedPref.getString(Setting.SIGNATURE_LIMIT, null));
        final LinearLayout inicio = (LinearLayout)findViewById(R.id.layout_inicio);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

            // Builds the icon-only tabs. With WEB_ACTIVITY_INFO "1" the order is list, info,
            // camera, comments and signature, then teams when TASK_HAS_TEAMS is "1" and map when
            // GMAPS is "1", so 5 to 7 tabs. For example, teams "1" and maps "1" give 7 tabs with
            // the map at index 6.
            if(Setting.sharedPref.getString(Setting.WEB_ACTIVITY_INFO, null).equals("1")){
                tabLayout.addTab(tabLayout.newTab().setText(""));
                tabLayout.getTabAt(0).setIcon(R.drawable.ic_format_list_bulleted_type_white_18dp);
                tabLayout.addTab(tabLayout.newTab().setText(""));
                tabLayout.getTabAt(1).setIcon(R.drawable.ic_information_outline_white_18dp);
                tabLayout.addTab(tabLayout.newTab().setText(""));
                tabLayout.getTabAt(2).setIcon(R.drawable.ic_camera_white_18dp);
                tabLayout.addTab(tabLayout.newTab().setText(""));
                tabLayout.getTabAt(3).setIcon(R.drawable.ic_comment_text_multiple_outline_white_18dp);
                // SIGNATURE_LIMIT "0" shows the signature tab with the grey icon. Selecting it
                // then also opens comprefirma before the page changes.
                if(Setting.sharedPref.getString(Setting.SIGNATURE_LIMIT, null).equals("0")){
                    tabLayout.addTab(tabLayout.newTab().setText(""));
                    tabLayout.getTabAt(4).setIcon(R.drawable.ic_marker_grey600_18dp);
                }else{
                    tabLayout.addTab(tabLayout.newTab().setText(""));
                    tabLayout.getTabAt(4).setIcon(R.drawable.ic_marker_white_18dp);
                }
                // Teams are added before the map, so the map's index depends on the teams tab: 6
                // with it, 5 without.
                if(Setting.sharedPref.getString(Setting.TASK_HAS_TEAMS, null).equals("1")){

                    tabLayout.addTab(tabLayout.newTab().setText(""));
                    tabLayout.getTabAt(5).setIcon(R.drawable.ic_account_multiple_white_24dp);
                    if(Setting.sharedPref.getString(Setting.GMAPS, null).equals("1")) {
                        tabLayout.addTab(tabLayout.newTab().setText(""));
                        tabLayout.getTabAt(6).setIcon(R.drawable.ic_map_search_white_24dp);
                    }
                } else {
                    if(Setting.sharedPref.getString(Setting.GMAPS, null).equals("1")) {

                        tabLayout.addTab(tabLayout.newTab().setText(""));
                        tabLayout.getTabAt(5).setIcon(R.drawable.ic_map_search_white_24dp);
                    }
                }
            }else {
                tabLayout.addTab(tabLayout.newTab().setText(""));
                tabLayout.getTabAt(0).setIcon(R.drawable.ic_format_list_bulleted_type_white_18dp);
                tabLayout.addTab(tabLayout.newTab().setText(""));
                tabLayout.getTabAt(1).setIcon(R.drawable.ic_camera_white_18dp);
                tabLayout.addTab(tabLayout.newTab().setText(""));
                tabLayout.getTabAt(2).setIcon(R.drawable.ic_comment_text_multiple_outline_white_18dp);
                if (Setting.sharedPref.getString(Setting.SIGNATURE_LIMIT, null).equals("0")) {
                    tabLayout.addTab(tabLayout.newTab().setText(""));
                    tabLayout.getTabAt(3).setIcon(R.drawable.ic_marker_grey600_18dp);
                } else {
                    tabLayout.addTab(tabLayout.newTab().setText(""));
                    tabLayout.getTabAt(3).setIcon(R.drawable.ic_marker_white_18dp);
                }
                if (Setting.sharedPref.getString(Setting.TASK_HAS_TEAMS, null).equals("1")) {

                    tabLayout.addTab(tabLayout.newTab().setText(""));
                    tabLayout.getTabAt(4).setIcon(R.drawable.ic_account_multiple_white_24dp);

                }
                if (Setting.sharedPref.getString(Setting.GMAPS, null).equals("1")) {
                    if (Setting.sharedPref.getString(Setting.TASK_HAS_TEAMS, null).equals("1")) {
                        tabLayout.addTab(tabLayout.newTab().setText(""));
                        tabLayout.getTabAt(5).setIcon(R.drawable.ic_map_search_white_24dp);
                    } else {

                        tabLayout.addTab(tabLayout.newTab().setText(""));
                        tabLayout.getTabAt(4).setIcon(R.drawable.ic_map_search_white_24dp);
                    }
                }
            }


        // Asks for fine location when it is not granted yet. The answer arrives asynchronously, so
        // the rest of onCreate continues before the user responds.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_FINE_LOCATION);
        }


        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is given the number of tabs just added, so its page count follows the same
        // flags as the tab bar.
        adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swipes on the pager select the matching tab; the tab listener below does the reverse.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Each tab change refreshes the location and, with VIBRATE_APP "1", vibrates for
                // 50 ms.
                gps.getLocation();
                if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                    vb.vibrate(50);
                }
                // Every position just shows its page. The only special case is the signature tab,
                // at index 4 in this layout and 3 in the other, where SIGNATURE_LIMIT "0" first
                // shows the missing-signature notice.
                if(Setting.sharedPref.getString(Setting.WEB_ACTIVITY_INFO, null).equals("1")) {

                    if (tab.getPosition() == 0) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }
                    if (tab.getPosition()==1) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    if (tab.getPosition()==2) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }
                    if (tab.getPosition()==3) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    if (tab.getPosition()==4) {
                        if(Setting.sharedPref.getString(Setting.SIGNATURE_LIMIT, null).equals("0")) {
                            comprefirma();
                            viewPager.setCurrentItem(tab.getPosition());
                        }else{
                            viewPager.setCurrentItem(tab.getPosition());
                        }
                    }
                    if (tab.getPosition()==5) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }
                    if (tab.getPosition()==6) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }


                }else{

                    if (tab.getPosition() == 0) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }
                    if (tab.getPosition()==1) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    if (tab.getPosition()==2) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }
                    if (tab.getPosition()==3) {
                        // Index 3 is the signature tab in the layout without the info tab.
                        if (Setting.sharedPref.getString(Setting.SIGNATURE_LIMIT, null).equals("0")) {
                            comprefirma();
                            viewPager.setCurrentItem(tab.getPosition());
                        } else {
                            viewPager.setCurrentItem(tab.getPosition());
                        }
                    }
                    if(tab.getPosition()==4){
                        viewPager.setCurrentItem(tab.getPosition());
                    }
                    if(tab.getPosition()==5){
                        viewPager.setCurrentItem(tab.getPosition());
                    }



                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Records that the task was viewed, unless WATCHED is already "true". The position has
        // status "0". For task ids containing TEMP, or when offline, it goes straight to the local
        // table with sync flag "false"; for online starts it goes through AsyncPosicionWatched.
        // The direct paths set WATCHED at once, and the background path sets it in its
        // onPostExecute.
        if(Setting.sharedPref.getString(Setting.WATCHED, null)!=null){

            if(Setting.sharedPref.getString(Setting.WATCHED, null).equals("true")){

            }else{
                // Task ids containing TEMP are not sent from here; their view position only goes
                // to the local table.
                if(Setting.sharedPref.getString(Setting.TASK_ID, null).contains("TEMP")){
                    gps.getLocation();
                    String latitud = gps.getLatitude()+"";
                    String longitud = gps.getLongitude()+"";
                    DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date today = new Date();
                    String date = outputFormat.format(today);
                    manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "0", "false",Setting.sharedPref.getString(Setting.NUMBER, null),date);

                    Setting.editor.putString(Setting.WATCHED, "true");
                    Setting.editor.commit();
                } else {

                        // isOnline also returns false when IS_OFFLINE is "true", so that
                        // preference forces the local path.
                        if(isOnline()){

                            if(Setting.sharedPref.getString(Setting.TASK_ID, null).contains("TEMP")){
                                gps.getLocation();
                                String latitud = gps.getLatitude()+"";
                                String longitud = gps.getLongitude()+"";
                                DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date today = new Date();
                                String date = outputFormat.format(today);
                                manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "0", "false",Setting.sharedPref.getString(Setting.NUMBER, null),date);

                                Setting.editor.putString(Setting.WATCHED, "true");
                                Setting.editor.commit();
                            } else {
                                // WATCHED stays unset until this task's onPostExecute runs.
                                AsyncPosicionWatched taskWatched = new AsyncPosicionWatched();
                                taskWatched.execute();
                            }
                        }

                        else {
                            gps.getLocation();
                            String latitud = gps.getLatitude()+"";
                            String longitud = gps.getLongitude()+"";
                            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date today = new Date();
                            String date = outputFormat.format(today);
                            manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "0", "false",Setting.sharedPref.getString(Setting.NUMBER, null),date);

                            Setting.editor.putString(Setting.WATCHED, "true");
                            Setting.editor.commit();
                    }


                }


            }

        }else{
            // Same decision as above for the case where WATCHED has never been stored.
            if(Setting.sharedPref.getString(Setting.TASK_ID, null).contains("TEMP")){
                gps.getLocation();
                String latitud = gps.getLatitude()+"";
                String longitud = gps.getLongitude()+"";
                DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date today = new Date();
                String date = outputFormat.format(today);
                manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "0", "false",Setting.sharedPref.getString(Setting.NUMBER, null),date);
                Setting.editor.putString(Setting.WATCHED, "true");
                Setting.editor.commit();
            } else {

                if(isOnline()){

                    if(Setting.sharedPref.getString(Setting.TASK_ID, null).contains("TEMP")){
                        gps.getLocation();
                        String latitud = gps.getLatitude()+"";
                        String longitud = gps.getLongitude()+"";
                        DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date today = new Date();
                        String date = outputFormat.format(today);
                        manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "0", "false",Setting.sharedPref.getString(Setting.NUMBER, null),date);

                        Setting.editor.putString(Setting.WATCHED, "true");
                        Setting.editor.commit();
                    } else {
                        AsyncPosicionWatched taskWatched = new AsyncPosicionWatched();
                        taskWatched.execute();
                    }
                }

                else {
                    gps.getLocation();
                    String latitud = gps.getLatitude()+"";
                    String longitud = gps.getLongitude()+"";
                    DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date today = new Date();
                    String date = outputFormat.format(today);
                    manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "0", "false",Setting.sharedPref.getString(Setting.NUMBER, null),date);

                    Setting.editor.putString(Setting.WATCHED, "true");
                    Setting.editor.commit();
                }


            }

        }

        // Broadcasts to this receiver are delivered on the main thread, so onReceive cannot run
        // before snackBar is assigned on the next line even though registration comes first.
        registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        snackBar = gps.snackgps(body);
        // Sets the first snackbar state with the same gpsOn rule; the receiver keeps it in step
        // when location providers change.
        if (gps.gpsOn()) {
            snackBar.show();
        } else {
            snackBar.dismiss();
        }
        // Opens the tab named by the selected_tab extra, given as a decimal string. A missing or
        // non-numeric extra throws NumberFormatException, and an index past the last tab makes
        // getTabAt return null; both end in the catch, which selects tab 0. For example, "2" opens
        // the camera tab in the layout with the info tab.
        try{
            tabLayout.getTabAt(Integer.valueOf(getIntent().getStringExtra("selected_tab"))).select();
        }catch (final  Exception e){

            tabLayout.getTabAt(0).select();
        }
    }

    /**
     * Guarda las posiciones en el background
     *
     */
    class AsyncPosicionWatched extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the main thread in onPreExecute and read in the later steps. fecha is only
         * logged; the rows stored in onPostExecute take a fresh time.
         */
        String fecha;
        String latitud;
        String longitud;
        String id;
        String numero;
        String database;
        String empresa_id;
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reads the clock, the location and the preferences on the main thread, before the
            // background step starts.
            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date today = new Date();
            fecha= String.valueOf(outputFormat.format(today));
            gps.getLocation();
            latitud  = gps.getLatitude()+"";
            longitud  = gps.getLongitude()+"";
            id = Setting.sharedPref.getString(Setting.TASK_ID, null);
            numero = Setting.sharedPref.getString(Setting.NUMBER, null);
            database = Setting.sharedPref.getString(Setting.DATABASE, null);
            empresa_id = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);
            Log.i("POSICION :",fecha+"//"+latitud+"//"+longitud+"//"+id+"//"+numero+"//"+database+"//"+empresa_id);



        }

        @Override
        protected Void doInBackground(Void... arg0) {


            // The request carries database, task_id, auth, user_id, number, the two coordinates,
            // status "0", a time in yyyy-MM-dd HH:mm:ss and tname. sendPost turns them into a form
            // body.
            JSONObject data = new JSONObject();

            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date today = new Date();
            try {
                data.put("database", database);
                data.put("task_id",id);
                data.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                data.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                data.put("number",numero);
                data.put("latitude",latitud);
                data.put("longitude",longitud);
                data.put("status", "0");
                String date = outputFormat.format(today);
                data.put("date",date);
                data.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // response stays null when sendPost returns null for a status other than 200, or
                // when it throws, since the exception is only printed.
                response=sendPost(UrlApi.UrlBase+"position", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("POSICION",String.valueOf(response));
            // el token no se escribe en el log
            data.remove("auth");
            Log.i("POSICION",String.valueOf(data));

            return null;
        }

        @Override
        protected void onPostExecute(Void s)
        {
            super.onPostExecute(s);


            try {
                // A null response becomes the text "null", which the JSONObject constructor
                // rejects with JSONException, so a failed request ends in the catch block.
                JSONObject jsonInit = new JSONObject(String.valueOf(response));
                Log.i("Response",response);
                DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date today = new Date();
                // Code "202" stores the position with sync flag "true". "404" stores it with
                // "false" and shows the server's Message. Any other code stores nothing, and a
                // reply without Code throws into the catch.
                switch (jsonInit.getString("Code")) {
                    case "404":
                        String date = outputFormat.format(today);
                        manager.insertarPosition(empresa_id, id, longitud, latitud, "0", "false", numero, date);
                        Toast toastme3 = Toast.makeText(getApplicationContext(),
                                jsonInit.getString("Message"), Toast.LENGTH_LONG);
                        toastme3.show();
                        break;
                    case "202":
                        String date2 = outputFormat.format(today);
                        manager.insertarPosition(empresa_id, id, longitud, latitud, "0", "true", numero, date2);
                        break;
                }
            }catch (JSONException e){
                // When the reply cannot be read, the position is kept locally with sync flag
                // "false".
                e.printStackTrace();
                DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date today = new Date();
                String date = outputFormat.format(today);
                manager.insertarPosition(empresa_id, id, longitud, latitud, "0", "false",numero,date);
            }
            // Runs whatever the outcome, so WATCHED becomes "true" and onCreate records no further
            // view position while it stays so.
            manager.watched(id);

            Setting.editor.putString(Setting.WATCHED, "true");
            Setting.editor.commit();

        }

    }

    @Override
    public void onRestart () {
        super.onRestart () ;
    }
    @Override
    protected void onPause () {
        super.onPause () ;
        // The database stays open while paused, because saves and replies started from the screen
        // may still be writing; onDestroy closes it.
        Log.d ("TSTAct", "#onPause") ;
    }

    @Override
    protected void onStop () {
        super.onStop () ;
        // Location updates from gps stop whenever the activity leaves the screen; the tab listener
        // and the save tasks call getLocation() again before reading coordinates.
        gps.stopGps();
        Log.d ("TSTAct", "#onStop") ;
    }

    @Override
    protected void onResume () {
        super.onResume () ;
        Log.d ("TSTAct","#onResume") ;
    }

    @Override
    protected void onStart () {
        super.onStart () ;
        Log.d ("TSTAct", "#onStart") ;



    }

    /**
     * Valida si se puede finalizar una tarea o si falta informe
     *
     */
    public void validaformulario() {
        Log.i("VALIDAFORMULARIO","SI");
        // i counts the task's activity rows, and j counts how many of them have at least one
        // stored value for the current NUMBER. The normal finish runs only when they match.
        int i = 0;
        int j = 0;


        // buscaactivity is keyed by company and task only. Column 2 of each row is the key passed
        // to buscavalores together with the NUMBER preference.
        Cursor cur2 = manager.buscaactivity(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null));
        i = cur2.getCount();
        if (cur2.moveToFirst()) {
            do {
                Log.i("validaformulariodatos:", Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "//" + Setting.sharedPref.getString(Setting.TASK_ID, null) + "//" + Setting.sharedPref.getString(Setting.NUMBER, null) + "//" + cur2.getString(2));
                Cursor cur3 = manager.buscavalores(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), cur2.getString(2));
                // A row with any stored value counts once, however many values it has.
                if (cur3.moveToFirst()) {
                    Log.i("validaformulariocua:", cur2.getString(2));
                    Log.i("validaformularioval:", cur3.getString(0));
                    j = j + 1;
                }


            } while (cur2.moveToNext());
        }
        cur2.close();

        // Example: 3 activities, all with values, give i == j and the complete path; 3 activities
        // with 2 valued go to the incomplete path. A task with no activity rows gives 0 == 0 and
        // counts as complete.
        if (i == j) {
            Log.i("VALIDA:","SI//"+i+"//"+j);
            int ii = 0;
            String finstatus = "";

            // ii ends as the number in column 0 of the last row of finalstatus, which must be a
            // decimal integer since Integer.valueOf throws otherwise. With no rows it stays 0. The
            // status handed on is "true" only when ii equals i.
            Cursor paystatus = manager.finalstatus(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            if (paystatus.moveToFirst()) {
                do {
                    Log.i("Estado final:",paystatus.getString(0));
                    ii = Integer.valueOf(paystatus.getString(0));

                } while (paystatus.moveToNext());
            }
            paystatus.close();
            if (i == ii) {
                finstatus = "true";
            } else {
                finstatus = "false";
            }


            // BUCLE picks the dialog: "2" opens finalizarTodo, "1" finalizarBucle and "0"
            // finalizar. Any other value opens none.
            if (Setting.sharedPref.getString(Setting.BUCLE, null).equals("2")) {
                finalizarTodo(finstatus);
            }
            if (Setting.sharedPref.getString(Setting.BUCLE, null).equals("1")) {
                finalizarBucle(finstatus);
            }
            if (Setting.sharedPref.getString(Setting.BUCLE, null).equals("0")) {
                finalizar(finstatus);
            }
        } else {
            Log.i("VALIDA:","NO//"+i+"//"+j);
            // With SENDINCOMPLETE "si", incomplete reports can still be finished through the same
            // BUCLE choice, with an empty status. Otherwise the user only gets the notice that all
            // reports must be completed.
            if (Setting.sharedPref.getString(Setting.SENDINCOMPLETE, null).equals("si")) {

                if (Setting.sharedPref.getString(Setting.BUCLE, null).equals("2")) {
                    finalizarTodo( "");
                }
                if (Setting.sharedPref.getString(Setting.BUCLE, null).equals("1")) {
                    finalizarBucle( "");
                }
                if (Setting.sharedPref.getString(Setting.BUCLE, null).equals("0")) {
                    finalizar( "");
                }
            } else {

                debecompletarinforme();
            }


        }


    }



    private void setupMenu() {
        FragmentManager fm = getSupportFragmentManager();

        // After a configuration change the FragmentManager restores the fragment into its
        // container, so a new one is added only when none is found. Adding it again would put a
        // second menu fragment in the same container.
        MenuListFragmentInsideWithDiscard mMenu = (MenuListFragmentInsideWithDiscard)fm.findFragmentById(R.id.id_container_menu);
        if (mMenu ==null) {
            fm.beginTransaction()
                    .add(R.id.id_container_menu, new MenuListFragmentInsideWithDiscard())
                    .commit();
        }
    }

    /**
     * Crea el menú
     *
     * @param menu the menu
     * @return the boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(Setting.sharedPref.getString(Setting.FAVORITE, null).equals("1")) {
            // FAVORITE "1" inflates the menu with the filled star and any other value the outline
            // version; onOptionsItemSelected later switches the icon without inflating again.
            getMenuInflater().inflate(R.menu.index_no_search_favorite_true, menu);
        }else{
            getMenuInflater().inflate(R.menu.index_no_search_favorite, menu);
        }

        return false;
    }

    /**
     * Marca o desmarca la tarea como favorita, o abre el menú
     *
     * @param item the item
     * @return the boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Toggles favourite. The icon, the favourite column through updateFavorite and the
        // FAVORITE preference are switched together, so the save tasks see the same value when
        // they decide whether to call updateFotosNoElimina and which favourite flag to store.
        if (id == R.id.action_favorite) {
            if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                vb.vibrate(50);
            }
            if(Setting.sharedPref.getString(Setting.FAVORITE, null).equals("1")) {
                item.setIcon(R.drawable.ic_star_outline_white_24dp);
                manager.updateFavorite(Setting.sharedPref.getString(Setting.TASK_ID, null),Setting.sharedPref.getString(Setting.EMPRESA_ID, null),"0");
                Setting.editor.putString(Setting.FAVORITE, "0");
                Setting.editor.commit();
            }else{
                item.setIcon(R.drawable.star_checked);
                manager.updateFavorite(Setting.sharedPref.getString(Setting.TASK_ID, null),Setting.sharedPref.getString(Setting.EMPRESA_ID, null),"1");
                Setting.editor.putString(Setting.FAVORITE, "1");
                Setting.editor.commit();
            }
            return true;


        }

        // Opens the side drawer; closemenu and the back key close it.
        if (id == R.id.action_openmenu) {
            if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                vb.vibrate(50);
            }
            mDrawer.openMenu();
            return true;


        }

        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cierra menú
     */
    public static void closemenu(){
        // Acts on the static drawer, so an onCreate must have run first; it closes the drawer of
        // the latest instance.
        mDrawer.closeMenu();
    }


    /**
     * convierte pixels en dp según las dimensiones  del celular
     *
     * @param px the px
     * @return the int
     */
    public int dp(int px){
        // Multiplies by the display density and rounds. At 320 dpi, dp(5) is 10 and dp(50) is 100.
        // At 240 dpi, dp(5) is 7.5, rounded to 8.
        int dp = Math.round(px*(getApplicationContext().getResources().getDisplayMetrics().density));
        return dp;
    }

    /**
     * Pide encender el GPS
     *
     * @param v
     */
    public void mostrarGps(View v) {
        // The new dialog replaces the one referenced by customDialog, so the button listeners
        // below dismiss this one.
        customDialog = new Dialog(TaskDetailActivity.this,R.style.Theme_Dialog_Translucent);
//deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
//obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
//establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog);

        final TextView message = (TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout containertext = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        // Sizes go through dp: a minimum height of 100 and 50 of top and bottom padding, so on a
        // 320 dpi screen the container is at least 200 px tall with 100 px above and below the
        // text.
        containertext.setMinimumHeight(dp(100));
        containertext.setPadding(0,dp(50),0,dp(50));
        message.setPadding(0,dp(5),0,dp(5));
        message.setMinHeight(dp(80));
        message.setText(getString(R.string.enciendagps));
        message.setTextSize(14);
        Button btnContinue = (Button) customDialog.findViewById(R.id.aceptar);
        Button btnCancel = (Button) customDialog.findViewById(R.id.cancelar);

//asociamos la acción de pulsar el boton Continuar
        Button aceptar =(Button) customDialog.findViewById(R.id.aceptar);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Opens the system location settings and then dismisses the dialog. The snackbar
                // is updated by the provider receiver if the setting changes.
                Intent viewIntent =
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(viewIntent);


                customDialog.dismiss();
            }
        });

        //cerrar el dialog
        Button cerrar =(Button) customDialog.findViewById(R.id.cancelar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        // No filter is applied on press here, so releasing only clears any filter the background
        // may carry. Returning false lets the click listeners above run.
        customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });
        customDialog.findViewById(R.id.cancelar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });

//mostramos el dialog
        customDialog.show();
    }

    /**
     * Pide confirmación para comenzar la tarea
     */
    public void mostrar() {
        // Confirms starting the task; accepting changes the task's state, and the dialog can also
        // be closed with no effect.
        customDialog = new Dialog(TaskDetailActivity.this,R.style.Theme_Dialog_Translucent);
//deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
//obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
//establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog);

        final TextView message = (TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout containertext = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        containertext.setMinimumHeight(dp(100));
        containertext.setPadding(0,dp(50),0,dp(50));
        message.setPadding(0,dp(5),0,dp(5));
        message.setMinHeight(dp(80));
        message.setText(getString(R.string.segurocomenzar));
        message.setTextSize(14);
        Button btnContinue = (Button) customDialog.findViewById(R.id.aceptar);
        Button btnCancel = (Button) customDialog.findViewById(R.id.cancelar);

//asociamos la acción de pulsar el boton Continuar
        Button aceptar =(Button) customDialog.findViewById(R.id.aceptar);
        // Start writes the state first. The task row becomes status "1", and ACTIVE, TASK_ID,
        // NUMBER and STATUS are committed before anything else, because insertarTaskInfo, the
        // position calls and verificaequipo all read those preferences. verificaequipo only
        // inserts people while ACTIVE is "si".
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                manager.updateTask(task_id,"1");
                Setting.editor.putString(Setting.ACTIVE, "si");
                Setting.editor.putString(Setting.TASK_ID, task_id);
                Setting.editor.putString(Setting.NUMBER, number);
                Setting.editor.putString(Setting.STATUS, "1");
                Setting.editor.commit();
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                gps.getLocation();
                // A task info row of type comentary, with an empty value, stamps the start with
                // the current coordinates and time.
                manager.insertarTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "comentary","",String.valueOf(gps.getLatitude()),String.valueOf(gps.getLongitude()),String.valueOf(dateFormat.format(date)));
                // The start position has status "1". TEMP task ids and offline starts save it
                // locally with sync flag "false". Other online starts post it through
                // AsyncPosicionStart, which stores the local row after the reply.
                if(isOnline()) {
                    gps.getLocation();
                    if(Setting.sharedPref.getString(Setting.TASK_ID, null).contains("TEMP")){
                        String latitud = gps.getLatitude()+"";
                        String longitud = gps.getLongitude()+"";
                        manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "1", "false",Setting.sharedPref.getString(Setting.NUMBER, null),String.valueOf(dateFormat.format(date)));


                    } else {

                        AsyncPosicionStart taskWatched = new AsyncPosicionStart();
                        taskWatched.execute();

                    }
                }

         else{

                    gps.getLocation();
                    String latitud = gps.getLatitude()+"";
                    String longitud = gps.getLongitude()+"";
                    manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "1", "false",Setting.sharedPref.getString(Setting.NUMBER, null),String.valueOf(dateFormat.format(date)));

                }
                // Seeds team members for this run, but only when none exist yet for the task and
                // NUMBER.
                verificaequipo();
                // The new label sends the next click down the finishing path. STATUS in the
                // preferences now also says "1", so a recreated screen shows the same label.
                comenzar.setText(getString(R.string.finalizar));
                customDialog.dismiss();
            }
        });

        //cerrar el dialog
        Button cerrar =(Button) customDialog.findViewById(R.id.cancelar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        // Same press handling as in mostrarGps: clear on release, and return false so the clicks
        // still arrive.
        customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });
        customDialog.findViewById(R.id.cancelar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });

//mostramos el dialog
        customDialog.show();
    }


    /**
     * Attach base context.
     *
     * @param newBase the new base
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity. It
        // has to happen here, because the layout is inflated from this context afterwards.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /** Abre menú
     *
     */
    public void openDrawer() {
        // Toggles the start-edge drawer of the drawer field, a DrawerLayout reference distinct
        // from the FlowingDrawer that the menu methods use.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
            vb.vibrate(50);
        }

        // An open side menu takes the first back press; back only leaves the screen once the menu
        // is closed.
        if (mDrawer.isMenuVisible()) {
            mDrawer.closeMenu();
        } else {


            // The shared progress dialog is closed and given the loading text before navigation.
            if (mProgressBar.isShowing()){
                mProgressBar.dismiss();

            }
            mProgressBar.setMessage(getString(R.string.cargando));
            // MULTITASK "si" returns to the task list whatever the task status, clearing the
            // activities above it. With HISTORY "true", the task's auto-assigned rows are removed
            // first through eliminaATautoassigned.
            if(Setting.sharedPref.getString(Setting.MULTITASK, null).equals("si")){

                if(Setting.sharedPref.getString(Setting.HISTORY, null).equals("true")){
                    manager.eliminaATautoassigned(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null));
                }
                Intent intent = new Intent(TaskDetailActivity.this, MainCardviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }


            // MULTITASK "no" returns to the list only when STATUS is "0". For any other status,
            // back finishes and then ends the process with System.exit(0). A MULTITASK value other
            // than "si" or "no" leaves the screen open.
            if(Setting.sharedPref.getString(Setting.MULTITASK, null).equals("no")){

                if(Setting.sharedPref.getString(Setting.STATUS, null).equals("0")){

                    if(Setting.sharedPref.getString(Setting.HISTORY, null).equals("true")){
                        manager.eliminaATautoassigned(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null));
                    }
                    Intent intent = new Intent(TaskDetailActivity.this, MainCardviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else{

                    finish();
                    System.exit(0);
                }
            }
        }
    }

    /** Detecta si hay o no conexión a internet
     *
     *
     * @return the boolean
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // IS_OFFLINE "true" forces the offline result even with a network. Otherwise an active
        // network that is connected or connecting counts as online. The result only reflects the
        // device, not whether the server answers.
        if(Setting.sharedPref.getString(Setting.IS_OFFLINE, null).equals("true")){
            return false;
        }else{
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * One-button notice opened by validaformulario when some activity has no value and
     * SENDINCOMPLETE is not "si". It only informs, and the finish does not proceed.
     */
    public void debecompletarinforme(){
        customDialog = new Dialog(TaskDetailActivity.this,R.style.Theme_Dialog_Translucent);
//deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
//obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
//establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog_oneoption);
        final TextView message = (TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout containertext = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        containertext.setMinimumHeight(dp(100));
        containertext.setPadding(0,dp(50),0,dp(50));
        message.setPadding(0,dp(5),0,dp(5));
        message.setMinHeight(dp(80));
        message.setText(getString(R.string.completartodoslosinformes));
        message.setTextSize(14);
        Button aceptar =(Button) customDialog.findViewById(R.id.aceptar);
        aceptar.setText(getString(R.string.entendido));



        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });


        // Releasing clears any filter on the button, and false lets the dismiss listener above
        // run.
        customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });


//mostramos el dialog
        customDialog.show();
    }

/**
 * Convierte cursor en Json según reportes web
 *
 * @param cursor the cursor
 * @return the json object
 */
public JSONObject webreports(Cursor cursor ){

    // Flattens every row into one values array. Column 0 of each row is JSON text holding a values
    // array, and each element keeps only id, name and value. Two rows with 2 and 1 entries give a
    // values array of 3 objects.
    JSONArray jsonArray = new JSONArray();
    if (cursor.moveToFirst()) {
        do{
            try {
                // A row whose text or elements fail to parse stops at that point, keeping the
                // entries already added, and the next row is still read.
                JSONObject reader = new JSONObject(cursor.getString(0));

                // Obtener el objeto Json de "values"
                JSONArray  jsonStuff = reader.getJSONArray("values");
                for(int i=0;i<jsonStuff.length();i++) {
                    JSONObject jsonObject = new JSONObject();

                    // Get the JS object
                    JSONObject obj =new JSONObject(jsonStuff.get(i).toString());
                    Log.i("losreportes",obj.toString());
                    jsonObject.put("id", obj.getString("id"));
                    jsonObject.put("name", obj.getString("name"));
                    jsonObject.put("value", obj.getString("value"));
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } while (cursor.moveToNext());
    }
    // An empty cursor still yields an object whose values array is empty, so the key is always
    // present in the saved JSON.
    JSONObject json = new JSONObject();
    try {
        json.put("values", jsonArray);
    } catch (JSONException e) {
        e.printStackTrace();
    }

    Log.i("WEBREPORTS", String.valueOf(json));
    return json;
}





    /**
     * La tarea se finaliza
     *
     * @param status the status
     */
    public void finalizarTodo(final String status){
        // Confirms finishing the whole task. The accept listener runs AsyncReadyJsonTodo without
        // reading the checkboxes, so their state only affects the text shown.
        customDialog = new Dialog(TaskDetailActivity.this,R.style.Theme_Dialog_Translucent);
//deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
//obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
//establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog_endoption);
        final TextView message = (TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout containertext = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        containertext.setMinimumHeight(dp(100));
        containertext.setPadding(0,dp(50),0,dp(50));
        message.setPadding(0,dp(5),0,dp(5));
        message.setMinHeight(dp(80));

        message.setText(getString(R.string.finalizar)+" ?");
        message.setTextSize(14);
        // btnContinue refers to the cancelar button and btnCancel to the aceptar button, which
        // gets the aceptar text below.
        Button btnContinue = (Button) customDialog.findViewById(R.id.cancelar);
        Button btnCancel = (Button) customDialog.findViewById(R.id.aceptar);
        final CheckBox findia = (CheckBox) customDialog.findViewById(R.id.findia);
        final TextView descripcion = (TextView) customDialog.findViewById(R.id.descripcion);
        final CheckBox fintarea = (CheckBox) customDialog.findViewById(R.id.fintarea);

        // The task box starts checked and cannot be toggled by tapping, and the day box is hidden.
        fintarea.setChecked(true);
        fintarea.setClickable(false);

        findia.setVisibility(View.GONE);

        findia.setTextSize(14);
        fintarea.setTextSize(14);
        btnCancel.setText(getString(R.string.aceptar));
        descripcion.setText(getString(R.string.hecompletadoinformeactual));


        // The two listeners keep the boxes mutually exclusive: checking one unchecks the other and
        // sets the matching description, while unchecking changes nothing.
        findia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(findia.isChecked()){
                    fintarea.setChecked(false);
                    descripcion.setText(getString(R.string.hecompletadoinformeactualluegocontinuo));

                }

            }
        });

        fintarea.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(fintarea.isChecked()){
                    findia.setChecked(false);
                    descripcion.setText(getString(R.string.hecompletadoinformeactual));

                }

            }
        });

        // In history mode the task box is disabled; the accept button below still runs the same
        // save.
        if(Setting.sharedPref.getString(Setting.HISTORY, null).equals("true")){
            fintarea.setEnabled(false);
            findia.setEnabled(true);
        }else{
            fintarea.setEnabled(true);
            findia.setEnabled(true);
        }

        //asociamos la acción de pulsar el botón Continuar
        Button aceptar =(Button) customDialog.findViewById(R.id.aceptar);
        // Dismisses first, then queues the save on AsyncTask.SERIAL_EXECUTOR. That executor is
        // shared by every AsyncTask started with execute() in the process, so the save waits for
        // any earlier one to finish instead of running alongside it.
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                new AsyncReadyJsonTodo().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
            }
        });

        //cerrar el dialog

        Button cerrar =(Button) customDialog.findViewById(R.id.cancelar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        // Same press handling as the other dialogs; false keeps the accept click working.
        customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });
        customDialog.findViewById(R.id.cancelar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });

//mostramos el dialog
        customDialog.show();
    }

    /**
     * Finaliza por bucle
     *
     * @param status the status
     */
    public void finalizarBucle(final String status) {

        // Confirms leaving the loop for the day. The accept listener runs AsyncReadyJsonFinDia
        // without reading the checkboxes.
        customDialog = new Dialog(TaskDetailActivity.this,R.style.Theme_Dialog_Translucent);
//deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
//obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
//establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog_endoption);
        final TextView message = (TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout containertext = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        containertext.setMinimumHeight(dp(100));
        containertext.setPadding(0,dp(50),0,dp(50));
        message.setPadding(0,dp(5),0,dp(5));
        message.setMinHeight(dp(80));

        message.setText(getString(R.string.finalizar)+" ?");
        message.setTextSize(14);
        Button btnContinue = (Button) customDialog.findViewById(R.id.cancelar);
        Button btnCancel = (Button) customDialog.findViewById(R.id.aceptar);
        final CheckBox findia = (CheckBox) customDialog.findViewById(R.id.findia);
        final TextView descripcion = (TextView) customDialog.findViewById(R.id.descripcion);
        final CheckBox fintarea = (CheckBox) customDialog.findViewById(R.id.fintarea);

        // The day box cannot be toggled by tapping, and the task box is hidden, so the dialog
        // shows a fixed choice.
        findia.setClickable(false);
        fintarea.setVisibility(View.GONE);

        findia.setTextSize(14);
        fintarea.setTextSize(14);
        btnCancel.setText(getString(R.string.aceptar));
        descripcion.setText(getString(R.string.hecompletadoinformeactualluegocontinuo));


        findia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(findia.isChecked()){
                    fintarea.setChecked(false);
                    descripcion.setText(getString(R.string.hecompletadoinformeactualluegocontinuo));

                }

            }
        });

        fintarea.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(fintarea.isChecked()){
                    findia.setChecked(false);
                    descripcion.setText(getString(R.string.hecompletadoinformeactualyanoseguire));

                }

            }
        });

        // The history check only changes whether the hidden task box is enabled.
        if(Setting.sharedPref.getString(Setting.HISTORY, null).equals("true")){
            fintarea.setEnabled(false);
            findia.setEnabled(true);
        }else{
            fintarea.setEnabled(true);
            findia.setEnabled(true);
        }

        //asociamos la acción de pulsar el botón Continuar
        Button aceptar =(Button) customDialog.findViewById(R.id.aceptar);
        // Same serial queuing as in finalizarTodo, with the day-end save.
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                new AsyncReadyJsonFinDia().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
            }
        });

        //cerrar el dialog

        Button cerrar =(Button) customDialog.findViewById(R.id.cancelar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        // Releasing clears any filter and returns false, so the accept click still fires.
        customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });
        customDialog.findViewById(R.id.cancelar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });

//mostramos el dialog
        customDialog.show();
    }


    /**
     * Computes the final status text from the check activities of the current task and NUMBER,
     * using the rule in FINISH_TYPE_STATUS. Rules "0" to "5" give "true" or "false", and any other
     * value gives "none". The three save tasks call it before eliminaFullTaskNumber or
     * eliminaFullTaskTodo, while those rows still exist.
     */
    public String status_final(){
        // i counts rows whose column 0 is switch_true, ii all other rows and iii every row, so i +
        // ii == iii.
        int i = 0;
        int ii = 0;
        int iii = 0;
        Cursor cur2 = manager.buscarCheckActivities(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));

        if (cur2.moveToFirst()) {
            do {
                Log.i("statusfinal", cur2.getString(1)+" - "+cur2.getString(0)+" - "+cur2.getString(2));
                if(cur2.getString(0).equals("switch_true")){
                    i=i+1;
                }else{
                    ii=ii+1;
                }
                iii=iii+1;
            }while (cur2.moveToNext());
        }
        cur2.close();
        String deci="none";
        // Rule "0": "true" only when every row is switch_true. 4 of 4 gives "true", 3 of 4 gives
        // "false", and no rows gives 0 == 0 and "true".
        if(Setting.sharedPref.getString(Setting.FINISH_TYPE_STATUS, null).equals("0")) {
            if (i == iii) {
                deci = "true";
            } else {
                deci = "false";
            }
            Log.i("estadofinales0", deci+" - "+Setting.sharedPref.getString(Setting.FINISH_TYPE_STATUS, null)+" - "+String.valueOf(iii) +" = "+String.valueOf(i)+ " / " + String.valueOf(ii));
        }
        // Rule "1": "false" only when no row is switch_true. 1 of 4 gives "true", and no rows
        // gives "false".
        if(Setting.sharedPref.getString(Setting.FINISH_TYPE_STATUS, null).equals("1")){
            if (ii == iii) {
                deci = "false";
            } else {
                deci = "true";
            }
            Log.i("estadofinales1", deci+" - "+Setting.sharedPref.getString(Setting.FINISH_TYPE_STATUS, null)+" - "+String.valueOf(iii) +" = "+String.valueOf(i)+ " / " + String.valueOf(ii));

        }
        // Rule "2": "true" when at least one row is switch_true. Since i + ii == iii, this gives
        // the same result as rule "1".
        if(Setting.sharedPref.getString(Setting.FINISH_TYPE_STATUS, null).equals("2")){
            if (i>0) {
                deci = "true";
            } else {
                deci = "false";
            }
            Log.i("estadofinales2", deci+" - "+Setting.sharedPref.getString(Setting.FINISH_TYPE_STATUS, null)+" - "+String.valueOf(iii) +" = "+String.valueOf(i)+ " / " + String.valueOf(ii));

        }

        // Rule "3": "false" as soon as any row is not switch_true, and "true" otherwise, including
        // when there are no rows.
        if(Setting.sharedPref.getString(Setting.FINISH_TYPE_STATUS, null).equals("3")){
            if (ii>0) {
                deci = "false";
            } else {
                deci = "true";
            }
            Log.i("estadofinales3", deci+" - "+Setting.sharedPref.getString(Setting.FINISH_TYPE_STATUS, null)+" - "+String.valueOf(iii) +" = "+String.valueOf(i)+ " / " + String.valueOf(ii));

        }

        // Rule "4": "true" when at least half the rows, rounded up, are switch_true. With 5 rows m
        // is ceil(2.5) = 3, so 3 true rows give "true" and 2 give "false"; with 4 rows m is 2.
        if(Setting.sharedPref.getString(Setting.FINISH_TYPE_STATUS, null).equals("4")){
            int m = (int) Math.ceil(Double.valueOf(iii)/2.0);
            if (i>=m) {
                deci = "true";
            } else {
                deci = "false";
            }
            Log.i("estadofinales4", deci+" - "+Setting.sharedPref.getString(Setting.FINISH_TYPE_STATUS, null)+" - "+String.valueOf(iii) +" = "+String.valueOf(i)+ " / " + String.valueOf(ii)+ " || "+String.valueOf(m));

        }

        // Rule "5": the threshold is ceil(7.0) = 7, so 7 or more rows that are not switch_true
        // give "false" and 6 or fewer give "true". a only appears in the log line.
        if(Setting.sharedPref.getString(Setting.FINISH_TYPE_STATUS, null).equals("5")){
            double g  = 7.0;
            double a  = 14.0;
            int m = (int) Math.ceil(g);
            if (ii>=m) {
                deci = "false";
            } else {
                deci = "true";
            }
            Log.i("estadofinales5", deci+" - "+Setting.sharedPref.getString(Setting.FINISH_TYPE_STATUS, null)+" - "+String.valueOf((int) a) +" = "+String.valueOf(i)+ " / " + String.valueOf(ii)+ " || "+String.valueOf(m));

        }

        return deci;
    }


    /**
     * Finaliza por día o tarea completa
     *
     * @param status the status
     */
    public void finalizar(final String status) {

        // Lets the user choose between ending the day, which runs AsyncReadyJsonFinDia, and ending
        // the whole task, which runs AsyncReadyJsonTodo. In history mode only the day box can be
        // changed.
        customDialog = new Dialog(TaskDetailActivity.this,R.style.Theme_Dialog_Translucent);
//deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
//obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
//establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog_endoption);
        final TextView message = (TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout containertext = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        containertext.setMinimumHeight(dp(100));
        containertext.setPadding(0,dp(50),0,dp(50));
        message.setPadding(0,dp(5),0,dp(5));
        message.setMinHeight(dp(80));

        message.setText(getString(R.string.comodeseafinalizar)+" ?");
        message.setTextSize(14);
        Button btnContinue = (Button) customDialog.findViewById(R.id.cancelar);
        Button btnCancel = (Button) customDialog.findViewById(R.id.aceptar);
        final CheckBox findia = (CheckBox) customDialog.findViewById(R.id.findia);
        final TextView descripcion = (TextView) customDialog.findViewById(R.id.descripcion);
        final CheckBox fintarea = (CheckBox) customDialog.findViewById(R.id.fintarea);

        findia.setTextSize(14);
        fintarea.setTextSize(14);
        btnCancel.setText(getString(R.string.aceptar));
        descripcion.setText(getString(R.string.hecompletadoinformeactualluegocontinuo));


        // Checking one box unchecks the other and updates the description; unchecking changes
        // nothing, so after any tap at most one box is checked.
        findia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(findia.isChecked()){
                    fintarea.setChecked(false);
                    descripcion.setText(getString(R.string.hecompletadoinformeactualluegocontinuo));

                }

            }
        });

        fintarea.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(fintarea.isChecked()){
                    findia.setChecked(false);
                    descripcion.setText(getString(R.string.hecompletadoinformeactualyanoseguire));

                }

            }
        });

        // In history mode the task box is disabled, which leaves only the day-end path.
        if(Setting.sharedPref.getString(Setting.HISTORY, null).equals("true")){
            fintarea.setEnabled(false);
            findia.setEnabled(true);
        }else{
            fintarea.setEnabled(true);
            findia.setEnabled(true);
        }


        //asociamos la acción de pulsar el botón Continuar
        Button aceptar =(Button) customDialog.findViewById(R.id.aceptar);
        // Accept runs the save for whichever box is checked. With neither checked, the click does
        // nothing and the dialog stays open.
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(findia.isChecked()){
                    customDialog.dismiss();
                    new AsyncReadyJsonFinDia().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
                }

                if(fintarea.isChecked()){
                    customDialog.dismiss();
                    new AsyncReadyJsonTodo().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
                }

            }
        });

        //cerrar el dialog

        Button cerrar =(Button) customDialog.findViewById(R.id.cancelar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        // Release clears any filter on accept; false lets the choice logic above run.
        customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });
        // Same handling for the cancel button.
        customDialog.findViewById(R.id.cancelar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });

//mostramos el dialog
        customDialog.show();
    }


    /**
     * Convierte cursor en json
     *
     * @param cursor the cursor
     * @return the json cursor
     */

public JSONArray getJsonCursor(Cursor cursor) {

    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObj = new JSONObject();
    // Starts from the first row on every call, so the same cursor can be serialized twice; the
    // save tasks do this with the info and activity cursors. The cursor is left past its last row
    // and is not closed here.
    cursor.moveToFirst();
    while( !cursor.isAfterLast()) {

        int numColumns = cursor.getColumnCount();
        JSONObject childJSONObject = new JSONObject();

        // Each row becomes an object keyed by column name. A null value is written as the text XXX
        // instead of being dropped, so a column that reads without error appears in every object.
        for (int i = 0; i < numColumns; i++) {

            // An exception while reading a column is ignored and that key is left out, but the
            // rest of the row is still added.
            try {
                if (null != cursor.getColumnName(i)) {

                    if(cursor.getString(i) != null) {
                        childJSONObject.put(cursor.getColumnName(i), cursor.getString(i));
                    } else {
                        childJSONObject.put(cursor.getColumnName(i), "XXX");
                    }
                }

            }
            catch(Exception e) {
            }
        }
        jsonArray.put(childJSONObject);

        cursor.moveToNext();
    }
    // An empty cursor gives an empty array.
    return jsonArray;
}

    /**
     * Avisa que falta la firma
     *
     */
    public void comprefirma(){
        // One-button notice shown when the signature tab is selected while SIGNATURE_LIMIT is "0";
        // the tab still switches to its page right after.
        customDialog = new Dialog(TaskDetailActivity.this,R.style.Theme_Dialog_Translucent);
//deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
//obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
//establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog_oneoption);
        final TextView message = (TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout containertext = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        containertext.setMinimumHeight(dp(100));
        containertext.setPadding(0,dp(50),0,dp(50));
        message.setPadding(0,dp(5),0,dp(5));
        message.setMinHeight(dp(80));
        message.setText(getString(R.string.no_firma));
        message.setTextSize(14);
        Button aceptar =(Button) customDialog.findViewById(R.id.aceptar);
        aceptar.setText(getString(R.string.entendido));



        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                customDialog.dismiss();
            }
        });


        // Release clears any filter, and false lets the dismiss listener run.
        customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });


//mostramos el dialog
        customDialog.show();
    }

    /**
     * Avisa que se debe finalizar la colación antes de terminar
     *
     */
    public void debefinalizarcolacion(){
        // One-button notice shown by the finish click when PAUSED is "1"; finishing stops there
        // and validaformulario is not called.
        customDialog = new Dialog(TaskDetailActivity.this,R.style.Theme_Dialog_Translucent);
//deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
//obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
//establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog_oneoption);
        final TextView message = (TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout containertext = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        containertext.setMinimumHeight(dp(100));
        containertext.setPadding(0,dp(50),0,dp(50));
        message.setPadding(0,dp(5),0,dp(5));
        message.setMinHeight(dp(80));
        message.setText(getString(R.string.finalizarcolacion));
        message.setTextSize(14);
        Button aceptar =(Button) customDialog.findViewById(R.id.aceptar);
        aceptar.setText(getString(R.string.entendido));


        //cerrar el dialog

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        // Same press handling; the click still reaches the dismiss listener.
        customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });


//mostramos el dialog
        customDialog.show();
    }

    /**
     * Cierra el historial
     *
     */
    public void terminarhistorial() {
        // Confirms closing history mode on its own dialog field. CHECKED "1" uses the
        // terminarrevisionhistorial text and any other value the terminaredicionhistorial text,
        // matching the two branches of AsyncReadyJsonHistorial.
        customDialoghistorial = new Dialog(TaskDetailActivity.this,R.style.Theme_Dialog_Translucent);
//deshabilitamos el título por defecto
        customDialoghistorial.requestWindowFeature(Window.FEATURE_NO_TITLE);
//obligamos al usuario a pulsar los botones para cerrarlo
        customDialoghistorial.setCancelable(false);
//establecemos el contenido de nuestro dialog
        customDialoghistorial.setContentView(R.layout.customdialog);

        final TextView message = (TextView)customDialoghistorial.findViewById(R.id.contenido);
        LinearLayout containertext = (LinearLayout)customDialoghistorial.findViewById(R.id.contenedortexto);
        containertext.setMinimumHeight(dp(100));
        containertext.setPadding(0,dp(50),0,dp(50));
        message.setPadding(0,dp(5),0,dp(5));
        message.setMinHeight(dp(80));


        if(Setting.sharedPref.getString(Setting.CHECKED, null).equals("1")){
            message.setText(getString(R.string.terminarrevisionhistorial)+" ?");
        }else{
            message.setText(getString(R.string.terminaredicionhistorial)+" ?");
        }
        message.setTextSize(14);
        Button btnContinue = (Button) customDialoghistorial.findViewById(R.id.aceptar);
        Button btnCancel = (Button) customDialoghistorial.findViewById(R.id.cancelar);
        // btnContinue is the aceptar button, labelled si, and btnCancel is the cancelar button,
        // labelled no.
        btnContinue.setText(getString(R.string.si));
        btnCancel.setText(getString(R.string.no));
//asociamos la acción de pulsar el boton Continuar
        Button aceptar =(Button) customDialoghistorial.findViewById(R.id.aceptar);
        // Accept queues AsyncReadyJsonHistorial on the serial executor after dismissing the
        // prompt.
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialoghistorial.dismiss();
                new AsyncReadyJsonHistorial().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,"");
            }
        });

        //cerrar el dialog
        Button cerrar =(Button) customDialoghistorial.findViewById(R.id.cancelar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialoghistorial.dismiss();
            }
        });

        // Only the accept button gets press handling in this dialog; false keeps its click
        // working.
        customDialoghistorial.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });


//mostramos el dialog
        customDialoghistorial.show();
    }

    /**
     * Este es el receptor de GPS
     */
    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches only PROVIDERS_CHANGED_ACTION, the action registered in onCreate, and
            // applies the same gpsOn rule there to show or hide the snackbar.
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
     * Ejecuta descartar la práctica
     */
    public void ejecutaDescartar(){
        // Closes the side menu on the static drawer, then opens the discard prompt.
        mDrawer.closeMenu();
        mostrarDescartar();
    }

    /**
     * Ejecuta eliminar la práctica
     */
    public void ejecutaEliminar(){
        // Closes the side menu on the static drawer, then opens the remove prompt.
        mDrawer.closeMenu();
        mostrarEliminar();
    }

    /**
     * Alert dialog para saber si se si desea eliminar la tarea
     */
    public void mostrarEliminar() {
        // Builds the remove prompt on customDialog with the seguroquitardeltelefono text.
        customDialog = new Dialog(TaskDetailActivity.this,R.style.Theme_Dialog_Translucent);
//deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
//obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
//establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog);

        final TextView message = (TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout containertext = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        containertext.setMinimumHeight(dp(100));
        containertext.setPadding(0,dp(50),0,dp(50));
        message.setPadding(0,dp(5),0,dp(5));
        message.setMinHeight(dp(80));

        message.setText(getString(R.string.seguroquitardeltelefono)+" ?");
        message.setTextSize(14);
        // btnContinue is the aceptar button, labelled siquitar, and btnCancel is the cancelar
        // button, labelled no.
        Button btnContinue = (Button) customDialog.findViewById(R.id.aceptar);
        Button btnCancel = (Button) customDialog.findViewById(R.id.cancelar);
        btnContinue.setText(getString(R.string.siquitar));
        btnCancel.setText(getString(R.string.no));
//asociamos la acción de pulsar el boton Continuar
        Button aceptar =(Button) customDialog.findViewById(R.id.aceptar);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        //cerrar el dialog
        Button cerrar =(Button) customDialog.findViewById(R.id.cancelar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        // Release clears any filter; false lets the listeners above run.
        customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });
        customDialog.findViewById(R.id.cancelar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });

//mostramos el dialog
        customDialog.show();
    }
    /**
     * Alert dialog para saber si se desea descartar la tarea
     */
    public void mostrarDescartar() {
        // Asks whether to discard the current run. Accepting deletes its files and rows, then
        // leaves through onBackPressed.
        customDialog = new Dialog(TaskDetailActivity.this,R.style.Theme_Dialog_Translucent);
//deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
//obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
//establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog);

        final TextView message = (TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout containertext = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        containertext.setMinimumHeight(dp(100));
        containertext.setPadding(0,dp(50),0,dp(50));
        message.setPadding(0,dp(5),0,dp(5));
        message.setMinHeight(dp(80));

        message.setText(getString(R.string.descartarcambios)+" ?");
        message.setTextSize(14);
        Button btnContinue = (Button) customDialog.findViewById(R.id.aceptar);
        Button btnCancel = (Button) customDialog.findViewById(R.id.cancelar);
        btnContinue.setText(getString(R.string.sidescartar));
        btnCancel.setText(getString(R.string.no));
//asociamos la acción de pulsar el boton Continuar
        Button aceptar =(Button) customDialog.findViewById(R.id.aceptar);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // File names are read from the rows before eliminaTaskNumber removes them, since
                // the names are gone afterwards. A name whose file is missing is skipped.
                // buscaImagenesDescarte keeps the name in column 4.
                Cursor cur7 = manager.buscaImagenesDescarte(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), task_id, number);
                if (cur7.moveToFirst()) {

                    do {
                        File directory = new File(path);
                        File f = new File(directory, cur7.getString(4));
                        if (f.exists()) {
                            f.delete();
                        }
                    } while (cur7.moveToNext());
                }
                cur7.close();
                // buscaimagenesreporteeliminar keeps the file name in column 0; files are deleted
                // from the same path folder.
                Cursor cur8 = manager.buscaimagenesreporteeliminar(task_id, number);
                if (cur8.moveToFirst()) {

                    do {
                        File directory = new File(path);
                        File f = new File(directory, cur8.getString(0));
                        if (f.exists()) {
                            f.delete();
                        }
                    } while (cur8.moveToNext());
                }
                cur8.close();
                // Removes the run's local rows for task_id and number, the values taken in
                // onCreate, and then resets the task with updateInfoDefault.
                manager.eliminaTaskNumber(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), task_id, number);
                manager.updateInfoDefault(task_id);
                // Clearing these preferences ends the active task before going back. STATUS goes
                // back to "0", as updateInfoDefault left the task, so onBackPressed returns to the
                // list.
                Setting.editor.putString(Setting.ACTIVE,null);
                Setting.editor.putString(Setting.TASK_ID, null);
                Setting.editor.putString(Setting.CLIENTID, null);
                Setting.editor.putString(Setting.NUMBER, null);
                Setting.editor.putString(Setting.STATUS, "0");
                Setting.editor.commit();
                onBackPressed();
            }
        });

        //cerrar el dialog
        Button cerrar =(Button) customDialog.findViewById(R.id.cancelar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        // Release clears any filter and returns false, so the discard click still fires.
        customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });
        customDialog.findViewById(R.id.cancelar).setOnTouchListener(new View.OnTouchListener() {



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

                return false;

            }

        });

//mostramos el dialog
        customDialog.show();
    }


    /**
     * Async que guarda los datos de salir de bucle
     *
     */
    public class AsyncReadyJsonFinDia extends AsyncTask
    {
        /**
         * Ends the current run without finishing the task. It cleans team members, closes
         * auto-assigned activities, moves the task to its next number, stores the run's rows as
         * JSON and as a notification, then deletes the working rows and clears the task
         * preferences. Every query reads TASK_ID and NUMBER from the preferences, which are
         * cleared only at the very end.
         */
        @Override
        protected Object doInBackground(Object[] params) {

            // With FAVORITE "1", the run goes through updateFotosNoElimina and the stored JSON is
            // flagged "1"; otherwise the flag is "0".
            String favoritejson = "0";
            if(Setting.sharedPref.getString(Setting.FAVORITE, null).equals("1")) {
                manager.updateFotosNoElimina(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                favoritejson = "1";
            }

            // Activities are read before any cleanup and serialized into the notification JSON
            // later.
            Cursor actividades1 = manager.buscaActivities(Setting.sharedPref.getString(Setting.TASK_ID, null));

            Log.i("actividades1",String.valueOf(getJsonCursor(actividades1)));
            // Computed before any row is removed, because status_final reads the check activities
            // of this NUMBER.
            String STATUS_FINAL = status_final();
            Log.i("STATUS_FINALaqui",STATUS_FINAL);

            // For every team of the task, each person whose column 9 is "0" is removed from this
            // run by eliminaPeopleDisabled, and the files named in column 4 of buscaFirmaPersona
            // are deleted from path when they exist.
            Cursor cur = manager.buscarTTeams(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
            if (cur.moveToFirst()) {
                do {
                    Cursor cur2 = manager.buscarPeopleAll(cur.getString(0), Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
                    if (cur2.moveToFirst()) {

                        do {
                            if(cur2.getString(9).equals("0")){

                                manager.eliminaPeopleDisabled(cur2.getString(7),Setting.sharedPref.getString(Setting.TASK_ID, null),Setting.sharedPref.getString(Setting.NUMBER, null),Setting.sharedPref.getString(Setting.EMPRESA_ID, null),cur.getString(0));
                                Cursor cur3 = manager.buscaFirmaPersona(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null),cur2.getString(7),cur.getString(0));
                                if (cur3.moveToFirst()) {

                                    do {
                                        File directory = new File(path);
                                        File f = new File(directory, cur3.getString(4));
                                        if (f.exists()) {
                                            f.delete();
                                        }

                                    } while (cur3.moveToNext());
                                }
                                cur3.close();


                            }

                        } while (cur2.moveToNext());
                    }
                    cur2.close();

                } while (cur.moveToNext());
            }
            cur.close();
            Log.i("HISTORY1:",Setting.sharedPref.getString(Setting.TASK_ID, null)+"//"+Setting.sharedPref.getString(Setting.NUMBER, null));

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            gps.getLocation();
            // The run's task info goes through deleteTaskInfo, then a final_status row with the
            // computed status, the current coordinates and the time is inserted. updateLastStatus
            // stores the same status on the task.
            manager.deleteTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            manager.insertarTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "final_status", String.valueOf(STATUS_FINAL),String.valueOf(gps.getLatitude()),String.valueOf(gps.getLongitude()),String.valueOf(dateFormat.format(date)));
            manager.updateLastStatus(Setting.sharedPref.getString(Setting.TASK_ID, null), String.valueOf(STATUS_FINAL));
            // Opened here, before the auto-assigned loop below calls eliminaAT, and serialized
            // later as atready.
            Cursor ATReady = manager.ATReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));


            // Each auto-assigned activity, with its id in column 1, is handled by column 4. "0"
            // removes its hidden entry and its auto-assign row for this NUMBER. "1" adds an
            // auto-assign row carrying column 5 unless one exists. In every case eliminaAT then
            // removes the activity from the task.
            Cursor cur9 = manager.buscarautoassigned(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null));
            if (cur9.moveToFirst()) {
                do {

                    Log.i("eliminaactividad",cur9.getString(0)+"//"+cur9.getString(1));


                    if(cur9.getString(4).equals("0")){

                        manager.eliminaATnovisible(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null),cur9.getString(1));
                        manager.eliminaATAutoAssign(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null),cur9.getString(1));

                    }
                    if(cur9.getString(4).equals("1")){


                        Cursor cur3 = manager.existeATAutoassign(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null),cur9.getString(1));

                        if (cur3.moveToFirst()) {

                        } else {
                            manager.insertaATAutoassign(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), cur9.getString(1), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null),String.valueOf(dateFormat.format(date)), "false,","false",cur9.getString(5));
                        }
                        cur3.close();


                    }
                    manager.eliminaAT(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null),cur9.getString(1));
                } while (cur9.moveToNext());
            }
            cur9.close();





            Log.i("FINDIA", Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "//" +Setting.sharedPref.getString(Setting.TASK_ID, null) + "//" +Setting.sharedPref.getString(Setting.NUMBER, null));
            // The task goes back to status "0" with paused cleared, and updateReady marks this
            // run's rows ready.
            manager.updateTask(task_id, "0");
            manager.updatePaused(task_id,"");
            manager.updateReady(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            // The task row moves to the next run number, so NUMBER "3" gives 4. The preference
            // still holds 3, so every query below, the JSON and the cleanup still address the
            // finished run.
            Integer number_int = Integer.valueOf(Setting.sharedPref.getString(Setting.NUMBER, null)) + 1;
            manager.updateNumber(task_id,String.valueOf(number_int));

            // A check row with value "0" is added only when buscarCicleTaskId finds rows for this
            // run.
            Cursor cur7 = manager.buscarCicleTaskId(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            if (cur7.getCount()>0){

                manager.insertarTaskCheck(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "0");

            }
            cur7.close();
            gps.getLocation();
            String latitud = gps.getLatitude()+"";
            String longitud = gps.getLongitude()+"";
            // End position with status "2" and sync flag "false", stored only locally; the
            // positionready query just below picks it up.
            manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "2", "false",Setting.sharedPref.getString(Setting.NUMBER, null),String.valueOf(dateFormat.format(date)));
            // Each cursor below feeds one key of the JSON stored with insertaJson.
            Cursor PositionReady = manager.PositionReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor Inforeadytaskid = manager.TaskInfoReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor Reportready = manager.ReportReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor Commentsready = manager.TaskCommentsReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor Optionsready = manager.OptionsReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor Subreportsready = manager.SubreportValuesReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor Cicleready = manager.CiclesReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor persontask = manager.PersonsTaskReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor imagereport = manager.ImageReportTaskidNumber(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor image11 = manager.ImageTaskidNumber(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor subreportclone = manager.SubreportCloneTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor info = manager.buscaInfo(Setting.sharedPref.getString(Setting.TASK_ID, null));
            Cursor webreport = manager.buscaReportesWebLocal(Setting.sharedPref.getString(Setting.TASK_ID, null));
            Cursor groupready = manager.buscaGruposLocal(Setting.sharedPref.getString(Setting.TASK_ID, null));
            Cursor atread = manager.buscaATLocal(Setting.sharedPref.getString(Setting.TASK_ID, null));
            Cursor imagesubreportready = manager.ImageSubreportTaskidNumber(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            // json holds the run's data, jsonhistorial the subreport clones, and jsonnotifications
            // the task info and activity list. A JSONException stops filling at the failing key,
            // and the objects are stored with what was added by then.
            JSONObject json = new JSONObject();
            JSONObject jsonhistorial = new JSONObject();
            JSONObject jsonnotifications = new JSONObject();


            try {

                json.put("positionready", getJsonCursor(PositionReady));
                json.put("taskinfoready", getJsonCursor(Inforeadytaskid));
                json.put("reportready", getJsonCursor(Reportready));
                json.put("optionready", getJsonCursor(Optionsready));
                json.put("subreportready", getJsonCursor(Subreportsready));
                json.put("commentsready", getJsonCursor(Commentsready));
                json.put("atready", getJsonCursor(ATReady));
                json.put("ciclesready", getJsonCursor(Cicleready));
                json.put("persontaskready", getJsonCursor(persontask));
                json.put("imagesreport",getJsonCursor(imagereport));
                json.put("imagessubreport",getJsonCursor(imagesubreportready));
                json.put("images",getJsonCursor(image11));
                json.put("info",getJsonCursor(info));
                // webreports reshapes the web report rows instead of copying their columns.
                json.put("webreportsready",webreports(webreport));
                json.put("groupsready",getJsonCursor(groupready));
                json.put("activitytaskready",getJsonCursor(atread));

                jsonhistorial.put("subreportclone", getJsonCursor(subreportclone));
                // info is serialized a second time here; getJsonCursor rewinds before reading, so
                // both copies hold every row.
                jsonnotifications.put("info", getJsonCursor(info));
                jsonnotifications.put("activities", getJsonCursor(actividades1));
                Log.i("actividades1",String.valueOf(getJsonCursor(actividades1)));







            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Keeps the value from the last row; with no rows it stays as initialized.
            String last_item_index = "";
            Cursor cur_indexn = manager.buscarHistoryIndex(Setting.sharedPref.getString(Setting.HISTORY_ITEM_INDEX, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            if (cur_indexn.moveToFirst()){
                // se queda con el último índice encontrado
                do {
                    last_item_index = String.valueOf(cur_indexn.getString(0));
                }while (cur_indexn.moveToNext());

            }
            cur_indexn.close();

            // obligated_date uses yyyy-MM-dd and obligated_time HH:mm:ss from the same Date, while
            // the notification below uses dd-MM-yyyy HH:mm:ss.
            DateFormat dateFormatnotifications_date = new SimpleDateFormat("HH:mm:ss");
            String obligated_date = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").format(date));
            String obligated_time = String.valueOf(dateFormatnotifications_date.format(date));
            // Stores the run's JSON with the flags "1" and "0", the final status, the favourite
            // flag, the date and time, another "0", the history index and the two side objects.
            manager.insertaJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), json, "1", "0",STATUS_FINAL,favoritejson, obligated_date,obligated_time,"0",last_item_index,jsonhistorial,jsonnotifications);



            DateFormat dateFormatnotifications = new SimpleDateFormat("HH:mm:ss");
            String reportdate = String.valueOf(new SimpleDateFormat("dd-MM-yyyy").format(date));
            String reportime = String.valueOf(dateFormatnotifications.format(date));

            manager.insertaNoti(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "0", jsonnotifications, reportdate+" "+reportime,"","",last_item_index);
            Log.i("insertajson",Setting.sharedPref.getString(Setting.TASK_ID, null)+"//"+Setting.sharedPref.getString(Setting.NUMBER, null)+"//"+json+ "//1"+"//0"+"//0");

            // The working rows are deleted and the task preferences cleared only after the JSON
            // and the notification are stored, since every query above reads TASK_ID and NUMBER.
            manager.eliminaFullTaskNumber(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Setting.editor.putString(Setting.ACTIVE, null);
            Setting.editor.putString(Setting.TASK_ID, null);
            Setting.editor.putString(Setting.CLIENTID, null);
            Setting.editor.putString(Setting.NUMBER, null);
            Setting.editor.putString(Setting.STATUS, null);
            Setting.editor.putString(Setting.HISTORY, null);
            Setting.editor.commit();
            webreport.close();
            groupready.close();
            info.close();
            subreportclone.close();
            image11.close();
            imagereport.close();
            persontask.close();
            Cicleready.close();
            Subreportsready.close();
            Optionsready.close();
            PositionReady.close();
            Inforeadytaskid.close();
            Reportready.close();
            Commentsready.close();
            atread.close();
            imagesubreportready.close();


            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Closes any dialog already showing, switches to the saving text and keeps it up while
            // doInBackground runs.
            if(mProgressBar.isShowing()){
                mProgressBar.dismiss();

            }
            mProgressBar.setMessage(getString(R.string.espereguardando));
            mProgressBar.show();
        }

        @Override
        protected void onPostExecute(Object result) {


            try {
                // Waits 2000 ms on the main thread before closing the progress dialog.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(mProgressBar.isShowing()){
                mProgressBar.dismiss();
            }
            // On API 24 and above, with AUTOSINCRONIZE present and AUTOSINCRONIZE_PHONE "si", a
            // sync job is scheduled unless one with the same id is already pending.
            if (Build.VERSION.SDK_INT > 23) {
                if(Setting.sharedPref.getString(Setting.AUTOSINCRONIZE, null)!= null){

                    if(Setting.sharedPref.getString(Setting.AUTOSINCRONIZE_PHONE, null).equals("si")){

                        if (!isJobServiceOn(getApplicationContext() )) {
                            scheduleJob();
                            Log.i("YAESTACORRIENDO", "no AsyncReadyJsonFinDia");
                        } else {
                            Log.i("YAESTACORRIENDO", "si AsyncReadyJsonFinDia");
                        }

                    }

                }
            }
            // Returns to the task list, clearing the activities above it, and finishes this screen
            // with the slide animation.
            Intent intent = new Intent(TaskDetailActivity.this, MainCardviewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            super.onPostExecute(result);


        }
    }


    /**
     * Async que guarda los datos de historial
     *
     */
    public class AsyncReadyJsonHistorial extends AsyncTask
    {

        /**
         * Ends history mode. With CHECKED "1" the run's working rows are dropped and nothing is
         * saved. Otherwise the run is saved again like a day end, but keeping its number. Both
         * paths restore NUMBER from NUMBER_BACKUP, set HISTORY "false", STATUS "0" and CHECKED
         * "0", and keep TASK_ID, so the recreated screen shows the same task.
         */
        @Override
        protected Object doInBackground(Object[] params) {

            if(Setting.sharedPref.getString(Setting.CHECKED, null).equals("1")){
                Log.i("CHECKED", "1");
                // The working rows of this NUMBER are deleted without storing any JSON.
                manager.eliminaFullTaskNumber(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Setting.editor.putString(Setting.ACTIVE, null);
                Setting.editor.putString(Setting.NUMBER, Setting.sharedPref.getString(Setting.NUMBER_BACKUP, null));
                Setting.editor.putString(Setting.HISTORY, "false");
                Setting.editor.putString(Setting.STATUS, "0");
                Setting.editor.putString(Setting.CHECKED, "0");
                Setting.editor.commit();
            } else {



                // Same favourite handling as the day end.
                String favoritejson = "0";
                if(Setting.sharedPref.getString(Setting.FAVORITE, null).equals("1")) {
                    manager.updateFotosNoElimina(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                    favoritejson = "1";
                }
                Log.i("CHECKED", "2");
                // Read before the auto-assigned loop below calls eliminaAT.
                Cursor ATReady = manager.ATReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Cursor actividades1 = manager.buscaActivities(Setting.sharedPref.getString(Setting.TASK_ID, null));

                Cursor cur9 = manager.buscarautoassigned(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null));
                if (cur9.moveToFirst()) {
                    do {
                        if(cur9.getString(4).equals("0")){
                            manager.eliminaATnovisible(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null),cur9.getString(1));
                            manager.eliminaATAutoAssign(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null),cur9.getString(1));
                        }
                        if(cur9.getString(4).equals("1")){
                            Cursor cur3 = manager.existeATAutoassign(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null),cur9.getString(1));

                            if (cur3.moveToFirst()) {

                            } else {
                                DateFormat dateFormatATAssigned = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date dateATAssigned = new Date();
                                manager.insertaATAutoassign(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), cur9.getString(1), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null),String.valueOf(dateFormatATAssigned.format(dateATAssigned)), "false,","false",cur9.getString(5));
                            }
                            cur3.close();

                        }
                        manager.eliminaAT(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null),cur9.getString(1));
                    } while (cur9.moveToNext());
                }
                cur9.close();

                // Unlike the day end, the number is not advanced, and no final_status, ended or
                // end-position row is written.
                manager.updateTask(task_id, "0");
                manager.updatePaused(task_id,"");
                manager.updateReady(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));

                Cursor cur = manager.buscarTTeams(task_id, Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
                if (cur.moveToFirst()) {
                    do {
                        Cursor cur2 = manager.buscarPeopleAll(cur.getString(0), Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
                        if (cur2.moveToFirst()) {

                            do {
                                if(cur2.getString(9).equals("0")){

                                    manager.eliminaPeopleDisabled(cur2.getString(7),Setting.sharedPref.getString(Setting.TASK_ID, null),Setting.sharedPref.getString(Setting.NUMBER, null),Setting.sharedPref.getString(Setting.EMPRESA_ID, null),cur.getString(0));
                                    Cursor cur3 = manager.buscaFirmaPersona(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null),cur2.getString(7),cur.getString(0));
                                    if (cur3.moveToFirst()) {

                                        do {
                                            File directory = new File(path);
                                            File f = new File(directory, cur3.getString(4));
                                            if (f.exists()) {
                                                f.delete();
                                            }

                                        } while (cur3.moveToNext());
                                    }
                                    cur3.close();


                                }

                            } while (cur2.moveToNext());
                        }
                        cur2.close();

                    } while (cur.moveToNext());
                }
                cur.close();


                // Deletes the previously stored JSON of this run before building its replacement
                // from the current rows.
                manager.eliminaJsonReady(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Cursor PositionReady = manager.PositionReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Cursor Inforeadytaskid = manager.TaskInfoReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Cursor Reportready = manager.ReportReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Cursor Commentsready = manager.TaskCommentsReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Cursor Optionsready = manager.OptionsReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Cursor Subreportsready = manager.SubreportValuesReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Cursor Cicleready = manager.CiclesReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Cursor persontask = manager.PersonsTaskReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Cursor imagereport = manager.ImageReportTaskidNumber(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Cursor image11 = manager.ImageTaskidNumber(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Cursor subreportclone = manager.SubreportCloneTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Cursor info = manager.buscaInfo(Setting.sharedPref.getString(Setting.TASK_ID, null));
                Cursor webreport = manager.buscaReportesWebLocal(Setting.sharedPref.getString(Setting.TASK_ID, null));
                Cursor groups = manager.buscaGruposLocal(Setting.sharedPref.getString(Setting.TASK_ID, null));
                Cursor at = manager.buscaATLocal(Setting.sharedPref.getString(Setting.TASK_ID, null));
                Cursor imagesubreportready = manager.ImageSubreportTaskidNumber(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                JSONObject json = new JSONObject();
                JSONObject jsonhistorial = new JSONObject();
                JSONObject jsonnotifications = new JSONObject();

                try {

                    json.put("positionready", getJsonCursor(PositionReady));
                    json.put("taskinfoready", getJsonCursor(Inforeadytaskid));
                    json.put("reportready", getJsonCursor(Reportready));
                    json.put("optionready", getJsonCursor(Optionsready));
                    json.put("subreportready", getJsonCursor(Subreportsready));
                    json.put("commentsready", getJsonCursor(Commentsready));
                    json.put("atready", getJsonCursor(ATReady));
                    json.put("ciclesready", getJsonCursor(Cicleready));
                    json.put("persontaskready", getJsonCursor(persontask));
                    json.put("imagesreport",getJsonCursor(imagereport));
                    json.put("imagessubreport",getJsonCursor(imagesubreportready));
                    json.put("images",getJsonCursor(image11));
                    json.put("info",getJsonCursor(info));
                    json.put("webreportsready",webreports(webreport));
                    json.put("groupsready",getJsonCursor(groups));
                    json.put("activitytaskready",getJsonCursor(at));
                    jsonhistorial.put("subreportclone", getJsonCursor(subreportclone));
                    jsonnotifications.put("info", getJsonCursor(info));
                    jsonnotifications.put("activities", getJsonCursor(actividades1));






                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String last_item_index = "";
                Cursor cur_indexn = manager.buscarHistoryIndex(Setting.sharedPref.getString(Setting.HISTORY_ITEM_INDEX, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                if (cur_indexn.moveToFirst()){
                    // se queda con el último índice encontrado
                    do {
                        last_item_index = String.valueOf(cur_indexn.getString(0));
                    }while (cur_indexn.moveToNext());

                }
                cur_indexn.close();


                DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                Date date = new Date();
                String obligated_date = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").format(date));
                String obligated_time = String.valueOf(dateFormat.format(date));
                // Computed after the JSON is built but before eliminaFullTaskNumber removes the
                // check activities it reads.
                String final_status = status_final();
                // Stored with the same flags as the day end, but with the status computed just
                // above.
                manager.insertaJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), json, "1", "0",final_status,favoritejson, obligated_date,obligated_time,"0",last_item_index,jsonhistorial,jsonnotifications);

                DateFormat dateFormatnotifications = new SimpleDateFormat("HH:mm:ss");
                String reportdate = String.valueOf(new SimpleDateFormat("dd-MM-yyyy").format(date));
                String reportime = String.valueOf(dateFormatnotifications.format(date));

                manager.insertaNoti(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "0", jsonnotifications, reportdate+" "+reportime,"","",last_item_index);

                // Working rows are dropped, and NUMBER goes back to NUMBER_BACKUP.
                manager.eliminaFullTaskNumber(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                Setting.editor.putString(Setting.ACTIVE, null);
                Setting.editor.putString(Setting.NUMBER, Setting.sharedPref.getString(Setting.NUMBER_BACKUP, null));
                Setting.editor.putString(Setting.HISTORY, "false");
                Setting.editor.putString(Setting.STATUS, "0");
                Setting.editor.putString(Setting.CHECKED, "0");
                Setting.editor.commit();
                webreport.close();
                groups.close();
                info.close();
                subreportclone.close();
                image11.close();
                imagereport.close();
                persontask.close();
                Cicleready.close();
                Subreportsready.close();
                Optionsready.close();
                PositionReady.close();
                Inforeadytaskid.close();
                Reportready.close();
                Commentsready.close();
                at.close();
                imagesubreportready.close();
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shows the updating text while doInBackground runs.
            if(mProgressBar.isShowing()){
                mProgressBar.dismiss();

            }
            mProgressBar.setMessage(getString(R.string.espereactualizando));
            mProgressBar.show();
        }

        @Override
        protected void onPostExecute(Object result) {

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(mProgressBar.isShowing()){
                mProgressBar.dismiss();
            }
            // recreate() rebuilds this activity with the restored preferences instead of going to
            // the list. STATUS "0" makes the button offer to start again.
            recreate();
            super.onPostExecute(result);


        }
    }

    /**
     * Async que guarda los datos al finalizar la tarea completa
     *
     */
    public class AsyncReadyJsonTodo extends AsyncTask
    {

        /**
         * Finishes the whole task. Like the day end, it cleans team members, writes final_status,
         * closes auto-assigned activities, advances the run number, stores the JSON and the
         * notification, and clears the preferences. It also marks the task ended with status "2",
         * adds the check row unconditionally, deletes the task's rows with eliminaFullTaskTodo and
         * removes received files that exist.
         */
        @Override
        protected Object doInBackground(Object[] params) {

            // updateFotosElimina runs whatever FAVORITE holds, and the stored favourite flag is
            // "0".
            manager.updateFotosElimina(Setting.sharedPref.getString(Setting.TASK_ID, null));

            // Computed before any row is removed, as in the day end.
            String STATUS_FINAL = status_final();
            Log.i("STATUS_FINAL",STATUS_FINAL);
            Cursor actividades = manager.buscaActivities(Setting.sharedPref.getString(Setting.TASK_ID, null));
            Log.i("actividades4",String.valueOf(actividades));
            // Same removal of people whose column 9 is "0", with their files from
            // buscaFirmaPersona.
            Cursor cur = manager.buscarTTeams(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
            if (cur.moveToFirst()) {
                do {
                    Cursor cur2 = manager.buscarPeopleAll(cur.getString(0), Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
                    if (cur2.moveToFirst()) {

                        do {
                            if(cur2.getString(9).equals("0")){

                                manager.eliminaPeopleDisabled(cur2.getString(7),Setting.sharedPref.getString(Setting.TASK_ID, null),Setting.sharedPref.getString(Setting.NUMBER, null),Setting.sharedPref.getString(Setting.EMPRESA_ID, null),cur.getString(0));
                                Cursor cur3 = manager.buscaFirmaPersona(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null),cur2.getString(7),cur.getString(0));
                                if (cur3.moveToFirst()) {

                                    do {
                                        File directory = new File(path);
                                        File f = new File(directory, cur3.getString(4));
                                        if (f.exists()) {
                                            f.delete();
                                        }

                                    } while (cur3.moveToNext());
                                }
                                cur3.close();


                            }

                        } while (cur2.moveToNext());
                    }
                    cur2.close();

                } while (cur.moveToNext());
            }
            cur.close();
            Log.i("HISTORY1:",Setting.sharedPref.getString(Setting.TASK_ID, null)+"//"+Setting.sharedPref.getString(Setting.NUMBER, null));


            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            gps.getLocation();
            // The run's task info goes through deleteTaskInfo before the final_status row is
            // inserted.
            manager.deleteTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            manager.insertarTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "final_status", String.valueOf(STATUS_FINAL),String.valueOf(gps.getLatitude()),String.valueOf(gps.getLongitude()),String.valueOf(dateFormat.format(date)));
            manager.updateLastStatus(Setting.sharedPref.getString(Setting.TASK_ID, null), String.valueOf(STATUS_FINAL));
            // Opened before the auto-assigned loop and serialized later as atready.
            Cursor ATReady = manager.ATReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));

            // Same handling by column 4 as in the day end: "0" removes, "1" adds the auto-assign
            // row if missing, and eliminaAT runs for every row.
            Cursor cur9 = manager.buscarautoassigned(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null));
            if (cur9.moveToFirst()) {
                do {


                    if(cur9.getString(4).equals("0")){
                        manager.eliminaATnovisible(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null),cur9.getString(1));

                        manager.eliminaATAutoAssign(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null),cur9.getString(1));
                    }
                    if(cur9.getString(4).equals("1")){

                        Cursor cur3 = manager.existeATAutoassign(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null),cur9.getString(1));

                        if (cur3.moveToFirst()) {

                        } else {
                            manager.insertaATAutoassign(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), cur9.getString(1), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null),String.valueOf(dateFormat.format(date)), "false,","false",cur9.getString(5));
                        }

                    }
                    manager.eliminaAT(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null),cur9.getString(1));
                } while (cur9.moveToNext());
            }
            cur9.close();

            Log.i("finalizatodo:",Setting.sharedPref.getString(Setting.EMPRESA_ID, null)+"//"+ Setting.sharedPref.getString(Setting.TASK_ID, null)+"//"+ Setting.sharedPref.getString(Setting.NUMBER, null)+"//"+"ended"+"//"+"true"+"//"+String.valueOf(gps.getLatitude())+"//"+String.valueOf(gps.getLongitude())+"//"+String.valueOf(dateFormat.format(date)));
            gps.getLocation();
            // A second task info row, ended with "true", is written with fresh coordinates.
            manager.insertarTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "ended", "true",String.valueOf(gps.getLatitude()),String.valueOf(gps.getLongitude()),String.valueOf(dateFormat.format(date)));
            // Task status "2", ended, paused cleared and attached set false; then updateReady
            // marks the run ready.
            manager.updateTask(task_id, "2");
            manager.updateEnded(task_id);
            manager.updatePaused(task_id,"");
            manager.updateAttachedFalse(task_id);
            manager.updateReady(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            // Moves the task row to the next number, for example from 3 to 4, while the preference
            // still addresses run 3.
            Integer number_int = Integer.valueOf(Setting.sharedPref.getString(Setting.NUMBER, null)) + 1;
            manager.updateNumber(task_id,String.valueOf(number_int));

            Cursor cur7 = manager.buscarCicleTaskId(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            if (cur7.getCount()>0){
                Cursor cur2 = manager.buscaactivity(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), task_id);

                if (cur2.moveToFirst()) {
                    do {

                    } while (cur2.moveToNext());
                }

            }
            cur7.close();

            // Unlike the day end, this check row is added unconditionally.
            manager.insertarTaskCheck(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "0");
            gps.getLocation();
            String latitud = gps.getLatitude()+"";
            String longitud = gps.getLongitude()+"";
            // End position with status "2" and sync flag "false", picked up by positionready
            // below.
            manager.insertarPosition(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), longitud, latitud, "2", "false",Setting.sharedPref.getString(Setting.NUMBER, null),String.valueOf(dateFormat.format(date)));


            // Same set of cursors and JSON keys as the day end.
            Cursor PositionReady = manager.PositionReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor Inforeadytaskid = manager.TaskInfoReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor Reportready = manager.ReportReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor Commentsready = manager.TaskCommentsReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor Optionsready = manager.OptionsReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor Subreportsready = manager.SubreportValuesReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor Cicleready = manager.CiclesReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor persontask = manager.PersonsTaskReadyTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor imagereport = manager.ImageReportTaskidNumber(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor image11 = manager.ImageTaskidNumber(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor subreportclone = manager.SubreportCloneTaskNumberJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            Cursor info = manager.buscaInfo(Setting.sharedPref.getString(Setting.TASK_ID, null));
            Cursor webreport = manager.buscaReportesWebLocal(Setting.sharedPref.getString(Setting.TASK_ID, null));
            Cursor groups = manager.buscaGruposLocal(Setting.sharedPref.getString(Setting.TASK_ID, null));
            Cursor at = manager.buscaATLocal(Setting.sharedPref.getString(Setting.TASK_ID, null));
            Cursor imagesubreportready = manager.ImageSubreportTaskidNumber(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            JSONObject json = new JSONObject();
            JSONObject jsonhistorial = new JSONObject();
            JSONObject jsonnotifications = new JSONObject();

            try {

                json.put("positionready", getJsonCursor(PositionReady));
                json.put("taskinfoready", getJsonCursor(Inforeadytaskid));
                json.put("reportready", getJsonCursor(Reportready));
                json.put("optionready", getJsonCursor(Optionsready));
                json.put("subreportready", getJsonCursor(Subreportsready));
                json.put("commentsready", getJsonCursor(Commentsready));
                json.put("atready", getJsonCursor(ATReady));
                json.put("ciclesready", getJsonCursor(Cicleready));
                json.put("persontaskready", getJsonCursor(persontask));
                json.put("imagesreport",getJsonCursor(imagereport));
                json.put("imagessubreport",getJsonCursor(imagesubreportready));
                json.put("images",getJsonCursor(image11));
                json.put("info",getJsonCursor(info));
                json.put("webreportsready",webreports(webreport));
                json.put("groupsready",getJsonCursor(groups));
                json.put("activitytaskready",getJsonCursor(at));
                jsonhistorial.put("subreportclone", getJsonCursor(subreportclone));
                jsonnotifications.put("info", getJsonCursor(info));
                jsonnotifications.put("activities", getJsonCursor(actividades));


            } catch (JSONException e) {
                e.printStackTrace();
            }

            String last_item_index = "";
            Cursor cur_indexn = manager.buscarHistoryIndex(Setting.sharedPref.getString(Setting.HISTORY_ITEM_INDEX, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
            if (cur_indexn.moveToFirst()){
                // se queda con el último índice encontrado
                do {
                    last_item_index = String.valueOf(cur_indexn.getString(0));
                }while (cur_indexn.moveToNext());

            }

            DateFormat dateFormatnotifications_date = new SimpleDateFormat("HH:mm:ss");
            String obligated_date = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").format(date));
            String obligated_time = String.valueOf(dateFormatnotifications_date.format(date));
            // The favourite flag is the literal "0" for a finished task.
            manager.insertaJson(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), json, "1", "0",STATUS_FINAL,String.valueOf("0"), obligated_date,obligated_time,"0",last_item_index,jsonhistorial,jsonnotifications);

            Log.i("insertajson",Setting.sharedPref.getString(Setting.TASK_ID, null)+"//"+Setting.sharedPref.getString(Setting.NUMBER, null)+"//"+json+ "//"+"1"+"//0"+"//0");

            DateFormat dateFormatnotifications = new SimpleDateFormat("HH:mm:ss");
            String reportdate = new SimpleDateFormat("dd-MM-yyyy").format(date);
            String reportime = dateFormatnotifications.format(date);


            // The notification time uses dd-MM-yyyy HH:mm:ss.
            manager.insertaNoti(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "0", jsonnotifications, reportdate+" "+reportime,"","",last_item_index);
            Log.i("ELIMINATOTO","1");
            // eliminaFullTaskTodo is used here instead of eliminaFullTaskNumber.
            manager.eliminaFullTaskTodo(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));

            // Received image files are deleted from path, and their rows removed by the id in
            // column 1, only when the file named in column 0 exists; rows whose file is missing
            // stay.
            Cursor imagenesRecibidas = manager.buscarImagenesRecibidas(Setting.sharedPref.getString(Setting.TASK_ID, null));
            if (imagenesRecibidas.moveToFirst()) {

                do {
                    String filerealpath = path + imagenesRecibidas.getString(0);

                    File file = new File(filerealpath);
                    if(file.exists()){
                        Log.i("eliminaimagen","123761267312763");
                        file.delete();
                        manager.eliminaFotoRecibida(String.valueOf(imagenesRecibidas.getString(1)));
                    }
                } while (imagenesRecibidas.moveToNext());

            }
            // Same rule for received report images.
            Cursor cur8 = manager.buscarImagenesReportRecibidas(Setting.sharedPref.getString(Setting.TASK_ID, null));
            if (cur8.moveToFirst()) {

                do {
                    String filerealpath = path + cur8.getString(0);
                    File file = new File(filerealpath);
                    if(file.exists()){
                        Log.i("eliminaimagen","123761267312763");
                        file.delete();
                        manager.eliminaFotoReporteRecibida(String.valueOf(cur8.getString(1)));
                    }

                } while (cur8.moveToNext());
            }

            // Same rule for received subreport images.
            Cursor imagenesSubreporte = manager.buscarImagenesSubreportRecibidas(Setting.sharedPref.getString(Setting.TASK_ID, null));
            if (imagenesSubreporte.moveToFirst()) {

                do {
                    String filerealpath = path + imagenesSubreporte.getString(0);
                    File file = new File(filerealpath);
                    if(file.exists()){
                        Log.i("eliminaimagen","123761267312763");
                        file.delete();
                        manager.eliminaFotoSubreporteRecibida(String.valueOf(imagenesSubreporte.getString(1)));
                    }

                } while (imagenesSubreporte.moveToNext());
            }
            // Cleared last, after every query that reads TASK_ID and NUMBER; HISTORY is cleared as
            // well.
            Setting.editor.putString(Setting.ACTIVE, null);
            Setting.editor.putString(Setting.TASK_ID, null);
            Setting.editor.putString(Setting.CLIENTID, null);
            Setting.editor.putString(Setting.NUMBER, null);
            Setting.editor.putString(Setting.STATUS, null);
            Setting.editor.putString(Setting.HISTORY, null);
            Setting.editor.commit();
            webreport.close();
            groups.close();
            info.close();
            subreportclone.close();
            image11.close();
            imagereport.close();
            persontask.close();
            Cicleready.close();
            Subreportsready.close();
            Optionsready.close();
            PositionReady.close();
            Inforeadytaskid.close();
            Reportready.close();
            Commentsready.close();
            at.close();
            imagesubreportready.close();
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Same progress handling as the day end.
            if(mProgressBar.isShowing()){
                mProgressBar.dismiss();

            }
            mProgressBar.setMessage(getString(R.string.espereguardando));
            mProgressBar.show();
        }

        @Override
        protected void onPostExecute(Object result) {


            try {
                // Waits 2000 ms on the main thread before closing the progress dialog.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(mProgressBar.isShowing()){
                mProgressBar.dismiss();
            }
            // Same conditions for scheduling the sync job as the day end.
            if (Build.VERSION.SDK_INT > 23) {
                if(Setting.sharedPref.getString(Setting.AUTOSINCRONIZE, null)!= null){

                    if(Setting.sharedPref.getString(Setting.AUTOSINCRONIZE_PHONE, null).equals("si")){

                        if (!isJobServiceOn(getApplicationContext() )) {
                            scheduleJob();
                            Log.i("YAESTACORRIENDO", "no AsyncReadyJsonTodo");
                        } else {
                            Log.i("YAESTACORRIENDO", "si AsyncReadyJsonTodo");
                        }

                    }

                }
            }
            // Returns to the task list, clearing the activities above it.
            Intent intent = new Intent(TaskDetailActivity.this, MainCardviewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            super.onPostExecute(result);


        }
    }

    /**
     * Async que guarda los datos al empezar
     *
     */
    class AsyncPosicionStart extends AsyncTask<Void, Void, Void> {
        /**
         * Same flow as AsyncPosicionWatched but with status "1". mostrar runs it for online starts
         * of task ids without TEMP.
         */
        String fecha;
        String latitud;
        String longitud;
        String id;
        String numero;
        String database;
        String empresa_id;
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reads the clock, the location and the preferences on the main thread before the
            // request.
            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date today = new Date();
            fecha= String.valueOf(outputFormat.format(today));
            gps.getLocation();
            latitud  = gps.getLatitude()+"";
            longitud  = gps.getLongitude()+"";
            id = Setting.sharedPref.getString(Setting.TASK_ID, null);
            numero = Setting.sharedPref.getString(Setting.NUMBER, null);
            database = Setting.sharedPref.getString(Setting.DATABASE, null);
            empresa_id = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);
            Log.i("POSICION :",fecha+"//"+latitud+"//"+longitud+"//"+id+"//"+numero+"//"+database+"//"+empresa_id);



        }

        @Override
        protected Void doInBackground(Void... arg0) {


            JSONObject data = new JSONObject();

            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date today = new Date();
            try {
                data.put("database", database);
                data.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                data.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                data.put("task_id",id);
                data.put("number",numero);
                data.put("latitude",latitud);
                data.put("longitude",longitud);
                // Status "1" marks the start position.
                data.put("status", "1");
                String date = outputFormat.format(today);
                data.put("date",date);
                data.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // response stays null on a status other than 200 or on an exception.
                response=sendPost(UrlApi.UrlBase+"position", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("POSICIONstart",String.valueOf(response));
            // el token no se escribe en el log
            data.remove("auth");
            Log.i("POSICIONstart",String.valueOf(data));

            return null;
        }

        @Override
        protected void onPostExecute(Void s)
        {
            super.onPostExecute(s);


            // Codes 202 and 404 behave as in the view position. Code 409 also keeps the position
            // locally with sync flag "false" and shows the server message. Any other code stores
            // nothing, and no WATCHED change follows.
            try {
                Log.i("Response",String.valueOf(response));
                JSONObject jsonInit = new JSONObject(String.valueOf(response));
                DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date today = new Date();
                switch (jsonInit.getString("Code")) {
                    case "404":
                        String date2 = outputFormat.format(today);
                        manager.insertarPosition(empresa_id, id, longitud, latitud, "1", "false", numero,date2);
                        Toast toastme3 = Toast.makeText(getApplicationContext(),
                                jsonInit.getString("Message"), Toast.LENGTH_LONG);
                        toastme3.show();
                        break;
                    case "202":
                        String date = outputFormat.format(today);
                        manager.insertarPosition(empresa_id, id, longitud, latitud, "1", "true", numero,date);
                        break;
                    case "409":
                        String date3 = outputFormat.format(today);
                        manager.insertarPosition(empresa_id, id, longitud, latitud, "1", "false", numero,date3);
                        Toast toastme4 = Toast.makeText(getApplicationContext(),
                            jsonInit.getString("Message"), Toast.LENGTH_LONG);
                        toastme4.show();
                        break;
                }
            }catch (JSONException e){
                e.printStackTrace();
                DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date today = new Date();
                String date = outputFormat.format(today);
                manager.insertarPosition(empresa_id, id, longitud, latitud, "1", "false",numero,date);
            }


        }

    }

    /**
     * Async que guarda los datos al finalizar
     *
     */
    class AsyncPosicionFinish extends AsyncTask<Void, Void, Void> {
        /**
         * Posts the end position with status "2"; fields are filled in onPreExecute on the main
         * thread.
         */
        String fecha;
        String latitud;
        String longitud;
        String id;
        String numero;
        String database;
        String empresa_id;
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date today = new Date();
            fecha= String.valueOf(outputFormat.format(today));
            gps.getLocation();
            latitud  = gps.getLatitude()+"";
            longitud  = gps.getLongitude()+"";
            id = Setting.sharedPref.getString(Setting.TASK_ID, null);
            numero = Setting.sharedPref.getString(Setting.NUMBER, null);
            database = Setting.sharedPref.getString(Setting.DATABASE, null);
            empresa_id = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);




        }

        @Override
        protected Void doInBackground(Void... arg0) {


            JSONObject data = new JSONObject();

            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date today = new Date();
            try {
                data.put("database", database);
                data.put("auth", String.valueOf(Setting.sharedPref.getString(Setting.AUTH_TOKEN, null)));
                data.put("user_id", String.valueOf(Setting.sharedPref.getString(Setting.USER_ID, null)));
                data.put("task_id",id);
                data.put("number",numero);
                data.put("latitude",latitud);
                data.put("longitude",longitud);
                // Status "2" marks the end position.
                data.put("status", "2");
                String date = outputFormat.format(today);
                data.put("date",date);
                data.put("tname", Setting.sharedPref.getString(Setting.TNAME, null));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                response=sendPost(UrlApi.UrlBase+"position", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("POSICION",String.valueOf(response));
            // el token no se escribe en el log
            data.remove("auth");
            Log.i("POSICION",String.valueOf(data));

            return null;
        }

        @Override
        protected void onPostExecute(Void s)
        {
            super.onPostExecute(s);


            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date today = new Date();

            String date = outputFormat.format(today);
            // Whatever the reply, the position is stored locally with sync flag "false" and the
            // task preferences are cleared.
            manager.insertarPosition(empresa_id, id, longitud, latitud, "2", "false", numero,date);
            Setting.editor.putString(Setting.ACTIVE, null);
            Setting.editor.putString(Setting.TASK_ID, null);
            Setting.editor.putString(Setting.CLIENTID, null);
            Setting.editor.putString(Setting.NUMBER, null);
            Setting.editor.putString(Setting.STATUS, null);
            Setting.editor.commit();
        }

    }
    /**
     * Envia un Json por http y retorna la respuesta
     *
     * @param url  the url
     * @param jsonObj the json obj
     * @return the string
     * @throws Exception the exception
     */
    public static String sendPost(String url, JSONObject jsonObj) throws Exception {

        // The connection is released in finally whether the method returns a body, returns null or
        // throws; exceptions reach the caller.
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        try {
        // 20 s each to connect and to read.
        connection.setReadTimeout(20000);
        connection.setConnectTimeout(20000);
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);

        //Escribimos los parámetros en el cuerpo
        OutputStream os = connection.getOutputStream();
        // The body is the url-encoded form from encodeParams, written as UTF-8; the stream is
        // closed before the response code is read.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(encodeParams(jsonObj));
        writer.flush();
        writer.close();
        os.close();

        // Only HTTP 200 yields a body; any other status returns null.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

            //Leemos la primera línea de la respuesta
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuffer result = new StringBuffer("");
            // Only the first line of the body is read, so a reply spread over two lines returns
            // just the first, and an empty body gives an empty string.
            String readLine = br.readLine();
            if(readLine!=null)
                result.append(readLine);
            br.close();

            return result.toString();
        }
        return null;
        } finally {
            connection.disconnect();
        }

    }

    /**
     * Codifica los parametros para enviar a la url indicada
     *
     * @param params the params
     * @return the string
     * @throws Exception the exception
     */
    private static String encodeParams(JSONObject params) throws Exception{

        // Produces key=value pairs joined by &, each side url-encoded as UTF-8, in the order
        // keys() yields. For task_id "A 1" and status "0" it gives task_id=A+1&status=0, since
        // URLEncoder turns spaces into +.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Iterator<String> iter = params.keys(); iter.hasNext(); ) {
            String key = iter.next();
            Object value = params.get(key);
            // first suppresses the separator before the first pair.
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
     * Schedule job.
     */
    public  void scheduleJob() {
        // Schedules ExampleJobService with id 35784, the same id isJobServiceOn looks for. Any
        // network is enough, and setPersisted keeps the job across reboots. JobScheduler replaces
        // a pending job with the same id, and the save tasks call this only when isJobServiceOn
        // finds none.
        ComponentName componentName = new ComponentName(this, ExampleJobService.class);
        JobInfo info = new JobInfo.Builder(35784, componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build();

        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The result is only logged; a failure leaves no job and is not retried here.
        int resultCode = scheduler.schedule(info);
        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Log.d(TAG, "Job scheduled");
        } else {
            Log.d(TAG, "Job scheduling failed");
        }
    }
    /**
     * Closes the database and the shared progress dialog; an exception during teardown is only
     * printed.
     */
    @Override
        public void onDestroy(){
            super.onDestroy();
        try {
            manager.close();
            mProgressBar.dismiss();
            mProgressBar.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks if job service on.
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isJobServiceOn( Context context ) {
            // Returns true only when a job with id 35784, the id scheduleJob uses, is among the
            // app's pending jobs.
            JobScheduler scheduler = (JobScheduler) context.getSystemService( Context.JOB_SCHEDULER_SERVICE ) ;

            boolean hasBeenScheduled = false ;

            for ( JobInfo jobInfo : scheduler.getAllPendingJobs() ) {
                if ( jobInfo.getId() == 35784 ) {
                    hasBeenScheduled = true ;
                    break ;
                }
            }

            return hasBeenScheduled;
        }
    /**
     * Seeds people for the task and number only when none exist yet. Each member of each team is
     * added once, skipped when already present, and only while ACTIVE is "si". With TEAMS_WITH_VAL
     * "1", the default weight is TEAMS_VAL_DEFAULT. With TEAMS_WITH_ASSIST "1", assist becomes
     * "true" or "false" when TEAMS_ASSIST_DEFAULT is "1" or "0", and stays empty otherwise. A
     * person gets one row per skill from primeraHabilidad, or one row with skill "1" when that
     * query is empty.
     */
    public void verificaequipo(){

        // Any row found by existealguien for this task and NUMBER skips the whole seeding.
        Cursor cur = manager.existealguien(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
        if (cur.moveToFirst()) {
            Log.i("NOEXISTENADIE","EXISTE");
        }else{

            Log.i("NOEXISTENADIE","NADIE");
            Cursor cur2 = manager.buscarTTeams(Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
            if (cur2.moveToFirst()) {
                Log.i("NOEXISTENADIE","encontro equipo");
                do {
                    // Column 7 of each person row is passed to existePTASK and primeraHabilidad,
                    // and columns 6 and 8 are passed through to insertaPTask.
                    Cursor cur3 = manager.buscarPeople(String.valueOf(cur2.getString(0)), Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
                    if (cur3.moveToFirst()) {
                        Log.i("NOEXISTENADIE","prsona de equipo");
                        do {

                            // The ACTIVE check runs per person, so when it fails the loops still
                            // visit everyone and insert nothing. mostrar commits ACTIVE "si" just
                            // before calling this.
                            if(Setting.sharedPref.getString(Setting.ACTIVE, null)!=null) {
                                if (Setting.sharedPref.getString(Setting.ACTIVE, null).equals("si")) {

                                    Cursor cur4 = manager.existePTASK(String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID, null)),String.valueOf(Setting.sharedPref.getString(Setting.NUMBER, null)),String.valueOf(cur3.getString(7)),String.valueOf(cur3.getString(6)));
                                    if (cur4.moveToFirst()) {
                                        Log.i("NOEXISTENADIE","existe");
                                    } else {
                                        String bydefaultweight ="";
                                        String assist ="";
                                        if(Setting.sharedPref.getString(Setting.TEAMS_WITH_VAL, null).equals("1")){
                                            bydefaultweight = Setting.sharedPref.getString(Setting.TEAMS_VAL_DEFAULT, null);
                                        }
                                        if(Setting.sharedPref.getString(Setting.TEAMS_WITH_ASSIST, null).equals("1")){
                                            if(Setting.sharedPref.getString(Setting.TEAMS_ASSIST_DEFAULT, null).equals("1")){
                                                assist = "true";
                                            }
                                            if(Setting.sharedPref.getString(Setting.TEAMS_ASSIST_DEFAULT, null).equals("0")){
                                                assist = "false";
                                            }

                                        }
                                        Log.i("NOEXISTENADIE","giuardopersona");
                                        Cursor primerahabilidad= manager.primeraHabilidad(String.valueOf(cur3.getString(7)));
                                        Log.i("NOEXISTENADIE",primerahabilidad+" // "+cur3.getString(7));
                                        if (primerahabilidad.moveToFirst()) {
                                            do {

                                                manager.insertaPTask(String.valueOf(cur3.getString(8)), String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID, null)), String.valueOf(Setting.sharedPref.getString(Setting.NUMBER, null)), String.valueOf(cur3.getString(7)), String.valueOf(primerahabilidad.getString(0)), String.valueOf(cur3.getString(6)), assist, bydefaultweight, "false", "false", String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));

                                            } while (primerahabilidad.moveToNext());
                                            primerahabilidad.close();
                                        }else{
                                            manager.insertaPTask(String.valueOf(cur3.getString(8)), String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID, null)), String.valueOf(Setting.sharedPref.getString(Setting.NUMBER, null)), String.valueOf(cur3.getString(7)), "1", String.valueOf(cur3.getString(6)), assist, bydefaultweight, "false", "false", String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)));

                                        }

                                    }
                                    cur4.close();
                                }else{
                                    Log.i("NOEXISTENADIE","se salio 2");
                                }
                            }else{

                                Log.i("NOEXISTENADIE","se salio");
                            }


                    } while (cur3.moveToNext());

                }
                    cur3.close();
            } while (cur2.moveToNext());


            }
            cur2.close();

        }
    }


}
