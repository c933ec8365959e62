/*
 * Shows history entries, each a JSONObject read as strings, in a RecyclerView styled by
 * preferences held in Setting. Each row gets three actions. Delete asks for confirmation, then
 * removes image files, database records and the list entry. The star flips "attached" in the list
 * and in the database. Enter runs AsyncReadyJsonHistorial, which rebuilds the stored task data
 * from saved ready JSON, records the task in preferences and opens TaskDetailActivity. The fields
 * task, numero and checked are scratch state rewritten on every bind, so handlers reread them from
 * mDataSet, and manager, vb and mProgressBar exist only once onCreateViewHolder has run.
 */
package com.brisatec.eskuad;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext must be an Activity, because onPostExecute casts it to start the detail screen and
 * finish the current one. mDataSet is the caller's own list: deletes remove from it and favorite
 * toggles write into its objects, so the caller sees those changes.
 */
public class cardviewAdapterHistory extends RecyclerView.Adapter<cardviewAdapterHistory.ViewHolder>  {
    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row views are looked up once per inflated item_history layout and reused across
         * bindings. The status view must exist in that layout, because the constructor reads its
         * drawable.
         */
        public TextView titulo,hora,fecha,texto_cargar,texto_eliminar;
        public LinearLayout ingresar,eliminar,lpadre;
        public ImageView attach,status;
        /**
         * Holds the drawable the status icon has in the layout. A recycled row that last showed
         * the cloud check is reset to this when it binds an entry that is not uploaded.
         */
        public Drawable statusInicial;
        public ViewHolder(View view) {
            super(view);
            titulo=(TextView) view.findViewById(R.id.titulo);
            fecha=(TextView) view.findViewById(R.id.fecha);
            hora=(TextView) view.findViewById(R.id.hora);
            ingresar=(LinearLayout) view.findViewById(R.id.ingresar);
            eliminar=(LinearLayout) view.findViewById(R.id.eliminar);
            lpadre=(LinearLayout) view.findViewById(R.id.lpadre);
            texto_cargar=(TextView) view.findViewById(R.id.texto_cargar);
            texto_eliminar=(TextView) view.findViewById(R.id.texto_eliminar);
            attach=(ImageView) view.findViewById(R.id.attach);
            status=(ImageView) view.findViewById(R.id.status);
            statusInicial=status.getDrawable();

        }
    }
    private Context mContext;
    private Random mRandom = new Random();
    /**
     * Holds only the newest dialog. The delete dialog and termineactual both assign it, and their
     * button handlers dismiss whatever it holds at click time.
     */
    Dialog customDialog = null;
    /**
     * Rewritten by every onBindViewHolder call, so after a layout pass these carry the last-bound
     * row's values. Click handlers reload task and numero (and checked, for enter) from their own
     * position. AsyncReadyJsonHistorial reads all three in each of its phases.
     */
    String task="";
    String numero="";
    String checked="";
    /**
     * Assigned anew in each onCreateViewHolder call, like vb and mProgressBar below. Handlers read
     * the field at click time, so they use whichever instance was created last.
     */
    private DataBaseManager manager;
    private List<JSONObject> mDataSet;
    private Vibrator vb;
    /**
     * Built in onCreateViewHolder with the cargando message. onPreExecute switches the message to
     * cargandoinforme before showing it.
     */
    private ProgressDialog mProgressBar;
    /**
     * Holds the last favorite snackbar and is replaced on every star click.
     */
    Snackbar snackBarstart;
    /**
     * Stores the list reference without copying it, so the caller's list and this adapter's list
     * stay the same object.
     */
    public cardviewAdapterHistory(Context mContext,List<JSONObject> mDataSet) {
        this.mDataSet = mDataSet;
        this.mContext = mContext;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the view itself. The side
     * effects after the holder is built replace manager, vb and mProgressBar on every call, so
     * these are ready only after the first row is created.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new View, set its size,padding and content

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_history,parent, false);

        ViewHolder vh = new ViewHolder(v);

        manager=new DataBaseManager(mContext);
        vb = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mProgressBar=new ProgressDialog(mContext);
        mProgressBar.setMessage(mContext.getString(R.string.cargando));
        return vh;
    }
    /**
     * Fills one row from mDataSet.get(position). Every getString throws JSONException when its key
     * is missing, and the single catch at the end then skips all remaining steps for that row,
     * including listener setup. The listeners capture position as it is now, which is why removals
     * and toggles ask for the rows from that position onward to be rebound.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - replace the contents of the view with that element
        int repo;
        String fecha,hora,attached,id,cantidad,upload,title;
        try {
            // number must be a decimal integer string. repo is used only for the autonumeric
            // title, where "007" becomes 7.
            repo = Integer.valueOf(mDataSet.get(position).getString("number"));

            // These assignments overwrite the adapter-wide fields with this row's values.
            task = mDataSet.get(position).getString("task_id");
            numero = mDataSet.get(position).getString("number");

            fecha = mDataSet.get(position).getString("fecha");
            hora = mDataSet.get(position).getString("hora");
            attached = mDataSet.get(position).getString("attached");
            id = mDataSet.get(position).getString("id");
            checked = mDataSet.get(position).getString("checked");
            cantidad=mDataSet.get(position).getString("cantidad");
            upload=mDataSet.get(position).getString("upload");
            title=mDataSet.get(position).getString("title");

            // Border and icon use different tests. "false" gives the red border and "true" gives
            // the cloud check. Any other value gets the blue border together with the layout's
            // original icon.
            if(String.valueOf(mDataSet.get(position).getString("upload")).equals("false")){
                holder.lpadre.setBackgroundResource(R.drawable.layout_border_right_red);
            }
            else{
                holder.lpadre.setBackgroundResource(R.drawable.layout_border_right_blue);
            }
            if(upload.equals("true")){
                holder.status.setImageResource(R.drawable.ic_cloud_check_black_24dp);
            }
            else{
                // Restoring statusInicial matters because holders are recycled; without it a row
                // could keep the check from a previous entry.
                holder.status.setImageDrawable(holder.statusInicial);
            }

            // HISTORY_ITEM_INDEX and HISTORY_AUTONUMERIC_TYPE must be stored, since calling equals
            // on a null result throws NullPointerException. With an index other than "0", the
            // title is the item name plus title, or plus cantidad when title is empty. With index
            // "0" and type "1", a row whose number is "007" and whose item name is "Item" shows
            // "Item 7". Any other type shows the name plus cantidad.
            if(!Setting.sharedPref.getString(Setting.HISTORY_ITEM_INDEX, null).equals("0")){
                if(!title.equals("")){
                    holder.titulo.setText(Setting.sharedPref.getString(Setting.HISTORY_ITEM_NAME,null) + " " + title);
                }
                else{
                    holder.titulo.setText(Setting.sharedPref.getString(Setting.HISTORY_ITEM_NAME,null) + " "
                            + cantidad);
                }

            }
            else{
                if(Setting.sharedPref.getString(Setting.HISTORY_AUTONUMERIC_TYPE, null).equals("1")){
                    holder.titulo.setText(Setting.sharedPref.getString(Setting.HISTORY_ITEM_NAME,null) + " " +String.valueOf(repo));
                }
                else{
                    holder.titulo.setText(Setting.sharedPref.getString(Setting.HISTORY_ITEM_NAME,null) + " " +cantidad);
                }
            }
            holder.hora.setText(String.valueOf(hora));
            holder.fecha.setText(String.valueOf(fecha));

            // Uploaded rows offer the ver label; all others use the configured enter text from
            // preferences.
            if(upload.equals("true")){
                holder.texto_cargar.setText(mContext.getString(R.string.ver));
            }

            else{
                holder.texto_cargar.setText(Setting.sharedPref.getString(Setting.HISTORY_ITEM_ENTER_TEXT_NAME,null));
            }




            // ACTIVE is the key that onPostExecute sets to "si". While it holds any value, the
            // enter label takes button_normal, and clicking it shows termineactual instead of
            // loading.
            if(Setting.sharedPref.getString(Setting.ACTIVE, null)!=null){
                holder.texto_cargar.setTextColor(mContext.getResources().getColor(R.color.button_normal));
            }



            // With deletion enabled, the row matching the NUMBER preference hides its delete
            // control with INVISIBLE, which keeps its space. Other rows show it only when checked
            // is "1"; any other checked value leaves the visibility the view already had from the
            // layout or a previous binding. With deletion off, the control is GONE and takes no
            // space.
            if(Setting.sharedPref.getString(Setting.DELETE_HISTORY, null).equals("1")){

                if(numero.equals(Setting.sharedPref.getString(Setting.NUMBER,null))){
                    holder.eliminar.setVisibility(View.INVISIBLE);
                }
                else{
                    if(checked.equals("1")){
                        holder.eliminar.setVisibility(View.VISIBLE);
                    }
                }

            }
            else{
                holder.eliminar.setVisibility(View.GONE);
            }

            // The confirm dialog is built on each click, so its listeners refer to this row's
            // captured position.
            holder.eliminar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // VIBRATE_APP must be stored. The value "1" gives a 50 ms vibration, since
                    // vibrate(long) takes milliseconds.
                    if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")){
                        vb.vibrate(50);
                    }
                    customDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
                    //deshabilitamos el título por defecto
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //obligamos al usuario a pulsar los botones para cerrarlo
                    customDialog.setCancelable(false);
                    //establecemos el contenido de nuestro dialog
                    customDialog.setContentView(R.layout.customdialog);
                    Button aceptar=(Button)customDialog.findViewById(R.id.aceptar);
                    Button cancelar=(Button)customDialog.findViewById(R.id.cancelar);
                    TextView contenido=(TextView)customDialog.findViewById(R.id.contenido);
                    LinearLayout contenedortexto=(LinearLayout)customDialog.findViewById(R.id.contenedortexto);
                    // Sizes are given in dp and converted to pixels by dp(). On a 480 dpi screen
                    // the factor is 3, so the container gets a 300 px minimum height and 150 px
                    // vertical padding, and the text gets 15 px padding and a 240 px minimum
                    // height.
                    contenedortexto.setMinimumHeight(dp(100));
                    contenedortexto.setPadding(0, dp(50),0, dp(50));
                    contenido.setPadding(0, dp(5),0, dp(5));
                    contenido.setMinHeight(dp(80));


                    // The shared customdialog layout is relabelled here: accept reads eliminar and
                    // the body asks for confirmation.
                    aceptar.setText(mContext.getString(R.string.eliminar));

                    contenido.setText(mContext.getString(R.string.seguro_eliminar));
                    (customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reloads task and numero from this row, because later binds may have
                            // overwritten the fields after the dialog opened.
                            try {
                                task = mDataSet.get(position).getString("task_id");
                                numero = mDataSet.get(position).getString("number");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            File ifile;
                            // Image names from the three queries are resolved under
                            // filesDir/servicios/<TASK_ID preference>/. The trailing slash lets
                            // each name be appended directly.
                            String dirname=mContext.getFilesDir()+"/servicios/"+
                                    Setting.sharedPref.getString(Setting.TASK_ID,null)+"/";
                            Cursor imageresource;
                            // The first query is keyed by company, task and number. In every
                            // cursor here, column 0 holds a file name relative to dirname.
                            imageresource=manager.buscaimageneseliminar(Setting.sharedPref.getString(Setting.EMPRESA_ID,null),task,numero);
                            Log.i("ELIMINAIMAGEN",Setting.sharedPref.getString(Setting.EMPRESA_ID,null)+"//"+task+"//"+numero);
                            // moveToFirst returns false on an empty cursor, so the do-while body
                            // runs only when at least one row exists.
                            if(imageresource.moveToFirst()){
                                Log.i("eliminaimagen","SI");
                                // Only existing files are deleted, and the boolean from delete()
                                // is ignored, so a missing or undeletable file does not stop the
                                // loop.
                                do{ ifile = new File(dirname + imageresource.getString(0));
                                    if (ifile.exists()) {
                                        Log.i("eliminaimagen",dirname + imageresource.getString(0));
                                        ifile.delete();
                                    }
                                }
                                while(imageresource.moveToNext());
                            }
                            else{
                                Log.i("eliminaimagen","NO");
                            }
                            // Each cursor is closed before the variable is pointed at the next
                            // query.
                            imageresource.close();
                            // The second pass removes files listed for report values of this task
                            // and number, using the same directory.
                            imageresource = manager.buscaimagenesreporteeliminar(task,numero);
                            if(imageresource.moveToFirst()){
                                do{
                                    ifile = new File(dirname + imageresource.getString(0));
                                    if (ifile.exists()) {
                                        Log.i("eliminaimagen",dirname + imageresource.getString(0));
                                        ifile.delete();
                                    }
                                }
                                while(imageresource.moveToNext());
                            }

                            imageresource.close();
                            // The third pass does the same for subreport images.
                            imageresource = manager.buscaimagenessubreporteeliminar(task,numero);
                            if(imageresource.moveToFirst()){
                                do{
                                    ifile = new File(dirname + imageresource.getString(0));
                                    if (ifile.exists()) {
                                        Log.i("eliminaimagen",dirname + imageresource.getString(0));
                                        ifile.delete();
                                    }
                                }
                                while(imageresource.moveToNext());
                            }

                            imageresource.close();
                            // Database records are removed after all three file passes, keyed by
                            // company id, task and number. The stored JSON for this task and
                            // number is removed next.
                            manager.eliminaTaskNumber(Setting.sharedPref.getString(Setting.EMPRESA_ID,null),task,numero);
                            manager.eliminaJsonNoti(task,numero);

                            // The list entry is removed after the stores, and notifyItemRemoved
                            // animates it out. notifyItemRangeChanged rebinds the rows that
                            // followed, because their listeners captured old positions. Deleting
                            // row 2 of five moves the old row 3 to index 2, and only a rebind
                            // gives its handlers 2 instead of 3.
                            mDataSet.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, mDataSet.size());
                            customDialog.dismiss();
                        }
                    });
                    (customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
                        // Cancel only closes the dialog; nothing is deleted.
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });
                    (customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
                        // Tints the button with tabIndicatorSelected while it is pressed and
                        // clears the filter on release. The filter is applied to the button's
                        // background drawable.
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                // Si el usuario pulsa el botón
                                case MotionEvent.ACTION_DOWN:
                                    // Cambiamos el color del drawable
                                    // (A nosotros se nos oscurecerá el botón)
                                    int mColor= ResourcesCompat.getColor(mContext.getResources(),
                                            R.color.tabIndicatorSelected, null);
                                    v.getBackground().setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);

                                    // Volvemos a pintar el botón
                                    v.invalidate();
                                    break;
                                // Si el usuario deja de pulsar el botón
                                case MotionEvent.ACTION_UP:
                                    // Limpiamos el color del drawable
                                    v.getBackground().clearColorFilter();

                                    // Volvemos a pintar el botón
                                    v.invalidate();
                                    break;
                            }
                            // Returning false leaves the event unconsumed, so the click listener
                            // still receives the tap.
                            return false;
                        }
                    });
                    (customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
                        // Gives the cancel button the same press feedback.
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                // Si el usuario pulsa el botón
                                case MotionEvent.ACTION_DOWN:
                                    // Cambiamos el color del drawable
                                    // (A nosotros se nos oscurecerá el botón)
                                    int mColor= ResourcesCompat.getColor(mContext.getResources(),
                                            R.color.tabIndicatorSelected, null);
                                    v.getBackground().setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);

                                    // Volvemos a pintar el botón
                                    v.invalidate();
                                    break;
                                // Si el usuario deja de pulsar el botón
                                case MotionEvent.ACTION_UP:
                                    // Limpiamos el color del drawable
                                    v.getBackground().clearColorFilter();

                                    // Volvemos a pintar el botón
                                    v.invalidate();
                                    break;
                            }
                            return false;
                        }
                    });
                    // show() displays the dialog, and this click handler returns while the dialog
                    // waits for a button.
                    customDialog.show();
                }
            });

            // ATTACH_HISTORY must be stored, because both the log call and equals use its value.
            Log.i("ATTACHEDSTATUSAT",Setting.sharedPref.getString(Setting.ATTACH_HISTORY, null));
            // When favorites are off, nothing here touches attach, so it keeps the visibility set
            // in the layout or by an earlier binding.
            if(Setting.sharedPref.getString(Setting.ATTACH_HISTORY, null).equals("1")){
                holder.attach.setVisibility(View.VISIBLE);
                // "0" draws the outline star and every other value draws the filled one. This
                // matches the toggle below, which treats only "0" as unmarked.
                if(mDataSet.get(position).getString("attached").equals("0")){
                    holder.attach.setImageResource(R.drawable.ic_star_outline_black_24dp);
                }
                else {
                    holder.attach.setImageResource(R.drawable.star_checked);
                }

                // Toggles the favorite flag for this row.
                holder.attach.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")){
                            vb.vibrate(50);
                        }
                        // If the attached key cannot be read, temp falls back to "0", so the tap
                        // marks the row.
                        String temp = "";
                        try {
                            temp = mDataSet.get(position).getString("attached");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            temp = "0";
                        }
                        // task and numero still hold the last bound item, take this item's values
                        try {
                            // These values key both database updates below.
                            task = mDataSet.get(position).getString("task_id");
                            numero = mDataSet.get(position).getString("number");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i("ATTACHEDSTATUS1", temp);
                        // Any value other than "0" counts as marked and is cleared, so "1" and "2"
                        // both become "0".
                        if (temp.equals("0")) {
                            try {
                                // Writes the new value into the list's JSONObject first, so the
                                // rebind requested at the end draws the same star. It then updates
                                // the two stored copies keyed by task and number.
                                mDataSet.get(position).put("attached", "1");
                                manager.updateAttached(task,numero,"1");
                                manager.updateAttachedJson(task,numero,"1");
                                // Sets the icon at once on the captured holder; the rebind below
                                // also redraws it from the list value.
                                holder.attach.setImageResource(R.drawable.star_checked);
                                snackBarstart=Snackbar.make(holder.lpadre,"El item se ha marcado como favorito", Snackbar.LENGTH_SHORT);
                                snackBarstart.show();
                                // temp is updated only so the log shows the new state.
                                temp = "1";
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Clearing mirrors the marking branch, using "0" and the outline
                                // star.
                                mDataSet.get(position).put("attached", "0");
                                manager.updateAttached(task,numero,"0");
                                manager.updateAttachedJson(task,numero,"0");
                                holder.attach.setImageResource(R.drawable.ic_star_outline_black_24dp);
                                snackBarstart=Snackbar.make(holder.lpadre,"El item se ha quitado de favoritos", Snackbar.LENGTH_SHORT);
                                snackBarstart.show();
                                temp = "0";
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("ATTACHEDSTATUS2", temp);
                        // Rebinds from this position onward, so later rows' listeners and icons
                        // reflect the list's current contents.
                        notifyItemRangeChanged(position, mDataSet.size());
                    }
                });
            }


            // Enter is blocked while ACTIVE holds any value, and the user sees termineactual
            // instead of loading this entry.
            holder.ingresar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")){
                        vb.vibrate(50);
                    }
                    if(Setting.sharedPref.getString(Setting.ACTIVE, null)!=null){
                        termineactual();
                    }
                    else{
                        try {
                            // All three fields are taken from this row right before execute, since
                            // AsyncReadyJsonHistorial reads them in onPreExecute, in the
                            // background pass and in onPostExecute.
                            task = mDataSet.get(position).getString("task_id");
                            numero = mDataSet.get(position).getString("number");
                            checked = mDataSet.get(position).getString("checked");
                            // SERIAL_EXECUTOR runs queued tasks one after another, so two loads
                            // never overlap. doInBackground does not read the string argument.
                            new AsyncReadyJsonHistorial().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,"");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        }
        catch (JSONException e){e.printStackTrace();}

    }


    @Override
    public int getItemCount() {
        // Counts the shared list, so removals made in the delete handler are reflected at once.
        return mDataSet.size();
    }
    /**
     * Scales by the screen's density dpi over DENSITY_DEFAULT (160). With densityDpi 320, dp(50)
     * returns 100, and dp(100) returns 200.
     */
    public int dp(int dp) {
        // densityDpi is converted to float so the division below is not integer division. At 240
        // dpi the factor is 1.5, and dp(5) gives round(7.5) = 8.
        float density =  mContext.getResources().getDisplayMetrics().densityDpi;
        int valor=Math.round(dp * (density / DisplayMetrics.DENSITY_DEFAULT));
        return valor;
    }
    /**
     * Parses and reformats with the same day-month-year pattern, so valid input comes back
     * normalized; for example, a one-digit day gains a leading zero. Month abbreviations follow
     * the default locale. Any parse failure is printed and null is returned.
     */
    public String convertStringToDate(String indate){
        String dateString = null;
        SimpleDateFormat sdfo = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = null;
        try {
            date = sdfo.parse(indate);
            dateString = sdfo.format(date);
        } catch (Exception ex){
            System.out.println(ex);
        }
        return dateString;
    }
    /**
     * Tells the user that a task is already in progress, using a single-button dialog built from
     * customdialog_oneoption. The message joins para, the enter text in lower case and
     * finalizar_en_progreso. If the enter text preference is absent, String.valueOf turns it into
     * "null" instead of throwing.
     */
    public void termineactual(){
        customDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
        //deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
        //establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView contenido=(TextView)customDialog.findViewById(R.id.contenido);
        LinearLayout contenedortexto=(LinearLayout)customDialog.findViewById(R.id.contenedortexto);
        // Uses the same dp sizing as the delete dialog.
        contenedortexto.setMinimumHeight(dp(100));
        contenedortexto.setPadding(0, dp(50),0, dp(50));
        contenido.setPadding(0, dp(5),0, dp(5));
        contenido.setMinHeight(dp(80));
        contenido.setText(mContext.getString(R.string.para)+ String.valueOf(Setting.sharedPref.getString(Setting.HISTORY_ITEM_ENTER_TEXT_NAME,null)).toLowerCase()
                + mContext.getString(R.string.finalizar_en_progreso));
        // setTextSize(float) uses sp units, so the message scales with the user's font setting.
        contenido.setTextSize(14);
        ((Button)customDialog.findViewById(R.id.aceptar)).setText(mContext.getString(R.string.entendido));
        ((Button)customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            // The accept button only closes the dialog.
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        (customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            // Unlike the delete dialog, pressing applies no tint here; release still clears any
            // filter on the background. Returning false keeps the click listener working.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Si el usuario pulsa el botón
                    case MotionEvent.ACTION_DOWN:
                        // Volvemos a pintar el botón
                        v.invalidate();
                        break;
                    // Si el usuario deja de pulsar el botón
                    case MotionEvent.ACTION_UP:
                        // Limpiamos el color del drawable
                        v.getBackground().clearColorFilter();

                        // Volvemos a pintar el botón
                        v.invalidate();
                        break;
                }
                return false;
            }
        });

        customDialog.show();
    }
    /**
     * Reloads one history entry as the current task, in three phases that run in order.
     * onPreExecute, on the UI thread, shows progress and clears the stored task data.
     * doInBackground rebuilds records from the saved ready JSON. onPostExecute adds auto-assigned
     * rows, writes preferences and opens the detail screen.
     */
    public class AsyncReadyJsonHistorial extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            String reportready,ciclesready,positionready,taskinforeay,optionready,subreportready,commentsready,
                    atready,personTaskReady,imagessubreport,imagesreport,images,subreportclone;
            // Every stored row for this task and number is replayed. Column 3 holds the JSON
            // object with the ready sections and column 12 holds the one with subreportclone. An
            // empty cursor skips straight to close.
            Cursor readyjson=manager.buscaReadyJsonTaskNumber(task,numero);
            if(readyjson.moveToFirst()){
                do{
                    try {
                        // If either column is not a JSON object, the outer catch skips that whole
                        // row. optString does not throw for a missing key. A section whose text
                        // does not parse as a JSON array is skipped by its own outer catch, and
                        // the next sections still run.
                        JSONObject json=new JSONObject(readyjson.getString(3)),json2=new JSONObject(readyjson.getString(12));
                        reportready=json.optString("reportready");
                        ciclesready=json.optString("ciclesready");
                        positionready=json.optString("positionready");
                        Log.i("BUSQUEDAJSON1", positionready);
                        taskinforeay=json.optString("taskinfoready");
                        Log.i("BUSQUEDAJSON2", taskinforeay);
                        optionready=json.optString("optionready");
                        Log.i("BUSQUEDAJSON3", optionready);
                        subreportready=json.optString("subreportready");
                        Log.i("BUSQUEDAJSON4", subreportready);
                        commentsready=json.optString("commentsready");
                        Log.i("BUSQUEDAJSON5", commentsready);
                        atready=json.optString("atready");
                        Log.i("BUSQUEDAJSON6", atready);
                        personTaskReady=json.optString("persontaskready");
                        Log.i("BUSQUEDAJSON7", personTaskReady);
                        // The three image fields are only read, and two of them are logged;
                        // nothing below inserts them.
                        imagessubreport=json.optString("imagessubreport");
                        imagesreport=json.optString("imagesreport");
                        Log.i("BUSQUEDAJSON8", imagesreport);
                        images=json.optString("images");
                        Log.i("BUSQUEDAJSON9", images);
                        subreportclone=json2.optString("subreportclone");
                        Log.i("BUSQUEDAJSON10", images);



                        try {
                            // Each section has two catches: the outer one covers parsing the array
                            // and the inner one covers a bad element. An element missing a
                            // required key stops that section's loop. With three elements where
                            // the second lacks "cicle", only the first is inserted.
                            JSONArray jsonArray=new JSONArray(reportready);
                            try {
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject jsonChildNode=jsonArray.getJSONObject(i);
                                    manager.insertarReportTask(jsonChildNode.getString("value"), jsonChildNode.getString("date"), jsonChildNode.getString("user_id"),
                                            jsonChildNode.getString("report_id"), jsonChildNode.getString("number"), jsonChildNode.getString("task_id"),
                                            jsonChildNode.getString("empresa_id"), jsonChildNode.getString("activity_id"), jsonChildNode.getString("cicle"), jsonChildNode.getString("image"),
                                            jsonChildNode.getString("ready"), jsonChildNode.getString("received"), jsonChildNode.getString("selector"));
                                    // _id is read only for this log, after the insert, so an
                                    // element without it is stored but still ends the loop.
                                    Log.i("REPORTEWEBV1",  jsonChildNode.getString("_id") + " , " +jsonChildNode.getString("value") + " , " + jsonChildNode.getString("date") + " , " +
                                            jsonChildNode.getString("report_id") + " , " + jsonChildNode.getString("number") + " , " + jsonChildNode.getString("task_id") +
                                            " , " + jsonChildNode.getString("empresa_id") + " , " + jsonChildNode.getString("activity_id") + " , " + jsonChildNode.getString("cicle"));
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray jsonArray=new JSONArray(ciclesready);
                            try {for(int i=0; i < jsonArray.length(); i++) {
                                JSONObject jsonChildNode=jsonArray.getJSONObject(i);

                                // Cycles are inserted with two fixed "false" arguments between
                                // empresa_id and fecha instead of values from the element.
                                manager.insertarCicle(jsonChildNode.getString("activity_id"),jsonChildNode.getString("task_id"), jsonChildNode.getString("number"),
                                        jsonChildNode.getString("cicle"), jsonChildNode.getString("empresa_id"),"false",
                                        "false",jsonChildNode.getString("fecha"),jsonChildNode.getString("hora"),
                                        jsonChildNode.getString("status"),jsonChildNode.getString("nimages"));
                                Log.i("REPORTEWEBV2",  jsonChildNode.getString("_id") + " , " +jsonChildNode.getString("activity_id") + " , " + jsonChildNode.getString("task_id") + " , " +
                                        jsonChildNode.getString("number") + " , " + jsonChildNode.getString("cicle") + " , " + jsonChildNode.getString("empresa_id") +
                                        " , " + jsonChildNode.getString("fecha") + " , " + jsonChildNode.getString("hora") + " , " + jsonChildNode.getString("status") +
                                        " , " + jsonChildNode.getString("nimages"));
                            }}

                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray jsonArray=new JSONArray(positionready);
                            try {
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject jsonChildNode=jsonArray.getJSONObject(i);
                                    // Position entries are only logged; none are stored.
                                    Log.i("REPORTEWEBV3",  String.valueOf(jsonChildNode));

                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray jsonArray=new JSONArray(taskinforeay);
                            try {
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject jsonChildNode=jsonArray.getJSONObject(i);
                                    // Task info rows carry key, value, coordinates and date for
                                    // this task and number.
                                    manager.insertarTaskInfo(jsonChildNode.getString("empresa_id"), jsonChildNode.getString("task_id"), jsonChildNode.getString("number"),
                                            jsonChildNode.getString("key"), jsonChildNode.getString("value"), jsonChildNode.getString("latitude"),jsonChildNode.getString("longitude"),
                                            jsonChildNode.getString("date"));
                                    Log.i("REPORTEWEBV4",  jsonChildNode.getString("_id") + " , " +jsonChildNode.getString("empresa_id") + " , " + jsonChildNode.getString("task_id") + " , " +
                                            jsonChildNode.getString("number") + " , " + jsonChildNode.getString("key") + " , " + jsonChildNode.getString("value") +
                                            " , " + jsonChildNode.getString("latitude") + " , " + jsonChildNode.getString("longitude") + " , " + jsonChildNode.getString("date"));

                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray jsonArray=new JSONArray(optionready);
                            try {
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject jsonChildNode=jsonArray.getJSONObject(i);
                                    // Option values take the company id from preferences, not from
                                    // the element, and pass a fixed "false" before cicle.
                                    manager.insertarOptionValue(jsonChildNode.getString("option_id"),jsonChildNode.getString("report_id"),
                                            jsonChildNode.getString("activity_id"),jsonChildNode.getString("task_id"),jsonChildNode.getString("number"),
                                            jsonChildNode.getString("date"),jsonChildNode.getString("value"),Setting.sharedPref.getString(Setting.EMPRESA_ID,null),
                                            "false",jsonChildNode.getString("cicle"),jsonChildNode.getString("clone"),jsonChildNode.getString("ready"));
                                    Log.i("REPORTEWEBV5",  jsonChildNode.getString("_id") + " , " +jsonChildNode.getString("option_id") + " , " + jsonChildNode.getString("report_id") + " , " +
                                            jsonChildNode.getString("activity_id") + " , " + jsonChildNode.getString("task_id") + " , " + jsonChildNode.getString("number") +
                                            " , " + jsonChildNode.getString("date") + " , " + jsonChildNode.getString("value") + " , " + jsonChildNode.getString("cicle"));


                                }
                            }


                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }


                        try {
                            // Subreport clones come from the second JSON column and are inserted
                            // before the subreport values that follow.
                            JSONArray jsonArray=new JSONArray(subreportclone);
                            try {
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject jsonChildNode=jsonArray.getJSONObject(i);
                                    Log.i("REPORTEWEBSC", String.valueOf(jsonChildNode));
                                    manager.insertarSubreportClone(jsonChildNode.getString("subreport_id"),
                                            jsonChildNode.getString("report_id"), jsonChildNode.getString("name"),
                                            jsonChildNode.getString("type"), jsonChildNode.getString("activity_id"),
                                            jsonChildNode.getString("empresa_id"), jsonChildNode.getString("hidden"),
                                            jsonChildNode.getString("cicle"), jsonChildNode.getString("clone"), jsonChildNode.getString("task_id"),
                                            jsonChildNode.getString("option_id"), jsonChildNode.getString("default_value"),jsonChildNode.getString("depending"),
                                            jsonChildNode.getString("father"),jsonChildNode.getString("autoassign"),jsonChildNode.getString("client"),
                                            jsonChildNode.getString("number"),jsonChildNode.getString("choose_photo"));

                                }
                            }


                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONArray jsonArray=new JSONArray(subreportready);
                            try {
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject jsonChildNode=jsonArray.getJSONObject(i);
                                    // Subreport values are logged before insertion, so a failing
                                    // element still appears in the log.
                                    Log.i("REPORTEWEBV6", String.valueOf(jsonChildNode));
                                    manager.insertarSubreportValue(jsonChildNode.getString("value"),jsonChildNode.getString("date"),
                                            jsonChildNode.getString("user_id"),jsonChildNode.getString("subreport_id"),jsonChildNode.getString("number"),
                                            jsonChildNode.getString("task_id"),jsonChildNode.getString("empresa_id"),jsonChildNode.getString("activity_id"),
                                            jsonChildNode.getString("report_id"),jsonChildNode.getString("cicle"),jsonChildNode.getString("clone"),
                                            jsonChildNode.getString("type"));

                                }}
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray jsonArray=new JSONArray(commentsready);
                            try {
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject jsonChildNode=jsonArray.getJSONObject(i);
                                    // Comments copy ready and received from the element; the
                                    // coordinate keys here are latitud and longitud.
                                    manager.insertarComentario(jsonChildNode.getString("empresa_id"),jsonChildNode.getString("task_id"),jsonChildNode.getString("number"),
                                            jsonChildNode.getString("activity_id"),jsonChildNode.getString("value"),jsonChildNode.getString("datetime"),jsonChildNode.getString("latitud"),
                                            jsonChildNode.getString("longitud"),jsonChildNode.getString("ready"),jsonChildNode.getString("received"));
                                    Log.i("REPORTEWEBV7",  jsonChildNode.getString("_id") + " , " +jsonChildNode.getString("empresa_id") + " , " + jsonChildNode.getString("task_id") + " , " +
                                            jsonChildNode.getString("number") + " , " + jsonChildNode.getString("activity_id") + " , " + jsonChildNode.getString("value") +
                                            " , " + jsonChildNode.getString("datetime") + " , " + jsonChildNode.getString("latitud") + " , " + jsonChildNode.getString("longitud")
                                            + " , " + jsonChildNode.getString("ready") + " , " + jsonChildNode.getString("received"));

                                }}
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray jsonArray=new JSONArray(atready);
                            try {
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject jsonChildNode=jsonArray.getJSONObject(i);
                                    // Only company, activity and task come from the element, with
                                    // three fixed "1" arguments. number, datetime, ready and
                                    // received are read only for the log.
                                    manager.insertarAT(jsonChildNode.getString("empresa_id"),jsonChildNode.getString("activity_id"),
                                            jsonChildNode.getString("task_id"),"1","1","1");
                                    Log.i("REPORTEWEBV8",  jsonChildNode.getString("_id") + " , " +jsonChildNode.getString("activity_id") + " , " + jsonChildNode.getString("task_id") + " , " +
                                            jsonChildNode.getString("number") + " , " + jsonChildNode.getString("datetime") + " , " + jsonChildNode.getString("empresa_id")
                                            + ", " + jsonChildNode.getString("ready") + " , " + jsonChildNode.getString("received"));


                                }
                            }


                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray jsonArray=new JSONArray(personTaskReady);
                            try {
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject jsonChildNode=jsonArray.getJSONObject(i);
                                    // Person-task links are inserted with every field taken from
                                    // the element, and no log line is written.
                                    manager.insertaPTask(jsonChildNode.getString("person_task_id"),jsonChildNode.getString("task_id"),jsonChildNode.getString("number"),
                                            jsonChildNode.getString("person_id"),jsonChildNode.getString("skill_id"),jsonChildNode.getString("team_id"),jsonChildNode.getString("assist"),
                                            jsonChildNode.getString("value"),jsonChildNode.getString("ready"),jsonChildNode.getString("received"),jsonChildNode.getString("empresa_id"));



                                }
                            }


                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }




                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }while(readyjson.moveToNext());

            }
            // The cursor is closed after the loop, and also when it was empty.
            readyjson.close();
            return null;
        }
        @Override
        protected void onPreExecute(){
            // Runs on the UI thread before doInBackground, so the stored data for this task and
            // number is cleared before any re-insert starts. The progress dialog built in
            // onCreateViewHolder gets its loading-report message here.
            super.onPreExecute();
            mProgressBar.setMessage(mContext.getString(R.string.cargandoinforme));
            mProgressBar.show();
            manager.eliminaFullTaskNumberSinImagenes(task,numero);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread after every section is replayed. Thread.sleep(2000) holds this
            // thread for two seconds, while the progress dialog is showing, before anything below
            // runs.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // For each auto-assigned row found for this company, task and number, an AT row is
            // inserted from columns 1 and 5 with two fixed "1" values.
            Cursor buscaat=manager.buscarATAutoassigned(Setting.sharedPref.getString(Setting.EMPRESA_ID,null),task,numero);
            if(buscaat.moveToFirst()){
                do {
                    manager.insertarAT(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), buscaat.getString(1),
                            task, "1", "1", buscaat.getString(5));
                }while(buscaat.moveToNext());
            }
            buscaat.close();
            // ACTIVE "si" marks a task in progress, which blocks later enter taps and recolors
            // enter labels. commit() writes synchronously, so the TASK_ID and NUMBER read back for
            // the intent below are the values just stored.
            Setting.editor.putString(Setting.ACTIVE,"si");
            Setting.editor.putString(Setting.HISTORY,"true");
            Setting.editor.putString(Setting.STATUS,"1");
            Setting.editor.putString(Setting.TASK_ID, task);
            Setting.editor.putString(Setting.NUMBER, numero);
            Setting.editor.putString(Setting.CHECKED, checked);


            Setting.editor.commit();
            mProgressBar.dismiss();
            // The cast throws ClassCastException if the adapter was built with a context that is
            // not an Activity.
            Activity activity = (Activity) mContext;
            Intent intent;
            intent = new Intent(mContext, TaskDetailActivity.class);
            // If a TaskDetailActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
            // activities above it and delivers this intent to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The extras are positional: linefive receives the LINEFOUR preference, while linefour
            // and activity_id get fixed text.
            intent.putExtra("lineone",Setting.sharedPref.getString(Setting.LINEONE, null));
            intent.putExtra("linetwo",Setting.sharedPref.getString(Setting.LINETWO, null));
            intent.putExtra("linethree",Setting.sharedPref.getString(Setting.LINETREE, null));
            intent.putExtra("linefour","sin linea cuatro");
            intent.putExtra("linefive",Setting.sharedPref.getString(Setting.LINEFOUR, null));
            intent.putExtra("activity_id","sin activity id");
            intent.putExtra("task_id",Setting.sharedPref.getString(Setting.TASK_ID, null));
            intent.putExtra("number",Setting.sharedPref.getString(Setting.NUMBER, null));
            intent.putExtra("selected_tab","0");
            intent.putExtra("vista","ciclos");
            activity.startActivity(intent);
            // finish() closes the history screen after the start request, and
            // overridePendingTransition then sets the slide animation for the switch.
            activity.finish();
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            super.onPostExecute(o);
        }

    }
}
