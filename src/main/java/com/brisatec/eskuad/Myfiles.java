/*
 * Lists the records returned by DataBaseManager.buscaNoti as cards, shows how many of them are
 * marked received in the header, and can delete those received records. onCreate sets up the
 * toolbar, the drawer menu fragment, the GPS snackbar and a progress dialog, then calls load. load
 * turns each cursor row into a JSONObject and gives the list to cardviewAdapterFiles. The cursor
 * busqueda is shared state: load replaces it, eliminaenviados walks it to delete rows and then
 * reloads, and onDestroy closes it along with the manager. Leaving with back returns result code 1
 * with a MESSAGE extra.
 */
package com.brisatec.eskuad;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Myfiles extends AppCompatActivity {
    /**
     * Builds the GPS snackbar in onCreate and is stopped in onStop.
     */
    GPSTracker gps;
    DrawerLayout drawer;
    Dialog customDialog = null;

    RecyclerView layout;
    /**
     * Rebuilt on every load with a fresh result list, not updated in place.
     */
    private cardviewAdapterFiles adapter;
    private List<cardviewModelFiles> mTaskModel;
    TextView t1,t2,t3,t4,t5,t6;
    private FlowingDrawer mDrawer;




    /**
     * Cursor from the latest load. eliminaenviados walks this same cursor, so load must have run
     * first. It is closed before each new query and in onDestroy.
     */
    Cursor busqueda;
    private GoogleApiClient client;
    private ProgressDialog progress, mProgressBar;
    private DataBaseManager manager;

    String task_id, activity_id,number,idreportemultispinner;

    Snackbar snackBar;

    /**
     * Read once when the activity object is constructed, so Setting.sharedPref must already be
     * initialised by then. color1 is passed to Color.parseColor for the fab, so it must hold a
     * colour string that parseColor accepts, such as "#RRGGBB".
     */
    String color1 =  Setting.sharedPref.getString(Setting.COLOR_UNO, null);
    String color2 =  Setting.sharedPref.getString(Setting.COLOR_DOS, null);
    String color3 =  Setting.sharedPref.getString(Setting.COLOR_TRES, null);
    String color4 =  Setting.sharedPref.getString(Setting.COLOR_CUATRO, null);
    private Vibrator vb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files_values);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Created before load runs at the end of onCreate, because load queries through it.
        manager = new com.brisatec.eskuad.utilidad.DataBaseManager(this);
        gps = new GPSTracker(this);


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);



        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor( color1)));
        fab.setImageResource(R.drawable.ic_plus_white_24dp);
        // VIBRACIÓN al tocar un boton
        vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The add button is kept out of view on this screen; it is also hidden again further down.
        fab.setVisibility(View.INVISIBLE);
        mDrawer = (FlowingDrawer) findViewById(R.id.drawer_layout);
        // bezel touch mode
        mDrawer.setTouchMode(1);

        setupMenu();
        // The snackbar is anchored to the flowing drawer. gps.gpsOn() decides whether it is shown
        // or dismissed.
        snackBar = gps.snackgps(mDrawer);
        if(gps.gpsOn()){
            snackBar.show();
        }else{
            snackBar.dismiss();
        }

        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        getSupportActionBar().setElevation(0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Setting.sharedPref.getString(Setting.EMPRESA_NAME,null));
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow is tinted with textColorPrimary using SRC_ATOP, so it keeps its shape but
        // takes that colour, and is then installed as the up indicator.
        Drawable back = ContextCompat.getDrawable(getApplicationContext(),R.drawable.abc_ic_ab_back_material);
        back.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        fab.hide();

        LinearLayout lsuperior = (LinearLayout) findViewById(R.id.layout_superior);

        layout = (RecyclerView) findViewById(R.id.contenedor);
        LinearLayoutManager lm = new LinearLayoutManager( this );
        layout.setLayoutManager(lm);
        // Turns off nested scrolling for the list, so it does not take part in nested scrolling
        // with its parent.
        ViewCompat.setNestedScrollingEnabled(layout, false);


        t1 = (TextView) findViewById(R.id.tv_up);

        t1.setText(getString(R.string.registroinformes));
        t1.setTextColor(Color.parseColor("#ffffff"));
        t1.setTextSize(20);





        // Cannot be cancelled by the user. It is only shown and dismissed around the deletions in
        // eliminaenviados.
        mProgressBar = new ProgressDialog( this );
        mProgressBar.setCancelable( false );
        mProgressBar.setMessage(getString(R.string.eliminandolog));
        mProgressBar.setMax( 100 );
        mProgressBar.setProgress( 0 );

        // Must come after layout, t1 and manager are assigned, since load uses all three.
        load();


    }
    /**
     * Adds the menu fragment only when the container does not already hold one. This avoids a
     * second copy when the fragment manager has restored it after the activity is recreated.
     */
    private void setupMenu() {
        FragmentManager fm = getSupportFragmentManager();
        MenuListFragmentLog mMenuFragment = (MenuListFragmentLog) fm.findFragmentById(R.id.id_container_menu);

        if(mMenuFragment == null){
            mMenuFragment  = new MenuListFragmentLog();
            fm.beginTransaction().add(R.id.id_container_menu,mMenuFragment).commit();
        }

    }
    public void openDrawer() {
    }
    /**
     * Each row's columns 0–8 are stored as strings under fixed keys, plus a 1-based position in
     * "cantidad". Rows whose column 4 is "1" are counted. With 5 rows, 3 of which have column 4 =
     * "1", the header reads "(3/5)". String.valueOf turns a null column into the text "null".
     */
    public void load(){

        String countries[] = Locale.getISOCountries();






        mTaskModel = new ArrayList<>();
        ArrayList<JSONObject> results = new ArrayList<JSONObject>();
        ArrayList<String> items = new ArrayList<>();
        JsonObject row = new JsonObject();


        // Releases the previous cursor before the field is overwritten.
        if (busqueda != null) busqueda.close();
        busqueda = manager.buscaNoti();

        int enviados = 0;

        // On an empty result the loop is skipped, the adapter gets an empty list and the header
        // shows "(0/0)".
        if (busqueda.moveToFirst()) {
            int cantidad = 1;
            do {
            JSONObject obj = new JSONObject();
                try {
            obj.put("id", String.valueOf(busqueda.getString(0)));
            obj.put("task_id", String.valueOf(busqueda.getString(1)));
            obj.put("number", String.valueOf(busqueda.getString(2)));
            obj.put("info", String.valueOf(busqueda.getString(3)));
            obj.put("received", String.valueOf(busqueda.getString(4)));

            obj.put("creado", String.valueOf(busqueda.getString(5)));
            obj.put("entregado", String.valueOf(busqueda.getString(6)));
            obj.put("recibido", String.valueOf(busqueda.getString(7)));
            obj.put("titulo", String.valueOf(busqueda.getString(8)));
            obj.put("cantidad", String.valueOf(cantidad));

            if(String.valueOf(busqueda.getString(4)).equals("1")){
                ++enviados;
            }




                } catch (
            JSONException e)

            {
            // A failing put leaves the object partly filled, but it is still added below and still
            // advances cantidad.
            e.printStackTrace();
            }


            results.add(obj);
            cantidad++;

        } while (busqueda.moveToNext());

    }
        t1.setText( getString( R.string.registroinformes ) + " ("+String.valueOf(enviados)+"/"+  String.valueOf(busqueda.getCount())+")") ;
        adapter = new cardviewAdapterFiles( Myfiles.this, results);
        layout.setAdapter( adapter );
}


    /**
     * Deletes by the id in column 0 every row of the current cursor whose column 4 is "1". It then
     * calls load, which requeries so the list and the count match the database. The work runs on
     * the calling thread between showing and dismissing the progress dialog.
     */
    public void eliminaenviados(){
        mProgressBar.show();

        if(busqueda.moveToFirst()){
            do {
                if(String.valueOf(busqueda.getString(4)).equals("1")){
                    manager.eliminalogenviado(String.valueOf(busqueda.getString(0)));
                }
            } while (busqueda.moveToNext());
        }
        mProgressBar.dismiss();
        load();
    }

    /**
     * Vibrates for 50 ms when VIBRATE_APP is "1", so that preference must hold a value. setResult
     * runs before super.onBackPressed so the caller gets code 1 and MESSAGE "folder" when the
     * activity finishes.
     */
    @Override
    public void onBackPressed(){
        if(Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")){
            vb.vibrate(50);
        }
        Intent callActivity = new Intent();
        callActivity.putExtra("MESSAGE","folder");
        setResult(1, callActivity);
        super.onBackPressed();
        finish();
    }
    /**
     * Stops GPS tracking whenever the activity leaves the screen, not only when it is destroyed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        gps.stopGps();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Only action_openmenu is handled here: it vibrates under the same preference rule as back,
     * then opens the flowing drawer. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_openmenu) {
            if(Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")){
                vb.vibrate(50);
            }
            mDrawer.openMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to every view this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Scales by the display density. At 320 dpi (density 2), dp(10) returns 20.
     */
    public int dp(int x) {
        return Math.round(x * (getResources().getDisplayMetrics().density));
    }



    /**
     * Releases the cursor and the database manager, then dismisses the progress dialog. Any
     * exception during this teardown is printed rather than thrown.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();

        try {
            if (busqueda != null) busqueda.close();
            manager.close();

            mProgressBar.dismiss(); mProgressBar.cancel();

            finishAfterTransition();
            finish();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
