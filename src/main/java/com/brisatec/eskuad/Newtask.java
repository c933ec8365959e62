package com.brisatec.eskuad;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.brisatec.eskuad.spinnermulti.KeyPairBoolData;
import com.brisatec.eskuad.spinnermulti.KeyPairBoolDataOriginal;
import com.brisatec.eskuad.spinnermulti.MultiSpinnerSearch;
import com.brisatec.eskuad.spinnermulti.MultiSpinnerSearchOriginal;
import com.brisatec.eskuad.spinnermulti.SingleSpinnerSearch;
import com.brisatec.eskuad.spinnermulti.SpinnerListener;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form state lives in fields shared by the spinner listeners, the save handler and
 * limpiacampos, so each listener reads and changes what the others left behind.
 */
public class Newtask extends AppCompatActivity {
    SingleSpinnerSearch searchMultiSpinnerTipo, searchMultiSpinnerSubclient, searchMultiSpinnerClient, searchMultiSpinnerSubsector, searchMultiSpinnerSector, searchMultiSpinnerTeams;
    MultiSpinnerSearch searchMultiSpinnerGroup;
    MultiSpinnerSearchOriginal spinner3;
    List<String> spinnerArraySubsectores = new ArrayList<String>();
    List<String> spinnerArraySectores = new ArrayList<String>();
    List<String> spinnerArrayGrupos = new ArrayList<String>();
    List<String> spinnerArraySubclientes = new ArrayList<String>();
    List<String> spinnerArrayClientes = new ArrayList<String>();
    RadioButton unico, infinito, normal;
    /**
     * Filled by the subclient, sector and subsector listeners and written to the task row by
     * guardarinfo. An empty client_id or subsector_id means that choice is missing, which the save
     * button checks. save stays empty until a guardado button sets it to "true", and onBackPressed
     * returns it to the caller.
     */
    String direccion = "", referencia = "", contacto = "", rut = "", client_id = "", sector = "", subsector = "", nombre = "", subsector_id = "", save = "";
    View view;
    Button guardar;
    LinearLayout layoutwebreport, layoutequipo;
    /**
     * Item lists backing the spinners. The set* and carga* methods only append to them, so
     * limpiacampos clears them before refilling.
     */
    List<KeyPairBoolData> listArrayTipo = new ArrayList<>();
    List<KeyPairBoolData> listArrayClient = new ArrayList<>();
    List<KeyPairBoolData> listArraySubclient = new ArrayList<>();
    List<KeyPairBoolData> listArrayGroup = new ArrayList<>();
    List<KeyPairBoolData> listArraySector = new ArrayList<>();
    List<KeyPairBoolData> listArraySubsector = new ArrayList<>();
    List<KeyPairBoolData> listArrayActividades = new ArrayList<>();
    List<KeyPairBoolData> listArrayActividadesNull = new ArrayList<>();
    List<KeyPairBoolDataOriginal> listArraySpinner = new ArrayList<>();
    List<KeyPairBoolData> listArrayTeams = new ArrayList<>();
    MultiSpinnerSearch searchMultiSpinnerActividades;
    JSONArray jsonArrayClientes = null, jsonArraySectores = null, jsonArrayGrupos = null, todosreporteweb;
    private Vibrator vb;
    /**
     * String id lists. cualesact holds chosen activity ids without repeats, and cuales gathers
     * activity ids from ticked groups within one group-listener call. cualesactividadesweb records
     * web activities whose forms are already shown, cualesgroups holds ticked group ids, and
     * cualesteams holds at most one team id.
     */
    ArrayList<String> cuales, cualesact, cualesactividadesweb, nombres, cualesgroups,cualesteams;
    ArrayList<JSONObject> valores_webreport;
    /**
     * The form EditTexts. Each one's view id is the id of its report field, which guardarinfo uses
     * to copy the typed text back into the stored form.
     */
    List<EditText> ListEdit = new ArrayList<>();
    JSONObject reporteweb;
    MotionEvent motionEvent;
    /**
     * Opened once in onCreate and read again from the first row by each refill, so they must stay
     * open until onBackPressed closes them.
     */
    Cursor sectores, subsectores, grupos, clientes, subclientes, actividades, actividadesweb,equipos;
    private DataBaseManager manager;
    EditText edittext;
    /**
     * Task type id as a string. "0" matches the entry that setTipos preselects, so an untouched
     * type spinner still saves a valid type.
     */
    String quetipo="0";
    Random numRandom;

    /**
     * Builds the toolbar, opens the data cursors, configures the spinners, fills them and installs
     * the save handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newtask);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setElevation(0);
        setSupportActionBar(toolbar);
        // The title is the company name stored in the shared preferences.
        getSupportActionBar().setTitle(Setting.sharedPref.getString(Setting.EMPRESA_NAME, null));
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow drawable is tinted with the primary text colour before it is installed as
        // the up indicator.
        Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // The navigation arrow goes through onBackPressed, so the cursors are closed and the
        // result is set just as with the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Used by every button handler, and only when the vibration setting is "1".
        vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        this.manager = new DataBaseManager(this);

        // The first row of each panel cursor holds, in column 0, a JSON array string that the
        // matching set* method parses.
        subsectores = manager.buscaPanelData("subsector_version");
        sectores = manager.buscaPanelData("sector_version");
        grupos = manager.buscaPanelData("group_version");
        subclientes = manager.buscaPanelData("subclient_version");
        clientes = manager.buscaPanelData("client_version");
        actividadesweb = manager.buscaPanelData("webactivity_version");
        // Row cursors: actividades gives the name in column 0 and the id in column 1, while
        // equipos gives the id in column 0 and the name in column 1.
        actividades = manager.buscaActividades();
        equipos = manager.buscaTodosTeams();

        // Used by guardarinfo to draw the number in the TEMP code.
        numRandom=new Random();



        // Starts empty. cargaWebreports appends forms to it and limpiacampos replaces it.
        todosreporteweb = new JSONArray();
        layoutwebreport = (LinearLayout) findViewById(R.id.layoutwebreport);
        guardar = (Button) findViewById(R.id.guardar);
        layoutequipo=(LinearLayout)findViewById(R.id.layoutequipo);


        searchMultiSpinnerTipo = (SingleSpinnerSearch) findViewById(R.id.tipo);
        searchMultiSpinnerTipo.setClickable(false);
        searchMultiSpinnerTipo.setEmptyTitle(getString(R.string.nada_encontrado));
        searchMultiSpinnerTipo.setSearchHint(getString(R.string.buscar_persona));
        listArrayTipo = new ArrayList<>();

        searchMultiSpinnerClient = (SingleSpinnerSearch) findViewById(R.id.cliente);
        searchMultiSpinnerClient.setClickable(false);
        searchMultiSpinnerClient.setEmptyTitle(getString(R.string.nada_encontrado));
        searchMultiSpinnerClient.setSearchHint(getString(R.string.buscar_persona));
        listArrayClient = new ArrayList<>();


        searchMultiSpinnerSubclient = (SingleSpinnerSearch) findViewById(R.id.subcliente);
        searchMultiSpinnerSubclient.setClickable(false);
        searchMultiSpinnerSubclient.setEmptyTitle(getString(R.string.nada_encontrado));
        searchMultiSpinnerSubclient.setSearchHint(getString(R.string.buscar_persona));
        listArraySubclient = new ArrayList<>();


        searchMultiSpinnerGroup = (MultiSpinnerSearch) findViewById(R.id.grupo);
        searchMultiSpinnerGroup.setClickable(false);
        searchMultiSpinnerGroup.setPositiveButton(getString(R.string.aceptar));
        searchMultiSpinnerGroup.setNegativeButton(getString(R.string.cancelar));
        searchMultiSpinnerGroup.setEmptyTitle(getString(R.string.nada_encontrado));
        searchMultiSpinnerGroup.setSearchHint(getString(R.string.buscar_persona));
        listArrayGroup = new ArrayList<>();


        searchMultiSpinnerSector = (SingleSpinnerSearch) findViewById(R.id.sector);
        searchMultiSpinnerSector.setClickable(false);
        searchMultiSpinnerSector.setEmptyTitle(getString(R.string.nada_encontrado));
        searchMultiSpinnerSector.setSearchHint(getString(R.string.buscar_persona));
        listArraySector = new ArrayList<>();


        searchMultiSpinnerSubsector = (SingleSpinnerSearch) findViewById(R.id.subsector);
        searchMultiSpinnerSubsector.setClickable(false);
        searchMultiSpinnerSubsector.setEmptyTitle(getString(R.string.nada_encontrado));
        searchMultiSpinnerSubsector.setSearchHint(getString(R.string.buscar_persona));
        listArraySubsector = new ArrayList<>();


        searchMultiSpinnerActividades = (MultiSpinnerSearch) findViewById(R.id.actividades);
        searchMultiSpinnerActividades.setClickable(false);
        searchMultiSpinnerActividades.setPositiveButton(getString(R.string.aceptar));
        searchMultiSpinnerActividades.setNegativeButton(getString(R.string.cancelar));
        searchMultiSpinnerActividades.setEmptyTitle(getString(R.string.nada_encontrado));
        searchMultiSpinnerActividades.setSearchHint(getString(R.string.buscar_persona));
        listArrayActividades = new ArrayList<>();
        listArrayActividadesNull = new ArrayList<>();

        searchMultiSpinnerTeams = (SingleSpinnerSearch) findViewById(R.id.equipo);
        searchMultiSpinnerTeams.setClickable(false);
        searchMultiSpinnerTeams.setEmptyTitle(getString(R.string.nada_encontrado));
        searchMultiSpinnerTeams.setSearchHint(getString(R.string.buscar_persona));
        listArrayTeams = new ArrayList<>();

        cualesgroups = new ArrayList<>();
        cuales = new ArrayList<>();
        cualesact = new ArrayList<>();
        cualesteams = new ArrayList<>();
        cualesactividadesweb = new ArrayList<>();
        nombres = new ArrayList<>();

        valores_webreport = new ArrayList<>();

        searchMultiSpinnerGroup.setAlign(true);
        searchMultiSpinnerActividades.setAlign(true);

        // The cursors above must be open before these calls. setActivities has to fill
        // listArrayActividades before any group is ticked, because the group listener ticks
        // entries in that list. setTipos runs only here; limpiacampos does not repeat it.
        setTeams();
        setActivities();
        setClients();
        setGroups();
        setSectors();
        setTipos();

        // Validation depends on HAS_TEAMS, which must be stored in the preferences because its
        // value is compared directly.
        guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              // Without teams, a task needs at least one activity, a subsector and a subclient.
              // The argument "no" makes guardarinfo write no team rows and store tiene as "0".
              if(Setting.sharedPref.getString(Setting.HAS_TEAMS,null).equals("0")){
                  if (cualesact.size()!=0&&!subsector_id.equals("")&&!client_id.equals("")){
                      guardarinfo("no");
                  }else{
                        final Dialog dialog = new Dialog(Newtask.this, R.style.Theme_Dialog_Translucent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.customdialog_oneoption);

                        // The message gets one line per missing choice. For example, no activity
                        // and no subclient give a newline, the select_activity text, another
                        // newline and the select_cliente text.
                        String mensaje = "";

                        if(cualesact.size()==0){
                            mensaje=mensaje+"\n"+getString(R.string.select_activity);
                        }
                        if(subsector_id.equals("")){
                            mensaje=mensaje+"\n"+getString(R.string.select_subsector);
                        }
                        if(client_id.equals("")){
                            mensaje=mensaje+"\n"+getString(R.string.select_cliente);
                        }

                        TextView body = (TextView) dialog.findViewById(R.id.contenido);
                        LinearLayout layouttext = (LinearLayout) dialog.findViewById(R.id.contenedortexto);
                        layouttext.setGravity(Gravity.LEFT);
                        // Sizes go through dp, so the dialog keeps the same physical size at every
                        // screen density.
                        layouttext.setMinimumHeight(dp(100));
                        layouttext.setPadding(0, dp(50), 0, dp(50));
                        body.setPadding(0, dp(5), 0, dp(5));
                        body.setMinHeight(dp(80));
                        body.setText(mensaje);
                        body.setTextSize(14);


                        ((Button) dialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));

                        ((Button) dialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Vibrates for 50 ms only when the vibration setting is "1".
                                if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                                    vb.vibrate(50);
                                }
                                dialog.dismiss();
                            }
                        });

                        ((Button) dialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                switch (motionEvent.getAction()) {
                                    case MotionEvent.ACTION_DOWN: {
                                        view.invalidate();
                                        break;
                                    }
                                    case MotionEvent.ACTION_UP:
                                    {
                                        view.getBackground().clearColorFilter();
                                        view.invalidate();
                                        break;
                                    }
                                }
                                return false;
                            }
                        });

                        dialog.show();
                  }
              }else{
                  // With teams, all four choices lead straight to a save that also writes the team
                  // row.
                  if (cualesteams.size()!=0&&cualesact.size()!=0&&!subsector_id.equals("")&&!client_id.equals("")){
                      guardarinfo("si");
                  }else{
                      // When only the team is missing, the dialog offers two paths. Saving passes
                      // "no", so the task is stored with tiene "0"; the other button goes back to
                      // review.
                      if (cualesteams.size()==0&&cualesact.size()!=0&&!subsector_id.equals("")&&!client_id.equals("")){
                          final Dialog dialog = new Dialog(Newtask.this, R.style.Theme_Dialog_Translucent);
                          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                          dialog.setCancelable(false);

                          dialog.setContentView(R.layout.customdialog);

                          String mensaje = getString(R.string.select_sinequipo);

                          TextView body = (TextView) dialog.findViewById(R.id.contenido);
                          LinearLayout layouttext = (LinearLayout) dialog.findViewById(R.id.contenedortexto);
                          layouttext.setGravity(Gravity.LEFT);
                          layouttext.setMinimumHeight(dp(100));
                          layouttext.setPadding(0, dp(50), 0, dp(50));
                          body.setPadding(0, dp(5), 0, dp(5));
                          body.setMinHeight(dp(80));
                          body.setText(mensaje);
                          body.setTextSize(14);
                          Button aceptar = (Button) dialog.findViewById(R.id.aceptar);
                          Button cancelar = (Button) dialog.findViewById(R.id.cancelar);

                          aceptar.setText(getString(R.string.guardar));

                          ((Button) dialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                  if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                                      vb.vibrate(50);
                                  }
                                  // Saving runs before the dismiss, and guardarinfo opens its own
                                  // confirmation dialog afterwards.
                                  guardarinfo("no");
                                  dialog.dismiss();
                              }

                          });

                          cancelar.setText(getString(R.string.revisar));
                          ((Button) dialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                  if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                                      vb.vibrate(50);
                                  }

                                  dialog.dismiss();
                              }

                          });

                          ((Button) dialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
                              @Override
                              public boolean onTouch(View view, MotionEvent motionEvent) {
                                  switch (motionEvent.getAction()) {
                                      case MotionEvent.ACTION_DOWN: {
                                          view.invalidate();
                                          break;
                                      }
                                      case MotionEvent.ACTION_UP:
                                      {
                                          view.getBackground().clearColorFilter();
                                          view.invalidate();
                                          break;
                                      }
                                  }
                                  return false;
                              }
                          });

                          ((Button) dialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
                              @Override
                              public boolean onTouch(View view, MotionEvent motionEvent) {
                                  switch (motionEvent.getAction()) {
                                      case MotionEvent.ACTION_DOWN: {
                                          view.invalidate();
                                          break;
                                      }
                                      case MotionEvent.ACTION_UP:
                                      {
                                          view.getBackground().clearColorFilter();
                                          view.invalidate();
                                          break;
                                      }
                                  }
                                  return false;
                              }
                          });

                          dialog.show();
                      }else{
                          // Otherwise every missing choice, including the team, is listed line by
                          // line in the same way as in the no-teams case.
                          final Dialog dialog = new Dialog(Newtask.this, R.style.Theme_Dialog_Translucent);
                          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                          dialog.setCancelable(false);
                          dialog.setContentView(R.layout.customdialog_oneoption);

                          String mensaje = "";
                          if(cualesteams.size()==0){
                              mensaje=mensaje+"\n"+getString(R.string.select_equipo);
                          }
                          if(cualesact.size()==0){
                              mensaje=mensaje+"\n"+getString(R.string.select_activity);
                          }
                          if(subsector_id.equals("")){
                              mensaje=mensaje+"\n"+getString(R.string.select_subsector);
                          }
                          if(client_id.equals("")){
                              mensaje=mensaje+"\n"+getString(R.string.select_cliente);
                          }

                          TextView body = (TextView) dialog.findViewById(R.id.contenido);
                          LinearLayout layouttext = (LinearLayout) dialog.findViewById(R.id.contenedortexto);
                          layouttext.setGravity(Gravity.LEFT);
                          layouttext.setMinimumHeight(dp(100));
                          layouttext.setPadding(0, dp(50), 0, dp(50));
                          body.setPadding(0, dp(5), 0, dp(5));
                          body.setMinHeight(dp(80));
                          body.setText(mensaje);
                          body.setTextSize(14);


                          ((Button) dialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));

                          ((Button) dialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                  if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                                      vb.vibrate(50);
                                  }
                                  dialog.dismiss();
                              }
                          });

                          ((Button) dialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
                              @Override
                              public boolean onTouch(View view, MotionEvent motionEvent) {
                                  switch (motionEvent.getAction()) {
                                      case MotionEvent.ACTION_DOWN: {
                                          view.invalidate();
                                          break;
                                      }
                                      case MotionEvent.ACTION_UP:
                                      {
                                          view.getBackground().clearColorFilter();
                                          view.invalidate();
                                          break;
                                      }
                                  }
                                  return false;
                              }
                          });

                          dialog.show();
                      }
                  }
              }
            }
        });
    }

    /**
     * Writes one task with all its linked rows, then resets the form and shows the saved dialog.
     * team "si" adds team rows and can set tiene to "1"; any other value skips them and stores
     * "0".
     */
    public void guardarinfo(String team){


        String cod;

        // Every row written by this save (activities, web reports, teams, the task itself and its
        // groups) is keyed by "TEMP" plus this number. For example, nextInt(10000) returning 4821
        // gives "TEMP4821". The number always lies in 0..9999; one that a stored task already has
        // is drawn again.
        boolean usado;
        do {
            cod = String.valueOf(numRandom.nextInt(10000));
            // The lookup cursor is closed on every pass, whether the code is free or already
            // taken.
            Cursor info = manager.buscaInfo("TEMP" + cod);
            usado = info.getCount() > 0;
            info.close();
        } while (usado);


        // The type chosen in setTipos, "0" unless the user changed it.
        String tipo = quetipo;
        Date date = new Date();
        // The date is formatted as day-month-year with hyphens and the time as 24-hour hours and
        // minutes. Both come from the device clock and the default time zone.
        DateFormat hourFormat = new SimpleDateFormat("HH:mm");
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String date1 = String.valueOf(dateFormat.format(date));
        String date2 = String.valueOf(hourFormat.format(date));

        Log.i("ELEGIDASACT",String.valueOf(cualesact.size()));
        // One activity row for each chosen activity id, keyed by the company id from the
        // preferences and the TEMP code.
        for(int s=0;s<cualesact.size();s++){
            Log.i("ELEGIDASACT",String.valueOf(cualesact.get(s)));
            manager.insertarAT(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)), String.valueOf(cualesact.get(s)), "TEMP"+cod, "", "1", "");
        }
        try {
            for(int j=0;j<todosreporteweb.length();j++){
                JSONObject objeto = todosreporteweb.getJSONObject(j);
                JSONArray valores = objeto.getJSONArray("values");
                for (int s = 0; s < valores.length(); s++) {
                    JSONObject valor = new JSONObject(String.valueOf(valores.getJSONObject(s)));
                    for (int a = 0; a < ListEdit.size(); a++) {
                        if (valor.getString("id").equals(String.valueOf(ListEdit.get(a).getId()))) {
                            valor.put("value", String.valueOf(ListEdit.get(a).getText()));
                            todosreporteweb.getJSONObject(j).getJSONArray("values").getJSONObject(s).put("value", String.valueOf(ListEdit.get(a).getText()));
                        }
                    }
                    // Logs the copy, which holds the same text as the stored field once a match
                    // was found.
                    Log.i("datosvals", valor.getString("value") + "//" + valor.getString("name"));
                }
                // One web report row per form, under the same TEMP code, with the whole form
                // object including its filled values.
                manager.insertaWebreport("TEMP"+cod, "", "", objeto,"0");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    String tiene;
    // Team id "0" is the choose-later entry from setTeams and gets no team row. tiene becomes "1"
    // whenever cualesteams has an entry, so choosing that entry alone gives tiene "1" with no team
    // row.
    if(team.equals("si")){
    for(int z=0;z<cualesteams.size();z++){

        if(!String.valueOf(cualesteams.get(z)).equals("0")){
            manager.insertaTTeamLocal("0", "TEMP"+cod, String.valueOf(cualesteams.get(z)), String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
        }
    }
    if(cualesteams.size()>0){
        tiene="1";

    }else{

        tiene="0";

    }
    }else{
        tiene="0";

    }



        // The task row itself. client_id and subsector_id are non-empty here because the save
        // button checks them, and the creator is the stored first name, a space and the last name.
        manager.insertarInfo("TEMP"+cod, nombre, "", direccion, referencia, contacto, rut, sector, subsector, date1, date2,  Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.USER_ID, null), "0","0", "false", "0", client_id, tipo, "", Setting.sharedPref.getString(Setting.NOMBRE, null)+" "+Setting.sharedPref.getString(Setting.APELLIDO, null), tiene, "", "0","0",subsector_id,"1");
        // One group row per ticked group id, under the same TEMP code.
        for(int y=0;y<cualesgroups.size();y++){
            manager.insertaGroupLocal( String.valueOf(cualesgroups.get(y)), "", "TEMP"+cod);
        }
        // The form is reset before the dialog opens, so choosing to stay starts the next task from
        // empty choices.
        limpiacampos();
        guardado();
    }

    /**
     * Confirms the save. Both buttons set save to "true". The si button keeps the activity open
     * for another task, while the salir button leaves through onBackPressed, which returns that
     * flag.
     */
    public void guardado(){

        final Dialog dialog = new Dialog(Newtask.this, R.style.Theme_Dialog_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.customdialog);


        TextView body = (TextView) dialog.findViewById(R.id.contenido);
        LinearLayout layouttext = (LinearLayout) dialog.findViewById(R.id.contenedortexto);
        layouttext.setGravity(Gravity.LEFT);
        layouttext.setMinimumHeight(dp(100));
        layouttext.setPadding(0,dp(50),0,dp(50));
        body.setPadding(0,dp(5),0,dp(5));
        body.setMinHeight(dp(80));
        body.setText(R.string.asignacionguardada);
        body.setTextSize(14);
        Button aceptar = (Button) dialog.findViewById(R.id.aceptar);
        Button cancelar = (Button) dialog.findViewById(R.id.cancelar);

        aceptar.setText(getString(R.string.si));

        ((Button)dialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")) {
                    vb.vibrate(50);
                }
                save="true";
                dialog.dismiss();

            }

        });

        cancelar.setText(getString(R.string.salir));
        ((Button)dialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")) {
                    vb.vibrate(50);
                }
                save="true";
                dialog.dismiss();
                // The dialog is dismissed first; onBackPressed then closes the cursors and
                // finishes with the result.
                onBackPressed();
            }

        });

        ((Button)dialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        view.invalidate();

                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        view.getBackground().clearColorFilter();
                        view.invalidate();

                        break;
                    }
                }
                return false;
            }
        });

        ((Button)dialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        view.invalidate();

                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        view.getBackground().clearColorFilter();
                        view.invalidate();

                        break;
                    }
                }
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Empties every selection, clears the web report forms and the spinner lists, then reruns the
     * fill methods. Those methods re-read the still-open cursors from their first rows and reparse
     * the panel JSON. The type spinner and quetipo are left as they are.
     */
    public void limpiacampos(){

        // ListEdit and the form views are cleared together, so the fields guardarinfo reads always
        // match those on screen.
        ListEdit.clear();
        layoutwebreport.removeAllViews();
        cuales.clear();
        cualesact.clear();
        cualesteams.clear();
        cualesactividadesweb.clear();
        nombres.clear();
        cualesgroups.clear();
        // Replaced instead of cleared; it is the array that cargaWebreports appends new forms to.
        todosreporteweb = new JSONArray();
        client_id="";
        subsector_id="";
        valores_webreport.clear();
        // The fill methods only append, so these lists are emptied first to avoid doubled entries.
        listArrayActividades.clear();
        listArrayGroup.clear();
        listArrayClient.clear();
        listArraySubclient.clear();
        listArraySector.clear();
        listArraySubsector.clear();
        listArrayTeams.clear();
        setTeams();
        setActivities();
        setClients();
        setGroups();
        setSectors();
        searchMultiSpinnerActividades.setDefault();
    }

    /**
     * Closes all eight cursors and does not reopen them, so no fill method may run after this.
     * Result code 2 carries MESSAGE, which is "true" after any save and empty otherwise. It
     * finishes the activity itself instead of calling the superclass.
     */
    @Override
    public void onBackPressed() {
        actividades.close();

        actividadesweb.close();
        grupos.close();
        sectores.close();
        subsectores.close();
        clientes.close();
        subclientes.close();
        equipos.close();
        if (Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")) {
            vb.vibrate(50);
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE",save);
        setResult(2, returnIntent);
        finish();
    }

    /**
     * Parses the group array from the panel cursor and binds the multi-select group spinner. Each
     * group has an id, a name and an activities JSON string whose entries carry activity_id.
     * Ticking groups replaces the activity ticks with the union of those groups' activities.
     */
    public void setGroups() {


        if (grupos.moveToFirst()) {
            try {
                jsonArrayGrupos = new JSONArray(grupos.getString(0));

                for (int i = 0; i < jsonArrayGrupos.length(); i++) {
                    JSONObject jsonObject = jsonArrayGrupos.getJSONObject(i);
                    KeyPairBoolData h = new KeyPairBoolData();
                    // Ids arrive as strings and are parsed to int. A non-numeric id raises
                    // NumberFormatException, which the JSONException handler does not catch.
                    h.setId(Integer.valueOf(jsonObject.getString("id")));
                    h.setName(jsonObject.getString("name"));
                    h.setSelected(false);

                    listArrayGroup.add(h);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        searchMultiSpinnerGroup.setTypeAdapter("black");


        // The listener gets the whole item list. Because items were added in array order, index i
        // also picks the group's JSON in jsonArrayGrupos.
        searchMultiSpinnerGroup.setItems(listArrayGroup, -1, new SpinnerListener() {

            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                int x = 0;
                for (int i = 0; i < items.size(); i++) {
                    // A ticked group adds its id once to cualesgroups. Each of its activity ids
                    // goes to cuales, repeats allowed, and each id not yet present goes to
                    // cualesact.
                    if (items.get(i).isSelected()) {
                        x++;

                if(!cualesgroups.contains(String.valueOf(items.get(i).getId()))){
                    cualesgroups.add(String.valueOf(items.get(i).getId()));
                }

                        try {
                            JSONObject jsonObject = jsonArrayGrupos.getJSONObject(i);
                            try {
                                JSONArray jsonArray2 = new JSONArray(jsonObject.getString("activities"));
                                for (int s = 0; s < jsonArray2.length(); s++) {
                                    JSONObject jsonObject2 = jsonArray2.getJSONObject(s);
                                    cuales.add(String.valueOf(jsonObject2.getString("activity_id")));
                                    if(!cualesact.contains(jsonObject2.getString("activity_id"))){
                                        cualesact.add(jsonObject2.getString("activity_id"));
                                    }
                                    Log.i("ACTIGRUPO",jsonObject2.getString("activity_id")+" // "+String.valueOf(jsonArray2.length()));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }else{
                        // An unticked group only loses its id from cualesgroups; the loop below
                        // only logs and changes no selection.
                        cualesgroups.remove(String.valueOf(items.get(i).getId()));
                        try {
                        JSONObject jsonObject = jsonArrayGrupos.getJSONObject(i);
                        try {
                            JSONArray jsonArray2 = new JSONArray(jsonObject.getString("activities"));
                            for (int s = 0; s < jsonArray2.length(); s++) {
                                JSONObject jsonObject2 = jsonArray2.getJSONObject(s);
                                int wea = Arrays.asList(cuales).indexOf(jsonObject2.getString("activity_id"));

                                Log.i("ACTIGRUPO2",jsonObject2.getString("activity_id")+" // "+String.valueOf(wea));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    }

                }
                // With no group ticked, the group ids and chosen activities are cleared, and the
                // activity spinner is reset through setDefault.
                if (x == 0) {
                    cualesgroups.clear();
                    cualesact.clear();
                    for(int y=0;y<cuales.size();y++) {
                        listArrayActividades.get(Integer.valueOf(cuales.get(y))).setSelected(false);
                    }
                    for(int j=0;j<listArrayActividades.size();j++){
                        Log.i("ESTADOACT1",String.valueOf(listArrayActividades.get(j).isSelected()));
                    }
                    searchMultiSpinnerActividades.setDefault();

                } else {
                    // With some groups ticked, each activity entry is ticked exactly when its id
                    // is in cuales, and unticked ids are dropped from cualesact. For example,
                    // groups with activities 3,5 and 5,7 give cuales [3,5,5,7]. That ticks 3, 5
                    // and 7 and removes a hand-picked 9 from cualesact.
                    for(int y=0;y<listArrayActividades.size();y++){
                        if(cuales.contains(String.valueOf(listArrayActividades.get(y).getId()))){
                            listArrayActividades.get(y).setSelected(true);
                        }else{
                            listArrayActividades.get(y).setSelected(false);
                            cualesact.remove(String.valueOf(listArrayActividades.get(y).getId()));
                        }
                        Log.i("ESTADOACT2",String.valueOf(listArrayActividades.get(y).isSelected()));
                    }
                    // Rebinds the activity spinner with the ticked list. This listener adds ticked
                    // ids to cualesact and removes unticked ones; it does not reload the web
                    // report forms.
                    searchMultiSpinnerActividades.setItems(listArrayActividades, -1, new SpinnerListener() {

                        @Override
                        public void onItemsSelected(List<KeyPairBoolData> items) {
                            int x = 0;
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).isSelected()) {
                                    x++;
                                    if (!cualesact.contains(String.valueOf(items.get(i).getId()))){
                                        cualesact.add(String.valueOf(items.get(i).getId()));
                                    }
                                } else {
                                    cualesact.remove(String.valueOf(items.get(i).getId()));
                                }
                            }
                            if (x == 0) {
                                cualesact.clear();
                            }
                        }
                    });
                    // cuales is emptied so the next call gathers only the groups ticked at that
                    // time. cargaWebreports then adds forms for chosen activities whose web
                    // activities have none yet.
                    cuales.clear();
                    cargaWebreports();
                }
            }
        });
    }

    /**
     * Parses the client array (id, name, subclients) and binds the client spinner. Picking a
     * client rebinds the subclient spinner with that client's subclients.
     */
    public void setClients() {

        if (clientes.moveToFirst()) {

            try {
                jsonArrayClientes = new JSONArray(clientes.getString(0));

                for (int i = 0; i < jsonArrayClientes.length(); i++) {
                    JSONObject jsonObject = jsonArrayClientes.getJSONObject(i);
                    KeyPairBoolData h = new KeyPairBoolData();
                    h.setId(Integer.valueOf(jsonObject.getString("id")));
                    h.setName(jsonObject.getString("name"));
                    h.setSelected(false);
                    listArrayClient.add(h);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        searchMultiSpinnerClient.setItems(listArrayClient, -1, new SpinnerListener() {

            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                int x = 0;
                for (int i = 0; i < items.size(); i++) {
                    // client_id is reset, so a subclient of the new client must be picked before
                    // saving. i is the client's position in jsonArrayClientes.
                    if (items.get(i).isSelected()) {
                        client_id = "";
                        cargaSubclientes(i);
                        x++;
                    }

                }
                // With no client chosen, the subclient list is emptied, but client_id is not reset
                // here.
                if (x == 0) {
                    listArraySubclient.clear();

                }
            }
        });

        // Starts with an empty list and a listener that ignores choices. cargaSubclientes rebinds
        // it with a listener that records the subclient.
        searchMultiSpinnerSubclient.setItems(listArraySubclient, -1, new SpinnerListener() {

            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {


            }
        });

    }

    /**
     * Adds three fixed type entries with ids 0, 2 and 1, in that order. The first is preselected
     * to match quetipo's default.
     */
    public void setTipos(){

       KeyPairBoolData tipo =new KeyPairBoolData();
        tipo.setId(0);
        tipo.setName(getString(R.string.decidire_cuando_finalizar));
        tipo.setSelected(true);
        listArrayTipo.add(tipo);

        KeyPairBoolData tipo2 =new KeyPairBoolData();
        tipo2.setId(2);
        tipo2.setName(getString(R.string.solo_una_vez));
        tipo2.setSelected(false);
        listArrayTipo.add(tipo2);

        KeyPairBoolData tipo3 =new KeyPairBoolData();
        tipo3.setId(1);
        tipo3.setName(getString(R.string.por_siempre));
        tipo3.setSelected(false);
        listArrayTipo.add(tipo3);

        searchMultiSpinnerTipo.setItems(listArrayTipo, -1, new SpinnerListener() {

            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {


                // Stores the chosen entry's id; picking the second entry, for example, sets
                // quetipo to "2". With nothing selected, quetipo keeps its last value.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {

                        quetipo=String.valueOf(items.get(i).getId());

                    }
                }

            }
        });
    }

    /**
     * Builds the activity entries from the actividades rows and binds the multi-select activity
     * spinner, whose listener keeps cualesact in step with the ticks.
     */
    public void setActivities() {


        if (actividades.moveToFirst()) {
            do {


                KeyPairBoolData h = new KeyPairBoolData();
                // Column 1 holds the id as a numeric string and column 0 holds the name.
                h.setId(Integer.valueOf(actividades.getString(1)));
                h.setName(actividades.getString(0));
                h.setSelected(false);

                listArrayActividades.add(h);

            } while (actividades.moveToNext());
        }

        searchMultiSpinnerActividades.setTypeAdapter("black");
        searchMultiSpinnerActividades.setItems(listArrayActividades, -1, new SpinnerListener() {

            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                int x = 0;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        x++;
                        // Ticked ids are added to cualesact here; unticked ids are removed below.
                        if (!cualesact.contains(String.valueOf(items.get(i).getId()))) {
                            cualesact.add(String.valueOf(items.get(i).getId()));
                        }
                        } else {
                            cualesact.remove(String.valueOf(items.get(i).getId()));
                        }
                    }

                // With no activity ticked, the chosen ids, the shown web activity ids, the stored
                // forms and their fields are all dropped.
                if (x == 0) {
                    cualesact.clear();
                    cualesactividadesweb.clear();
                    todosreporteweb = new JSONArray();
                    ListEdit.clear();
                    layoutwebreport.removeAllViews();
                } else {
                    // Forms are added only for web activities not shown yet; forms already on
                    // screen stay.
                    cargaWebreports();
                }
            }
        });
    }

    /**
     * Parses the sector array (id, name, subsectors) and binds the sector spinner. Picking a
     * sector rebinds the subsector spinner with that sector's subsectors.
     */
    public void setSectors() {

        if (sectores.moveToFirst()) {

            try {
                jsonArraySectores = new JSONArray(sectores.getString(0));

                for (int i = 0; i < jsonArraySectores.length(); i++) {
                    JSONObject jsonObject = jsonArraySectores.getJSONObject(i);
                    KeyPairBoolData h = new KeyPairBoolData();
                    h.setId(Integer.valueOf(jsonObject.getString("id")));
                    h.setName(jsonObject.getString("name"));
                    h.setSelected(false);
                    listArraySector.add(h);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        searchMultiSpinnerSector.setItems(listArraySector, -1, new SpinnerListener() {

            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                int x = 0;
                for (int i = 0; i < items.size(); i++) {
                    // subsector_id is reset, so a subsector of the new sector must be picked. The
                    // sector's name is kept for the task row.
                    if (items.get(i).isSelected()) {
                        subsector_id = "";
                        cargaSubsectores(i);
                        x++;
                        sector=items.get(i).getName();
                    }

                }
                // With no sector chosen, the subsector list is emptied, but subsector_id keeps its
                // value.
                if (x == 0) {
                    listArraySubsector.clear();

                }
            }
        });

        // Empty until cargaSubsectores rebinds it with a listener that records the subsector.
        searchMultiSpinnerSubsector.setItems(listArraySubsector, -1, new SpinnerListener() {

            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {


            }
        });

    }

    /**
     * The team spinner is shown and filled only when HAS_TEAMS is "1". Any other value hides it
     * and leaves the team list and cualesteams empty.
     */
    public void setTeams() {

        if(Setting.sharedPref.getString(Setting.HAS_TEAMS,null).equals("1")){
            // Entry id 0 is the choose-later option, placed first; guardarinfo writes no team row
            // for it.
            KeyPairBoolData h = new KeyPairBoolData();
            h.setId(Integer.valueOf(0));
            h.setName(getString(R.string.elegire_despues));
            h.setSelected(false);
            listArrayTeams.add(h);

            layoutequipo.setVisibility(View.VISIBLE);
            if (equipos.moveToFirst()) {

                do {
                    h = new KeyPairBoolData();
                    // Column 0 is the team id string and column 1 its name.
                    h.setId(Integer.valueOf(equipos.getString(0)));
                    h.setName(equipos.getString(1));
                    h.setSelected(false);
                    listArrayTeams.add(h);

                } while (equipos.moveToNext());

            }
            searchMultiSpinnerTeams.setItems(listArrayTeams, -1, new SpinnerListener() {

                @Override
                public void onItemsSelected(List<KeyPairBoolData> items) {
                    int x = 0;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isSelected()) {
                            x++;
                            // Cleared before each add, so cualesteams holds only the last selected
                            // team.
                            cualesteams.clear();
                            cualesteams.add(String.valueOf(items.get(i).getId()));
                            Log.i("EQUIPOELEGIDO", String.valueOf(items.get(i).getId()));
                        }

                    }
                    if (x == 0) {
                        cualesteams.clear();

                    }
                }
            });
        }else{

            layoutequipo.setVisibility(View.GONE);

        }

    }

    /**
     * Converts a value to pixels using the screen's display density. At 320 dpi the scale is 2,
     * so dp(50) returns 100.
     */
    public int dp(int valor) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float scale = displayMetrics.density;
        // Rounded to the nearest pixel; at density 1.5, dp(5) gives 7.5, which rounds to 8.
        return Math.round((float) valor * scale);
    }

    public void cargaWebreports(){

        Log.i("CARGAWEBRES", String.valueOf(cualesact.size()));
        for (int i = 0; i < cualesact.size(); i++) {
            Log.i("CARGAWEBREP",String.valueOf(cualesact.get(i)));
            // The panel cursor is moved to its first row, and its JSON reparsed, once for every
            // chosen activity.
            if (actividadesweb.moveToFirst()) {

                try {
                    // A local array that hides the client field of the same name; the client array
                    // itself is untouched.
                    JSONArray jsonArrayClientes = new JSONArray(actividadesweb.getString(0));
                    for (int x = 0; x < jsonArrayClientes.length(); x++) {
                        JSONObject jsonObject = jsonArrayClientes.getJSONObject(x);
                        try {
                            JSONArray jsonArrayWp = new JSONArray(jsonObject.getString("web_activities"));
                            for (int z = 0; z < jsonArrayWp.length(); z++) {
                                JSONObject jsonObjectWp = jsonArrayWp.getJSONObject(z);
                                if (jsonObjectWp.getString("activity_id").equals(cualesact.get(i))) {
                                    Log.i("TIENEWEBACT",jsonObjectWp.getString("web_activity_id"));
                                    // Because of the web_activity_id check, a web activity linked
                                    // to several chosen activities, or already shown by an earlier
                                    // call, gets only one form.
                                    if (!cualesactividadesweb.contains(jsonObjectWp.getString("web_activity_id"))) {

                                        // Each form gets a new reporteweb object, so the field
                                        // holds only the last form built.
                                        reporteweb = new JSONObject();

                                        cualesactividadesweb.add(jsonObjectWp.getString("web_activity_id"));

                                        LinearLayout llenteros = new LinearLayout(Newtask.this);
                                        llenteros.setLayoutParams(new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT));

                                        TextView texto = new TextView(this);
                                        // The form title is the web activity entry's name, which
                                        // is also stored as the form object's name.
                                        texto.setText(jsonObject.getString("name"));

                                        texto.setTextColor(Color.parseColor("#424242"));

                                        texto.setWidth(dp(500));

                                        texto.setTextSize(16);

                                        llenteros.addView(texto);
                                        reporteweb.put("name",jsonObject.getString("name"));
                                        layoutwebreport.addView(llenteros);

                                        JSONObject objecto = new JSONObject();
                                        JSONArray values = new JSONArray();

                                        try {
                                            JSONArray jsonArrayWr = new JSONArray(jsonObject.getString("web_reports"));
                                            for (int b = 0; b < jsonArrayWr.length(); b++) {
                                                JSONObject objecto2 = new JSONObject();
                                                JSONObject jsonObjWr = jsonArrayWr.getJSONObject(b);

                                                LinearLayout lltelefono = new LinearLayout(this);
                                                lltelefono.setLayoutParams(new LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                                        LinearLayout.LayoutParams.WRAP_CONTENT));

                                                TextInputLayout inputsubject = new TextInputLayout(this);

                                                EditText subject = new EditText(this);

                                                // Custom cursor drawable set through the private TextView field
                                                try {
                                                    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                                                    f.setAccessible(true);
                                                    f.set(subject, R.drawable.cursor);
                                                } catch (Exception ignored) {
                                                }
                                                    inputsubject.setHint(jsonObjWr.getString("name"));
                                                    subject.setBackgroundResource(R.drawable.c);

                                                    inputsubject.setHintTextAppearance(R.style.Hint);
                                                    subject.setTextColor(Color.parseColor("#424242"));

                                                    subject.setSingleLine(true);
                                                    subject.setWidth(dp(500));
                                                    subject.setFocusableInTouchMode(true);

                                                    subject.setTextSize(16);
                                                    // The view id and tag are the report field id, which
                                                    // lets guardarinfo match this EditText to its field;
                                                    // ids must be numeric strings.
                                                    subject.setId(Integer.valueOf(jsonObjWr.getString("id")));
                                                    subject.setTag(Integer.valueOf(jsonObjWr.getString("id")));

                                                    inputsubject.addView(subject);

                                                    objecto2.put("id", jsonObjWr.getString("id"));
                                                    objecto2.put("name", jsonObjWr.getString("name"));
                                                    // The value starts empty and is filled from the
                                                    // EditText only at save time.
                                                    objecto2.put("value", "");

                                                    ListEdit.add(subject);
                                                    valores_webreport.add(objecto);
                                                    values.put(objecto2);

                                                // Each field sits in its own full-width row, added
                                                // below the title in field order.
                                                lltelefono.addView(inputsubject);
                                                layoutwebreport.addView(lltelefono);

                                                }

                                            reporteweb.put("values", values);
                                            reporteweb.put("distribution",0);

                                            // Appended after all fields are built. A JSONException
                                            // in the field loop skips this append, and the fields
                                            // already added stay on screen without a stored form.
                                            todosreporteweb.put(reporteweb);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }


                                } else {
                                    Log.i("TIENEWEBACT2", String.valueOf(jsonObjectWp));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("OBJETOWEB", String.valueOf(todosreporteweb));
    }

    /**
     * Fills the subclient list from the client at posicion in jsonArrayClientes, keeping rut,
     * reference, direction and contact in dato1 to dato4, and rebinds the subclient spinner.
     */
    public void cargaSubclientes(int posicion) {
        // Cleared first, so only the new client's subclients appear.
        listArraySubclient.clear();
        try {
            JSONObject jsonObject = jsonArrayClientes.getJSONObject(posicion);
            try {
                JSONArray jsonArray2 = new JSONArray(jsonObject.getString("subclients"));

                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                    KeyPairBoolData h = new KeyPairBoolData();
                    h.setId(Integer.valueOf(jsonObject2.getString("id")));
                    h.setName(jsonObject2.getString("name"));
                    h.setDato1(jsonObject2.getString("rut"));
                    h.setDato2(jsonObject2.getString("reference"));
                    h.setDato3(jsonObject2.getString("direction"));
                    h.setDato4(jsonObject2.getString("contact"));
                    h.setSelected(false);
                    listArraySubclient.add(h);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On a pick, the subclient's details and id are copied into the fields guardarinfo
            // writes, so client_id holds the subclient id. With no pick, only client_id is
            // cleared; the other copied fields keep their last values.
            searchMultiSpinnerSubclient.setItems(listArraySubclient, -1, new SpinnerListener() {

                @Override
                public void onItemsSelected(List<KeyPairBoolData> items) {
                    int x = 0;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isSelected()) {
                            x++;

                            rut = items.get(i).getDato1();
                            referencia = items.get(i).getDato2();
                            direccion = items.get(i).getDato3();
                            contacto = items.get(i).getDato4();
                            nombre = items.get(i).getName();
                            client_id = String.valueOf(items.get(i).getId());


                        }
                    }
                    if (x == 0) {
                        client_id = "";
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the subsector list from the sector at position in jsonArraySectores and rebinds the
     * subsector spinner.
     */
    public void cargaSubsectores(int position) {
        // Cleared first, so only the new sector's subsectors appear.
        listArraySubsector.clear();
        try {
            JSONObject jsonObject = jsonArraySectores.getJSONObject(position);
            try {
                JSONArray jsonArray2 = new JSONArray(jsonObject.getString("subsectors"));

                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                    KeyPairBoolData h = new KeyPairBoolData();
                    h.setId(Integer.valueOf(jsonObject2.getString("id")));
                    h.setName(jsonObject2.getString("name"));
                    h.setSelected(false);
                    listArraySubsector.add(h);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A pick stores the subsector's name and id for the task row; no pick clears only
            // subsector_id.
            searchMultiSpinnerSubsector.setItems(listArraySubsector, -1, new SpinnerListener() {

                @Override
                public void onItemsSelected(List<KeyPairBoolData> items) {
                    int x = 0;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isSelected()) {
                            x++;

                            subsector = items.get(i).getName();
                            subsector_id = String.valueOf(items.get(i).getId());


                        }
                    }
                    if (x == 0) {
                        subsector_id = "";
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
