/*
 * Shows the activities of the current task, keyed by TASK_ID in Setting.sharedPref, as a
 * RecyclerView list, and lets the user attach more activities through a searchable multi-select
 * spinner. onCreateView opens the DataBaseManager, loads the spinner's source cursor into listado
 * and wires the floating button. onViewCreated then calls carga, which turns each task activity
 * into a JSONObject for cardviewAdapterTaskDetail and, the first time an activity with a cycle
 * count is met, seeds its cycle and report rows. Picking spinner items inserts rows and reruns
 * carga and cargalistado, and onDestroyView releases the shared cursor and manager.
 */
package com.brisatec.eskuad;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.spinnermulti.KeyPairBoolData;
import com.brisatec.eskuad.spinnermulti.MultiSpinnerSearch;
import com.brisatec.eskuad.spinnermulti.SpinnerListener;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragmento1 extends Fragment{

    private List<cardviewModelTaskDetail> mTaskModel;
    private RecyclerView recyclerView;
    private cardviewAdapterTaskDetail adapter;
    /**
     * Spinner whose items are rebuilt from listado on every call to spinnerActividades, so its
     * contents follow the latest cargalistado query.
     */
    MultiSpinnerSearch seleccioneAgregar;
    public FloatingActionButton fab;
    /**
     * Cursor whose column 0 holds an integer id and column 1 a display name. cargalistado closes
     * and replaces it, and onDestroyView closes it and sets it back to null.
     */
    public Cursor listado=null;
    /**
     * All queries and inserts go through this manager. onCreateView creates it and onDestroyView
     * closes it, so each new view gets a fresh one.
     */
    public DataBaseManager manager;
    public int cantidadlistado =0;
    String elegido;
    /**
     * Holds whichever dialog was built last; the button listeners dismiss it through this field,
     * so only one dialog is tracked at a time.
     */
    Dialog customDialog = null;
    String task_id;
    private Context context = null;
    LinearLayout layout;

    public Fragmento1() {
        // Keeps this fragment instance across configuration changes, so fields such as listado
        // outlive the views, which are rebuilt by onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view=inflater.inflate(R.layout.fragmento1, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        context = getActivity();
        // The manager must exist before cargalistado runs, because that method queries it. listado
        // must be loaded before the button handler or spinnerActividades reads it.
        manager=new DataBaseManager(getContext());
        cargalistado();
        seleccioneAgregar = (MultiSpinnerSearch) view.findViewById(R.id.selector_actividades);
        // Direct taps on the spinner are switched off; spinnerActividades fills it and then opens
        // it with performClick.
        seleccioneAgregar.setClickable(false);
        seleccioneAgregar.setPositiveButton(getString(R.string.aceptar));
        seleccioneAgregar.setNegativeButton(getString(R.string.cancelar));
        seleccioneAgregar.setBack(false);
        seleccioneAgregar.setEmptyTitle(getString(R.string.nada_encontrado));
        seleccioneAgregar.setSearchHint(getString(R.string.buscar_persona));
        seleccioneAgregar.setHintText(getString(R.string.seleccione_actividad_agregar));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When INFO_WHEN_NO_START is "0", STATUS must be "1" before activities can be
                // added, and an empty listado shows the nothing-left dialog instead of an empty
                // spinner. Any other INFO_WHEN_NO_START value opens the spinner without these
                // checks.
                if (Setting.sharedPref.getString(Setting.INFO_WHEN_NO_START,null).equals("0")){
                    if (Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
                        if(listado.getCount()==0){
                            notienemasactividades();
                        }else{
                            spinnerActividades();
                        }
                    }else{
                        noguardasininicio();
                    }
                }else {

                    spinnerActividades();
                }
            }
        });

        // The button appears only when AUTO_ASSIGN_ACTIVITY is "1"; INVISIBLE still keeps its
        // space in the layout.
        if (Setting.sharedPref.getString(Setting.AUTO_ASSIGN_ACTIVITY,null).equals("1")){
            fab.setVisibility(View.VISIBLE);
        }else{
            fab.setVisibility(View.INVISIBLE);
        }
        Typeface typeFaceLight = Typeface.createFromAsset(getContext().getAssets(), "OpenSansLight.ttf");
        Typeface typeFaceRegular = Typeface.createFromAsset(getContext().getAssets(), "OpenSansRegular.ttf");
        return view;
    }

    /**
     * moveToFirst rewinds listado, so the cursor can be walked again after earlier passes; every
     * item starts unselected.
     */
    public void spinnerActividades (){
        List<KeyPairBoolData> newListForMulti = new ArrayList<>();

        if (listado.moveToFirst()){
            do{
                KeyPairBoolData h = new KeyPairBoolData();
                // Column 0 must hold an integer string; Integer.valueOf throws
                // NumberFormatException otherwise.
                h.setId(Integer.valueOf(listado.getString(0)));
                h.setName(listado.getString(1));
                h.setSelected(false);
                newListForMulti.add(h);
            }while(listado.moveToNext());
        }

        seleccioneAgregar.setItems(newListForMulti, -1, new SpinnerListener() {

            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // Counts the selected items and inserts one row per selected item through
                // insertarAT, with company id, activity id and task id. For example, picking 2 of
                // 5 items makes two inserts.
                int elegiados = 0;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        elegiados++;
                        manager.insertarAT(Setting.sharedPref.getString(Setting.EMPRESA_ID,null),String.valueOf(items.get(i).getId()),Setting.sharedPref.getString(Setting.TASK_ID,null),"1","1","1");
                    }
                }

                // Refreshes only when something was inserted. carga rebuilds the list adapter, and
                // cargalistado requeries, so activities just added leave the spinner source.
                if (elegiados > 0){
                    carga();
                    cargalistado();
                }

            }
        });
        seleccioneAgregar.performClick();
    }

    /**
     * The old cursor is closed before it is replaced so it does not stay open. On the first call
     * listado is still null and nothing is closed.
     */
    public void cargalistado(){
        if (listado != null) {
            listado.close();
        }
        listado=manager.listadeactividades(Setting.sharedPref.getString(Setting.EMPRESA_ID,null),Setting.sharedPref.getString(Setting.TASK_ID,null));
    }

    /**
     * Scales by the screen's display density. At 320 dpi, dp(50) = round(50 * 2) = 100 px.
     */
    public int dp(int value){
        return Math.round((float) value * ((float)getContext().getResources().getDisplayMetrics().density));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // carga runs here rather than in onCreateView's body because it needs recyclerView already
        // bound, and it also seeds database rows before the list is shown.
        setHasOptionsMenu(true);
        carga();
    }

    private void carga() {
        // Cursor columns used below: 3 is the activity id, 12 the cycle count and 13 a report id,
        // where "0" in 12 or 13 means none.
        Cursor concursoridnivel =manager.listActivityTask(Setting.sharedPref.getString(Setting.TASK_ID,null));
        ArrayList<JSONObject> nivel = new ArrayList<>();
        ArrayList nivel2 = new ArrayList();

        JsonObject jsonobject = new JsonObject();
        // Starts at 1 and grows by one per row, so 4 rows store COMENTARY_LIMIT as "5", the row
        // count plus one.
        int conteos=1;
        if (concursoridnivel.moveToFirst()) {
            do{
                conteos ++;
                JSONObject jo = new JSONObject();
                try {
                    // Seeding happens only when existeACD finds no row for this task, NUMBER,
                    // activity and company, so revisiting the list does not duplicate it. For
                    // example, a count of "3" with report "0" and HISTORY not "true" inserts the
                    // ACD row plus cycles 1, 2 and 3 with no reports.
                    if (!String.valueOf(concursoridnivel.getString(12)).equals("0")){

                        Cursor lisd=manager.existeACD(Setting.sharedPref.getString(Setting.TASK_ID,null), Setting.sharedPref.getString(Setting.NUMBER,null), String.valueOf(concursoridnivel.getString(3)),Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
                        if (!lisd.moveToFirst()){
                            manager.insertaACD(Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null),String.valueOf(concursoridnivel.getString(3)),String.valueOf(concursoridnivel.getString(12)),Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
                            // All three strings are formatted from the same Date, so the date,
                            // time and combined timestamp agree.
                            DateFormat dfs  = new SimpleDateFormat("HH:mm:ss");
                            DateFormat dfs1  = new SimpleDateFormat("yyyy-MM-dd");
                            DateFormat dfs2  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date fecha = new Date();
                            String dfecha = String.valueOf(dfs1.format(fecha));
                            String dhora = String.valueOf(dfs.format(fecha));
                            String ddethora= String.valueOf(dfs2.format(fecha));
                            String acted = "";
                            // Cycle rows are marked "false" only when ACTIVITY_STATUS_PRED is "0";
                            // any other value gives "true".
                            if (Setting.sharedPref.getString(Setting.ACTIVITY_STATUS_PRED,null).equals("0")){
                                acted = "false";
                            }else{
                                acted = "true";
                            }
                            if (!Setting.sharedPref.getString(Setting.HISTORY,null).equals("true")){
                                // Loops from 1 to the cycle count inclusive. A non-numeric count
                                // throws NumberFormatException, which the JSONException catch does
                                // not handle.
                                for (int a=1;a<Integer.valueOf(concursoridnivel.getString(12))+1;a++){
                                    Log.i("INSERTACICLO","si");
                                    manager.insertarCicle(String.valueOf(concursoridnivel.getString(3)),Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null),String.valueOf(a),Setting.sharedPref.getString(Setting.EMPRESA_ID,null),"false","false",dfecha,dhora,acted,"0");
                                    // A report row is added for each cycle only when column 13 is
                                    // not "0", and the cycle number is passed twice.
                                    if (!String.valueOf(concursoridnivel.getString(13)).equals("0")){
                                        manager.insertarReportTask(String.valueOf(a),ddethora,Setting.sharedPref.getString(Setting.USER_ID,null),String.valueOf(concursoridnivel.getString(13)),Setting.sharedPref.getString(Setting.NUMBER,null),Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.EMPRESA_ID,null),String.valueOf(concursoridnivel.getString(3)),String.valueOf(a),"","false","false","");
                                    }
                                }
                            }else{
                                Log.i("INSERTACICLO","no");
                            }
                        }
                        // Closed whether or not the seeding ran, since existeACD opens a new
                        // cursor for each row.
                        lisd.close();

                    }

                    // JSON keys copy columns 0 to 17 in order, except column 12. The cycle count
                    // is used only for the seeding above and is never put into the JSON.
                    jo.put("name", String.valueOf(concursoridnivel.getString(0)));
                    jo.put("description", String.valueOf(concursoridnivel.getString(1)));
                    jo.put("at_id", String.valueOf(concursoridnivel.getString(2)));
                    jo.put("activity_id", String.valueOf(concursoridnivel.getString(3)));
                    jo.put("nreports", String.valueOf(concursoridnivel.getString(4)));
                    jo.put("cicles", String.valueOf(concursoridnivel.getString(5)));
                    jo.put("a_id", String.valueOf(concursoridnivel.getString(6)));
                    jo.put("code", String.valueOf(concursoridnivel.getString(7)));
                    jo.put("unit", String.valueOf(concursoridnivel.getString(8)));
                    jo.put("visible", String.valueOf(concursoridnivel.getString(9)));
                    jo.put("autoassign", String.valueOf(concursoridnivel.getString(10)));
                    jo.put("autoassign_manual", String.valueOf(concursoridnivel.getString(11)));
                    jo.put("report_id_value", String.valueOf(concursoridnivel.getString(13)));
                    jo.put("report_cicle_name", String.valueOf(concursoridnivel.getString(14)));
                    jo.put("report_validator", String.valueOf(concursoridnivel.getString(15)));
                    jo.put("counter_report_id", String.valueOf(concursoridnivel.getString(16)));
                    jo.put("counter_text", String.valueOf(concursoridnivel.getString(17)));

                } catch (JSONException e) {
                    // Only put can throw here. The partly filled object is still added to the
                    // list.
                    e.printStackTrace();
                }
                nivel.add(jo);

            } while(concursoridnivel.moveToNext());
            // A new adapter is set only when the query returned rows. With an empty result the
            // previous adapter, if any, stays and COMENTARY_LIMIT is not written.
            cardviewAdapterTaskDetail adapter = new cardviewAdapterTaskDetail(context,nivel,Fragmento1.this);
            recyclerView.setAdapter(adapter);
            Setting.editor.putString(Setting.COMENTARY_LIMIT,String.valueOf(conteos));
            // commit writes synchronously, so the limit is stored before the adapter's later use.
            Setting.editor.commit();
            nivel2.clear();
        }
        concursoridnivel.close();

    }

    public void noguardasininicio(){
        // Explains that activities cannot be added before the task is started. It is not
        // cancelable, so only the button closes it. At density 2, dp(100) is a minimum height of
        // 200 px and dp(50) is 100 px of padding.
        customDialog = new Dialog(getContext(),R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //deshabilitamos el botón de retroseso
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView contenido=(TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout contenedor=(LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        contenedor.setMinimumHeight(dp(100));
        contenedor.setPadding(0,dp(50),0,dp(50));
        contenido.setPadding(0,dp(5),0,dp(5));
        contenido.setMinHeight(dp(80));
        contenido.setText(getString(R.string.no_agregar_actividades_sin_inicio));
        contenido.setTextSize(14);
        ((Button)customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button)customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        ((Button)customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the click listener still fire. ACTION_UP clears any color
                // filter on the button background and redraws, while ACTION_DOWN only redraws.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                       v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // invalidate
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

    public void notienemasactividades(){
        // Same layout, sizing and button behavior as noguardasininicio; only the message differs,
        // so changes to one usually belong in both.
        customDialog = new Dialog(getContext(),R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //deshabilitamos el botón de retroseso
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView contenido=(TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout contenedor=(LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        contenedor.setMinimumHeight(dp(100));
        contenedor.setPadding(0,dp(50),0,dp(50));
        contenido.setPadding(0,dp(5),0,dp(5));
        contenido.setMinHeight(dp(80));
        contenido.setText(getString(R.string.todo_agregado));
        contenido.setTextSize(14);
        ((Button)customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button)customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        ((Button)customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // invalidate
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
     * Builds the person list for the task only when existealguien finds nobody for this task and
     * NUMBER. In that case it walks each team from buscarTTeams and each member from buscarPeople,
     * and inserts every member that existePTASK does not already find.
     */
    public void verificaequipo(){

        //buscamos si hay personas en la tabla ptask
        Cursor existepersonas = manager.existealguien(Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null));
        if (existepersonas.moveToFirst()) {
            //si existe al menos una persona

            Log.i("NOEXISTENADIE","EXISTE");
        }else{
            Log.i("NOEXISTENADIE","NADIE");
            //no existe ninguna persona en le proceso

            //hacemos insercion del equipo

            //buscamos el equipo de la tarea
            Cursor lassit = manager.buscarTTeams(Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
            if (lassit.moveToFirst()) {
                Log.i("NOEXISTENADIE","encontro equipo");
                do{
                    //consultamos por cada equipo que se encuentre que personas estan
                    Cursor personastem = manager.buscarPeople(String.valueOf(lassit.getString(0)),Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
                    if (personastem.moveToFirst()) {
                        Log.i("NOEXISTENADIE","prsona de equipo");
                        do {
                            //agregamos cada persona encontrada a p_task
                            Cursor existepers = manager.existePTASK(String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID,null)),String.valueOf(Setting.sharedPref.getString(Setting.NUMBER,null)),String.valueOf(personastem.getString(7)),String.valueOf(personastem.getString(6)));
                            if (existepers.moveToFirst()){
                                //la persona ya existe en p_task
                                Log.i("NOEXISTENADIE","existe");
                            }else{
                                //no existe p_task y se inserta la persona
                                String empleavalor = "";
                                // The default value is filled only when TEAMS_WITH_VAL is "1";
                                // otherwise the person is stored with an empty value.
                                if (Setting.sharedPref.getString(Setting.TEAMS_WITH_VAL,null).equals("1")){
                                    empleavalor =Setting.sharedPref.getString(Setting.TEAMS_VAL_DEFAULT,null);
                                }else{
                                    empleavalor = "";
                                }

                                String empleaasistencia="";
                                // Attendance reads TEAMS_ASSIST_DEFAULT. "1" gives "true", "0" gives
                                // "false", and any other value leaves it empty.
                                if (Setting.sharedPref.getString(Setting.TEAMS_WITH_ASSIST,null).equals("1")){
                                    if (Setting.sharedPref.getString(Setting.TEAMS_ASSIST_DEFAULT,null).equals("1")){
                                        empleaasistencia ="true";
                                    }
                                    if (Setting.sharedPref.getString(Setting.TEAMS_ASSIST_DEFAULT,null).equals("0")){
                                        empleaasistencia ="false";
                                    }
                                }
                                Log.i("NOEXISTENADIE","giuardopersona");
                                // Each new person gets the empty-or-default attendance and value
                                // worked out above and two "false" flags.
                                manager.insertaPTask(String.valueOf(personastem.getString(8)),String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID,null)),String.valueOf(Setting.sharedPref.getString(Setting.NUMBER,null)),String.valueOf(personastem.getString(7)),"1",String.valueOf(personastem.getString(6)),empleaasistencia,empleavalor,"false","false",String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
                            }

                            // Each nested cursor is closed after its own loop, and personastem is
                            // closed even when it had no rows.
                            existepers.close();
                        }while (personastem.moveToNext());
                    }
                    personastem.close();
                }while(lassit.moveToNext());
            }
            lassit.close();

        }
        // The outer cursor is closed last, on both the someone-exists path and the insert path.
        existepersonas.close();

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the instance is retained, the fragment can get a new view later. Setting listado
        // to null lets the next cargalistado skip closing a cursor that is already closed.
        if (listado != null) {
            listado.close();
            listado = null;
        }
        // A new manager is created on the next onCreateView, so the closed one is never reused.
        manager.close();
        Log.d("Tag", "Fragment1.onDestroyView() has been called.");
    }
}
