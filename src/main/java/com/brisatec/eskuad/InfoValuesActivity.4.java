package com.brisatec.eskuad;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.brisatec.eskuad.spinnermulti.SingleSpinnerSearch;
import com.brisatec.eskuad.utilidad.Setting;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen reached from a task or from its cycle list. Back navigation is handled entirely here, and
 * where it leads depends on several "1"/"0" flags read from Setting.sharedPref.
 */
public class InfoValuesActivity extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {

    private AwesomeValidation awesomeValidation1;
    private FlowingDrawer mDrawer;
    String vista;
    /**
     * These values are passed back unchanged as extras when leaving, so the previous screen can be
     * rebuilt. vista and newcicle must be non-null before any back handling, because both are
     * compared with equals().
     */
    String task_id, number, activity_id, cicle_name,report_cicle_name, report_id_value, report_name, report_validator,counter_report_id,counter_text,newcicle;
    LinearLayout layout;
    TextView t4;
    Dialog customDialog;
    private Vibrator vb;
    private ProgressDialog progress;

    /**
     * Spinners whose tags are fed to reporttasks() in eligeselectores(). The field is final, so
     * the list can be filled but never replaced.
     */
    final List<SingleSpinnerSearch> ListSpinnerDependingTen = new ArrayList<>();

    /**
     * Calls reporttasks() once per spinner, in list order, using the spinner's tag. The returned
     * row is only logged and is not kept. An empty list does nothing.
     */
    public void eligeselectores(){
        for(int i=0;i<ListSpinnerDependingTen.size();i++){
            String fila=reporttasks(String.valueOf(ListSpinnerDependingTen.get(i).getTag()),"0","10");
            Log.i("ELEGIDOSSPIN",String.valueOf(ListSpinnerDependingTen.get(i).getTag())+"//"+fila);

        }
    }

    /**
     * Returns a new array one slot longer, and the original array is left as it was. For example,
     * {3, 7} with 9 gives {3, 7, 9}, and an empty array gives {9}. A null original throws on
     * original.length.
     */
    static int[] addElement(int[] original, int element)
    {
        int n = original.length;
        int[] destination = Arrays.copyOf(original, n + 1);
        destination[destination.length - 1] = element;
        return destination;
    }

    /**
     * Leaves the screen without saving. "ciclos" returns to the cycle list with the report
     * context, and anything else returns to the task detail.
     */
    public void sale(){
        // A null vista throws here, so it must be set before back handling.
        if(vista.equals("ciclos")){
            Intent start = new Intent(InfoValuesActivity.this, CiclesActivity.class);
            // CLEAR_TOP removes the activities above the target if it is already in the task
            // stack. finish() then drops this screen as well.
            start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            start.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
            start.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
            start.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
            // "linefour" carries report_name here, so the LINEFOUR preference goes out under
            // "linefive" below.
            start.putExtra("linefour",report_name);
            start.putExtra("report_name",report_name);
            start.putExtra("report_cicle_name",report_cicle_name);
            start.putExtra("cicle_name",cicle_name);
            start.putExtra("report_id_value", report_id_value);
            start.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
            start.putExtra("task_id", task_id);
            start.putExtra("number", number);
            start.putExtra("activity_id", activity_id);
            start.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
            start.putExtra("report_validator", report_validator);
            start.putExtra("counter_report_id", counter_report_id);
            start.putExtra("counter_text", counter_text);
            startActivity(start);
            finish();
            // This comes after startActivity() and finish(), so the slide animation applies to
            // this switch.
            overridePendingTransition(
                    R.anim.slide_in_right, R.anim.slide_out_left);

        }else{
            Intent start = new Intent(InfoValuesActivity.this, TaskDetailActivity.class);
            start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            start.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
            start.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
            start.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
            // The task detail always receives an empty "linefour" and opens on tab "0".
            start.putExtra("linefour","");
            start.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
            start.putExtra("task_id", task_id);
            start.putExtra("number", number);
            start.putExtra("activity_id", activity_id);
            start.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
            start.putExtra("selected_tab", "0");
            startActivity(start);
            finish();
            overridePendingTransition(
                    R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Exits with or without saving. If SAVE_WHEN_BACK is "1", the screen saves first, and a new
     * cycle may ask for confirmation. Otherwise it leaves straight away, exactly like sale().
     */
    public void guardaysale(){
        // Each flag read here and below throws if the preference is missing, because getString()
        // falls back to null.
        if(Setting.sharedPref.getString(Setting.SAVE_WHEN_BACK, null).equals("1")){
            // Only a cycle marked "new" can trigger the confirmation dialog. Existing cycles save
            // directly.
            if ((newcicle.equals("new")))
            {
                if(Setting.sharedPref.getString(Setting.CONFIRM_CICLE_SAVE, null).equals("1")){
                    customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    customDialog.setCancelable(false);
                    // Three buttons: aceptar saves, cancelar ("solosalir") leaves without saving,
                    // and dismiss ("cancelar") only closes the dialog. The ids and labels do not
                    // match.
                    customDialog.setContentView(R.layout.customdialog_three_buttons);
                    TextView contenidodialog=(TextView)customDialog.findViewById(R.id.contenido);
                    LinearLayout ll = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
                    // The setCancelable(false) above means these buttons are the only way to close
                    // the dialog.
                    ll.setMinimumHeight(dp(100));
                    ll.setPadding(0,dp(50),0,dp(50));
                    contenidodialog.setPadding(0,dp(5),0,dp(5));
                    contenidodialog.setMinHeight(dp(80));
                    contenidodialog.setText(getString(R.string.seguroguardar));
                    contenidodialog.setTextSize(14);
                    Button dialogButton = (Button) customDialog.findViewById(R.id.aceptar);
                    Button dialogButtonCenter = (Button) customDialog.findViewById(R.id.cancelar);
                    Button dismiss = (Button) customDialog.findViewById(R.id.dismiss);
                    dialogButton.setText(getString(R.string.guardar));
                    dialogButtonCenter.setText(getString(R.string.solosalir));
                    dismiss.setText(getString(R.string.cancelar));
                    ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before progress is shown, so only the progress
                            // indicator remains visible while SaveAsyncTask runs.
                            customDialog.dismiss();
                            progress.show();
                            new SaveAsyncTask().execute();
                        }
                    });
                    ((Button) customDialog.findViewById(R.id.dismiss)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });
                    ((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                            progress.setMessage(getString(R.string.cargando));
                            progress.show();
                            if(vista.equals("ciclos")){
                                Intent start = new Intent(InfoValuesActivity.this, CiclesActivity.class);
                                start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                start.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                                start.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                                start.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                                // Unlike sale(), "linefour" here is the text currently shown in
                                // t4, not report_name, and it is passed as a CharSequence.
                                start.putExtra("linefour", t4.getText());
                                start.putExtra("report_name", report_name);
                                start.putExtra("cicle_name",cicle_name);
                                start.putExtra("report_cicle_name",report_cicle_name);
                                start.putExtra("report_id_value", report_id_value);
                                start.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                                start.putExtra("task_id", task_id);
                                start.putExtra("number", number);
                                start.putExtra("activity_id", activity_id);
                                start.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
                                start.putExtra("report_validator", report_validator);
                                start.putExtra("counter_report_id", counter_report_id);
                                start.putExtra("counter_text", counter_text);
                                startActivity(start);
                                finish();
                                overridePendingTransition(
                                        R.anim.slide_in_right, R.anim.slide_out_left);
                            }else
                            {
                                Intent backto = new Intent(InfoValuesActivity.this, TaskDetailActivity.class);
                                backto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                backto.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                                backto.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                                backto.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                                backto.putExtra("linefour","");
                                backto.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                                backto.putExtra("task_id", task_id);
                                backto.putExtra("number", number);
                                backto.putExtra("activity_id", activity_id);
                                backto.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
                                backto.putExtra("selected_tab", "0");
                                startActivity(backto);
                                finish();
                                overridePendingTransition(
                                        R.anim.slide_in_right, R.anim.slide_out_left);
                            }

                        }
                    });
                    ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    v.getBackground().setColorFilter(0xFF0000FF,PorterDuff.Mode.SRC_ATOP);
                                    v.invalidate();
                                    break;
                                }
                                case MotionEvent.ACTION_UP: {
                                    v.getBackground().clearColorFilter();
                                    v.invalidate();
                                    break;
                                }
                            }


                            // Returning false leaves the event to the button, so its click
                            // listener still fires.
                            return false;
                        }
                    });
                    ((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    v.getBackground().setColorFilter(0xFF0000FF,PorterDuff.Mode.SRC_ATOP);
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
                }else{
                    // Confirmation is turned off, so the save starts at once.
                    progress.show();
                    new SaveAsyncTask().execute();
                }

            }else{
                progress.show();
                new SaveAsyncTask().execute();
            }
        }else{
            // Saving on back is off, so this leaves without saving.
            if(vista.equals("ciclos")){
                Intent start = new Intent(InfoValuesActivity.this, CiclesActivity.class);
                start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                start.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                start.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                start.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                start.putExtra("linefour",report_name);
                start.putExtra("report_name",report_name);
                start.putExtra("report_cicle_name",report_cicle_name);
                start.putExtra("cicle_name",cicle_name);
                start.putExtra("report_id_value", report_id_value);
                start.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                start.putExtra("task_id", task_id);
                start.putExtra("number", number);
                start.putExtra("activity_id", activity_id);
                start.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
                start.putExtra("report_validator", report_validator);
                start.putExtra("counter_report_id", counter_report_id);
                start.putExtra("counter_text", counter_text);
                startActivity(start);
                finish();
                overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);

            }else{
                Intent backto1 = new Intent(InfoValuesActivity.this, TaskDetailActivity.class);
                backto1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                backto1.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                backto1.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                backto1.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                backto1.putExtra("linefour","");
                backto1.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                backto1.putExtra("task_id", task_id);
                backto1.putExtra("number", number);
                backto1.putExtra("activity_id", activity_id);
                backto1.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
                backto1.putExtra("selected_tab", "0");
                startActivity(backto1);
                finish();
                overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);
            }

        }
    }

    /**
     * Replaces the default back behaviour entirely: super.onBackPressed() is never called, so
     * every path must either navigate itself or stay on the screen.
     */
    @Override
    public void onBackPressed() {
        if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")){
            // A 50 ms buzz when VIBRATE_APP is "1", given before any other check.
            vb.vibrate(50);
        }
        // An open drawer absorbs the back press. The user stays on the form and nothing is saved.
        if(mDrawer.isMenuVisible()){
            mDrawer.closeMenu();
        }else{
            // STATUS "0" returns to the task detail with no validation and no save.
            if(Setting.sharedPref.getString(Setting.STATUS, null).equals("0")){
                Intent backto = new Intent(InfoValuesActivity.this, TaskDetailActivity.class);
                backto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                backto.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                backto.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                backto.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                backto.putExtra("linefour","");
                backto.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                backto.putExtra("task_id", task_id);
                backto.putExtra("number", number);
                backto.putExtra("activity_id", activity_id);
                backto.putExtra("status", Setting.sharedPref.getString(Setting.STATUS, null));
                backto.putExtra("selected_tab", "0");
                startActivity(backto);
                finish();
                overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);

            }else{
                // CHECKED "1" leaves through sale(), which never saves.
                if(Setting.sharedPref.getString(Setting.CHECKED, null).equals("1")){

                    sale();
                }else{
                    // With BACK_WHEN_FORM_IS_NOT_VALIDATED set to "1", an invalid form can still
                    // be left after the user confirms. With any other value, an invalid form
                    // blocks back completely.
                    if(Setting.sharedPref.getString(Setting.BACK_WHEN_FORM_IS_NOT_VALIDATED, null).equals("1")){
                        // validate() runs the AwesomeValidation rules on the form fields, and this
                        // dialog appears only when one of them fails.
                        if(!awesomeValidation1.validate()){
                            customDialog = new Dialog(InfoValuesActivity.this, R.style.Theme_Dialog_Translucent);
                            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            customDialog.setCancelable(false);
                            customDialog.setContentView(R.layout.customdialog);
                            TextView contenidodialog=(TextView)customDialog.findViewById(R.id.contenido);
                            LinearLayout ll = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);
                            ll.setMinimumHeight(dp(100));
                            ll.setPadding(0,dp(50),0,dp(50));
                            contenidodialog.setPadding(0,dp(5),0,dp(5));
                            contenidodialog.setMinHeight(dp(80));
                            contenidodialog.setText(getString(R.string.formularioerror));
                            contenidodialog.setTextSize(14);
                            Button dialogButton = (Button) customDialog.findViewById(R.id.aceptar);
                            Button dialogButtonCenter = (Button) customDialog.findViewById(R.id.cancelar);
                            // "revisar" (aceptar) keeps the user on the form to correct it.
                            // "mastarde" (cancelar) saves or leaves anyway.
                            dialogButtonCenter.setText(getString(R.string.mastarde));
                            dialogButton.setText(getString(R.string.revisar));
                            ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                }
                            });
                            ((Button) customDialog.findViewById(R.id.cancelar)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // customDialog is a shared field. guardaysale() can assign its
                                    // own confirmation dialog to it, and the dismiss() on the next
                                    // line then acts on whichever dialog the field holds at that
                                    // moment.
                                    guardaysale();
                                    customDialog.dismiss();
                                }
                            });
                            ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN: {
                                            v.getBackground().setColorFilter(0xFF0000FF,PorterDuff.Mode.SRC_ATOP);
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
                            ((Button) customDialog.findViewById(R.id.cancelar)).setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN: {
                                            v.getBackground().setColorFilter(0xFF0000FF,PorterDuff.Mode.SRC_ATOP);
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
                        }else{
                            guardaysale();
                        }

                    }else{
                        // If validation fails here, nothing else happens and the user stays on the
                        // screen.
                        if(awesomeValidation1.validate()){
                            guardaysale();
                        }
                    }
                }
            }

        }

    }

}
