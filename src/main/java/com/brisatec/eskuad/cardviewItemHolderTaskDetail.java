/*
 * Binds one task-activity row of a RecyclerView. The constructor looks up the row's views and
 * creates a vibrator, a loading dialog and a database manager once per holder. bind fills these
 * from a cardviewModelTaskDetail each time the row is reused. It reads the report target and cycle
 * flag from the model and queries the database with the company, task and number held in
 * Setting.sharedPref to show how many reports exist, and it hides optional fields that are empty.
 * When the auto-assign preference is "1", a delete control appears for manually assigned
 * activities and opens a confirmation dialog; the constructor and bind must both see that
 * preference value, since eliminar is looked up only in the constructor.
 */
package com.brisatec.eskuad;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

public class cardviewItemHolderTaskDetail extends RecyclerView.ViewHolder{
    public TextView titulo, unidad, descripcion, codigo, ciclo, reportes, texto_ingresar;
    public LinearLayout ltitulo;
    public LinearLayout lunidad, lciclo, lreportes, ldescripcion, lcodigo;
    public LinearLayout ingresar;
    public LinearLayout eliminar;
    public ImageView imgTipo;

    /**
     * After bind, ciclo_sino holds "si" for a model value of "1" and "no" for "0", and keeps any
     * other value as given. n_reportes holds the target report count as text, which must parse as
     * an integer in the non-cycle branch of bind.
     */
    public String ciclo_sino, n_reportes, activity_id, task_id;
    /**
     * Rebuilt on every tap of eliminar; the two button listeners dismiss whichever dialog this
     * field refers to at that moment.
     */
    Dialog customDialog = null;
    private DataBaseManager manager;
    private Vibrator vb;
    private ProgressDialog mProgressBar;
    Context context;


    public cardviewItemHolderTaskDetail(View itemView, Context context) {
        super(itemView);

        this.context = context;

        // Fetched once here so the click listeners set in bind can vibrate without looking up the
        // service again.
        vb = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        //barra de progreso
        mProgressBar = new ProgressDialog(context);
        // One loading dialog per holder, reused by every bind; the ingresar listener shows it.
        mProgressBar.setMessage(context.getString(R.string.cargando));


        titulo = itemView.findViewById(R.id.titulo);
        unidad = itemView.findViewById(R.id.unidad);
        descripcion = itemView.findViewById(R.id.descripcion);
        codigo = itemView.findViewById(R.id.codigo);
        ciclo = itemView.findViewById(R.id.ciclo);
        reportes = itemView.findViewById(R.id.reportes);
        texto_ingresar = itemView.findViewById(R.id.texto_ingresar);


        lunidad = itemView.findViewById(R.id.lunidad);
        lciclo = itemView.findViewById(R.id.lciclo);
        lreportes = itemView.findViewById(R.id.lnreportes);
        ldescripcion = itemView.findViewById(R.id.ldescripcion);
        lcodigo = itemView.findViewById(R.id.lcodigo);

        ingresar = itemView.findViewById(R.id.ingresar);




        // eliminar is looked up only under this preference and stays null otherwise, so bind
        // checks the same preference before touching it. The preference must be set: getString
        // returns the null default for a missing key, and calling equals on null throws.
        if (Setting.sharedPref.getString(Setting.AUTO_ASSIGN_ACTIVITY, null).equals("1")) {

            //eliminar
            eliminar = itemView.findViewById(R.id.eliminar);


        }

        // Each holder opens its own manager, and bind runs several count queries through it for
        // every row.
        manager = new DataBaseManager(this.context);

    }



    /**
     * Called for each row shown, possibly many times on the same holder. The listeners set here
     * replace those from the previous bind, so they act on the current model.
     */
    public void bind(final cardviewModelTaskDetail modelo){

        // Kept in a field because the count queries below pair it with the company, task and
        // number read from preferences.
        activity_id =  modelo.getActivityId();

        titulo.setText(modelo.getNombre());

        ciclo.setText(context.getString(R.string.informes_multiples)+" : "+modelo.getCiclo());
        ciclo_sino=modelo.getCiclo();
        n_reportes=modelo.getReportes();
        // The two checks run in sequence, so "1" becomes "si" and is then not equal to "0"; only
        // those two model values are translated.
        if (ciclo_sino.equals("1")) {
            ciclo_sino="si";
        }
        if (ciclo_sino.equals("0")) {
            ciclo_sino="no";
        }

        if (Setting.sharedPref.getString(Setting.AUTO_ASSIGN_ACTIVITY, null).equals("1")) {


            eliminar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            // Only manually auto-assigned activities ("1") show the delete control. INVISIBLE
            // keeps its space, so the row layout does not shift between rows.
            if(modelo.getAutoassignmanual().equals("1")){
                eliminar.setVisibility(View.VISIBLE);
            }else{
                eliminar.setVisibility(View.INVISIBLE);
            }

            eliminar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A 50 ms pulse as touch feedback, given only when VIBRATE_APP is "1"; that
                    // preference must also be set for the same null reason as above.
                    if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                        vb.vibrate(50);
                    }

                    //diálogo de confirmación
                    customDialog = new Dialog(context, R.style.Theme_Dialog_Translucent);

                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Not cancelable, so neither back nor an outside touch closes it; only the two
                    // buttons below dismiss it.
                    customDialog.setCancelable(false);
                    customDialog.setContentView(R.layout.customdialog);

                    Button btnAceptar = customDialog.findViewById(R.id.aceptar);
                    Button btnCancelar = customDialog.findViewById(R.id.cancelar);

                    TextView contenido = customDialog.findViewById(R.id.contenido);

                    LinearLayout contenedortexto = customDialog.findViewById(R.id.contenedortexto);

                    //set height
                    contenedortexto.setMinimumHeight(dp(100));
                    // Sizes are written in dp and converted to pixels through dp(), so the dialog
                    // keeps its proportions across screen densities.
                    contenedortexto.setPadding(0,dp(50),0,dp(50));
                    contenido.setPadding(0,dp(5),0,dp(5));
                    contenido.setMinHeight(dp(80));


                    // The shared customdialog layout's accept button is relabelled for deletion,
                    // and its body gets the confirmation prompt.
                    btnAceptar.setText(context.getString(R.string.eliminar));
                    contenido.setText(context.getString(R.string.seguro_eliminar_firma));

                    // close and cambio_status look up the same aceptar view as btnAceptar, and
                    // close2 and cambio_status_2 the same cancelar view as btnCancelar, so each
                    // button ends up with one click listener and one touch listener.
                    Button close = customDialog.findViewById(R.id.aceptar);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            customDialog.dismiss();
                        }
                    });

                    Button close2 = customDialog.findViewById(R.id.cancelar);
                    close2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });

                    Button cambio_status = customDialog.findViewById(R.id.aceptar);
                    // The touch listener only tints the pressed button and returns false, so the
                    // event is not consumed and the click listener still fires on release.
                    cambio_status.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction())
                            {
                                case MotionEvent.ACTION_DOWN:
                                {
                                    int color = ResourcesCompat.getColor(context.getResources(), R.color.tabIndicatorSelected, null);
                                    // SRC_ATOP paints the colour only over the background's own
                                    // opaque pixels, so the button's shape is kept.
                                    v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                    v.invalidate();
                                    break;
                                }
                                case MotionEvent.ACTION_UP:
                                {
                                    // restore original color i.e. remove color filter
                                    v.getBackground().clearColorFilter();
                                    v.invalidate();
                                    break;
                                }
                            }
                            return false;
                        }
                    });

                    // Gives the cancel button the same press feedback as aceptar.
                    Button cambio_status_2 = customDialog.findViewById(R.id.cancelar);
                    cambio_status_2.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction())
                            {
                                case MotionEvent.ACTION_DOWN:
                                {
                                    int color = ResourcesCompat.getColor(context.getResources(), R.color.tabIndicatorSelected, null);
                                    v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                    v.invalidate();
                                    break;
                                }
                                case MotionEvent.ACTION_UP:
                                {
                                    // restore original color i.e. remove color filter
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


        String informemultiple = String.valueOf(ciclo_sino);
        // Only "si" takes the cycle count; every other value of ciclo_sino goes to the
        // report-count branch.
        if(informemultiple.equals("si")){
            Cursor cursor = manager.CountCicles(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), activity_id ,Setting.sharedPref.getString(Setting.TASK_ID, null),Setting.sharedPref.getString(Setting.NUMBER, null) );
            String valor = "0";
            // If the cursor has several rows, column 0 of the last row wins; with no rows, valor
            // stays "0".
            if (cursor.moveToFirst()) {
                do {
                    valor = String.valueOf(cursor.getString(0));
                } while(cursor.moveToNext());
            }
            cursor.close();

            // A count of zero and any other count get different colours, so rows with no cycle
            // reports stand out.
            if(valor.equals("0")){
                reportes.setText(context.getString(R.string.numero_informes)+" : "+valor);
                reportes.setTextColor(Color.parseColor("#FF9600"));
            }else{
                reportes.setText(context.getString(R.string.numero_informes)+" : "+valor);
                reportes.setTextColor(Color.parseColor("#00D555"));
            }


        }else{

            String valor = "0";
            Cursor cursor = manager.CountReportTask(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), activity_id ,Setting.sharedPref.getString(Setting.TASK_ID, null),Setting.sharedPref.getString(Setting.NUMBER, null) );
            // Same last-row rule as the cycle count: an empty cursor leaves valor at "0", which
            // Integer.valueOf below can parse.
            if (cursor.moveToFirst()) {
                //Recorremos el cursor hasta que no haya más registros
                do {
                    valor = String.valueOf(cursor.getString(0));
                } while(cursor.moveToNext());
            }
            cursor.close();



            /////////////verifica si la actividad es condicional y su valor
            if(Integer.valueOf(valor)<Integer.valueOf(n_reportes)){
                Cursor cursorb = manager.buscarReportButton(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), activity_id );
                Integer valortotal = 0;
                if (cursorb.moveToFirst()) {
                    //Recorremos el cursor hasta que no haya más registros
                    do {
                        // For each button row, column 1 identifies it, and the query with flag "1"
                        // returns one row per matching sub-report, so getCount rather than a
                        // column value is added.
                        Cursor cursor2 = manager.buscarReportTaskSubreportCount(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), activity_id ,Setting.sharedPref.getString(Setting.TASK_ID, null),Setting.sharedPref.getString(Setting.NUMBER, null), String.valueOf(cursorb.getString(1)), "1");
                        valortotal = valortotal + cursor2.getCount();

                        Log.i("countvalores:",String.valueOf(cursor2.getCount())+"//"+valortotal);
                        cursor2.close();


                    } while(cursorb.moveToNext());
                }
                cursorb.close();

                // empresa holds the combined count as text and is parsed again for the comparison
                // with the target.
                String empresa = String.valueOf(Integer.valueOf(valor)+valortotal);


                if(Integer.valueOf(empresa)<Integer.valueOf(n_reportes)){
                    reportes.setText(context.getString(R.string.n_reportes)+" : "+empresa+" / "+n_reportes);
                    reportes.setTextColor(Color.parseColor("#FF9600"));
                }else {
                    reportes.setText(context.getString(R.string.n_reportes)+" : "+empresa+" / "+n_reportes);
                    reportes.setTextColor(Color.parseColor("#00D555"));
                }

            }else{

                // At or above the target, the direct count is shown as is, in the completed
                // colour, with no sub-report queries; for example, 6 reports against a target of 5
                // shows "6 / 5".
                String empresa = String.valueOf(Integer.valueOf(valor));

                reportes.setText(context.getString(R.string.n_reportes)+" : "+empresa+" / "+n_reportes);
                reportes.setTextColor(Color.parseColor("#00D555"));

            }




        }



        // Optional fields are hidden with GONE, which frees their space, when the value is empty
        // or the literal text "null". The getter must not return null, because equals is called on
        // its result.
        if(!modelo.getUnidad().equals("")&&!modelo.getUnidad().equals("null")){
            unidad.setText(context.getString(R.string.unidad)+" : "+modelo.getUnidad());
            lunidad.setVisibility(View.VISIBLE);
        }else{
            lunidad.setVisibility(View.GONE);
        }


        if(!modelo.getDescripcion().equals("")&&!modelo.getDescripcion().equals("null")){
            descripcion.setText(context.getString(R.string.descripcion)+" : "+modelo.getDescripcion());
            ldescripcion.setVisibility(View.VISIBLE);
        }else{
            ldescripcion.setVisibility(View.GONE);
        }

        if(!modelo.getCodigo().equals("")&&!modelo.getCodigo().equals("null")){
            codigo.setText(context.getString(R.string.card_codigo)+" : "+modelo.getCodigo());
            lcodigo.setVisibility(View.VISIBLE);
        }else{
            lcodigo.setVisibility(View.GONE);
        }


        // The button label is plural for cycle activities and singular otherwise, following the
        // translated flag.
        if(ciclo_sino.equals("si")){
            texto_ingresar.setText(context.getString(R.string.informes));
        }else{
            texto_ingresar.setText(context.getString(R.string.informe));
        }




       ingresar.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                    // Vibration feedback follows the same VIBRATE_APP rule as the delete control.
                    if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                        vb.vibrate(50);
                    }

                   mProgressBar.show();

            }
        });



    }

    //fuction dp
    public int dp (int medida) {
        // Scales by the screen's display density. Example: at 320 dpi, dp(50) = round(50 × 2.0)
        // = 100 px.
        return Math.round(medida*(context.getResources().getDisplayMetrics().density));
    }

}
