/*
 * Shows the members of one team as cards in a RecyclerView, one JSONObject per person. Each card
 * is filled from the local database through DataBaseManager: the stored attendance, skill and
 * value are looked up by task id and number from the shared preferences, plus the person and team.
 * When binding, the adapter reads that record, fills the views and attaches click handlers. These
 * handlers open dialogs that edit the value and skill, delete the signature or remove the person
 * from the team; they also toggle attendance or start the Draw screen or a QR scan. Preference
 * flags decide which sections are shown and whether the card is locked. The adapter fields hold
 * the state of whichever dialog was opened last, so all rows share them.
 */
package com.brisatec.eskuad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds every position to the same item_people_draw layout. The Context passed in must be an
 * Activity, and for the Draw and remove actions a TeamPeopleActivity, because the click handlers
 * cast it.
 */
public class cardviewAdapterTeamPeople extends  RecyclerView.Adapter <cardviewAdapterTeamPeople.ViewHolder>{


    /**
     * Used directly as the list the caller passed in. Binding writes a "valor" key into each
     * object, and removing a person deletes the entry. Every object must carry team_id, person_id,
     * _id, idfirma, name, last_name, rut and full_url, or binding stops at the first missing key.
     */
    private List<JSONObject> mDataSet;
    private Context mContext;
    /**
     * Assigned in onCreateViewHolder, so it exists before any bind, and replaced each time a
     * holder is created; all bound rows use the latest instance.
     */
    private DataBaseManager manager;
    private Vibrator vb;
    /**
     * Skill ids that run parallel, by index, to the labels shown in the value dialog's spinner;
     * cleared and refilled each time that dialog opens.
     */
    List<String> spinnerArrayID = new ArrayList<String>();
    /**
     * Skill id picked in the open value dialog: preset to the stored skill, overwritten by the
     * spinner callback and read by Accept.
     */
    private String seleccionado="";
    /**
     * Label of the picked skill, shown on the card after Accept; stays empty if no spinner item
     * was ever selected.
     */
    private String nombre_skill = "";
    /**
     * Holds the value of whichever row was bound last; it is only logged.
     */
    private String saved_value="";
    /**
     * Stored skill id for the last bound row, refreshed from the database when the value dialog
     * opens so the spinner can preselect it.
     */
    private String saved_skill_id="";
    /**
     * Prefix that turns a one-digit day, month, hour or minute into two digits.
     */
    private static final String CERO = "0";
    private static final String DOS_PUNTOS = ":";
    private final String TAG = "DrawPhoto";
    /**
     * Shown while the Draw screen is being started; recreated with each new holder.
     */
    private ProgressDialog mProgressBar;

    /**
     * Read once when the adapter is built, so the date and time pickers open at that moment rather
     * than at the time of the click.
     */
    public final Calendar c = Calendar.getInstance();
    final int hora = c.get(Calendar.HOUR_OF_DAY);
    final int minuto = c.get(Calendar.MINUTE);
    final int mes = c.get(Calendar.MONTH);
    final int dia = c.get(Calendar.DAY_OF_MONTH);
    final int anio = c.get(Calendar.YEAR);

    /**
     * One field for all three dialogs. Each click replaces it, and the button handlers dismiss
     * whatever dialog it refers to when they run.
     */
    Dialog customDialog = null;

    /**
     * Caches the card's views so binding does not search the layout again; the layout_* containers
     * are the clickable or hideable sections.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nombre,rut,avance,quitar,habilidad;
        public CheckBox asistio;
        public ImageView firma;
        public LinearLayout ldraw,lassist,lvalue,lskill,lrut,lquitar;

        public ViewHolder(View v) {
            super(v);
            nombre = (TextView) v.findViewById(R.id.nombre);
            rut = (TextView) v.findViewById(R.id.rut);
            habilidad = (TextView) v.findViewById(R.id.habilidad);
            avance = (TextView) v.findViewById(R.id.avance);
            asistio = (CheckBox) v.findViewById(R.id.asistio);
            firma = (ImageView) v.findViewById(R.id.firma);
            quitar = (TextView) v.findViewById(R.id.quitar);
            ldraw = (LinearLayout) v.findViewById(R.id.layout_draw);
            lassist = (LinearLayout) v.findViewById(R.id.layout_assist);
            lvalue = (LinearLayout) v.findViewById(R.id.layout_value);
            lskill = (LinearLayout) v.findViewById(R.id.layout_skill);
            lrut = (LinearLayout) v.findViewById(R.id.layout_rut);
            lquitar = (LinearLayout) v.findViewById(R.id.lquitar);
        }
    }

    /**
     * Keeps the list and context; the database manager and other helpers are created later, in
     * onCreateViewHolder.
     */
    public cardviewAdapterTeamPeople(Context _context, List<JSONObject> personas) {
        mDataSet = personas;
        mContext = _context;
    }

    /**
     * The int parameter is really the view type, not a position; with one layout it is ignored.
     * The database manager, vibrator and progress dialog are set up here because they need a
     * context.
     */
    @Override
    public cardviewAdapterTeamPeople.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
        View v;
        v = LayoutInflater.from(mContext).inflate(R.layout.item_people_draw, viewGroup, false);
        final ViewHolder holder = new ViewHolder (v);
        manager = new DataBaseManager (mContext);

        vb = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mProgressBar = new ProgressDialog(mContext);
        mProgressBar.setMessage(mContext.getString(R.string.cargando));
        return holder;
    }

    /**
     * Binding follows a fixed order. It first reads the stored record and repairs the skill if
     * needed, then fills the texts and hides disabled sections, shows the signature, and wires the
     * actions. A locked task disables everything at the end. Each preference read here with a null
     * default must already be stored, since equals is called on the result.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position){
        // A JSONException from any getString stops the rest of this row's binding; views set
        // before that point keep their values.
        try {
            // Stays empty when no record exists, and the skill check below then runs with an empty
            // id.
            String habilidad_id="";
            saved_value="";
            // Copied into final locals so the click handlers below keep this row's ids.
            final String team_id = String.valueOf(mDataSet.get(position).getString("team_id"));
            final String person_id = String.valueOf(mDataSet.get(position).getString("person_id"));
            final String _id = String.valueOf(mDataSet.get(position).getString("_id"));
            final String idfirma = String.valueOf(mDataSet.get(position).getString("idfirma"));


            // Rows for this task, number, person and team. Column 5 is read as the skill id,
            // column 7 as attendance ("true"/"false" text) and column 8 as the value. The cursor
            // stays open because the attendance listener reuses it.
            Cursor preexiste = manager.existePTASK(String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID, null)), String.valueOf(Setting.sharedPref.getString(Setting.NUMBER, null)),person_id,team_id);

            // In QR mode the icon defaults to "not scanned"; it is replaced later if the record
            // shows attendance.
            if(Setting.sharedPref.getString(Setting.QR_ASSIST,null).equals("1")){
                holder.firma.setImageResource(R.drawable.qrcode_scanoff);
            }

            // If several records match, the last one's skill id is kept.
            if (preexiste.moveToFirst()){
                do {
                    habilidad_id = preexiste.getString(5);
                } while (preexiste.moveToNext());
            }


            // Checks whether the stored skill is still one of this person's skills. If it is not,
            // the code falls back to buscarPersonSkillFirst, writes that skill into the record and
            // uses it for the label below.
            Cursor tienehabilidad = manager.tienehabilidad(person_id,habilidad_id);

            if (tienehabilidad.moveToFirst()){
                Log.i("SKILLPERSONA","SI TIENE ");
            }else{
                Log.i("SKILLPERSONA","no tiene");
                // Every returned row is written in turn, so the last row's skill ends up stored
                // and in habilidad_id.
                Cursor primera_habilidad = manager.buscarPersonSkillFirst(person_id);
                if (primera_habilidad.moveToFirst()){
                    do {
                        manager.updatePersontaskSkill(person_id,primera_habilidad.getString(0),team_id,Setting.sharedPref.getString(Setting.TASK_ID, null),Setting.sharedPref.getString(Setting.NUMBER, null));
                        habilidad_id = primera_habilidad.getString(0);
                    } while (primera_habilidad.moveToNext());
                }
                primera_habilidad.close();
            }
            tienehabilidad.close();

            // Full name as "name last_name"; it is also used in the titles of the value and remove
            // dialogs.
            String nombrecompleto  = mDataSet.get(position).getString("name") +" " + mDataSet.get(position).getString("last_name");

            holder.nombre.setText(nombrecompleto);
            holder.rut.setText(mContext.getString(R.string.rut) + " "+mDataSet.get(position).getString("rut"));
            holder.quitar.setText(mContext.getString(R.string.quitar_de) + " "+Setting.sharedPref.getString(Setting.TEAMS_NAME, null));

            // Only the exact value "0" hides a section; any other value leaves it as inflated.
            if(Setting.sharedPref.getString(Setting.TEAMS_WITH_DRAW, null).equals("0")){
                holder.ldraw.setVisibility(View.GONE);
            }

            if(Setting.sharedPref.getString(Setting.TEAMS_WITH_ASSIST, null).equals("0")){
                holder.lassist.setVisibility(View.GONE);
            }

            if(Setting.sharedPref.getString(Setting.TEAMS_WITH_SKILL, null).equals("0")){
                holder.lskill.setVisibility(View.GONE);
            }

            if(Setting.sharedPref.getString(Setting.TEAMS_WITH_VAL, null).equals("0")){
                holder.lvalue.setVisibility(View.GONE);
            }

            // Signature images are stored under the app's private files folder in "servicios".
            final String filesPath = mContext.getFilesDir() + "/servicios/";

            // The empty-name check is needed because a blank child name leaves this path pointing
            // at the folder itself, which exists.
            final File image = new File(filesPath, String.valueOf(mDataSet.get(position).getString("full_url")));
            if(image.exists()&&!mDataSet.get(position).getString("full_url").equals("")) {

                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // Decodes the stored image at full size with default options and shows it in place
                // of the placeholder.
                Bitmap bitmap = BitmapFactory.decodeFile((filesPath + mDataSet.get(position).getString("full_url")), bmOptions);
                BitmapDrawable icon = new BitmapDrawable(mContext.getResources(), bitmap);
                holder.firma.setImageDrawable(icon);
            } else if(!Setting.sharedPref.getString(Setting.QR_ASSIST,null).equals("1")) {
                holder.firma.setImageResource(R.drawable.firma_draw);
            }

            // A long press on the signature area asks for confirmation and then deletes the
            // signature both locally and remotely.
            holder.ldraw.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {


                    // Vibration is on only when the preference is exactly "1".
                    if(Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")) {
                        vb.vibrate(50);
                    }

                    customDialog = new Dialog(mContext,R.style.Theme_Dialog_Translucent);
                    //deshabilitamos el título por defecto
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //obligamos al usuario a pulsar los botones para cerrarlo
                    customDialog.setCancelable(false);
                    //establecemos el contenido de nuestro dialog
                    customDialog.setContentView(R.layout.customdialog);
                    //Click Aceptar
                    Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                    //Click Cancelar/Cerrar
                    Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);
                    TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                    LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                    // Enlarges the shared dialog layout so the short confirmation text gets room;
                    // for example, at density 2 the padding becomes 100 px top and bottom.
                    contenedortexto.setMinimumHeight(dp(100));
                    contenedortexto.setPadding(0,dp(50),0,dp(50));

                    contenido.setPadding(0,dp(5),0,dp(5));
                    contenido.setMinHeight(dp(80));

                    aceptar.setText(mContext.getString(R.string.eliminar));
                    contenido.setText(mContext.getString(R.string.seguro_eliminar_firma));


                    // The same button as aceptar, looked up again from the dialog.
                    Button accept = (Button) customDialog.findViewById(R.id.aceptar);
                    accept.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The local file and the database entry are removed first, then the
                            // card shows the placeholder. If the "url" key is missing, foto stays
                            // null and null goes into the job.
                            image.delete();
                            manager.deleteFirma(idfirma);

                            String foto = null;
                            try {
                                foto = String.valueOf(mDataSet.get(position).getString("url"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            holder.firma.setImageResource(R.drawable.firma_draw);


                            // The remote delete is queued through JobScheduler only on API 24 and
                            // above; on older devices only the local copy is removed.
                            if (Build.VERSION.SDK_INT>23) {
                                scheduleJobDelete("delete", foto);
                            }

                            customDialog.dismiss();
                        }
                    });

                    Button cancel = (Button) customDialog.findViewById(R.id.cancelar);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });

                    Button botonaceptar = (Button) customDialog.findViewById(R.id.aceptar);
                    // Tints the button while it is pressed and clears the tint on release.
                    // Returning false lets the normal click still fire.
                    botonaceptar.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    @ColorInt
                                    int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);
                                    v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                    v.invalidate();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    v.getBackground().clearColorFilter();
                                    v.invalidate();
                                    break;
                            }
                            return false;
                        }
                    });

                    Button botoncancel = (Button) customDialog.findViewById(R.id.cancelar);
                    botoncancel.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    @ColorInt
                                    int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);

                                    v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                    v.invalidate();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    v.getBackground().clearColorFilter();
                                    v.invalidate();
                                    break;
                            }
                            return false;
                        }
                    });
                    customDialog.show();

                    // Returning true consumes the long press, so the plain click handler does not
                    // also run.
                    return true;
                }
            });

            // A tap either starts an external QR scan for attendance or opens the Draw screen to
            // capture a signature, depending on the QR_ASSIST preference.
            holder.ldraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")) {
                        vb.vibrate(50);
                    }

                    if(Setting.sharedPref.getString(Setting.QR_ASSIST,null).equals("1")) {


                        // getPackageInfo succeeds only if the scanner app is installed. Its result
                        // comes back to the hosting Activity with request code 0, so the scan is
                        // not handled in this adapter.
                        if(isPackageInstalled("com.google.zxing.client.android", mContext.getPackageManager())) {
                            Activity activity = (Activity) mContext;
                            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                            activity.startActivityForResult(intent, 0);

                        } else {
                            // Without the scanner, opens its store listing through a market: URI
                            // instead.
                            Uri uri = Uri.parse("market://details?id=com.google.zxing.client.android");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(intent);
                        }
                    }else {

                        // The progress dialog is shown before Draw starts and dismissed once it
                        // has been started.
                        mProgressBar.show();

                        Activity activity = (Activity) mContext;
                        // Draw gets the person, the team and the team name read from the hosting
                        // TeamPeopleActivity.
                        Intent myIntent = new Intent(mContext, Draw.class);
                        myIntent.putExtra("person_id", person_id);
                        myIntent.putExtra("team_id", team_id);
                        myIntent.putExtra("team_name", ((TeamPeopleActivity) mContext).team_name);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(myIntent);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        mProgressBar.dismiss();
                    }
                }
            });

            // Same cursor as preexiste, kept final and open so the attendance listener can test
            // whether a record exists.
            final Cursor existe=preexiste;
            // Cleared before setChecked, so that a listener left on a recycled holder does not
            // write this row's state into the previous row's person.
            holder.asistio.setOnCheckedChangeListener(null);




            // Fills attendance, value and skill from the record; if several rows match, the last
            // one decides what is shown.
            if (existe.moveToFirst()) {
                do {

                    // Boolean.valueOf is true only for "true", ignoring case; any other text or
                    // null gives unchecked.
                    holder.asistio.setChecked(Boolean.valueOf(String.valueOf(existe.getString(7))));
                    if(Setting.sharedPref.getString(Setting.QR_ASSIST,null).equals("1")) {
                        if(Boolean.valueOf(String.valueOf(existe.getString(7)))) {
                            holder.firma.setImageResource(R.drawable.qrcode_scanon);
                        }else{
                            holder.firma.setImageResource(R.drawable.qrcode_scanoff);
                        }
                    }
                    // For example, a value name "Avance", unit "m" and stored value "12" give
                    // "Avance (m) : 12".
                    holder.avance.setText(Setting.sharedPref.getString(Setting.TEAMS_VAL_NAME, null)+ " ("+Setting.sharedPref.getString(Setting.TEAMS_VAL_UNIT, null)+") : "+existe.getString(8));
                    // Cached on the JSON row so the value dialog can prefill the field without
                    // another query.
                    mDataSet.get(position).put("valor", String.valueOf(existe.getString(8)));
                    Log.i("SKILLPERSONA",existe.getString(5));

                        // Looks up the label by habilidad_id, which may be the first-skill
                        // fallback chosen above rather than column 5, which is only logged.
                        Cursor esthabilidad = manager.buscaSkillID(habilidad_id);
                        if (esthabilidad.moveToFirst()) {
                            do {
                                holder.habilidad.setText(mContext.getString(R.string.habilidad)+" :"+esthabilidad.getString(0));
                            } while (esthabilidad.moveToNext());
                        }else{
                            holder.habilidad.setText(mContext.getString(R.string.habilidad_sin_definir));
                        }
                        esthabilidad.close();


                    saved_skill_id = String.valueOf(habilidad_id);
                    saved_value = String.valueOf(existe.getString(8));
                } while(existe.moveToNext());
            }else{

                // Without a record nothing can be read: the box is unchecked, the value shows
                // "Sin" plus the value name, and the cached "valor" and the saved fields are
                // cleared.
                holder.asistio.setChecked(false);
                if(Setting.sharedPref.getString(Setting.QR_ASSIST,null).equals("1")) {
                    // Sin registro no hay asistencia marcada
                    holder.firma.setImageResource(R.drawable.qrcode_scanoff);
                }
                holder.avance.setText(Setting.sharedPref.getString(Setting.TEAMS_VAL_NAME, null)+ " ("+Setting.sharedPref.getString(Setting.TEAMS_VAL_UNIT, null)+") : Sin "+Setting.sharedPref.getString(Setting.TEAMS_VAL_NAME, null));
                holder.habilidad.setText(mContext.getString(R.string.habilidad_sin_habilidad));
                mDataSet.get(position).put("valor", "");
                saved_skill_id="";
                saved_value="";
            }

            Log.i("habilidadsel2",saved_value+"//"+saved_skill_id);


            Log.i("SAVEDTYPE",Setting.sharedPref.getString(Setting.TEAMS_VAL_TYPE, null));

            // One handler serves the value, skill and RUT sections. It opens a dialog where a
            // value is typed or picked and a skill is chosen, and on Accept both are written in
            // one update.
            View.OnClickListener q = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    if(Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")) {
                        vb.vibrate(50);
                    }

                    customDialog = new Dialog(mContext,R.style.Theme_Dialog_Translucent);
                    //deshabilitamos el título por defecto
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //obligamos al usuario a pulsar los botones para cerrarlo
                    customDialog.setCancelable(false);
                    //establecemos el contenido de nuestro dialog
                    customDialog.setContentView(R.layout.customdialog_people_value);


                    // Its input mode depends on TEAMS_VAL_TYPE: "1" gives decimal number entry,
                    // "7" and "9" a date then a time picker, and "8" only a date picker. Other
                    // codes leave plain text.
                    final EditText contenido = (EditText) customDialog.findViewById(R.id.contenido);
                    contenido.setHint(mContext.getString(R.string.ingrese)+" "+Setting.sharedPref.getString(Setting.TEAMS_VAL_NAME, null));

                    if(Setting.sharedPref.getString(Setting.TEAMS_VAL_TYPE, null).equals("1")) {
                        contenido.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    if(Setting.sharedPref.getString(Setting.TEAMS_VAL_TYPE, null).equals("7")){
                        // Making the field non-focusable keeps the keyboard closed, so a tap
                        // reaches the click listener and opens the picker.
                        contenido.setFocusable(false);
                        contenido.setClickable(true);
                        contenido.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The month from the picker starts at 0, so month index 2 is
                                // written as "03"; day 5 becomes "05", giving the form yyyy-MM-dd.
                                DatePickerDialog recogerFecha = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int day) {
                                        //El mes que devuelve java empieza en 0
                                        int mesActual =  month + 1;
                                        //Le agregamos un cero si el dia devuelto es de un digito
                                        String diaFormateado = (day < 10) ? CERO + String.valueOf(day):
                                                String.valueOf(day);
                                        //Le agregamos un cero si el mes es de un digito
                                        String mesFormateado = (mesActual < 10)? CERO + String.valueOf(mesActual):
                                                String.valueOf(mesActual);
                                        //Mostramos en pantalla la fecha seleccionada con formato
                                        //[aaaa-mm-dd]

                                        contenido.setText(year + "-" + mesFormateado + "-" + diaFormateado
                                        );
                                        contenido.setSelection(contenido.getText().length());
                                        // Opens right after the date is set, in 24-hour mode, and
                                        // appends the time with seconds fixed at zero. For
                                        // example, hour 9 and minute 5 add " 09:05:00". If this
                                        // picker is cancelled, the field keeps only the date.
                                        TimePickerDialog recogerHora = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                //Formateo la hora obtenida: antepone el 0 si es necesario
                                                String HoraFormateada =  (hourOfDay < 10)? String.valueOf(CERO + hourOfDay) : String.valueOf(hourOfDay);

                                                //Formateo el minuto obtenido: antepone el 0 si es necesario
                                                String MinutoFormateado = (minute < 10)? String.valueOf(CERO + minute):String.valueOf(minute);


                                                contenido.setText(contenido.getText() + " " + HoraFormateada +  DOS_PUNTOS + MinutoFormateado + ":00");
                                                contenido.setSelection(contenido.getText().length());
                                            }
                                        }, hora, minuto, true);

                                        recogerHora.show();
                                    }

                                }, anio, mes, dia);
                                //Muestro el widget
                                recogerFecha.show();
                            }

                        });
                    }

                    // Date only: the text is yyyy-MM-dd with no time part.
                    if(Setting.sharedPref.getString(Setting.TEAMS_VAL_TYPE, null).equals("8")){
                        contenido.setFocusable(false);
                        contenido.setClickable(true);
                        contenido.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DatePickerDialog recogerFecha = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int day) {
                                        //El mes que devuelve java empieza en 0
                                        int mesActual =  month + 1;
                                        //Le agregamos un cero si el dia devuelto es de un digito
                                        String diaFormateado = (day < 10) ? CERO + String.valueOf(day):
                                                String.valueOf(day);
                                        //Le agregamos un cero si el mes es de un digito
                                        String mesFormateado = (mesActual < 10)? CERO + String.valueOf(mesActual):
                                                String.valueOf(mesActual);
                                        //Mostramos en pantalla la fecha seleccionada con formato
                                        //[aaaa-mm-dd]

                                        contenido.setText(year + "-" + mesFormateado + "-" + diaFormateado
                                        );
                                        contenido.setSelection(contenido.getText().length());
                                    }

                                }, anio, mes, dia);
                                //Muestro el widget
                                recogerFecha.show();
                            }

                        });
                    }

                    // Same date-then-time flow as type "7".
                    if(Setting.sharedPref.getString(Setting.TEAMS_VAL_TYPE, null).equals("9")){
                        contenido.setFocusable(false);
                        contenido.setClickable(true);
                        contenido.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DatePickerDialog recogerFecha = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int day) {
                                        //El mes que devuelve java empieza en 0
                                        int mesActual =  month + 1;
                                        //Le agregamos un cero si el dia devuelto es de un digito
                                        String diaFormateado = (day < 10) ? CERO + String.valueOf(day):
                                                String.valueOf(day);
                                        //Le agregamos un cero si el mes es de un digito
                                        String mesFormateado = (mesActual < 10)? CERO + String.valueOf(mesActual):
                                                String.valueOf(mesActual);
                                        //Mostramos en pantalla la fecha seleccionada con formato
                                        //[aaaa-mm-dd]

                                        contenido.setText(year + "-" + mesFormateado + "-" + diaFormateado
                                        );
                                        contenido.setSelection(contenido.getText().length());
                                        TimePickerDialog recogerHora = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                //Formateo la hora obtenida: antepone el 0 si es necesario
                                                String HoraFormateada =  (hourOfDay < 10)? String.valueOf(CERO + hourOfDay) : String.valueOf(hourOfDay);

                                                //Formateo el minuto obtenido: antepone el 0 si es necesario
                                                String MinutoFormateado = (minute < 10)? String.valueOf(CERO + minute):String.valueOf(minute);


                                                contenido.setText(contenido.getText() + " " + HoraFormateada +  DOS_PUNTOS + MinutoFormateado + ":00");
                                                contenido.setSelection(contenido.getText().length());
                                            }
                                        }, hora, minuto, true);

                                        recogerHora.show();
                                    }

                                }, anio, mes, dia);
                                //Muestro el widget
                                recogerFecha.show();
                            }

                        });
                    }

                    TextView titulo = (TextView) customDialog.findViewById(R.id.titulo);
                    // The title is filled from the value name and the person's full name.
                    titulo.setText(mContext.getString(R.string.ingrese_de_persona, Setting.sharedPref.getString(Setting.TEAMS_VAL_NAME, null), nombrecompleto));

                    // Reads the stored skill again when the dialog opens, so the preselection
                    // matches the database rather than the last bound row; this cursor is closed
                    // right after.
                    Cursor habilidadfinal = manager.existePTASK(String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID, null)), String.valueOf(Setting.sharedPref.getString(Setting.NUMBER, null)),person_id,team_id);

                    if (habilidadfinal.moveToFirst()) {
                        do {
                            saved_skill_id = String.valueOf(habilidadfinal.getString(5));
                        } while(habilidadfinal.moveToNext());
                    }
                    habilidadfinal.close();
                    try {
                        // Prefills with the value cached on the JSON row at bind time or by the
                        // last Accept.
                        contenido.setText(String.valueOf(mDataSet.get(position).getString("valor")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // When values are off, only the skill spinner is left in the dialog.
                    if(Setting.sharedPref.getString(Setting.TEAMS_WITH_VAL, null).equals("0")){
                        contenido.setVisibility(View.GONE);
                    }
                    contenido.setSelection(contenido.getText().length());

                        final Spinner spinner = (Spinner) customDialog.findViewById(R.id.spinner);
                        // The shared id list is rebuilt for this person; it must stay aligned by
                        // index with spinnerArray.
                        spinnerArrayID.clear();
                        seleccionado = saved_skill_id;
                        nombre_skill = "";

                        final List<String> spinnerArray =  new ArrayList<String>();
                        // Index of the stored skill in the list; it stays 0 when not found, so the
                        // first skill is preselected. For example, with ids 4, 7 and 9 and stored
                        // id 7, the index is 1.
                        int selet_personskill=0;
                        int selet_personskill_temp=0;
                        Cursor traepersonaskill = manager.buscarPersonSkill(person_id);
                        if (traepersonaskill.moveToFirst()) {
                            do {
                                    spinnerArray.add(String.valueOf(traepersonaskill.getString(1)));
                                    spinnerArrayID.add(String.valueOf(traepersonaskill.getString(0)));
                                Log.i("habilidadsel4",traepersonaskill.getString(0)+"//"+saved_skill_id);

                                    if(String.valueOf(traepersonaskill.getString(0)).equals(saved_skill_id))
                                    {
                                        selet_personskill = selet_personskill_temp;
                                    }
                                    selet_personskill_temp++;
                            } while (traepersonaskill.moveToNext());
                        }
                        traepersonaskill.close();

                        // Column 1 gives the shown label and column 0 the id.
                        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, spinnerArray);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adapter);
                        //Assign the listener here
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Here position is the spinner index, not the row position.
                                // setSelection below triggers this callback, which sets
                                // seleccionado before Accept is pressed. With no skills, nothing
                                // is selected, so seleccionado keeps this person's stored skill
                                // and nombre_skill stays empty.
                                seleccionado = spinnerArrayID.get(position).toString();
                                nombre_skill = spinnerArray.get(position);
                                Log.i("habilidadsel",seleccionado);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    // Sets the preselected index so the first callback fills seleccionado and
                    // nombre_skill with the stored skill.
                    spinner.setSelection(selet_personskill);

                    if(Setting.sharedPref.getString(Setting.TEAMS_WITH_SKILL, null).equals("0")){
                        spinner.setVisibility(View.GONE);
                    }
                    Button accept = (Button) customDialog.findViewById(R.id.aceptar);
                    accept.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Shows the name from the last spinner callback; with no skills it
                            // becomes the prefix followed by an empty name.
                            holder.habilidad.setText(mContext.getString(R.string.habilidad)+" :"+nombre_skill);
                            Log.i("UPDATEPTASK",_id+"///"+seleccionado+"///"+contenido.getText());

                            String valor_aguardar = "";

                            // An empty field falls back to TEAMS_VAL_DEFAULT when that preference
                            // is not empty; otherwise an empty string is saved.
                            if(String.valueOf(contenido.getText()).equals("")){
                                if(!Setting.sharedPref.getString(Setting.TEAMS_VAL_DEFAULT, null).equals("")){
                                    valor_aguardar = Setting.sharedPref.getString(Setting.TEAMS_VAL_DEFAULT, null);
                                }
                            }
                            else{
                                valor_aguardar = String.valueOf(contenido.getText());
                            }

                            // Writes skill and value together for this person, team, task and
                            // number.
                            manager.updatePersontaskSkillValue(person_id,seleccionado,valor_aguardar, team_id,Setting.sharedPref.getString(Setting.TASK_ID, null),Setting.sharedPref.getString(Setting.NUMBER, null));

                            try {
                                // Keeps the JSON cache in step so reopening the dialog shows the
                                // new value.
                                mDataSet.get(position).put("valor",valor_aguardar);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.i("VALORAGUARDAR","Personid:"+person_id+" - Skill:"+seleccionado+" - Valor:"+valor_aguardar+" - teamid:"+team_id);
                            holder.avance.setText(Setting.sharedPref.getString(Setting.TEAMS_VAL_NAME, null)+ " ("+Setting.sharedPref.getString(Setting.TEAMS_VAL_UNIT, null)+") : "+valor_aguardar);
                            customDialog.dismiss();
                        }
                    });

                    Button cancel = (Button) customDialog.findViewById(R.id.cancelar);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });

                    Button botonaceptar = (Button) customDialog.findViewById(R.id.aceptar);
                    botonaceptar.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    @ColorInt
                                    int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);

                                    v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                    v.invalidate();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    v.getBackground().clearColorFilter();
                                    v.invalidate();
                                    break;
                            }
                            return false;
                        }
                    });

                    Button botoncancel = (Button) customDialog.findViewById(R.id.cancelar);
                    botoncancel.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    @ColorInt
                                    int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);

                                    v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                    v.invalidate();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    v.getBackground().clearColorFilter();
                                    v.invalidate();
                                    break;
                            }
                            return false;
                        }
                    });
                    customDialog.show();
                }
            };

            // The RUT section opens the same dialog only when skills or values are enabled.
            holder.lvalue.setOnClickListener(q);
            holder.lskill.setOnClickListener(q);
            if(Setting.sharedPref.getString(Setting.TEAMS_WITH_SKILL, null).equals("1") || Setting.sharedPref.getString(Setting.TEAMS_WITH_VAL, null).equals("1")){
                holder.lrut.setOnClickListener(q);
            }

            // Writes attendance only when a record exists. Without one, the box changes on screen
            // but nothing is stored. The update is issued once per matching row, always with the
            // same keys and state.
            holder.asistio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton,final boolean isChecked) {
                    if(Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")) {
                        vb.vibrate(50);
                    }

                    if (existe.moveToFirst()) {
                        do {
                            manager.updatePersontaskAssist(person_id, String.valueOf(isChecked), team_id,Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null));
                        } while(existe.moveToNext());
                    }
                }
            });
            // INVISIBLE keeps the section's space in the card, unlike GONE.
            if(Setting.sharedPref.getString(Setting.STATUS, null).equals("0")){
                holder.lquitar.setVisibility(View.INVISIBLE);
            }
            // Asks for confirmation, then takes the person out of the team.
            holder.lquitar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")) {
                        vb.vibrate(50);
                    }
                    customDialog = new Dialog(mContext,R.style.Theme_Dialog_Translucent);
                    //deshabilitamos el título por defecto
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //obligamos al usuario a pulsar los botones para cerrarlo
                    customDialog.setCancelable(false);
                    //establecemos el contenido de nuestro dialog
                    customDialog.setContentView(R.layout.customdialog);
                    //Click Aceptar
                    Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                    //Click Cancelar/Cerrar
                    Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);
                    TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                    LinearLayout contenedortexto = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                    contenedortexto.setMinimumHeight(dp(100));
                    contenedortexto.setPadding(0,dp(50),0,dp(50));

                    contenido.setPadding(0,dp(5),0,dp(5));
                    contenido.setMinHeight(dp(80));

                    aceptar.setText(mContext.getString(R.string.quitar));
                    contenido.setText(mContext.getString(R.string.quitar_persona,nombrecompleto));
                    // Set in sp; a smaller size leaves room for the sentence that includes the
                    // name.
                    contenido.setTextSize(14);


                    Button accept = (Button) customDialog.findViewById(R.id.aceptar);
                    accept.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Marks the team entry disabled, drops it from the list and animates
                            // the removal. The range notification rebinds the following cards so
                            // they pick up their new positions. The hosting TeamPeopleActivity
                            // then reloads its people.
                            manager.updatePTeamsDisabled(_id);
                            mDataSet.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, mDataSet.size());
                            ((TeamPeopleActivity)mContext).cargapersonas();
                            customDialog.dismiss();
                        }
                    });

                    Button cancel = (Button) customDialog.findViewById(R.id.cancelar);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });

                    Button botonaceptar = (Button) customDialog.findViewById(R.id.aceptar);
                    botonaceptar.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    @ColorInt
                                    int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);
                                    v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                    v.invalidate();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    v.getBackground().clearColorFilter();
                                    v.invalidate();
                                    break;
                            }
                            return false;
                        }
                    });

                    Button botoncancel = (Button) customDialog.findViewById(R.id.cancelar);
                    botoncancel.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    @ColorInt
                                    int color = ResourcesCompat.getColor(mContext.getResources(), R.color.tabIndicatorSelected, null);
                                    v.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                    v.invalidate();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    v.getBackground().clearColorFilter();
                                    v.invalidate();
                                    break;
                            }
                            return false;
                        }
                    });
                    customDialog.show();
                }
            });
            // When the task is marked checked, the card becomes read-only: removal is hidden, the
            // sections are disabled, and in QR mode the icon again follows the stored attendance.
            if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
                holder.lquitar.setVisibility(View.GONE);
                holder.ldraw.setEnabled(false);
                holder.asistio.setEnabled(false);
                if(Setting.sharedPref.getString(Setting.QR_ASSIST,null).equals("1")) {
                    if (existe.moveToFirst()) {
                        do {
                            if(Boolean.valueOf(String.valueOf(existe.getString(7)))) {
                                holder.firma.setImageResource(R.drawable.qrcode_scanon);
                            }else{
                                holder.firma.setImageResource(R.drawable.qrcode_scanoff);
                            }
                        } while(existe.moveToNext());
                    }
                }
                holder.lvalue.setEnabled(false);
                holder.lrut.setEnabled(false);
                holder.lskill.setEnabled(false);
            }

            // In QR mode attendance is shown by the scan icon, so the checkbox section is hidden
            // but keeps its space.
            if(Setting.sharedPref.getString(Setting.QR_ASSIST,null).equals("1")) {
                holder.lassist.setVisibility(View.INVISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One card per entry in the shared list; removing a person shrinks it at once.
     */
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Converts density-independent units to pixels using the display density. For example, at
     * 320 dpi (density 2), dp(50) returns 100. Math.round rounds to the nearest
     * pixel.
     */
    public int dp(int dips){
        float scale = mContext.getResources().getDisplayMetrics().density;
        return Math.round(dips * scale);
    }

    /**
     * Queues the remote delete for when any network is available, and keeps it across reboots.
     * Each call takes the first free job id from 74627, so it does not replace a delete that has
     * not run yet.
     */
    public void scheduleJobDelete(String type,String url) {
        // The job receives the action type, the remote address and the task id as it is at
        // scheduling time, which lets it run after this screen is gone.
        ComponentName serviceName = new ComponentName(mContext, DeletePhotoJobService.class);
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("type",type);
        bundle.putString("url",url);
        bundle.putString("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
        // Runs once any network is available. Persisting across reboots requires the
        // RECEIVE_BOOT_COMPLETED permission, otherwise build or schedule throws.
        JobInfo jobInfo = new JobInfo.Builder(Util.nextJobId(mContext, 74627), serviceName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setExtras(bundle)
                .build();

        JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // The result is only logged, and a failed schedule is not retried.
        int resultCode = scheduler.schedule(jobInfo);
        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Log.d(TAG, "Job scheduled");
        } else {
            Log.d(TAG, "Job scheduling failed");
        }
    }

    /**
     * Returns true when the package manager knows the package and false when the lookup throws
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

 }
