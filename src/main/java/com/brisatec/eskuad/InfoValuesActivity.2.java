package com.brisatec.eskuad;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.google.android.material.snackbar.Snackbar;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.brisatec.eskuad.utilidad.Setting.EMPRESA_ID;
import static com.brisatec.eskuad.utilidad.Setting.LINEFOUR;
import static com.brisatec.eskuad.utilidad.Setting.LINEONE;
import static com.brisatec.eskuad.utilidad.Setting.LINETREE;
import static com.brisatec.eskuad.utilidad.Setting.LINETWO;
import static com.brisatec.eskuad.utilidad.Setting.STATUS;
import static com.brisatec.eskuad.utilidad.Setting.TASK_ID;
import static com.brisatec.eskuad.utilidad.Setting.USER_ID;
import static com.brisatec.eskuad.utilidad.Setting.VIBRATE_APP;
import static com.brisatec.eskuad.utilidad.Setting.sharedPref;

/**
 * Screen for entering report values of one task occurrence, identified by task_id, activity_id,
 * number and cicle.
 */
public class InfoValuesActivity extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener{

    private DataBaseManager manager;
    private Vibrator vb;
    Dialog customDialog;

    String task_id, activity_id, number, cicle;
    DrawerLayout drawer;
    LinearLayout layout;
    TextView t4;
    private ProgressDialog dialogComenzar;
    final int hora;
    final int minuto;

    final List<EditText> ListEdit;
    final List<Switch> ListSwitch;
    final List<TextView> ListGps;

    /**
     * Writes every GPS, text and switch value as a report row, then updates flagged target
     * visibility. All rows written in one call share the same timestamp.
     */
    public void save(){
        String valor;
        Date date = new Date();
        // HH gives a 24-hour clock in the device's default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fech = String.valueOf(dateFormat.format(date));

        // Called once, before any of the insert loops below. GPS rows are additionally cleared per
        // tag before each insert.
        manager.eliminaReportTaskNoSelector(sharedPref.getString(EMPRESA_ID,null), activity_id, task_id, number, cicle);

        for(int i=0; i < ListGps.size(); i++){
            valor = ListGps.get(i).getText().toString();
            manager.eliminaReportTaskSelector(sharedPref.getString(EMPRESA_ID,null), activity_id, task_id, number, ListGps.get(i).getTag().toString(), cicle);
            manager.insertarReportTask(valor, fech, sharedPref.getString(USER_ID,null), ListGps.get(i).getTag().toString(), number, task_id, sharedPref.getString(EMPRESA_ID,null), activity_id, cicle, "","false", "false", "");
        }

        for(int i=0; i < ListEdit.size(); i++){
            Cursor cur0= manager.buscarReportDefault(ListEdit.get(i).getTag().toString(), sharedPref.getString(EMPRESA_ID,null));
            if(cur0.moveToFirst()){
                do {
                    valor = ListEdit.get(i).getText().toString();

                    // An empty field falls back to the default in column 10 unless that column
                    // holds the literal text "null". This is a string comparison, not a Java null
                    // check.
                    if( valor.equals("")  && !cur0.getString(10).equals("null")  ){
                            manager.insertarReportTask(cur0.getString(10), fech, sharedPref.getString(USER_ID,null), ListEdit.get(i).getTag().toString(),
                                    number, task_id, sharedPref.getString(EMPRESA_ID,null), activity_id, cicle,"","false", "false", "");
                    }else{
                        manager.insertarReportTask(valor, fech, sharedPref.getString(USER_ID,null), ListEdit.get(i).getTag().toString(),
                                number, task_id, sharedPref.getString(EMPRESA_ID,null), activity_id, cicle,"","false", "false", "");
                    }

                    // Only fields whose default row has "1" in column 11 drive the visibility of
                    // other targets.
                    if(cur0.getString(11).equals("1")) {
                        // Flag lookup uses the typed text, even when the default from column 10
                        // was stored above.
                        Cursor curAT = manager.searchFlag(sharedPref.getString(EMPRESA_ID, null), String.valueOf(ListEdit.get(i).getTag().toString()), valor);
                        if (curAT.moveToFirst()) {//si existe el valor en condition
                            do {
                                // A condition row matching the entered value makes its target in
                                // column 2 visible. Every other condition row for this field hides
                                // its target.
                                if (curAT.getString(1).equals(valor)) {
                                    // Targets are looked up under the TASK_ID preference, not the
                                    // task_id field of this activity.
                                    Cursor tar = manager.existeat(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2));
                                    // An existing target is only switched to visible when its
                                    // column 4 is "1". A missing target is inserted already
                                    // visible.
                                    if (tar.moveToFirst()) {
                                        if (tar.getString(4).equals("1")) {
                                            manager.updateAtVisible(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2), "1");
                                        }
                                    } else {
                                        //insertar at como visible
                                        manager.insertarAT(sharedPref.getString(EMPRESA_ID, null), curAT.getString(2), sharedPref.getString(TASK_ID, null), "1", "1", "");
                                    }
                                }else{
                                    // On a mismatch only existing targets with column 4 "1" are
                                    // hidden. Nothing is inserted.
                                    Cursor tar = manager.existeat(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2));
                                    if (tar.moveToFirst()) {
                                        do {
                                            if (tar.getString(4).equals("1")) {
                                                manager.updateAtVisible(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2), "0");
                                            }
                                        } while (tar.moveToNext());
                                    }
                                }
                            } while (curAT.moveToNext());
                        }
                    }

                } while (cur0.moveToNext());
            }
            cur0.close();
        }
        for(int i=0; i < ListSwitch.size(); i++){
            String val ="";
            if(ListSwitch.get(i).isChecked()){//TRUE
                // The stored report value is "switch_true"/"switch_false", but flag conditions
                // below are matched against plain "true"/"false".
                manager.insertarReportTask("switch_true", fech, sharedPref.getString(USER_ID,null), ListSwitch.get(i).getTag().toString(), number, task_id, sharedPref.getString(EMPRESA_ID,null), activity_id, cicle,"","false", "false", "");
                 val = "true";
            }else{//FALSE
               manager.insertarReportTask("switch_false", fech, sharedPref.getString(USER_ID,null), ListSwitch.get(i).getTag().toString(), number, task_id, sharedPref.getString(EMPRESA_ID,null), activity_id, cicle,"","false", "false", "");
                val = "false";
            }
            Cursor cur0= manager.buscarReportDefault(ListSwitch.get(i).getTag().toString(), sharedPref.getString(EMPRESA_ID,null));
            if(cur0.moveToFirst()){
                do {
                    // Same visibility rule as for text fields, keyed on the switch state.
                    if(cur0.getString(11).equals("1")) {//si tiene flag
                        Cursor curAT = manager.searchFlag(sharedPref.getString(EMPRESA_ID, null), String.valueOf(ListSwitch.get(i).getTag().toString()), val);
                        if (curAT.moveToFirst()) {//si existe el valor en condition
                            do {
                                if (curAT.getString(1).equals(val)) {
                                    Cursor tar = manager.existeat(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2));
                                    if (tar.moveToFirst()) {
                                        if (tar.getString(4).equals("1")) {
                                            manager.updateAtVisible(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2), "1");
                                        }
                                    } else {
                                        //insertar at como visible
                                        manager.insertarAT(sharedPref.getString(EMPRESA_ID, null), curAT.getString(2), sharedPref.getString(TASK_ID, null), "1", "1", "");
                                    }
                                }else{
                                    Cursor tar = manager.existeat(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2));
                                    if (tar.moveToFirst()) {
                                        do {
                                            if (tar.getString(4).equals("1")) {
                                                manager.updateAtVisible(sharedPref.getString(EMPRESA_ID, null), sharedPref.getString(TASK_ID, null), curAT.getString(2), "0");
                                            }
                                        } while (tar.moveToNext());
                                    }
                                }
                            } while (curAT.moveToNext());
                        }
                    }
                } while (cur0.moveToNext());
            }
            cur0.close();
        }
    }

    /**
     * Toggles the start drawer: closes it if open, otherwise opens it.
     */
    public void openDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }

    }
    /**
     * Shows a blocking notice that the task must be started before saving, then offers a snackbar
     * action leading to the task detail screen.
     */
    public void mostrar() {

        customDialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the accept button closes the dialog.
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);

        TextView content = (TextView) customDialog.findViewById(R.id.contenido);
        LinearLayout layout = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        layout.setMinimumHeight(dp(100));
        layout.setPadding(0, dp(50),0,dp(50));
        content.setPadding(0, dp(5),0,dp(5));
        content.setMinHeight(dp(80));
        content.setText(getString(R.string.iniciarparaguardar));
        content.setTextSize(14);

        ((Button) customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                // Qualified with the outer class because the local layout declared above shadows
                // the field. The snackbar attaches to the activity's layout, not the dialog's.
                final Snackbar snackbar = Snackbar.make(InfoValuesActivity.this.layout, getString(R.string.iniciar_para_guardar_snack), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.ir_comenzar), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if( sharedPref.getString(VIBRATE_APP,null).equals("1")){
                            vb.vibrate(50);
                        }
                        dialogComenzar.show();

                                Intent intent = new Intent(InfoValuesActivity.this, TaskDetailActivity.class);
                                // If TaskDetailActivity is already in the back stack, the
                                // activities above it are cleared.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("lineone", sharedPref.getString(LINEONE, null));
                                intent.putExtra("linetwo", sharedPref.getString(LINETWO, null));
                                // The key "linethree" carries the LINETREE preference, and
                                // "linefive" below carries LINEFOUR. "linefour" comes from the t4
                                // text.
                                intent.putExtra("linethree", sharedPref.getString(LINETREE, null));
                                intent.putExtra("linefour", t4.getText());
                                intent.putExtra("linefive", sharedPref.getString(LINEFOUR, null));
                                intent.putExtra("task_id", task_id);
                                intent.putExtra("number", number);
                                intent.putExtra("activity_id", activity_id);
                                intent.putExtra("status", sharedPref.getString(STATUS, null));
                                startActivity(intent);
                                finish();
                                // Called right after startActivity and finish so the slide
                                // animation replaces the default transition.
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


                    }
                });
                snackbar.show();
            }
        });

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Removes any color filter from the button background when the finger
                        // lifts.
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                // Returning false lets the click listener still receive the tap.
                return false;
            }
        });

        customDialog.show();

    }
    /**
     * Opens a time picker starting at hora:minuto, shown in 12-hour mode since the last argument
     * is false.
     */
    public void elegirHora(){
        TimePickerDialog.OnTimeSetListener myCallBackTime = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                String hora,minutos;

                // Zero-pads to two digits, e.g. hour 7 becomes "07" and minute 5 becomes "05". 12
                // stays "12".
                if(hourOfDay < 10)
                    hora = String.valueOf("0" + hourOfDay);
                else
                    hora = String.valueOf(hourOfDay);

                if(minute < 10) {
                    minutos = String.valueOf("0"+minute);
                }
                else{
                    minutos = String.valueOf(minute);
                }

            }
        };
        TimePickerDialog timedialog = new TimePickerDialog(this,myCallBackTime,hora,minuto,false);
        timedialog.show();
    }
}
