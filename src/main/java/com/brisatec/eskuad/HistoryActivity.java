/*
 * Lists the saved history records for the current company and task, read from the local database,
 * in a RecyclerView under a header built from intent extras. onCreate sets up the toolbar, a
 * hidden floating button, the flowing side menu and the GPS snackbar, fills the header, and then
 * calls load(), which turns each cursor row into a JSONObject for cardviewAdapterHistory. The
 * color fields read Setting.sharedPref when the activity is constructed, so the preferences must
 * be loaded before then or construction fails with a NullPointerException. Two helper methods show
 * modal one-button dialogs. onStop stops GPS and onDestroy closes the database manager.
 */
package com.brisatec.eskuad;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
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
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.gms.common.api.GoogleApiClient;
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

public class HistoryActivity extends AppCompatActivity {


    DrawerLayout drawer;
    Snackbar snackBar;
    Dialog customDialog = null;
    private FlowingDrawer mDrawer;
    RecyclerView layout;

    /**
     * These are read once per instance, not per onCreate. color1 must hold a string
     * Color.parseColor accepts, or tinting the button in onCreate throws.
     */
    String color1 = Setting.sharedPref.getString(Setting.COLOR_UNO, null);
    String color2 = Setting.sharedPref.getString(Setting.COLOR_DOS, null);
    String color3 = Setting.sharedPref.getString(Setting.COLOR_TRES, null);
    String color4 = Setting.sharedPref.getString(Setting.COLOR_CUATRO, null);

    String number;
    String activity_id;
    String task_id;
    private Vibrator vb;
    private List<cardviewModelHistory> mTaskModel;
    private cardviewAdapterHistory adapter;
    private DataBaseManager manager;
    GPSTracker gps;
    private GoogleApiClient client;
    String idreportemultispinner;
    private ProgressDialog mProgressBar;
    TextView t1, t2, t3, t4, t5, t6;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_values);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        manager = new DataBaseManager(this);

        gps = new GPSTracker(this);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color1)));
        fab.setImageResource(R.drawable.ic_plus_white_24dp);

        vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The button is tinted and wired up but left invisible. It is also hidden again below when
        // STATUS is "0".
        fab.setVisibility(View.INVISIBLE);


        mDrawer = (FlowingDrawer) findViewById(R.id.drawer_layout);
        // Bezel touch mode limits how a drag gesture can open the flowing menu.
        mDrawer.setTouchMode(ElasticDrawer.TOUCH_MODE_BEZEL);
        setupMenu();

        // The snackbar is anchored to the drawer view. It is shown while gps.gpsOn() returns true
        // and dismissed otherwise, and this is checked only once, at creation.
        snackBar = gps.snackgps(mDrawer);
        if (gps.gpsOn()) {
            snackBar.show();
        } else {
            snackBar.dismiss();
        }


        Context contextThemeWrapper = new ContextWrapper(getApplicationContext());

        getSupportActionBar().setElevation(0);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(Setting.sharedPref.getString(Setting.EMPRESA_NAME, null));

        // ACTIONBAR CHANGE THE TITLE COLOR

        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        // The up arrow is tinted with SRC_ATOP so that its shape stays and only its color becomes
        // textColorPrimary.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Change toolbar back arrow Color
        Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        //action on back press
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the toolbar arrow through onBackPressed makes it follow the same
                // vibration rule as the hardware back key.
                onBackPressed();
            }
        });

        // STATUS must be present in preferences, because equals is called on the stored value and
        // a missing key gives null.
        if (Setting.sharedPref.getString(Setting.STATUS, null).equals("0")) {
            fab.hide();
        }

        LinearLayout lvMostrar = (LinearLayout) findViewById(R.id.layout_superior);

        layout = findViewById(R.id.contenedor);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        layout.setLayoutManager(llm);
        // Nested scrolling is turned off so the list moves with its scrolling parent instead of
        // handling its own nested scroll.
        ViewCompat.setNestedScrollingEnabled(layout, false);


        t1 = (TextView) findViewById(R.id.tv_up);
        t2 = (TextView) findViewById(R.id.tv_centro);
        t3 = (TextView) findViewById(R.id.tv_bold);
        t4 = (TextView) findViewById(R.id.task);
        t6 = (TextView) findViewById(R.id.tv_last);

        // Header lines come from the extras lineone, linetwo, linethree and linefive. No extra
        // fills t5.
        t1.setText(getIntent().getStringExtra("lineone"));
        t2.setText(getIntent().getStringExtra("linetwo"));
        t3.setText(getIntent().getStringExtra("linethree"));
        // If HISTORY_ITEM_NAME is missing, Java string concatenation writes the word "null" before
        // the localized suffix.
        t4.setText(Setting.sharedPref.getString(Setting.HISTORY_ITEM_NAME, null) + " " + getString(R.string.ensistema));
        t6.setText(getIntent().getStringExtra("linefive"));

        t1.setTextColor( Color.parseColor("#ffffff"));
        t2.setTextColor( Color.parseColor("#ffffff"));
        t3.setTextColor( Color.parseColor("#ffffff"));
        t4.setTextColor( Color.parseColor("#ffffff"));
        t6.setTextColor( Color.parseColor("#ffffff"));

        t1.setTextSize(20);
        t2.setTextSize(14);
        t3.setTextSize(12);
        t6.setTextSize(10);

        // The top padding is 15 dp converted to pixels, so it is 30 px at density 2.
        t4.setPadding(0, dp(15), 0, 0);
        t4.setTextSize(14);


        // load() has to run after layout is bound, because it sets the adapter on that view.
        load();
    }

    /**
     * Looks up the menu fragment first and adds one only when the container is empty, so a
     * fragment the FragmentManager restores after recreation is not added twice.
     */
    private void setupMenu() {
        FragmentManager fm = getSupportFragmentManager();

        MenuListFragmentInside inside = (MenuListFragmentInside) fm.findFragmentById(R.id.id_container_menu);
        if (inside == null) {
            fm.beginTransaction().add(R.id.id_container_menu, inside = new MenuListFragmentInside()).commit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // GPS is stopped each time the activity stops. The tracker is created only in onCreate.
        gps.stopGps();
    }


    /**
     * Queries HistorialesEnSistema with the stored EMPRESA_ID and TASK_ID and maps each row into a
     * JSONObject by column index. An empty result skips the loop, so the adapter gets an empty
     * list. Each call builds a new adapter, so calling it again rebuilds the list.
     */
    public void load() {


        String[] locales = Locale.getISOCountries();


        // obtenemos los historiales

        mTaskModel = new ArrayList<>();

        final ArrayList<JSONObject> response = new ArrayList<>();
        final ArrayList<String> total = new ArrayList<>();
        JsonObject status = new JsonObject();

        Cursor mCursor = manager.HistorialesEnSistema(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null));
        // i gives each row a 1-based position stored as "cantidad". Three rows get "1", "2" and
        // "3" in cursor order.
        int i = 1;
        if (mCursor.moveToFirst() == true) {
            do {
                JSONObject values = new JSONObject();
                try {
                    // String.valueOf on a null column returns the text "null", so the adapter sees
                    // "null" rather than a missing value.
                    values.put("fecha", String.valueOf(mCursor.getString(4)));
                    values.put("hora", String.valueOf(mCursor.getString(5)));
                    values.put("task_id", String.valueOf(mCursor.getString(2)));
                    values.put("number", String.valueOf(mCursor.getString(3)));
                    values.put("id", String.valueOf(mCursor.getString(0)));
                    values.put("status", String.valueOf(mCursor.getString(6)));
                    values.put("attached", String.valueOf(mCursor.getString(7)));
                    values.put("checked", String.valueOf(mCursor.getString(8)));
                    values.put("cantidad", String.valueOf(i));
                    values.put("upload", String.valueOf(mCursor.getString(9)));
                    values.put("title", String.valueOf(mCursor.getString(10))); // title
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.add(values);
                i++;

            } while (mCursor.moveToNext());
        }
        // The cursor can be closed before the adapter is created because every value has already
        // been copied into the JSON list.
        mCursor.close();


        // presentamos los historiales en Vista
        adapter = new cardviewAdapterHistory(HistoryActivity.this, response);
        layout.setAdapter(adapter);


    }

    /**
     * Toggles the start-side drawer: it closes the drawer when open and opens it otherwise.
     */
    public void openDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        // When VIBRATE_APP is "1", back vibrates for 50 ms before the normal back handling. The
        // preference must not be null.
        if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
            vb.vibrate(50);
        }

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.index_no_search, menu);
        // Returning true lets the inflated menu show in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The open-menu item opens the flowing drawer, vibrating first under the same preference
        // rule, and returns true so the base class does not handle it again.
        if (id == R.id.action_openmenu) {
            if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                vb.vibrate(50);
            }
            mDrawer.openMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes layout inflation in this activity go through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    public int dp(int value) {
        // Converts dp to pixels using the display density. For example, at 480 dpi the density
        // is 3, so dp(15) is 45 px.
        return Math.round(value * (this.getResources().getDisplayMetrics().density));
    }

    /**
     * Builds and shows a modal dialog with one button for the debe_iniciar_colacion message.
     * setCancelable(false) means only the button dismisses it. The dialog is stored in
     * customDialog, replacing any previous reference.
     */
    public void debeiniciarcolacion() {
        customDialog = new Dialog(HistoryActivity.this, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //deshabilitamos el botón de retroceso.
        customDialog.setCancelable(false);
        //ponemos nuestra plantilla.
        customDialog.setContentView(R.layout.customdialog_oneoption);
        final TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);

        LinearLayout texto = customDialog.findViewById(R.id.contenedortexto);
        // Sizes go through dp() so they look the same across densities. At density 2, dp(50) gives
        // 100 px of vertical padding on each side.
        texto.setMinimumHeight(dp(100));
        texto.setPadding(0, dp(50), 0, dp(50));
        contenido.setPadding(0, dp(5), 0, dp(5));
        contenido.setMinHeight(dp(80));

        contenido.setText(getString(R.string.debe_iniciar_colacion));
        contenido.setTextSize(14);

        ((Button) customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customDialog.dismiss();

            }
        });
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the click listener still fires.
                // On release the background's color filter is cleared, which requires the button
                // to have a background.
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

        //mostramos el diálogo
        customDialog.show();


    }

    /**
     * Same dialog construction as debeiniciarcolacion, but it shows the noingresarhistorial
     * message.
     */
    public void termineactual() {
        customDialog = new Dialog(HistoryActivity.this, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //deshabilitamos el botón de retroceso.
        customDialog.setCancelable(false);
        //ponemos nuestra plantilla.
        customDialog.setContentView(R.layout.customdialog_oneoption);
        final TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);

        LinearLayout texto = customDialog.findViewById(R.id.contenedortexto);
        texto.setMinimumHeight(dp(100));
        texto.setPadding(0, dp(50), 0, dp(50));
        contenido.setPadding(0, dp(5), 0, dp(5));
        contenido.setMinHeight(dp(80));

        contenido.setText(getString(R.string.noingresarhistorial));
        contenido.setTextSize(14);
        ((Button) customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customDialog.dismiss();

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
                // false lets the click listener dismiss the dialog after this touch handling runs.
                return false;
            }
        });

        //mostramos el diálogo
        customDialog.show();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Close errors are only printed, so destruction goes on even if closing the database
        // manager throws.
        try {
            manager.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
