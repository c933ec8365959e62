/*
 * Shows a list of cycle records, each a JSONObject, as cards in a RecyclerView and lets the user
 * open or delete a cycle. onCreateViewHolder inflates a card and sets the shared database manager
 * and vibrator fields, which the bind step and its click handlers then use, so binding depends on
 * a holder having been created first. onBindViewHolder reads the row's JSON fields and the
 * app-wide Setting preferences, asks the database how many reports the cycle has, and colors the
 * count text and the card border by whether the required number of reports, and any important
 * reports, are complete. Tapping the enter area starts InfoValuesActivity with the cycle's details
 * as extras. The delete area opens a confirmation dialog that removes the cycle through four
 * database calls and then drops it from the list.
 */
package com.brisatec.eskuad;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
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

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class cardviewAdapterCicles extends RecyclerView.Adapter<cardviewAdapterCicles.ViewHolder> {

    /**
     * Context used to inflate cards, read resources and build dialogs; the enter handler casts it
     * to Activity, so the adapter must be built with an Activity context.
     */
    private Context mContext;
    /**
     * Row data kept as the caller's own list, not copied, so a delete from this adapter also
     * removes the entry from the caller's list.
     */
    private List<JSONObject> mDataSet;
    private Random mRandom = new Random();
    /**
     * Replaced each time onCreateViewHolder runs; every bound row and its handlers use whichever
     * instance is current when they execute.
     */
    private DataBaseManager manager;
    /**
     * Holds the most recently opened delete dialog so that its own buttons can dismiss it.
     */
    Dialog customDialog = null;
    private Vibrator vibrator;



    /**
     * Only stores the two arguments; the database manager and vibrator are created later, in
     * onCreateViewHolder.
     */
    public cardviewAdapterCicles(Context contexto, List<JSONObject> inputData) {
        mDataSet = inputData;
        mContext = contexto;
    }

    // Create new views. This is invoked by the layout manager.
    @Override
    public cardviewAdapterCicles.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(mContext).inflate(R.layout.item_cicle, viewGroup, false);

        cardviewAdapterCicles.ViewHolder viewHolder = new cardviewAdapterCicles.ViewHolder(contactView);
        // onBindViewHolder queries through this field, and RecyclerView always creates a holder
        // before binding one, so the field is set before its first use.
        manager = new DataBaseManager(mContext);
        vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);


        return viewHolder;
    }

    // Replace the contents of a view. This is invoked by the layout manager.
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
       try {
           final ProgressDialog progressDialog = new ProgressDialog(mContext);
           final String numero;
           final String valor;
           final String counter_text;
           final Boolean validator;
           final String cicrep;
           final String abovecicle;
           final String linefour;
           final String numeronombre;
           final String report_id_value;
           final String cicle_name;
           final String report_cicle_name;
           final String report_name;
           final String report_validator;
           final String counter_report_id;
           Log.i("JSONCICLO", String.valueOf(mDataSet));

           // numero parses cicle as an int and writes it back, so leading zeros drop: a cicle of
           // "03" gives numero "3", while valor and cicrep keep "03". Text that is not an integer
           // throws NumberFormatException, which the JSONException catch below does not handle.
           numero = String.valueOf(Integer.valueOf(mDataSet.get(i).getString("cicle")));
           valor = mDataSet.get(i).getString("cicle");
           counter_text = mDataSet.get(i).getString("counter_text");
           validator = mDataSet.get(i).getBoolean("validator");
           cicrep = mDataSet.get(i).getString("cicle");
           abovecicle = mDataSet.get(i).getString("activity_id");
           linefour = mDataSet.get(i).getString("linefour");
           numeronombre = mDataSet.get(i).getString("numeronombre");
           report_id_value = mDataSet.get(i).getString("report_id_value");
           cicle_name = mDataSet.get(i).getString("cicle_name");
           report_cicle_name = mDataSet.get(i).getString("report_cicle_name");
           report_name = mDataSet.get(i).getString("report_name");
           report_validator = mDataSet.get(i).getString("report_validator");
           counter_report_id = mDataSet.get(i).getString("counter_report_id");
           String nombre_ciclo;

           // When cicle_name holds the text "null", the label falls back to "Informe"; any other
           // value is used as it is.
           if (cicle_name.equals("null")) {
               nombre_ciclo = "Informe";
           } else {
               nombre_ciclo = mDataSet.get(i).getString("cicle_name");
           }

           // The load label comes from a stored preference and is null when that key was never
           // saved.
           viewHolder.texto_cargar.setText(Setting.sharedPref.getString(Setting.CICLE_ITEM_ENTER_TEXT_NAME,null));

           // A true validator prefixes the title with "* ", so a label "Informe" with numero "3"
           // shows "* Informe 3" instead of "Informe 3".
           if (validator){
               viewHolder.titulo.setText("* " + nombre_ciclo + " " +numero);
           }else{
               viewHolder.titulo.setText(nombre_ciclo + " " + numero);
           }

           viewHolder.hora.setText(String.valueOf(mDataSet.get(i).getString("hora")));
           viewHolder.fecha.setText(String.valueOf(mDataSet.get(i).getString("fecha")));

           // DELETE_CICLES must already be stored, since a missing key returns null and equals
           // would then throw; "0" shows the delete area and any other value hides it.
           if (Setting.sharedPref.getString(Setting.DELETE_CICLES,null).equals("0")){
               viewHolder.eliminar.setVisibility(View.VISIBLE);
           }else{
               viewHolder.eliminar.setVisibility(View.INVISIBLE);
           }


           progressDialog.setMessage("Cargando " + nombre_ciclo + " " + numero + " ...");

           // A report_id_value other than "0" replaces the number in the title with numeronombre,
           // overriding the title set just above while keeping the "* " prefix rule.
           if (!report_id_value.equals("0")){

               if(validator){
                   viewHolder.titulo.setText("* "+ nombre_ciclo + " " + numeronombre);
               }else{
                   viewHolder.titulo.setText(nombre_ciclo + " " + numeronombre);
               }
           }

           // Runs after the delete visibility check, so a STATUS of "0" hides both the enter and
           // delete areas whatever DELETE_CICLES says.
           if(Setting.sharedPref.getString(Setting.STATUS,null).equals("0")){
               viewHolder.ingresar.setVisibility(View.INVISIBLE);
               viewHolder.eliminar.setVisibility(View.INVISIBLE);
           }

           // Looks up the report tasks saved for this company, activity, task, number and cycle;
           // only the row count is used, as the number of completed reports.
           Cursor subreportes = manager.buscarReportTaskCantidad(Setting.sharedPref.getString(Setting.EMPRESA_ID,null),abovecicle,Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null),numero);
           String cantidadcompleta = String.valueOf(Integer.valueOf(subreportes.getCount()));
           subreportes.close();
           Log.i("cantidadcompleta",cantidadcompleta);

           // When fewer reports exist than required, subreports flagged "1" for each report of
           // this activity are added to the count. E.g. 2 reports plus 1 subreport against
           // cantidadreportes 3 shows "3 / 3" in green. The background goes back to the layout's own
           // on this branch.
           if (Integer.valueOf(cantidadcompleta) < Integer.valueOf(mDataSet.get(i).getString("cantidadreportes"))){
               Integer countvalores = 0;
               ViewCompat.setBackground(viewHolder.lpadre, viewHolder.fondo);

               Cursor reportes = manager.buscarReportButton(Setting.sharedPref.getString(Setting.EMPRESA_ID,null),abovecicle);

               // moveToFirst returns false on an empty cursor, so with no reports the loop is
               // skipped and countvalores stays 0.
               if (reportes.moveToFirst()){
                   do{
                       // Counts the subreports flagged "1" for one report, passing column index 1
                       // of the current row as that report's key.
                       Cursor value = manager.buscarReportTaskSubreportCount(Setting.sharedPref.getString(Setting.EMPRESA_ID,null),
                               abovecicle,
                               Setting.sharedPref.getString(Setting.TASK_ID,null),
                               Setting.sharedPref.getString(Setting.NUMBER,null),
                               String.valueOf(reportes.getString(1)),
                               "1");

                       countvalores += value.getCount();
                       Log.i("countvalores:",String.valueOf(value.getCount()) + "//" + countvalores);
                       value.close();

                   }while(reportes.moveToNext());
               }

               reportes.close();
               // Adds the subreport total to the completed count, e.g. 1 completed plus 2 flagged
               // subreports gives 3 for the comparison below.
               String reportesnumero = String.valueOf(Integer.valueOf(cantidadcompleta) + countvalores);

               // Both branches build the same "n_reportes : done / required" text and differ only
               // in its color, the first matching the color completed rows use elsewhere.
               if (Integer.valueOf(reportesnumero) >= Integer.valueOf(mDataSet.get(i).getString("cantidadreportes"))){
                   viewHolder.nreportes.setText(mContext.getString(R.string.n_reportes) +" : " + reportesnumero + " / " + mDataSet.get(i).getString("cantidadreportes"));
                   viewHolder.nreportes.setTextColor(Color.parseColor("#298A08"));

               }else{
                   viewHolder.nreportes.setText(mContext.getString(R.string.n_reportes) +" : " + reportesnumero + " / " + mDataSet.get(i).getString("cantidadreportes"));
                   viewHolder.nreportes.setTextColor(Color.parseColor("#cc7800"));
               }

           }else{

               // Only reached when the completed count already meets cantidadreportes; with
               // IMPORTANT_REPORTS set to "1" the border also depends on whether every important
               // report of this activity is done.
               if (Setting.sharedPref.getString(Setting.IMPORTANT_REPORTS,null).equals("1")){
                   Cursor reportes_valores_importantes = manager.getImportantReport(abovecicle);

                   Cursor verificar_es_importante_completado = manager.getImportantReportComplete(abovecicle,
                           Setting.sharedPref.getString(Setting.TASK_ID,null),
                           Setting.sharedPref.getString(Setting.NUMBER,null),
                           cicrep);

                   // Both counts are read before their cursors are closed just below.
                   int contadorreporte = Integer.valueOf(reportes_valores_importantes.getCount());
                   int contadorreportecompleto = Integer.valueOf(verificar_es_importante_completado.getCount());

                   reportes_valores_importantes.close();
                   verificar_es_importante_completado.close();

                   // With 3 important reports and 3 of them completed the card gets the blue_green
                   // border, but with only 2 completed it gets red_green and the count text takes
                   // the incomplete color.
                   if (contadorreporte > 0){
                       if (contadorreporte == contadorreportecompleto){
                           viewHolder.nreportes.setText(mContext.getString(R.string.n_reportes) + " : " + cantidadcompleta + " / " + mDataSet.get(i).getString("cantidadreportes"));
                           viewHolder.nreportes.setTextColor(Color.parseColor("#298A08"));
                           viewHolder.lpadre.setBackgroundResource(R.drawable.layout_border_right_blue_green);
                       }else{
                           viewHolder.nreportes.setText(mContext.getString(R.string.n_reportes) + " : " + cantidadcompleta + " / " + mDataSet.get(i).getString("cantidadreportes"));
                           viewHolder.nreportes.setTextColor(Color.parseColor("#cc7800"));
                           viewHolder.lpadre.setBackgroundResource(R.drawable.layout_border_right_red_green);
                       }
                   }else{
                       // On this branch the count already reaches cantidadreportes, so the row is
                       // complete.
                       viewHolder.nreportes.setText(mContext.getString(R.string.n_reportes) + " : " + cantidadcompleta + " / " + mDataSet.get(i).getString("cantidadreportes"));
                       viewHolder.nreportes.setTextColor(Color.parseColor("#298A08"));
                       viewHolder.lpadre.setBackgroundResource(R.drawable.layout_border_right_blue_green);
                   }




               }else{

                   // With important reports switched off, meeting the required count is enough,
                   // and the card gets the plain blue border.
                   viewHolder.nreportes.setText(mContext.getString(R.string.n_reportes) + " : " + cantidadcompleta + " / " + mDataSet.get(i).getString("cantidadreportes"));
                   viewHolder.nreportes.setTextColor(Color.parseColor("#298A08"));
                   viewHolder.lpadre.setBackgroundResource(R.drawable.layout_border_right_blue);

               }


           }



           // CICLE_ITEM_SHOW_DATE "0" removes the date and hour block from the layout entirely
           // (GONE), so it takes no space.
           if (Setting.sharedPref.getString(Setting.CICLE_ITEM_SHOW_DATE,null).equals("0")){
               viewHolder.datehour.setVisibility(View.GONE);
           }


           viewHolder.ingresar.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {

                   // A 50 ms vibration runs only when the VIBRATE_APP preference is "1".
                   if (Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")){
                       vibrator.vibrate(50);
                   }

                   Activity actividad = (Activity) mContext;
                   // Passes the stored header lines plus this row's keys; the row's linefour is
                   // joined with the cycle label, and the stored LINEFOUR preference is sent as
                   // the "linefive" extra.
                   Intent intent = new Intent(mContext,InfoValuesActivity.class);
                   intent.putExtra("lineone",Setting.sharedPref.getString(Setting.LINEONE,null));
                   intent.putExtra("linetwo",Setting.sharedPref.getString(Setting.LINETWO,null));
                   intent.putExtra("linethree",Setting.sharedPref.getString(Setting.LINETREE,null));
                   intent.putExtra("linefour",linefour + " / " + nombre_ciclo + " " + String.valueOf(numero));
                   intent.putExtra("linefive",Setting.sharedPref.getString(Setting.LINEFOUR,null));
                   intent.putExtra("activity_id",abovecicle);
                   intent.putExtra("task_id",Setting.sharedPref.getString(Setting.TASK_ID,null));
                   intent.putExtra("number",Setting.sharedPref.getString(Setting.NUMBER,null));
                   // The raw cicle text is sent, so leading zeros kept in valor reach the next
                   // screen, while the labels use the parsed numero.
                   intent.putExtra("cicle",valor);
                   intent.putExtra("vista","ciclos");
                   intent.putExtra("cicle_name"," / " + nombre_ciclo + " " + String.valueOf(numero));
                   intent.putExtra("report_cicle_name",report_cicle_name);
                   intent.putExtra("report_id_value",report_id_value);
                   intent.putExtra("report_name",report_name);
                   intent.putExtra("report_validator",report_validator);
                   intent.putExtra("counter_report_id",counter_report_id);
                   intent.putExtra("counter_text",counter_text);


                   // Saves the title as currently shown, including any "* " prefix or
                   // numeronombre, and commit writes it synchronously before the next screen is
                   // started.
                   Setting.editor.putString(Setting.REPORT_NAME,String.valueOf(viewHolder.titulo.getText()));
                   Setting.editor.commit();

                   actividad.startActivity(intent);
                   actividad.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

               }
           });

           viewHolder.eliminar.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   if (Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")){
                       vibrator.vibrate(50);
                   }

                   customDialog = new Dialog(mContext,R.style.Theme_Dialog_Translucent);
                   //deshabilitar título predeterminado
                   customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                   //Cancelable
                   customDialog.setCancelable(false);

                   //colocar el contenido
                   customDialog.setContentView(R.layout.customdialog);

                   Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                   Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);

                   TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                   LinearLayout contenedor = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                   contenedor.setMinimumHeight(dp(100));

                   contenedor.setPadding(0,dp(50),0,dp(50));
                   contenido.setPadding(0,dp(5),0,dp(5));
                   contenido.setMinHeight(dp(80));

                   aceptar.setText(mContext.getString(R.string.eliminar));
                   contenido.setText(mContext.getString(R.string.seguro_eliminar_este) + " " + nombre_ciclo + " ?");
                   contenido.setTextSize(14);

                   ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           manager.eliminaReportTaskCiclo(abovecicle,Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null),cicrep,Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
                           manager.eliminaSubreportValuesCiclo(abovecicle,Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null),cicrep,Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
                           manager.eliminaOptionValueCiclo(abovecicle,Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null),cicrep,Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
                           manager.eliminaCiclo(abovecicle,Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null),cicrep,Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
                           mDataSet.remove(i);
                           notifyItemRemoved(i);
                           notifyItemRangeChanged(i, mDataSet.size());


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
                       public boolean onTouch(View view, MotionEvent motionEvent) {
                           switch (motionEvent.getAction()) {
                               case MotionEvent.ACTION_DOWN: {
                                   int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);

                                   view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                   view.invalidate();
                                   break;
                               }
                               case MotionEvent.ACTION_UP: {
                                   view.getBackground().clearColorFilter();
                                   view.invalidate();
                               }

                               break;
                           }
                           return false;
                       }
                   });

                   ((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
                       @Override
                       public boolean onTouch(View view, MotionEvent motionEvent) {
                           switch (motionEvent.getAction()) {
                               case MotionEvent.ACTION_DOWN: {

                                   int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);
                                   view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                   view.invalidate();
                                   break;
                               }
                               case MotionEvent.ACTION_UP: {
                                   view.getBackground().clearColorFilter();
                                   view.invalidate();
                               }
                               break;
                           }
                           return false;
                       }
                   });
                   customDialog.show();
               }
           });

           // The dialog is built fresh on every tap, and setCancelable(false) below means only its
           // two buttons can close it.
           viewHolder.eliminar.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")){
                       vibrator.vibrate(50);
                   }
                   customDialog = new Dialog(mContext,R.style.Theme_Dialog_Translucent);
                   //deshabilitar título predeterminado
                   customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                   //Cancelable
                   customDialog.setCancelable(false);

                   //colocar el contenido
                   customDialog.setContentView(R.layout.customdialog);

                   Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                   Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);

                   TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                   LinearLayout contenedor = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                   // dp converts these sizes by screen density, so the dialog text area keeps the
                   // same physical height on every screen.
                   contenedor.setMinimumHeight(dp(100));

                   contenedor.setPadding(0,dp(50),0,dp(50));
                   contenido.setPadding(0,dp(5),0,dp(5));
                   contenido.setMinHeight(dp(80));

                   aceptar.setText(mContext.getString(R.string.eliminar));
                   contenido.setText(mContext.getString(R.string.seguro_eliminar_este) + " " + nombre_ciclo + " ?");
                   contenido.setTextSize(14);

                   ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           // Deletes the cycle's report tasks, subreport values, option values and
                           // then the cycle itself, each matched by activity, task, number, cycle
                           // and company.
                           manager.eliminaReportTaskCiclo(abovecicle,Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null),cicrep,Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
                           manager.eliminaSubreportValuesCiclo(abovecicle,Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null),cicrep,Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
                           manager.eliminaOptionValueCiclo(abovecicle,Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null),cicrep,Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
                           manager.eliminaCiclo(abovecicle,Setting.sharedPref.getString(Setting.TASK_ID,null),Setting.sharedPref.getString(Setting.NUMBER,null),cicrep,Setting.sharedPref.getString(Setting.EMPRESA_ID,null));
                           // After the removal the following rows move up one place;
                           // notifyItemRangeChanged rebinds them so their handlers capture their
                           // new positions.
                           mDataSet.remove(i);
                           notifyItemRemoved(i);
                           notifyItemRangeChanged(i, mDataSet.size());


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
                       public boolean onTouch(View view, MotionEvent motionEvent) {
                           // ACTION_DOWN applies the tabIndicatorSelected color over the
                           // background with SRC_ATOP, and ACTION_UP clears that filter so the
                           // button returns to its normal look.
                           switch (motionEvent.getAction()) {
                               case MotionEvent.ACTION_DOWN: {
                                   int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);

                                   view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                   view.invalidate();
                                   break;
                               }
                               case MotionEvent.ACTION_UP: {
                                   view.getBackground().clearColorFilter();
                                   view.invalidate();
                               }

                               break;
                           }
                           return false;
                       }
                   });

                   ((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
                       // Gives the cancel button the same pressed tint as the accept button, and
                       // likewise returns false so its dismiss click still fires.
                       @Override
                       public boolean onTouch(View view, MotionEvent motionEvent) {
                           switch (motionEvent.getAction()) {
                               case MotionEvent.ACTION_DOWN: {

                                   int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);
                                   view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                   view.invalidate();
                                   break;
                               }
                               case MotionEvent.ACTION_UP: {
                                   view.getBackground().clearColorFilter();
                                   view.invalidate();
                               }
                               break;
                           }
                           return false;
                       }
                   });
                   customDialog.show();
                   }
           });

        } catch (JSONException e) {
            // A missing or wrongly typed JSON key stops binding at that point, leaving the card's
            // views only partly set for this row.
            e.printStackTrace();
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Reads the list's current size, so it already reflects any deletes made through the
        // dialog.
        return mDataSet.size();
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titulo;
        public TextView fecha;
        public TextView hora;
        public LinearLayout ingresar;
        public LinearLayout eliminar;
        public LinearLayout lpadre;
        public TextView texto_cargar;
        public TextView nreportes;
        public LinearLayout datehour;
        /**
         * The card's original background, captured once when the holder is built, so
         * onBindViewHolder can put it back after a bind that swapped in a border drawable.
         */
        public Drawable fondo;

        public ViewHolder(View view) {
            super(view);

            titulo = (TextView) view.findViewById(R.id.titulo);
            fecha = (TextView) view.findViewById(R.id.fecha);
            hora = (TextView) view.findViewById(R.id.hora);
            ingresar = (LinearLayout) view.findViewById(R.id.ingresar);
            eliminar = (LinearLayout) view.findViewById(R.id.eliminar);
            lpadre = (LinearLayout) view.findViewById(R.id.lpadre);
            texto_cargar = (TextView) view.findViewById(R.id.texto_cargar);
            nreportes = (TextView) view.findViewById(R.id.reportes);
            datehour = (LinearLayout) view.findViewById(R.id.datehour);
            // Read before any bind has changed lpadre, so it is always the background the inflated
            // layout defined.
            fondo = lpadre.getBackground();
        }
    }

    /**
     * Scales by the display density, the density bucket divided by 160 (DENSITY_DEFAULT). E.g.
     * with density 2, dp(50) returns 100, and with density 3, dp(100) returns
     * 300.
     */
    public int dp(int px) {
        Resources r = mContext.getResources();
        // Math.round rounds to the nearest pixel: with density 1.5, dp(5) is 7.5 and returns 8.
        return Math.round(px * r.getDisplayMetrics().density);

    }

}
