/*
 * Shows the people assigned to one team for a task and lets the user add people or record
 * attendance by QR scan. onCreate reads the task, number, team and header extras from the
 * launching Intent and builds the toolbar, drawer, header texts and multi-select spinner.
 * cargapersonas loads people not yet in the team into the spinner, and choosing them writes team
 * and task rows through DataBaseManager. carga then rebuilds the list from the database. A QR scan
 * result marks matching people as attending, and back navigation returns to TaskDetailActivity.
 * Nearly every switch is a string flag read from Setting.sharedPref, and "1" usually turns it on.
 */
package com.brisatec.eskuad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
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
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.spinnermulti.KeyPairBoolData;
import com.brisatec.eskuad.spinnermulti.MultiSpinnerSearch;
import com.brisatec.eskuad.spinnermulti.SpinnerListener;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is the Intent values plus the shared DataBaseManager; flags are read again from
 * Setting.sharedPref each time they are used, so later changes take effect.
 */
public class TeamPeopleActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private Vibrator vb;
    private DataBaseManager manager;
    /**
     * Set from the launching Intent in onCreate, used as keys for database queries, and sent back
     * to TaskDetailActivity in onBackPressed.
     */
    String task_id;
    /**
     * Stays open between cargapersonas calls and is closed only when the next query replaces it.
     */
    Cursor personas;
    String number;
    GPSTracker gps;
    LinearLayout layout;
    /**
     * Shared by noguardasininicio and mostrar; each call replaces it, and the button listeners
     * dismiss whatever dialog the field holds at click time.
     */
    Dialog customDialog = null;
    String team_id;
    DrawerLayout drawer;
    String team_name;

    TextView t1;
    TextView t2;
    TextView t3;
    TextView t4;
    TextView t5;
    TextView t6;
    Snackbar snackBar;

    private FlowingDrawer mDrawer;

    /**
     * Read when the instance is constructed, before onCreate, so Setting.sharedPref must already
     * be initialised; color3 becomes the pressed tint in mostrar.
     */
    String color1 = Setting.sharedPref.getString(Setting.COLOR_UNO,null);
    String color2 = Setting.sharedPref.getString(Setting.COLOR_DOS,null);
    String color3 =Setting.sharedPref.getString(Setting.COLOR_TRES,null);
    String color4 = Setting.sharedPref.getString(Setting.COLOR_CUATRO,null);

    MultiSpinnerSearch searchMultiSpinnerUnlimited;
    /**
     * Replaced by a fresh list on every cargapersonas call.
     */
    List<KeyPairBoolData> listArray = new ArrayList<>();
    /**
     * Shown only during back navigation and dismissed in onDestroy.
     */
    private ProgressDialog mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_team_people_values);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        manager = new DataBaseManager(TeamPeopleActivity.this);
        gps = new GPSTracker(TeamPeopleActivity.this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        GridLayoutManager mLayoutManager;
        // A grid with a single column lays the cards out as one vertical list.
        mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        // Nested scrolling is off so the list scrolls along with its enclosing layout rather than
        // on its own.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        task_id = getIntent().getStringExtra("task_id");
        number = getIntent().getStringExtra("number");
        team_id = getIntent().getStringExtra("team_id");
        team_name = getIntent().getStringExtra("team_name");
        vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        mProgressBar = new ProgressDialog(TeamPeopleActivity.this);
        mProgressBar.setMessage(getString(R.string.cargando));


        searchMultiSpinnerUnlimited = findViewById(R.id.spinnerpersonas);
        // The user cannot open the spinner by tapping it; the fab opens it with performClick.
        searchMultiSpinnerUnlimited.setClickable(false);
        searchMultiSpinnerUnlimited.setPositiveButton(getString(R.string.aceptar));
        searchMultiSpinnerUnlimited.setNegativeButton(getString(R.string.cancelar));
        searchMultiSpinnerUnlimited.setEmptyTitle(getString(R.string.nada_encontrado));
        searchMultiSpinnerUnlimited.setSearchHint(getString(R.string.buscar_persona));

        listArray = new ArrayList<>();


        // The first load fills the spinner before the user can open it.
        cargapersonas();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // CHECKED "1" marks the report as closed: the fab gets the button_normal tint here, and
        // clicks only show a message.
        String status_person = Setting.sharedPref.getString(Setting.CHECKED,null);;
        if(status_person.equals("1")){
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_normal)));

        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Read again at click time, so a change made after onCreate is respected.
                String status_person = Setting.sharedPref.getString(Setting.CHECKED,null);;
                if(status_person.equals("1")){

                    mostrar(getString(R.string.no_modificar_informe));

                }else{



                // The device vibrates for 50 ms on each accepted click when VIBRATE_APP is "1".
                String vib = Setting.sharedPref.getString(Setting.VIBRATE_APP,null);
                if(vib.equals("1")) {
                    vb.vibrate(50);
                }

                // STATUS "0" means the task has not started, so only the explanatory dialog is
                // shown and nothing is edited.
                String status_task = Setting.sharedPref.getString(Setting.STATUS,null);
                if(status_task.equals("0")){

                    noguardasininicio();
                }else{
                // With QR_ASSIST "1" the user picks between a QR scan and team editing; otherwise
                // the team editor opens at once.
                String qr_assist = Setting.sharedPref.getString(Setting.QR_ASSIST,null);
                if(qr_assist.equals("1")){
                    final CharSequence[] options = { getString(R.string.asistenciaqr), getString(R.string.administrarequipo),getString(R.string.cancelar) };
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeamPeopleActivity.this);
                    builder.setTitle("Opciones de Equipo");
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The choice is matched by label text, so the three option strings
                            // must differ from one another.
                            if (options[which].equals(getString(R.string.asistenciaqr))) {

                                // GET QR
                                boolean isInstalled = isPackageInstalled("com.google.zxing.client.android", getApplicationContext().getPackageManager());
                                // The scan Intent uses request code 0, which onActivityResult
                                // checks before handling the result.
                                if (isInstalled) {
                                    Intent it = new Intent("com.google.zxing.client.android.SCAN");
                                    it.putExtra("SCAN_MODE", "QR_CODE_MODE");
                                    startActivityForResult(it, 0);
                                } else {
                                    // Without the scanner app the store listing for it opens
                                    // instead, and no scan result will arrive.
                                    Uri zxingUri = Uri.parse("market://details?id=" + "com.google.zxing.client.android");
                                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, zxingUri);
                                    startActivity(marketIntent);
                                }



                            } else if (options[which].equals(getString(R.string.administrarequipo))) {
                                // The spinner is reloaded first so people added since the last
                                // load are no longer offered.
                                cargapersonas();
                                searchMultiSpinnerUnlimited.performClick();
                            } else if (options[which].equals(getString(R.string.cancelar))) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();

                }else{

                    cargapersonas();

                    searchMultiSpinnerUnlimited.performClick();
                }
            }

                }
            }
        });

        // Bezel touch mode opens the menu only by swiping from the screen edge.
        mDrawer = (FlowingDrawer) findViewById(R.id.drawer_layout);
        mDrawer.setTouchMode(FlowingDrawer.TOUCH_MODE_BEZEL);
        setupMenu();


        // The snackbar is attached to the drawer view, and whether it shows is decided once here
        // from gps.gpsOn().
        snackBar = gps.snackgps(mDrawer);

        if(gps.gpsOn()){
            snackBar.show();
        }else{
            snackBar.dismiss();
        }

        Log.i("INTENTPARAMS", String.valueOf(getIntent().getExtras()));

        ContextWrapper cw = new ContextWrapper(getApplicationContext());


        layout = (LinearLayout) findViewById(R.id.layout_superior);
        layout = (LinearLayout) findViewById(R.id.contenedor);

        // Elevation is removed before the toolbar is registered again and its title is set from
        // EMPRESA_NAME.
        getSupportActionBar().setElevation(0);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(Setting.sharedPref.getString(Setting.EMPRESA_NAME,null));
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The standard back arrow is tinted to textColorPrimary so it matches the toolbar text.
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The toolbar arrow follows the same path as the hardware back key.
                onBackPressed();
            }
        });


        t1 = (TextView)findViewById(R.id.tv_up);
        t2 = (TextView)findViewById(R.id.tv_centro);
        t3 = (TextView)findViewById(R.id.tv_bold);
        t4 = (TextView)findViewById(R.id.task);
        t6 = (TextView)findViewById(R.id.tv_last);

        // String.valueOf turns a missing extra into the text "null" instead of failing.
        t1.setText(String.valueOf(getIntent().getStringExtra("lineone")));
        t2.setText(String.valueOf(getIntent().getStringExtra("linetwo")));
        t3.setText(String.valueOf(getIntent().getStringExtra("linethree")));
        t4.setText(team_name);
        t6.setText(String.valueOf(getIntent().getStringExtra("linefive")));

        t1.setTextColor(Color.parseColor("#ffffff"));
        t2.setTextColor(Color.parseColor("#ffffff"));
        t3.setTextColor(Color.parseColor("#ffffff"));
        t4.setTextColor(Color.parseColor("#ffffff"));
        t6.setTextColor(Color.parseColor("#ffffff"));

        t1.setTextSize(20);
        t2.setTextSize(14);
        t3.setTextSize(12);
        t6.setTextSize(10);
        // Adds 15 dp of top padding to the team name, for example 30 px at density 2.
        t4.setPadding(0,dp(15),0,0);
        t4.setTextSize(14);

        // The list is built last, once the views and the Intent values are ready.
        carga();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only results from the QR scan, which uses request code 0, are handled here.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                // Handle successful scan
                contents = contents.replaceAll("[.]", "");
                contents = contents.replaceAll("[-]", "");

                // Each row the scan matches for this team, task and number is marked as attended
                // by its first column, and carga then redraws the list.
                Cursor pers = manager.buscapersonarut(contents, team_id, task_id,number );

                if (pers.moveToFirst()) {
                    do {
                        manager.updateAsistio(pers.getString(0));
                    } while (pers.moveToNext());
                }
                pers.close();

                carga();

                Log.i("QRCONTENT", contents);
            }
        }
    }



    /**
     * Rebuilds the value from the right: the last character follows a hyphen, and a dot goes
     * before every third digit except at the front. For example, "12345678-5" is stripped to
     * "123456785" and returns "12.345.678-5".
     */
    public String FormatearRUT(String rut){

        int cont=0;
        String format;
        rut = rut.replace(".", "");
        rut = rut.replace("-", "");
        // The input must keep at least one character after stripping; otherwise substring gets a
        // negative index and throws.
        format = "-"+rut.substring(rut.length()-1);
        for(int i=rut.length()-2;i>=0;i--){
            format = rut.substring(i, i+1)+format;
            cont++;
            // The i != 0 check stops a leading dot when the digit count is a multiple of three, so
            // "123456" gives "12.345-6" and not ".12.345-6".
            if(cont==3 && i!=0){
                format = "."+format;
                cont = 0;
            }
        }
        return format;
    }


    /**
     * Closes the previous cursor, loads the people not yet in team_id, and fills the spinner. Each
     * item takes its id from column 0 and a label built from columns 1 and 2 plus the formatted
     * column 3.
     */
    public void cargapersonas(){

        if (personas != null) {
            personas.close();
        }
        personas = manager.buscaPersonNoTeam(team_id);
        listArray = new ArrayList<>();

        if (personas.moveToFirst()) {
            do {
                KeyPairBoolData h = new KeyPairBoolData();
                // Column 0 must hold numeric text, or Integer.valueOf throws
                // NumberFormatException.
                h.setId(Integer.valueOf(personas.getString(0)));
                h.setName(personas.getString(1)+" "+personas.getString(2)+" - "+FormatearRUT(personas.getString(3)));
                h.setSelected(false);
                listArray.add(h);
            } while (personas.moveToNext());

        }


        searchMultiSpinnerUnlimited.setBack(false);
        searchMultiSpinnerUnlimited.setItems(listArray, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {


                // For each chosen person, disabled team links are re-enabled if any exist;
                // otherwise a new team link and a task row for the current TASK_ID and NUMBER are
                // inserted.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {

                        Cursor exis = manager.existePTeamDisabled(String.valueOf(items.get(i).getId()),team_id);

                        if(exis.moveToFirst()){
                            do{

                                manager.updatePTeamsEnabled(exis.getString(0));

                            } while (exis.moveToNext());
                        } else{

                            manager.insertaPTeam("0", String.valueOf(items.get(i).getId()), team_id, "null", "1", Setting.sharedPref.getString(Setting.EMPRESA_ID,null),"1");
                            manager.insertaPTask("0", String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID,null)),String.valueOf(Setting.sharedPref.getString(Setting.NUMBER,null)), String.valueOf(items.get(i).getId()), "1", team_id, "false", "", "false", "false", String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));

                        }
                        // The selection is cleared so the item shows as unchosen the next time the
                        // spinner opens.
                        items.get(i).setSelected(false);
                        exis.close();


                        Log.i("TESTEO", i + " : " + items.get(i).getName() + " : " + items.get(i).isSelected());
                    }
                }

                // The list is rebuilt once, after every chosen person has been handled.
                carga();
            }

        });


    }


    /**
     * The menu fragment is added only if none is in the container yet, so one restored after
     * recreation is reused and not duplicated.
     */
    private void setupMenu() {
        FragmentManager fm = getSupportFragmentManager();
        MenuListFragmentInside mMenuFragment = (MenuListFragmentInside) fm.findFragmentById(R.id.id_container_menu);
        if (mMenuFragment == null) {
            fm.beginTransaction().add(R.id.id_container_menu, mMenuFragment = new MenuListFragmentInside()).commit();
        }
    }

    /**
     * Opens the start drawer of the drawer field, or closes it if it is already open.
     */
    public void openDrawer(){
        if(drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            drawer.openDrawer(Gravity.START);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.index_no_search, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    // Wrap the base context with ViewPump
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Converts dp to pixels using the display density and rounds the result. For example, 15 dp at
     * 320 dpi (density 2) gives 30 px.
     */
    public int dp(int DP) {
        float px = (float) ((DP) * (getResources().getDisplayMetrics().density));
        float res = Math.round(px);
        return (int) res;
    }

    /**
     * Clears the list, loads the team's people for the current company, and may insert a default
     * task row for each person. It then reads each person's signature data and passes one
     * JSONObject per person to cardviewAdapterTeamPeople.
     */
    public void carga() {
        recyclerView.removeAllViews();

            // Columns as read below: 0 name, 1 last name, 2 code, 3 RUT, 4 email, 5 phone, 6 team
            // id, 7 person id, 8 row id.
            Cursor task = manager.buscarPeople(team_id, Setting.sharedPref.getString(Setting.EMPRESA_ID, null));
        Log.i("BUSCAEQUIPO", team_id+"////"+Setting.sharedPref.getString(Setting.EMPRESA_ID, null));

            ArrayList<JSONObject> data = new ArrayList<>();
            ArrayList<Object> task_array = new ArrayList<>();

            JsonObject asis = new JsonObject();
            if (task.moveToFirst()) {
                do {

                    String active = Setting.sharedPref.getString(Setting.ACTIVE,null);

                    // When ACTIVE is "si", each person without a task row for this TASK_ID,
                    // NUMBER, person and team gets one, filled with the configured defaults.
                    if(active != null){
                        if(Setting.sharedPref.getString(Setting.ACTIVE,null).equals("si")) {
                            Cursor assiststenciaclean = manager.existePTASK(String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID,null)),String.valueOf(Setting.sharedPref.getString(Setting.NUMBER,null)),String.valueOf(task.getString(7)),String.valueOf(task.getString(6)));

                            if(!assiststenciaclean.moveToFirst()){


                                String vall = "";
                                String assistt = "";


                                // TEAMS_VAL_DEFAULT supplies the default value and
                                // TEAMS_ASSIST_DEFAULT the default assistance: "1" gives "true",
                                // "0" gives "false", and anything else leaves assistance empty.
                                if(Setting.sharedPref.getString(Setting.TEAMS_WITH_VAL,null).equals("1")) {
                                    vall = Setting.sharedPref.getString(Setting.TEAMS_VAL_DEFAULT,null);
                                }
                                if(Setting.sharedPref.getString(Setting.TEAMS_WITH_ASSIST,null).equals("1")) {

                                    assistt = "";

                                    if(Setting.sharedPref.getString(Setting.TEAMS_ASSIST_DEFAULT,null).equals("1")) {
                                        assistt = "true";
                                    }

                                    if(Setting.sharedPref.getString(Setting.TEAMS_ASSIST_DEFAULT,null).equals("0")) {
                                        assistt = "false";
                                    }

                                }


                                // The new row takes its first value from column 8, its person from
                                // column 7 and its team from column 6, together with the default
                                // assistance and value worked out above.
                                manager.insertaPTask(String.valueOf(task.getString(8)), String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID,null)),String.valueOf(Setting.sharedPref.getString(Setting.NUMBER,null)), String.valueOf(task.getString(7)), "1", String.valueOf(task.getString(6)), assistt, vall, "false", "false", String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));


                            }

                            assiststenciaclean.close();


                        }

                    }
                    String cons = "";
                    String resp = "";
                    String url = "";

                    // Reads the person's signature rows; when several match, the loop keeps the
                    // values of the last row.
                    Cursor firmausuario = manager.buscaFirmaPersona(String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID,null)),String.valueOf(Setting.sharedPref.getString(Setting.NUMBER,null)),String.valueOf(task.getString(7)),team_id);

                    if (firmausuario.moveToFirst()) {
                        do {

                            // Column 4 feeds "url", column 0 "idfirma" and column 12 "full_url"; a
                            // person with no rows keeps empty strings.
                            url = firmausuario.getString(4);
                            resp = firmausuario.getString(0);
                            cons = firmausuario.getString(12);

                        } while (firmausuario.moveToNext());

                    }

                    firmausuario.close();


                    JSONObject jsonobject = new JSONObject();
                    // If put throws JSONException, the trace is printed and the partly filled
                    // object is still added.
                    try {
                        jsonobject.put("team_id",String.valueOf(task.getString(6)));
                        jsonobject.put("name",String.valueOf(task.getString(0)));
                        jsonobject.put("last_name", String.valueOf(task.getString(1)));
                        jsonobject.put("code",String.valueOf(task.getString(2)));
                        jsonobject.put("rut", FormatearRUT(String.valueOf(task.getString(3))));
                        jsonobject.put("email",String.valueOf(task.getString(4)));
                        jsonobject.put("phone", String.valueOf(task.getString(5)));
                        jsonobject.put("person_id",String.valueOf(task.getString(7)));
                        jsonobject.put("_id", String.valueOf(task.getString(8)));
                        jsonobject.put("url", url);
                        jsonobject.put("full_url", cons);
                        jsonobject.put("idfirma", resp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    data.add(jsonobject);


                } while (task.moveToNext());

                // An adapter is built and set only when the query returned at least one person.
                cardviewAdapterTeamPeople ca = new cardviewAdapterTeamPeople(this, data);

            recyclerView.setAdapter(ca);

                task_array.clear();
            }

        // The cursor is closed whether or not it had rows.
        task.close();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The menu action vibrates when VIBRATE_APP is "1" and opens the flowing drawer.
        if(id == R.id.action_openmenu){

            String vib = Setting.sharedPref.getString(Setting.VIBRATE_APP,null);
            if(vib.equals("1")) {
                vb.vibrate(50);
            }

            mDrawer.openMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back first closes the open menu; only a second press leaves the screen.
        if (mDrawer.isMenuVisible()) {
            mDrawer.closeMenu();
        } else {
            // Dismissing and then showing again leaves exactly one visible progress dialog while
            // the next screen starts.
            if (mProgressBar.isShowing()) {
                mProgressBar.dismiss();
            }
            if (!mProgressBar.isShowing()) {
                mProgressBar.show();
            }

            Intent intent = new Intent(TeamPeopleActivity.this, TaskDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The header lines come from shared preferences: LINETREE is sent as "linethree",
            // LINEFOUR as "linefive", and "linefour" gets the team name shown in t4.
            intent.putExtra("lineone",Setting.sharedPref.getString(Setting.LINEONE, null));
            intent.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
            intent.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
            intent.putExtra("linefour", t4.getText());
            intent.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
            intent.putExtra("task_id", task_id);
            intent.putExtra("number", number);
            intent.putExtra("status", Setting.sharedPref.getString(Setting.STATUS,null));

            // The tab to select is "5" when WEB_ACTIVITY_INFO is "1", otherwise "4".
            if(Setting.sharedPref.getString(Setting.WEB_ACTIVITY_INFO,null).equals("1")) {
                intent.putExtra("selected_tab", "5");
            } else{
                intent.putExtra("selected_tab", "4");
            }

            startActivity(intent);
            // finish removes this screen from the back stack, and the slide animation must be set
            // right after starting and finishing to apply to this transition.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_righ);
        }
    }

    /**
     * Shows a dialog, closable only by its button, saying the team named by TEAMS_NAME cannot be
     * changed yet.
     */
    public void noguardasininicio(){
        customDialog = new Dialog(TeamPeopleActivity.this, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);

        final TextView tv = (TextView) customDialog.findViewById(R.id.contenido);
        final LinearLayout contenedorbtnwap = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);

        contenedorbtnwap.setMinimumHeight(dp(100));
        contenedorbtnwap.setPadding(0, dp(50), 0, dp(50));

        tv.setPadding(0, dp(5), 0, dp(5));
        tv.setMinHeight(dp(80));

        String content = getString(R.string.nopuedemodificar,Setting.sharedPref.getString(Setting.TEAMS_NAME,null));

        tv.setText(content);
        tv.setTextSize(14);
        ((Button) customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });


        (customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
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
     * getPackageInfo throws NameNotFoundException when the package is absent, which is turned into
     * false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Uses the same one-button dialog as noguardasininicio but with the given text; the button
     * turns color3 while pressed, so color3 must be a string Color.parseColor accepts.
     */
    public void mostrar(String textdd){
        customDialog = new Dialog(TeamPeopleActivity.this, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);

        final TextView tv = (TextView) customDialog.findViewById(R.id.contenido);
        final LinearLayout contenedorbtnwap = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);

        contenedorbtnwap.setMinimumHeight(dp(100));
        contenedorbtnwap.setPadding(0, dp(50), 0, dp(50));

        tv.setPadding(0, dp(5), 0, dp(5));
        tv.setMinHeight(dp(80));

        String content = textdd;

        tv.setText(content);
        tv.setTextSize(14);
        ((Button) customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });


        (customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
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

    @Override
    protected void onStop() {
        super.onStop();
        // GPS tracking stops whenever the screen is no longer visible.
        gps.stopGps();
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before destruction so its window does not outlive the
        // activity.
        mProgressBar.dismiss();
        super.onDestroy();
    }

}
