/*
 * Shows comment records, each a JSON object, as rows in a RecyclerView and lets the user delete
 * one after a confirmation dialog. Binding copies the titulo, valor and fechahora strings into the
 * row and wires the delete icon. Confirming deletes the record through DataBaseManager by its _id,
 * lowers the comment count kept in the shared Setting preferences, then removes the item from the
 * backing list and notifies the adapter. The delete icon is disabled while the CHECKED preference
 * equals "1". The manager field is assigned in onCreateViewHolder, which RecyclerView calls before
 * binding any holder.
 */
package com.brisatec.eskuad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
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

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class cardviewAdapterComentary  extends RecyclerView.Adapter<cardviewAdapterComentary.ViewHolder> {

    /**
     * The caller's own list, not a copy, so a delete here also shrinks the list the caller holds.
     */
    private List<JSONObject> mDataSet;
    private Random mRandom = new Random();
    private Context mContext;
    /**
     * Replaced on each onCreateViewHolder call; delete handlers read the field when pressed, so
     * they use the instance created last.
     */
    private DataBaseManager manager;
    /**
     * Holds the dialog opened most recently; both buttons dismiss through this field, so opening
     * another dialog replaces what they close.
     */
    Dialog customDialog = null;
    // ViewHolder guarda las referencias a los elementos de la vista de la fila
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titulo;
        public TextView valor;
        public TextView fechahora;
        public ImageView  edita;
        public ImageView  elimina;
        /**
         * Looks the views up once per holder, so binding can reuse them without searching the
         * row's view tree again.
         */
        public ViewHolder (View view) {
            super(view);
            titulo = (TextView) view.findViewById(R.id.titulo);
            valor = (TextView) view.findViewById(R.id.valor);
            fechahora=(TextView) view.findViewById(R.id.fechahora);
            elimina=(ImageView) view.findViewById(R.id.eliminar);
        }
    }
    public cardviewAdapterComentary(Context context, List<JSONObject> dataSet) {
        mDataSet = dataSet;
        mContext=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_row_comentary, parent, false);
        ViewHolder vh = new ViewHolder(view);
        manager=new DataBaseManager(mContext);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            // getString throws JSONException when a key is missing, which jumps to the catch and
            // skips the rest of the binding, including the delete listener and the enabled state.
            holder.titulo.setText(String.valueOf(mDataSet.get(position).getString("titulo")));
            holder.valor.setText(String.valueOf(mDataSet.get(position).getString("valor")));
            holder.fechahora.setText(String.valueOf(mDataSet.get(position).getString("fechahora")));

            // Captured as final so the click listener can hand this row's id to the database
            // later.
            final String id=String.valueOf(mDataSet.get(position).getString("_id"));

            holder.elimina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on every tap of the delete icon rather than reused.
                    customDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
                    //deshabilitamos el título por defecto
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    customDialog.setCancelable(false);

                    //obligamos al usuario a pulsar los botones para cerrarlo
                    //asignamos el layout
                    customDialog.setContentView(R.layout.customdialog);

                    Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                    Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);
                    TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                    LinearLayout contenedor = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                    // Sizes are converted from dp so the dialog keeps the same physical
                    // proportions on screens of different density.
                    contenedor.setMinimumHeight(dp(100));
                    contenedor.setPadding (0, dp(50),0,dp(50));
                    contenido.setPadding (0, dp(5),0,dp(5));
                    contenido.setMinHeight(dp(80));

                    aceptar.setText(mContext.getString(R.string.eliminar));

                    contenido.setText(mContext.getString(R.string.seguro_eliminar_comentario));
                    contenido.setTextSize(14);

                    // This is the aceptar button found again; its click listener does the
                    // deletion.
                    Button si = (Button) customDialog.findViewById(R.id.aceptar);
                    si.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            manager.deleteComentario(id);

                            // The count is stored as a string, so it is parsed, lowered by one and
                            // written back: a stored "5" becomes "4". commit writes synchronously
                            // before the list is updated.
                            int cantidadcomentarios= Integer.valueOf(Setting.sharedPref.getString(Setting.COMENTARY_LIMIT_COUNT, null)) ;
                            cantidadcomentarios=cantidadcomentarios-1;
                            Setting.editor.putString(Setting.COMENTARY_LIMIT_COUNT, String.valueOf(cantidadcomentarios));
                            Setting.editor.commit();

                            // Uses the position captured at bind time; notifyItemRangeChanged then
                            // rebinds the rows that moved up, so their listeners capture their new
                            // positions.
                            mDataSet.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, mDataSet.size());

                            customDialog.dismiss();

                        }
                    });

                    // Cancel only closes the dialog; nothing is deleted.
                    Button no = (Button) customDialog.findViewById(R.id.cancelar);
                    no.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            customDialog.dismiss();

                        }
                    });

                    // Tints the background while pressed and clears it on release; returning false
                    // lets the click listener still receive the touch.
                    aceptar.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    int colorFilter= ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);
                                    v.getBackground().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
                                    v.invalidate();
                                    break;
                                }
                                case MotionEvent.ACTION_UP: {
                                    // Clear the filter when finger is released
                                    v.getBackground().clearColorFilter();
                                    v.invalidate();
                                    break;
                                }
                            }
                            return false;
                        }
                    });

                    cancelar.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    int colorFilter=ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);
                                    v.getBackground().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
                                    v.invalidate();
                                    break;
                                }
                                case MotionEvent.ACTION_UP: {
                                    // Clear the filter when finger is released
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

            // Set on every bind because holders are recycled and would otherwise keep the enabled
            // state of the row they showed before.
            if(Setting.sharedPref.getString(Setting.CHECKED, null).equals("1")){
                holder.elimina.setEnabled(false);

            }else{
                holder.elimina.setEnabled(true);
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Converts dp to pixels using the screen density bucket over the 160 baseline, then rounds.
     * At densityDpi 320, dp(50) = round(50 × 2.0) = 100 px.
     */
    public int dp(int i) {
        // densityDpi is an int, held as a float so the division keeps its fraction: 240 / 160
        // gives 1.5 rather than 1.
        float dpi = mContext.getResources().getDisplayMetrics().densityDpi;
        return Math.round((i * (dpi / DisplayMetrics.DENSITY_DEFAULT)));
    }
}
