/*
 * Builds and runs a data-entry form for one activity of a task. It reads the activity's report
 * definitions from the local database through DataBaseManager and creates one block of views per
 * report, chosen by its type code. It fills each block from the values already stored for the
 * current cycle and writes them back on save. State is shared through fields: the intent extras
 * read in onCreate, the cycle number that load() may allocate for a new cycle, and view lists
 * (ListEdit, ListSwitch, ListGps, ListImage and the selector lists) that save() and the selector
 * listeners later walk. Saving runs in SaveAsyncTask or SaveAsyncTaskQuick, which call save() off
 * the UI thread, then upsert the cycle row and navigate. SharedPreferences flags from Setting
 * decide throughout what is editable, what is shown and where navigation goes.
 */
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

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation;
import com.brisatec.eskuad.spinnermulti.KeyPairBoolData;
import com.brisatec.eskuad.spinnermulti.SpinnerListener;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import static com.brisatec.eskuad.utilidad.Setting.EMPRESA_ID;
import static com.brisatec.eskuad.utilidad.Setting.LINEFOUR;
import static com.brisatec.eskuad.utilidad.Setting.LINEONE;
import static com.brisatec.eskuad.utilidad.Setting.LINETREE;
import static com.brisatec.eskuad.utilidad.Setting.LINETWO;
import static com.brisatec.eskuad.utilidad.Setting.STATUS;
import static com.brisatec.eskuad.utilidad.Setting.TASK_ID;
import static com.brisatec.eskuad.utilidad.Setting.USER_ID;
import static com.brisatec.eskuad.utilidad.Setting.VIBRATE_APP;
import static com.brisatec.eskuad.utilidad.Setting.sharedPref;

// Aqui viene la info de los reportes

public class InfoValuesActivity extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {
    private static final String BARRA = "/";
    private static final String CERO = "0";
    private static final String DOS_PUNTOS = ":";
    protected static final String PHOTO_TAKEN = "photo_taken";
    /**
     * Static, so every instance of the screen shares these two values; onPhotoTaken() sets them
     * back to "0" and "" after each photo it handles.
     */
    public static String codeimage = "0";
    public static String urlimage = "";
    private DataBaseManager manager;
    /**
     * One TextView per GPS report (type 15), tagged with the report id and holding
     * "latitude,longitude" text or nothing; save() deletes and rewrites one row per entry from
     * this list.
     */
    final List<TextView> ListGps = new ArrayList<TextView>();
    /**
     * The fields from here to counter_text are copied from the intent extras in onCreate and
     * passed on, mostly unchanged, in nearly every intent this screen starts, so the screens it
     * opens can bring the user back to the same activity, task, number and cycle.
     */
    String activity_id;
    String number;
    /**
     * cicle is replaced by load() with a number when it arrives as "new"; newcicle keeps the
     * original extra, so guardaysale() and the cycle spinner can still tell that this cycle has
     * never been saved.
     */
    String cicle;
    String newcicle;
    String cicle_name;
    String report_name;
    String report_cicle_name;
    String report_id_value;
    String report_validator;
    String counter_report_id;
    String counter_text;
    /**
     * Created in onCreate and stopped in onStop; GPS reports call getLocation() on it when tapped,
     * and onPhotoTaken() calls it as well.
     */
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
    /**
     * dialogComenzar is shown just before mostrar() leaves for TaskDetailActivity; mProgressBar is
     * created anew on each NFC tap and driven by ProcessData.
     */
    private ProgressDialog dialogComenzar, mProgressBar;
    /**
     * Created at the end of onCreate and shown before every save task; each task's onPostExecute
     * dismisses it, so it must exist before any click handler runs a save.
     */
    private ProgressDialog progress;
    /**
     * Gets one custom rule per text (type 2) or numeric (type 1) field that has validation rows.
     * validate() runs them all, shows the messages under each TextInputLayout and returns false
     * when any rule fails.
     */
    private AwesomeValidation awesomeValidation1;
    /**
     * Shared by every custom dialog on this screen. Each new dialog replaces the reference, so a
     * listener that calls customDialog.dismiss() closes the dialog that was assigned last, not
     * necessarily the one it was built in.
     */
    Dialog customDialog = null;
    DrawerLayout drawer;
    String elegida;
    String idreportemultispinner;
    protected boolean taken;

    /**
     * Read from Setting.sharedPref while the activity object is constructed, before onCreate runs,
     * so the preferences must already be loaded at that point. color3 is the press tint used in
     * debeiniciarcolacion().
     */
    String color1 = Setting.sharedPref.getString(Setting.COLOR_UNO, null);
    String color2 = Setting.sharedPref.getString(Setting.COLOR_DOS, null);
    String color3 = Setting.sharedPref.getString(Setting.COLOR_TRES, null);
    String color4 = Setting.sharedPref.getString(Setting.COLOR_CUATRO, null);
    private FlowingDrawer mDrawer;
    private Vibrator vb;

    /**
     * Parallel lists behind the cycle spinner that onCreateOptionsMenu builds. Position 0 holds
     * the placeholder id "0", and position n holds the id and display name of the n-th cycle, so
     * one adapter position indexes both lists.
     */
    List<String> spinnerArrayID = new ArrayList<String>();
    List<String> spinnerArrayName = new ArrayList<String>();

    /**
     * Refreshed from the "gps" provider state on each tap of a GPS report.
     */
    boolean GpsStatus = false;

    /**
     * Text "true" or "false" passed as the finished flag when the cycle row is inserted or
     * updated. The switch named "Tarea Terminada" sets it while loading and on every toggle.
     */
    String terminada = "false";

    String task_id;
    /**
     * cambio becomes "1" when the user picks another cycle in the action-bar spinner.
     * SaveAsyncTask.onPostExecute then reopens this screen on cambioseleccionado, and builds the
     * cycle label from cambionombrereporte and cambionombre.
     */
    String cambio = "0";
    String cambionombre = "";
    String cambioseleccionado = "";
    String cambionombrereporte = "";
    int imagennro = 0;

    /**
     * Read once when the activity object is created, so every date and time picker opens at that
     * moment, not at the moment it is tapped. mes is zero-based, which is what DatePickerDialog
     * expects.
     */
    public final Calendar c = Calendar.getInstance();
    final int hora = c.get(Calendar.HOUR_OF_DAY);
    final int minuto = c.get(Calendar.MINUTE);
    final int mes = c.get(Calendar.MONTH);
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);

    /**
     * Holds the parent selector's value that dependent options are filtered by; it is reassigned
     * on each touch and each selection.
     */
    String buscar = "";
    String buscardos = "";

    /**
     * Every EditText that save() persists, tagged with its report id: date-time, date, time, text,
     * numeric and subreport-button fields.
     */
    final List<android.widget.EditText> ListEdit = new ArrayList<android.widget.EditText>();
    final List<android.widget.ImageView> ListImage = new ArrayList<android.widget.ImageView>();
    final List<android.widget.ImageView> ListQR = new ArrayList<android.widget.ImageView>();
    final List<TextInputLayout> ListTextInput = new ArrayList<TextInputLayout>();
    /**
     * ListSwitch is saved by save() as "switch_true" or "switch_false" rows. Selector values are
     * written as soon as the user picks, so the spinner lists here only keep the views.
     */
    final List<SingleSpinnerSearch> ListSimpleSpinner = new ArrayList<SingleSpinnerSearch>();
    final List<MultiSpinnerSearch> ListMultiSpinner = new ArrayList<MultiSpinnerSearch>();
    final List<Switch> ListSwitch = new ArrayList<Switch>();

    /**
     * Parallel lists. listaDepending holds the ids of selector reports that some other report
     * depends on, and listaDependingValues, at the same index, holds that parent's current option
     * id, starting at "0". Dependent selectors read the parent's entry to filter their options, so
     * both lists must keep the same length and order.
     */
    final ArrayList<String> listaDepending = new ArrayList<>();
    final ArrayList<String> listaDependingValues = new ArrayList<>();

    /**
     * ListSpinnerDepending holds the parent selectors. ListSpinnerDependingTen holds every
     * dependent selector (type 10), and parents search it by view id to reset their children when
     * a choice changes.
     */
    final List<SingleSpinnerSearch> ListSpinnerDepending = new ArrayList<SingleSpinnerSearch>();
    final List<SingleSpinnerSearch> ListSpinnerDependingTen = new ArrayList<SingleSpinnerSearch>();


    /**
     * Report ids of the simple selectors (type 3), in the order load() built them.
     */
    final ArrayList<String> idelegidas = new ArrayList<>();
    final ArrayList<String> PadreElegido = new ArrayList<>();
    final ArrayList<String> ValorPadreElegido = new ArrayList<>();
    final ArrayList<String> HijoElegido = new ArrayList<>();

    LinearLayout layout;
    /**
     * Per-task folder under the app's files directory where photo files are written and looked up
     * by name. onCreate builds it from the TASK_ID preference with a trailing "/", so a file name
     * can be appended directly.
     */
    String path = "";
    /**
     * File name and report id of the photo being captured or picked. They are set just before the
     * camera or gallery starts and read back in onActivityResult and onPhotoTaken, so only one
     * capture can be in flight at a time.
     */
    String nombrerandom = "";
    String fotoreport_id = "";

    private ImageUtils imageUtils;

    /**
     * Filled in onCreate by the next-activity lookup. activity_task_id is this activity's link
     * row; nombresiguiente, tieneciclo and activity_task_activity_id describe the activity that
     * follows. next stays open as a field because the next-activity button reads its later columns
     * again when it is tapped.
     */
    String activity_task_id = "";
    String nombresiguiente = "";
    Cursor next = null;
    String tieneciclo = "";
    String activity_task_activity_id = "";

    // Muestra u oculta el aviso del GPS cuando cambian los proveedores de ubicacion
    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered in onCreate for this action only; the check keeps any
            // other broadcast from toggling the notice.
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
     * Builds the screen in a fixed order: database manager, GPS tracker and the providers-changed
     * receiver first, then the intent extras, drawer, toolbar and header texts, then the
     * next-activity lookup, and only then load(), which needs activity_id, task_id, number and
     * cicle to be set. The read-only notice mostrar() follows load() when STATUS is "0", and the
     * save progress dialog is created last. It is first shown from click handlers, so it exists by
     * the time any user action needs it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_values);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // One DataBaseManager for the activity's lifetime; onDestroy() closes it.
        manager = new DataBaseManager(this);

        gps = new GPSTracker(InfoValuesActivity.this);

        imageUtils = new ImageUtils();

        // Lets the GPS notice follow the location setting while this screen is open.
        registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

        vb = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        dialogComenzar = new ProgressDialog(this);
        dialogComenzar.setMessage(getString(R.string.cargando));

        // TEXT_INPUT_LAYOUT style puts errors on the TextInputLayout wrappers that load() adds.
        // Turning off auto focus keeps the validate() call at the end of load() from moving focus
        // to the first failing field when the form opens.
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

        // The extras are plain strings. Later code calls equals on cicle, vista and cicle_name, so
        // callers must always supply them.
        activity_id = getIntent().getStringExtra("activity_id");
        task_id = getIntent().getStringExtra("task_id");
        number = getIntent().getStringExtra("number");
        cicle = getIntent().getStringExtra("cicle");
        // newcicle reads the same extra as cicle; only cicle is renumbered by load().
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

        // snackgps builds the GPS notice anchored to the drawer. It is shown or dismissed here,
        // and again by mGpsSwitchStateReceiver whenever the providers change.
        snackBar = gps.snackgps(mDrawer);

        if(gps.gpsOn()){
            snackBar.show();
        } else {
            snackBar.dismiss();
        }

        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        // The floating button keeps its placeholder listener but is hidden right after setup.
        fab.hide();

        // This local is not the field: this.layout is the form container that load() fills and
        // that snackbars anchor to.
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_superior);
        this.layout = (LinearLayout) findViewById(R.id.contenedor);

        // Photos live under files/servicios/<TASK_ID>/ so each task keeps its own images.
        path = getFilesDir() +"/servicios/"+ Setting.sharedPref.getString(Setting.TASK_ID, null) + "/";

        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(Setting.sharedPref.getString(Setting.EMPRESA_NAME, null));
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The stock back arrow is tinted with the primary text colour before it is set as the home
        // indicator.
        final Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // The toolbar arrow goes through onBackPressed(), so it follows the same save and
        // validation rules as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These preference reads call equals on the stored string, so VIBRATE_APP and the
                // other keys must have been written before this screen opens.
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

        // cicle is still the raw extra here, because load() has not run yet. A new cycle or one
        // without a name shows only the activity name; otherwise the header shows the activity and
        // report names joined by " / ".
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

        // A 15 dp top padding separates the activity name from the lines above it.
        t4.setPadding(0,dp(15),0,0);
        t4.setTextSize(14);


        // Finds this activity's link row in the task, then the activity that follows it. When
        // either query returns several rows the last one wins, because each pass overwrites
        // nombresiguiente, tieneciclo and activity_task_activity_id.
        Cursor cursor2 = manager.buscarIdActividad(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), activity_id , task_id);

        if (cursor2.moveToFirst()) {
            do {
                activity_task_id = cursor2.getString(0);
                // next is replaced on every outer row, so only the cursor from the last link row
                // remains for the next-activity button.
                next = manager.buscarNextActivityTask(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), task_id , activity_task_id);
                Log.i("MAYORES2", String.valueOf(next.getCount()));
                if (next.moveToFirst()) {
                    do {
                        nombresiguiente = next.getString(0);
                        // Column 5 tells whether the next activity works in cycles ("1"); column 3
                        // is its activity id, used as activity_id when the next screen is opened.
                        tieneciclo = next.getString(5);
                        activity_task_activity_id = next.getString(3);

                        Log.i("MAYORES3", next.getString(0));

                    } while(next.moveToNext());
                }

            } while(cursor2.moveToNext());
        }

        // Builds the form and, for a new cycle, allocates its number before anything reads cicle.
        load();

        // STATUS "0" means the task has not been started: load() has disabled the inputs, and this
        // notice tells the user to start the task before saving.
        if(Setting.sharedPref.getString(Setting.STATUS, null).equals("0")){
            mostrar();
        }

        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.guardando));
        progress.setMax(100);
        progress.setProgress(0);

    }


    /**
     * Returns the text to show in a field for the current activity, task, number and cycle. A
     * non-empty stored value in column 1 of the first matching report-task row wins; otherwise the
     * caller's default valor is used, with the literal text "null" turned into an empty string.
     * For example, with no stored row, valor "5" gives "5" and valor "null" gives ""; with a
     * stored "12" the result is "12" whatever valor is.
     */
    public String reporttasks(String report_id, String valor, String report_validator){
        String value = "";
        Cursor cursor = manager.buscarReportTask(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), activity_id , task_id, number, report_id, cicle);

        if (cursor.moveToFirst()) {
            if(String.valueOf(cursor.getString(1)).equals("") && !valor.equals("null")){
                if(report_validator.equals("3") && report_validator.equals("4") && report_validator.equals("10")){
                    value = "";
                } else {
                    value = valor;
                }
            } else {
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
     * Adds the side-menu fragment only when its container is empty. After a configuration change
     * the FragmentManager restores the old fragment, and adding another would stack a second menu.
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
     * GPS updates stop whenever the screen leaves the foreground; each GPS tap and onPhotoTaken()
     * call getLocation() again.
     */
    @Override
    public void onStop() {
        super.onStop();
        gps.stopGps();
    }

    /**
     * Writes the form's inputs for the current cycle. It deletes the cycle's non-selector rows
     * first, then inserts one row per GPS text, per text-type field and per switch, all stamped
     * with the same yyyy-MM-dd HH:mm:ss time. Selector values are not written here, because their
     * listeners save them as soon as a choice is made. It runs inside SaveAsyncTask and
     * SaveAsyncTaskQuick, off the UI thread, and only reads view state. For reports flagged in
     * column 11 it also shows or hides linked activity-task rows according to the saved value.
     */
    public void save(){
        String valor;
        Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fech = String.valueOf(dateFormat.format(date));

        // Clearing first means a field the user emptied is rewritten instead of leaving its old
        // row behind; the inserts below recreate the rows.
        manager.eliminaReportTaskNoSelector(sharedPref.getString(EMPRESA_ID,null), activity_id, task_id, number, cicle);

        for(int i=0; i < ListGps.size(); i++){
            valor = ListGps.get(i).getText().toString();
            // Each GPS report's rows are removed by report id just before its single insert.
            manager.eliminaReportTaskSelector(sharedPref.getString(EMPRESA_ID,null), activity_id, task_id, number, ListGps.get(i).getTag().toString(), cicle);
            manager.insertarReportTask(valor, fech, sharedPref.getString(USER_ID,null), ListGps.get(i).getTag().toString(), number, task_id, sharedPref.getString(EMPRESA_ID,null), activity_id, cicle, "","false", "false", "");
        }

        for(int i=0; i < ListEdit.size(); i++){
            // The report's default row supplies the fallback value (column 10) and the flag switch
            // (column 11). One insert happens per default row found, so a field whose report has
            // no default row is not written.
            Cursor cur0= manager.buscarReportDefault(ListEdit.get(i).getTag().toString(), sharedPref.getString(EMPRESA_ID,null));
            if(cur0.moveToFirst()){
                do {
                    valor = ListEdit.get(i).getText().toString();

                    // An empty field takes the report default unless the default is the text
                    // "null". An empty field with default "0" is saved as "0"; an empty field with
                    // default "null" is saved as "".
                    if( valor.equals("")  && !cur0.getString(10).equals("null")  ){
                            manager.insertarReportTask(cur0.getString(10), fech, sharedPref.getString(USER_ID,null), ListEdit.get(i).getTag().toString(),
                                    number, task_id, sharedPref.getString(EMPRESA_ID,null), activity_id, cicle,"","false", "false", "");
                    }else{
                        manager.insertarReportTask(valor, fech, sharedPref.getString(USER_ID,null), ListEdit.get(i).getTag().toString(),
                                number, task_id, sharedPref.getString(EMPRESA_ID,null), activity_id, cicle,"","false", "false", "");
                    }

                    // Flagged reports drive the visibility of other activity-task rows. searchFlag
                    // returns the conditions for this report and value: column 1 is the value a
                    // condition waits for, and column 2 the activity it controls.
                    if(cur0.getString(11).equals("1")) {
                        Cursor curAT = manager.searchFlag(sharedPref.getString(EMPRESA_ID, null), String.valueOf(ListEdit.get(i).getTag().toString()), valor);
                        if (curAT.moveToFirst()) {//si existe el valor en condition
                            do {
                                // Condition met: an existing link row whose column 4 is "1" is
                                // made visible, and a missing one is inserted as visible.
                                if (curAT.getString(1).equals(valor)) {
                                    Cursor tar = manager.existeat(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2));
                                    if (tar.moveToFirst()) {
                                        if (tar.getString(4).equals("1")) {
                                            manager.updateAtVisible(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2), "1");
                                        }
                                    } else {
                                        //insertar at como visible
                                        manager.insertarAT(sharedPref.getString(EMPRESA_ID, null), curAT.getString(2), sharedPref.getString(TASK_ID, null), "1", "1", "");
                                    }
                                }else{
                                    // Condition not met: every existing link row for that activity
                                    // whose column 4 is "1" is hidden.
                                    Cursor tar = manager.existeat(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2));
                                    if (tar.moveToFirst()) {
                                        do {
                                            if (tar.getString(4).equals("1")) {
                                                manager.updateAtVisible(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2), "0");
                                            }
                                        } while (tar.moveToNext());
                                    }
                                }
                            } while (curAT.moveToNext());
                        }
                    }

                } while (cur0.moveToNext());
            }
            cur0.close();
        }
        // Switches are stored as the words "switch_true" or "switch_false", which load() compares
        // with to restore the state, but their flag conditions are matched against "true" or
        // "false".
        for(int i=0; i < ListSwitch.size(); i++){
            String val ="";
            if(ListSwitch.get(i).isChecked()){//TRUE
                manager.insertarReportTask("switch_true", fech, sharedPref.getString(USER_ID,null), ListSwitch.get(i).getTag().toString(), number, task_id, sharedPref.getString(EMPRESA_ID,null), activity_id, cicle,"","false", "false", "");
                 val = "true";
            }else{//FALSE
               manager.insertarReportTask("switch_false", fech, sharedPref.getString(USER_ID,null), ListSwitch.get(i).getTag().toString(), number, task_id, sharedPref.getString(EMPRESA_ID,null), activity_id, cicle,"","false", "false", "");
                val = "false";
            }
            // The same visibility rules as for text fields follow, driven by the switch state
            // instead of typed text.
            Cursor cur0= manager.buscarReportDefault(ListSwitch.get(i).getTag().toString(), sharedPref.getString(EMPRESA_ID,null));
            if(cur0.moveToFirst()){
                do {
                    if(cur0.getString(11).equals("1")) {//si tiene flag
                        Cursor curAT = manager.searchFlag(sharedPref.getString(EMPRESA_ID, null), String.valueOf(ListSwitch.get(i).getTag().toString()), val);
                        if (curAT.moveToFirst()) {//si existe el valor en condition
                            do {
                                if (curAT.getString(1).equals(val)) {
                                    Cursor tar = manager.existeat(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2));
                                    if (tar.moveToFirst()) {
                                        if (tar.getString(4).equals("1")) {
                                            manager.updateAtVisible(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2), "1");
                                        }
                                    } else {
                                        //insertar at como visible
                                        manager.insertarAT(sharedPref.getString(EMPRESA_ID, null), curAT.getString(2), sharedPref.getString(TASK_ID, null), "1", "1", "");
                                    }
                                }else{
                                    Cursor tar = manager.existeat(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2));
                                    if (tar.moveToFirst()) {
                                        do {
                                            if (tar.getString(4).equals("1")) {
                                                manager.updateAtVisible(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2), "0");
                                            }
                                        } while (tar.moveToNext());
                                    }
                                }
                            } while (curAT.moveToNext());
                        }
                    }
                } while (cur0.moveToNext());
            }
            cur0.close();
        }
    }

    public void openDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }

    }
    /**
     * Shows the one-button notice that the task must be started before saving. Accepting it closes
     * the dialog and leaves an indefinite snackbar whose action opens TaskDetailActivity;
     * CLEAR_TOP plus finish() drop this form from the back stack.
     */
    public void mostrar() {

        customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);

        TextView content = (TextView) customDialog.findViewById(R.id.contenido);
        LinearLayout layout = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        layout.setMinimumHeight(dp(100));
        layout.setPadding(0, dp(50),0,dp(50));
        content.setPadding(0, dp(5),0,dp(5));
        content.setMinHeight(dp(80));
        content.setText(getString(R.string.iniciarparaguardar));
        content.setTextSize(14);

        ((Button) customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                final Snackbar snackbar = Snackbar.make(InfoValuesActivity.this.layout, getString(R.string.iniciar_para_guardar_snack), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.ir_comenzar), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if( sharedPref.getString(VIBRATE_APP,null).equals("1")){
                            vb.vibrate(50);
                        }
                        dialogComenzar.show();

                                Intent intent = new Intent(InfoValuesActivity.this, TaskDetailActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("lineone", sharedPref.getString(LINEONE, null));
                                intent.putExtra("linetwo", sharedPref.getString(LINETWO, null));
                                intent.putExtra("linethree", sharedPref.getString(LINETREE, null));
                                // linefour takes the header's current activity text, so the task
                                // screen shows the same label.
                                intent.putExtra("linefour", t4.getText());
                                intent.putExtra("linefive", sharedPref.getString(LINEFOUR, null));
                                intent.putExtra("task_id", task_id);
                                intent.putExtra("number", number);
                                intent.putExtra("activity_id", activity_id);
                                intent.putExtra("status", sharedPref.getString(STATUS, null));
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


                    }
                });
                snackbar.show();
            }
        });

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
                return false;
            }
        });

        customDialog.show();

    }
    /**
     * Opens a time picker in 12-hour mode (the last argument is false), starting at the hour and
     * minute captured when the activity was created.
     */
    public void elegirHora(){
        TimePickerDialog.OnTimeSetListener myCallBackTime = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                String hora,minutos;

                // Pads to two digits: 9 becomes "09", while 14 stays "14".
                if(hourOfDay < 10)
                    hora = "0" + hourOfDay;
                else
                    hora = String.valueOf(hourOfDay);

                if(minute < 10) {
                    minutos = "0"+minute;
                }
                else{
                    minutos = String.valueOf(minute);
                }

            }
        };
        TimePickerDialog timedialog = new TimePickerDialog(this,myCallBackTime,hora,minuto,false);
        timedialog.show();
    }

    /**
     * Publishes timed progress only, pausing 2 seconds per step; it does no other work.
     */
	// Avance simulado de la búsqueda NFC
	public class ProcessData extends AsyncTask<Integer, String, String> {
		/**
		 * Runs total + 1 steps, 0 through total, each after a 2-second sleep, so execute(10) takes
		 * about 22 seconds. Each step publishes the step index, the total and a label.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			int total = params[0];
			for (int i = 0; i <= total; i++) {
				try {
					// An interrupt only cuts the current sleep short; the loop goes on to the next
					// step.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
				String paso = i % 2 == 0 ? "dados usuário" : "contatos";
				publishProgress(String.valueOf(i), String.valueOf(total), paso);
			}
			return "DONE";
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			Float actual = Float.valueOf(values[0]);
			Float total = Float.valueOf(values[1]);
			mProgressBar.setProgress((int) (actual / total * 100.0F));
			if (values[0].equals(values[1])) {
				mProgressBar.cancel();
			}
		}
	}

	/**
	 * Saves the form in the background without navigating; it is used before opening a subreport
	 * or the next activity. onPostExecute dismisses progress and upserts the cycle row through
	 * guardado(). Callers start the next screen right after execute(), so the save may still be
	 * running when that screen opens.
	 */
	public class SaveAsyncTaskQuick extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg) {
			if(Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")) {
				vb.vibrate(50);
			}
			// save() runs on the worker thread; only guardado() in onPostExecute touches the cycle
			// row, on the UI thread.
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
		protected void onCancelled() {

		}
	}

	/**
	 * Builds the form into this.layout from the activity's report rows, one block per row, chosen
	 * by the type code in column 3. Each block reads its stored value through reporttasks(),
	 * registers its input in the list that save() or the selector logic uses, and disables input
	 * when STATUS is "0" or CHECKED is "1". Rows are processed in cursor order, which matters for
	 * dependent selectors: a parent must be registered in listaDepending before a child looks it
	 * up. After the rows it may add a next-activity button, runs validation once, and closes the
	 * cursor.
	 */
	public void load() {
		// Loading Font Face
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"OpenSansLight.ttf");
		Typeface.createFromAsset(getAssets(),
				"OpenSansRegular.ttf");

		// A new cycle gets the next number: the highest stored cycle plus one, or 1 when there is
		// none. A NULL maximum reads as the text "null" through String.valueOf. With a highest
		// cycle of 3, cicle becomes "4".
		if(cicle.equals("new")){
			Cursor cur2 = manager.buscarCicleMax(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
					activity_id, task_id, number);
			if (cur2.moveToFirst()) {
				Log.i("CICLOES1:", String.valueOf(cur2.getString(0)));
				if(String.valueOf(cur2.getString(0)).equals("null")){
					cicle="1";
				}else{
					Integer newcicle = Integer.valueOf(cur2.getString(0));
					cicle =String.valueOf(newcicle+1);
				}
			}else{
				cicle="1";
			}
			cur2.close();
		}
		// counter counts report rows of every type, not only numeric ones. If the third row is
		// numeric, its TextInputLayout gets id 2 and its EditText id 102.
		Integer counter=0;
		Cursor cur1 = manager.buscarReport(Setting.sharedPref.getString(Setting.EMPRESA_ID,null), activity_id);
		if (cur1.moveToFirst()) {
			do {
				// Columns used below: 1 id, 2 name, 3 type, 7 the flag that narrows fields and
				// adds a subreport chevron when "1", 8 cycle type passed to subreports, 9 whether
				// options are filtered by client, 10 default value, 11 the report this one depends
				// on, 12 its father, 13 the photo source flag. Integer.valueOf needs the type
				// column to hold a number.
				Integer report_type = Integer.valueOf(cur1.getString(3));
				// Each row gets its own containers: relativeLayout is the row added to the form,
				// linearLayout and linearLayout1 hold the input, and linearLayout2 and
				// linearLayout3 are used by the photo, QR and GPS blocks.
				RelativeLayout relativeLayout = new RelativeLayout(this);
				LinearLayout linearLayout = new LinearLayout(this);
				LinearLayout linearLayout1 = new LinearLayout(this);
				LinearLayout linearLayout2 = new LinearLayout(this);
				LinearLayout linearLayout3 = new LinearLayout(this);
				String reportid = cur1.getString(1);
				String reportcicletype = cur1.getString(8);
				String varDepending = cur1.getString(11);
				String varFather = cur1.getString(12);
				// lp11 is one LayoutParams object shared by linearLayout and linearLayout1, so a
				// later setMargins on it changes both.
				LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(lp11);

				if (cur1.getString(7).equals("1")) {
					lp11.setMargins(40,
							0, 40, 0);
				}else{
					lp11.setMargins(40,
							0, 40, 0);
				}

				linearLayout1.setLayoutParams(lp11);
				String reportname = cur1.getString(2);
				//Selector dependiente
				if (report_type == 10) {
					// The hint reads "Seleccione " followed by the report name.
					final String valuesreportname = String
							.valueOf("Seleccione " + reportname);
					final SingleSpinnerSearch simpleSpinnerSearch = new SingleSpinnerSearch(
							this);
					simpleSpinnerSearch.setClickable(false);
					simpleSpinnerSearch
							.setEmptyTitle(getString(R.string.nada_encontrado));
					simpleSpinnerSearch.setSearchHint(getString(R.string.buscar_persona));
					simpleSpinnerSearch.setHintText(valuesreportname);
					// Tag and view id are both the report id. Parents match the view id against
					// dependedepadre results to find their children, so report ids must be
					// numeric.
					simpleSpinnerSearch.setTag(cur1.getString(1));
					simpleSpinnerSearch.setId(Integer.valueOf(cur1.getString(1)));
					final List<KeyPairBoolData> listArray1 = new ArrayList<KeyPairBoolData>();
					// report_sql "0" means plain options; any other value filters options by the
					// CLIENTID preference when the list is rebuilt.
					final String report_sql=String.valueOf(cur1.getString(9));
					final String idreportemultispiner=String.valueOf(cur1.getString(1));
					// devuelve is the option id stored for this selector in this cycle, or "" when
					// none is stored.
					final String devuelve = reporttasks(cur1.getString(1), cur1.getString(10),"10");
					final List<String> listatemporal = new ArrayList<String>();
					String numeroscadena;
					Cursor cur_details;
					// With a stored choice, only that one option is loaded, so the spinner can
					// show its text; numeroscadena ends holding the last option's name. Without
					// one, the spinner starts with an empty list.
					if(!devuelve.equals("") && (cur_details = manager
							.buscarOpcionSola(String.valueOf(cur1.getString(1)), devuelve)).moveToFirst()){
						do {
							final KeyPairBoolData h = new KeyPairBoolData();
							h.setId(Integer.valueOf(cur_details.getString(1)));
							numeroscadena = String.valueOf(cur_details.getString(3));
							h.setName(String.valueOf(cur_details.getString(3)));
							// When the stored option matches, the parent's entry in
							// listaDependingValues is refreshed from the parent's own stored
							// value, so a tap here filters by what the parent holds in this cycle.
							// This relies on the parent having been registered earlier in the
							// loop.
							if(devuelve.equals(String.valueOf(cur_details.getString(1)))){
								h.setSelected(true);
								int indice = listaDepending.indexOf(varDepending);
								String valorguardar= reporttasks(varDepending, cur1.getString(10),"3");
								listaDependingValues.set(indice, valorguardar);
							}else{
								h.setSelected(false);
							}
							listArray1.add(h);
						} while (cur_details.moveToNext());
					}else{
						numeroscadena = "";
					}
					// When any report depends on this one, it is registered once as a parent with
					// value "0", and its spinner goes into ListSpinnerDepending.
					Cursor cur_depend = manager
							.buscarReportDepende(
									Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
									String.valueOf(cur1.getString(1)));
					if (cur_depend.moveToFirst()) {
						do {
							if(!listaDepending.contains(String.valueOf(cur1.getString(1)))){
								listaDepending.add(String.valueOf(cur1.getString(1)));
								listaDependingValues.add("0");
								ListSpinnerDepending.add(simpleSpinnerSearch);
							}
						} while (cur_depend
								.moveToNext());
					}
					final String variable = String.valueOf(cur1.getString(1));
					// A loaded choice is shown as plain text; otherwise an empty item list is
					// attached so the spinner can still open.
					if(!numeroscadena.equals("")){
						simpleSpinnerSearch.setText(numeroscadena);
					}else {
						simpleSpinnerSearch.setItems(
								listArray1, -1,
								new SpinnerListener() {
									@Override
									public void onItemsSelected(
											List<KeyPairBoolData> itemListInfo) {
									}
								});
					}
					final String reporte_id=reportid;
					// Las opciones se cargan al tocar, según el valor del selector del que depende
					simpleSpinnerSearch.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							// Options are rebuilt on every ACTION_UP from the parent's current
							// value in listaDependingValues ("" when this selector has no
							// registered parent), and the option stored for this cycle is
							// pre-checked. Returning false lets the spinner handle the same touch
							// and open with the fresh list.
							if (event.getAction() == MotionEvent.ACTION_UP) {
								final List<KeyPairBoolData> listArrayclick1 = new ArrayList<KeyPairBoolData>();
								String valueSelected = reporttasks(reporte_id, "", "10");
								String idSelected="";
								if(listaDepending.contains(varDepending)) {
									int indice = listaDepending.indexOf(varDepending);
									idSelected = listaDependingValues.get(indice);
								}
								buscar=idSelected;
								Cursor cur_detailsclick;
								// Plain options when report_sql is "0"; otherwise the query also
								// filters by the CLIENTID preference.
								if (report_sql.equals("0")) {
									cur_detailsclick = manager
											.buscarOpcionesDepending(
													variable,
													buscar);
								} else {
									cur_detailsclick = manager
											.buscarOpcionesClientDepending(
													variable,
													Setting.sharedPref.getString(Setting.CLIENTID, null),
													buscar);
								}
								if (cur_detailsclick.moveToFirst()) {
									do {
										final KeyPairBoolData h = new KeyPairBoolData();
										h.setId(Integer.valueOf(cur_detailsclick.getString(1)));
										h.setName(String.valueOf(cur_detailsclick.getString(3)));
										if (valueSelected
												.equals(String.valueOf(cur_detailsclick.getString(1)))) {
											h.setSelected(true);
										} else {
											h.setSelected(false);
										}

										listArrayclick1.add(h);
										listatemporal.add(String.valueOf(cur_detailsclick.getString(1)));
									} while (cur_detailsclick.moveToNext());
								}

								simpleSpinnerSearch.setItemsWithoutText(
										listArrayclick1, -1,
										new SpinnerListener() {
											@Override
											public void onItemsSelected(
													List<KeyPairBoolData> itemListInfo) {
												for (int i = 0; i < itemListInfo
														.size(); i++) {
													if (itemListInfo.get(i)
															.isSelected()) {
														final String seleccionado = String.valueOf(itemListInfo.get(i)
																.getId());
														// Choices are persisted only while STATUS is not
														// "0".
														if (!Setting.sharedPref.getString(Setting.STATUS, null).equals("0")) {
															// The previous choice is column 6 of the last
															// matching row. It decides below whether the
															// children must be reset.
															Cursor cur_details_selected = manager.buscarOpcionAnterior(task_id,
																	number, activity_id, idreportemultispiner, cicle, "0");
															String opcionAnterior;
															if (cur_details_selected.moveToFirst()) {
																do {
																	opcionAnterior = cur_details_selected.getString(6);
																} while (cur_details_selected.moveToNext());
															} else {
																opcionAnterior = "";
															}
															String fechahoy =String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
																	.format(new Date()));
															// Replace rather than add: the option-value and
															// selector rows for this report and cycle are
															// deleted before the new pair is inserted, so one
															// choice remains stored.
															manager.eliminaOptionValue(task_id,
																	number, activity_id, idreportemultispiner, cicle, "0");
															manager.eliminaReportTaskSelector(Setting.sharedPref
																			.getString(
																					Setting.EMPRESA_ID,
																					null), activity_id,
																	task_id, number,
																	idreportemultispiner, cicle);
															manager.insertarReportTaskSelector(seleccionado,
																	fechahoy, Setting.sharedPref.getString(Setting.USER_ID, null),
																	idreportemultispiner, number,
																	task_id, Setting.sharedPref
																			.getString(Setting.EMPRESA_ID, null),
																	activity_id, cicle,"", "false", "false","si");
															manager.insertarOptionValue(seleccionado,
																	idreportemultispiner, activity_id, task_id, number,
																	fechahoy, seleccionado, Setting.sharedPref.getString(Setting.EMPRESA_ID, null), "false",
																	cicle, "0", "false");
															elegida=seleccionado;
															buscar=seleccionado;

															// When this selector is itself a parent, its entry
															// is updated so its own children filter by the new
															// choice.
															if(listaDepending.contains(idreportemultispiner)) {
																if(listaDependingValues.size()>0) {
																	int indice1 = listaDepending.indexOf(idreportemultispiner);
																	listaDependingValues.set(indice1, seleccionado);
																}else{
																	listaDependingValues.add(seleccionado);
																}
															}

															// Al cambiar la opción se limpian los selectores que dependen de éste
															if(!opcionAnterior.equals(seleccionado)) {
																// dependedepadre lists this selector's children;
																// column 1 is a child report id, matched against
																// each dependent spinner's view id. A matched child
																// gets an empty item list and its default text, and
																// the entry for varDepending is refreshed from
																// storage.
																Cursor cur_depende = manager.dependedepadre(idreportemultispiner, varFather);
																if (cur_depende.moveToFirst()) {
																	do {
																		for (int k = 0; k < ListSpinnerDependingTen.size(); k++) {
																			if (String.valueOf(ListSpinnerDependingTen.get(k).getId()).equals(cur_depende.getString(1))) {
																				int indice1 = listaDepending.indexOf(varDepending);
																				String valorguardar = reporttasks(varDepending, "", "3");
																				listaDependingValues.set(indice1, valorguardar);
																				List<KeyPairBoolData> finalList = new ArrayList<>();
																				ListSpinnerDependingTen.get(k).setItemsWithoutText(
																						finalList, -1,
																						new SpinnerListener() {
																							@Override
																							public void onItemsSelected(
																									List<KeyPairBoolData> itemListInfo) {

																							}
																						});
																				ListSpinnerDependingTen.get(k).setDefault();
																			}
																		}
																	} while (cur_depende.moveToNext());
																}
															}
														}

													}
												}
											}
										});
							}

							// false keeps the touch flowing to the spinner, which opens its
							// dialog.
							return false;
						}
					});

					// Every dependent selector is in both lists: ListSimpleSpinner with the other
					// selectors, and ListSpinnerDependingTen, which parents search to reset their
					// children.
					ListSimpleSpinner.add(simpleSpinnerSearch);
					ListSpinnerDependingTen.add(simpleSpinnerSearch);
					if (cur1.getString(7).equals("1")) {
						simpleSpinnerSearch.setMinimumWidth(dp(320));
					}else{
						simpleSpinnerSearch.setMinimumWidth(dp(500));
					}
					// Disabled when the task is not started (STATUS "0") or the form is checked
					// (CHECKED "1").
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("0")){
						simpleSpinnerSearch.setEnabled(false);}
					// This changes the shared lp11, so the outer linearLayout gets the 30 px right
					// margin too.
					lp11.setMargins(40, 0, 30, 0);linearLayout1.setLayoutParams(lp11);
					if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
						simpleSpinnerSearch.setEnabled(false);
					}
					linearLayout1.addView(simpleSpinnerSearch);
					linearLayout.addView(linearLayout1);
					linearLayout.setPadding(0, dp(25), 0, 0);
					linearLayout.setGravity(Gravity.LEFT);

					relativeLayout.addView(linearLayout);
					relativeLayout.setMinimumHeight(dp(85));
					relativeLayout.setClickable(true);

					// The ripple background is set only above API 19; older versions keep the
					// default.
					if(Build.VERSION.SDK_INT > 19) {
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);

				}
				//Fecha y hora
				if (report_type == 9) {
					TextInputLayout til2 = new TextInputLayout(this);
					final EditText inputEditText = new EditText(this);
					inputEditText.setTypeface(tf);
					// Sets the private mCursorDrawableRes field by reflection so the caret uses
					// R.drawable.cursor. If the field is missing on this platform the exception is
					// swallowed and the default caret stays. Every text-style block below repeats
					// this step.
					try{
						Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
						mCursorDrawableRes.setAccessible(true);
						mCursorDrawableRes.set(inputEditText, R.drawable.cursor);
					}catch(Exception e){}
					final String texto_bd=reportname;
					til2.setHint(texto_bd);
					// STATUS "1" gives the active look (dark text, normal hint style); any other
					// value gives the greyed look.
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						inputEditText.setBackgroundResource(R.drawable.c);
						til2.setHintTextAppearance(R.style.Hint);
						inputEditText.setTextColor(Color.parseColor("#424242"));
					}else{
						inputEditText.setBackgroundResource(R.drawable.c_dos);
						til2.setHintTextAppearance(R.style.HintDisabled);
						inputEditText.setTextColor(Color.parseColor("#BBBBBB"));
					}
					ImageView img1 = new ImageView(this);
					img1.setImageResource(R.drawable.ic_chevron_right_black_36dp);
					final String reporte_id=reportid;
					// Saves in the background, then opens SubreportValuesActivity for this report
					// with option_id "0", carrying every cycle and counter extra so that screen
					// can come back here. SUBREPORT_NAME is committed before the start, so the new
					// screen can read it.
					img1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							progress.show();
							new SaveAsyncTaskQuick().execute();
							final Intent myIntent;
							myIntent = new Intent(InfoValuesActivity.this,
									SubreportValuesActivity.class);
							myIntent.putExtra("lineone", Setting.sharedPref
									.getString(Setting.LINEONE, null));
							myIntent.putExtra("linetwo", Setting.sharedPref
									.getString(Setting.LINETWO, null));
							myIntent.putExtra("linethree", Setting.sharedPref
									.getString(Setting.LINETREE, null));
							// linefour carries the field's current text to the subreport header.
							myIntent.putExtra("linefour", inputEditText
									.getText());
							myIntent.putExtra("linefive", Setting.sharedPref
									.getString(Setting.LINEFOUR, null));
							myIntent.putExtra("activity_id", activity_id);
							myIntent.putExtra("task_id", task_id);
							myIntent.putExtra("number", number);
							myIntent.putExtra("report_id", reporte_id);
							myIntent.putExtra("cicle_name", cicle_name);
							myIntent.putExtra("report_name", report_name);
							myIntent.putExtra("subreport_name"," / "+ texto_bd);
							myIntent.putExtra("cicle", cicle);
							myIntent.putExtra("subreport_cicle", reportcicletype);
							myIntent.putExtra("vista", vista);
							myIntent.putExtra("option_id","0");

							myIntent.putExtra("report_validator",report_validator);
							myIntent.putExtra("counter_report_id",counter_report_id);
							myIntent.putExtra("counter_text",counter_text);myIntent.putExtra("report_id_value", report_id_value);myIntent.putExtra("report_cicle_name", report_cicle_name);

							Setting.editor.putString(Setting.SUBREPORT_NAME, texto_bd);
							Setting.editor.commit();
							startActivity(myIntent); overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

						}

					});
					// Taps open a date picker and then a time picker; the field itself is not
					// focusable, so the keyboard never opens. Both pickers start at the date and
					// time captured when the activity was created.
					inputEditText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							DatePickerDialog recogerFecha = new DatePickerDialog(InfoValuesActivity.this, new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									// Zero-pads month and day; monthOfYear is zero-based, hence
									// the +1. monthOfYear 2 and day 7 give "03" and "07", so the
									// field reads year-03-07.
									String year1 = String.valueOf(year);
									String mes1 = String.valueOf(monthOfYear+1);
									String dia1 = String.valueOf(dayOfMonth);
									if(Integer.valueOf(dia1)<10){
										dia1="0"+String.valueOf(dia1);
									}else{
										dia1=String.valueOf(dayOfMonth);
									}
									if(Integer.valueOf(mes1)<10){
										mes1="0"+String.valueOf(mes1);
									}else{
										mes1=String.valueOf(mes1);
									}
									inputEditText.setText(year1+"-"+mes1+"-"+dia1);
									inputEditText.setSelection(inputEditText.getText().length());

									// Tras la fecha se pide la hora
									TimePickerDialog recogerHora = new TimePickerDialog(InfoValuesActivity.this, new TimePickerDialog.OnTimeSetListener() {
										@Override
										public void onTimeSet(TimePicker view, int hourOfDay,
															  int minute) {
											// Appends " HH:MM:00" to the date already in the
											// field: hour 9 and minute 5 give " 09:05:00".
											// Cancelling the time picker leaves the date alone.
											String hora= String.valueOf(hourOfDay);
											String minuto=String.valueOf(minute);

											if(hourOfDay<10){
												hora= "0"+hourOfDay;
											}
											if(minute<10){
												minuto="0"+minute;
											}
											inputEditText.setText(inputEditText.getText()+" "+hora+":"+minuto+":00");
											inputEditText.setSelection(inputEditText.getText().length());
										}
									}, hora, minuto, true);
									recogerHora.show();
								}
							},anio,mes, dia);
							recogerFecha.show();
						}
					});
					// Not focusable but clickable: the pickers are the only way to change the
					// text.
					inputEditText.setFocusable(false);inputEditText.setClickable(true);
					inputEditText.setTextSize(16);
					// Column 7 "1" narrows the field to 300 dp to leave room for the chevron;
					// otherwise it is 500 dp.
					if (cur1.getString(7).equals("1")) {
						inputEditText.setWidth(dp(300));
					}else{
						inputEditText.setWidth(dp(500));
					}

					inputEditText.setSingleLine(true);
					// Shows the stored value or the report default, with the cursor at the end.
					inputEditText
							.setText(reporttasks(
									cur1.getString(1), cur1.getString(10),"9"));
					inputEditText.setSelection(inputEditText.getText().length());
					if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
						inputEditText.setEnabled(false);
					}
					// Wrapping the EditText in the TextInputLayout lets the hint float; the tag is
					// the report id save() writes under.
					til2.addView(inputEditText);
					inputEditText.setTag(cur1.getString(1));

					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("0")){
						inputEditText.setEnabled(false);}
					ListEdit.add(inputEditText);
					linearLayout1.addView(til2);
					// The chevron to the subreport appears only when column 7 is "1".
					if (cur1.getString(7).equals("1")) {
						linearLayout1.addView(img1);
					}
					linearLayout.addView(linearLayout1);
					linearLayout.setPadding(0, dp(10), 0, 0);
					linearLayout.setGravity(Gravity.CENTER);
					relativeLayout.addView(linearLayout);
					relativeLayout.setMinimumHeight(dp(85));
					relativeLayout.setClickable(true);

					if(Build.VERSION.SDK_INT > 19) {
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);

				}
				//Fecha
				if (report_type == 8) {
					// Same structure as the date-time block without the time step: the picker
					// writes year-MM-dd only.
					TextInputLayout til2 = new TextInputLayout(this);
					final EditText inputEditText = new EditText(this);
					inputEditText.setTypeface(tf);
					try{
						Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
						mCursorDrawableRes.setAccessible(true);
						mCursorDrawableRes.set(inputEditText, R.drawable.cursor);
					}catch(Exception e){}
					til2.setHint(reportname);
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						inputEditText.setBackgroundResource(R.drawable.c);
						til2.setHintTextAppearance(R.style.Hint);
						inputEditText.setTextColor(Color.parseColor("#424242"));
					}else{
						inputEditText.setBackgroundResource(R.drawable.c_dos);
						til2.setHintTextAppearance(R.style.HintDisabled);
						inputEditText.setTextColor(Color.parseColor("#BBBBBB"));
					}
					ImageView img1 = new ImageView(this);
					img1.setImageResource(R.drawable.ic_chevron_right_black_36dp);
					final String reporte_id=reportid;
					final String texto_bd=reportname;
					// Same quick save and subreport launch as the date-time chevron, for this
					// report id.
					img1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							progress.show();
							new SaveAsyncTaskQuick().execute();
							final Intent myIntent;
							myIntent = new Intent(InfoValuesActivity.this,
									SubreportValuesActivity.class);
							myIntent.putExtra("lineone", Setting.sharedPref
									.getString(Setting.LINEONE, null));
							myIntent.putExtra("linetwo", Setting.sharedPref
									.getString(Setting.LINETWO, null));
							myIntent.putExtra("linethree", Setting.sharedPref
									.getString(Setting.LINETREE, null));
							myIntent.putExtra("linefour", inputEditText
									.getText());
							myIntent.putExtra("linefive", Setting.sharedPref
									.getString(Setting.LINEFOUR, null));
							myIntent.putExtra("activity_id", activity_id);
							myIntent.putExtra("task_id", task_id);
							myIntent.putExtra("number", number);
							myIntent.putExtra("report_id", reporte_id);
							myIntent.putExtra("cicle_name", cicle_name);
							myIntent.putExtra("report_name", report_name);
							myIntent.putExtra("subreport_name"," / "+ texto_bd);
							myIntent.putExtra("cicle", cicle);
							myIntent.putExtra("subreport_cicle", reportcicletype);
							myIntent.putExtra("vista", vista);
							myIntent.putExtra("option_id","0");
							myIntent.putExtra("report_validator",report_validator);
							myIntent.putExtra("counter_report_id",counter_report_id);
							myIntent.putExtra("counter_text",counter_text);myIntent.putExtra("report_id_value", report_id_value);myIntent.putExtra("report_cicle_name", report_cicle_name);

							Setting.editor.putString(Setting.SUBREPORT_NAME, texto_bd);
							Setting.editor.commit();
							startActivity(myIntent); overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

						}

					});
					inputEditText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Day 15 of the twelfth month (monthOfYear 11) gives "12" and "15",
							// neither padded.
							DatePickerDialog recogerFecha = new DatePickerDialog(InfoValuesActivity.this, new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									String year1 = String.valueOf(year);
									String mes1 = String.valueOf(monthOfYear+1);
									String dia1 = String.valueOf(dayOfMonth);
									if(Integer.valueOf(dia1)<10){
										dia1="0"+String.valueOf(dia1);
									}else{
										dia1=String.valueOf(dayOfMonth);
									}
									if(Integer.valueOf(mes1)<10){
										mes1="0"+String.valueOf(mes1);
									}else{
										mes1=String.valueOf(mes1);
									}
									inputEditText.setText(year1+"-"+mes1+"-"+dia1);
									inputEditText.setSelection(inputEditText.getText().length());
								}
							},anio,mes, dia);
							recogerFecha.show();
						}
					});
					inputEditText.setFocusable(false);inputEditText.setClickable(true);
					inputEditText.setTextSize(16);
					if (cur1.getString(7).equals("1")) {
						inputEditText.setWidth(dp(300));
					}else{
						inputEditText.setWidth(dp(500));
					}

					inputEditText.setSingleLine(true);
					inputEditText
							.setText(reporttasks(
									cur1.getString(1), cur1.getString(10),"8"));
					inputEditText.setSelection(inputEditText.getText().length());

					// STATUS "0" and CHECKED "1" each disable the field; either one is enough.
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("0")){
						inputEditText.setEnabled(false);}
					if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
						inputEditText.setEnabled(false);
					}
					til2.addView(inputEditText);
					inputEditText.setTag(cur1.getString(1));
					ListEdit.add(inputEditText);
					linearLayout1.addView(til2);
					if (cur1.getString(7).equals("1")) {
						linearLayout1.addView(img1);
					}
					linearLayout.addView(linearLayout1);
					linearLayout.setPadding(0, dp(10), 0, 0);
					linearLayout.setGravity(Gravity.CENTER);
					relativeLayout.addView(linearLayout);
					relativeLayout.setMinimumHeight(dp(85));
					relativeLayout.setClickable(true);

					if(Build.VERSION.SDK_INT > 19) {
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);

				}
				//Hora
				if (report_type == 7) {
					// Time-only field: a tap opens a 24-hour picker, and the text is replaced, not
					// appended to.
					TextInputLayout til2 = new TextInputLayout(this);
					final EditText inputEditText = new EditText(this);
					inputEditText.setTypeface(tf);
					try{
						Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
						mCursorDrawableRes.setAccessible(true);
						mCursorDrawableRes.set(inputEditText, R.drawable.cursor);
					}catch(Exception e){}

					final String texto_bd=reportname;
					til2.setHint(texto_bd);
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						inputEditText.setBackgroundResource(R.drawable.c);
						til2.setHintTextAppearance(R.style.Hint);
						inputEditText.setTextColor(Color.parseColor("#424242"));
					}else{
						inputEditText.setBackgroundResource(R.drawable.c_dos);
						til2.setHintTextAppearance(R.style.HintDisabled);
						inputEditText.setTextColor(Color.parseColor("#BBBBBB"));
					}
					ImageView img1 = new ImageView(this);
					img1.setImageResource(R.drawable.ic_chevron_right_black_36dp);
					final String reporte_id=reportid;
					img1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							progress.show();
							new SaveAsyncTaskQuick().execute();
							final Intent myIntent;
							myIntent = new Intent(InfoValuesActivity.this,
									SubreportValuesActivity.class);
							myIntent.putExtra("lineone", Setting.sharedPref
									.getString(Setting.LINEONE, null));
							myIntent.putExtra("linetwo", Setting.sharedPref
									.getString(Setting.LINETWO, null));
							myIntent.putExtra("linethree", Setting.sharedPref
									.getString(Setting.LINETREE, null));
							myIntent.putExtra("linefour", inputEditText
									.getText());
							myIntent.putExtra("linefive", Setting.sharedPref
									.getString(Setting.LINEFOUR, null));
							myIntent.putExtra("activity_id", activity_id);
							myIntent.putExtra("task_id", task_id);
							myIntent.putExtra("number", number);
							myIntent.putExtra("report_id", reporte_id);
							myIntent.putExtra("cicle_name", cicle_name);
							myIntent.putExtra("report_name", report_name);
							myIntent.putExtra("subreport_name"," / "+ texto_bd);
							myIntent.putExtra("cicle", cicle);
							myIntent.putExtra("subreport_cicle", reportcicletype);
							myIntent.putExtra("vista", vista);
							myIntent.putExtra("option_id","0");
							myIntent.putExtra("report_validator",report_validator);
							myIntent.putExtra("counter_report_id",counter_report_id);
							myIntent.putExtra("counter_text",counter_text);myIntent.putExtra("report_id_value", report_id_value);myIntent.putExtra("report_cicle_name", report_cicle_name);

							Setting.editor.putString(Setting.SUBREPORT_NAME, texto_bd);
							Setting.editor.commit();
							startActivity(myIntent); overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

						}

					});
					inputEditText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Writes HH:MM:00: hour 14 and minute 3 give "14:03:00".
							TimePickerDialog recogerHora = new TimePickerDialog(InfoValuesActivity.this, new TimePickerDialog.OnTimeSetListener() {
								@Override
								public void onTimeSet(TimePicker view, int hourOfDay,
													  int minute) {
									String hora= String.valueOf(hourOfDay);
									String minuto=String.valueOf(minute);

									if(hourOfDay<10){
										hora= "0"+hourOfDay;
									}
									if(minute<10){
										minuto="0"+minute;
									}
									inputEditText.setText(hora+":"+minuto+":00");
									inputEditText.setSelection(inputEditText.getText().length());
								}
							}, hora, minuto, true);
							recogerHora.show();
						}
					});
					inputEditText.setFocusable(false);inputEditText.setClickable(true);
					inputEditText.setTextSize(16);
					if (cur1.getString(7).equals("1")) {
						inputEditText.setWidth(dp(300));
					}else{
						inputEditText.setWidth(dp(500));
					}

					// Single line keeps the stored time on one row; the stored value or default
					// fills it.
					inputEditText.setSingleLine(true);
					inputEditText
							.setText(reporttasks(
									cur1.getString(1), cur1.getString(10),"7"));
					inputEditText.setSelection(inputEditText.getText().length());
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("0")){
						inputEditText.setEnabled(false);}
					if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
						inputEditText.setEnabled(false);
					}
					til2.addView(inputEditText);
					inputEditText.setTag(cur1.getString(1));
					ListEdit.add(inputEditText);
					linearLayout1.addView(til2);
					if (cur1.getString(7).equals("1")) {
						linearLayout1.addView(img1);
					}
					linearLayout.addView(linearLayout1);
					linearLayout.setPadding(0, dp(10), 0, 0);
					linearLayout.setGravity(Gravity.CENTER);
					relativeLayout.addView(linearLayout);
					relativeLayout.setMinimumHeight(dp(85));
					relativeLayout.setClickable(true);

					if(Build.VERSION.SDK_INT > 19) {
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);
				}
				//Texto
				if (report_type == 2) {
					// Free-text field, optionally limited by validation rows: letters only,
					// letters and digits, phone, email, RUT, required and length rules.
					final TextInputLayout til2 = new TextInputLayout(this);

					final EditText inputEditText = new EditText(this);
					inputEditText.setTypeface(tf);
					try{
						Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
						mCursorDrawableRes.setAccessible(true);
						mCursorDrawableRes.set(inputEditText, R.drawable.cursor);
					}catch(Exception e){}

					final String texto_bd = reportname;
					til2.setHint(texto_bd);
					// The wrapper stays out of focus, so taps reach the EditText, which is made
					// focusable in touch mode below.
					til2.setFocusable(false);
					til2.setFocusableInTouchMode(false);
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						inputEditText.setBackgroundResource(R.drawable.c);
						til2.setHintTextAppearance(R.style.Hint);
						inputEditText.setTextColor(Color.parseColor("#424242"));
						inputEditText.setEnabled(true);
						til2.setEnabled(true);
					}else{
						inputEditText.setBackgroundResource(R.drawable.c_dos);
						til2.setHintTextAppearance(R.style.HintDisabled);
						inputEditText.setTextColor(Color.parseColor("#BBBBBB"));
					}
					inputEditText.setFocusableInTouchMode(true);
					inputEditText.setTextSize(16);

					if (cur1.getString(7).equals("1")) {

						inputEditText.setWidth(dp(300));
					}else{

						inputEditText.setWidth(dp(500));
					}
					// setRawInputType picks the keyboard without replacing any key listener set
					// later by a validation rule.
					inputEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);

					inputEditText
							.setText(reporttasks(
									cur1.getString(1), cur1.getString(10),"2"));
					if(!inputEditText.getText().equals("")){
						inputEditText.setSelection(inputEditText.getText().length());
					}
					inputEditText.setSingleLine(true);
					til2.addView(inputEditText);
					ImageView img = new ImageView(this);
					img.setImageResource(R.drawable.ic_chevron_right_black_36dp);
					final String reporte_id=reportid;

					// Same quick save and subreport launch as the other chevrons; linefour carries
					// the typed text.
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							progress.show();
							new SaveAsyncTaskQuick().execute();
							final Intent myIntent;

							myIntent = new Intent(InfoValuesActivity.this,
									SubreportValuesActivity.class);
							myIntent.putExtra("lineone", Setting.sharedPref
									.getString(Setting.LINEONE, null));
							myIntent.putExtra("linetwo", Setting.sharedPref
									.getString(Setting.LINETWO, null));
							myIntent.putExtra("linethree", Setting.sharedPref
									.getString(Setting.LINETREE, null));
							myIntent.putExtra("linefour", inputEditText
									.getText());
							myIntent.putExtra("linefive", Setting.sharedPref
									.getString(Setting.LINEFOUR, null));
							myIntent.putExtra("activity_id", activity_id);
							myIntent.putExtra("task_id", task_id);
							myIntent.putExtra("number", number);
							myIntent.putExtra("report_id", reporte_id);
							myIntent.putExtra("cicle_name", cicle_name);
							myIntent.putExtra("report_name", report_name);
							myIntent.putExtra("subreport_name"," / "+ texto_bd);
							myIntent.putExtra("cicle", cicle);
							myIntent.putExtra("subreport_cicle", reportcicletype);
							myIntent.putExtra("vista", vista);
							myIntent.putExtra("option_id","0");
							myIntent.putExtra("report_validator",report_validator);
							myIntent.putExtra("counter_report_id",counter_report_id);
							myIntent.putExtra("counter_text",counter_text);myIntent.putExtra("report_id_value", report_id_value);myIntent.putExtra("report_cicle_name", report_cicle_name);
							Setting.editor.putString(Setting.SUBREPORT_NAME, texto_bd);
							Setting.editor.commit();
							startActivity(myIntent); overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

						}

					});
					linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
					inputEditText.setTag(cur1.getString(1));
					// Validation is still attached below even when the field is disabled.
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("0")){
						inputEditText.setEnabled(false);}
					if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
						inputEditText.setEnabled(false);
					}
					ListEdit.add(inputEditText);

					linearLayout1.addView(til2);
					if (cur1.getString(7).equals("1")) {
						linearLayout1.addView(img);
					}
					Log.i("DATABUSQUEDA2",cur1.getString(1)+"//"+cur1.getString(10));

					linearLayout.addView(linearLayout1);
					linearLayout.setPadding(0, dp(10), 0, 0);
					linearLayout.setGravity(Gravity.CENTER);

					relativeLayout.addView(linearLayout);
					relativeLayout.setMinimumHeight(dp(85));
					relativeLayout.setClickable(true);

					if(Build.VERSION.SDK_INT > 19) {
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);
					final ArrayList<String> clientecorteValue = new ArrayList<>();

					// Validation rows for this report: column 0 is the rule id, columns 1 and 2
					// its min and max, column 3 its message. The cursor stays open because
					// compare() walks it again on every validate().
					final Cursor cur_validacion = manager.buscaValidation(reportid);
					if (cur_validacion.moveToFirst()) {
						Boolean requerido = false;
						Boolean tel = false;
						Boolean alfabetico = false;
						Boolean alfanumerico = false;
						do {
							// Rule ids handled for text: 0 required, 1 minimum length, 2 maximum
							// length, 3 length range, 11 email, 12 RUT, 13 phone, 14 letters only,
							// 15 letters and digits.
							if (cur_validacion.getString(0).equals("14")) {
								alfabetico = true;
							}
							if (cur_validacion.getString(0).equals("15")) {
								alfanumerico = true;
							}
							if (cur_validacion.getString(0).equals("0")) {
								requerido = true;
							}
							if (cur_validacion.getString(0).equals("13")) {
								tel = true;
							}
							// Each rule adds "- message"; the lines are joined with newlines into
							// the single error text shown under the field.
							String ok = "- " + cur_validacion.getString(3);
							clientecorteValue.add(ok);
						} while (cur_validacion.moveToNext());

						// Key listeners restrict what can be typed. When several rules apply, the
						// last one set wins, in the order phone, letters, letters and digits.
						if (tel) {
							til2.getEditText().setKeyListener(
									DigitsKeyListener.getInstance("0123456789+"));
						}

						if (alfabetico) {
							til2
									.getEditText()
									.setKeyListener(
											DigitsKeyListener
													.getInstance("QWERTYUIOPASDFGHJKLÑZXCVBNMqwertyuiopasdfghjklñzxcvbnmÁÉÍÓÚáéíúó "));
							til2.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
						}

						if (alfanumerico) {
							til2
									.getEditText()
									.setKeyListener(
											DigitsKeyListener
													.getInstance("ÁÉÍÓÚáéíúó1234567890QWERTYUIOPASDFGHJKLÑZXCVBNMqwertyuiopasdfghjklñzxcvbnm "));
							til2.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
						}

						final Boolean finalRequerido = requerido;
						final Boolean finalAlfabetico = alfabetico;
						final Boolean finalAlfanumerico = alfanumerico;
						// compare() checks the current text against each rule in turn and fails on
						// the first broken one. An empty optional field still goes through the
						// other rules, so a minimum-length rule of 3 rejects an empty field.
						awesomeValidation1.addValidation(til2, new SimpleCustomValidation() {
							@Override
							public boolean compare(String input) {
								if (cur_validacion.moveToFirst()) {
									do {
										String validacion_id = cur_validacion.getString(0);
										String min = cur_validacion.getString(1);
										String max = cur_validacion.getString(2);
										Integer valorcaracteres = input.length();

										if (finalRequerido) {
											if (input.length() == 0) {
												return false;
											}
										}

										// Length rules count characters: with min 2 and max 5,
										// "abc" passes rule 3 and "abcdef" fails it.
										if (validacion_id.equals("1")) {
											if (valorcaracteres < Integer
													.valueOf(min)) {
												return false;
											}
										}
										if (validacion_id.equals("2")) {
											if (valorcaracteres > Integer
													.valueOf(max)) {
												return false;
											}
										}
										if (validacion_id.equals("3")) {
											if (valorcaracteres < Integer
													.valueOf(min)
													|| valorcaracteres > Integer
													.valueOf(max)) {
												return false;
											}
										}
										if (validacion_id.equals("11")) {
											// The email check uses the trimmed text from the
											// field, not the raw input passed to compare().
											if (!til2.getEditText().getText().toString().trim().matches(emailPattern)) {
												return false;
											}
										}
										// RUT: se valida y se formatea con puntos y guion
										if (validacion_id.equals("12")) {
											if (!validarRut(input)) {
												return false;
											} else {
												// After a valid check the text is rewritten with
												// dots every three digits and a dash before the
												// check digit: "123456785" becomes "12.345.678-5".
												String rut = input.toString().replace(".","").replace("-","");
												String segmento = "-"+rut.substring(rut.length()-1);
												// Walks the body from its last digit leftwards,
												// prepending each digit and putting a dot after
												// every third one unless it is the leftmost.
												int indiceRut = rut.length()-2;
												int contador =0;
												while (indiceRut>=0) {

													segmento = rut.substring(indiceRut, indiceRut + 1) + segmento;
													contador++;
													if (contador == 3&&indiceRut!=0){
														segmento = "." + segmento;
														contador=0;
													}
													indiceRut--;
												}
												til2.getEditText().setText(segmento);
											}
										}

										if (validacion_id.equals("13")) {
											// Counts "+" signs. With exactly one, it must be the
											// first character and the rest must match
											// Patterns.PHONE; in every case the whole text must
											// also match Patterns.PHONE. "+5551234" passes the
											// first part, while "555+1234" fails because the plus
											// is not first.
											int contadormais = input.length() - input.replaceAll("\\+","").length();
											if(contadormais==1){
												String s10=String.valueOf(input.charAt(0));
												Log.i("SALIDAPHONE","1 // "+s10);
												if(!s10.equals("+")) {
													Log.i("SALIDAPHONE", "3");
													return false;
												}else{
													String s12=input.substring(1,input.length());
													if (!Patterns.PHONE.matcher(s12).matches()) {
														Log.i("SALIDAPHONE","2 // "+s12);
														return false;
													}
												}
											}
											if (!Patterns.PHONE.matcher(input).matches() ) {
												Log.i("SALIDAPHONE","4");
												return false;
											}

										}

										// Letters-only and letters-and-digits rules accept spaces
										// and the accented vowels, but not "ñ", although the key
										// listeners allow typing it.
										if (finalAlfabetico) {
											if (!input
													.matches("[a-zA-ZáéíóúÁÉÍÓÚ ]+")) {
												return false;
											}
										}
										if (finalAlfanumerico) {
											if (!input
													.matches("[a-zA-Z0-9áéíóúÁÉÍÓÚ ]+")) {
												return false;
											}
										}
									} while (cur_validacion.moveToNext());
								}

								return true;
							}
						}, String.valueOf(TextUtils.join("\n", clientecorteValue.toArray())));
					}
				}
				//Botón a subreporte
				if (report_type == 6) {
					TextInputLayout til2 = new TextInputLayout(this);

					final EditText inputEditText = new EditText(this);
					inputEditText.setTypeface(tf);
					try{
						Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
						mCursorDrawableRes.setAccessible(true);
						mCursorDrawableRes.set(inputEditText, R.drawable.cursor);
					}catch(Exception e){}
					til2.setHint(reportname);

					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						inputEditText.setBackgroundResource(R.drawable.c);
						til2.setHintTextAppearance(R.style.Hint);
						inputEditText.setTextColor(Color.parseColor("#424242"));
					}else{
						inputEditText.setBackgroundResource(R.drawable.c_dos);
						til2.setHintTextAppearance(R.style.HintDisabled);
						inputEditText.setTextColor(Color.parseColor("#BBBBBB"));
					}

					// The button is the only visible control of this block; it opens the subreport
					// named after the report.
					final Button b = new Button(this);
					b.setLayoutParams(lp11);
					b.setTag("1");b.setText(reportname);
					final String reporte_id=reportid;
					final String texto_bd=reportname;

					b.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The background save runs only when the ACTIVE preference is set;
							// String.valueOf turns a missing value into the text "null".
							if(!String.valueOf(Setting.sharedPref.getString(Setting.ACTIVE,null)).equals("null")) {
								progress.show();
								new SaveAsyncTaskQuick().execute();
							}
							final Intent myIntent;

							myIntent = new Intent(InfoValuesActivity.this,
									SubreportValuesActivity.class);
							myIntent.putExtra("lineone", Setting.sharedPref
									.getString(Setting.LINEONE, null));
							myIntent.putExtra("linetwo", Setting.sharedPref
									.getString(Setting.LINETWO, null));
							myIntent.putExtra("linethree", Setting.sharedPref
									.getString(Setting.LINETREE, null));
							myIntent.putExtra("linefour", inputEditText
									.getText());
							myIntent.putExtra("linefive", Setting.sharedPref
									.getString(Setting.LINEFOUR, null));
							myIntent.putExtra("activity_id", activity_id);
							myIntent.putExtra("task_id", task_id);
							myIntent.putExtra("number", number);
							myIntent.putExtra("report_id", reporte_id);
							myIntent.putExtra("cicle_name", cicle_name);
							myIntent.putExtra("report_name", report_name);
							myIntent.putExtra("subreport_name"," / "+ texto_bd);
							myIntent.putExtra("cicle", cicle);
							myIntent.putExtra("subreport_cicle", reportcicletype);
							myIntent.putExtra("vista", vista);
							myIntent.putExtra("option_id","0");
							myIntent.putExtra("report_validator",report_validator);
							myIntent.putExtra("counter_report_id",counter_report_id);
							myIntent.putExtra("counter_text",counter_text);myIntent.putExtra("report_id_value", report_id_value);myIntent.putExtra("report_cicle_name", report_cicle_name);
							Setting.editor.putString(Setting.SUBREPORT_NAME, texto_bd);
							Setting.editor.commit();
							startActivity(myIntent); overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

						}
					});

					// This numeric EditText is filled from storage and put in ListEdit, so save()
					// writes its value back, but it is never added to the layout; only the button
					// shows.
					inputEditText.setFocusableInTouchMode(true);
					inputEditText.setTextSize(16);
					if (cur1.getString(8).equals("1")) {
						inputEditText.setWidth(dp(300));
					}else{
						inputEditText.setWidth(dp(500));
					}
					inputEditText.setSingleLine(true);
					inputEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					inputEditText
							.setText(reporttasks(
									cur1.getString(1), cur1.getString(10),"6"));
					inputEditText.setSelection(inputEditText.getText().length());
					til2.addView(inputEditText);
					inputEditText.setTag(cur1.getString(1));

					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("0")){
						inputEditText.setEnabled(false);}

					ListEdit.add(inputEditText);

					linearLayout1.addView(b);
					linearLayout.addView(linearLayout1);

					linearLayout.setPadding(0, dp(10), 0, 0);
					linearLayout.setGravity(Gravity.CENTER);

					relativeLayout.addView(linearLayout);
					relativeLayout.setMinimumHeight(dp(85));
					relativeLayout.setClickable(true);

					if(Build.VERSION.SDK_INT > 19) {
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);

				}
				//Título de sección
				if (report_type == 12) {
					// A grey section header. The section named "Estado final" is hidden when
					// ACTIVITY_STATUS_VISIBLE is "0".
					TextView titulo = new TextView(this);
					titulo.setText(reportname);
					titulo.setTextSize(12);
					titulo.setGravity(Gravity.LEFT);
					linearLayout1.setMinimumHeight(-2);
					linearLayout1.addView(titulo);
					linearLayout1.setGravity(Gravity.LEFT);
					linearLayout1.setBackgroundColor(Color.parseColor("#E6E6E6"));
					linearLayout.addView(linearLayout1);
					linearLayout.setPadding(0, 30, 0, 30);
					linearLayout.setGravity(Gravity.LEFT);
					linearLayout.setBackgroundColor(Color.parseColor("#E6E6E6"));
					linearLayout.setMinimumHeight(-2);
					relativeLayout.addView(linearLayout);
					relativeLayout.setBackgroundColor(Color.parseColor("#E6E6E6"));
					relativeLayout.setMinimumHeight(dp(30));
					if(reportname.equals("Estado final")&&Setting.sharedPref.getString(Setting.ACTIVITY_STATUS_VISIBLE, null).equals("0")){
						relativeLayout.setVisibility(View.GONE);
					}
					relativeLayout.setClickable(true);

					if(Build.VERSION.SDK_INT > 19) {
						// On newer versions the ripple background replaces the grey colour set
						// above.
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);
				}
				//Foto
				if (report_type == 13) {
					TextView titulo = new TextView(this);
					titulo.setText(getString(R.string.presioneparacapturar) + " : " + reportname);
					titulo.setTextSize(16);
					titulo.setTypeface(tf);
					titulo.setGravity(Gravity.LEFT);
					// Column 13 "0" sends a tap straight to the camera; any other value offers
					// camera or gallery.
					final String elegirfoto = cur1.getString(13);
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						titulo.setEnabled(true);
					}else{
						titulo.setEnabled(false);
					}
					linearLayout1.setMinimumHeight(-2);
					linearLayout1.addView(titulo);
					linearLayout1.setGravity(Gravity.LEFT);
					linearLayout.addView(linearLayout1);
					linearLayout.setPadding(0, 30, 0, 30);
					linearLayout.setGravity(Gravity.LEFT);
					linearLayout.setMinimumHeight(-2);
					relativeLayout.addView(linearLayout);
					relativeLayout.setBackgroundColor(Color.parseColor("#E6E6E6"));
					relativeLayout.setMinimumHeight(dp(30));
					final ImageView imagen = new ImageView(this);
					ImageView borrar = new ImageView(this);
					// Both images carry the report id so onPhotoTaken() and onActivityResult() can
					// find the right view again.
					imagen.setTag(reportid);
					borrar.setTag(reportid);
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						imagen.setImageResource(R.drawable.ic_camera_black_36dp);
					}else{
						imagen.setImageResource(R.drawable.ic_camera_grey600_36dp);
					}
					borrar.setImageResource(R.drawable.ic_delete_forever_grey600_36dp);
					FrameLayout.LayoutParams lpImagen = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					lpImagen.gravity = Gravity.CENTER;
					// The 130 px top margin puts the image below the title inside the
					// RelativeLayout.
					lpImagen.setMargins(0, 130, 0, 20);
					imagen.setLayoutParams(lpImagen);
					borrar.setLayoutParams(lpImagen);
					imagen.setMaxHeight(110);
					imagen.setMaxWidth(110);
					// Shows the stored photo when its file still exists under path, enlarging the
					// view bounds from 110 to 500 px; otherwise the camera icon stays.
					String imagenGuardada = reporttasks(cur1.getString(1), cur1.getString(10), "13");
					Log.i("imagenbusca", "encontro : " + imagenGuardada);
					if (!imagenGuardada.equals("") && new File(path, imagenGuardada).exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						Bitmap bitmap = BitmapFactory.decodeFile(path + imagenGuardada, options);
						imagen.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
						imagen.setAdjustViewBounds(true);
						imagen.setMaxHeight(500);
						imagen.setMaxWidth(500);
						Log.i("EXISTEFOTO", path + imagenGuardada);
					}
					ListImage.add(imagen);
					linearLayout3.addView(borrar);
					relativeLayout.addView(imagen);
					final String reporte_id=reportid;
					// Pulsación larga: pregunta si se quita la foto
					relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// Acts only when the form is not CHECKED and a photo is stored.
							// Returning true consumes the long press, so no click follows it.
							if (!Setting.sharedPref.getString(Setting.CHECKED, null).equals("1")) {
								final String img2 = reporttasks(reporte_id, "", "13");
								if (!img2.equals("")) {
									customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
									customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									customDialog.setCancelable(false);
									customDialog.setContentView(R.layout.customdialog);
									TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
									LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
									contenedortexto.setMinimumHeight(dp(100));
									contenedortexto.setPadding(0, dp(50), 0, dp(50));
									contenido.setPadding(0, dp(5), 0, dp(5));
									contenido.setMinHeight(dp(80));
									contenido.setText(getString(R.string.quitarfoto));
									contenido.setTextSize(14);
									Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
									((Button) customDialog.findViewById(R.id.cancelar)).setText(getString(R.string.no));
									aceptar.setText(getString(R.string.si));
									((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// Removes both database rows and the local file. Above
											// API 23, for tasks whose id does not contain "TEMP",
											// it also schedules the server-side delete, then
											// restores the camera icon at 110 px.
											manager.eliminaFotoReporte(task_id, number, cicle, reporte_id);
											manager.eliminaImageReport(task_id, number, cicle, reporte_id);
											File file = new File(path + img2);
											if (file.exists()) {
												Log.i("eliminaimagen", "32435231223d");
												Log.i("DELETEURL", path + img2);
												file.delete();
											}
											if (Build.VERSION.SDK_INT > 23
													&& !Setting.sharedPref.getString(Setting.TASK_ID, null).contains("TEMP")) {
												scheduleJobDelete("delete", img2);
											}
											imagen.setMaxHeight(110);
											imagen.setMaxWidth(110);
											imagen.setImageResource(R.drawable.ic_camera_black_36dp);
											customDialog.dismiss();
										}
									});
									((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											customDialog.dismiss();
										}
									});
									((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View view, MotionEvent event) {
											switch (event.getAction()) {
												case MotionEvent.ACTION_DOWN:
													// Blue tint while pressed, cleared on release;
													// returning false lets the click through.
													view.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
													view.invalidate();
													break;
												case MotionEvent.ACTION_UP:
													view.getBackground().clearColorFilter();
													view.invalidate();
													break;
											}
											return false;
										}
									});
									((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View view, MotionEvent event) {
											switch (event.getAction()) {
												case MotionEvent.ACTION_DOWN:
													view.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
													view.invalidate();
													break;
												case MotionEvent.ACTION_UP:
													view.getBackground().clearColorFilter();
													view.invalidate();
													break;
											}
											return false;
										}
									});
									customDialog.show();
								}
							}
							return true;
						}
					});
					// Selector de origen de la foto: cámara o galería
					final SingleSpinnerSearch seleccioneOrigen = new SingleSpinnerSearch(this);
					// This spinner is never added to the layout; the row's click handler opens it
					// with performClick(). Option id 0 means camera and 1 means gallery.
					seleccioneOrigen.setId(Integer.valueOf(reportid));
					seleccioneOrigen.setClickable(false);
					seleccioneOrigen.setSearch(false);
					seleccioneOrigen.setEmptyTitle(getString(R.string.nada_encontrado));
					seleccioneOrigen.setSearchHint(getString(R.string.buscar_persona));
					seleccioneOrigen.setHintText(getString(R.string.seleccione_origen));
					List<KeyPairBoolData> listaOrigen = new ArrayList<KeyPairBoolData>();
					KeyPairBoolData camara = new KeyPairBoolData();
					camara.setId(0);
					camara.setName(getString(R.string.camara));
					camara.setSelected(false);
					listaOrigen.add(camara);
					KeyPairBoolData galeria = new KeyPairBoolData();
					galeria.setId(1);
					galeria.setName(getString(R.string.galeria));
					galeria.setSelected(false);
					listaOrigen.add(galeria);
					seleccioneOrigen.setItems(listaOrigen, -1, new SpinnerListener() {
						@Override
						public void onItemsSelected(List<KeyPairBoolData> itemListInfo) {
							for (int i = 0; i < itemListInfo.size(); i++) {
								if (itemListInfo.get(i).isSelected()) {
									// Each choice is unchecked right away, so no source stays
									// marked.
									itemListInfo.get(i).setSelected(false);
									if (String.valueOf(itemListInfo.get(i).getId()).equals("0")) {
										fotoreport_id = reporte_id;
										// Names the file NUMBER_xxxxxxx.jpg, using the first 7
										// characters of a random UUID. The camera writes to it
										// through the FileProvider authority, and request code 0
										// routes the result to onPhotoTaken(0).
										String aleatorio = UUID.randomUUID().toString().substring(0, 7);
										nombrerandom = Setting.sharedPref.getString(Setting.NUMBER, null) + "_" + aleatorio + ".jpg";
										File file = new File(path + nombrerandom);
										Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(),
												"com.brisatec.eskuad.provider", file);
										Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
										intent.putExtra("output", uriForFile);
										startActivityForResult(intent, 0);
									}
									if (String.valueOf(itemListInfo.get(i).getId()).equals("1")) {
										// For the gallery the name is set too, but
										// onActivityResult gives the copy a new name after the
										// pick.
										fotoreport_id = reporte_id;
										String aleatorio = UUID.randomUUID().toString().substring(0, 7);
										nombrerandom = Setting.sharedPref.getString(Setting.NUMBER, null) + "_" + aleatorio + ".jpg";
										askPermissionsForTheGallery();
									}
								}
							}
						}
					});
					relativeLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Taps do nothing when the form is CHECKED or the task is not started.
							if (!Setting.sharedPref.getString(Setting.CHECKED, null).equals("1")
									&& Setting.sharedPref.getString(Setting.STATUS, null).equals("1")) {
								if (elegirfoto.equals("0")) {
									fotoreport_id = reporte_id;
									String aleatorio = UUID.randomUUID().toString().substring(0, 7);
									nombrerandom = Setting.sharedPref.getString(Setting.NUMBER, null) + "_" + aleatorio + ".jpg";
									File file = new File(path + nombrerandom);
									Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(),
											"com.brisatec.eskuad.provider", file);
									Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
									intent.putExtra("output", uriForFile);
									startActivityForResult(intent, 0);
								} else {
									seleccioneOrigen.performClick();
								}
							}
						}
					});
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						relativeLayout.setClickable(true);
					}else{
						relativeLayout.setClickable(false);
					}
					if(Build.VERSION.SDK_INT > 19) {
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);
				}
				//Código QR
				if (report_type == 14) {
					// QR row: shows the scan icon when the task is started and keeps the image in
					// ListQR; valorQr is read only for logging.
					TextView titulo = new TextView(this);
					titulo.setText(getString(R.string.presioneparaescanear) + " : " + reportname);
					titulo.setTextSize(16);
					titulo.setTypeface(tf);
					titulo.setGravity(Gravity.LEFT);
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						titulo.setEnabled(true);
					}else{
						titulo.setEnabled(false);
					}
					linearLayout1.setMinimumHeight(-2);
					linearLayout1.addView(titulo);
					linearLayout1.setGravity(Gravity.LEFT);
					linearLayout.addView(linearLayout1);
					linearLayout.setPadding(0, 30, 0, 30);
					linearLayout.setGravity(Gravity.LEFT);
					linearLayout.setMinimumHeight(-2);
					relativeLayout.addView(linearLayout);
					relativeLayout.setBackgroundColor(Color.parseColor("#E6E6E6"));
					relativeLayout.setMinimumHeight(dp(30));
					ImageView imagenQr = new ImageView(this);
					ImageView borrar = new ImageView(this);
					imagenQr.setTag(reportid);
					borrar.setTag(reportid);
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						imagenQr.setImageResource(R.drawable.qrcode_scanoff);
					}
					borrar.setImageResource(R.drawable.ic_delete_forever_grey600_36dp);
					FrameLayout.LayoutParams lpImagen = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					lpImagen.gravity = Gravity.CENTER;
					lpImagen.setMargins(0, 130, 0, 20);
					imagenQr.setLayoutParams(lpImagen);
					borrar.setLayoutParams(lpImagen);
					imagenQr.setMaxHeight(110);
					imagenQr.setMaxWidth(110);
					String valorQr = reporttasks(cur1.getString(1), cur1.getString(10), "14");
					Log.i("imagenbusca", "encontro : " + valorQr);
					ListQR.add(imagenQr);
					linearLayout3.addView(borrar);
					relativeLayout.addView(imagenQr);
					relativeLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Setting.sharedPref.getString(Setting.CHECKED, null).equals("1")) {
								Setting.sharedPref.getString(Setting.STATUS, null).equals("1");
							}
						}
					});
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						relativeLayout.setClickable(true);
					}else{
						relativeLayout.setClickable(false);
					}
					if(Build.VERSION.SDK_INT > 19) {
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);
				}
				//Ubicación GPS
				if (report_type == 15) {
					TextView titulo = new TextView(this);
					titulo.setText(getString(R.string.presioneparaubicacion) + " : " + reportname);
					titulo.setTextSize(16);
					titulo.setTypeface(tf);
					titulo.setGravity(Gravity.LEFT);
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						titulo.setEnabled(true);
					}else{
						titulo.setEnabled(false);
					}
					linearLayout1.setMinimumHeight(-2);
					linearLayout1.addView(titulo);
					linearLayout1.setGravity(Gravity.LEFT);
					linearLayout.addView(linearLayout1);
					linearLayout.setPadding(0, 30, 0, 30);
					linearLayout.setGravity(Gravity.LEFT);
					linearLayout.setMinimumHeight(-2);
					relativeLayout.addView(linearLayout);
					relativeLayout.setBackgroundColor(Color.parseColor("#E6E6E6"));
					relativeLayout.setMinimumHeight(dp(30));
					// The icon and the coordinates are stacked inside the row with top margins of
					// 130 and 260 px.
					final ImageView imagen = new ImageView(this);
					final TextView ubicacion = new TextView(this);
					imagen.setTag(reportid);
					imagen.setImageResource(R.drawable.gps_off);
					FrameLayout.LayoutParams lpImagen = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					lpImagen.gravity = Gravity.CENTER;
					lpImagen.setMargins(0, 130, 0, 20);
					FrameLayout.LayoutParams lpUbicacion = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					lpUbicacion.gravity = Gravity.CENTER;
					lpUbicacion.setMargins(0, 260, 0, 20);
					imagen.setMaxHeight(110);
					imagen.setMaxWidth(110);
					// A stored "lat,lon" turns the icon on and shows the text; with none, the
					// coordinates row is hidden.
					String coordenadas = reporttasks(cur1.getString(1), cur1.getString(10), "15");
					Log.i("imagenbusca", "encontro : " + coordenadas);
					if (!coordenadas.equals("")) {
						imagen.setImageResource(R.drawable.gps_on);
						ubicacion.setText(coordenadas);
					}
					ubicacion.setTag(reportid);
					// save() reads this TextView's text and tag, so the coordinates are stored
					// whether or not the row is visible.
					ListGps.add(ubicacion);
					linearLayout2.setGravity(Gravity.CENTER);
					linearLayout2.setLayoutParams(lpImagen);
					linearLayout2.addView(imagen);
					linearLayout3.setGravity(Gravity.CENTER);
					linearLayout3.setLayoutParams(lpUbicacion);
					linearLayout3.addView(ubicacion);
					if (coordenadas.equals("")) {
						linearLayout3.setVisibility(View.GONE);
					}
					relativeLayout.addView(linearLayout2);
					relativeLayout.addView(linearLayout3);
					relativeLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Setting.sharedPref.getString(Setting.CHECKED, null).equals("1")) {
								// Checks the "gps" provider at tap time rather than relying on the
								// receiver's last state.
								locationManager = (LocationManager) getSystemService("location");
								GpsStatus = locationManager.isProviderEnabled("gps");
								if (GpsStatus) {
									if (Setting.sharedPref.getString(Setting.STATUS, null).equals("1")) {
										// The first reading writes "latitude,longitude" straight
										// away; when a reading is already present, a dialog asks
										// before replacing it.
										if (ubicacion.getText().equals("")) {
											gps.getLocation();
											String latitud = "" + gps.getLatitude();
											String longitud = "" + gps.getLongitude();
											ubicacion.setText(latitud + "," + longitud);
											imagen.setImageResource(R.drawable.gps_on);
											linearLayout3.setVisibility(View.VISIBLE);
										} else {
											// Ya hay ubicación: se pregunta si se reemplaza
											customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
											customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
											customDialog.setCancelable(false);
											customDialog.setContentView(R.layout.customdialog);
											TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
											LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
											contenedortexto.setMinimumHeight(dp(100));
											contenedortexto.setPadding(0, dp(50), 0, dp(50));
											contenido.setPadding(0, dp(5), 0, dp(5));
											contenido.setMinHeight(dp(80));
											contenido.setText(getString(R.string.gpslisto));
											contenido.setTextSize(14);
											Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
											((Button) customDialog.findViewById(R.id.cancelar)).setText(getString(R.string.cancelar));
											aceptar.setText(getString(R.string.aceptar));
											((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													// The replacement reading follows the same steps as
													// the first one.
													gps.getLocation();
													String latitud = "" + gps.getLatitude();
													String longitud = "" + gps.getLongitude();
													ubicacion.setText(latitud + "," + longitud);
													imagen.setImageResource(R.drawable.gps_on);
													linearLayout3.setVisibility(View.VISIBLE);
													customDialog.dismiss();
												}
											});
											((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													customDialog.dismiss();
												}
											});
											((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
												@Override
												public boolean onTouch(View view, MotionEvent event) {
													switch (event.getAction()) {
														case MotionEvent.ACTION_DOWN:
															view.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
															view.invalidate();
															break;
														case MotionEvent.ACTION_UP:
															view.getBackground().clearColorFilter();
															view.invalidate();
															break;
													}
													return false;
												}
											});
											((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
												@Override
												public boolean onTouch(View view, MotionEvent event) {
													switch (event.getAction()) {
														case MotionEvent.ACTION_DOWN:
															view.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
															view.invalidate();
															break;
														case MotionEvent.ACTION_UP:
															view.getBackground().clearColorFilter();
															view.invalidate();
															break;
													}
													return false;
												}
											});
											customDialog.show();
										}
									}
								} else {
									// GPS apagado: se ofrece abrir los ajustes de ubicación
									customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
									customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									customDialog.setCancelable(false);
									customDialog.setContentView(R.layout.customdialog);
									TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
									LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
									contenedortexto.setMinimumHeight(dp(100));
									contenedortexto.setPadding(0, dp(50), 0, dp(50));
									contenido.setPadding(0, dp(5), 0, dp(5));
									contenido.setMinHeight(dp(80));
									contenido.setText(getString(R.string.enciendagpsreporte));
									contenido.setTextSize(14);
									Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
									((Button) customDialog.findViewById(R.id.cancelar)).setText(getString(R.string.no));
									aceptar.setText(getString(R.string.encendergps));
									((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// Opens the system location settings; the user returns
											// and taps again once GPS is on.
											startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
											customDialog.dismiss();
										}
									});
									((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											customDialog.dismiss();
										}
									});
									((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View view, MotionEvent event) {
											switch (event.getAction()) {
												case MotionEvent.ACTION_DOWN:
													view.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
													view.invalidate();
													break;
												case MotionEvent.ACTION_UP:
													view.getBackground().clearColorFilter();
													view.invalidate();
													break;
											}
											return false;
										}
									});
									((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View view, MotionEvent event) {
											switch (event.getAction()) {
												case MotionEvent.ACTION_DOWN:
													view.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
													view.invalidate();
													break;
												case MotionEvent.ACTION_UP:
													view.getBackground().clearColorFilter();
													view.invalidate();
													break;
											}
											return false;
										}
									});
									customDialog.show();
								}
							}
						}
					});
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						relativeLayout.setClickable(true);
					}else{
						relativeLayout.setClickable(false);
					}
					if(Build.VERSION.SDK_INT > 19) {
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);
				}
				//Numérico
				if (report_type == 1) {
					// Numeric field; validation rows choose between decimal, integer or untyped
					// handling and add digit-count and value-range checks.
					final TextInputLayout til2 = new TextInputLayout(this);

					final EditText inputEditText = new EditText(this);
					inputEditText.setTypeface(tf);
					try{
						Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
						mCursorDrawableRes.setAccessible(true);
						mCursorDrawableRes.set(inputEditText, R.drawable.cursor);
					}catch(Exception e){}
					til2.setHint(reportname);

					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						inputEditText.setBackgroundResource(R.drawable.c);
						til2.setHintTextAppearance(R.style.Hint);
						inputEditText.setTextColor(Color.parseColor("#424242"));
					}else{
						inputEditText.setBackgroundResource(R.drawable.c_dos);
						til2.setHintTextAppearance(R.style.HintDisabled);
						inputEditText.setTextColor(Color.parseColor("#BBBBBB"));
					}
					// The wrapper stays out of focus so taps reach the EditText.
					til2.setFocusable(false);
					til2.setFocusableInTouchMode(false);
					final ImageView img1 = new ImageView(this);
					img1.setImageResource(R.drawable.ic_chevron_right_black_36dp);
					final String reporte_id=reportid;
					final String texto_bd=reportname;
					img1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							progress.show();
							new SaveAsyncTaskQuick().execute();
							final Intent myIntent;

							myIntent = new Intent(InfoValuesActivity.this,
									SubreportValuesActivity.class);
							myIntent.putExtra("lineone", Setting.sharedPref
									.getString(Setting.LINEONE, null));
							myIntent.putExtra("linetwo", Setting.sharedPref
									.getString(Setting.LINETWO, null));
							myIntent.putExtra("linethree", Setting.sharedPref
									.getString(Setting.LINETREE, null));
							myIntent.putExtra("linefour", inputEditText
									.getText());
							myIntent.putExtra("linefive", Setting.sharedPref
									.getString(Setting.LINEFOUR, null));
							myIntent.putExtra("activity_id", activity_id);
							myIntent.putExtra("task_id", task_id);
							myIntent.putExtra("number", number);
							myIntent.putExtra("report_id", reporte_id);
							myIntent.putExtra("cicle_name", cicle_name);
							myIntent.putExtra("report_name", report_name);
							myIntent.putExtra("subreport_name"," / "+ texto_bd);
							myIntent.putExtra("cicle", cicle);
							myIntent.putExtra("subreport_cicle", reportcicletype);
							myIntent.putExtra("vista", vista);
							myIntent.putExtra("option_id","0");
							myIntent.putExtra("report_validator",report_validator);
							myIntent.putExtra("counter_report_id",counter_report_id);
							myIntent.putExtra("counter_text",counter_text);myIntent.putExtra("report_id_value", report_id_value);myIntent.putExtra("report_cicle_name", report_cicle_name);
							Setting.editor.putString(Setting.SUBREPORT_NAME, texto_bd);
							Setting.editor.commit();
							startActivity(myIntent); overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

						}
					});
					inputEditText.setFocusableInTouchMode(true);
					inputEditText.setTextSize(16);
					if (cur1.getString(7).equals("1")) {
						inputEditText.setWidth(dp(300));

					}else{
						inputEditText.setWidth(dp(500));
					}
					inputEditText.setSingleLine(true);
					// Numeric keyboard with a decimal point; the key listener limits typing to
					// digits and dots.
					inputEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					inputEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

					inputEditText
							.setText(reporttasks(
									cur1.getString(1), cur1.getString(10),"1"));

					inputEditText.setSelection(inputEditText.getText().length());
					Log.i("DATABUSQUEDA1",cur1.getString(1)+"//"+cur1.getString(10));
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("0")){
						inputEditText.setEnabled(false);}
					if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
						inputEditText.setEnabled(false);
					}
					// The ids come from counter, the row's position in the report list, not from
					// the report id.
					til2.setId(Integer.valueOf(counter));
					inputEditText.setId(Integer.valueOf(counter)+100);
					inputEditText.setTag(cur1.getString(1));
					til2.addView(inputEditText);
					ListEdit.add(inputEditText);
					linearLayout1.addView(til2);
					if (cur1.getString(7).equals("1")) {
						linearLayout1.addView(img1);
					}

					linearLayout.addView(linearLayout1);

					linearLayout.setPadding(0, dp(10), 0, 0);
					linearLayout.setGravity(Gravity.CENTER);

					relativeLayout.addView(linearLayout);
					relativeLayout.setMinimumHeight(dp(85));
					relativeLayout.setClickable(true);

					if(Build.VERSION.SDK_INT > 19) {
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);
					final ArrayList<String> clientecorteValue = new ArrayList<>();

					// Rule ids handled for numbers: 6 decimal, 10 integer, 0 required. In
					// compare(), 1 to 3 check the digit count and 7 to 9 compare the value with
					// max, min or both.
					final Cursor cur_validacion = manager.buscaValidation(reportid);
					if (cur_validacion.moveToFirst()) {
						Boolean decimal =false;
						Boolean enteros=false;
						Boolean requerido=false;
						do {
							if (cur_validacion.getString(0).equals("6")) {
								til2
										.getEditText()
										.setKeyListener(
												DigitsKeyListener
														.getInstance("0123456789."));
								// A decimal rule re-allows the dot; an integer rule set later in
								// the same loop would remove it.
								decimal=true;
							}
							if (cur_validacion.getString(0).equals("10")) {
								til2
										.getEditText()
										.setKeyListener(
												DigitsKeyListener
														.getInstance("0123456789"));
								enteros=true;
							}
							if (cur_validacion.getString(0).equals("0")) {
								requerido=true;
							}
							Log.i("validaciones", cur_validacion.getString(3));
							String ok = "- " + cur_validacion.getString(3);
							clientecorteValue.add(ok);
						} while (cur_validacion.moveToNext());

						// Con decimales sólo se admite un punto
						if(decimal) {
							til2.getEditText().addTextChangedListener(new TextWatcher() {
								@Override
								public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

								}

								@Override
								public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

								}

								@Override
								public void afterTextChanged(Editable editable) {
									// Keeps at most one dot: a lone "." is removed, and typing a
									// second dot drops the last character, so "1.2." becomes
									// "1.2". setText re-enters this watcher, which then finds a
									// valid value and stops.
									String s1 = editable.toString();
									if (s1.contains(".")) {
										int contador = s1.length() - s1.replaceAll("\\.", "").length();
										if (contador == 1) {
											if (contador == s1.length()) {
												if (s1.contains(".")) {
													Integer index = s1.length() - 1;
													s1 = s1.substring(0, index);
													til2.getEditText().setText(s1);
													til2.getEditText().setSelection(index);
												}
											}
										} else {
											Integer index = s1.length() - 1;
											s1 = s1.substring(0, index);
											til2.getEditText().setText(s1);
											til2.getEditText().setSelection(index);
										}
									}
								}
							});
						}
						final Boolean finalDecimal = decimal;
						final Boolean finalRequerido = requerido;
						final Boolean finalEnteros = enteros;
						// Re-reads every rule row on each validate(). Two or more dots fail, and a
						// required field fails when empty. Non-empty values are then handled by
						// mode (decimal, integer or neither), and each mode may rewrite the
						// field's text.
						awesomeValidation1.addValidation(til2, new SimpleCustomValidation() {
							@Override
							public boolean compare(String input) {
								if (cur_validacion.moveToFirst()) {
									String valor = input;
									do {
										int valorPuntos = valor.length() - valor.replaceAll("\\.", "").length();
										Log.i("COMASVALIDACION", String.valueOf(valorPuntos));
										String validacion_id = cur_validacion.getString(0);
										String min = cur_validacion.getString(1);
										String max = cur_validacion.getString(2);
										// decimalesb is the digit count without dots: "12.50"
										// counts 4, which is what rules 1 to 3 compare with min
										// and max.
										Integer decimalesb = valor.replace(".", "").length();
										Log.i("DECIMALES1", String.valueOf(finalDecimal)+"//"+cur_validacion.getString(4)+"//"+cur_validacion.getString(5));

										if (valorPuntos > 1) {
											return false;
										}

										if (finalRequerido) {
											if (valor.length() == 0) {
												return false;
											}
										}

										if (!valor.equals("")) {
											if (finalDecimal) {
												// Normaliza ceros a la izquierda a "0."
												if(valor.length()>1) {
													String newcharacter = String.valueOf(valor.charAt(0));
													String segundo = String.valueOf(valor.charAt(1));
													String parametro = valor.substring(1, valor.length());
													if(!valor.contains(".")){
														// Without a dot, "007" becomes "0.07" (the text
														// after the first zero) and "05" becomes "0.5" once
														// its leading zeros are stripped; values with a dot
														// are left as typed.
														if (newcharacter.equals("0") && segundo.equals("0")) {
															til2.getEditText().setText("0." + parametro);
															valor = "0." + parametro;
														} else if (newcharacter.equals("0")) {
															String sinCeros = String.valueOf(Integer.parseInt(valor.replaceFirst("0*", "")));
															til2.getEditText().setText("0." + sinCeros);
															valor = "0." + sinCeros;
														}
													}
												}
												if (validacion_id.equals("1")) {
													if (decimalesb < Integer
															.valueOf(min)) {
														return false;
													}
												}
												if (validacion_id.equals("2")) {
													if (decimalesb > Integer
															.valueOf(max)) {
														return false;
													}
												}
												if (validacion_id.equals("3")) {
													if (decimalesb < Integer
															.valueOf(min)
															|| decimalesb > Integer
															.valueOf(max)) {
														return false;
													}
												}
												// Rules 7 to 9 compare the value as a float: with
												// max 10, "10.5" fails rule 7.
												if (validacion_id.equals("7")) {
													if (Float.valueOf(valor) > Float.valueOf(max)) {
														return false;
													}
												}
												if (validacion_id.equals("8")) {
													if (Float.valueOf(valor) < Float.valueOf(min)) {
														return false;
													}
												}
												if (validacion_id.equals("9")) {
													if (Float.valueOf(valor) < Float.valueOf(min)
															|| Float.valueOf(valor) > Float.valueOf(max)) {
														return false;
													}
												}
											} else if (finalEnteros) {

												// "3.7" is truncated to "3" and "007" becomes "7";
												// the field is rewritten with the result before the
												// rules run.
												if (valor.contains(".")) {
													valor = String.valueOf((int) Float.valueOf(valor).floatValue());
												}
												til2.getEditText().setText(String.valueOf(Integer.parseInt(valor)));
												til2.getEditText().setSelection(til2.getEditText().getText().length());
												valor = String.valueOf(Integer.parseInt(valor));

												Log.i("PRIMERCHAR", String.valueOf(valor.charAt(0)));
												if (validacion_id.equals("1")) {
													if (decimalesb < Integer
															.valueOf(min)) {
														return false;
													}
												}
												if (validacion_id.equals("2")) {
													if (decimalesb > Integer
															.valueOf(max)) {
														return false;
													}
												}
												if (validacion_id.equals("3")) {
													if (decimalesb < Integer
															.valueOf(min)
															|| decimalesb > Integer
															.valueOf(max)) {
														return false;
													}
												}

												// Rules 7 to 9 compare whole numbers: with min 1 and
												// max 5, "7" fails rule 9.
												if (validacion_id.equals("7")) {
													Integer number1 = Integer.valueOf(valor);
													Integer number2 = Integer.valueOf(max);
													if (number1 > number2) {
														return false;
													}
												}
												if (validacion_id.equals("8")) {
													Integer number1 = Integer.valueOf(valor);
													Integer number2 = Integer.valueOf(min);
													if (number1 < number2) {
														return false;
													}
												}
												if (validacion_id.equals("9")) {
													Integer number1 = Integer.valueOf(valor);
													Integer number2 = Integer.valueOf(min);
													Integer number3 = Integer.valueOf(max);
													if (number1 < number2
															|| number1 > number3) {
														return false;
													}
												}
											}else {
												// With neither a decimal nor an integer rule, commas
												// are read as dots and the value is truncated to an
												// int, which is also written back. "3,9" becomes 3. A
												// lone dot is no number and fails, as two dots do.
												valor = valor.replaceAll( ",","." );
												if (valor.equals(".")) {
													return false;
												}
												int finalInput1 = (int) Float.valueOf(valor).floatValue();
												til2.getEditText().setText(String.valueOf(finalInput1));
												til2.getEditText().setSelection(til2.getEditText().getText().length());

												Log.i("PRIMERCHAR2", String.valueOf(valor.charAt(0)));
												if (validacion_id.equals("1")) {
													if (decimalesb < Integer
															.valueOf(min)) {
														return false;
													}
												}
												if (validacion_id.equals("2")) {
													if (decimalesb > Integer
															.valueOf(max)) {
														return false;
													}
												}
												if (validacion_id.equals("3")) {
													if (decimalesb < Integer
															.valueOf(min)
															|| decimalesb > Integer
															.valueOf(max)) {
														return false;
													}
												}

												if (validacion_id.equals("7")) {
													if (finalInput1 > Integer.valueOf(max)) {
														return false;
													}
												}
												if (validacion_id.equals("8")) {
													if (finalInput1 < Integer.valueOf(min)) {
														return false;
													}
												}
												if (validacion_id.equals("9")) {
													if (finalInput1 < Integer.valueOf(min)
															|| finalInput1 > Integer.valueOf(max)) {
														return false;
													}
												}

											}
										}
									} while (cur_validacion.moveToNext());
									// Reaching the end of the rule rows means no rule failed.
									return true;
								}

								return true;
							}
						}, String.valueOf(TextUtils.join("\n", clientecorteValue.toArray())));
					}
				}

				//Sí / No
				if (report_type == 0) {
					// The Switch is themed through a ContextThemeWrapper on the application
					// context, so R.style.MySwitch applies.
					final Switch sino =  new Switch(new ContextThemeWrapper(getApplicationContext(), R.style.MySwitch));
					sino.setText(reportname);
					sino.setTypeface(tf);
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
						sino.setTextColor(Color.parseColor("#828282"));sino.setEnabled(true);}else{
						sino.setTextColor(Color.parseColor("#BBBBBB"));sino.setEnabled(false);
					}
					ImageView img1 = new ImageView(this);
					img1.setImageResource(R.drawable.ic_chevron_right_black_36dp);
					final String reporte_id=reportid;
					final String texto_bd=reportname;
					img1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							progress.show();
							new SaveAsyncTaskQuick().execute();
							final Intent myIntent;

							myIntent = new Intent(InfoValuesActivity.this,
									SubreportValuesActivity.class);
							myIntent.putExtra("lineone", Setting.sharedPref
									.getString(Setting.LINEONE, null));
							myIntent.putExtra("linetwo", Setting.sharedPref
									.getString(Setting.LINETWO, null));
							myIntent.putExtra("linethree", Setting.sharedPref
									.getString(Setting.LINETREE, null));
							// Unlike the other chevrons, linefour here carries the header's first
							// line.
							myIntent.putExtra("linefour", t1
									.getText());
							myIntent.putExtra("linefive", Setting.sharedPref
									.getString(Setting.LINEFOUR, null));
							myIntent.putExtra("activity_id", activity_id);
							myIntent.putExtra("task_id", task_id);
							myIntent.putExtra("number", number);
							myIntent.putExtra("report_id", reporte_id);
							myIntent.putExtra("cicle_name", cicle_name);
							myIntent.putExtra("report_name", report_name);
							myIntent.putExtra("subreport_name"," / "+ texto_bd);
							myIntent.putExtra("cicle", cicle);
							myIntent.putExtra("subreport_cicle", reportcicletype);
							myIntent.putExtra("vista", vista);
							myIntent.putExtra("option_id","0");
							myIntent.putExtra("report_validator",report_validator);
							myIntent.putExtra("counter_report_id",counter_report_id);
							myIntent.putExtra("counter_text",counter_text);myIntent.putExtra("report_id_value", report_id_value);myIntent.putExtra("report_cicle_name", report_cicle_name);
							Setting.editor.putString(Setting.SUBREPORT_NAME, texto_bd);
							Setting.editor.commit();
							startActivity(myIntent); overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

						}
					});

					sino.setTextSize(16);
					if (cur1.getString(7).equals("1")) {
						sino.setWidth(dp(300));
					}else{
						sino.setWidth(dp(500));
					}

					// Restores from the stored word: "switch_true" checks the switch. For "Tarea
					// Terminada", when ACTIVITY_STATUS_PRED is not "0", anything except
					// "switch_false", including nothing stored, also checks it, so a fresh cycle
					// starts as finished and terminada is set to match.
					String reportvalue = reporttasks(
							cur1.getString(1), cur1.getString(10),"0");
					if(reportvalue.equals("switch_true")) {
						sino.setChecked(true);
						if(reportname.equals("Tarea Terminada")){
							terminada="true";
						}
					}else{
						if(reportname.equals("Tarea Terminada")&&!Setting.sharedPref.getString(Setting.ACTIVITY_STATUS_PRED, null).equals("0")){
							if(reportvalue.equals("switch_false")) {
								terminada="false";
								sino.setChecked(false);
							}else{
								terminada="true";
								sino.setChecked(true);
							}
						}
					}
					// Keeps terminada in step with the switch, so the next cycle insert or update
					// records the user's latest choice.
					if(reportname.equals("Tarea Terminada")){
						sino.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								if(sino.isChecked()){
									terminada="true";
								}else{
									terminada="false";
								}
							}
						});}
					if(reportname.equals("Tarea Terminada")){
						Log.i("TAREATERMINADA",terminada);
					}
					sino.setPadding(dp(5), 0, 0, 0);
					sino.setTag(cur1.getString(1));
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("0")){
						sino.setEnabled(false);}
					if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
						sino.setEnabled(false);
					}
					ListSwitch.add(sino);
					linearLayout1.addView(sino);
					if (cur1.getString(7).equals("1")) {
						linearLayout1.addView(img1);
					}
					linearLayout.addView(linearLayout1);
					linearLayout.setPadding(0, dp(25), 0, 0);
					linearLayout.setGravity(Gravity.CENTER);
					relativeLayout.addView(linearLayout);
					relativeLayout.setMinimumHeight(dp(85));
					// The hidden switch stays in ListSwitch, so save() still stores its state.
					if(reportname.equals("Tarea Terminada")&&Setting.sharedPref.getString(Setting.ACTIVITY_STATUS_VISIBLE, null).equals("0")){
						relativeLayout.setVisibility(View.GONE);
					}
					relativeLayout.setClickable(true);

					if(Build.VERSION.SDK_INT > 19) {
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);

				}

				//NFC
				if (report_type == 5) {
					final ImageView switchButton = new ImageView(this);
					final TextView tnfc = new TextView(this);tnfc.setText(reportname);tnfc.setPadding(dp(7), dp(7), 0, 0);
					tnfc.setTextColor(Color.parseColor("#828282"));tnfc.setTextSize(16);tnfc.setTypeface(tf);
					switchButton.setImageResource(R.drawable.ic_nfc_variant_grey600_36dp);
					// selected means idle with the grey icon. A tap flips the state and icon, then
					// shows the search progress driven by ProcessData(10); Cancel puts it back to
					// idle.
					switchButton.setSelected(true);
					RelativeLayout r2 = new RelativeLayout(this);
					RelativeLayout r1 = new RelativeLayout(this);
					RelativeLayout r = new RelativeLayout(this);

					r2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
					r.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
					r1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
					r.setGravity(Gravity.RIGHT);
					r1.setGravity(Gravity.LEFT);
					r.addView(switchButton);
					r1.addView(tnfc);
					r2.addView(r);
					r2.addView(r1);
					linearLayout1.addView(r2);
					linearLayout.addView(linearLayout1);
					linearLayout.setPadding(0, dp(25), 0, 0);
					relativeLayout.addView(linearLayout);
					relativeLayout.setMinimumHeight(dp(85));
					relativeLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (switchButton.isSelected()) {
								switchButton.setSelected(false);
								switchButton.setImageResource(R.drawable.ic_nfc_variant_black_36dp);
							} else {
								switchButton.setSelected(true);
								switchButton.setImageResource(R.drawable.ic_nfc_variant_grey600_36dp);
							}


							mProgressBar = new ProgressDialog(InfoValuesActivity.this);
							mProgressBar.setCancelable(false);

							mProgressBar.setMessage(getString(R.string.buscando_nfc));
							mProgressBar.setMax(100);
							mProgressBar.setProgress(0);

							mProgressBar.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancelar), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									switchButton.setSelected(true);
									switchButton.setImageResource(R.drawable.ic_nfc_variant_grey600_36dp);
									dialog.dismiss();}});
							mProgressBar.show();
							new ProcessData().execute(10);
						}
					});

					// The row is disabled when the task is not started, yet it is made clickable
					// below.
					if (Setting.sharedPref.getString(Setting.STATUS,null).equals("0")) {
						relativeLayout.setEnabled(false);
					}

					relativeLayout.setClickable(true);

					if(Build.VERSION.SDK_INT > 19) {
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);

				}

				//Selector simple
				if (report_type == 3) {
					final String valuesreportname = String
							.valueOf("Seleccione "+reportname);
					final SingleSpinnerSearch simpleSpinnerSearch = new SingleSpinnerSearch(
							this);
					simpleSpinnerSearch.setClickable(false);
					simpleSpinnerSearch.setEmptyTitle(getString(R.string.nada_encontrado));
					simpleSpinnerSearch.setSearchHint(getString(R.string.buscar_persona));
					simpleSpinnerSearch.setHintText(valuesreportname);
					simpleSpinnerSearch.setTag(cur1.getString(1));simpleSpinnerSearch.setId(Integer.valueOf(cur1.getString(1)));
					final List<KeyPairBoolData> listArray = new ArrayList<KeyPairBoolData>();

					Cursor cur_details;
					// Column 9 "0" loads every option; any other value loads the options for the
					// CLIENTID preference.
					if (String.valueOf(cur1.getString(9)).equals("0")) {
						cur_details = manager
								.buscarOpciones(String.valueOf(cur1.getString(1)));
					} else {
						cur_details = manager
								.buscarOpcionesClient(String.valueOf(cur1.getString(1)),
										Setting.sharedPref.getString(
												Setting.CLIENTID, null));
					}
					// The stored option id pre-checks the matching entry; with none stored, no
					// entry is checked.
					String devuelve = reporttasks(cur1.getString(1), cur1.getString(10), "3");
					if (cur_details.moveToFirst()) {
						do {
							final KeyPairBoolData h = new KeyPairBoolData();
							h.setId(Integer.valueOf(cur_details.getString(1)));
							h.setName(String.valueOf(cur_details.getString(3)));
							if (devuelve.equals(String.valueOf(cur_details.getString(1)))) {
								h.setSelected(true);
							} else {
								h.setSelected(false);
							}
							listArray.add(h);
						} while (cur_details.moveToNext());
					}
					cur_details.close();
					Cursor cur_depend = manager
							.buscarReportDepende(
									Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
									String.valueOf(cur1.getString(1)));
					// Registered once as a parent with value "0" when any report depends on it;
					// the value is updated on each selection.
					if (cur_depend.moveToFirst()) {
						do {
							if(!listaDepending.contains(String.valueOf(cur1.getString(1)))){
								listaDepending.add(String.valueOf(cur1.getString(1)));
								listaDependingValues.add("0");
								ListSpinnerDepending.add(simpleSpinnerSearch);
							}
						} while (cur_depend.moveToNext());
					}
					cur_depend.close();
					final String idreportesimplespinner_new = String.valueOf(cur1.getString(1));
					idelegidas.add(String.valueOf(cur1.getString(1)));

					simpleSpinnerSearch.setItems(
							listArray, -1,
							new SpinnerListener() {
								@Override
								public void onItemsSelected(
										List<KeyPairBoolData> itemListInfo) {

									for (int i = 0; i <itemListInfo
											.size(); i++) {

										// Persisted only while STATUS is not "0", with the same
										// replace-then-insert order as the dependent selector.
										if (itemListInfo
												.get(i)
												.isSelected()&&!Setting.sharedPref.getString(Setting.STATUS,null).equals("0")) {
											final String seleccionado = String.valueOf(itemListInfo.get(i)
													.getId());
											Cursor cur_details_selected = manager.buscarOpcionAnterior(task_id,
													number, activity_id, idreportesimplespinner_new, cicle, "0");
											String opcionAnterior;
											if (cur_details_selected.moveToFirst()) {
												do {
													opcionAnterior = cur_details_selected.getString(6);
												} while (cur_details_selected.moveToNext());
											} else {
												opcionAnterior = "";
											}
											cur_details_selected.close();
											String fechahoy =String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
													.format(new Date()));
											manager.eliminaOptionValue(task_id, number , activity_id, idreportesimplespinner_new, cicle, "0");
											manager.eliminaReportTaskSelector(Setting.sharedPref
															.getString(
																	Setting.EMPRESA_ID,
																	null), activity_id,
													task_id, number,
													idreportesimplespinner_new, cicle);
											manager.insertarReportTaskSelector(seleccionado,
													fechahoy, Setting.sharedPref.getString(Setting.USER_ID, null),
													idreportesimplespinner_new, number,
													task_id, Setting.sharedPref
															.getString(Setting.EMPRESA_ID, null),
													activity_id, cicle,"", "false", "false","si");
											manager.insertarOptionValue(seleccionado,
													idreportesimplespinner_new, activity_id, task_id, number,
													fechahoy, seleccionado, Setting.sharedPref.getString(Setting.EMPRESA_ID, null), "false",
													cicle, "0", "false");
											elegida = seleccionado;
											buscar = seleccionado;
											if(listaDepending.contains(idreportesimplespinner_new)) {
												int indice = listaDepending.indexOf(idreportesimplespinner_new);
												if(listaDependingValues.size()>0) {
													listaDependingValues.set(indice, seleccionado);
												}else{
													listaDependingValues.add(seleccionado);
												}
											}
											// Al cambiar la opción se reinician los selectores dependientes
											if(!opcionAnterior.equals(seleccionado)) {
												Log.i("ESIGUAL","diferente");
												// dependede returns the children. Each matching
												// dependent spinner is only reset to its default
												// text here; its option list is rebuilt on its next
												// touch.
												Cursor cur_depende = manager.dependede(idreportesimplespinner_new);
												if (cur_depende.moveToFirst()) {
													do {
														for (int k = 0; k < ListSpinnerDependingTen.size(); k++) {
															if (String.valueOf(ListSpinnerDependingTen.get(k).getId()).equals(cur_depende.getString(1))) {
																ListSpinnerDependingTen.get(k).setDefault();
															}
														}
													} while (cur_depende.moveToNext());
												}
											}else{
												Log.i("ESIGUAL","igual");
											}
										}
									}
								}
							});

					if (cur1.getString(7).equals("1")) {
						simpleSpinnerSearch.setMinimumWidth(dp(320));
					}else{
						simpleSpinnerSearch.setMinimumWidth(dp(500));
					}
					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("0")){
						simpleSpinnerSearch.setEnabled(false);}
					if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
						simpleSpinnerSearch.setEnabled(false);
					}
					ListSimpleSpinner.add(simpleSpinnerSearch);
					lp11.setMargins(40, 0, 30, 0);linearLayout1.setLayoutParams(lp11);
					linearLayout1.addView(simpleSpinnerSearch);

					linearLayout.addView(linearLayout1);
					linearLayout.setPadding(0, dp(25), 0, 0);
					linearLayout.setGravity(Gravity.LEFT);
					relativeLayout.addView(linearLayout);
					relativeLayout.setMinimumHeight(dp(85));
					relativeLayout.setClickable(true);

					if(Build.VERSION.SDK_INT > 19) {
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);

				}

				//Selector múltiple
				if (report_type == 4) {
					final String valuesreportname = String
							.valueOf("Seleccione "+reportname);
					MultiSpinnerSearch multiSpinnerSearch = new MultiSpinnerSearch(
							this);
					multiSpinnerSearch.setClickable(false);
					multiSpinnerSearch.setPositiveButton(getString(R.string.aceptar));
					multiSpinnerSearch.setNegativeButton(getString(R.string.cancelar));
					multiSpinnerSearch.setEmptyTitle(getString(R.string.nada_encontrado));
					multiSpinnerSearch.setSearchHint(getString(R.string.buscar_persona));
					multiSpinnerSearch.setHintText(valuesreportname);

					multiSpinnerSearch.setTag(cur1.getString(1));multiSpinnerSearch.setId(Integer.valueOf(cur1.getString(1)));

					final List<KeyPairBoolData> listArray1 = new ArrayList<KeyPairBoolData>();
					// ocurrencias collects option ids in cursor order; addElement grows the array
					// by one each time, so its positions match listArray1's.
					int[] ocurrencias = new int[0];
					int[] laocurrencia= new int[0];
					List<String> listaopciones=new ArrayList<String>();
					Cursor cur_details;
					if (String.valueOf(cur1.getString(9)).equals("0")) {
						cur_details = manager
								.buscarOpciones(String.valueOf(cur1.getString(1)));
					} else {
						cur_details = manager
								.buscarOpcionesClient(String.valueOf(cur1.getString(1)),Setting.sharedPref.getString(
										Setting.CLIENTID, null));
					}
					final String idreportemultispinner_new=String.valueOf(cur1.getString(1));

					if (cur_details.moveToFirst()) {
						do {
							listaopciones.add(String.valueOf(cur_details.getString(3)));
							ocurrencias=addElement(ocurrencias, Integer.valueOf(cur_details.getString(1)));
							final KeyPairBoolData h = new KeyPairBoolData();
							h.setId(Integer.valueOf(cur_details.getString(1)));
							h.setName(String.valueOf(cur_details.getString(3)));
							// An option is pre-checked when an option-value row exists for it in
							// this cycle.
							if(manager.buscarOptionsValues(
									Setting.sharedPref
											.getString(Setting.EMPRESA_ID,
													null), activity_id, task_id, number, cur1.getString(1), cur_details.getString(1),cicle).moveToFirst()){
								h.setSelected(true);
							}else{
								h.setSelected(false);
							}

							listArray1.add(h);

						} while (cur_details
								.moveToNext());
					}
					final int[] finalOcurrencias = ocurrencias;
					boolean[] selectedItems = new boolean[finalOcurrencias.length];

					for(int i=0;i<finalOcurrencias.length;i++){
						Cursor cur_servicios = manager
								.buscarOptionsValues(
										Setting.sharedPref
												.getString(Setting.EMPRESA_ID,
														null), activity_id, task_id, number, cur1.getString(1), String.valueOf(finalOcurrencias[i]),cicle);
						if (cur_servicios.moveToFirst()) {
							do {
								laocurrencia=addElement(laocurrencia,Integer.valueOf(i));
								Log.i("CUALESELEGIDAS",String.valueOf((i)));
								selectedItems[i] = true;

							} while (cur_servicios
									.moveToNext());
						}else{
							Log.i("CUALESELEGIDAS","nada");
						}
						cur_servicios.close();
					}

					if(Setting.sharedPref.getString(Setting.STATUS,null).equals("0")){
						multiSpinnerSearch.setEnabled(false);}
					if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
						multiSpinnerSearch.setEnabled(false);
					}
					Cursor cur_validacion = manager.buscaValidation(reportid);
					if (cur_validacion.moveToFirst()) {
						do {
							if (cur_validacion.getString(0).equals("7")) {
								Integer.valueOf(cur_validacion.getString(2));
							}
							if (cur_validacion.getString(0).equals("8")) {
								Integer.valueOf(cur_validacion.getString(1));
							}
							if (cur_validacion.getString(0).equals("9")) {
								Integer.valueOf(cur_validacion.getString(2));
								Integer.valueOf(cur_validacion.getString(1));
							}
						} while (cur_validacion.moveToNext());
					}
					multiSpinnerSearch.setLimits(1000);
					multiSpinnerSearch.setTypeAdapter("black");
					multiSpinnerSearch.setItems(
							listArray1, -1,
							new SpinnerListener() {
								@Override
								public void onItemsSelected(
										List<KeyPairBoolData> itemListInfo) {

									// The inner loop indexes itemListInfo by the positions of
									// finalOcurrencias, so it relies on the callback list keeping
									// the order and length of listArray1. Nothing is saved while
									// STATUS is "0".
									if (!Setting.sharedPref.getString(Setting.STATUS,null).equals("0")) {
										int i;
										for (i = 0; i <itemListInfo
												.size(); i++) {
											if (itemListInfo
													.get(i)
													.isSelected()) {
												Log.i("IDREPORTEMULTISPINER", idreportemultispinner_new);
												// All option values for this report and cycle are
												// deleted once, then each checked item gets a
												// selector row and an option-value row.
												manager.eliminaOptionValue(task_id, number , activity_id, idreportemultispinner_new, cicle, "0");
												// Se reutiliza el índice: tras guardar todas las opciones el recorrido termina
												for (i = 0; i < finalOcurrencias.length; i++) {
													if (itemListInfo.get(i)
															.isSelected()) {
														final String seleccionado = String.valueOf(itemListInfo.get(i)
																.getId());
														String fechahoy =String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
																.format(new Date()));
														manager.eliminaReportTaskSelector(Setting.sharedPref
																		.getString(
																				Setting.EMPRESA_ID,
																				null), activity_id,
																task_id, number,
																idreportemultispinner_new, cicle);
														manager.insertarReportTaskSelector(seleccionado,
																fechahoy, Setting.sharedPref.getString(Setting.USER_ID, null),
																idreportemultispinner_new, number,
																task_id, Setting.sharedPref
																		.getString(Setting.EMPRESA_ID, null),
																activity_id, cicle,"", "false", "false","si");
														manager.insertarOptionValue(seleccionado,
																idreportemultispinner_new, activity_id, task_id, number,
																fechahoy, seleccionado, Setting.sharedPref.getString(Setting.EMPRESA_ID, null), "false",
																cicle, "0", "false");
														Log.i("INSERTAMULTI2",seleccionado+"//"+idreportemultispinner_new+"//"+activity_id+"//"+task_id+"//"+number+"//"+Setting.sharedPref.getString(Setting.EMPRESA_ID, null)+"false//"+cicle+"//0");

													}
												}
											}
										}
									}
								}
							});
					if (cur1.getString(7).equals("1")) {
						multiSpinnerSearch.setMinimumWidth(dp(320));
					}else{
						multiSpinnerSearch.setMinimumWidth(dp(500));
					}
					lp11.setMargins(40, 0, 30, 0);linearLayout1.setLayoutParams(lp11);
					if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
						multiSpinnerSearch.setEnabled(false);
					}
					ListMultiSpinner.add(multiSpinnerSearch);
					linearLayout1.addView(multiSpinnerSearch);

					linearLayout.addView(linearLayout1);
					linearLayout.setPadding(0, dp(25), 0, 0);
					linearLayout.setGravity(Gravity.CENTER);
					relativeLayout.addView(linearLayout);
					relativeLayout.setMinimumHeight(dp(85));
					relativeLayout.setClickable(true);

					if(Build.VERSION.SDK_INT > 19) {
						relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
					}

					this.layout.addView(relativeLayout);

				}

				counter++;
			} while (cur1.moveToNext());
			// Added after all report rows when NEXT_ACTIVITY_BUTTON is "1" and ACTIVE is set. The
			// label is "Ir a " followed by the next activity's name, or the finished text when
			// onCreate found no next activity.
			if(Setting.sharedPref.getString(Setting.NEXT_ACTIVITY_BUTTON,null).equals("1")
					&&Setting.sharedPref.getString(
					Setting.ACTIVE, null)!=null){
				String texto_bd;
				//botón siguiente actividad
				if(!nombresiguiente.equals("")) {
					texto_bd = "Ir a "+nombresiguiente;
				}else{
					texto_bd = getString(R.string.terminado);
				}

				LinearLayout.LayoutParams lp12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				RelativeLayout relativeLayout = new RelativeLayout(this);
				LinearLayout linearLayout5 = new LinearLayout(this);
				LinearLayout linearLayout531 = new LinearLayout(this);
				linearLayout5.setLayoutParams(lp12);

				final Button b1 = new Button(this);
				b1.setLayoutParams(lp12);

				b1.setText(texto_bd);b1.setBackgroundResource(R.drawable.dialog_button_selector);b1.setTextColor(Color.WHITE);
				final String texto_bd1=texto_bd;
				b1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The label tells the two modes apart: the finished text just goes back.
						if(texto_bd1.equals(getString(R.string.terminado))){
							onBackPressed();
						}else {
							if (!String.valueOf(Setting.sharedPref.getString(Setting.ACTIVE, null)).equals("null")) {
								progress.show();
								new SaveAsyncTaskQuick().execute();
							}
							// A cycled next activity opens CiclesActivity with cycle settings from
							// columns 13 to 17 of the last next row. Otherwise this same screen is
							// reopened for that activity at cycle "1". Both paths store
							// COUNTER_TEXT and ACTIVITY_NAME and use CLEAR_TOP.
							if (tieneciclo.equals("1")) {
								if (next.moveToFirst()) {
									do {
										report_cicle_name = String.valueOf(next.getString(14));
										report_id_value = String.valueOf(next.getString(13));
										report_validator = String.valueOf(next.getString(15));
										counter_report_id = String.valueOf(next.getString(16));
										counter_text = String.valueOf(next.getString(17));
									} while (next.moveToNext());
								}

								Intent myIntent = new Intent(InfoValuesActivity.this,
										CiclesActivity.class);
								myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								myIntent.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
								myIntent.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
								myIntent.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
								myIntent.putExtra("linefour", nombresiguiente);
								myIntent.putExtra("report_name", nombresiguiente);
								myIntent.putExtra("cicle_name", "");
								myIntent.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
								myIntent.putExtra("activity_id", activity_task_activity_id);
								myIntent.putExtra("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
								myIntent.putExtra("number", Setting.sharedPref.getString(Setting.NUMBER, null));
								myIntent.putExtra("vista", "ciclos");
								myIntent.putExtra("report_cicle_name", report_cicle_name);
								myIntent.putExtra("report_id_value", report_id_value);
								myIntent.putExtra("report_validator", report_validator);
								myIntent.putExtra("counter_report_id", counter_report_id);
								myIntent.putExtra("counter_text", counter_text);
								Setting.editor.putString(Setting.COUNTER_TEXT, counter_text);
								Setting.editor.putString(Setting.ACTIVITY_NAME, nombresiguiente);
								Setting.editor.commit();
								startActivity(myIntent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

							} else {
								Intent myIntent = new Intent(InfoValuesActivity.this,
										InfoValuesActivity.class);
								myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								myIntent.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
								myIntent.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
								myIntent.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
								myIntent.putExtra("linefour", nombresiguiente);
								myIntent.putExtra("report_name", nombresiguiente);
								myIntent.putExtra("cicle_name", "");
								myIntent.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
								myIntent.putExtra("activity_id", activity_task_activity_id);
								myIntent.putExtra("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
								myIntent.putExtra("number", Setting.sharedPref.getString(Setting.NUMBER, null));
								myIntent.putExtra("cicle", "1");
								myIntent.putExtra("vista", "detail");
								myIntent.putExtra("report_cicle_name", report_cicle_name);
								myIntent.putExtra("report_id_value", report_id_value);
								myIntent.putExtra("report_validator", report_validator);
								myIntent.putExtra("counter_report_id", counter_report_id);
								myIntent.putExtra("counter_text", counter_text);
								Setting.editor.putString(Setting.COUNTER_TEXT, counter_text);
								Setting.editor.putString(Setting.ACTIVITY_NAME, nombresiguiente);
								Setting.editor.commit();
								startActivity(myIntent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

							}
						}
					}
				});

				linearLayout531.addView(b1);
				linearLayout5.addView(linearLayout531);

				linearLayout5.setPadding(0, dp(10), 0, 0);
				linearLayout5.setGravity(Gravity.CENTER);

				relativeLayout.addView(linearLayout5);
				relativeLayout.setMinimumHeight(dp(85));
				relativeLayout.setClickable(true);

				if(Build.VERSION.SDK_INT > 19) {
					relativeLayout.setBackgroundResource(R.drawable.ripple_effect);
				}

				this.layout.addView(relativeLayout);

			}
			// Runs every field rule once, so errors show as soon as the form opens.
			awesomeValidation1.validate();
		} else {
			Log.i("cargaperfil","sindatos");

		}
		cur1.close();
		// Runs after every block exists, so the dependent selector list is complete.
		eligeselectores();
	}


    /**
     * Logs each dependent selector's report id and stored value; it changes nothing.
     */
    public void eligeselectores(){
        for(int i=0;i<ListSpinnerDependingTen.size();i++){
            String fila=reporttasks(String.valueOf(ListSpinnerDependingTen.get(i).getTag()),"0","10");
            Log.i("ELEGIDOSSPIN",String.valueOf(ListSpinnerDependingTen.get(i).getTag())+"//"+fila);

        }
    }

    /**
     * Returns a new array one element longer with element at the end; the input is left as it was,
     * so callers must keep the result. [3, 7] plus 9 gives [3, 7, 9].
     */
    static int[] addElement(int[] original, int element)
    {
        int n = original.length;
        int[] destination = Arrays.copyOf(original, n + 1);
        destination[destination.length - 1] = element;
        return destination;
    }

    /**
     * Leaves without saving; used when the form is CHECKED. It returns to CiclesActivity when
     * opened from the cycle list (vista "ciclos"), else to TaskDetailActivity on tab "0".
     * CLEAR_TOP and finish() keep a single copy of the target on the stack.
     */
    public void sale(){
        if(vista.equals("ciclos")){
            Intent start = new Intent(InfoValuesActivity.this, CiclesActivity.class);
            start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            start.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
            start.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
            start.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
            start.putExtra("linefour",report_name);
            start.putExtra("report_name",report_name);
            start.putExtra("report_cicle_name",report_cicle_name);
            start.putExtra("cicle_name",cicle_name);
            start.putExtra("report_id_value", report_id_value);
            start.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
            start.putExtra("task_id", task_id);
            start.putExtra("number", number);
            start.putExtra("activity_id", activity_id);
            start.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
            start.putExtra("report_validator", report_validator);
            start.putExtra("counter_report_id", counter_report_id);
            start.putExtra("counter_text", counter_text);
            startActivity(start);
            finish();
            overridePendingTransition(
                    R.anim.slide_in_right, R.anim.slide_out_left);

        }else{
            Intent start = new Intent(InfoValuesActivity.this, TaskDetailActivity.class);
            start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            start.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
            start.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
            start.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
            start.putExtra("linefour","");
            start.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
            start.putExtra("task_id", task_id);
            start.putExtra("number", number);
            start.putExtra("activity_id", activity_id);
            start.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
            start.putExtra("selected_tab", "0");
            startActivity(start);
            finish();
            overridePendingTransition(
                    R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Saves and leaves, depending on preferences. With SAVE_WHEN_BACK "1" it runs SaveAsyncTask,
     * whose onPostExecute navigates; a cycle that arrived as "new" first asks save, just exit or
     * cancel when CONFIRM_CICLE_SAVE is "1". Without SAVE_WHEN_BACK it navigates away directly.
     */
    public void guardaysale(){
        if(Setting.sharedPref.getString(Setting.SAVE_WHEN_BACK, null).equals("1")){
            if ((newcicle.equals("new")))
            {
                if(Setting.sharedPref.getString(Setting.CONFIRM_CICLE_SAVE, null).equals("1")){
                    customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    customDialog.setCancelable(false);
                    customDialog.setContentView(R.layout.customdialog_three_buttons);
                    TextView contenidodialog=(TextView)customDialog.findViewById(R.id.contenido);
                    LinearLayout ll = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
                    ll.setMinimumHeight(dp(100));
                    ll.setPadding(0,dp(50),0,dp(50));
                    contenidodialog.setPadding(0,dp(5),0,dp(5));
                    contenidodialog.setMinHeight(dp(80));
                    contenidodialog.setText(getString(R.string.seguroguardar));
                    contenidodialog.setTextSize(14);
                    Button dialogButton = (Button) customDialog.findViewById(R.id.aceptar);
                    Button dialogButtonCenter = (Button) customDialog.findViewById(R.id.cancelar);
                    Button dismiss = (Button) customDialog.findViewById(R.id.dismiss);
                    dialogButton.setText(getString(R.string.guardar));
                    dialogButtonCenter.setText(getString(R.string.solosalir));
                    dismiss.setText(getString(R.string.cancelar));
                    ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                            progress.show();
                            // The dialog closes first, then the full save runs; navigation happens
                            // after the save finishes.
                            new SaveAsyncTask().execute();
                        }
                    });
                    ((Button) customDialog.findViewById(R.id.dismiss)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });
                    ((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Just exit: navigates without saving, showing the loading text while
                            // the next screen opens.
                            customDialog.dismiss();
                            progress.setMessage(getString(R.string.cargando));
                            progress.show();
                            if(vista.equals("ciclos")){
                                Intent start = new Intent(InfoValuesActivity.this, CiclesActivity.class);
                                start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                start.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                                start.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                                start.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                                start.putExtra("linefour", t4.getText());
                                start.putExtra("report_name", report_name);
                                start.putExtra("cicle_name",cicle_name);
                                start.putExtra("report_cicle_name",report_cicle_name);
                                start.putExtra("report_id_value", report_id_value);
                                start.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                                start.putExtra("task_id", task_id);
                                start.putExtra("number", number);
                                start.putExtra("activity_id", activity_id);
                                start.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
                                start.putExtra("report_validator", report_validator);
                                start.putExtra("counter_report_id", counter_report_id);
                                start.putExtra("counter_text", counter_text);
                                startActivity(start);
                                finish();
                                overridePendingTransition(
                                        R.anim.slide_in_right, R.anim.slide_out_left);
                            }else
                            {
                                Intent backto = new Intent(InfoValuesActivity.this, TaskDetailActivity.class);
                                backto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                backto.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                                backto.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                                backto.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                                backto.putExtra("linefour","");
                                backto.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                                backto.putExtra("task_id", task_id);
                                backto.putExtra("number", number);
                                backto.putExtra("activity_id", activity_id);
                                backto.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
                                backto.putExtra("selected_tab", "0");
                                startActivity(backto);
                                finish();
                                overridePendingTransition(
                                        R.anim.slide_in_right, R.anim.slide_out_left);
                            }

                        }
                    });
                    ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    // Blue tint while pressed, cleared on release; returning false
                                    // lets the click through.
                                    v.getBackground().setColorFilter(0xFF0000FF,PorterDuff.Mode.SRC_ATOP);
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
                                    v.getBackground().setColorFilter(0xFF0000FF,PorterDuff.Mode.SRC_ATOP);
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
                }else{
                    progress.show();
                    new SaveAsyncTask().execute();
                }

            }else{
                // A cycle that already existed is saved without asking.
                progress.show();
                new SaveAsyncTask().execute();
            }
        }else{
            // Without save-on-back nothing is written; values remain only if a save ran earlier.
            if(vista.equals("ciclos")){
                Intent start = new Intent(InfoValuesActivity.this, CiclesActivity.class);
                start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                start.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                start.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                start.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                start.putExtra("linefour",report_name);
                start.putExtra("report_name",report_name);
                start.putExtra("report_cicle_name",report_cicle_name);
                start.putExtra("cicle_name",cicle_name);
                start.putExtra("report_id_value", report_id_value);
                start.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                start.putExtra("task_id", task_id);
                start.putExtra("number", number);
                start.putExtra("activity_id", activity_id);
                start.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
                start.putExtra("report_validator", report_validator);
                start.putExtra("counter_report_id", counter_report_id);
                start.putExtra("counter_text", counter_text);
                startActivity(start);
                finish();
                overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);

            }else{
                Intent backto1 = new Intent(InfoValuesActivity.this, TaskDetailActivity.class);
                backto1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                backto1.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                backto1.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                backto1.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                backto1.putExtra("linefour","");
                backto1.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                backto1.putExtra("task_id", task_id);
                backto1.putExtra("number", number);
                backto1.putExtra("activity_id", activity_id);
                backto1.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
                backto1.putExtra("selected_tab", "0");
                startActivity(backto1);
                finish();
                overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);
            }

        }
    }

    /**
     * Decides between closing the menu, leaving and saving. An open side menu closes first; STATUS
     * "0" leaves for TaskDetailActivity; CHECKED "1" leaves through sale(). Otherwise validation
     * gates the save: with BACK_WHEN_FORM_IS_NOT_VALIDATED "1", an invalid form offers reviewing
     * or saving later, and without it an invalid form simply stays open.
     */
    @Override
    public void onBackPressed() {
        if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")){
            vb.vibrate(50);
        }
        if(mDrawer.isMenuVisible()){
            mDrawer.closeMenu();
        }else{
            if(Setting.sharedPref.getString(Setting.STATUS, null).equals("0")){
                Intent backto = new Intent(InfoValuesActivity.this, TaskDetailActivity.class);
                backto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                backto.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                backto.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                backto.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                backto.putExtra("linefour","");
                backto.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                backto.putExtra("task_id", task_id);
                backto.putExtra("number", number);
                backto.putExtra("activity_id", activity_id);
                backto.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
                backto.putExtra("selected_tab", "0");
                startActivity(backto);
                finish();
                overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);

            }else{
                if(Setting.sharedPref.getString(Setting.CHECKED, null).equals("1")){

                    sale();
                }else{
                    if(Setting.sharedPref.getString(Setting.BACK_WHEN_FORM_IS_NOT_VALIDATED, null).equals("1")){
                        // validate() also redraws every error message, so the user sees what
                        // failed behind the dialog.
                        if(!awesomeValidation1.validate()){
                            customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
                            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            customDialog.setCancelable(false);
                            customDialog.setContentView(R.layout.customdialog);
                            TextView contenidodialog=(TextView)customDialog.findViewById(R.id.contenido);
                            LinearLayout ll = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
                            ll.setMinimumHeight(dp(100));
                            ll.setPadding(0,dp(50),0,dp(50));
                            contenidodialog.setPadding(0,dp(5),0,dp(5));
                            contenidodialog.setMinHeight(dp(80));
                            contenidodialog.setText(getString(R.string.formularioerror));
                            contenidodialog.setTextSize(14);
                            Button dialogButton = (Button) customDialog.findViewById(R.id.aceptar);
                            Button dialogButtonCenter = (Button) customDialog.findViewById(R.id.cancelar);
                            dialogButtonCenter.setText(getString(R.string.mastarde));
                            dialogButton.setText(getString(R.string.revisar));
                            ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                }
                            });
                            ((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // customDialog is a shared field that guardaysale() can fill
                                    // with its own confirmation dialog, so this one is closed first.
                                    customDialog.dismiss();
                                    guardaysale();
                                }
                            });
                            ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN: {
                                            v.getBackground().setColorFilter(0xFF0000FF,PorterDuff.Mode.SRC_ATOP);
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
                                            v.getBackground().setColorFilter(0xFF0000FF,PorterDuff.Mode.SRC_ATOP);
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
                        }else{
                            guardaysale();
                        }

                    }else{
                        if(awesomeValidation1.validate()){
                            guardaysale();
                        }
                    }
                }
            }

        }

    }



    /**
     * Picks the menu by preference. CHECKED forms get the menu without search. With SAVE_WHEN_BACK
     * "1", the cycle list view gets a spinner for switching cycles and other views get the menu
     * without save. Otherwise the menu includes a save action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (Setting.sharedPref.getString(Setting.CHECKED, null).equals("1")) {
                    getMenuInflater().inflate(R.menu.index_no_search, menu);
        } else {
            if (Setting.sharedPref.getString(Setting.SAVE_WHEN_BACK, null).equals("1")) {
                String nombrereporte = "Informe";
                if (vista.equals("ciclos")) {
                    getMenuInflater().inflate(R.menu.index_without_save_selector, menu);
                    MenuItem item = menu.findItem(R.id.spinner);
                    Spinner spinner = (Spinner) MenuItemCompat.getActionView(item);
                    // spinnerArrayID is cleared before the placeholder entry is added at position
                    // 0.
                    spinnerArrayID.clear();
                    List<String> spinnerArray = new ArrayList<String>();
                    spinnerArray.add("");
                    spinnerArrayID.add("0");
                    spinnerArrayName.add("0");
                    // cantitad numbers cycles that have no name of their own, starting at 1.
                    int cantitad = 1;

                    Cursor fila = manager.buscarCicleTodos(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
                            activity_id, task_id, number);
                    if (fila.moveToFirst()) {
                        do {

                            String nombreciclo = "";

                            // When report_id_value is not "0", the cycle's name is the value
                            // stored for that report in that cycle; the last non-empty row wins.
                            if (!report_id_value.equals("0")) {
                                String idreport = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);
                                String idactivity = activity_id;
                                String idtask = Setting.sharedPref.getString(Setting.TASK_ID, null);
                                String idnumber = Setting.sharedPref.getString(Setting.NUMBER, null);
                                String iddaily = report_id_value;
                                String idcicle = String.valueOf(fila.getString(4));

                                Cursor filareport = manager.buscarReportTask(idreport, idactivity,
                                        idtask, idnumber, iddaily, idcicle);
                                if (filareport.moveToFirst()) {
                                    do {
                                        if (!String.valueOf(filareport.getString(1)).equals("")) {
                                            nombreciclo = String.valueOf(filareport.getString(1));
                                        }
                                    } while (filareport.moveToNext());

                                }
                                filareport.close();
                            }


                            // Column 11 holds the label of the cycle's report; the default
                            // "Informe" stays when it is NULL.
                            if (!String.valueOf(fila.getString(11)).equals("null")) {
                                nombrereporte = String.valueOf(fila.getString(11));
                            }
                            spinnerArray.set(0, "Cambio de " + nombrereporte);


                            // Example: cycles with ids 4, 7 and 9 and no names give the entries
                            // "Cambio de Informe", "Informe 1", "Informe 2" and "Informe 3", with
                            // ids "0", "4", "7" and "9".
                            if (nombreciclo.equals("")) {
                                nombreciclo = String.valueOf(cantitad);
                            }
                            // With IMPORTANT_REPORTS "1", a cycle whose resolved important reports
                            // equal the activity's total, when that total is above zero, gets the
                            // "(c) " prefix: 3 of 3 gives "(c) Informe 2".
                            if (Setting.sharedPref.getString(Setting.IMPORTANT_REPORTS, null).equals("1")) {

                                Cursor filaunresolved = manager.getImportantReport(activity_id);
                                Cursor filaunresolvedreport = manager.getImportantReportComplete(activity_id, Setting.sharedPref.getString(Setting.TASK_ID, null),
                                        Setting.sharedPref.getString(Setting.NUMBER, null),
                                        String.valueOf(fila.getString(4)));
                                int allrep = Integer.valueOf(filaunresolved.getCount());
                                int allresolvedrep = Integer.valueOf(filaunresolvedreport.getCount());
                                filaunresolved.close();
                                filaunresolvedreport.close();
                                if (allrep > 0) {
                                    if (allrep == allresolvedrep) {
                                        spinnerArray.add("(c) " + nombrereporte + " " + nombreciclo);
                                    } else {
                                        spinnerArray.add(nombrereporte + " " + nombreciclo);

                                    }
                                } else {
                                    spinnerArray.add(nombrereporte + " " + nombreciclo);
                                }
                            } else {

                                spinnerArray.add(nombrereporte + " " + nombreciclo);
                            }


                            spinnerArrayID.add(String.valueOf(fila.getString(4)));
                            spinnerArrayName.add(nombreciclo);
                            cantitad++;
                        } while (fila.moveToNext());
                    }
                    fila.close();

                    // White text in the collapsed view suits the coloured toolbar; the dropdown
                    // keeps the default look.
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                            this.getApplicationContext(), android.R.layout.simple_spinner_item, spinnerArray) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView tv = (TextView) view.findViewById(android.R.id.text1);
                            tv.setTextColor(Color.WHITE);
                            return view;
                        }
                    };
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
                    spinner.setAdapter(spinnerArrayAdapter);
                    if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                        vb.vibrate(50);
                    }

                    final String finalNombrereporte = nombrereporte;
                    cambionombrereporte = nombrereporte;

                    // Position 0 has id "0", which this listener ignores, so only a real cycle
                    // choice acts.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int posicion, long id) {
                            final String seleccionado = spinnerArrayID.get(posicion).toString();
                            final String nombreseleccionado = spinnerArrayName.get(posicion).toString();
                            cambioseleccionado = seleccionado;
                            cambionombre = nombreseleccionado;

                            if (!seleccionado.equals("0")) {

                                if (Setting.sharedPref.getString(Setting.BACK_WHEN_FORM_IS_NOT_VALIDATED, null).equals("1")) {
                                    // With BACK_WHEN_FORM_IS_NOT_VALIDATED "1", an invalid form
                                    // asks before switching; "review" puts the spinner back on the
                                    // placeholder.
                                    if (!awesomeValidation1.validate()) {
                                        customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
                                        customDialog.requestWindowFeature(1);
                                        customDialog.setCancelable(false);
                                        customDialog.setContentView(R.layout.customdialog);

                                        final TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                                        final LinearLayout contenidoprof = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                                        contenidoprof.setMinimumHeight(dp(100));
                                        contenidoprof.setPadding(0, dp(50), 0, dp(50));
                                        contenido.setPadding(0, dp(5), 0, dp(5));
                                        contenido.setMinHeight(dp(80));
                                        contenido.setText(getString(R.string.formularioerror));
                                        contenido.setTextSize(14);

                                        final Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                                        final Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);

                                        cancelar.setText(getString(R.string.mastarde));
                                        aceptar.setText(getString(R.string.revisar));

                                        customDialog.findViewById(R.id.aceptar).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                spinner.setSelection(0);
                                                customDialog.dismiss();

                                            }
                                        });

                                        customDialog.findViewById(R.id.cancelar).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Close this dialog before a confirmation dialog may replace it
                                                customDialog.dismiss();

                                                if (!seleccionado.equals("0")) {
                                                    // cambio "1" makes SaveAsyncTask reopen this screen
                                                    // on the chosen cycle instead of leaving.
                                                    cambio = "1";
                                                    if (Setting.sharedPref.getString(Setting.SAVE_WHEN_BACK, null).equals("1")) {
                                                        if (newcicle.equals("new")) {
                                                            if (Setting.sharedPref.getString(Setting.CONFIRM_CICLE_SAVE, null).equals("1")) {
                                                                customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
                                                                customDialog.requestWindowFeature(1);
                                                                customDialog.setCancelable(false);
                                                                customDialog.setContentView(R.layout.customdialog);

                                                                final TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                                                                final LinearLayout contenidoprof = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                                                                contenidoprof.setMinimumHeight(dp(100));
                                                                contenidoprof.setPadding(0, dp(50), 0, dp(50));
                                                                contenido.setPadding(0, dp(5), 0, dp(5));
                                                                contenido.setMinHeight(dp(80));
                                                                contenido.setText(getString(R.string.seguroguardar));
                                                                contenido.setTextSize(14);

                                                                final Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                                                                final Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);

                                                                aceptar.setText(getString(R.string.guardar));
                                                                cancelar.setText(getString(R.string.solocambiar));

                                                                customDialog.findViewById(R.id.aceptar).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        customDialog.dismiss();
                                                                        // Saves, then onPostExecute opens the chosen cycle.
                                                                        new SaveAsyncTask().execute();
                                                                    }
                                                                });
                                                                customDialog.findViewById(R.id.cancelar).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        customDialog.dismiss();
                                                                        // Only change: opens the chosen cycle without
                                                                        // saving, after appending cicle_name to REPORT_NAME.
                                                                        Intent Search = new Intent(getApplicationContext(), InfoValuesActivity.class);

                                                                        Search.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                                                                        Search.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                                                                        Search.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                                                                        Search.putExtra("linefour", Setting.sharedPref.getString(Setting.LINEFOUR, null) + " / " + cicle_name);
                                                                        Search.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                                                                        Search.putExtra("activity_id", activity_id);
                                                                        Search.putExtra("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
                                                                        Search.putExtra("number", Setting.sharedPref.getString(Setting.NUMBER, null));
                                                                        Search.putExtra("cicle", seleccionado);
                                                                        Search.putExtra("vista", "ciclos");
                                                                        Search.putExtra("report_id_value", report_id_value);
                                                                        Search.putExtra("cicle_name", " / " + finalNombrereporte + " " + nombreseleccionado);
                                                                        Search.putExtra("report_name", report_name);
                                                                        Search.putExtra("report_cicle_name", report_cicle_name);
                                                                        Search.putExtra("report_validator", report_validator);
                                                                        Search.putExtra("counter_report_id", counter_report_id);
                                                                        Search.putExtra("counter_text", counter_text);
                                                                        String report_id_name = Setting.sharedPref.getString(Setting.REPORT_NAME, null) + " / " + cicle_name;
                                                                        Setting.editor.putString(Setting.REPORT_NAME, report_id_name);
                                                                        Setting.editor.commit();

                                                                        startActivity(Search);
                                                                    }
                                                                });
                                                                customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {
                                                                    @Override
                                                                    public boolean onTouch(View v, MotionEvent event) {
                                                                        switch (event.getAction()) {
                                                                            case MotionEvent.ACTION_DOWN: {
                                                                                v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                                                                v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                                            } else {
                                                                Log.i("SELECCIONADO", "guarda aca 1");
                                                                new SaveAsyncTask().execute();
                                                            }
                                                        } else {
                                                            Log.i("SELECCIONADO", "guarda aca 2");
                                                            new SaveAsyncTask().execute();
                                                        }
                                                    }

                                                }
                                            }
                                        });
                                        customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View v, MotionEvent event) {
                                                switch (event.getAction()) {
                                                    case MotionEvent.ACTION_DOWN: {
                                                        v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                                        v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                    } else {
                                        // A valid form switches straight away, asking first only
                                        // for a new cycle with CONFIRM_CICLE_SAVE "1".
                                        if (!seleccionado.equals("0")) {
                                            cambio = "1";
                                            if (Setting.sharedPref.getString(Setting.SAVE_WHEN_BACK, null).equals("1")) {
                                                Log.i("SELECCIONADO", "guarda");
                                                if (newcicle.equals("new")) {
                                                    Log.i("SELECCIONADO", "nuevo");
                                                    if (Setting.sharedPref.getString(Setting.CONFIRM_CICLE_SAVE, null).equals("1")) {
                                                        customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
                                                        customDialog.requestWindowFeature(1);
                                                        customDialog.setCancelable(false);
                                                        customDialog.setContentView(R.layout.customdialog);

                                                        final TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                                                        final LinearLayout contenidoprof = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                                                        contenidoprof.setMinimumHeight(dp(100));
                                                        contenidoprof.setPadding(0, dp(50), 0, dp(50));
                                                        contenido.setPadding(0, dp(5), 0, dp(5));
                                                        contenido.setMinHeight(dp(80));
                                                        contenido.setText(getString(R.string.seguroguardar));
                                                        contenido.setTextSize(14);

                                                        final Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                                                        final Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);

                                                        aceptar.setText(getString(R.string.guardar));
                                                        cancelar.setText(getString(R.string.solocambiar));

                                                        customDialog.findViewById(R.id.aceptar).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                customDialog.dismiss();
                                                                new SaveAsyncTask().execute();
                                                            }
                                                        });
                                                        customDialog.findViewById(R.id.cancelar).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                customDialog.dismiss();
                                                                Intent Search = new Intent(getApplicationContext(), InfoValuesActivity.class);

                                                                Search.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                                                                Search.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                                                                Search.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                                                                Search.putExtra("linefour", Setting.sharedPref.getString(Setting.LINEFOUR, null) + " / " + cicle_name);
                                                                Search.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                                                                Search.putExtra("activity_id", activity_id);
                                                                Search.putExtra("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
                                                                Search.putExtra("number", Setting.sharedPref.getString(Setting.NUMBER, null));
                                                                Search.putExtra("cicle", seleccionado);
                                                                Search.putExtra("vista", "ciclos");
                                                                Search.putExtra("report_id_value", report_id_value);
                                                                Search.putExtra("cicle_name", " / " + finalNombrereporte + " " + nombreseleccionado);
                                                                Search.putExtra("report_name", report_name);
                                                                Search.putExtra("report_cicle_name", report_cicle_name);
                                                                Search.putExtra("report_validator", report_validator);
                                                                Search.putExtra("counter_report_id", counter_report_id);
                                                                Search.putExtra("counter_text", counter_text);
                                                                String report_id_name = Setting.sharedPref.getString(Setting.REPORT_NAME, null) + " / " + cicle_name;
                                                                Setting.editor.putString(Setting.REPORT_NAME, report_id_name);
                                                                Setting.editor.commit();

                                                                startActivity(Search);
                                                            }
                                                        });
                                                        customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {
                                                            @Override
                                                            public boolean onTouch(View v, MotionEvent event) {
                                                                switch (event.getAction()) {
                                                                    case MotionEvent.ACTION_DOWN: {
                                                                        v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                                                        v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                                    } else {
                                                        new SaveAsyncTask().execute();
                                                    }
                                                } else {
                                                    Log.i("SELECCIONADO", "guarda aca 2");
                                                    new SaveAsyncTask().execute();
                                                }
                                            }
                                        }
                                    }
                                } else {

                                    // Without the validation gate the switch proceeds as for a
                                    // valid form.
                                    if (!seleccionado.equals("0")) {
                                        cambio = "1";
                                        if (Setting.sharedPref.getString(Setting.SAVE_WHEN_BACK, null).equals("1")) {
                                            Log.i("SELECCIONADO", "guarda");
                                            if (newcicle.equals("new")) {
                                                Log.i("SELECCIONADO", "nuevo");
                                                if (Setting.sharedPref.getString(Setting.CONFIRM_CICLE_SAVE, null).equals("1")) {
                                                    customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
                                                    customDialog.requestWindowFeature(1);
                                                    customDialog.setCancelable(false);
                                                    customDialog.setContentView(R.layout.customdialog);

                                                    final TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                                                    final LinearLayout contenidoprof = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                                                    contenidoprof.setMinimumHeight(dp(100));
                                                    contenidoprof.setPadding(0, dp(50), 0, dp(50));
                                                    contenido.setPadding(0, dp(5), 0, dp(5));
                                                    contenido.setMinHeight(dp(80));
                                                    contenido.setText(getString(R.string.seguroguardar));
                                                    contenido.setTextSize(14);

                                                    final Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                                                    final Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);

                                                    aceptar.setText(getString(R.string.guardar));
                                                    cancelar.setText(getString(R.string.solocambiar));

                                                    customDialog.findViewById(R.id.aceptar).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            customDialog.dismiss();
                                                            new SaveAsyncTask().execute();
                                                        }
                                                    });
                                                    customDialog.findViewById(R.id.cancelar).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            customDialog.dismiss();
                                                            Intent Search = new Intent(getApplicationContext(), InfoValuesActivity.class);

                                                            Search.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                                                            Search.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                                                            Search.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                                                            Search.putExtra("linefour", Setting.sharedPref.getString(Setting.LINEFOUR, null) + " / " + cicle_name);
                                                            Search.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                                                            Search.putExtra("activity_id", activity_id);
                                                            Search.putExtra("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
                                                            Search.putExtra("number", Setting.sharedPref.getString(Setting.NUMBER, null));
                                                            Search.putExtra("cicle", seleccionado);
                                                            Search.putExtra("vista", "ciclos");
                                                            Search.putExtra("report_id_value", report_id_value);
                                                            Search.putExtra("cicle_name", " / " + finalNombrereporte + " " + nombreseleccionado);
                                                            Search.putExtra("report_name", report_name);
                                                            Search.putExtra("report_cicle_name", report_cicle_name);
                                                            Search.putExtra("report_validator", report_validator);
                                                            Search.putExtra("counter_report_id", counter_report_id);
                                                            Search.putExtra("counter_text", counter_text);
                                                            String report_id_name = Setting.sharedPref.getString(Setting.REPORT_NAME, null) + " / " + cicle_name;
                                                            Setting.editor.putString(Setting.REPORT_NAME, report_id_name);
                                                            Setting.editor.commit();

                                                            startActivity(Search);
                                                        }
                                                    });
                                                    customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {
                                                        @Override
                                                        public boolean onTouch(View v, MotionEvent event) {
                                                            switch (event.getAction()) {
                                                                case MotionEvent.ACTION_DOWN: {
                                                                    v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                                                    v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                                } else {
                                                    Log.i("SELECCIONADO", "guarda aca 1");
                                                    new SaveAsyncTask().execute();
                                                }
                                            } else {
                                                Log.i("SELECCIONADO", "guarda aca 2");
                                                new SaveAsyncTask().execute();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } else {
                    getMenuInflater().inflate(R.menu.index_without_save, menu);
                }
            } else {
                   getMenuInflater().inflate(R.menu.index_with_save, menu);
            }
        }
        return true;
    }

    /**
     * The menu button opens the side drawer. Save shows the start-task notice when ACTIVE is not
     * set; otherwise it runs the full save, which then leaves or upserts as SaveAsyncTask decides.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_openmenu) {

            if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                vb.vibrate(50);
            }

            mDrawer.openMenu();
            return true;
        }
        if (id == R.id.action_save) {

            if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                vb.vibrate(50);
            }

            if( String.valueOf(Setting.sharedPref.getString(Setting.ACTIVE, null)).equals("null")){
                mostrar();
            }else {
                progress.show();
                new SaveAsyncTask().execute();
            }


            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps the base context with ViewPump so its interceptors apply to views inflated by this
     * activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public int dp(int value) {
        // Scales by the screen's display density. At 320 dpi (density 2), dp(50) returns 100 px.
        return Math.round(value * (getResources().getDisplayMetrics().density));
    }

    /**
     * Shows a one-button notice. Pressing tints the button with the color3 preference, which must
     * hold a colour string that Color.parseColor accepts.
     */
    public void debeiniciarcolacion(){


        customDialog = new Dialog(InfoValuesActivity.this,R.style.Theme_Dialog_Translucent);
//deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
//obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
//establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog_oneoption);


        //TITULO
        TextView titulo = (TextView)customDialog.findViewById(R.id.contenido);

        LinearLayout fondotitulo = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);

        //TITULO
        fondotitulo.setMinimumHeight(dp(100));
        fondotitulo.setPadding(0,dp(50),0,dp(50));
        titulo.setPadding(0,dp(5),0,dp(5));
        titulo.setMinHeight(dp(80));


        titulo.setText(getString(R.string.debe_iniciar_colacion));


        titulo.setTextSize(14);


        //BOTON ACEPTAR
        final Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);

        aceptar.setText(getString(R.string.entendido));

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customDialog.dismiss();


            }
        });

        aceptar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {


                        aceptar.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        aceptar.invalidate();


                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        aceptar.getBackground().clearColorFilter();
                        aceptar.invalidate();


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
     * Upserts the cycle row: an existing row gets the current terminada value, and a missing one
     * is inserted with today's date and time, terminada, "false" for both other flags and "0"
     * last.
     */
    public void guardado(){


        Cursor c = manager.buscarCicle(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), activity_id, task_id, number, cicle);

        if (c.moveToFirst()) {

            Log.i("QUEHACE1",activity_id+"//"+task_id+"//"+number+"//"+cicle+"//"+ Setting.sharedPref.getString(Setting.EMPRESA_ID, null)+"//"+terminada);

            manager.updateCicle(task_id, number, cicle, Setting.sharedPref.getString(Setting.EMPRESA_ID, null),terminada, activity_id);


        }else{


            DateFormat dfhour = new SimpleDateFormat("HH:mm:ss");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            Date date = new Date();

            String fecha = String.valueOf(df.format(date));
            String hora = String.valueOf(dfhour.format(date));


            Log.i("QUEHACE2",activity_id+"//"+task_id+"//"+number+"//"+cicle+"//"+ Setting.sharedPref.getString(Setting.EMPRESA_ID, null)+"//"+"false"+"//"+"false"+"//"+fecha+"//"+hora+"//"+terminada);


            Log.i("INSERTACICLO", "2");
            manager.insertarCicle(activity_id, task_id, number, cicle, Setting.sharedPref.getString(Setting.EMPRESA_ID, null),"false","false", fecha, hora, terminada, "0");


        }


        c.close();


    }


    /**
     * Switches on resultCode, where 0 is RESULT_CANCELED and -1 RESULT_OK. OK results for request
     * 2 come from the gallery; any other request code goes to onPhotoTaken with that code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("MakeMachine", "resultCode: " + resultCode);

        switch (resultCode) {

            case 0:

                Log.i("MakeMachine", "User cancelled");

                break;

            case -1:

                if (requestCode == 2) {


                Uri selectedImage = data.getData();

                String[] filePath = { MediaStore.Images.Media.DATA };
                if (selectedImage != null) {

                    // The DATA column gives the file path of the picked image, which the copy
                    // below reads.
                    Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);

                    if (cursor != null) {

                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePath[0]);
                        String picturePath = cursor.getString(columnIndex);


                        // Copies only for the photo view tagged with fotoreport_id. A new
                        // NUMBER_GALLERYxxxxxxx.jpg name replaces the one set when the source was
                        // chosen, and copyFile() ends by calling onPhotoTaken(0).
                        for(int i = 0; i< ListImage.size(); i++){
                            if(ListImage.get(i).getTag().equals(fotoreport_id)){
                                try {
                                    String code = UUID.randomUUID().toString().substring(0,7);
                                    nombrerandom = Setting.sharedPref.getString(Setting.NUMBER, null)+"_GALLERY"+code+".jpg";
                                    final File destination = new File(path+ nombrerandom);
                                    copyFile(new File(getPath(data.getData())), destination);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        cursor.close();
                    }
                }


                } else {
                onPhotoTaken(requestCode);
            }
        }


    }

    /**
     * Copies the whole file through FileChannel.transferFrom. A missing source returns silently
     * and skips onPhotoTaken(); otherwise it ends with onPhotoTaken(0), so a gallery copy is
     * recorded just like a camera shot.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        if (!sourceFile.exists()) {
            return;
        }

        FileChannel source = new FileInputStream(sourceFile).getChannel();
        FileChannel destination = new FileOutputStream(destFile).getChannel();
        if (destination != null && source != null) {
            destination.transferFrom(source, 0, source.size());
        }
        if (source != null) {
            source.close();
        }
        if (destination != null) {
            destination.close();
        }

        onPhotoTaken(0);

    }


    /**
     * Resolves a content URI to a file path from the MediaStore DATA column of the first row;
     * managedQuery ties the cursor to the activity's lifecycle.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * Records a new photo for fotoreport_id under the name nombrerandom. The file is compressed
     * first. For request code 0 the old photo file and image row are replaced, an upload job is
     * queued when online above API 23, and the matching ImageView shows the new image.
     */
    protected void onPhotoTaken(int requestCode) {

        taken = true;

        BitmapFactory.Options options = new BitmapFactory.Options();

        DateFormat dfhour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = new Date();


        // Asks the tracker for a fresh fix when a photo is taken.
        gps.getLocation();
        gps.getLatitude();
        gps.getLongitude();

        Log.i("TOMADA","si");


        // Compresses the file in place before anything reads it for display or upload.
        imageUtils.compressImage(this, path, nombrerandom);


        if (requestCode == 0){


            // The previous photo's file is deleted before the new name is stored, so each report
            // keeps one file.
            String imageold = reporttasks(fotoreport_id,"", "13");
            if(!imageold.equals("")) {
                File fileimageold = new File(path + imageold);
                if (fileimageold.exists()) {
                    Log.i("eliminaimagen", "98272374823874");
                    Log.i("DELETEURL", path + imageold);
                    fileimageold.delete();
                }
            }


            String fecha = String.valueOf(dfhour.format(date));

            // Deleting the image row first keeps one image row per report and cycle; the
            // report-task row is marked with "1" in its photo column.
            manager.eliminaImageReport(task_id, number, cicle, fotoreport_id);
            manager.insertarReportTask(nombrerandom, fecha, Setting.sharedPref.getString(Setting.USER_ID, null),
                    fotoreport_id, number, task_id, Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
                    activity_id, cicle, "1", "false", "false", "");
            manager.insertaImageReport(task_id, number, nombrerandom, fotoreport_id, cicle, "false", "false",
                    activity_id, fecha,  "0");


            Log.i("fototomada", nombrerandom + "////" + Setting.sharedPref.getString(Setting.USER_ID, null) + "//" + fotoreport_id + "//" + number + "//" + task_id + "//" +
                    Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "//" + activity_id + "//" + cicle + "//" + String.valueOf(requestCode));


            // Uploads are queued only when online; other photos stay local.
            if(Build.VERSION.SDK_INT>23 && isOnline()) {
                scheduleJob("send", nombrerandom);
            }


            // The view is updated only if the compressed file exists, growing its bounds to 500 px
            // as load() does.
            if (new File(path, nombrerandom).exists()) {


                BitmapFactory.Options bounds = new BitmapFactory.Options();

                Bitmap imagen = BitmapFactory.decodeFile(path+nombrerandom, bounds);
                BitmapDrawable imagendrawable = new BitmapDrawable(getResources(), imagen);


                for(int i = 0; i< ListImage.size(); i++){
                    if(ListImage.get(i).getTag().equals(fotoreport_id)){
                        ListImage.get(i).setImageDrawable(imagendrawable);
                        ListImage.get(i).setAdjustViewBounds(true);
                        ListImage.get(i).setMaxHeight(500);
                        ListImage.get(i).setMaxWidth(500);

                    }
                }


                Log.i("fototomada", "existe");

            } else {
                Log.i("fototomada", "noexiste");

            }


        }

        codeimage = "0";
        urlimage = "";


    }


    /**
     * Queues a persisted job for SendPhotoJobService that waits for any network and carries the
     * type, file name, "report" image type and TASK_ID as extras, so the upload runs even after
     * the screen closes.
     */
    public void scheduleJob(String type, String url) {

        // The first free id from 12345, so a new upload does not replace a pending one.
        int MY_BACKGROUND_JOB = Util.nextJobId(this, 12345);

        ComponentName serviceComponent = new ComponentName(InfoValuesActivity.this, SendPhotoJobService.class);


        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", type);
        extras.putString("url", url);
        extras.putString("image_type", "report");
        extras.putString("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));

        JobInfo builder = new JobInfo.Builder(MY_BACKGROUND_JOB, serviceComponent)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setExtras(extras)
                .build();


        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (jobScheduler.schedule(builder) == JobScheduler.RESULT_SUCCESS) {
            Log.d("ReportPhoto", "Job scheduled");
        } else {
            Log.d("ReportPhoto", "Job scheduling failed");
        }
    }

    /**
     * Offers camera, gallery or cancel by label. The camera writes temp.jpg in the files directory
     * under request code 1, so onPhotoTaken(1) compresses but does not record it.
     */
    private void selectImage() {
        final CharSequence[] options = {"Tomar foto", "Elegir de galeria", "Cancelar"};

        AlertDialog.Builder builder = new AlertDialog.Builder(InfoValuesActivity.this);

        builder.setTitle("Agregar fotografia");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Tomar foto")) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getFilesDir(), "temp.jpg")));
                    startActivityForResult(intent, 1);


                } else if (options[item].equals("Elegir de galeria")) {

                    askPermissionsForTheGallery();

                } else if (options[item].equals("Cancelar")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * True when there is an active network that is connected or connecting; false when there is
     * none.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    /**
     * Request code 2 is used both for this permission request and for the gallery activity. They
     * arrive through different callbacks, so they do not clash.
     */
    private void askPermissionsForTheGallery(){
        if(ContextCompat.checkSelfPermission( this, Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE }, 2 );
        }else {
            launchGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denied or cancelled request leaves the gallery closed and sets nothing.
        if( requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
            launchGallery();
        }
    }

    private void launchGallery(){
        Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }


    /**
     * Callback from MultiSelectionSpinner: maps each selected index into optionslist to get an
     * option id, then replaces the stored options of idreportemultispinner for this cycle. It does
     * nothing while STATUS is "0". Indices [0, 2] with optionslist [11, 12, 13] store 11 and 13.
     */
    @Override
    public void selectedIndicesValor(List<Integer> Indices, int[] optionslist) {


            if(!Setting.sharedPref.getString(Setting.STATUS, null).equals("0")){

                manager.eliminaOptionValue(task_id, number, activity_id, idreportemultispinner, cicle, "0");

                for (int i = 0; i < Indices.size(); i++) {
                    int positionOption = Integer.valueOf(Indices.get(i).toString());

                    String value = String.valueOf(optionslist[positionOption]);


                    DateFormat dfhour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date date = new Date();

                    String fecha = String.valueOf(dfhour.format(date));

                    Log.i("GUARDANDO OPCION", "SI");


                    manager.eliminaReportTaskSelector(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), activity_id,  task_id, number, idreportemultispinner, cicle);


                    manager.insertarReportTaskSelector(value, fecha, Setting.sharedPref.getString(Setting.USER_ID, null),
                            idreportemultispinner, number, task_id, Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
                            activity_id, cicle, "", "false", "false", "si");

                    manager.insertarOptionValue(value, idreportemultispinner, activity_id, task_id, number, fecha, value, Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
                            "false", cicle, "0", "false");

                    Log.i("INSERTAMULTI",value+"//"
                            +idreportemultispinner+"//"
                            +activity_id+"//"
                            +task_id+"//"
                            +number+"//"
                            +fecha+"//"
                            +value+"//"
                            +Setting.sharedPref.getString(Setting.EMPRESA_ID, null)+"false//"
                            +cicle+"//0");


                }


            }


    }


    // Checks the verification digit of a Chilean RUT (modulo 11, 'K' for 10).
    public static boolean validarRut(String rut) {

        // Trace: "12.345.678-5" strips to body 12345678 and check character '5'. Folding the
        // digits from the right leaves s = 6, and s + 47 is '5', so it is valid; s = 0 maps to
        // 'K'. A non-numeric body or empty input throws inside the try and returns false.
        boolean validacion = false;
        try {
            rut =  rut.toUpperCase();
            rut = rut.replace(".", "");
            rut = rut.replace("-", "");
            int rutAux = Integer.parseInt(rut.substring(0, rut.length() - 1));

            char dv = rut.charAt(rut.length() - 1);

            int m = 0, s = 1;
            // m++ % 6 cycles the factor 9 - m through 9, 8, 7, 6, 5, 4, so the weights repeat
            // every six digits.
            for (; rutAux != 0; rutAux /= 10) {
                s = (s + rutAux % 10 * (9 - m++ % 6)) % 11;
            }
            if (dv == (char) (s != 0 ? s + 47 : 75)) {
                validacion = true;
            }

        } catch (java.lang.NumberFormatException e) {
        } catch (Exception e) {
        }

        return validacion;
    }

    /**
     * Closes the database manager when the screen is destroyed; any error while closing is only
     * printed.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        try {
            manager.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Queues a persisted DeletePhotoJobService job that waits for any network, with the type, file
     * name and TASK_ID as extras.
     */
    public void scheduleJobDelete(String type, String url){

        // Delete ids start from 74627, apart from the upload ids, and the first free one is taken,
        // so no job replaces another.
        int MY_BACKGROUND_JOB = Util.nextJobId(this, 74627);

        ComponentName serviceComponent = new ComponentName(InfoValuesActivity.this, DeletePhotoJobService.class);


        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", type);
        extras.putString("url", url);
        extras.putString("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
        JobInfo builder = new JobInfo.Builder(MY_BACKGROUND_JOB, serviceComponent)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setExtras(extras)
                .build();


        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (jobScheduler.schedule(builder) == JobScheduler.RESULT_SUCCESS) {
            Log.d("ReportPhoto", "Job scheduled");
        } else {
            Log.d("ReportPhoto", "Job scheduling failed");
        }
    }


    private void updateLabel() {
    }

    /**
     * Required by the listener interface; nothing to do here.
     */
    @Override
    public void selectedIndices(List<Integer> list) {
    }

    @Override
    public void selectedStrings(List<String> list) {
    }


    /**
     * Full save: runs save(), and with SAVE_WHEN_BACK "1" upserts the cycle row in the background
     * as guardado() does. onPostExecute then navigates: to the newly chosen cycle when cambio is
     * "1", else back to the cycle list or task detail by vista. Without SAVE_WHEN_BACK it stays on
     * the screen and calls guardado() instead.
     */
    public class SaveAsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Void doInBackground(Void... params) {
            save();

            if(Setting.sharedPref.getString(Setting.SAVE_WHEN_BACK, null).equals("1")){

                // The local cursor is named cicle, so the field is reached through
                // InfoValuesActivity.this.cicle.
                Cursor cicle = manager.buscarCicle(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),activity_id,task_id,number,InfoValuesActivity.this.cicle);

                if(cicle.moveToFirst()){

                    manager.updateCicle(task_id,number, InfoValuesActivity.this.cicle,Setting.sharedPref.getString(Setting.EMPRESA_ID, null),terminada, activity_id);


                }else{

                    DateFormat hourFormat = new SimpleDateFormat("HH:mm:ss");
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date dates = new Date();
                    String dateStr = String.valueOf(dateFormat.format(dates));

                    //Formateamos la hora con el formato especificado anteriormente
                    String hourStr = String.valueOf(hourFormat.format(dates));

                    manager.insertarCicle(activity_id,task_id,number,InfoValuesActivity.this.cicle,Setting.sharedPref.getString(Setting.EMPRESA_ID,null),"false","false",dateStr,hourStr,terminada,"0");

                }

                cicle.close();

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed before navigating, so no dialog outlives the activity that showed it.
            progress.dismiss();

            if(Setting.sharedPref.getString(Setting.SAVE_WHEN_BACK, null).equals("1")){

                if(cambio.equals("1")){
                    // Opens this screen again on the chosen cycle; REPORT_NAME becomes the report
                    // label plus the cycle id.
                    Intent intent = new Intent(getApplicationContext(), InfoValuesActivity.class);
                    intent.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                    intent.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                    intent.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                    intent.putExtra("linefour",Setting.sharedPref.getString(Setting.LINEFOUR, null)+" / "+InfoValuesActivity.this.cicle_name);
                    intent.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                    intent.putExtra("activity_id", activity_id);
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
                    String marca_ciclo = cambionombrereporte+" "+cambioseleccionado;
                    Setting.editor.putString(Setting.REPORT_NAME, marca_ciclo);
                    Setting.editor.commit();
                    startActivity(intent);

                }else{
                    if(vista.equals("ciclos")){
                        Intent intent = new Intent(InfoValuesActivity.this, CiclesActivity.class);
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
                // Without save-on-back the user stays on the form; only the cycle row is upserted.
                guardado();
            }
        }

        @Override
        protected void onCancelled() {}

    }
}
