/*
 * Shows the signatures stored for the current task in a two-column grid, and guards the floating
 * button that opens the Draw activity to capture a new one. The database manager is opened in
 * onCreateView, used by carga to query signatures for the company, task and number held in
 * Setting.sharedPref, and closed in onDestroyView. The button's click handler checks settings in a
 * fixed order: report checked, signature limit of zero, start requirement, then count against
 * limit. It either launches Draw or shows one of three one-button dialogs. Once the fragment has
 * been stopped, every resume reloads the grid so signatures captured in Draw appear.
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
import android.util.DisplayMetrics;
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

public class Fragmento4 extends Fragment
{
    ImageView imageView1,imageView2,imageView3,imageView4;
    Button firma;
    EditText comentario;
    LinearLayout layout;
    ImageView imagenfirma;
    protected boolean taken;
    String mCurrentPhotoPath;
    String path;
    protected final String PHOTO_TAKEN = "photo_taken";
    RoundedBitmapDrawable roundedDrawable;

    private RecyclerView recyclerView;
    private List<cardviewModelDraw> mTaskModel;
    private cardviewAdapterDraw adapter;

    private DataBaseManager manager;
    private Vibrator vb;
    private FloatingActionButton fab;
    private GridView gridView;
    private RoundedImageView image_circulo;
    private boolean shouldRefreshOnResume = false;
    GPSTracker gps;
    Dialog customDialog = null;
    private Context context = null;
    /**
     * Read once, when the fragment object is built, so Setting.sharedPref must already be
     * initialized then, and a later change to COLOR_TRES is only seen by a new instance. It goes
     * through Color.parseColor for the pressed tint, which throws if the value is missing or not a
     * colour string.
     */
    String color3 = Setting.sharedPref.getString(Setting.COLOR_TRES,null);

    public Fragmento4 ()
    {
        // Keeps this instance and its fields across activity recreation while the view is rebuilt,
        // which is why onCreateView reassigns every view reference and the database manager each
        // time it runs.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragmento4,container,false);

        fab = view.findViewById(R.id.fab);

        recyclerView = view.findViewById(R.id.recycle_view);

        /*RecyclerView List View*/
        RecyclerView.LayoutManager manager2;
        // Two columns, so signatures fill the grid in rows of two.
        manager2 = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager2);
        context = getActivity();
        // The task's folder under internal storage, for example files/servicios/<task id>/; with
        // no TASK_ID stored, string concatenation makes that segment the text null.
        path = getContext().getFilesDir()+"/servicios/"+Setting.sharedPref.getString(Setting.TASK_ID,null)+"/";

        // A fresh manager for each view. onDestroyView closes it, so carga must only run between
        // these two callbacks.
        manager = new DataBaseManager(getContext());
        vb = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        //set listeners
        fab.setOnClickListener(onAddingListener());

        // The grey tint mirrors refusals in the click handler, where a limit of "0" or a checked
        // report both block capture. Both keys must be stored, because equals on the null default
        // would throw.
        if(Setting.sharedPref.getString(Setting.SIGNATURE_LIMIT,null).equals("0"))
        {
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_normal)));
        }
        if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1"))
        {
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_normal)));
        }

        return view;
    }

    /**
     * Builds the capture button's handler. Each branch ends in either launching Draw or showing a
     * dialog, so a tap always gives the user feedback.
     */
    private View.OnClickListener onAddingListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                /*Vibrate the device*/
                if(Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1"))
                {
                    // A 50 ms buzz, only when the app-wide vibrate setting is "1".
                    vb.vibrate(50);
                }
                // Checked first, so a checked report blocks capture whatever the limit or status
                // settings say.
                if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1"))
                {
                    mostrar(getString(R.string.no_modificar_informe));
                }
                else
                {
                    if (Setting.sharedPref.getString(Setting.SIGNATURE_LIMIT, null).equals("0"))
                    {
                        comprefirma();
                    }
                    else
                    {
                        // With INFO_WHEN_NO_START at "0", capture also requires STATUS "1"; any
                        // other value skips the status check and goes straight to the limit
                        // comparison.
                        if (Setting.sharedPref.getString(Setting.INFO_WHEN_NO_START, null).equals("0"))
                        {
                            if (Setting.sharedPref.getString(Setting.STATUS, null).equals("1"))
                            {
                                // Both values are parsed as integers. For example, 2 < 3 opens
                                // Draw, while 3 < 3 is false and shows the limit message. A
                                // non-numeric value throws NumberFormatException.
                                if (Integer.valueOf(Setting.sharedPref.getString(Setting.TASK_SIGNATURE_LIMIT, null)) < Integer.valueOf(Setting.sharedPref.getString(Setting.SIGNATURE_LIMIT, null)))
                                {
                                    Intent intent = new Intent(getActivity(), Draw.class);
                                    intent.putExtra("person_id", "");
                                    intent.putExtra("team_id", "");
                                    // Empty person and team ids are sent. CLEAR_TOP makes an
                                    // existing Draw in the back stack come forward with the
                                    // activities above it finished, instead of stacking a second
                                    // one.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                                }
                                else
                                {
                                    mostrar(getString(R.string.limite_firma_listo));
                                }
                            }
                            else
                            {
                                noguardasininicio();
                            }
                        }
                        else
                        {
                            // Same comparison and launch as the started-task branch, reached when
                            // the setting allows capture before the task starts.
                            if (Integer.valueOf(Setting.sharedPref.getString(Setting.TASK_SIGNATURE_LIMIT, null)) < Integer.valueOf(Setting.sharedPref.getString(Setting.SIGNATURE_LIMIT, null)))
                            {
                                Intent intent = new Intent(getActivity(), Draw.class);
                                intent.putExtra("person_id", "");
                                intent.putExtra("team_id", "");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                            }
                            else
                            {
                                mostrar(getString(R.string.limite_firma_listo));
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
        // First load of the grid for this view; later reloads come from onResume.
        carga();
    }
    public void carga() {
        mTaskModel = new ArrayList<>();
        String num = String.valueOf(Setting.sharedPref.getString(Setting.NUMBER,null));
        // String.valueOf turns a missing setting into the text "null" rather than null, so the
        // query always receives three strings.
        Cursor cursor = manager.buscaFirmas(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)), String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID,null)), String.valueOf(Setting.sharedPref.getString(Setting.NUMBER,null)));
        ArrayList<JSONObject> cardviewModelimages1 = new ArrayList<>();
        List<JSONObject> credList = new ArrayList<>();
        JsonObject ob = new JsonObject();

        // The adapter is replaced even with zero rows, so signatures removed elsewhere leave the
        // grid.
        if (cursor.moveToFirst())
        {
            do
            {
                Log.i("FIRMA",cursor.getString(4));
                JSONObject modelimages = new JSONObject();
                try
                {
                    // Every column passes through String.valueOf, so a SQL NULL is stored as the
                    // text "null". full_url comes from column 12, out of order with the rest, so
                    // the column layout returned by buscaFirmas must keep that index.
                    modelimages.put("_id",String.valueOf(cursor.getString(0)));
                    modelimages.put("empresa_id",String.valueOf(cursor.getString(1)));
                    modelimages.put("task_id",String.valueOf(cursor.getString(2)));
                    modelimages.put("number",String.valueOf(cursor.getString(3)));
                    modelimages.put("url",String.valueOf(cursor.getString(4)));
                    modelimages.put("full_url",String.valueOf(cursor.getString(12)));
                    modelimages.put("owner",String.valueOf(cursor.getString(5)));
                    modelimages.put("datetime",String.valueOf(cursor.getString(6)));
                    modelimages.put("latitude",String.valueOf(cursor.getString(7)));
                    modelimages.put("longitude",String.valueOf(cursor.getString(8)));
                    modelimages.put("tipo",String.valueOf(cursor.getString(9)));
                }
                catch (JSONException e)
                {
                    // The object is still added below even when a put fails, with whatever keys
                    // were set before the failure.
                    e.printStackTrace();
                }
                cardviewModelimages1.add(modelimages);

            } while (cursor.moveToNext());
            credList.clear();
        }
        cardviewAdapterDraw cardviewAdapter = new cardviewAdapterDraw(getActivity(), cardviewModelimages1);
        recyclerView.setAdapter(cardviewAdapter);

        // The adapter holds the JSON list, not the cursor, so closing it here leaves the grid's
        // data intact.
        cursor.close();
    }
    public void mostrar(String mensaje)
    {
        // Built on the context stored in onCreateView rather than getContext. The new dialog
        // replaces any previous one held in customDialog.
        customDialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps are ignored, so only the button below closes the dialog.
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView textView = customDialog.findViewById(R.id.contenido);
        LinearLayout linearLayout = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        // Sizes are in dp, so at a density of 2.0 the 100 dp minimum height becomes 200 px.
        linearLayout.setMinimumHeight(dp(100));
        linearLayout.setPadding(0,dp(50),0,dp(50));
        textView.setPadding(0,dp(5),0,dp(5));
        textView.setMinHeight(dp(80));
        textView.setText(mensaje);
        textView.setTextSize(14);

        ((Button)customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button)customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                customDialog.dismiss();
            }
        });
        ((Button)customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Pressing tints the button with color3 drawn over its background (SRC_ATOP keeps
                // the drawable's shape), and releasing removes the tint. Returning false lets the
                // click listener still receive the tap.
                switch (event.getAction())
                {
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
     * Converts dp using the display density, then rounds to the nearest pixel. For example, at
     * 320 dpi, dp(50) = 320/160 × 50 = 100 px.
     */
    public int dp(int value)
    {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        float finalValue = (metrics.density) * value;
        return Math.round(finalValue);
    }
    /**
     * Shown when SIGNATURE_LIMIT is "0". It is the same one-button dialog as mostrar, but with a
     * fixed message, built on getContext.
     */
    public void comprefirma()
    {
        customDialog = new Dialog(getContext(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView textView = customDialog.findViewById(R.id.contenido);
        LinearLayout linearLayout = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        linearLayout.setMinimumHeight(dp(100));
        linearLayout.setPadding(0,dp(50),0,dp(50));
        textView.setPadding(0,dp(5),0,dp(5));
        textView.setMinHeight(dp(80));
        textView.setText(getString(R.string.no_firma));
        textView.setTextSize(14);
        /*cerrar*/
        ((Button)customDialog.findViewById(R.id.aceptar)).setBackgroundColor(Color.parseColor(color3));
        ((Button)customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button)customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        ((Button)customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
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
     * Shown when capture needs a started task and STATUS is not "1". It uses the same layout as
     * the other dialogs, but its button gets no pressed tint.
     */
    public void noguardasininicio()
    {
        customDialog = new Dialog(getContext(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView textView = customDialog.findViewById(R.id.contenido);
        LinearLayout linearLayout = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        linearLayout.setMinimumHeight(dp(100));
        linearLayout.setPadding(0,dp(50),0,dp(50));
        textView.setPadding(0,dp(5),0,dp(5));
        textView.setMinHeight(dp(80));
        textView.setText(getString(R.string.no_firma_no_inicio));
        textView.setTextSize(14);
        ((Button)customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button)customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                customDialog.dismiss();
            }
        });
        ((Button)customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Only redraws on press. Release still clears any colour filter the
                        // background may carry.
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
    public void onDestroyView()
    {
        super.onDestroyView();
        // Closes the manager opened in onCreateView; the next view creates a new one.
        manager.close();
        Log.d("Tag", "Fragment4.onDestroyView() has been called.");
    }
    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume, because onViewCreated has just loaded the grid.
        if(shouldRefreshOnResume)
        {
            carga();
        }
    }
    @Override
    public void onStop()
    {
        super.onStop();
        // Set on every stop, for example when Draw covers this screen, so that returning reloads
        // the grid with any new signature. The flag is never reset, so every resume after the
        // first stop reloads.
        shouldRefreshOnResume = true;
    }
}
