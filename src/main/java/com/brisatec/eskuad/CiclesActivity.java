/*
 * Shows the cycles recorded for one activity of a task as cards in a RecyclerView, reading them
 * from the local database through DataBaseManager. onCreate takes identifiers and header lines
 * from the launching intent and flags from shared preferences, builds the toolbar, header, flowing
 * drawer menu and a floating add button, then calls load as its last step. load walks every cycle
 * row, runs further report lookups for each one, and packs one JSONObject per cycle for the cards
 * adapter. Shared preference flags decide whether the add button is shown, tinted or blocked. A
 * broadcast receiver keeps a GPS snackbar in step with location provider changes, and back
 * navigation reopens TaskDetailActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
 */
package com.brisatec.eskuad;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.mxn.soul.flowingdrawer_core.ElasticDrawer;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import static com.brisatec.eskuad.utilidad.Setting.*;

/**
 * Most state is read once in onCreate; load depends on the intent-derived string fields and on
 * taskText already holding its base title.
 */
public class CiclesActivity extends AppCompatActivity {
    RecyclerView layout;
    private List<cardviewModelCicles> mTaskModel;
    private cardviewAdapterCicles adapter;
    private DataBaseManager manager;
    TextView upText,centerText,boldText,taskText,lastText,extraText;
    private ProgressDialog progress;
    DrawerLayout drawer;
    private Vibrator vibrator;
    private ProgressDialog mProgressBar;
    private FlowingDrawer mDrawer;
    GPSTracker gps;
    Snackbar snackBar;
    Dialog customDialog=null;
    /**
     * Field initializers run when the activity object is built, before onCreate, so these read
     * whatever colors are stored at that moment; color3 is later passed to Color.parseColor when a
     * dialog button is pressed, so it must hold a color string that method accepts.
     */
    String color1= sharedPref.getString(COLOR_UNO,  null);
    String color2= sharedPref.getString(COLOR_DOS,  null);
    String color3= sharedPref.getString(COLOR_TRES,  null);
    String color4= sharedPref.getString(COLOR_CUATRO,  null);
    /**
     * Set from intent extras in onCreate; load calls equals on report_validator, counter_report_id
     * and counter_text, so the launcher must supply all three, and the value "0" for the two ids
     * means that lookup is skipped.
     */
    String activity_id,task_id,number,report_id_value,cicle_name,report_cicle_name,report_validator,counter_report_id,counter_text;
    public static String total1="0";
    public static String total2="0";
    String idreportemultispinner;

    /**
     * Setup order matters: the header texts are filled before load runs, because load appends its
     * counter suffix to taskText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cicles_values);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Local database
        manager = new DataBaseManager(this);
        gps= new GPSTracker(this);
        // The receiver reacts to location provider changes by showing or dismissing snackBar,
        // using the same rule applied once further down in this method.
        registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        vibrator = (Vibrator) this.getSystemService(this.VIBRATOR_SERVICE);
        // Shown just before another screen is started and dismissed in onStop, so it covers the
        // gap while the next activity opens.
        mProgressBar = new ProgressDialog(this);
        mProgressBar.setMessage(getString(R.string.cargando));
        activity_id=getIntent().getStringExtra("activity_id");
        task_id=getIntent().getStringExtra("task_id");
        number=getIntent().getStringExtra("number");
        report_id_value=getIntent().getStringExtra("report_id_value");
        cicle_name=getIntent().getStringExtra("cicle_name");
        report_cicle_name=getIntent().getStringExtra("report_cicle_name");
        report_validator=getIntent().getStringExtra("report_validator");
        counter_report_id=getIntent().getStringExtra("counter_report_id");
        counter_text=getIntent().getStringExtra("counter_text");


        //OPEN CREATE ACTIVITY BUTTON
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        fab.setImageResource(R.drawable.ic_plus_white_24dp);
        // CHECKED must be stored in preferences, because equals is called on the result; "1" swaps
        // the tint to button_normal, and the click handler checks the same flag again at click
        // time.
        if (sharedPref.getString(CHECKED,  null).equals("1")) {
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_normal)));
        }
        fab.setOnClickListener(new View.OnClickListener() {

                                   @Override
                                   public void onClick(View v) {
                                       // VIBRATE_APP must also be stored; "1" gives a 50 ms
                                       // vibration on each press.
                                       if (sharedPref.getString(VIBRATE_APP, null).equals("1")) {
                                           vibrator.vibrate(50);
                                       }
                                       // With CHECKED set to "1" only the one-button message
                                       // dialog appears, and InfoValuesActivity is not opened.
                                       if (sharedPref.getString(CHECKED,  null).equals("1")) {
                                           mostrar(getString(R.string.no_modificar_informe));
                                       }else{
                                           mProgressBar.show();
                                           // Starts the value editor with cicle set to "new";
                                           // task_id and number come from preferences here, while
                                           // load uses the values from this activity's intent.
                                           Intent intent = new Intent(CiclesActivity.this, InfoValuesActivity.class);
                                           intent.putExtra("lineone", sharedPref.getString(LINEONE, null));
                                           intent.putExtra("linetwo", sharedPref.getString(LINETWO, null));
                                           intent.putExtra("linethree", sharedPref.getString(LINETREE, null));
                                           intent.putExtra("linefour", getIntent().getStringExtra("linefour"));
                                           intent.putExtra("linefive", sharedPref.getString(LINEFOUR, null));
                                           intent.putExtra("activity_id", activity_id);
                                           intent.putExtra("task_id", sharedPref.getString(TASK_ID, null));
                                           intent.putExtra("number", sharedPref.getString(NUMBER, null));
                                           intent.putExtra("cicle", "new");
                                           intent.putExtra("vista", "ciclos");
                                           intent.putExtra("cicle_name", "");
                                           // By the time the button can be pressed, load has
                                           // appended its counter suffix, so report_name carries
                                           // the title plus that suffix.
                                           intent.putExtra("report_name", taskText.getText());
                                           intent.putExtra("report_id_value", report_id_value);
                                           intent.putExtra("report_cicle_name", report_cicle_name);
                                           intent.putExtra("report_validator", report_validator);
                                           intent.putExtra("counter_report_id", counter_report_id);
                                           intent.putExtra("counter_text", counter_text);
                                           startActivity(intent);
                                           overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                       }
                                   }
                               }
        );
        mDrawer = (FlowingDrawer) findViewById(R.id.drawer_layout);

        // Bezel mode means the menu opens only by dragging from the screen edge, not from anywhere
        // on the content.
        mDrawer.setTouchMode(ElasticDrawer.TOUCH_MODE_BEZEL);

        setupMenu();
        // The snackbar is built by GPSTracker and anchored to the drawer; it is shown while
        // gps.gpsOn() returns true and dismissed otherwise.
        snackBar=gps.snackgps(mDrawer);
        if (gps.gpsOn()){
            snackBar.show();
        }else{
            snackBar.dismiss();
        }

        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        //Toolbar Modification


        getSupportActionBar().setElevation(0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(sharedPref.getString(EMPRESA_NAME,  null));
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));

        //Toolbar color
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP recolours only the arrow's visible pixels with textColorPrimary, keeping its
        // shape.
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        //Toolbar back press
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layout = (RecyclerView) findViewById(R.id.contenedor);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        layout.setLayoutManager(mLayoutManager);
        // Disabling nested scrolling lets the list move together with its scrolling parent instead
        // of scrolling on its own.
        ViewCompat.setNestedScrollingEnabled(layout, false);
        // STATUS must be stored; "0" hides the add button here and, further down, also shows the
        // explanatory dialog from mostrar().
        if (sharedPref.getString(STATUS,  null).equals("0")) {
            fab.hide();
        }
        LinearLayout layout_superior= (LinearLayout)findViewById(R.id.layout_superior);
        //Seteo de titulo
        upText=(TextView)findViewById(R.id.tv_up);
        centerText=(TextView)findViewById(R.id.tv_centro);
        boldText=(TextView)findViewById(R.id.tv_bold);
        taskText=(TextView)findViewById(R.id.task);
        lastText=(TextView)findViewById(R.id.tv_last);
        //EXTRA
        upText.setText(getIntent().getStringExtra("lineone"));
        centerText.setText(getIntent().getStringExtra("linetwo"));
        boldText.setText(getIntent().getStringExtra("linethree"));
        // The base title comes from ACTIVITY_NAME; load later turns it into, for example, "Name -
        // Total :4".
        taskText.setText(sharedPref.getString(ACTIVITY_NAME,  null));
        lastText.setText(getIntent().getStringExtra("linefive"));
        //COLOR
        upText.setTextColor(Color.parseColor("#ffffff"));
        centerText.setTextColor(Color.parseColor("#ffffff"));
        boldText.setTextColor(Color.parseColor("#ffffff"));
        taskText.setTextColor(Color.parseColor("#ffffff"));
        lastText.setTextColor(Color.parseColor("#ffffff"));

        //TEXTSIZE
        upText.setTextSize(20);
        centerText.setTextSize(14);
        boldText.setTextSize(12);
        lastText.setTextSize(10);
        //TASK
        taskText.setPadding(0, ((int) this.dp(15)), 0, 0);
        taskText.setTextSize(14);
        if (sharedPref.getString(STATUS,  null).equals("0")) {
            mostrar();
        }
        // Must stay after the header setup, since load reads and extends taskText.
        load();
    }

    /**
     * When the activity is recreated, the FragmentManager already holds the restored menu
     * fragment, so it is added only when none is found, avoiding a second copy in the container.
     */
    private void setupMenu(){
        FragmentManager fm = getSupportFragmentManager();
        MenuListFragmentInside mMenuFragment = (MenuListFragmentInside) fm.findFragmentById(R.id.id_container_menu);
        if (mMenuFragment == null) {
            mMenuFragment = new MenuListFragmentInside();
            fm.beginTransaction().add(R.id.id_container_menu, mMenuFragment).commit();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // GPS tracking stops whenever the activity leaves the screen, and the loading dialog
        // shown while the next screen opens is closed.
        gps.stopGps();
        mProgressBar.dismiss();
    }

    //MOSTRAR DIALOG
    public void mostrar(String texto) {
        customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
        //deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
        //establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
        LinearLayout contenedor =(LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        contenedor.setMinimumHeight(dp(100));
        contenedor.setPadding(0, dp(50),0, dp(50));
        contenido.setPadding(0, ((int) dp(5)),0, ((int) dp(5)));
        contenido.setMinHeight(dp(80));
        contenido.setText(texto);
        contenido.setTextSize(14);
        Button ir = (Button) customDialog.findViewById(R.id.aceptar);
        ir.setText(getString(R.string.entendido));
        ir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();

            }
        });
        ir.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The pressed state is drawn manually: ACTION_DOWN tints the background with
                // color3 and ACTION_UP clears it; returning false leaves the event unconsumed so
                // the click listener still fires.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Aquí ponemos el filtro cuando el botón es pulsado
                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;


                    case MotionEvent.ACTION_UP:
                        // Aquí necesitamos recuperar el filtro y borrarlo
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
     * Fills the list from the database and extends the title; it appends to taskText rather than
     * replacing it, so each extra call would add another suffix.
     */
    public void load(){
        // Only the first row's first column is used; with no rows the count stays "0", and it is
        // copied into every card's JSON as cantidadreportes.
        Cursor cantidadreportes=manager.cantidadReportes(sharedPref.getString(EMPRESA_ID,  null),activity_id);
        String cantidad="0";
        if (cantidadreportes.moveToNext())
        {
            cantidad=cantidadreportes.getString(0);
        }
        cantidadreportes.close();
        String[] countryCodes = Locale.getISOCountries();
        mTaskModel = new ArrayList<cardviewModelCicles>();
        ArrayList<JSONObject> dataArray= new ArrayList<JSONObject>();
        ArrayList<JSONObject> dataArray2= new ArrayList<JSONObject>();
        JsonObject jsonObj = new JsonObject();
        int total=0;
        int verdadero=0;
        // One row per cycle for this company, activity, task and number; each row becomes one
        // card, in cursor order.
        Cursor todos=manager.buscarCicleTodos(sharedPref.getString(EMPRESA_ID,  null),activity_id,task_id,number);
        if (todos.moveToFirst()) {
            //Recorremos el cursor hasta que no haya más registros
            do {
                String numeronombre="";
                JSONObject json = new JSONObject();
                try{
                    // Column positions are fixed by the query: 4 is the cycle key used in the
                    // report lookups, 0 the record id, 8 and 9 date and time, 10 status, 11 name
                    // and 12 the report id.
                    String cicle=String.valueOf(todos.getString(4));
                    String cicle_registro=String.valueOf(todos.getString(0));
                    String cicle_fecha=String.valueOf(todos.getString(8));
                    String cicle_hora=String.valueOf(todos.getString(9));
                    String cicle_status=String.valueOf(todos.getString(10));
                    // These locals shadow the fields of the same names, so each card's JSON gets
                    // the per-row values while the add button still uses the intent values.
                    String cicle_name=String.valueOf(todos.getString(11));
                    String report_id_value=String.valueOf(todos.getString(12));
                    // A report id of "0" leaves numeronombre empty; otherwise every matching
                    // report row is scanned and the last row with a non-empty column 1 sets the
                    // name.
                    if (!report_id_value.equals("0")){
                        Cursor report = manager.buscarReportTask(sharedPref.getString(EMPRESA_ID,  null),activity_id,sharedPref.getString(TASK_ID,  null),sharedPref.getString(NUMBER,  null),report_id_value,cicle);
                        if(report.moveToFirst()) {
                            //Recorremos el cursor hasta que no haya más registros
                            do {
                                // When column 9 is "3", column 1 is a key passed to manager.opcion
                                // and the first column of its first row becomes the name; for any
                                // other value column 1 is used as the name directly.
                                if (String.valueOf(report.getString(9)).equals("3")){
                                    if (!String.valueOf(report.getString(1)).equals("")){
                                        Cursor option=manager.opcion(report.getString(1));
                                        if (option.moveToFirst()) {
                                            numeronombre=option.getString(0);
                                        }
                                        option.close();
                                    }
                                }else{
                                    if (!String.valueOf(report.getString(1)).equals("")){
                                        numeronombre=String.valueOf(report.getString(1));
                                    }
                                }


                            } while(report.moveToNext());
                        }
                        report.close();
                    }
                    Boolean vdd=false;
                    // For each cycle, every validator row with a non-empty column 1 sets vdd and
                    // increments verdadero, so one cycle with two such rows adds 2 to the overall
                    // count.
                    if (!report_validator.equals("0")){

                        //BUSCAMOS VALIDATOR

                        Cursor report_validator_cursor = manager.buscarReportTask(sharedPref.getString(EMPRESA_ID,  null),activity_id,sharedPref.getString(TASK_ID,  null),sharedPref.getString(NUMBER,  null),report_validator,cicle);
                        if(report_validator_cursor.moveToFirst()) {
                            //Recorremos el cursor hasta que no haya más registros
                            do {
                                if (!String.valueOf(report_validator_cursor.getString(1)).equals("")){
                                    vdd=true;
                                    verdadero++;
                                }


                            } while(report_validator_cursor.moveToNext());
                        }
                        report_validator_cursor.close();
                    }
                    // total counts non-empty counter rows across all cycles; it replaces the plain
                    // cycle count in the title only when a counter report id is given.
                    if (!counter_report_id.equals("0")){
                        Cursor report_counter = manager.buscarReportTask(sharedPref.getString(EMPRESA_ID,  null),activity_id,sharedPref.getString(TASK_ID,  null),sharedPref.getString(NUMBER,  null),counter_report_id,cicle);
                        if(report_counter.moveToFirst()) {
                            //Recorremos el cursor hasta que no haya más registros
                            do {
                                if (!String.valueOf(report_counter.getString(1)).equals("")){
                                   total++;
                                }
                            } while(report_counter.moveToNext());
                        }
                        report_counter.close();
                    }

                    // One flat object per cycle; the card adapter receives these keys with their
                    // values as strings, except validator, which is a boolean.
                    json.put("validator",vdd);
                    json.put("report_validator",report_validator);
                    json.put("counter_report_id",counter_report_id);
                    json.put("counter_text",counter_text);

                    json.put("linefour",taskText.getText());
                    json.put("activity_id",activity_id);
                    json.put("cicle",cicle);
                    json.put("vista","ciclos");
                    json.put("_id",cicle_registro);
                    json.put("fecha",cicle_fecha);
                    json.put("hora",cicle_hora);
                    json.put("status",cicle_status);
                    json.put("report_id_value",report_id_value);
                    json.put("cicle_name",cicle_name);
                    json.put("report_name",getIntent().getStringExtra("linefour"));
                    json.put("cantidadreportes",cantidad);
                    json.put("numeronombre",numeronombre);
                    json.put("report_cicle_name",report_cicle_name);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                dataArray2.add(json);




            } while (todos.moveToNext());
        }
        todos.close();
        // Title suffix rules: the label is counter_text unless it is empty, then "Total"; the
        // number is the cycle row count unless a counter report id is set, then total.
        String texto="Total";
        String textoreporte=String.valueOf(todos.getCount());
        if (!counter_text.equals("")){
            texto=counter_text;
        }
        if (!counter_report_id.equals("0")){
            textoreporte=String.valueOf(total);
        }
        // Example: no counter text, no counter id, a validator id, 4 cycles of which 3 have a
        // validator value gives "Name - Total : *3 " + getString(R.string.de) + " 4"; without a
        // validator id it is "Name - Total :4".
        if (!report_validator.equals("0")){
            taskText.setText(taskText.getText().toString() +" - "+texto+" : *"+String.valueOf(verdadero)+" "+getString(R.string.de)+" "+textoreporte);
        }else{
            taskText.setText(taskText.getText().toString() +" - "+texto+" :"+textoreporte);
        }


        Log.i("JSONCICLOS", String.valueOf(dataArray2));
        // The adapter is rebuilt from dataArray2 on every call; mTaskModel is not passed to it.
        adapter = new cardviewAdapterCicles(this,dataArray2);
        layout.setAdapter(adapter);
    }
    /**
     * Writes a log line and nothing else.
     */
    public static void updatetitulo() {
        Log.i("T4UPDATE", "TRUE");
    }
    //NAVIGATION DRAWER

    public void openDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            drawer.openDrawer(GravityCompat.START);
    }
    //MOSTRAR DIALOG
    public void mostrar() {
        customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
        //deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
        //establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
        LinearLayout contenedor =(LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        contenedor.setMinimumHeight(dp(100));
        contenedor.setPadding(0, dp(50),0, dp(50));
        contenido.setPadding(0, ((int) dp(5)),0, ((int) dp(5)));
        contenido.setMinHeight(dp(80));
        contenido.setText(getString(R.string.agregar_ciclo_iniciar));
        contenido.setTextSize(14);
        Button ir = (Button) customDialog.findViewById(R.id.aceptar);
        ir.setText(getString(R.string.entendido));
        ir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                //SNACKBAR
                Snackbar snackBar2 = Snackbar.make(layout, getString(R.string.iniciar_para_guardar_snack), Snackbar.LENGTH_INDEFINITE);
                snackBar2.setAction(getString(R.string.ir_comenzar), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sharedPref.getString(VIBRATE_APP, null).equals("1")) {
                            vibrator.vibrate(50);
                        }
                        mProgressBar.show();
                        // Same navigation as onBackPressed: CLEAR_TOP closes any activities above
                        // an existing TaskDetailActivity, and finish removes this screen as well.
                        Intent intent = new Intent(CiclesActivity.this ,TaskDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        intent.putExtra("lineone",sharedPref.getString(LINEONE,  null));
                        intent.putExtra("linetwo",sharedPref.getString(LINETWO,  null));
                        intent.putExtra("linethree",sharedPref.getString(LINETREE,  null));
                        // linefour is the title with the counter suffix added by load.
                        intent.putExtra("linefour",taskText.getText());
                        intent.putExtra("linefive",sharedPref.getString(LINEFOUR,  null));
                        intent.putExtra("task_id",task_id);
                        intent.putExtra("number",number);
                        intent.putExtra("activity_id",activity_id);
                        intent.putExtra("status",sharedPref.getString(STATUS,  null));
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
                snackBar2.show();
            }
        });
        ir.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Aquí ponemos el filtro cuando el botón es pulsado
                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;


                    case MotionEvent.ACTION_UP:
                        // Aquí necesitamos recuperar el filtro y borrarlo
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
     * A visible flowing menu is closed first; only a second back press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (sharedPref.getString(VIBRATE_APP, null).equals("1")) {
            vibrator.vibrate(50);
        }
        if (mDrawer.isMenuVisible()) {
            mDrawer.closeMenu();
        } else {
            // super.onBackPressed is not called; the screen is left by starting TaskDetailActivity
            // and finishing this one, passing the header lines, identifiers and status so it can
            // rebuild its own view.
            Intent intent = new Intent(CiclesActivity.this ,TaskDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("lineone",sharedPref.getString(LINEONE,  null));
            intent.putExtra("linetwo",sharedPref.getString(LINETWO,  null));
            intent.putExtra("linethree",sharedPref.getString(LINETREE,  null));
            intent.putExtra("linefour",taskText.getText());
            intent.putExtra("linefive",sharedPref.getString(LINEFOUR,  null));
            intent.putExtra("task_id",task_id);
            intent.putExtra("number",number);
            intent.putExtra("activity_id",activity_id);
            intent.putExtra("status",sharedPref.getString(STATUS,  null));
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.index_no_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar item opens the flowing drawer menu, the same one the bezel swipe reveals.
        if (id == R.id.action_openmenu) {
            mDrawer.openMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes every view this activity inflates through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    /**
     * Scales by the screen's density dpi over the 160 dpi baseline, then rounds to the nearest
     * pixel. Example: densityDpi 320 gives dp(15) = 15 * 320 / 160 = 30 px, and densityDpi 420
     * gives dp(5) = round(13.125) = 13 px.
     */
    public int dp(int dp) {
        float density = getResources().getDisplayMetrics().densityDpi;
        float pixel = dp*(density/DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(pixel);
    }
    /**
     * Same non-cancelable one-button dialog as mostrar(String), with the fixed
     * debe_iniciar_colacion message.
     */
    public void debeiniciarcolacion() {
        customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
        //deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
        //establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
        LinearLayout contenedor =(LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        contenedor.setMinimumHeight(dp(100));
        contenedor.setPadding(0, dp(50),0, dp(50));
        contenido.setPadding(0, ((int) dp(5)),0, ((int) dp(5)));
        contenido.setMinHeight(dp(80));
        contenido.setText(getString(R.string.debe_iniciar_colacion));
        contenido.setTextSize(14);
        Button ir = (Button) customDialog.findViewById(R.id.aceptar);
        ir.setText(getString(R.string.entendido));
        ir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();

            }
        });
        ir.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Aquí ponemos el filtro cuando el botón es pulsado
                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;


                    case MotionEvent.ACTION_UP:
                        // Aquí necesitamos recuperar el filtro y borrarlo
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
     * Each provider change re-checks gps.gpsOn() and shows or dismisses the snackbar built in
     * onCreate.
     */
    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // String.matches treats the action constant as a regular expression; for this constant
            // it matches the identical action string.
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) { //ignore all other actions
                if (gps.gpsOn()){
                    snackBar.show();
                }else{
                    snackBar.dismiss();
                }
            }
        }
    };
    /**
     * The database manager is closed here; any exception is only printed, so destruction still
     * completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            manager.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
