/*
 * Renders one task card in a RecyclerView and wires its three interactive areas. bind copies a
 * cardviewModelTask into the card's text, icons and colored border, and hides optional rows whose
 * values are empty. Tapping the star writes the new favorite flag through DataBaseManager and asks
 * the hosting tab fragment to reload. Tapping the enter row stores the task's fields in the shared
 * preferences exposed by Setting, then opens TaskDetailActivity and finishes the current activity.
 * The expand row animates the detail section open or shut using the static expand and collapse
 * helpers. The constructor must run before bind, because bind and its listeners use the views and
 * services it looks up.
 */
package com.brisatec.eskuad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

public class cardviewItemHolderTask extends RecyclerView.ViewHolder {
    public TextView titulo, title2, title3, title4, title5, title6, title7, title8,title9;
    public TextView eskuadcode, actividades, fecha, hora;
    public ImageView imgTipo,favorito;
    public LinearLayout expande, lreferencia, lcodigo, lcontacto,lpadre,lexpandir,lingresar;
    public TextView expandir,ingresar;
    public LinearLayout icon_watched;
    /**
     * Favorite flag of the currently bound task, where "1" means favorite. bind seeds it and each
     * star tap flips it, so repeated taps alternate without a rebind.
     */
    String esfavorito="0";
    private ProgressDialog mProgressBar;
    Context context;
    public CardView cardview;

    /**
     * Fragment that hosts the list. The star listener casts it to TabOne or TabTwo, depending on
     * the model's tab value, to reload that list.
     */
    Fragment usado;
    private DataBaseManager manager;
    Snackbar snackBarstart;
    private Vibrator vb;
    /**
     * Id of the task most recently bound to this holder, overwritten on every bind.
     */
    public String task_id;

    /**
     * Looks up every child view once. The context supplies strings, the vibrator and the database
     * manager, and the enter listener later casts it to Activity, so it must be an Activity
     * context.
     */
    public cardviewItemHolderTask(View itemView, Context con, Fragment frag) {

        super(itemView);
        context = con;
        usado=frag;
        manager = new DataBaseManager(context);
        vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mProgressBar = new ProgressDialog(context);
        mProgressBar.setMessage(context.getString(R.string.cargando));
        titulo = (TextView) itemView.findViewById(R.id.titulo);
        title2 = (TextView) itemView.findViewById(R.id.cardTitle2);
        title3 = (TextView) itemView.findViewById(R.id.cardTitle3);
        title4 = (TextView) itemView.findViewById(R.id.cardTitle4);
        title5 = (TextView) itemView.findViewById(R.id.cardTitle5);
        title6 = (TextView) itemView.findViewById(R.id.cardTitle6);
        title7 = (TextView) itemView.findViewById(R.id.cardTitle7);
        title8 = (TextView) itemView.findViewById(R.id.cardTitle8);
        title9 = (TextView) itemView.findViewById(R.id.cardTitle9);
        eskuadcode = (TextView) itemView.findViewById(R.id.eskuadcode);
        actividades = (TextView) itemView.findViewById(R.id.actividades);
        fecha = (TextView) itemView.findViewById(R.id.fecha);
        hora = (TextView) itemView.findViewById(R.id.hora);
        imgTipo = (ImageView) itemView.findViewById(R.id.imgtipo);
        favorito= (ImageView) itemView.findViewById(R.id.favorito);
        expande= (LinearLayout) itemView.findViewById(R.id.expande);
        lreferencia= (LinearLayout) itemView.findViewById(R.id.lreferencia);
        lcodigo= (LinearLayout) itemView.findViewById(R.id.lcodigo);
        lcontacto= (LinearLayout) itemView.findViewById(R.id.lcontacto);
        lpadre= (LinearLayout) itemView.findViewById(R.id.lpadre);
        lexpandir= (LinearLayout)itemView.findViewById(R.id.lexpandir);
        lingresar= (LinearLayout)itemView.findViewById(R.id.lingresar);
        expandir= (TextView)itemView.findViewById(R.id.expandir);
        ingresar= (TextView)itemView.findViewById(R.id.ingresar);
        icon_watched= (LinearLayout) itemView.findViewById(R.id.icon_watched);

        cardview=(CardView)itemView.findViewById(R.id.cardView);

    }

    /**
     * Values are copied into final locals so each listener keeps the data from this bind. Holders
     * are recycled, so every bind replaces the previous listeners and resets the views it touches.
     */
    public void bind(final cardviewModelTask model) {


        final String taskid = model.getTask_id();
        final String status = model.getStatus();
        final String number = model.getNumero();
        final String watched = model.getWatched();
        final String client_id = model.getClient_id();
        final String tipo = model.getTipo();
        final String paused = model.getPaused();
        final String cliente = model.getCliente();
        final String direccion = model.getDireccion();
        final String sector_subsector = model.getSubsector()+", "+model.getSector();
        final String comienzo = context.getString(R.string.card_comienzo)+" : "+model.getFecha()+" "+model.getHora();
        final String photo_limit = model.getPhoto();
        final String signature_limit = model.getSignature();
        final String hasteams = model.getHasteams();
        final String favorite= model.getFavorite();
        final String discard= model.getDiscard();
        final String delete_task= model.getDeleteTask();
        model.getLaststatus();
        final String tab = model.getTab();


        // Copy of tipo, stored under Setting.BUCLE when the task is entered.
        final String bucle = tipo;

        titulo.setText(model.getCliente());
        title2.setText(model.getSector()+", "+model.getSubsector());
        title3.setText(context.getString(R.string.card_direccion)+" : "+model.getDireccion());
        title7.setText(context.getString(R.string.card_informesenviados)+" : "+model.getNumero());
        title8.setText(context.getString(R.string.card_enviadopor)+": "+model.getAsignadopor());
        actividades.setText(context.getString(R.string.card_actividades)+" : "+model.getActividades());
        fecha.setText(model.getFecha());
        hora.setText(model.getHora());
        task_id=model.getTask_id();

        // Any value other than "1", including "0", shows the outline star.
        if(favorite.equals("1")){
            favorito.setImageResource(R.drawable.star_checked);
        }else{
            favorito.setImageResource(R.drawable.ic_star_outline_black_24dp);
        }

        // Seeds the toggle state from the model, so a recycled holder does not keep a stale flag.
        esfavorito=favorite;

        favorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vibrate preference must already be stored. A missing key returns null, and
                // calling equals on it would throw.
                if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                    vb.vibrate(50);
                }

                // Each branch writes the opposite flag for this task and the current company id,
                // then updates the icon and esfavorito so the card matches the database before the
                // list reloads.
                if(esfavorito.equals("1")){
                    snackBarstart = Snackbar.make(lpadre, context.getString(R.string.card_no_favorito), Snackbar.LENGTH_SHORT);
                    snackBarstart .show();
                    manager.updateFavorite(taskid,Setting.sharedPref.getString(Setting.EMPRESA_ID, null), "0");
                    favorito.setImageResource(R.drawable.ic_star_outline_black_24dp);
                    esfavorito="0";
                }else{
                    snackBarstart = Snackbar.make(lpadre, context.getString(R.string.card_favorito), Snackbar.LENGTH_SHORT);
                    snackBarstart .show();
                    manager.updateFavorite(taskid,Setting.sharedPref.getString(Setting.EMPRESA_ID, null), "1");
                    favorito.setImageResource(R.drawable.star_checked);
                    esfavorito="1";
                }

                // Reload the list of the tab that holds this card
                if(tab.equals("1")) {
                    ((TabOne)usado).carga();
                }else{
                    ((TabTwo)usado).carga();
                }
            }
        });

        // The right border shows the card's state. Tab "2" is always yellow. On other tabs,
        // laststatus "true" gives blue, "false" gives red and an empty string gives green. Any
        // other value leaves whatever background the recycled view already had.
        if (tab.equals("2")){
            lpadre.setBackgroundResource(R.drawable.layout_border_right_yellow);
        }else{
            if (model.getLaststatus().equals("true")) {
                lpadre.setBackgroundResource(R.drawable.layout_border_right_blue);
            }
            if (model.getLaststatus().equals("false")) {
                lpadre.setBackgroundResource(R.drawable.layout_border_right_red);
            }

            if (model.getLaststatus().equals("")) {
                lpadre.setBackgroundResource(R.drawable.layout_border_right_green);
            }
        }

        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift between
        // watched and unwatched cards.
        if (watched.equals("true")) {
            icon_watched.setVisibility(View.INVISIBLE);
        }else{
            icon_watched.setVisibility(View.VISIBLE);
        }


        Log.i("HOLDERSTATUS",model.getWatched());
        // Displays the task code with an "EC" prefix. For example, a task id of 42 shows as
        // "EC42".
        eskuadcode.setText("EC" + taskid);
        lingresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                    vb.vibrate(50);
                }

                // Store whether this task has a web report entry
                Cursor webCursor = manager.webreport(taskid);
                // moveToFirst returns true only when the query returned at least one row. That
                // sets WEB_ACTIVITY_INFO to "1"; otherwise it is set to "0". The cursor is closed
                // right after.
                if (webCursor.moveToFirst()) {
                    Setting.editor.putString(Setting.WEB_ACTIVITY_INFO, "1");
                    Setting.editor.commit();
                } else{
                    Setting.editor.putString(Setting.WEB_ACTIVITY_INFO, "0");
                    Setting.editor.commit();
                }
                webCursor.close();



                // The cast needs an Activity context; it is used to finish the list screen once
                // the detail screen starts.
                Activity originActivity = (Activity) context;
                Intent intent = new Intent(context, TaskDetailActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing TaskDetailActivity instance in the
                // back stack, clearing activities above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // These puts only queue changes in the editor. They are saved together by the
                // commit further down, before the detail activity starts.
                Setting.editor.putString(Setting.TASK_ID, taskid);
                Setting.editor.putString(Setting.STATUS, status);
                Setting.editor.putString(Setting.HISTORY, "false");
                Setting.editor.putString(Setting.LINEONE, cliente);
                Setting.editor.putString(Setting.LINETWO, direccion);
                Setting.editor.putString(Setting.LINETREE, sector_subsector);
                Setting.editor.putString(Setting.LINEFOUR, comienzo);
                Setting.editor.putString(Setting.NUMBER, number);
                // The report count is stored twice, under NUMBER and NUMBER_BACKUP, with the same
                // value.
                Setting.editor.putString(Setting.NUMBER_BACKUP, number);
                Setting.editor.putString(Setting.WATCHED, watched);
                Setting.editor.putString(Setting.PAUSED, paused);
                Setting.editor.putString(Setting.CLIENTID, client_id);
                Setting.editor.putString(Setting.BUCLE, bucle);
                // CHECKED is reset to "0" each time a task is entered.
                Setting.editor.putString(Setting.CHECKED, "0");
                Setting.editor.putString(Setting.TASK_PHOTO_LIMIT, photo_limit);
                Setting.editor.putString(Setting.TASK_SIGNATURE_LIMIT, signature_limit);
                Setting.editor.putString(Setting.TASK_HAS_TEAMS, hasteams);
                Setting.editor.putString(Setting.DISCARD, discard);
                Setting.editor.putString(Setting.DELETE_TASK, delete_task);
                Setting.editor.putString(Setting.FAVORITE, favorite);

                // Status "1" marks the task active with "si". Any other status clears ACTIVE and
                // calls eliminaATautoassigned with the company id and task id before the commit.
                if(status.equals("1")){
                    Setting.editor.putString(Setting.ACTIVE, "si");
                }else{
                    Setting.editor.putString(Setting.ACTIVE, null);
                    manager.eliminaATautoassigned(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),taskid);
                }

                // commit writes synchronously, so every queued value is saved before startActivity
                // runs and the detail screen can read it.
                Setting.editor.commit();
                Log.i("ESTATUSINGRESO", status);
                Log.i("POSICION WATCHD:",watched);

                intent.putExtra("lineone", "linea1");
                intent.putExtra("linetwo", "linea2");
                intent.putExtra("linethree", "linea3");
                intent.putExtra("task_id", taskid);
                intent.putExtra("number", number);
                intent.putExtra("status", status);
                intent.putExtra("selected_tab", "0");
                // Builds a per-task folder under the app's private files directory. For example,
                // task 42 gives files/servicios/42/. mkdirs also creates the servicios parent when
                // it is absent.
                String path = context.getFilesDir() + "/servicios/" + taskid + "/";
                File directory = new File(path);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                context.startActivity(intent);
                // Finishing the origin activity removes the list screen from the back stack. The
                // transition override then slides the new screen in from the right.
                originActivity.finish();
                originActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Every bind starts with the detail section collapsed and the label reset, because a
        // recycled holder may still be expanded.
        expande.setVisibility(View.GONE);
        expandir.setText(context.getString(R.string.expandir));
        expandir.setTextColor(Color.parseColor("#2991d6"));
        lexpandir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                    vb.vibrate(50);
                }

                // The current visibility decides the direction. collapse ends by setting GONE,
                // which is why the next tap expands again.
                if (expande.getVisibility() == View.VISIBLE) {
                    collapse(expande);
                    expandir.setText(context.getString(R.string.expandir));
                    expandir.setTextColor(Color.parseColor("#2991d6"));
                } else {
                    expand(expande);
                    expandir.setText(context.getString(R.string.contraer));
                    expandir.setTextColor(Color.parseColor("#FF8000"));
                }
            }
        });

        // String.valueOf turns a null reference into "null", so a null, a literal "null" and an
        // empty reference all hide the row.
        if(String.valueOf(model.getReferencia()).equals("") || String.valueOf(model.getReferencia()).equals("null")){
            lreferencia.setVisibility(View.GONE);
        }else{
            lreferencia.setVisibility(View.VISIBLE);
            title4.setText(context.getString(R.string.card_referencia)+" : "+model.getReferencia());

        }

        if(String.valueOf(model.getContacto()).equals("null") || String.valueOf(model.getContacto()).equals("")){
            lcontacto.setVisibility(View.GONE);
        }else{
            lcontacto.setVisibility(View.VISIBLE);
            title5.setText(context.getString(R.string.card_contacto)+" : "+model.getContacto());

        }

        // Besides null and empty, the literal "NOT NULL" also hides the code row.
        if(String.valueOf(model.getCode()).equals("null") || String.valueOf(model.getCode()).equals("") || String.valueOf(model.getCode()).equals("NOT NULL")){
            lcodigo.setVisibility(View.GONE);
        }else{
            lcodigo.setVisibility(View.VISIBLE);
            title6.setText(context.getString(R.string.card_codigo)+" : "+model.getCode());

        }

        // Tipo "0", "1" and "2" each choose a report-type label and icon. Any other value leaves
        // title9 and imgTipo as the recycled view last had them.
        if (model.getTipo().equals("0")) {
            title9.setText(context.getString(R.string.card_tipoinforme)+" : "+context.getString(R.string.card_tipoinforme_seleccion));
            imgTipo.setImageResource(R.drawable.ic_format_list_checks_grey600_18dp);
        }
        if (model.getTipo().equals("1")) {
            title9.setText(context.getString(R.string.card_tipoinforme)+" : "+context.getString(R.string.card_tipoinforme_continuo));
            imgTipo.setImageResource(R.drawable.ic_all_inclusive_grey600_18dp);
        }
        if (model.getTipo().equals("2")) {
            title9.setText(context.getString(R.string.card_tipoinforme)+" : "+context.getString(R.string.card_tipoinforme_unuso));
            imgTipo.setImageResource(R.drawable.ic_numeric_1_box_outline_grey600_18dp);
        }


    }


    /**
     * Measures the view at the parent's inner width with an unspecified height to find its natural
     * height. It then sets the height to 0, makes the view visible and grows it to that height.
     * Resetting to 0 also clears any height that collapse left behind.
     */
    public static void expand(final View v) {
        View parent = (View) v.getParent();
        int availableWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        v.measure(View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targtetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the height switches to WRAP_CONTENT, so the section can
                // resize later if its content changes. Earlier frames use a fixed fraction, for
                // example 0.5 × 240 px = 120 px.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targtetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that this animation changes the
                // view's bounds.
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targtetHeight / v.getContext().getResources().getDisplayMetrics().density));
        // The duration is the height in dp. For example, 300 px at density 2.0 gives 150 ms, and a
        // zero height gives a zero-length animation.
        v.startAnimation(a);
    }

    /**
     * Starts from the height measured at the last layout and shrinks it linearly. On the final
     * frame it sets GONE instead of a zero height, so the view takes no space and the toggle reads
     * it as collapsed.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    // The height is the initial height minus the elapsed share. For example, 200
                    // px at interpolated time 0.25 gives 200 − 50 = 150 px.
                    layoutParams.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that this animation changes the
                // view's bounds.
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        // As in expand, the duration in milliseconds equals the height in dp. For example, 200 px
        // at density 2.0 collapses in 100 ms.
        v.startAnimation(a);
    }

}
