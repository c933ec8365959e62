/*
 * Builds the navigation drawer shown beside a task detail screen. onCreateView fills the header
 * from stored user and company values, shows or hides the pause, history, discard and delete
 * entries from stored flags, and installs one listener that handles taps on them. The pause entry
 * steps through three states kept in the PAUSED preference and mirrored in the database through
 * DataBaseManager: starting records a pause_start row with the GPS position and schedules a
 * reminder alarm, and finishing records pause_stop and cancels it. Discard and delete are passed
 * to the host activity, which must be a TaskDetailActivity, or refused with a one-button dialog
 * when the ACTIVE value forbids them. All settings come from the Setting preferences, which must
 * be ready before the fragment is created.
 */
package com.brisatec.eskuad;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.NotificationPublisher;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the views and helpers shared by onCreateView, its item listener and the dialog builders.
 */
public class MenuListFragmentInsideWithDiscard extends Fragment {

    private ImageView ivMenuUserProfilePhoto;
    private TextView userText;
    private TextView userCompany;
    private DataBaseManager manager;
    private Vibrator vb;
    /**
     * Each dialog builder reassigns this field so that its button listener can dismiss it. A
     * dialog built while another is open replaces the reference.
     */
    Dialog customDialog = null;
    GPSTracker gps;
    private ProgressDialog mProgressBar;

    /**
     * Field initializers run when the fragment object is constructed, before onCreate, so
     * Setting.sharedPref must already be initialised at that point.
     */
    String color1 = Setting.sharedPref.getString(Setting.COLOR_UNO, null);
    String color2 = Setting.sharedPref.getString(Setting.COLOR_DOS, null);
    String color3 = Setting.sharedPref.getString(Setting.COLOR_TRES, null);
    String color4 = Setting.sharedPref.getString(Setting.COLOR_CUATRO, null);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database manager and GPS tracker are built once here and reused by every pause tap
        // in the drawer listener.
        manager = new DataBaseManager(getActivity());
        gps = new GPSTracker(getActivity());
        // Used for the 50 ms tap feedback that each menu branch gives when VIBRATE_APP is "1".
        vb = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        mProgressBar = new ProgressDialog(getContext());
        mProgressBar.setMessage(getString(R.string.cargando));

        // setHasOptionsMenu(true) declares that the fragment contributes to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_inside_with_discard, container, false);
        NavigationView navigationView = (NavigationView)view.findViewById(R.id.vNavigation);
        // The user and company views live in the NavigationView's first header, not in the
        // fragment layout itself.
        View headerLayout = navigationView.getHeaderView(0);
        ivMenuUserProfilePhoto = (ImageView)headerLayout.findViewById(R.id.ivMenuUserProfilePhoto);
        userText = (TextView) headerLayout.findViewById(R.id.userText);
        userCompany = (TextView) headerLayout.findViewById(R.id.userCompany);
        // String.valueOf and the concatenation below turn a missing preference into the text
        // "null" rather than failing.
        userCompany.setText(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_NAME, null)));
        userText.setText(Setting.sharedPref.getString(Setting.NOMBRE, null) + " " + Setting.sharedPref.getString(Setting.APELLIDO, null));

        final Menu menu = navigationView.getMenu();
        // This default title assumes no pause has been taken, and the PAUSED checks below may
        // overwrite it. The listener later compares titles against these same strings, so the
        // wording here and in the listener must stay in step.
        menu.findItem(R.id.nav_inicio).setTitle((getString(R.string.comenzar)+" "+Setting.sharedPref.getString(Setting.PAUSE_NAME, null)));

        // The pause entry appears only when a pause length (PAUSE_TIME) is configured.
        if(Setting.sharedPref.getString(Setting.PAUSE_TIME, null)!=null){
            menu.findItem(R.id.nav_inicio).setVisible(true);

            // A PAUSED value that is null, or anything other than "1" or "2", keeps the start
            // title set above.
            if(Setting.sharedPref.getString(Setting.PAUSED, null)!=null) {
                if (Setting.sharedPref.getString(Setting.PAUSED, null).equals("1")) {
                    menu.findItem(R.id.nav_inicio).setTitle(getString(R.string.finalizar) + " " + Setting.sharedPref.getString(Setting.PAUSE_NAME, null));
                    menu.findItem(R.id.nav_inicio).setIcon(R.drawable.ic_alarm_black_48dp);
                }
                if (Setting.sharedPref.getString(Setting.PAUSED, null).equals("2")) {
                    menu.findItem(R.id.nav_inicio).setTitle(Setting.sharedPref.getString(Setting.PAUSE_NAME, null) + " " + getString(R.string.terminada));
                    menu.findItem(R.id.nav_inicio).setIcon(R.drawable.ic_alarm_off_black_48dp);
                }
            }
        }else{
            menu.findItem(R.id.nav_inicio).setVisible(false);

        }

        menu.findItem(R.id.history).setTitle(Setting.sharedPref.getString(Setting.HISTORY_MENU_NAME, null));

        // History is offered only when HISTORYACTIVE is "true" and the host activity's simple
        // class name is TaskDetailActivity. The preference must be stored, because equals is
        // called on the returned value.
        if(Setting.sharedPref.getString(Setting.HISTORYACTIVE, null).equals("true")) {
            if(getActivity().getClass().getSimpleName().equals("TaskDetailActivity")){
                menu.findItem(R.id.history).setVisible(true);
            }else{
                menu.findItem(R.id.history).setVisible(false);
            }
        }else{
                menu.findItem(R.id.history).setVisible(false);
        }

        // DISCARD here and DELETE_TASK below must also be stored; only the value "1" shows each
        // entry.
        if(Setting.sharedPref.getString(Setting.DISCARD, null).equals("1")) {
            menu.findItem(R.id.discard).setVisible(true);
        }else{
            menu.findItem(R.id.discard).setVisible(false);
        }

        if(Setting.sharedPref.getString(Setting.DELETE_TASK, null).equals("1")) {
            menu.findItem(R.id.delete).setVisible(true);
        }else{
            menu.findItem(R.id.delete).setVisible(false);
        }


        // Each branch tests the tapped id on its own, and at most one can match a tap.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();

                if (id ==R.id.discard) {
                    if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")){
                        vb.vibrate(50);
                    }
                    // Discarding needs an active task. ACTIVE null shows the refusal dialog, "si"
                    // passes the tap to the host's ejecutaDescartar, and any other value does
                    // nothing.
                    if(Setting.sharedPref.getString(Setting.ACTIVE, null)==null) {
                        nopuededescartar();
                    }else{
                        if (Setting.sharedPref.getString(Setting.ACTIVE, null).equals("si")) {
                            ((TaskDetailActivity) getActivity()).ejecutaDescartar();
                        }
                    }

                }

                if (id ==R.id.delete) {
                    if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")){
                        vb.vibrate(50);
                    }

                     // Deleting works the other way round: any non-null ACTIVE value is refused
                     // with a dialog, and only a null ACTIVE reaches the host's ejecutaEliminar.
                     if (Setting.sharedPref.getString(Setting.ACTIVE, null)!=null) {
                        nopuedeeliminar();
                     }else{
                         ((TaskDetailActivity) getActivity()).ejecutaEliminar();
                     }


                }

                if (id == R.id.history) {
                    if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")){
                        vb.vibrate(50);
                    }

                    // The history screen receives the current task's stored lines, id and number,
                    // plus vista "detail". The progress dialog is dismissed as soon as
                    // startActivity returns.
                    mProgressBar.show();

                    Intent intencion = new Intent(getActivity(), HistoryActivity.class);
                    intencion.putExtra("lineone", Setting.sharedPref.getString(Setting.LINEONE, null));
                    intencion.putExtra("linetwo", Setting.sharedPref.getString(Setting.LINETWO, null));
                    intencion.putExtra("linethree", Setting.sharedPref.getString(Setting.LINETREE, null));
                    intencion.putExtra("linefive", Setting.sharedPref.getString(Setting.LINEFOUR, null));
                    intencion.putExtra("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
                    intencion.putExtra("number", Setting.sharedPref.getString(Setting.NUMBER, null));
                    intencion.putExtra("vista", "detail");

                        startActivity(intencion);

                    // closemenu is a static call on TaskDetailActivity. The slide animation then
                    // replaces the default transition for the activity just started.
                    TaskDetailActivity.closemenu();
                    getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

                    mProgressBar.dismiss();

                }
                
                

                if (id ==R.id.politics) {
                    if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")){
                        vb.vibrate(50);
                    }
                    // Opens the policy page in whatever app handles ACTION_VIEW for a web URI.
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/?page_id=317"));
                    startActivity(intent);
                }

                if (id ==R.id.nav_inicio) {
                    if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")){
                        vb.vibrate(50);
                    }
                   // The title is read before either branch runs. This way the start branch's
                   // switch to the finalizar title cannot also trigger the stop branch in the same
                   // tap.
                   final String title = String.valueOf(menu.findItem(R.id.nav_inicio).getTitle());
                    // A pause needs an active task; with ACTIVE null only the explanatory dialog
                    // appears.
                    if (Setting.sharedPref.getString(Setting.ACTIVE, null)==null){
                        debeiniciarcolacion();
                    }else {


                        // The same Date is formatted for both time columns of the inserted row, so
                        // the two values are equal.
                        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        final Date date = new Date();

                        // Start step: marks the task paused ("1") in the database and logs
                        // pause_start with the tracker's latitude and longitude. It then switches
                        // the entry to its finalizar form and stores PAUSED so that onCreateView
                        // restores that state.
                        if (title.equals(getString(R.string.comenzar) + " " + Setting.sharedPref.getString(Setting.PAUSE_NAME, null))) {
                            gps.getLocation();
                            manager.updatePaused(Setting.sharedPref.getString(Setting.TASK_ID, null), "1");
                            manager.insertarTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "pause_start", String.valueOf(dateFormat.format(date)), String.valueOf(gps.getLatitude()), String.valueOf(gps.getLongitude()), String.valueOf(dateFormat.format(date)));
                            menuItem.setTitle(getString(R.string.finalizar) + " " + Setting.sharedPref.getString(Setting.PAUSE_NAME, null));
                            menuItem.setIcon(R.drawable.ic_alarm_black_48dp);
                            // commit writes synchronously, so the state is saved before the alarm
                            // is scheduled. For example, PAUSE_TIME "15" gives a delay of 15 *
                            // 60000 = 900000 ms.
                            Setting.editor.putString(Setting.PAUSED, "1");
                            Setting.editor.commit();
                            // Aviso al cumplirse PAUSE_TIME (minutos) para terminar la pausa
                            scheduleNotification(getNotification(String.valueOf(menuItem.getTitle())),
                                    Integer.valueOf(Setting.sharedPref.getString(Setting.PAUSE_TIME, null)) * 60000);
                        }

                        // Stop step: logs pause_stop, marks the task "2", shows the terminada
                        // title with the alarm-off icon and stores PAUSED "2". A title in the
                        // terminada form matches neither branch, so later taps on the entry do
                        // nothing.
                        if (title.equals(getString(R.string.finalizar) + " " + Setting.sharedPref.getString(Setting.PAUSE_NAME, null))) {
                            gps.getLocation();
                            manager.insertarTaskInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Setting.sharedPref.getString(Setting.TASK_ID, null), Setting.sharedPref.getString(Setting.NUMBER, null), "pause_stop", String.valueOf(dateFormat.format(date)), String.valueOf(gps.getLatitude()), String.valueOf(gps.getLongitude()), String.valueOf(dateFormat.format(date)));
                            manager.updatePaused(Setting.sharedPref.getString(Setting.TASK_ID, null), "2");
                            menuItem.setTitle(Setting.sharedPref.getString(Setting.PAUSE_NAME, null) + " " + getString(R.string.terminada));
                            menuItem.setIcon(R.drawable.ic_alarm_off_black_48dp);
                            Setting.editor.putString(Setting.PAUSED, "2");
                            Setting.editor.commit();
                            // La pausa terminó: su aviso ya no corresponde
                            NotificationPublisher.cancelar(getActivity());
                        }
                    }
                }


                // Returning false leaves the tapped item unselected in the drawer.
                return false;
            }
        });
        setupHeader();
        return view;
    }

    /**
     * Loads the image EMPRESA_ID + "_mobile.png" from the app-private directory "empresa" +
     * EMPRESA_ID; getDir creates that directory if it is missing. Picasso resizes the image to a
     * global_menu_avatar_size square, centre-crops it, rounds it with CircleTransformation, and
     * shows logo_eskuad if loading fails, for example when the file is absent.
     */
    private void setupHeader() {
        ContextWrapper cw = new ContextWrapper(getContext());
        File directory = cw.getDir("empresa"+Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Context.MODE_PRIVATE);
        File myImageFile = new File(directory, Setting.sharedPref.getString(Setting.EMPRESA_ID, null)+"_mobile.png"); // Create image file

        int avatarSize = getResources().getDimensionPixelSize(R.dimen.global_menu_avatar_size);
        Picasso.get().load(myImageFile).error(R.drawable.logo_eskuad).resize(avatarSize, avatarSize).centerCrop().transform(new CircleTransformation()).into(ivMenuUserProfilePhoto);
    }

    /**
     * Schedules a one-time broadcast to NotificationPublisher, delay milliseconds from now,
     * carrying the notification and id 1. Request code 0 with FLAG_UPDATE_CURRENT reuses the same
     * PendingIntent with fresh extras, so a new pause replaces any earlier pending alarm rather
     * than adding a second one.
     */
    private void scheduleNotification(Notification notification, int delay) {
        Intent notificationIntent = new Intent(getActivity(), NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // elapsedRealtime counts time since boot, including sleep, and matches
        // ELAPSED_REALTIME_WAKEUP, which wakes the device when the alarm is due. Changes to the
        // wall clock do not move the alarm.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(android.app.AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

    /**
     * Builds the reminder: the title is PAUSE_NAME followed by " Activa", the text is the given
     * string (the entry's finalizar title), and the default notification sound plays.
     */
    private Notification getNotification(String content) {
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification.Builder builder = new Notification.Builder(getActivity());
        builder.setContentTitle(Setting.sharedPref.getString(Setting.PAUSE_NAME, null)+" Activa");
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.icono_notificacion);
        builder.setSound(defaultSoundUri);
        return builder.build();
    }

    /**
     * Shows a one-button dialog that cannot be cancelled, saying the task cannot be discarded;
     * only its button closes it. The three dialog methods below build the same layout and differ
     * only in the message.
     */
    public void nopuededescartar(){
        customDialog = new Dialog(getActivity(),R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(customDialog.getWindow().FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView contenido= (TextView) customDialog.findViewById(R.id.contenido);

        LinearLayout contedor = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);

        // dp converts these sizes so the box keeps the same physical size on every screen density.
        contedor.setMinimumHeight(dp(100));
        contedor.setPadding(0,dp(50),0,dp(50));

        contenido.setPadding(0,dp(5),0,dp(5));
        contenido.setMinHeight(dp(80));
        contenido.setText(getString(R.string.nodescartar));
        contenido.setTextSize(14);

        ((Button) customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                customDialog.dismiss();
            }

        });

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets the click listener still run. On release, the button
            // background's colour filter is cleared and the view is redrawn.
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.invalidate();
                        break;
                    }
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

    /**
     * Same dialog as nopuededescartar, with the noeliminarinforme message; shown when delete is
     * tapped while ACTIVE is set.
     */
    public void nopuedeeliminar(){
        customDialog = new Dialog(getActivity(),R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(customDialog.getWindow().FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView contenido= (TextView) customDialog.findViewById(R.id.contenido);

        LinearLayout contedor = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);

        contedor.setMinimumHeight(dp(100));
        contedor.setPadding(0,dp(50),0,dp(50));

        contenido.setPadding(0,dp(5),0,dp(5));
        contenido.setMinHeight(dp(80));
        contenido.setText(getString(R.string.noeliminarinforme));
        contenido.setTextSize(14);

        ((Button) customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                customDialog.dismiss();
            }

        });

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.invalidate();
                        break;
                    }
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

    /**
     * Same dialog, with the debecomenzar message formatted with PAUSE_NAME as its argument; shown
     * when the pause entry is tapped without an active task.
     */
    public void debeiniciarcolacion(){
        customDialog = new Dialog(getActivity(),R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(customDialog.getWindow().FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView contenido= (TextView) customDialog.findViewById(R.id.contenido);

        LinearLayout contedor = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);

        contedor.setMinimumHeight(dp(100));
        contedor.setPadding(0,dp(50),0,dp(50));

        contenido.setPadding(0,dp(5),0,dp(5));
        contenido.setMinHeight(dp(80));
        contenido.setText(getString(R.string.debecomenzar, Setting.sharedPref.getString(Setting.PAUSE_NAME, null)));
        contenido.setTextSize(14);

        ((Button) customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                customDialog.dismiss();
            }

        });

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.invalidate();
                        break;
                    }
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

    /**
     * Same dialog again, with the noirhistorial message.
     */
    public void debeterminarhistorial(){
        customDialog = new Dialog(getActivity(),R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(customDialog.getWindow().FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);
        TextView contenido= (TextView) customDialog.findViewById(R.id.contenido);

        LinearLayout contedor = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);

        contedor.setMinimumHeight(dp(100));
        contedor.setPadding(0,dp(50),0,dp(50));

        contenido.setPadding(0,dp(5),0,dp(5));
        contenido.setMinHeight(dp(80));
        contenido.setText(getString(R.string.noirhistorial));
        contenido.setTextSize(14);

        ((Button) customDialog.findViewById(R.id.aceptar)).setText(getString(R.string.entendido));
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                customDialog.dismiss();
            }

        });

        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.invalidate();
                        break;
                    }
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

    /**
     * Converts using the display density. For example, with density 2 (320 dpi), dp(50) returns
     * 100 pixels.
     */
    public int dp(int value) {


        // Math.round on the float product rounds half up; for example, dp(3) at density 1.5 gives
        // 4.5 and returns 5.
        DisplayMetrics metrics = getActivity().getApplicationContext().getResources().getDisplayMetrics();
        int dp = Math.round( value *( metrics.density));
        return dp;
    }
}
