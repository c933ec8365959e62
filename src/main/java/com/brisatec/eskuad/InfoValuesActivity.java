package com.brisatec.eskuad;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.brisatec.eskuad.spinnermulti.MultiSpinnerSearch;
import com.brisatec.eskuad.spinnermulti.SingleSpinnerSearch;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.ImageUtils;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Aqui viene la info de los reportes

public class InfoValuesActivity extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {
    private static final String BARRA = "/";
    private static final String CERO = "0";
    private static final String DOS_PUNTOS = ":";
    protected static final String PHOTO_TAKEN = "photo_taken";
    public static String codeimage = "0";
    public static String urlimage = "";
    private DataBaseManager manager;
    final List<TextView> ListGps = new ArrayList<TextView>();
    String activity_id;
    String number;
    String cicle;
    String newcicle;
    String cicle_name;
    String report_name;
    String report_cicle_name;
    String report_id_value;
    String report_validator;
    String counter_report_id;
    String counter_text;
    GPSTracker gps;
    TextView t1;
    TextView t2;
    TextView t3;
    TextView t4;
    TextView t5;
    TextView t6;
    LocationManager locationManager;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    Snackbar snackBar;
    private static final int GALLERY_PERMISSION_REQUEST_CODE = 2;
    private final String TAG = "ReportPhoto";
    String vista;
    private ProgressDialog dialogComenzar, mProgressBar;
    private ProgressDialog progress;
    private AwesomeValidation awesomeValidation1;
    Dialog customDialog = null;
    DrawerLayout drawer;
    String elegida;
    String idreportemultispinner;
    protected boolean taken;

    /**
     * These read Setting.sharedPref when the activity object is built, before onCreate, so the
     * shared preferences must already be loaded by then.
     */
    String color1 = Setting.sharedPref.getString(Setting.COLOR_UNO, null);
    String color2 = Setting.sharedPref.getString(Setting.COLOR_DOS, null);
    String color3 = Setting.sharedPref.getString(Setting.COLOR_TRES, null);
    String color4 = Setting.sharedPref.getString(Setting.COLOR_CUATRO, null);
    private FlowingDrawer mDrawer;
    private Vibrator vb;

    List<String> spinnerArrayID = new ArrayList<String>();
    List<String> spinnerArrayName = new ArrayList<String>();

    boolean GpsStatus = false;

    String terminada = "false";

    String task_id;
    String cambio = "0";
    String cambionombre = "";
    String cambioseleccionado = "";
    String cambionombrereporte = "";
    int imagennro = 0;

    /**
     * The time fields are taken once, when the activity object is created, and do not change while
     * the screen stays open.
     */
    public final Calendar c = Calendar.getInstance();
    final int hora = c.get(Calendar.HOUR_OF_DAY);
    final int minuto = c.get(Calendar.MINUTE);
    final int mes = c.get(Calendar.MONTH);
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);

    String buscar = "";
    String buscardos = "";

    final List<android.widget.EditText> ListEdit = new ArrayList<android.widget.EditText>();
    final List<android.widget.ImageView> ListImage = new ArrayList<android.widget.ImageView>();
    final List<android.widget.ImageView> ListQR = new ArrayList<android.widget.ImageView>();
    final List<TextInputLayout> ListTextInput = new ArrayList<TextInputLayout>();
    final List<SingleSpinnerSearch> ListSimpleSpinner = new ArrayList<SingleSpinnerSearch>();
    final List<MultiSpinnerSearch> ListMultiSpinner = new ArrayList<MultiSpinnerSearch>();
    final List<Switch> ListSwitch = new ArrayList<Switch>();

    final ArrayList<String> listaDepending = new ArrayList<>();
    final ArrayList<String> listaDependingValues = new ArrayList<>();

    final List<SingleSpinnerSearch> ListSpinnerDepending = new ArrayList<SingleSpinnerSearch>();
    final List<SingleSpinnerSearch> ListSpinnerDependingTen = new ArrayList<SingleSpinnerSearch>();


    final ArrayList<String> idelegidas = new ArrayList<>();
    final ArrayList<String> PadreElegido = new ArrayList<>();
    final ArrayList<String> ValorPadreElegido = new ArrayList<>();
    final ArrayList<String> HijoElegido = new ArrayList<>();

    LinearLayout layout;
    String path = "";
    String nombrerandom = "";
    String fotoreport_id = "";

    private ImageUtils imageUtils;

    String activity_task_id = "";
    String nombresiguiente = "";
    Cursor next = null;
    String tieneciclo = "";
    String activity_task_activity_id = "";

    // Muestra u oculta el aviso del GPS cuando cambian los proveedores de ubicacion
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
     * Reads the intent extras and preferences, builds the header, finds the next activity task,
     * then loads the form. cicle and cicle_name must be present in the intent, because equals is
     * called on them directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_values);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        manager = new DataBaseManager(this);

        // gps must exist before the receiver is registered, since onReceive calls gps.gpsOn().
        gps = new GPSTracker(InfoValuesActivity.this);

        imageUtils = new ImageUtils();

        // The receiver runs on the main thread, so it cannot fire before onCreate returns. That is
        // why snackBar, assigned further down, is already set when it runs.
        registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

        vb = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        dialogComenzar = new ProgressDialog(this);
        dialogComenzar.setMessage(getString(R.string.cargando));

        awesomeValidation1 = new AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT);
        AwesomeValidation.disableAutoFocusOnFirstFailure();
        awesomeValidation1.setTextInputLayoutErrorTextAppearance(R.style.error_appearance);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        activity_id = getIntent().getStringExtra("activity_id");
        task_id = getIntent().getStringExtra("task_id");
        number = getIntent().getStringExtra("number");
        cicle = getIntent().getStringExtra("cicle");
        newcicle = getIntent().getStringExtra("cicle");
        vista = getIntent().getStringExtra("vista");
        cicle_name = getIntent().getStringExtra("cicle_name");
        report_name = getIntent().getStringExtra("report_name");
        report_cicle_name = getIntent().getStringExtra("report_cicle_name");
        report_id_value = getIntent().getStringExtra("report_id_value");
        report_validator = getIntent().getStringExtra("report_validator");
        counter_report_id = getIntent().getStringExtra("counter_report_id");
        counter_text = getIntent().getStringExtra("counter_text");

        mDrawer = (FlowingDrawer) findViewById(R.id.drawer_layout);
        mDrawer.setTouchMode(1);
        setupMenu();

        // The snackbar is attached to the drawer, so it can only be built after mDrawer is found.
        snackBar = gps.snackgps(mDrawer);

        if(gps.gpsOn()){
            snackBar.show();
        } else {
            snackBar.dismiss();
        }

        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        fab.hide();

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_superior);
        this.layout = (LinearLayout) findViewById(R.id.contenedor);

        // Per-task folder under internal storage, ending in "/" so file names can be appended
        // directly. With TASK_ID "42" this gives ".../files/servicios/42/".
        path = getFilesDir() +"/servicios/"+ Setting.sharedPref.getString(Setting.TASK_ID, null) + "/";

        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(Setting.sharedPref.getString(Setting.EMPRESA_NAME, null));
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VIBRATE_APP must be set; a missing value makes equals throw here.
                if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                    vb.vibrate(50);
                }

                onBackPressed();
            }
        });

        t1 = (TextView) findViewById(R.id.tv_up);
        t2 = (TextView) findViewById(R.id.tv_centro);
        t3 = (TextView) findViewById(R.id.tv_bold);
        t4 = (TextView) findViewById(R.id.task);
        t6 = (TextView) findViewById(R.id.tv_last);

        t1.setText(getIntent().getStringExtra("lineone"));
        t2.setText(getIntent().getStringExtra("linetwo"));
        t3.setText(getIntent().getStringExtra("linethree"));

        // A new cycle, or an empty cycle name, shows only the activity name. Otherwise the report
        // name is appended after " / ".
        if(cicle.equals("new")){
            t4.setText(Setting.sharedPref.getString(Setting.ACTIVITY_NAME, null));
        } else if(cicle_name.equals("")){
            t4.setText(Setting.sharedPref.getString(Setting.ACTIVITY_NAME, null));
        } else {
            t4.setText(Setting.sharedPref.getString(Setting.ACTIVITY_NAME, null) + " / " + Setting.sharedPref.getString(Setting.REPORT_NAME, null));
        }

        t6.setText(getIntent().getStringExtra("linefive"));

        t1.setTextColor(Color.parseColor("#ffffff"));
        t2.setTextColor(Color.parseColor("#ffffff"));
        t3.setTextColor(Color.parseColor("#ffffff"));
        t4.setTextColor(Color.parseColor("#ffffff"));
        t6.setTextColor(Color.parseColor("#ffffff"));

        t1.setTextSize(20);
        t2.setTextSize(14);
        t3.setTextSize(12);
        t6.setTextSize(10);

        t4.setPadding(0,dp(15),0,0);
        t4.setTextSize(14);


        Cursor cursor2 = manager.buscarIdActividad(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), activity_id , task_id);

        // Every row is visited, but each pass overwrites the same fields. activity_task_id,
        // nombresiguiente, tieneciclo and activity_task_activity_id end up holding the values of
        // the last rows found.
        if (cursor2.moveToFirst()) {
            do {
                activity_task_id = cursor2.getString(0);
                next = manager.buscarNextActivityTask(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), task_id , activity_task_id);
                Log.i("MAYORES2", String.valueOf(next.getCount()));
                // After this loop, next is left positioned past its last row.
                if (next.moveToFirst()) {
                    do {
                        nombresiguiente = next.getString(0);
                        tieneciclo = next.getString(5);
                        activity_task_activity_id = next.getString(3);

                        Log.i("MAYORES3", next.getString(0));

                    } while(next.moveToNext());
                }

            } while(cursor2.moveToNext());
        }

        // The form is loaded only after the next-task fields above are filled.
        load();

        // STATUS must be set in preferences; only "0" calls mostrar().
        if(Setting.sharedPref.getString(Setting.STATUS, null).equals("0")){
            mostrar();
        }

        // The save dialog cannot be cancelled by the user and reports progress from 0 to 100.
        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.guardando));
        progress.setMax(100);
        progress.setProgress(0);

    }


    /**
     * Picks the value to show for one report field. A stored row for this activity, task, number,
     * report and cycle wins unless its column 1 is empty. The literal text "null" in valor counts
     * as no value and yields "".
     */
    public String reporttasks(String report_id, String valor, String report_validator){
        String value = "";
        Cursor cursor = manager.buscarReportTask(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), activity_id , task_id, number, report_id, cicle);

        // Only the first matching row is read; any later rows are ignored.
        if (cursor.moveToFirst()) {
            // String.valueOf turns a NULL column into the text "null", which is not empty, so it
            // is returned as is.
            if(String.valueOf(cursor.getString(1)).equals("") && !valor.equals("null")){
                if(report_validator.equals("3") && report_validator.equals("4") && report_validator.equals("10")){
                    value = "";
                } else {
                    value = valor;
                }
            } else {
                // A stored non-empty value wins over valor. An empty stored value is also returned
                // when valor is "null".
                value = String.valueOf(cursor.getString(1));
            }
        } else {
            if (report_validator.equals("3") && report_validator.equals("4") && report_validator.equals("10")) {
                value = "";
            } else {
                if(valor.equals("null")){
                    value = "";
                } else {
                    value = valor;
                }
            }
        }

        return value;
    }

    /**
     * Looks up the menu fragment first, so that a recreated activity reuses the one the
     * FragmentManager restored instead of adding a second copy.
     */
    private void setupMenu() {

        FragmentManager fm = getSupportFragmentManager();
        MenuListFragmentInside mMenuFragment = (MenuListFragmentInside) fm.findFragmentById(R.id.id_container_menu);

        if (mMenuFragment == null) {
            fm.beginTransaction().add(R.id.id_container_menu, mMenuFragment = new MenuListFragmentInside()).commit();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stops location updates whenever the screen is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        gps.stopGps();
    }

}
