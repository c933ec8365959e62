/*
 * Shows each team, held as a JSON object, as a card in a RecyclerView. Title, code and description
 * come from the JSON fields, while the member count and skill list come from local database
 * queries keyed by the team id. Values from the shared settings store set the labels, decide
 * whether the delete and restore actions appear, and decide whether taps vibrate. Opening a team
 * starts TeamPeopleActivity with task and team extras. Delete removes the team's records for the
 * current task and drops the row, and restore runs the database reset calls and then recounts
 * members. onCreateViewHolder sets up the database manager, vibrator and progress dialog that
 * every bind handler uses, so those handlers depend on a holder having been created first.
 */
package com.brisatec.eskuad;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import static com.brisatec.eskuad.utilidad.Setting.ADD_TEAMS;
import static com.brisatec.eskuad.utilidad.Setting.CHECKED;
import static com.brisatec.eskuad.utilidad.Setting.LINEFOUR;
import static com.brisatec.eskuad.utilidad.Setting.LINEONE;
import static com.brisatec.eskuad.utilidad.Setting.LINETREE;
import static com.brisatec.eskuad.utilidad.Setting.LINETWO;
import static com.brisatec.eskuad.utilidad.Setting.NUMBER;
import static com.brisatec.eskuad.utilidad.Setting.STATUS;
import static com.brisatec.eskuad.utilidad.Setting.TASK_ID;
import static com.brisatec.eskuad.utilidad.Setting.TEAMS_NAME;
import static com.brisatec.eskuad.utilidad.Setting.VIBRATE_APP;
import static com.brisatec.eskuad.utilidad.Setting.sharedPref;

public class cardviewAdapterTeam extends RecyclerView.Adapter<cardviewAdapterTeam.ViewHolder> {

    /**
     * The caller's list, kept by reference. Each entry is read for "team_id", "name", "code" and
     * "description", and the delete confirmation removes entries from it directly.
     */
    private List<JSONObject> mDataSet;

    private Context mContext;
    private Random mRandom = new Random();

    /**
     * Created in onCreateViewHolder and shown around the start of TeamPeopleActivity.
     */
    private ProgressDialog mProgressBar;


    /**
     * Holds the confirmation dialog most recently opened by a delete or restore tap. The dialog's
     * button handlers dismiss whatever this field holds when they run.
     */
    Dialog customDialog = null;
    /**
     * Replaced with a new instance each time a holder is created. cuantos and every card action
     * use it for lookups, deletes and restores.
     */
    private DataBaseManager manager;

    Fragment frag;


    /**
     * Obtained in onCreateViewHolder. Tap handlers pulse it for 50 ms when the VIBRATE_APP setting
     * is "1".
     */
    private Vibrator vb;

    /**
     * Caches the views of one item_team card so binding does not repeat the lookups. The three
     * LinearLayouts are tap targets for view, restore and delete, and the layout* containers are
     * hidden when their content is empty.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titulo;
        public TextView code;
        public TextView description;
        public TextView npersons;
        public TextView tskills;

        public LinearLayout ver_equipo;
        public LinearLayout restaurar_equipo;
        public LinearLayout eliminar_equipo;

        public LinearLayout layoutDescripcion;
        public LinearLayout layoutSkill;
        public LinearLayout layoutCode;

        public ViewHolder(View v) {
            super(v);
            titulo = v.findViewById(R.id.titulo);
            code = v.findViewById(R.id.code);
            description = v.findViewById(R.id.description);
            npersons = v.findViewById(R.id.npersons);
            tskills = v.findViewById(R.id.tskills);

            ver_equipo = v.findViewById(R.id.ver_equipo);
            restaurar_equipo = v.findViewById(R.id.restaurar_equipo);
            eliminar_equipo = v.findViewById(R.id.eliminar_equipo);

            layoutDescripcion = v.findViewById(R.id.layoutDescripcion);
            layoutSkill = v.findViewById(R.id.layoutSkill);
            // This container is found by the id lcodigo.
            layoutCode = v.findViewById(R.id.lcodigo);
        }
    }

    /**
     * The list is stored as given, so removals made here also show in the caller's list, and
     * changes made by the caller show here.
     */
    public cardviewAdapterTeam(Context context, List<JSONObject> dataSet, Fragment fr) {
        mDataSet = dataSet;
        mContext = context;
        frag = fr;
    }


    @Override
    public cardviewAdapterTeam.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the view itself. Passing parent still
        // lets item_team's layout params apply.
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_team, parent, false);
        ViewHolder vh = new ViewHolder(v);

        // These helpers are rebuilt for each new holder. onBindViewHolder and its listeners read
        // them, so they must not run before the first onCreateViewHolder.
        manager = new DataBaseManager(mContext);
        vb = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        mProgressBar = new ProgressDialog(mContext);
        mProgressBar.setMessage(mContext.getString(R.string.cargando));


        return vh;
    }

    /**
     * Counts a team's members by walking the buscarPTeam cursor, and returns the count as text, or
     * "0" when the cursor has no rows. For a team with three rows it logs three lines and returns
     * "3".
     */
    public String cuantos(String team_id)
    {
        String res="";
        Cursor query = manager.buscarPTeam(team_id);
        if (query.moveToFirst()){
            do {

                // Logs the first three columns of each member row, so the query must return at
                // least three columns.
                Log.i("estaspersonas",query.getString(0)+" // "+query.getString(1)+" // "+query.getString(2));


            } while(query.moveToNext());

            // getCount gives the full row count, whatever the cursor position is after the loop.
            res=String.valueOf(query.getCount());

        }
        else {
            res="0";
        }
        // The cursor is closed on both paths before returning.
        query.close();
        return res;
    }

    /**
     * Fills one card and wires its three actions. A JSONException from a missing field stops
     * binding at that point and is only printed, so later views keep whatever the recycled holder
     * last showed.
     */
    @Override
    public void onBindViewHolder(cardviewAdapterTeam.ViewHolder holder, final int position) {
        try {
            // id and nombre_equipo are final so the listeners below capture this row's values.
            final String id = String.valueOf(mDataSet.get(position).getString("team_id"));
            final String nombre_equipo = String.valueOf(mDataSet.get(position).getString("name"));

            // The title is the TEAMS_NAME label plus the team name. For label "Squad" and name
            // "Red" it reads "Squad Red", and an empty name is replaced by the equipo_sin_nombre
            // string.
            if (String.valueOf(mDataSet.get(position).getString("name")).equals("")) {
                holder.titulo.setText(sharedPref.getString(TEAMS_NAME,null)+" "+mContext.getString(R.string.equipo_sin_nombre));
            } else {
                holder.titulo.setText(sharedPref.getString(TEAMS_NAME,null)+" "+mDataSet.get(position).getString("name"));
            }

            // The code row is hidden when the code is empty.
            if (String.valueOf(mDataSet.get(position).getString("code")).equals("")) {
                holder.layoutCode.setVisibility(View.GONE);
            } else {
                holder.layoutCode.setVisibility(View.VISIBLE);
                holder.code.setText(mContext.getString(R.string.card_codigo)+" "+sharedPref.getString(TEAMS_NAME,null)+" : " + mDataSet.get(position).getString("code"));
            }

            // The description is also hidden when it is the text "null", which is what a JSON null
            // value reads back as through getString.
            if (String.valueOf(mDataSet.get(position).getString("description")).equals("") || String.valueOf(mDataSet.get(position).getString("description")).equals("null")) {
                holder.layoutDescripcion.setVisibility(View.GONE);
            } else {
                holder.layoutDescripcion.setVisibility(View.VISIBLE);
                holder.description.setText(mContext.getString(R.string.descripcion)+" : " + mDataSet.get(position).getString("description"));
            }

            // The member count comes from the local database, not from the JSON entry.
            String people = cuantos(id);

            if (people.equals("")){
                holder.npersons.setText(mContext.getString(R.string.equipo_sin_personas));
            }else{
                // equipo_con_personas is a format string that receives the count.
                holder.npersons.setText(mContext.getString(R.string.equipo_con_personas,people));
            }

            // Joins each skill name from the first column of buscarSTeam, each with " - " before
            // it. For skills A and B the text is " - A - B", and an empty result hides the skill
            // row.
            String textodatos = "";
            String skillName = "";
            Cursor s_team = manager.buscarSTeam(id);
            if (s_team.moveToFirst()) {

                do {
                    skillName = s_team.getString(0);
                    textodatos = textodatos + " - " + skillName;
                } while (s_team.moveToNext());
            }
            s_team.close();

            if (textodatos.equals("")) {
                holder.layoutSkill.setVisibility(View.GONE);

            } else {
                holder.layoutSkill.setVisibility(View.VISIBLE);
                holder.tskills.setText(mContext.getString(R.string.habilidades)+" : " + textodatos);
            }

            // Starts TeamPeopleActivity with the current task details from the settings store plus
            // this row's team id and name.
            holder.ver_equipo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getString defaults to null, so VIBRATE_APP must be stored before any tap, or
                    // the equals call throws.
                    if(sharedPref.getString(VIBRATE_APP,null).equals("1")){
                        vb.vibrate(50);
                    }
                    mProgressBar.show();
                    // The cast requires the adapter to be built with an Activity context, because
                    // startActivity and overridePendingTransition are called on it.
                    Activity activity = (Activity) mContext;

                    Intent i = new Intent(mContext, TeamPeopleActivity.class);
                    // With CLEAR_TOP, if TeamPeopleActivity is already in the task, the activities
                    // above it are closed instead of another copy being stacked.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("lineone",sharedPref.getString(LINEONE,null));
                    i.putExtra("linetwo", sharedPref.getString(LINETWO,null));
                    i.putExtra("linethree", sharedPref.getString(LINETREE,null));
                    // The LINEFOUR value travels under the extra key "linefive", so the receiving
                    // activity must read that key.
                    i.putExtra("linefive", sharedPref.getString(LINEFOUR,null));
                    i.putExtra("task_id", sharedPref.getString(TASK_ID,null));
                    i.putExtra("number", sharedPref.getString(NUMBER,null));
                    i.putExtra("team_id", id);
                    i.putExtra("team_name", nombre_equipo);
                    activity.startActivity(i);
                    // Replaces the default transition with a slide and must follow startActivity
                    // directly.
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    mProgressBar.dismiss();
                }
            });

            // A STATUS of "0" hides the restore action.
            if(sharedPref.getString(STATUS,null).equals("0")) {
                holder.restaurar_equipo.setVisibility(View.INVISIBLE);
            }

            // Delete is visible only when STATUS is not "0" and ADD_TEAMS is not "0". Both values
            // must be stored, since a missing key makes equals throw.
            if(sharedPref.getString(STATUS,null).equals("0"))
            {
                holder.eliminar_equipo.setVisibility(View.INVISIBLE);
            }else{
                if(sharedPref.getString(ADD_TEAMS,null).equals("0"))
                {
                    holder.eliminar_equipo.setVisibility(View.INVISIBLE);
                }else{
                    holder.eliminar_equipo.setVisibility(View.VISIBLE);
                }
            }

            // Delete asks for confirmation in a dialog before removing anything.
            holder.eliminar_equipo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(sharedPref.getString(VIBRATE_APP,null).equals("1")){
                        vb.vibrate(50);
                    }
                    // setCancelable(false) below means back presses and outside taps do not close
                    // the dialog, so only the two buttons end it.
                    customDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
                    //deshabilitar el título por defecto
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //desactivar botones
                    customDialog.setCancelable(false);
                    //inflar la vista
                    customDialog.setContentView(R.layout.customdialog);

                    TextView contenido = (TextView)customDialog.findViewById(R.id.contenido);
                    LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                    // Sizes pass through dp so the dialog keeps the same physical size on every
                    // screen density.
                    contenedortexto.setMinimumHeight(dp(100));
                    contenedortexto.setPadding(0,dp(50),0,dp(50));
                    contenido.setPadding(0, dp(5), 0, dp(5));
                    contenido.setMinHeight(dp(80));

                    // The message is formatted with the TEAMS_NAME label.
                    contenido.setText(mContext.getString(R.string.eliminar_equipo,sharedPref.getString(TEAMS_NAME,null)));

                    contenido.setTextSize(14);

                    Button aceptar = customDialog.findViewById(R.id.aceptar);
                    Button cancelar = customDialog.findViewById(R.id.cancelar);

                    final Button colorOk = customDialog.findViewById(R.id.aceptar);
                    colorOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes this team's records for the current TASK_ID before the row
                            // leaves the list.
                            manager.eliminaTTeamTeamId(id,sharedPref.getString(TASK_ID,null));


                            // position is the value captured when this card was bound.
                            // notifyItemRemoved animates the removal, and notifyItemRangeChanged
                            // rebinds the following rows so their listeners capture their new
                            // positions.
                            mDataSet.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, mDataSet.size());


                            customDialog.dismiss();
                        }
                    });

                    final Button cancel = customDialog.findViewById(R.id.cancelar);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });

                    final Button btnmodal = customDialog.findViewById(R.id.aceptar);
                    // Clears any colour filter on release and redraws. Returning false lets the
                    // click listener still receive the tap.
                    btnmodal.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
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

                    final Button btnmodal2 = customDialog.findViewById(R.id.cancelar);
                    btnmodal2.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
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

            // Restore uses the same confirmation dialog, with the restaurar_equipo message.
            holder.restaurar_equipo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(sharedPref.getString(VIBRATE_APP,null).equals("1")){
                        vb.vibrate(50);
                    }
                    customDialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
                    //deshabilitar el título por defecto
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //desactivar botones
                    customDialog.setCancelable(false);
                    //inflar la vista
                    customDialog.setContentView(R.layout.customdialog);

                    TextView contenido = (TextView)customDialog.findViewById(R.id.contenido);
                    LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                    contenedortexto.setMinimumHeight(dp(100));
                    contenedortexto.setPadding(0,dp(50),0,dp(50));
                    contenido.setPadding(0, dp(5), 0, dp(5));
                    contenido.setMinHeight(dp(80));

                    contenido.setText(mContext.getString(R.string.restaurar_equipo,sharedPref.getString(TEAMS_NAME,null)));

                    contenido.setTextSize(14);

                    Button aceptar = customDialog.findViewById(R.id.aceptar);
                    Button cancelar = customDialog.findViewById(R.id.cancelar);

                    final Button colorOk = customDialog.findViewById(R.id.aceptar);
                    colorOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Restore runs in order: restauraTeam, then eliminaNoOriginalesPTasks
                            // for each originalesTeam row flagged "1", then eliminaNoOriginales
                            // for the team.
                            manager.restauraTeam(id);
                            Cursor originalesT = manager.originalesTeam(id);
                            if(originalesT.moveToFirst())
                            {
                                do{
                                    // The flag is the fourth column. For flagged rows, the second
                                    // column is passed with the current TASK_ID and NUMBER.
                                    if(originalesT.getString(3).equals("1"))
                                    {
                                        manager.eliminaNoOriginalesPTasks(originalesT.getString(1),sharedPref.getString(TASK_ID,null),sharedPref.getString(NUMBER,null));
                                    }
                                }while (originalesT.moveToNext());
                            }
                            originalesT.close();

                            manager.eliminaNoOriginales(id);


                            // The member count is recomputed after the restore and written into
                            // the holder this listener captured, without going through the
                            // adapter.
                            String people = cuantos(id);

                            if (people.equals("")){
                                holder.npersons.setText(mContext.getString(R.string.equipo_sin_personas));
                            }else{
                                holder.npersons.setText(mContext.getString(R.string.equipo_con_personas,people));
                            }

                            customDialog.dismiss();
                        }
                    });

                    final Button cancel = customDialog.findViewById(R.id.cancelar);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });

                    final Button btnmodal = customDialog.findViewById(R.id.aceptar);
                    btnmodal.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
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

                    final Button btnmodal2 = customDialog.findViewById(R.id.cancelar);
                    btnmodal2.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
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





            // CHECKED set to "1" hides both actions whatever STATUS and ADD_TEAMS say, because
            // this check runs last.
            if(sharedPref.getString(CHECKED,null).equals("1"))
            {
                holder.restaurar_equipo.setVisibility(View.INVISIBLE);
                holder.eliminar_equipo.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The count follows the shared list, so removals in the delete handler shrink it.
     */
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Scales by the display density. On a 320 dpi screen (density 2), dp(50) is
     * 50 × 2 = 100 px, and the result is rounded to the nearest pixel.
     */
    public int dp(int dp){
        return Math.round(dp*(mContext.getResources().getDisplayMetrics().density));
    }
}
