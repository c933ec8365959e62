/*
 * Lists the comments stored for the current task in a one-column RecyclerView and lets the user
 * add new ones through a modal dialog. Task context, status and comment limits all come from
 * Setting.sharedPref. The floating button's handler checks those values and either opens the add
 * dialog or shows a one-button message. Saving inserts the comment through DataBaseManager with a
 * GPS position and timestamp, bumps COMENTARY_LIMIT_COUNT, then calls carga. carga re-reads the
 * rows and overwrites that count. onCreateView must run before carga, since it creates the manager
 * and recycler view that carga uses.
 */
package com.brisatec.eskuad;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.RoundedImageView;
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

public class Fragmento3 extends Fragment{

    protected static final String PHOTO_TAKEN = "photo_taken";
    EditText comentario;
    ImageView imagenfirma;
    protected boolean taken;
    private RecyclerView recyclerView;
    private List<cardviewModelDraw> mTaskModel;
    private GridView gridView;
    private cardviewAdapterComentary adapter;
    private DataBaseManager manager;
    ImageView imageView1;

    ImageView imageView2;
    ImageView imageView3;
    ImageView imageView4;

    String path;
    RoundedBitmapDrawable roundedDrawable;

    private Vibrator vb;

    Button firma;
    LinearLayout layout;

    /**
     * Shared by agregacomentario, noguardasininicio and mostrar, and each call replaces it with a
     * new dialog. The dismiss listeners read this field when clicked, so they close the most
     * recently built dialog.
     */
    Dialog customDialog = null;


    /**
     * Read once when the fragment object is built, so Setting.sharedPref must already be
     * initialised by then. A retained instance keeps these values even if the stored colours later
     * change. color3 feeds the press tint in mostrar.
     */
    String color1 = Setting.sharedPref.getString(Setting.COLOR_UNO,null);
    String color2 =  Setting.sharedPref.getString(Setting.COLOR_DOS,null);
    String color3 =Setting.sharedPref.getString(Setting.COLOR_TRES,null);
    String color4 = Setting.sharedPref.getString(Setting.COLOR_CUATRO,null);

    GPSTracker gps;

    String mCurrentPhotoPath;

    private RoundedImageView image_circulo;
    private FloatingActionButton fab;

    /**
     * Activity ID chosen in the add dialog's spinner and stored with the next comment. It starts
     * empty and keeps the last choice between dialogs.
     */
    private String seleccionado ="";

    /**
     * Parallel to the spinner's label list, so spinner position i maps to the ID at position i
     * here. Position 0 holds "0" for the general category.
     */
    List<String> spinnerArrayID = new ArrayList<String>();



    /**
     * With a retained instance the fields survive configuration changes. onCreateView still
     * rebuilds the views, GPS tracker and database manager for each new view.
     */
    public Fragmento3(){
        setRetainInstance(true);
    }



    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragmento3, container, false);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);


        recyclerView = (RecyclerView)view.findViewById(R.id.recycle_view);



        gps = new GPSTracker(getContext());


        // Construimos un GridLayoutManager indicando el contexto y el número de columnas
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        // One column, so each comment card takes the full width.
        recyclerView.setLayoutManager(manager);



        path = getContext().getFilesDir() + "/servicios/" + Setting.sharedPref.getString(Setting.TASK_ID, null)+"/";



        // The local GridLayoutManager named manager hides the field, so this. is needed to store
        // the DataBaseManager used by carga, agregacomentario and onDestroyView.
        this.manager = new DataBaseManager(getContext());

        vb = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);




        fab.setOnClickListener(onAddingListener());

        // A CHECKED value of "1" marks the report as closed. The button is only recoloured here;
        // the click handler is what refuses the edit. The key must already be stored, because a
        // missing value comes back null and equals would throw.
        if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_normal)));

        }



        return view;
    }


    /**
     * The gate for adding a comment is checked in order: closed report, then whether comments need
     * a started task (INFO_WHEN_NO_START "0" requires STATUS "1"), then the limit mode.
     * COMENTARY_TYPE "0" allows a new comment only while the stored count is at most 1. With one
     * comment saved the dialog opens, the save raises the count to 2, and the next tap is refused.
     * Any other type compares the count against COMENTARY_LIMIT.
     */
    private View.OnClickListener onAddingListener(){
        return new View.OnClickListener() {



            @Override
            public void onClick(View v) {


                // Vibrates 50 ms on each tap when VIBRATE_APP is "1". This happens before any rule
                // is checked, so refused taps vibrate too.
                if(Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")){
                    vb.vibrate(50);
                }



                if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
                    mostrar(getString(R.string.no_modificar_informe));
                }else{
                    // When comments are tied to a started task, a STATUS other than "1" shows the
                    // not-started message instead of the dialog.
                    if(Setting.sharedPref.getString(Setting.INFO_WHEN_NO_START,null).equals("0")){// solo se comenta con la tarea iniciada
                        if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")) {// si esta en curso
                            if(Setting.sharedPref.getString(Setting.COMENTARY_TYPE,null).equals("0")) {// limitado
                                // Integer.valueOf throws NumberFormatException if the stored count
                                // is missing or not a number. carga keeps it numeric by rewriting
                                // it on every load.
                                int valor2 = Integer.valueOf(Setting.sharedPref.getString(Setting.COMENTARY_LIMIT_COUNT, null));
                                if(valor2<=1) {
                                    agregacomentario();
                                }else{
                                    mostrar(getString(R.string.limite_comentario_listo));
                                }


                            }else{// limite configurado
                                Log.i("COMENTARYLIMIT1",Setting.sharedPref.getString(Setting.COMENTARY_LIMIT_COUNT, null));
                                Log.i("COMENTARYLIMIT2",Setting.sharedPref.getString(Setting.COMENTARY_LIMIT, null));
                                int valor2 = Integer.valueOf(Setting.sharedPref.getString(Setting.COMENTARY_LIMIT_COUNT, null));
                                int valor3 = Integer.valueOf(Setting.sharedPref.getString(Setting.COMENTARY_LIMIT, null));
                                // With COMENTARY_LIMIT "3", counts 0 to 2 open the dialog and a
                                // count of 3 is refused.
                                if(valor2<valor3) {
                                    agregacomentario();
                                }else{
                                    mostrar(getString(R.string.limite_comentario_listo));
                                }
                            }

                        }else{// no esta en curso
                            noguardasininicio();
                        }
                    }else{// se permite comentar sin iniciar
                        // Same limit rules as above, but the task does not have to be in progress.
                        if(Setting.sharedPref.getString(Setting.COMENTARY_TYPE,null).equals("0")) {// limitado
                            int valor2 = Integer.valueOf(Setting.sharedPref.getString(Setting.COMENTARY_LIMIT_COUNT, null));
                            if(valor2<=1) {
                                agregacomentario();
                            }else{
                                mostrar(getString(R.string.limite_comentario_listo));
                            }




                        }else{// limite configurado


                            int valor2 = Integer.valueOf(Setting.sharedPref.getString(Setting.COMENTARY_LIMIT_COUNT, null));
                            int valor3 = Integer.valueOf(Setting.sharedPref.getString(Setting.COMENTARY_LIMIT, null));
                            if(valor2<valor3) {
                                agregacomentario();
                            }else{
                                mostrar(getString(R.string.limite_comentario_listo));
                            }


                        }
                    }

                }





            }

        };
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // Loaded here rather than in onCreateView so the recycler view and database manager are
        // already set when carga runs.
        carga();



    }


    /**
     * Builds a non-cancelable dialog with a text field and a category spinner filled from the
     * task's activities. It then wires the save, cancel and press-tint listeners before showing
     * the dialog.
     */
    public void agregacomentario(){


        customDialog = new Dialog(getContext(),R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_comentary);



        Button aceptar = (Button)customDialog.findViewById(R.id.aceptar);
        Button rechazar = (Button)customDialog.findViewById(R.id.cancelar);
        final EditText contenido = (EditText) customDialog.findViewById(R.id.contenido);
        Spinner categoria = (Spinner)customDialog.findViewById(R.id.spinner);
        TextView titulo = (TextView) customDialog.findViewById(R.id.titulo);
        titulo.setText(getString(R.string.nuevo_comentario));//POPUP
        // Cleared so the ID list is rebuilt in step with the fresh label list. Leftover IDs from
        // an earlier dialog would shift every index.
        spinnerArrayID.clear();
                java.util.List<String> spinnerArray =  new ArrayList<String>();

                spinnerArray.add(getString(R.string.general));
                spinnerArrayID.add("0");

        // Each activity row supplies its label from column 0 and its ID from column 3. The cursor
        // is closed once both lists are filled.
        Cursor datos2 = manager.listActivityTask(Setting.sharedPref.getString(Setting.TASK_ID, null));
        if(datos2.moveToFirst()){
            do {
                spinnerArray.add(String.valueOf(datos2.getString(0)));
                spinnerArrayID.add(String.valueOf(datos2.getString(3)));
            } while(datos2.moveToNext());
        }

        datos2.close();

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        getContext(), android.R.layout.simple_spinner_item, spinnerArray);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                categoria.setAdapter(adapter);

        categoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the selected position to its activity ID, so choosing the first entry
                // stores "0".
                seleccionado = spinnerArrayID.get(i).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

                // Same aceptar button as above; the lookup returns that view again.
                Button btn = (Button)customDialog.findViewById(R.id.aceptar);
                 btn.setOnClickListener(new View.OnClickListener() {
                     public void onClick(View v) {
            // Refreshes the position before reading it. The coordinates become strings by
            // concatenation with an empty string.
            gps.getLocation();
            String latitud = gps.getLatitude() + "";
            String longitud = gps.getLongitude() + "";

            //agregar comentario


            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The timestamp uses the device's default time zone and a 24-hour clock, in the
            // pattern yyyy-MM-dd HH:mm:ss.
            Date date = new Date();

            // Stores company, task and number from the settings, plus the chosen activity ID, the
            // typed text, the timestamp and the coordinates. The last two arguments are passed as
            // the string "false".
            manager.insertarComentario(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),Setting.sharedPref.getString(Setting.TASK_ID, null) , Setting.sharedPref.getString(Setting.NUMBER, null), seleccionado, contenido.getText().toString() , String.valueOf(dateFormat.format(date)),latitud,longitud,"false","false");


            // Raised by one right away; carga then replaces it with the real number of stored
            // comments.
            int valor = Integer.valueOf(Setting.sharedPref.getString(Setting.COMENTARY_LIMIT_COUNT, null));

            Setting.editor.putString(Setting.COMENTARY_LIMIT_COUNT, String.valueOf(valor+1));
            // commit writes synchronously, so the new count is stored by the time this returns.
            Setting.editor.commit();


            customDialog.dismiss();
            // Reloads the list so the new comment shows and the count is recalculated from the
            // stored rows.
            carga();
                     }});



        Button btn2 = (Button)customDialog.findViewById(R.id.cancelar);
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only closes the dialog; nothing is stored and the count is unchanged.
                customDialog.dismiss();
            }});


        Button btn3 = (Button)customDialog.findViewById(R.id.aceptar);
        // Tints the background while pressed and clears the tint on release. Returning false lets
        // the click listener still receive the tap.
        btn3.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();int color;
                    switch (action){

                        case MotionEvent.ACTION_DOWN:
                            color = ResourcesCompat.getColor(getResources(), R.color.tabIndicatorSelected, null);
                            v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            v.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            v.getBackground().clearColorFilter();
                            v.invalidate();
                            break;
                    }
                    return false;
                }
            });

        Button btn4 = (Button)customDialog.findViewById(R.id.cancelar);
        // Same press tint for the cancel button.
        btn4.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();int color;
                    switch (action){

                        case MotionEvent.ACTION_DOWN:
                            color = ResourcesCompat.getColor(getResources(), R.color.tabIndicatorSelected, null);
                            v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            v.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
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
     * Rebuilds the card list from the comments stored for the current company, task and number.
     * Each row becomes a JSONObject with titulo, _id, valor and fechahora keys for
     * cardviewAdapterComentary.
     */
    public void carga(){






        mTaskModel = new ArrayList<>();




        String numero = String.valueOf(Setting.sharedPref.getString(Setting.NUMBER, null));

        Cursor datos = manager.buscaComentarios(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID, null)),String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID, null)),String.valueOf(Setting.sharedPref.getString(Setting.NUMBER, null)));
        ArrayList<JSONObject> jsonArray = new ArrayList<JSONObject>();

        List<String> listaVacia = new ArrayList<>();

        JsonObject test = new JsonObject();

        if(datos.moveToFirst()){
            int contador = 0;
            do {
                Log.i("FIRMA",datos.getString(4));


                JSONObject jsonObject = new JSONObject();



                try {

                    // Column 4 holds the activity ID. "0" is the general category; any other ID is
                    // looked up for its name.
                    if(String.valueOf(datos.getString(4)).equals("0")) {

                        jsonObject.put("titulo", "General");

                    }else{
                        Cursor datos2 = manager.buscaactivitycomentary(String.valueOf(datos.getString(4)));

                        if(datos2.moveToFirst()){
                            do {

                                // Each matching row overwrites titulo, so the last row's name is
                                // kept. With no match the object has no titulo key.
                                jsonObject.put("titulo", String.valueOf(datos2.getString(0)));

                            } while(datos2.moveToNext());
                        }
                        datos2.close();






                    }

                    // _id comes from column 0 and the text from column 5. The creation time comes
                    // from column 6, prefixed with "Creado : ".
                    jsonObject.put("_id", String.valueOf(datos.getString(0)));
                    jsonObject.put("valor", String.valueOf(datos.getString(5)));

                    jsonObject.put("fechahora", "Creado : " + datos.getString(6));

                    // Counted only after every put succeeds. A row that raised JSONException is
                    // still added to the list but not counted.
                    contador = contador + 1;

                } catch (JSONException e) {

                    e.printStackTrace();

                }
                jsonArray.add(jsonObject);


            } while(datos.moveToNext());
            // Overwrites the stored count with the number of rows read, which the click handler
            // compares against the limits. Three stored comments leave it at 3.
            Setting.editor.putString(Setting.COMENTARY_LIMIT_COUNT, String.valueOf(contador));
            Setting.editor.commit();

            // A new adapter is created on each load and replaces the previous list.
            adapter = new cardviewAdapterComentary(getActivity(),jsonArray);

            recyclerView.setAdapter(adapter);
            listaVacia.clear();

        }else{

            // With no stored comments the count is reset to 0 and no adapter is set.
            Setting.editor.putString(Setting.COMENTARY_LIMIT_COUNT, String.valueOf(0));
            Setting.editor.commit();

        }

        datos.close();
    }




    /*--- CONVERT DP TO PIXELS ---*/
    public int dp(int dp){
        //Obtenemos la densidad de nuestro display
        float density = getContext().getResources().getDisplayMetrics().densityDpi;
        //Operacion para transformar indicar puntos densidad
        return Math.round((float)dp * ((float)density / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Shows a one-button message that comments can't be added before the task starts. It uses the
     * same layout and sizing as mostrar.
     */
    public void noguardasininicio(){


        customDialog = new Dialog(getContext(),R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);



        TextView contenido = (TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout layout = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);



        // dp() scales by the screen's density dpi over 160. With densityDpi 320, dp(50) gives
        // 100 px of padding.
        layout.setMinimumHeight(dp(100));
        layout.setPadding(0,dp(50),0,dp(50));

        contenido.setPadding(0,dp(5),0,dp(5));

        contenido.setMinHeight(dp(80));


        contenido.setText(getString(R.string.no_comentario_no_inicio));
        contenido.setTextSize(14);





        Button aceptar = (Button)customDialog.findViewById(R.id.aceptar);
        aceptar.setText(getString(R.string.entendido));

        Button btn3 = (Button)customDialog.findViewById(R.id.aceptar);
        btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }});






        // On press this listener only redraws without tinting; the release still clears any
        // filter.
        Button btn4 = (Button)customDialog.findViewById(R.id.aceptar);
        btn4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action){

                    case MotionEvent.ACTION_DOWN:

                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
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
     * Shows a non-cancelable one-button dialog with the given message. The button is relabelled
     * and only dismisses the dialog.
     */
    public void mostrar(String mensaje){

        customDialog = new Dialog(getContext(),R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);



        TextView contenido = (TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout layout = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);



                layout.setMinimumHeight(dp(100));
                layout.setPadding(0,dp(50),0,dp(50));

                contenido.setPadding(0,dp(5),0,dp(5));

                contenido.setMinHeight(dp(80));


        contenido.setText(mensaje);
                contenido.setTextSize(14);





        Button aceptar = (Button)customDialog.findViewById(R.id.aceptar);
        aceptar.setText(getString(R.string.entendido));

        Button btn3 = (Button)customDialog.findViewById(R.id.aceptar);
        btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }});






                Button btn4 = (Button)customDialog.findViewById(R.id.aceptar);
                btn4.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action){

                            case MotionEvent.ACTION_DOWN:

                                // The press tint comes from the stored color3 string. It must be a
                                // colour Color.parseColor accepts, or the touch throws.
                                v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                                v.invalidate();
                                break;
                            case MotionEvent.ACTION_UP:
                                v.getBackground().clearColorFilter();
                                v.invalidate();
                                break;
                        }
                        return false;
                    }
                });

        customDialog.show();

    }




    @Override
    public void onDestroyView() {


        super.onDestroyView();
        // Closes the DataBaseManager opened in onCreateView. A later onCreateView creates a new
        // one before carga runs again.
        manager.close();
        Log.d("Tag","Fragment3.onDestroyView() has been called.");
    }

}
