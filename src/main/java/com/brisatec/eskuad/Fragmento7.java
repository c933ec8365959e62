/*
 * Lists the geo-tagged records for the current company, task and number as cards in a two-column
 * grid. It also gates a floating button that opens activity_map. carga queries
 * DataBaseManager.buscaGeos, copies cursor columns 0–11 into one JSONObject per row and hands the
 * list to cardviewAdapterGeoimage, which also receives this fragment and can call sendData to
 * redraw one card. The button checks flags in Setting.sharedPref: CHECKED "1" blocks with a
 * dialog, and INFO_WHEN_NO_START "0" additionally requires STATUS "1". onStop sets
 * shouldRefreshOnResume so that every later onResume reloads through carga, for example after
 * returning from the map. The three dialog methods reuse the one-button customdialog_oneoption
 * layout and the shared customDialog field.
 */
package com.brisatec.eskuad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragmento7 extends Fragment {
    private FloatingActionButton fab;
    protected final String PHOTO_TAKEN="photo_taken";
    protected boolean taken;
    Button firma;
    private Vibrator vb;
    String mCurrentPhotoPath;
    Dialog customDialog = null;
    private Context context=null;
    /**
     * False at first because onViewCreated already loads the list. Once onStop sets it to true,
     * nothing resets it.
     */
    private boolean shouldRefreshOnResume = false;
    public String codeimage="0";
    public String urlimage="";
    /**
     * Read when the fragment object is constructed, so Setting.sharedPref must already be
     * initialized. The dialogs pass it to Color.parseColor, which throws unless it is a color
     * string such as "#RRGGBB".
     */
    String color3=Setting.sharedPref.getString(Setting.COLOR_TRES,null);
    private List<cardviewModelDraw> mTaskModel;
    private cardviewAdapterGeoimage adapter;
    private GridView gridView;
    private RoundedImageView image_circulo;
    RoundedBitmapDrawable roundedDrawable;
    private RecyclerView recyclerView;
    ImageView imageView1,imageView2,imageView3,imageView4,imagenfirma;
    LinearLayout layout;
    private DataBaseManager manager;
    GPSTracker gps;
    String path;
    EditText comentario;
    public Fragmento7() {
        setRetainInstance(true); //will retained / restored the fragment lifecycle.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmento7, viewGroup, false);
        fab = view.findViewById(R.id.fab);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        // This local GridLayoutManager shadows the DataBaseManager field, which is why the
        // database manager is assigned through this.manager below.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        context=getActivity();
        // Builds filesDir + "/servicios/" + task id + "/". For example, task id 57 gives
        // ".../files/servicios/57/".
        path=context.getFilesDir()+"/servicios/"+ Setting.sharedPref.getString(Setting.TASK_ID,null)+"/";

        this.manager = new DataBaseManager(getContext());
        vb = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        fab.setOnClickListener(onAddingListener());
        // Either SIGNATURE_LIMIT "0" or CHECKED "1" gives the button the button_normal tint. Both
        // keys are expected to be stored, because equals is called on the returned value.
        if(Setting.sharedPref.getString(Setting.SIGNATURE_LIMIT,null).equals("0")){
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_normal)));
        }
        if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_normal)));
        }
        return view;
    }


    /**
     * The click vibrates if enabled, then either refuses with a dialog when the report is checked
     * or opens activity_map. The STATUS check applies only when INFO_WHEN_NO_START is "0".
     */
    private View.OnClickListener onAddingListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")){
                    // A 50 ms pulse, done before any check so that even a refused tap gives
                    // feedback.
                    vb.vibrate(50);
                }
                    if ((Setting.sharedPref.getString(Setting.CHECKED, null).equals("1"))) {
                        mostrar(getString(R.string.no_modificar_informe));
                    } else {
                            if (Setting.sharedPref.getString(Setting.INFO_WHEN_NO_START, null).equals("0")) {
                                // With INFO_WHEN_NO_START "0", the map opens only when STATUS is
                                // "1"; otherwise the noguardasininicio dialog explains why it did
                                // not. Any other INFO_WHEN_NO_START value opens the map directly.
                                if (Setting.sharedPref.getString(Setting.STATUS, null).equals("1")) {
                                    Intent intent = new Intent(getActivity(), activity_map.class);
                                    // If activity_map is already in the task, CLEAR_TOP closes the
                                    // activities above it and brings it forward instead of
                                    // stacking a second copy.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                } else {
                                    noguardasininicio();
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), activity_map.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }
            }
        };

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Runs here because recyclerView is assigned in onCreateView. Later reloads come only from
        // onResume.
        carga();
    }

    /**
     * Rebuilds the whole list on each call and replaces the adapter, so positions passed to
     * sendData refer to the latest load.
     */
    public void carga(){
        mTaskModel = new ArrayList<>();
        String mNumber =String.valueOf(Setting.sharedPref.getString(Setting.NUMBER,null));
        // String.valueOf on a missing key yields the text "null", so an absent TASK_ID is queried
        // as the four characters "null", not as SQL NULL.
        Cursor cursor = manager.buscaGeos(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)), String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID,null)),String.valueOf(Setting.sharedPref.getString(Setting.NUMBER,null)));
        ArrayList<JSONObject> arrayList = new ArrayList<>();
        ArrayList<JSONObject> tempList = new ArrayList<>();
        JsonObject myJson = new JsonObject();
        if (cursor.moveToFirst()) {
            do {
                Log.i("FIRMA",cursor.getString(4));
                JSONObject tempObject = new JSONObject();
                try {
                    // Columns are copied by position, so the query must return them in this order.
                    // A SQL NULL column becomes the string "null" through String.valueOf.
                    tempObject.put("_id",String.valueOf(cursor.getString(0)));
                    tempObject.put("empresa_id",String.valueOf(cursor.getString(1)));
                    tempObject.put("task_id",String.valueOf(cursor.getString(2)));
                    tempObject.put("number",String.valueOf(cursor.getString(3)));
                    tempObject.put("url",String.valueOf(cursor.getString(4)));
                    tempObject.put("owner",String.valueOf(cursor.getString(5)));
                    tempObject.put("datetime",String.valueOf(cursor.getString(6)));
                    tempObject.put("latitude",String.valueOf(cursor.getString(7)));
                    tempObject.put("longitude",String.valueOf(cursor.getString(8)));
                    tempObject.put("tipo",String.valueOf(cursor.getString(9)));
                    tempObject.put("activity",String.valueOf(cursor.getString(10)));
                    tempObject.put("value",String.valueOf(cursor.getString(11)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arrayList.add(tempObject);
                } while (cursor.moveToNext());

            tempList.clear();
        }
        // Set even with no rows, so a reload after the entries were removed shows an empty list.
        adapter = new cardviewAdapterGeoimage(context,arrayList,this);
        recyclerView.setAdapter(adapter);
        // Closed only after every row has been copied, since the JSON objects hold copies of the
        // strings and not the cursor.
        cursor.close();
    }

    /**
     * Redraws only the card at this position. The position must be valid for the list set by the
     * latest carga.
     */
    public void sendData(Integer position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * Shows texto in a dialog that cannot be cancelled, so the back button does not close it and
     * only the Accept button dismisses it.
     */
    public void mostrar(String texto) {
        customDialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView Texto =customDialog.findViewById(R.id.contenido);
        LinearLayout layout = customDialog.findViewById(R.id.contenedortexto);
        // Sizes go through dp so that the dialog scales with screen density.
        layout.setMinimumHeight(dp(100));
        layout.setPadding(0,dp(50),0,dp(50));
        Texto.setPadding(0,dp(5),0,dp(5));
        Texto.setMinHeight(dp(80));
        Texto.setText(texto);
        Texto.setTextSize(14);
        ((Button) customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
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

    public int dp( int value ){
        // Scales by the display density, e.g. 320 dpi makes dp(50) = 100 px.
        return Math.round( value * ( getContext().getResources().getDisplayMetrics().density ) );
    }



    /**
     * Same dialog as mostrar, but with the fixed no_firma text and with the button's background
     * already set to color3 before it is shown.
     */
    public void comprefirma() {
        customDialog = new Dialog(getContext(),R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView Texto =customDialog.findViewById(R.id.contenido);
        LinearLayout layout = customDialog.findViewById(R.id.contenedortexto);
        layout.setMinimumHeight(dp(100));
        layout.setPadding(0,dp(50),0,dp(50));
        Texto.setPadding(0,dp(5),0,dp(5));
        Texto.setMinHeight(dp(80));
        Texto.setText(getString(R.string.no_firma));
        Texto.setTextSize(14);
        Button Aceptar =customDialog.findViewById(R.id.aceptar);
        Aceptar.setBackgroundColor(Color.parseColor(color3));
        ((Button) customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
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

    /**
     * Shown when INFO_WHEN_NO_START is "0" and STATUS is not "1". Unlike the other dialogs, its
     * press handler applies no tint and only clears a tint on release.
     */
    public void noguardasininicio(){
        customDialog = new Dialog(getContext(),R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView Texto =customDialog.findViewById(R.id.contenido);
        LinearLayout layout = customDialog.findViewById(R.id.contenedortexto);
        layout.setMinimumHeight(dp(100));
        layout.setPadding(0,dp(50),0,dp(50));
        Texto.setPadding(0,dp(5),0,dp(5));
        Texto.setMinHeight(dp(80));
        Texto.setText(getString(R.string.no_geo_no_inicio));
        Texto.setTextSize(14);
        ((Button) customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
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


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the database manager created in onCreateView. The GridLayoutManager local has no
        // link to it.
        manager.close();
        Log.d("Tag", "Fragment4.onDestroyView() has been called.");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume, because onViewCreated has just loaded the list.
        if (shouldRefreshOnResume) {
            carga();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Marks the list as stale, since records may change while the fragment is stopped, for
        // instance in activity_map.
        shouldRefreshOnResume = true;
    }
}
