/*
 * Binds a list of task JSONObjects to item_row cards. Each card shows client, sector, date, time
 * and address, optional reference, contact and code lines, and a type label and icon chosen from
 * the tipo field. A link toggles an expandable section using the static expand and collapse height
 * animations. Tapping the enter button writes the task's fields to the shared Setting preferences,
 * commits them, and starts TaskDetailActivity with matching extras, then finishes the host. That
 * host is the adapter's context, which is cast to Activity.
 */
package com.brisatec.eskuad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.Setting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerView_Adapter extends RecyclerView.Adapter<DemoViewHolder>{

    String titulo;

    Boolean expandido = false;
    private Context context;
    private List<String> items, itemsFiltered;

    private ArrayList<JSONObject> arrayListTemp;
    /**
     * The caller's list is kept by reference, not copied, so later changes to it show after the
     * adapter is notified.
     */
    private ArrayList<JSONObject> arrayList;




    public RecyclerView_Adapter(Context context, ArrayList<JSONObject> results) {

        this.context =context;
        arrayList = results;
        this.items = items;
        this.itemsFiltered=items;


    }


    public String getTitle(){

        return titulo;
    }

    /**
     * A null list is reported as zero rows.
     */
    @Override
    public int getItemCount() {
        return (arrayList!=null? arrayList.size():0);

    }

    /**
     * Every value is read with JSONObject.getString, which throws JSONException when a key is
     * missing. The catch then stops binding that row, so views not yet set keep whatever a
     * recycled holder showed before.
     */
    @Override
    public void onBindViewHolder( final DemoViewHolder mainHolder,   int position) {


        try {
            final Integer posicion = position;

            // Aqui le digo que al empezar mi Lista este Collapsado

            mainHolder.expande.setVisibility(View.GONE);

            // Capitalises the first letter and lowercases the rest: "nORTE" becomes "Norte". The
            // subsector must be non-empty for substring(0, 1).
            String subsector = arrayList.get(position).getString("subsector").substring(0, 1).toUpperCase() + arrayList.get(position).getString("subsector").substring(1).toLowerCase();


            mainHolder.titulo.setText( String.valueOf(arrayList.get( position ).getString("cliente")) );
            mainHolder.title2.setText( subsector + ", " +arrayList.get(position).getString("sector")  );
            mainHolder.fecha.setText( arrayList.get(position).getString("fecha") );
            mainHolder.hora.setText( arrayList.get( position ).getString("hora") );
            mainHolder.title3.setText( context.getString(R.string.card_direccion) + " : "+ arrayList.get( position ).getString("direccion"));

            // A JSON null comes back from getString as the text "null", so that value is treated
            // like an empty one. Both branches set visibility because holders are reused.
            if(String.valueOf(arrayList.get( position ).getString("referencia")).equals("") || String.valueOf(arrayList.get( position ).getString("referencia")).equals("null")) {

                mainHolder.lreferencia.setVisibility(View.GONE);
            }else{
                mainHolder.lreferencia.setVisibility(View.VISIBLE);
                mainHolder.title4.setText(context.getString(R.string.card_referencia) + " : " + arrayList.get(position).getString("referencia"));

            }

            if(String.valueOf(arrayList.get( position ).getString("contacto")).equals("null") || String.valueOf(arrayList.get( position ).getString("contacto")).equals("")) {
                mainHolder.lcontacto.setVisibility(View.GONE);
            }else{
                mainHolder.lcontacto.setVisibility(View.VISIBLE);
                mainHolder.title5.setText(context.getString(R.string.card_contacto) + " : " + arrayList.get(position).getString("contacto"));
            }

            // Also hidden when the code is the literal text "NOT NULL".
            if(String.valueOf(arrayList.get( position ).getString("code")).equals("null") || String.valueOf(arrayList.get( position ).getString("code")).equals("") || String.valueOf(arrayList.get( position ).getString("code")).equals("NOT NULL")) {
                mainHolder.lcodigo.setVisibility(View.GONE);
            }else{
                mainHolder.lcodigo.setVisibility(View.VISIBLE);
                mainHolder.title6.setText(context.getString(R.string.card_codigo) + " : " + arrayList.get(position).getString("code"));
            }


            mainHolder.title7.setText(context.getString(R.string.card_informesenviados) + " : "+ arrayList.get( position ).getString("numero"));
            mainHolder.title8.setText(context.getString(R.string.card_enviadopor) + " : " +arrayList.get( position ).getString("asignadopor"));



            // Only "0", "1" and "2" are handled. Any other tipo leaves the label and icon as a
            // recycled holder last set them.
            String tipo =  String.valueOf(arrayList.get( position ).getString("tipo"));
            if(tipo.equals("0")){
                mainHolder.title9.setText(context.getString(R.string.card_tipoinforme) + " : "+ context.getString(R.string.card_tipoinforme_seleccion));
                mainHolder.imgTipo.setImageResource(R.drawable.ic_format_list_bulleted_type_grey600_18dp);
            }
            if(tipo.equals("1")){
                mainHolder.title9.setText(context.getString(R.string.card_tipoinforme) + " : " + context.getString(R.string.card_tipoinforme_continuo));
                mainHolder.imgTipo.setImageResource(R.drawable.ic_all_inclusive_grey600_18dp);

            }
            if(tipo.equals("2")){
                mainHolder.title9.setText(context.getString(R.string.card_tipoinforme) + " : " +context.getString(R.string.card_tipoinforme_unuso));
                mainHolder.imgTipo.setImageResource(R.drawable.ic_numeric_1_box_outline_grey600_18dp);

            }

            mainHolder.expande.setVisibility(View.GONE);
            mainHolder.expandir.setText(context.getString(R.string.expandir));
            mainHolder.expandir.setTextColor(android.graphics.Color.parseColor("#2991d6"));

            // Chooses the direction from the section's current visibility, then swaps the label
            // and its colour: blue for the expand label, orange for the collapse label.
            mainHolder.expandir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mainHolder.expande.getVisibility() == View.VISIBLE) {
                        collapse(mainHolder.expande);
                        mainHolder.expandir.setText(context.getString(R.string.expandir));
                        mainHolder.expandir.setTextColor(android.graphics.Color.parseColor("#2991d6"));

                    } else {
                        expand( mainHolder.expande );
                        mainHolder.expandir.setText(context.getString(R.string.contraer));
                        mainHolder.expandir.setTextColor(android.graphics.Color.parseColor("#FF8000"));

                    }


                    Log.i("holder", "si");



                }
            });

            // Copied into final locals so the click listener below captures this row's values, not
            // whatever the holder is bound to later.
            final String taskid = String.valueOf(arrayList.get( position ).getString("task_id"));
            final String status = String.valueOf(arrayList.get( position ).getString("status"));
            final String number = String.valueOf(arrayList.get( position ).getString("numero"));
            final String watched  = String.valueOf(arrayList.get( position ).getString("watched"));
            final String paused  = String.valueOf(arrayList.get( position ).getString("paused"));
            final String clientid  = String.valueOf(arrayList.get( position ).getString("client_id"));
            final String bucle  = String.valueOf(arrayList.get( position ).getString("tipo"));



            // Rows whose tab is "2" get the red right border; the others go back to none, since
            // holders are reused.
            if(String.valueOf(arrayList.get( position ).getString("tab")).equals("2")){

                mainHolder.lpadre.setBackground(ContextCompat.getDrawable( context, R.drawable.layout_border_right_red ));
            }else{
                mainHolder.lpadre.setBackground(null);
            }

            mainHolder.ingresar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    // Requires the adapter's context to be an Activity; any other Context makes
                    // this cast throw.
                    final Activity activity = (Activity) context;

                    Intent intent = new Intent(activity, TaskDetailActivity.class);
                    // With CLEAR_TOP, if TaskDetailActivity is already in the back stack, the
                    // activities above it are removed instead of stacking a new copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                    //TASK ID
                    final String tarea = taskid;
                    Setting.editor.putString(Setting.TASK_ID, tarea);
                    Setting.editor.putString(Setting.STATUS, status);
                    // Modo Historial
                    Setting.editor.putString(Setting.HISTORY, "false");


                    Setting.editor.putString(Setting.LINEONE, "linea1");
                    Setting.editor.putString(Setting.LINETWO, "linea2");
                    Setting.editor.putString(Setting.LINETREE, "linea3");
                    Setting.editor.putString(Setting.LINEFOUR, "linea4");
                    Setting.editor.putString(Setting.NUMBER, number);
                    Setting.editor.putString(Setting.WATCHED, watched);
                    Setting.editor.putString(Setting.PAUSED, paused);
                    Setting.editor.putString(Setting.CLIENTID, clientid);
                    Setting.editor.putString(Setting.BUCLE, bucle);

                    // A null value passed to a SharedPreferences editor removes the key, so ACTIVE
                    // exists only for tasks whose status is "1".
                    if(status.equals("1")){
                        Setting.editor.putString(Setting.ACTIVE, "si");
                    }else{
                        Setting.editor.putString(Setting.ACTIVE, null);
                    }
                    // commit writes synchronously, so the values are stored before the next
                    // activity starts and reads them.
                    Setting.editor.commit();

                    Log.i("POSICION WATCHD:", watched);


                    intent.putExtra("lineone", "linea1");
                    intent.putExtra("linetwo", "linea2");
                    intent.putExtra("linethree", "linea3");
                    intent.putExtra("task_id", tarea);
                    intent.putExtra("number", number);


                    intent.putExtra("status", status);
                    activity.startActivity(intent);
                    // The slide transition is set right after finish, so the closing activity
                    // slides out left while the detail screen slides in from the right.
                    activity.finish();

                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);





                }

            });



        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    @Override
    public DemoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflated against the parent for correct layout params but not attached, since
        // RecyclerView attaches item views itself.
        ViewGroup view = (ViewGroup) LayoutInflater.from( parent.getContext() ).inflate(R.layout.item_row, parent, false);

        return new DemoViewHolder( view ) {

            @Override
            public String toString() {
                return super.toString();
            }
        };

    }


    /**
     * Returns null or an empty string unchanged; otherwise only the first character is uppercased,
     * so "hola mundo" becomes "Hola mundo".
     */
    public  String capitalizaFrase(String frase){
        return (frase == null || frase.length() == 0) ? frase : frase.substring(0, 1).toUpperCase() + frase.substring(1);
    }

    /**
     * Makes the view visible and moves it up from one view-height below into place over 500 ms.
     * fillAfter keeps the final frame drawn.
     */
    public void slideUp(View view){
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),  // fromYDelta
                0);                // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Moves the view down by its own height over 500 ms without changing its visibility. fillAfter
     * keeps it drawn at the lowered position.
     */
    public void slideDown(View view){

        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight()); // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);

    }

    /**
     * Measures the view at the parent's exact width with unbounded height to find its natural
     * height, then grows it from 0. The duration equals that height in dp: a natural height of 300
     * px at density 2 takes 150 ms.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targtetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT so the section can still resize if its
                // content changes after the animation.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targtetHeight * interpolatedTime);
                // Needed on every frame, since changing the layout params alone does not re-lay
                // out the view.
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int)(targtetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks from the current measured height toward 0, with a duration equal to that height in
     * dp: 200 px at density 2 takes 100 ms.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is set to GONE instead of height 0, so it takes no
                // space. expand later resets the height before showing it again.
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }


}
