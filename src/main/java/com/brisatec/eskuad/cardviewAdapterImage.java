/*
 * Binds each JSON image record to a row that shows the picture decoded from the task folder and
 * the record's datetime. The delete icon opens a confirmation dialog. Its accept button deletes
 * the file and the record through deleteFirma, runs the alEliminar hook and removes the row. On
 * API levels above M it also queues a DeletePhotoJobService job. alMostrar, avisoEliminar and
 * alEliminar are the hooks cardviewAdapterGeoimage overrides. Every row's delete icon and image
 * are disabled when Setting CHECKED is "1".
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fotos de la tarea (Fragmento2). Tocar la foto la reemplaza por otra de la camara a traves de
 * Fragmento2.sendData; eliminar borra el archivo y el registro, baja el contador de fotos y
 * agenda el borrado en el servidor.
 */
public class cardviewAdapterImage extends RecyclerView.Adapter<cardviewAdapterImage.ViewHolder> {

    /**
     * Held by reference, so removals done here also change the caller's list. Each record needs
     * "_id", "url", "task_id" and "datetime".
     */
    private ArrayList<JSONObject> mDataSet;
    private Context mContext;
    private Fragment frag;
    private DataBaseManager manager;
    /**
     * A single field reused for every dialog; each tap on a delete icon replaces it with a new
     * dialog.
     */
    Dialog customDialog = null;
    /**
     * Log tag for scheduleJobDelete; cardviewAdapterGeoimage sets it to "GeoPhoto".
     */
    String TAG = "sendPhoto";

    // ViewHolder guarda las referencias a los elementos de la vista de la fila
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titulo;
        public ImageView elimina;
        public ImageView imagen;

        public ViewHolder(View view) {
            super(view);
            titulo = (TextView) view.findViewById(R.id.tvTitle);
            elimina = (ImageView) view.findViewById(R.id.eliminar);
            imagen = (ImageView) view.findViewById(R.id.ivImage);
        }
    }

    public cardviewAdapterImage(Context context, ArrayList<JSONObject> dataSet, Fragment fragm) {
        mDataSet = dataSet;
        mContext = context;
        frag = fragm;
        manager = new DataBaseManager(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_draw, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // A missing key throws JSONException, caught at the end, which leaves the row only
            // partly bound.
            final String id = String.valueOf(mDataSet.get(position).getString("_id"));
            final String url = String.valueOf(mDataSet.get(position).getString("url"));

            // Se usa url y no full_url: al reemplazar una foto updateImagen cambia solo url
            final File fImage = new File(mContext.getFilesDir() + "/servicios/" + mDataSet.get(position).getString("task_id") + "/", url);

            if (fImage.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(fImage.getAbsolutePath(), new BitmapFactory.Options());
                holder.imagen.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
            } else {
                // Clearing the drawable stops a recycled row from keeping the previous row's
                // picture when this file is missing.
                holder.imagen.setImageDrawable(null);
            }
            holder.titulo.setText(String.valueOf(mDataSet.get(position).getString("datetime")));

            // Hook for the image tap: the base class replaces the photo, and the geo subclass adds
            // nothing.
            alMostrar(holder, id, url);

            holder.elimina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The dialog is not cancelable, so only the two buttons close it.
                    customDialog.setCancelable(false);
                    customDialog.setContentView(R.layout.customdialog);

                    Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                    Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);
                    TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                    LinearLayout contenedor = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                    // Sizes are given in dp and converted to pixels by dp().
                    contenedor.setMinimumHeight(dp(100));
                    contenedor.setPadding(0, dp(50), 0, dp(50));
                    contenido.setPadding(0, dp(5), 0, dp(5));
                    contenido.setMinHeight(dp(80));

                    aceptar.setText(mContext.getString(R.string.eliminar));
                    contenido.setText(mContext.getString(avisoEliminar()));
                    contenido.setTextSize(14);

                    aceptar.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The file and the record go first, then the counter hook, then the
                            // list entry.
                            fImage.delete();
                            manager.deleteFirma(id);

                            alEliminar();

                            // The adapter position is read at click time rather than taken from
                            // the bound position, since earlier removals shift rows. For example,
                            // after row 0 is removed, the item bound at 2 sits at 1.
                            int pos = holder.getAdapterPosition();
                            mDataSet.remove(pos);
                            notifyItemRemoved(pos);
                            // Re-binds the rows from pos onward so their click handlers capture
                            // the shifted data.
                            notifyItemRangeChanged(pos, mDataSet.size());

                            // On API level M and below only the local copy is removed, and no
                            // server job is queued.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                scheduleJobDelete("delete", url);
                            }
                            customDialog.dismiss();
                        }
                    });

                    cancelar.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });

                    aceptar.setOnTouchListener(onTouch());
                    cancelar.setOnTouchListener(onTouch());
                    customDialog.show();
                }
            });

            // Con el informe revisado no se reemplaza ni se elimina
            if (Setting.sharedPref.getString(Setting.CHECKED, null).equals("1")) {
                holder.elimina.setEnabled(false);
                holder.imagen.setEnabled(false);
            } else {
                holder.elimina.setEnabled(true);
                holder.imagen.setEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Lo que cambia en cardviewAdapterGeoimage, que hereda este adaptador: reemplazar la foto, el
    // texto del aviso y el contador de fotos

    /** Reemplazar: Fragmento2 toma una foto nueva con el codigo de esta imagen. */
    void alMostrar(ViewHolder holder, final String id, final String url) {
        holder.imagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Fragmento2) frag).sendData(id, url);
            }
        });
    }

    /**
     * String resource shown in the delete confirmation.
     */
    int avisoEliminar() {
        return R.string.quitarfoto;
    }

    /** El contador de fotos tomadas baja uno, sin pasar de cero. */
    void alEliminar() {
        // For example, a TASK_PHOTO_LIMIT of "3" becomes "2", while "0" stays "0". The new value
        // goes to both the database and the preferences, and commit writes the preferences
        // synchronously.
        int limit = Integer.valueOf(Setting.sharedPref.getString(Setting.TASK_PHOTO_LIMIT, null));
        if (limit > 0) {
            limit = limit - 1;
        } else {
            limit = 0;
        }
        manager.updatePhotolimit(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), String.valueOf(limit));
        Setting.editor.putString(Setting.TASK_PHOTO_LIMIT, String.valueOf(limit));
        Setting.editor.commit();
    }

    /**
     * Tints the button's background on press and clears it on release. Returning false lets the
     * click listener still run.
     */
    private View.OnTouchListener onTouch() {
        return new View.OnTouchListener() {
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
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        };
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Converts dp to pixels with the screen density; at 480 dpi, dp(50) = round(50 × 480 / 160) =
     * 150.
     */
    public int dp(int i) {
        float dpi = mContext.getResources().getDisplayMetrics().densityDpi;
        return Math.round((i * (dpi / DisplayMetrics.DENSITY_DEFAULT)));
    }

    /**
     * Queues DeletePhotoJobService with the operation, the file name and the current task id, with
     * no image_type. The job waits for any network and persists across reboots.
     */
    public void scheduleJobDelete(String operation, String url) {
        ComponentName componentName = new ComponentName(mContext, DeletePhotoJobService.class);
        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", operation);
        extras.putString("url", url);
        extras.putString("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
        JobInfo info = new JobInfo.Builder(Util.nextJobId(mContext, 74627), componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setExtras(extras)
                .build();

        JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int resultCode = scheduler.schedule(info);
        // The schedule result is only logged; the local deletion has already happened.
        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Log.d(TAG, "Job scheduled");
        } else {
            Log.d(TAG, "Job scheduling failed");
        }
    }
}
