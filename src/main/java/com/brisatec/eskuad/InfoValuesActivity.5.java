package com.brisatec.eskuad;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;
import java.util.ArrayList;
import java.util.List;

/**
 * Form screen for one activity, task and number. In the "ciclos" view its options menu holds a
 * spinner for switching to another cycle of the same report. The switch can save first, ask for
 * confirmation, or check the form before it goes on.
 */
public class InfoValuesActivity extends AppCompatActivity implements
        MultiSelectionSpinner.OnMultipleItemsSelectedListener {
    private DataBaseManager manager;
    Dialog customDialog;
    String activity_id;
    String task_id;
    String number;
    String vista;
    String cicle_name;
    String newcicle;
    LinearLayout layout;
    String counter_report_id;
    String counter_text;
    String report_cicle_name;
    String report_id_value;
    String report_name;
    String report_validator;

    /**
     * Parallel to the spinner labels: spinnerArrayID holds the cycle id and spinnerArrayName the
     * display name for each position. Position 0 holds "0" for the placeholder.
     */
    List<String> spinnerArrayID;
    List<String> spinnerArrayName;
    /**
     * Holds "1" once the user has asked to switch to another cycle.
     */
    String cambio;
    String cambionombre;
    String cambioseleccionado;
    String cambionombrereporte;
    private AwesomeValidation awesomeValidation1;
    private Vibrator vb;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // CHECKED "1" comes before every other setting and shows the menu without search or the
        // cycle selector. CHECKED, SAVE_WHEN_BACK and the other flags read with a null default
        // must already be stored, because a missing key returns null and equals() is then called
        // on it.
        if (Setting.sharedPref.getString(Setting.CHECKED, null).equals("1")) {
                    getMenuInflater().inflate(R.menu.index_no_search, menu);
        } else {
            // The cycle selector is built only when SAVE_WHEN_BACK is "1" and the screen was
            // opened with vista "ciclos". Without SAVE_WHEN_BACK the menu with a save item is
            // used. In the other views the menu without save is used.
            if (Setting.sharedPref.getString(Setting.SAVE_WHEN_BACK, null).equals("1")) {
                String nombrereporte = "Informe";
                if (vista.equals("ciclos")) {
                    getMenuInflater().inflate(R.menu.index_without_save_selector, menu);
                    MenuItem item = menu.findItem(R.id.spinner);
                    Spinner spinner = (Spinner) MenuItemCompat.getActionView(item);
                    // The menu can be rebuilt while the activity lives, so the id list is emptied
                    // first. Position 0 of spinnerArray and spinnerArrayID is always the
                    // placeholder (label, id "0"). Each cursor row then appends one label and one
                    // id, which keeps the two lists index-aligned with the spinner positions.
                    spinnerArrayID.clear();
                    List<String> spinnerArray = new ArrayList<String>();
                    spinnerArray.add("");
                    spinnerArrayID.add("0");
                    spinnerArrayName.add("0");
                    int cantitad = 1;

                    // Each row is one cycle of this activity, task and number for the stored
                    // company. An empty cursor leaves only the placeholder, which is labelled with
                    // the empty string.
                    Cursor fila = manager.buscarCicleTodos(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
                            activity_id, task_id, number);
                    if (fila.moveToFirst()) {
                        do {

                            String nombreciclo = "";

                            // A cycle's display name comes from the report task rows only when a
                            // report id is set; "0" means no report, so the lookup is skipped and
                            // the numeric fallback below is used.
                            if (!report_id_value.equals("0")) {
                                String idreport = Setting.sharedPref.getString(Setting.EMPRESA_ID, null);
                                String idactivity = activity_id;
                                String idtask = Setting.sharedPref.getString(Setting.TASK_ID, null);
                                String idnumber = Setting.sharedPref.getString(Setting.NUMBER, null);
                                String iddaily = report_id_value;
                                String idcicle = String.valueOf(fila.getString(4));

                                // This lookup takes task and number from the stored preferences,
                                // not from the task_id and number fields used for the outer
                                // cursor. Column 4 of the outer row is the cycle id passed as the
                                // last key.
                                Cursor filareport = manager.buscarReportTask(idreport, idactivity,
                                        idtask, idnumber, iddaily, idcicle);
                                if (filareport.moveToFirst()) {
                                    do {
                                        // Of all matching rows, the last one with a non-empty
                                        // column 1 wins. Empty values never overwrite a name found
                                        // earlier. String.valueOf turns a SQL NULL into "null",
                                        // which counts as non-empty here.
                                        if (!String.valueOf(filareport.getString(1)).equals("")) {
                                            nombreciclo = String.valueOf(filareport.getString(1));
                                        }
                                    } while (filareport.moveToNext());

                                }
                                filareport.close();
                            }


                            // Cursor.getString returns null for a NULL column and String.valueOf
                            // makes that the text "null", so this compares with the literal
                            // "null". Otherwise the report label keeps its last value, starting
                            // from "Informe".
                            if (!String.valueOf(fila.getString(11)).equals("null")) {
                                nombrereporte = String.valueOf(fila.getString(11));
                            }
                            // The placeholder label is rewritten on every row, so it ends up using
                            // the report name as it stands after the last row. Example: rows with
                            // column 11 "Visita", NULL give "Cambio de Visita".
                            spinnerArray.set(0, "Cambio de " + nombrereporte);


                            // A cycle without a name is labelled by its 1-based position in the
                            // cursor. Example: the third row with no name becomes "Informe 3", or
                            // "Visita 3" if column 11 set the report name.
                            if (nombreciclo.equals("")) {
                                nombreciclo = String.valueOf(cantitad);
                            }
                            // With important-report tracking on, a cycle is prefixed "(c) " only
                            // when the activity has at least one important report and the count of
                            // complete ones for this cycle equals it. Example: 3 important and 3
                            // complete give "(c) Informe 2". 3 and 2 give "Informe 2". 0 and 0
                            // give no prefix, because of the allrep > 0 check.
                            if (Setting.sharedPref.getString(Setting.IMPORTANT_REPORTS, null).equals("1")) {

                                Cursor filaunresolved = manager.getImportantReport(activity_id);
                                Cursor filaunresolvedreport = manager.getImportantReportComplete(activity_id, Setting.sharedPref.getString(Setting.TASK_ID, null),
                                        Setting.sharedPref.getString(Setting.NUMBER, null),
                                        String.valueOf(fila.getString(4)));
                                // Both cursors are only counted, so they are closed right away and
                                // not kept for the rest of the row.
                                int allrep = Integer.valueOf(filaunresolved.getCount());
                                int allresolvedrep = Integer.valueOf(filaunresolvedreport.getCount());
                                filaunresolved.close();
                                filaunresolvedreport.close();
                                if (allrep > 0) {
                                    if (allrep == allresolvedrep) {
                                        spinnerArray.add("(c) " + nombrereporte + " " + nombreciclo);
                                    } else {
                                        spinnerArray.add(nombrereporte + " " + nombreciclo);

                                    }
                                } else {
                                    spinnerArray.add(nombrereporte + " " + nombreciclo);
                                }
                            } else {

                                spinnerArray.add(nombrereporte + " " + nombreciclo);
                            }


                            // The id and the name are added in the same step as the label so that
                            // position n in the spinner maps to entry n in these lists.
                            spinnerArrayID.add(String.valueOf(fila.getString(4)));
                            spinnerArrayName.add(nombreciclo);
                            cantitad++;
                        } while (fila.moveToNext());
                    }
                    fila.close();

                    // Only the closed spinner view in the toolbar gets white text. The dropdown
                    // rows use the default dropdown layout and colours.
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                            this.getApplicationContext(), android.R.layout.simple_spinner_item, spinnerArray) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView tv = (TextView) view.findViewById(android.R.id.text1);
                            tv.setTextColor(Color.WHITE);
                            return view;
                        }
                    };
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
                    spinner.setAdapter(spinnerArrayAdapter);
                    // A 50 ms vibration is given each time the selector is rebuilt, if VIBRATE_APP
                    // is "1".
                    if (Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                        vb.vibrate(50);
                    }

                    // The anonymous listeners below can only capture an effectively final local,
                    // so the report name is copied here once the loop is done. It is also stored
                    // in a field for code that runs after this method returns.
                    final String finalNombrereporte = nombrereporte;
                    cambionombrereporte = nombrereporte;

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int posicion, long id) {
                            // Index 0 is the placeholder row with id "0". The spinner reports
                            // position 0 once when it is first laid out, and again after the
                            // "revisar" button resets it, so every action below is skipped for
                            // that id and only a real cycle choice starts a save or a switch.
                            final String seleccionado = spinnerArrayID.get(posicion).toString();
                            final String nombreseleccionado = spinnerArrayName.get(posicion).toString();
                            // The chosen id and name go into fields before any branch, so they
                            // stay readable after this listener returns, including when the switch
                            // is finished from a dialog button.
                            cambioseleccionado = seleccionado;
                            cambionombre = nombreseleccionado;

                            if (!seleccionado.equals("0")) {

                                // When BACK_WHEN_FORM_IS_NOT_VALIDATED is "1" and the form fails
                                // validation, the user must choose first. "revisar" goes back to
                                // the placeholder and stays on this form. "mastarde" runs the same
                                // switch logic as a valid form.
                                if (Setting.sharedPref.getString(Setting.BACK_WHEN_FORM_IS_NOT_VALIDATED, null).equals("1")) {
                                    if (!awesomeValidation1.validate()) {
                                        customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
                                        // Window features must be requested before setContentView,
                                        // so this call comes first.
                                        customDialog.requestWindowFeature(1);
                                        // With cancelling turned off, back and outside touches do
                                        // not close the dialog, so the user has to press one of
                                        // the two buttons.
                                        customDialog.setCancelable(false);
                                        customDialog.setContentView(R.layout.customdialog);

                                        final TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                                        final LinearLayout contenidoprof = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                                        contenidoprof.setMinimumHeight(dp(100));
                                        contenidoprof.setPadding(0, dp(50), 0, dp(50));
                                        contenido.setPadding(0, dp(5), 0, dp(5));
                                        contenido.setMinHeight(dp(80));
                                        contenido.setText(getString(R.string.formularioerror));
                                        // setTextSize with a plain float uses scaled pixels, so
                                        // this text follows the user's font size setting.
                                        contenido.setTextSize(14);

                                        final Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                                        final Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);

                                        cancelar.setText(getString(R.string.mastarde));
                                        aceptar.setText(getString(R.string.revisar));

                                        customDialog.findViewById(R.id.aceptar).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Resetting to position 0 fires onItemSelected with
                                                // id "0", which does nothing. This leaves the user
                                                // on the current cycle to fix the form.
                                                spinner.setSelection(0);
                                                customDialog.dismiss();

                                            }
                                        });

                                        customDialog.findViewById(R.id.cancelar).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Close this dialog before a confirmation dialog may replace it
                                                customDialog.dismiss();

                                                if (!seleccionado.equals("0")) {
                                                    // cambio is set to "1" before any save or restart is
                                                    // started, marking that a cycle switch was
                                                    // requested.
                                                    cambio = "1";
                                                    if (Setting.sharedPref.getString(Setting.SAVE_WHEN_BACK, null).equals("1")) {
                                                        // A confirmation is asked only for a new cycle
                                                        // (newcicle "new") when CONFIRM_CICLE_SAVE is "1".
                                                        // In every other case the save task starts at once
                                                        // without a dialog.
                                                        if (newcicle.equals("new")) {
                                                            if (Setting.sharedPref.getString(Setting.CONFIRM_CICLE_SAVE, null).equals("1")) {
                                                                // This reassigns the shared customDialog field. The
                                                                // listeners below read the field when they are
                                                                // clicked, so they dismiss this confirmation dialog
                                                                // and not the one that was just closed.
                                                                customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
                                                                customDialog.requestWindowFeature(1);
                                                                customDialog.setCancelable(false);
                                                                customDialog.setContentView(R.layout.customdialog);

                                                                final TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                                                                final LinearLayout contenidoprof = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                                                                contenidoprof.setMinimumHeight(dp(100));
                                                                contenidoprof.setPadding(0, dp(50), 0, dp(50));
                                                                contenido.setPadding(0, dp(5), 0, dp(5));
                                                                contenido.setMinHeight(dp(80));
                                                                contenido.setText(getString(R.string.seguroguardar));
                                                                contenido.setTextSize(14);

                                                                final Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                                                                final Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);

                                                                // "guardar" saves through SaveAsyncTask.
                                                                // "solocambiar" opens the selected cycle in a new
                                                                // InfoValuesActivity without running the save task.
                                                                aceptar.setText(getString(R.string.guardar));
                                                                cancelar.setText(getString(R.string.solocambiar));

                                                                customDialog.findViewById(R.id.aceptar).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        customDialog.dismiss();
                                                                        new SaveAsyncTask().execute();
                                                                    }
                                                                });
                                                                customDialog.findViewById(R.id.cancelar).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        customDialog.dismiss();
                                                                        // The new screen gets the same report and counter
                                                                        // context as this one. Only "cicle" and "cicle_name"
                                                                        // change to the selected cycle. Example: report name
                                                                        // "Informe" and cycle "3" give cicle_name " /
                                                                        // Informe 3".
                                                                        Intent Search = new Intent(getApplicationContext(), InfoValuesActivity.class);

                                                                        Search.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                                                                        Search.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                                                                        Search.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                                                                        // linefour adds this screen's cycle name to the
                                                                        // stored fourth line, while linefive passes that
                                                                        // line without it.
                                                                        Search.putExtra("linefour", Setting.sharedPref.getString(Setting.LINEFOUR, null) + " / " + cicle_name);
                                                                        Search.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                                                                        Search.putExtra("activity_id", activity_id);
                                                                        Search.putExtra("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
                                                                        Search.putExtra("number", Setting.sharedPref.getString(Setting.NUMBER, null));
                                                                        Search.putExtra("cicle", seleccionado);
                                                                        Search.putExtra("vista", "ciclos");
                                                                        Search.putExtra("report_id_value", report_id_value);
                                                                        Search.putExtra("cicle_name", " / " + finalNombrereporte + " " + nombreseleccionado);
                                                                        Search.putExtra("report_name", report_name);
                                                                        Search.putExtra("report_cicle_name", report_cicle_name);
                                                                        Search.putExtra("report_validator", report_validator);
                                                                        Search.putExtra("counter_report_id", counter_report_id);
                                                                        Search.putExtra("counter_text", counter_text);
                                                                        // REPORT_NAME is extended by " / " plus this
                                                                        // screen's cicle_name each time a switch is made
                                                                        // this way, so repeated switches make the stored
                                                                        // value longer. Example: "Ruta" with cicle_name
                                                                        // "Informe 1" becomes "Ruta / Informe 1".
                                                                        String report_id_name = Setting.sharedPref.getString(Setting.REPORT_NAME, null) + " / " + cicle_name;
                                                                        Setting.editor.putString(Setting.REPORT_NAME, report_id_name);
                                                                        // commit() writes synchronously, so the new
                                                                        // activity, started on the next line, already sees
                                                                        // the updated REPORT_NAME.
                                                                        Setting.editor.commit();

                                                                        startActivity(Search);
                                                                    }
                                                                });
                                                                // The buttons are tinted blue while pressed and
                                                                // cleared on release. Returning false leaves the
                                                                // event unconsumed, so the click listeners above
                                                                // still fire.
                                                                customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {
                                                                    @Override
                                                                    public boolean onTouch(View v, MotionEvent event) {
                                                                        switch (event.getAction()) {
                                                                            case MotionEvent.ACTION_DOWN: {
                                                                                v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                                                customDialog.findViewById(R.id.cancelar).setOnTouchListener(new View.OnTouchListener() {
                                                                    @Override
                                                                    public boolean onTouch(View v, MotionEvent event) {
                                                                        switch (event.getAction()) {
                                                                            case MotionEvent.ACTION_DOWN: {
                                                                                v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                                            } else {
                                                                Log.i("SELECCIONADO", "guarda aca 1");
                                                                new SaveAsyncTask().execute();
                                                            }
                                                        } else {
                                                            Log.i("SELECCIONADO", "guarda aca 2");
                                                            new SaveAsyncTask().execute();
                                                        }
                                                    }

                                                }
                                            }
                                        });
                                        customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View v, MotionEvent event) {
                                                switch (event.getAction()) {
                                                    case MotionEvent.ACTION_DOWN: {
                                                        v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                        customDialog.findViewById(R.id.cancelar).setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View v, MotionEvent event) {
                                                switch (event.getAction()) {
                                                    case MotionEvent.ACTION_DOWN: {
                                                        v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                    } else {
                                        // This is the same switch path as the "mastarde" button,
                                        // for a form that passed validation. Any change here must
                                        // be copied to that path and to the branch used when
                                        // validation is off.
                                        if (!seleccionado.equals("0")) {
                                            cambio = "1";
                                            if (Setting.sharedPref.getString(Setting.SAVE_WHEN_BACK, null).equals("1")) {
                                                Log.i("SELECCIONADO", "guarda");
                                                if (newcicle.equals("new")) {
                                                    Log.i("SELECCIONADO", "nuevo");
                                                    if (Setting.sharedPref.getString(Setting.CONFIRM_CICLE_SAVE, null).equals("1")) {
                                                        customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
                                                        customDialog.requestWindowFeature(1);
                                                        customDialog.setCancelable(false);
                                                        customDialog.setContentView(R.layout.customdialog);

                                                        final TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                                                        final LinearLayout contenidoprof = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                                                        contenidoprof.setMinimumHeight(dp(100));
                                                        contenidoprof.setPadding(0, dp(50), 0, dp(50));
                                                        contenido.setPadding(0, dp(5), 0, dp(5));
                                                        contenido.setMinHeight(dp(80));
                                                        contenido.setText(getString(R.string.seguroguardar));
                                                        contenido.setTextSize(14);

                                                        final Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                                                        final Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);

                                                        aceptar.setText(getString(R.string.guardar));
                                                        cancelar.setText(getString(R.string.solocambiar));

                                                        customDialog.findViewById(R.id.aceptar).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                customDialog.dismiss();
                                                                new SaveAsyncTask().execute();
                                                            }
                                                        });
                                                        customDialog.findViewById(R.id.cancelar).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                customDialog.dismiss();
                                                                Intent Search = new Intent(getApplicationContext(), InfoValuesActivity.class);

                                                                Search.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                                                                Search.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                                                                Search.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                                                                Search.putExtra("linefour", Setting.sharedPref.getString(Setting.LINEFOUR, null) + " / " + cicle_name);
                                                                Search.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                                                                Search.putExtra("activity_id", activity_id);
                                                                Search.putExtra("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
                                                                Search.putExtra("number", Setting.sharedPref.getString(Setting.NUMBER, null));
                                                                Search.putExtra("cicle", seleccionado);
                                                                Search.putExtra("vista", "ciclos");
                                                                Search.putExtra("report_id_value", report_id_value);
                                                                Search.putExtra("cicle_name", " / " + finalNombrereporte + " " + nombreseleccionado);
                                                                Search.putExtra("report_name", report_name);
                                                                Search.putExtra("report_cicle_name", report_cicle_name);
                                                                Search.putExtra("report_validator", report_validator);
                                                                Search.putExtra("counter_report_id", counter_report_id);
                                                                Search.putExtra("counter_text", counter_text);
                                                                String report_id_name = Setting.sharedPref.getString(Setting.REPORT_NAME, null) + " / " + cicle_name;
                                                                Setting.editor.putString(Setting.REPORT_NAME, report_id_name);
                                                                Setting.editor.commit();

                                                                startActivity(Search);
                                                            }
                                                        });
                                                        customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {
                                                            @Override
                                                            public boolean onTouch(View v, MotionEvent event) {
                                                                switch (event.getAction()) {
                                                                    case MotionEvent.ACTION_DOWN: {
                                                                        v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                                        customDialog.findViewById(R.id.cancelar).setOnTouchListener(new View.OnTouchListener() {
                                                            @Override
                                                            public boolean onTouch(View v, MotionEvent event) {
                                                                switch (event.getAction()) {
                                                                    case MotionEvent.ACTION_DOWN: {
                                                                        v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                                    } else {
                                                        new SaveAsyncTask().execute();
                                                    }
                                                } else {
                                                    Log.i("SELECCIONADO", "guarda aca 2");
                                                    new SaveAsyncTask().execute();
                                                }
                                            }
                                        }
                                    }
                                } else {

                                    // This branch runs when BACK_WHEN_FORM_IS_NOT_VALIDATED is not
                                    // "1". The switch is made without validating the form, through
                                    // the same save or confirm flow as above.
                                    if (!seleccionado.equals("0")) {
                                        cambio = "1";
                                        if (Setting.sharedPref.getString(Setting.SAVE_WHEN_BACK, null).equals("1")) {
                                            Log.i("SELECCIONADO", "guarda");
                                            if (newcicle.equals("new")) {
                                                Log.i("SELECCIONADO", "nuevo");
                                                if (Setting.sharedPref.getString(Setting.CONFIRM_CICLE_SAVE, null).equals("1")) {
                                                    customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
                                                    customDialog.requestWindowFeature(1);
                                                    customDialog.setCancelable(false);
                                                    customDialog.setContentView(R.layout.customdialog);

                                                    final TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
                                                    final LinearLayout contenidoprof = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
                                                    contenidoprof.setMinimumHeight(dp(100));
                                                    contenidoprof.setPadding(0, dp(50), 0, dp(50));
                                                    contenido.setPadding(0, dp(5), 0, dp(5));
                                                    contenido.setMinHeight(dp(80));
                                                    contenido.setText(getString(R.string.seguroguardar));
                                                    contenido.setTextSize(14);

                                                    final Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
                                                    final Button cancelar = (Button) customDialog.findViewById(R.id.cancelar);

                                                    aceptar.setText(getString(R.string.guardar));
                                                    cancelar.setText(getString(R.string.solocambiar));

                                                    customDialog.findViewById(R.id.aceptar).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            customDialog.dismiss();
                                                            new SaveAsyncTask().execute();
                                                        }
                                                    });
                                                    customDialog.findViewById(R.id.cancelar).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            customDialog.dismiss();
                                                            Intent Search = new Intent(getApplicationContext(), InfoValuesActivity.class);

                                                            Search.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                                                            Search.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                                                            Search.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                                                            Search.putExtra("linefour", Setting.sharedPref.getString(Setting.LINEFOUR, null) + " / " + cicle_name);
                                                            Search.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                                                            Search.putExtra("activity_id", activity_id);
                                                            Search.putExtra("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
                                                            Search.putExtra("number", Setting.sharedPref.getString(Setting.NUMBER, null));
                                                            Search.putExtra("cicle", seleccionado);
                                                            Search.putExtra("vista", "ciclos");
                                                            Search.putExtra("report_id_value", report_id_value);
                                                            Search.putExtra("cicle_name", " / " + finalNombrereporte + " " + nombreseleccionado);
                                                            Search.putExtra("report_name", report_name);
                                                            Search.putExtra("report_cicle_name", report_cicle_name);
                                                            Search.putExtra("report_validator", report_validator);
                                                            Search.putExtra("counter_report_id", counter_report_id);
                                                            Search.putExtra("counter_text", counter_text);
                                                            String report_id_name = Setting.sharedPref.getString(Setting.REPORT_NAME, null) + " / " + cicle_name;
                                                            Setting.editor.putString(Setting.REPORT_NAME, report_id_name);
                                                            Setting.editor.commit();

                                                            startActivity(Search);
                                                        }
                                                    });
                                                    customDialog.findViewById(R.id.aceptar).setOnTouchListener(new View.OnTouchListener() {
                                                        @Override
                                                        public boolean onTouch(View v, MotionEvent event) {
                                                            switch (event.getAction()) {
                                                                case MotionEvent.ACTION_DOWN: {
                                                                    v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                                    customDialog.findViewById(R.id.cancelar).setOnTouchListener(new View.OnTouchListener() {
                                                        @Override
                                                        public boolean onTouch(View v, MotionEvent event) {
                                                            switch (event.getAction()) {
                                                                case MotionEvent.ACTION_DOWN: {
                                                                    v.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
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
                                                } else {
                                                    Log.i("SELECCIONADO", "guarda aca 1");
                                                    new SaveAsyncTask().execute();
                                                }
                                            } else {
                                                Log.i("SELECCIONADO", "guarda aca 2");
                                                new SaveAsyncTask().execute();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } else {
                    getMenuInflater().inflate(R.menu.index_without_save, menu);
                }
            } else {
                   getMenuInflater().inflate(R.menu.index_with_save, menu);
            }
        }
        // Returning true makes the inflated menu visible.
        return true;
    }
}
