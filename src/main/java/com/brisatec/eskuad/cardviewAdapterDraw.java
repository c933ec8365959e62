/*
 * Shows signature images stored in the app's internal files directory as RecyclerView rows and
 * deletes one after confirmation. Each row's JSON object gives the image file name (full_url), the
 * owner shown as title, the record _id and a remote url. Binding decodes the file into the row, or
 * clears the row when the file does not exist. Confirming deletes the file and the database
 * record, lowers the stored signature limit in both the database and the Setting preferences,
 * removes the item from the list and, on API levels above 23, schedules a persisted JobScheduler
 * job that hands the url and task id to DeletePhotoJobService.
 */
package com.brisatec.eskuad;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.PersistableBundle;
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

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class cardviewAdapterDraw extends RecyclerView.Adapter<cardviewAdapterDraw.ViewHolder> {

    /**
     * The caller's own list, not a copy, so a confirmed delete also removes the item from the
     * caller's list.
     */
    private List<JSONObject> mDataSet;
    private Context mContext;
    /**
     * Replaced on each onCreateViewHolder call; the confirm handler reads it when pressed, so it
     * uses the instance created last.
     */
    private DataBaseManager manager;
    /**
     * Holds the dialog opened most recently; both buttons dismiss through this field.
     */
    Dialog customDialog = null;
    private Random mRandom = new Random();
    /**
     * Log tag used only by scheduleJobDelete's success and failure messages.
     */
    private final String TAG = "DrawPhoto";

    // ViewHolder guarda las referencias a los elementos de la vista de la fila
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titulo;
        public ImageView elimina;
        public ImageView imagen;

        /**
         * Looks the title, delete icon and image views up once per holder so each bind can reuse
         * them.
         */
        public ViewHolder(View view) {
            super(view);
            titulo = (TextView) view.findViewById(R.id.tvTitle);
            elimina = (ImageView) view.findViewById(R.id.eliminar);
            imagen=(ImageView) view.findViewById(R.id.ivImage);
        }
    }

    public cardviewAdapterDraw(Context context, List<JSONObject> dataSet) {
        mDataSet = dataSet;
        mContext = context;
    }

    @Override
    public cardviewAdapterDraw.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_draw, parent, false);
         ViewHolder vh = new ViewHolder(view);
        manager = new DataBaseManager(mContext);
        return vh;
    }

    @Override
    public void onBindViewHolder(final cardviewAdapterDraw.ViewHolder holder, final int position) {
        try {

            // Image files sit in a servicios subfolder of internal storage; full_url is a file
            // name relative to it.
            String path=mContext.getFilesDir() + "/servicios/";

            // Captured as final so the confirm handler deletes exactly this row's file.
            final File fImageSign=new File(path,String.valueOf(mDataSet.get(position).getString("full_url")));

            // Rows whose file is missing have the image, title and delete listener cleared below.
            if (fImageSign.exists()) {

                BitmapFactory.Options bmOptions = new BitmapFactory.Options();

                // Names the same file as fImageSign because path ends with a slash; decodeFile
                // returns null when the file cannot be decoded.
                Bitmap bitmap = BitmapFactory.decodeFile(path+mDataSet.get(position).getString("full_url"), bmOptions);
                final BitmapDrawable ob = new BitmapDrawable(mContext.getResources(), bitmap);
                holder.imagen.setImageDrawable(ob);
                holder.titulo.setText(String.valueOf(mDataSet.get(position).getString("owner")));

                // Captured as final so the confirm handler can pass this row's id to the database.
                final String id = String.valueOf(mDataSet.get(position).getString("_id"));

                holder.elimina.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog is built on every tap of the delete icon rather than
                        // reused.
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
                        // Sizes are converted from dp so the dialog keeps its proportions on
                        // screens of different density.
                        contenedor.setMinimumHeight(dp(100));
                        contenedor.setPadding(0, dp(50), 0, dp(50));
                        contenido.setPadding(0, dp(5), 0, dp(5));
                        contenido.setMinHeight(dp(80));

                        aceptar.setText(mContext.getString(R.string.eliminar));

                        contenido.setText(mContext.getString(R.string.seguro_eliminar_firma));
                        contenido.setTextSize(14);

                        // This is the aceptar button found again; its click listener performs
                        // every step of the deletion.
                        Button si = (Button) customDialog.findViewById(R.id.aceptar);
                        si.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {

                                // File.delete reports failure by returning false rather than
                                // throwing, and the database record is removed either way.
                                fImageSign.delete();

                                manager.deleteFirma(id);

                                // The limit is stored as a string; it is lowered by one but kept
                                // at zero or above: "3" becomes 2, "0" stays 0 and "-2" becomes 0.
                                int limit = Integer.valueOf(Setting.sharedPref.getString(Setting.TASK_SIGNATURE_LIMIT, null));

                                if (limit > 0) {
                                    limit = limit - 1;
                                } else {
                                    limit = 0;
                                }

                                // Defaults to empty so the job is still scheduled when the record
                                // has no url key; it must be read before the item is removed,
                                // since position would then point at another item.
                                String url = "";

                                try {
                                    url = String.valueOf(mDataSet.get(position).getString("url"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Log.i("cantidadfotos", String.valueOf(limit));

                                // The new limit goes to the database row chosen by the company,
                                // task and number held in preferences, then is mirrored into
                                // preferences so both sources agree.
                                manager.updateSignaturelimit(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), String.valueOf(limit));
                                Setting.editor.putString(Setting.TASK_SIGNATURE_LIMIT, String.valueOf(limit));
                                Setting.editor.commit();


                                // Removes by the position captured at bind time;
                                // notifyItemRangeChanged then rebinds the rows that moved up so
                                // their listeners capture their new positions.
                                mDataSet.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, mDataSet.size());

                                // The remote delete is queued only above API 23; on API 23 and
                                // below only the local file, record and limit change.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    scheduleJobDelete("delete", url);
                                }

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

                        // Tints the background while pressed and clears it on release; returning
                        // false lets the click listener still receive the touch.
                        aceptar.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN: {
                                        int colorFilter = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);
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

                        // Gives the cancel button the same pressed tint as aceptar.
                        cancelar.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN: {
                                        int colorFilter = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);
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

                // Set on every bind because holders are recycled and would otherwise keep the
                // enabled state of their previous row.
                if (Setting.sharedPref.getString(Setting.CHECKED, null).equals("1")) {
                    holder.elimina.setEnabled(false);
                } else {
                    holder.elimina.setEnabled(true);
                }
            } else {
                // Clears every view because holders are recycled; without this a row with a
                // missing file would show the previous row's image and owner, and its icon would
                // delete that other row.
                holder.imagen.setImageDrawable(null);
                holder.titulo.setText("");
                holder.elimina.setOnClickListener(null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Converts dp to pixels using the density dpi over the 160 baseline, then rounds.
     * At densityDpi 320, dp(50) = round(50 × 2.0) = 100 px.
     */
    public int dp(int i) {
        // densityDpi is an int, held as a float so the division keeps its fraction: 240 / 160
        // gives 1.5 rather than 1.
        float dpi = mContext.getResources().getDisplayMetrics().densityDpi;
        return Math.round((i * (dpi / DisplayMetrics.DENSITY_DEFAULT)));
    }

    /**
     * Queues a background job for DeletePhotoJobService whose extras carry the operation type, the
     * url and the current task id; JobScheduler hands these extras to the job when it runs.
     */
    public void scheduleJobDelete(String operation, String url) {
        ComponentName componentName = new ComponentName(mContext, DeletePhotoJobService.class);
        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", operation);
        extras.putString("url", url);
        // The task id is read at deletion time, so the job keeps that task even if preferences
        // change before it runs.
        extras.putString("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
        // Each job gets the first free id from 74627, so a later delete does not replace a pending
        // one. A persisted job survives a reboot, and it runs once any network is connected.
        JobInfo info = new JobInfo.Builder(Util.nextJobId(mContext, 74627), componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setExtras(extras)
                .build();

        JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // schedule returns RESULT_SUCCESS or RESULT_FAILURE; the outcome is only logged and not
        // reported to the caller.
        int resultCode = scheduler.schedule(info);
        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Log.d(TAG, "Job scheduled");
        } else {
            Log.d(TAG, "Job scheduling failed");
        }
    }

}
