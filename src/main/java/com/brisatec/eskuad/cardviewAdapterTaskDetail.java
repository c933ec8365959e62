/*
 * Binds a list of JSON activity records for the current task to cards, choosing one of two card
 * layouts by the auto-assign preference. For each card, onBindViewHolder reads the record's fields
 * and shows whether it allows multiple reports. It computes a report count from the local
 * database: per cycle for cycle activities, and otherwise reports plus report-button subreports.
 * It also hides empty unit, description and code rows. Tapping the enter row saves the counter
 * text and activity name to shared settings and opens either the cycles screen or the values
 * screen, passing the record's report fields as extras. With auto-assign on, manually assigned
 * rows show a delete button that confirms in a dialog, removes the activity from the database and
 * the list, and asks the hosting fragment to reload.
 */
package com.brisatec.eskuad;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class cardviewAdapterTaskDetail extends RecyclerView.Adapter<cardviewAdapterTaskDetail.ViewHolder>{

    /**
     * Holds the views of one card plus per-row strings filled in during binding; eliminar stays
     * null unless the auto-assign preference is "1", matching the layout onCreateViewHolder
     * inflates for that case.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView titulo, unidad, descripcion, codigo, ciclo, reportes, texto_ingresar;
        public LinearLayout lunidad, lciclo, lreportes, ldescripcion, lcodigo, ingresar, eliminar, ltitulo;
        /**
         * ciclo_sino first receives the record's "cicles" value and is then rewritten to "si" or
         * "no"; every later branch tests the rewritten form.
         */
        public String ciclo_sino, n_reportes, task_id,activity_id;
        public ImageView imgTipo;
        Context context;
        Dialog customDialog = null;
        private DataBaseManager manager;

        public ViewHolder(View itemView) {
            super(itemView);
            titulo = (TextView) itemView.findViewById(R.id.titulo);
            unidad = (TextView) itemView.findViewById(R.id.unidad);
            descripcion = (TextView) itemView.findViewById(R.id.descripcion);
            codigo = (TextView) itemView.findViewById(R.id.codigo);
            ciclo = (TextView) itemView.findViewById(R.id.ciclo);
            reportes = (TextView) itemView.findViewById(R.id.reportes);
            texto_ingresar = (TextView) itemView.findViewById(R.id.texto_ingresar);

            lunidad = (LinearLayout) itemView.findViewById(R.id.lunidad);
            lciclo = (LinearLayout) itemView.findViewById(R.id.lciclo);
            lreportes = (LinearLayout) itemView.findViewById(R.id.lnreportes);
            ldescripcion = (LinearLayout) itemView.findViewById(R.id.ldescripcion);
            lcodigo = (LinearLayout) itemView.findViewById(R.id.lcodigo);
            ingresar = (LinearLayout) itemView.findViewById(R.id.ingresar);

            // the delete button only exists in the layout with auto-assign
            if(Setting.sharedPref.getString(Setting.AUTO_ASSIGN_ACTIVITY,null).equals("1")) {
                eliminar = (LinearLayout) itemView.findViewById(R.id.eliminar);
            }

        }

    }
    /**
     * Same list object the caller passed in, so deleting a row removes it from the caller's list
     * as well.
     */
    private List<JSONObject> mDataSet;
    private ProgressDialog mProgressBar;
    private Context mContext;
    private Vibrator vibrator;
    private Random mRandom = new Random();
    /**
     * One dialog field shared by all rows: each delete tap replaces it, and the accept and cancel
     * handlers dismiss whichever dialog it holds at that moment.
     */
    Dialog customDialog = null;

    /**
     * Cast to Fragmento1 after a delete, so with auto-assign on the host fragment has to be that
     * type.
     */
    Fragment frag;

    /**
     * Created in onCreateViewHolder and used while binding, for the report counts, and in the
     * delete handler.
     */
    private DataBaseManager manager;
    /**
     * Only stores references; the vibrator, progress dialog and database manager are built later
     * in onCreateViewHolder.
     */
    public cardviewAdapterTaskDetail(Context context, List<JSONObject> dataSet,Fragment fragm) {
        this.mDataSet = dataSet;
        this.mContext = context;
        frag= fragm;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v=null;

        if(Setting.sharedPref.getString(Setting.AUTO_ASSIGN_ACTIVITY,null).equals("1")) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_activities_task_detail_with_add, parent, false);
        }
        else{
            v = LayoutInflater.from(mContext).inflate(R.layout.item_activities_task_detail, parent, false);
        }
        ViewHolder vh = new ViewHolder(v);

        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mProgressBar = new ProgressDialog(mContext);
        mProgressBar.setMessage(mContext.getString(R.string.cargando));

        manager = new DataBaseManager(mContext);

        return vh;
    }

    /**
     * Scales by the screen's display density. For example, density 2 (320 dpi) makes dp(50)
     * return 100 px.
     */
    public  int dp(int dp)
    {
        return (int) Math.round((dp * (mContext.getResources().getDisplayMetrics().density)));
    };




    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // The activity name is used as the card title, as both linefour and report_name
            // extras, and is saved as ACTIVITY_NAME.
            String lineacuatro= mDataSet.get(position).getString("name");
            final String description= mDataSet.get(position).getString("description");
            final String code= mDataSet.get(position).getString("code");
            final String unit= mDataSet.get(position).getString("unit");
            // Target number of reports; the non-cycle branch parses it with Integer.valueOf, so it
            // must hold an integer string there.
            final String nreports= mDataSet.get(position).getString("nreports");
            String cicles= mDataSet.get(position).getString("cicles");
            String visible= mDataSet.get(position).getString("visible");
            String autoassign= mDataSet.get(position).getString("autoassign");
            String manualAssign= mDataSet.get(position).getString("autoassign_manual");
            String report_id_value= mDataSet.get(position).getString("report_id_value");
            String report_cicle_name= mDataSet.get(position).getString("report_cicle_name");
            String report_validator= mDataSet.get(position).getString("report_validator");
            String counter_report_id= mDataSet.get(position).getString("counter_report_id");
            String counter_text= mDataSet.get(position).getString("counter_text");
            String aid= mDataSet.get(position).getString("a_id");
            String atid= mDataSet.get(position).getString("at_id");

            // Kept on the holder and captured by the delete and enter handlers to identify the
            // activity.
            final String activity_id= mDataSet.get(position).getString("activity_id");
            holder.activity_id = activity_id;

            holder.titulo.setText(lineacuatro);

            holder.ciclo_sino = cicles;

            if(holder.ciclo_sino.equals("1")){
                holder.ciclo.setText(mContext.getString(R.string.informe_multiple_si));
            }
            else{
                holder.ciclo.setText(mContext.getString(R.string.informe_multiple_no));
            }

            holder.n_reportes=nreports;

            // Maps "1" to "si" and "0" to "no"; any other value, for example "2", stays as it is
            // and takes the non-cycle path below.
            if(String.valueOf(holder.ciclo_sino).equals("1")){
                holder.ciclo_sino="si";
            }
            if(String.valueOf(holder.ciclo_sino).equals("0")){
                holder.ciclo_sino="no";
            }

            // The delete button is wired only when auto-assign is on, because only that layout has
            // it.
            if(Setting.sharedPref.getString(Setting.AUTO_ASSIGN_ACTIVITY,null).equals("1")) {
                holder.eliminar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                // Shown only for activities with autoassign_manual "1"; INVISIBLE keeps the
                // button's space so card layouts stay aligned.
                if(manualAssign.equals("1")){
                    holder.eliminar.setVisibility(View.VISIBLE);
                }else{
                    holder.eliminar.setVisibility(View.INVISIBLE);
                }

                // The tap builds a fresh confirmation dialog, because the actual delete happens
                // only when the user presses accept.
                holder.eliminar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Vibrates for 50 ms only when VIBRATE_APP is "1".
                        if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                            vibrator.vibrate(50);
                        }

                        customDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
                        //deshabilitamos el título por defecto
                        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        //obligamos al usuario a pulsar los botones para cerrarlo
                        customDialog.setCancelable(false);
                        //establecemos el contenido de nuestro dialog
                        customDialog.setContentView(R.layout.customdialog);

                        Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                        Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);

                        TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                        LinearLayout contenedor_texto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);

                        // Sizes are given in dp and converted by dp(); at density 2 the text
                        // container gets a minimum height of 200 px and 100 px of padding at top
                        // and bottom.
                        contenedor_texto.setMinimumHeight(dp(100));
                        contenedor_texto.setPadding(0, dp(50), 0, dp(50));
                        contenido.setPadding(0, Math.round(dp(5)), 0, Math.round(dp(5)));
                        contenido.setMinHeight(dp(80));

                        aceptar.setText(mContext.getString(R.string.eliminar));

                        contenido.setText(mContext.getString(R.string.eliminar_actividad_todo));
                        contenido.setTextSize(14);

                        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Deletes the auto-assigned activity for the stored company and
                                // task from the database before the list is changed.
                                manager.eliminaATautoasignada(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), activity_id);

                                // Removes the row in memory, then notifies the removal and the
                                // changed range so the following rows rebind and recapture their
                                // new positions; the host fragment then reloads its listing before
                                // the dialog closes.
                                mDataSet.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position,mDataSet.size());

                                ((Fragmento1) frag).cargalistado();

                                customDialog.dismiss();
                            }
                        });
                        ((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                            }
                        });

                        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
                            // Tints the button while it is pressed and clears the tint on release;
                            // returning false leaves the event unconsumed, so the click listener
                            // still fires.
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN: {

                                        int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);
                                        v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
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
                            // Same pressed-state tint for the cancel button.
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN: {

                                        int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);
                                        v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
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
                });


            }

            // Cycle activity: the count comes from column 0 of the last row CountCicles returns
            // and stays "0" if there are no rows. Zero gets one color and any other count another,
            // with no target shown.
            if(String.valueOf(holder.ciclo_sino).equals("si")){
                Cursor c9 = manager.CountCicles(Setting.sharedPref.getString(Setting.EMPRESA_ID,null), activity_id,Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null));
                String reportescount = "0";
                if (c9.moveToFirst()) {
                    do {
                        reportescount = String.valueOf(c9.getString(0));

                    } while (c9.moveToNext());

                }
                c9.close();

                if(reportescount.equals("0")){
                    holder.reportes.setText(mContext.getString(R.string.n_reportes) + " : " + reportescount);
                    holder.reportes.setTextColor(Color.parseColor("#cc7800"));
                }
                else{
                    holder.reportes.setText(mContext.getString(R.string.n_reportes) + " : " + reportescount);
                    holder.reportes.setTextColor(Color.parseColor("#298A08"));
                }

            }
            else{
                // Single-report activity: the count comes from column 0 of the last row
                // CountReportTask returns; columns 1 and 2 are only logged.
                Cursor c7 = manager.CountReportTask(Setting.sharedPref.getString(Setting.EMPRESA_ID,null), activity_id, Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null));
                String reportescount = "0";
                Integer subreportcount = 0;
                if (c7.moveToFirst()) {
                    do {
                        reportescount = String.valueOf(c7.getString(0));
                        Log.i("REPORTESENCONTRADOS",c7.getString(1)+"//"+c7.getString(2));
                    } while (c7.moveToNext());
                }
                c7.close();

                // While below target, the count also includes subreports. For each report button
                // row, column 1 is used as the key and the rows from
                // buscarReportTaskSubreportCount with flag "1" are counted. Example: 1 report,
                // target 3, two buttons with one subreport each gives 3, shown as "3 / 3" in the
                // reached color.
                if(Integer.valueOf(reportescount) < Integer.valueOf(holder.n_reportes)){
                    // add the subreports of every report button to the count
                    Cursor cursorbuttons = manager.buscarReportButton(Setting.sharedPref.getString(Setting.EMPRESA_ID,null), activity_id);
                    if (cursorbuttons.moveToFirst()) {
                        do {
                            Cursor cursor = manager.buscarReportTaskSubreportCount(Setting.sharedPref.getString(Setting.EMPRESA_ID,null), activity_id, Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null),String.valueOf(cursorbuttons.getString(1)),"1");
                            subreportcount = subreportcount + cursor.getCount();
                            Log.i("countvalores:",String.valueOf(cursor.getCount())+"//"+subreportcount);
                            cursor.close();
                        } while (cursorbuttons.moveToNext());
                    }
                    cursorbuttons.close();

                    reportescount = String.valueOf(Integer.valueOf(reportescount) + subreportcount);

                    // Compares again after adding subreports, so subreports alone can bring a row
                    // up to its target.
                    if(Integer.valueOf(reportescount) < Integer.valueOf(holder.n_reportes)){
                        holder.reportes.setText(mContext.getString(R.string.n_reportes) + " : " + reportescount+" / "+nreports);
                        holder.reportes.setTextColor(Color.parseColor("#cc7800"));
                    }
                    else{
                        holder.reportes.setText(mContext.getString(R.string.n_reportes) + " : " + reportescount+" / "+nreports);
                        holder.reportes.setTextColor(Color.parseColor("#298A08"));
                    }
                }
                else{
                    // Already at or above target, so the subreport queries are skipped; the
                    // Integer round trip turns, for example, "03" into "3".
                    reportescount = String.valueOf(Integer.valueOf(reportescount));
                    holder.reportes.setText(mContext.getString(R.string.n_reportes) + " : " + reportescount+" / "+nreports);
                    holder.reportes.setTextColor(Color.parseColor("#298A08"));
                }


            }

            // Treats an empty value and the text "null" as absent, since org.json getString
            // returns "null" for a JSON null; GONE removes the row from the layout.
            if (!unit.equals("") && !unit.equals("null")) {
                holder.unidad.setText(mContext.getString(R.string.unidad) + " : " + unit);
                holder.lunidad.setVisibility(View.VISIBLE);
            } else {
                holder.lunidad.setVisibility(View.GONE);
            }

            if (!description.equals("") && !description.equals("null")) {
                holder.descripcion.setText(mContext.getString(R.string.descripcion) + " : " + description);
                holder.ldescripcion.setVisibility(View.VISIBLE);
            } else {
                holder.ldescripcion.setVisibility(View.GONE);
            }

            if (!code.equals("") && !code.equals("null")) {
                holder.codigo.setText(mContext.getString(R.string.card_codigo) + " : " + code);
                holder.lcodigo.setVisibility(View.VISIBLE);
            } else {
                holder.lcodigo.setVisibility(View.GONE);
            }
            // Final copy for the click handler, taken after the si/no rewrite, so the handler
            // keeps this row's value even after the holder is rebound.
            final String tieneciclo = holder.ciclo_sino;

            holder.texto_ingresar.setText(Setting.sharedPref.getString(Setting.ACTIVITY_ITEM_ENTER_TEXT_NAME,null));

            // Final copies so the anonymous click listener can capture the report fields.
            final String report_id_value2 = report_id_value;
            final String report_cicle_name2 = report_cicle_name;
            final String report_validator2 = report_validator;
            final String counter_report_id2 = counter_report_id;
            final String counter_text2 = counter_text;

            holder.ingresar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same 50 ms vibration, again only when VIBRATE_APP is "1".
                    if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                        vibrator.vibrate(50);
                    }

                    // "si" opens the cycle list with an empty cycle name; every other value goes
                    // straight to the values screen.
                    if(tieneciclo.equals("si")){
                        // mContext has to be an Activity, otherwise this cast throws
                        // ClassCastException.
                        Activity currentactivity = (Activity) mContext;
                        Intent intent = new Intent(mContext, CiclesActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP: if CiclesActivity already exists in the task,
                        // the activities above it are closed instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("lineone",Setting.sharedPref.getString(Setting.LINEONE, null));
                        intent.putExtra("linetwo",Setting.sharedPref.getString(Setting.LINETWO, null));
                        // LINETREE fills linethree and LINEFOUR fills linefive, shifted by one,
                        // because this card's name takes the linefour slot.
                        intent.putExtra("linethree",Setting.sharedPref.getString(Setting.LINETREE, null));
                        intent.putExtra("linefour", lineacuatro);
                        intent.putExtra("report_name", lineacuatro);
                        intent.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                        intent.putExtra("activity_id", activity_id);
                        intent.putExtra("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
                        intent.putExtra("number", Setting.sharedPref.getString(Setting.NUMBER, null));
                        intent.putExtra("vista", "ciclos");
                        intent.putExtra("cicle_name", "");
                        intent.putExtra("report_cicle_name", report_cicle_name2);
                        intent.putExtra("report_id_value", report_id_value2);
                        intent.putExtra("report_validator", report_validator2);
                        intent.putExtra("counter_report_id", counter_report_id2);
                        intent.putExtra("counter_text", counter_text2);

                        // commit writes synchronously, so both values are stored before the new
                        // activity starts.
                        Setting.editor.putString(Setting.COUNTER_TEXT, counter_text2);
                        Setting.editor.putString(Setting.ACTIVITY_NAME, lineacuatro);
                        Setting.editor.commit();

                        currentactivity.startActivity(intent);
                        currentactivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    else{
                        Activity currentactivity = (Activity) mContext;
                        // The single-report path opens values directly as cycle "1" with an empty
                        // cycle name.
                        Intent intent = new Intent(mContext, InfoValuesActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("lineone",Setting.sharedPref.getString(Setting.LINEONE, null));
                        intent.putExtra("linetwo",Setting.sharedPref.getString(Setting.LINETWO, null));
                        intent.putExtra("linethree",Setting.sharedPref.getString(Setting.LINETREE, null));
                        intent.putExtra("linefour", lineacuatro);
                        intent.putExtra("report_name", lineacuatro);
                        intent.putExtra("cicle_name", "");
                        intent.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                        intent.putExtra("activity_id", activity_id);
                        intent.putExtra("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
                        intent.putExtra("number", Setting.sharedPref.getString(Setting.NUMBER, null));
                        intent.putExtra("cicle", "1");
                        intent.putExtra("vista", "detail");
                        intent.putExtra("report_cicle_name", report_cicle_name2);
                        intent.putExtra("report_id_value", report_id_value2);
                        intent.putExtra("report_validator", report_validator2);
                        intent.putExtra("counter_report_id", counter_report_id2);
                        intent.putExtra("counter_text", counter_text2);

                        Setting.editor.putString(Setting.COUNTER_TEXT, counter_text2);
                        Setting.editor.putString(Setting.ACTIVITY_NAME, lineacuatro);
                        Setting.editor.commit();

                        currentactivity.startActivity(intent);
                        currentactivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });



        } catch (JSONException e) {
            // Missing JSON keys are only printed, and the card stays partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Follows the shared list, which shrinks by one after each confirmed delete.
        return mDataSet.size();
    }
}
