package com.brisatec.eskuad;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.ImageUtils;
import com.brisatec.eskuad.utilidad.Setting;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class InfoValuesActivity extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener{

    public static String urlimage = "";
    public static String codeimage = "0";
    private ImageUtils imageUtils;
    String color3;
    String fotoreport_id;

    private DataBaseManager manager;

    Dialog customDialog;

    private FlowingDrawer mDrawer;

    protected boolean taken;

    String nombrerandom;

    GPSTracker gps;

    final List<ImageView> ListImage;

    private Vibrator vb;

    String idreportemultispinner;

    private ProgressDialog progress;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_openmenu) {

            if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                vb.vibrate(50);
            }

            mDrawer.openMenu();
            return true;
        }
        if (id == R.id.action_save) {

            if(Setting.sharedPref.getString(Setting.VIBRATE_APP, null).equals("1")) {
                vb.vibrate(50);
            }

            // String.valueOf turns a missing preference into "null", so this branch runs when
            // ACTIVE is absent. Otherwise saving starts behind the progress dialog.
            if( String.valueOf(Setting.sharedPref.getString(Setting.ACTIVE, null)).equals("null")){
                mostrar();
            }else {
                progress.show();
                new SaveAsyncTask().execute();
            }


            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Views inflated by this activity pass through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    LinearLayout layout;

    public int dp(int value) {
        // Scales by the screen's horizontal physical dpi over 160. At xdpi 320, dp(50) returns 100
        // px.
        return Math.round(value * (getResources().getDisplayMetrics().xdpi
                / DisplayMetrics.DENSITY_DEFAULT));
    }

    public void debeiniciarcolacion(){


        customDialog = new Dialog(InfoValuesActivity.this,R.style.Theme_Dialog_Translucent);
//deshabilitamos el título por defecto
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
//obligamos al usuario a pulsar los botones para cerrarlo
        customDialog.setCancelable(false);
//establecemos el contenido de nuestro dialog
        customDialog.setContentView(R.layout.customdialog_oneoption);


        //TITULO
        TextView titulo = (TextView)customDialog.findViewById(R.id.contenido);

        LinearLayout fondotitulo = (LinearLayout)customDialog.findViewById(R.id.contenedortexto);

        //TITULO
        fondotitulo.setMinimumHeight(dp(100));
        fondotitulo.setPadding(0,dp(50),0,dp(50));
        titulo.setPadding(0,dp(5),0,dp(5));
        titulo.setMinHeight(dp(80));


        titulo.setText(getString(R.string.debe_iniciar_colacion));


        titulo.setTextSize(14);


        //BOTON ACEPTAR
        final Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);

        aceptar.setText(getString(R.string.entendido));

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customDialog.dismiss();


            }
        });

        aceptar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {


                        // color3 must be a string Color.parseColor accepts, or this throws on
                        // touch.
                        aceptar.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
                        aceptar.invalidate();


                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        aceptar.getBackground().clearColorFilter();
                        aceptar.invalidate();


                        break;
                    }
                }
                // Returning false lets the click listener still receive the tap.
                return false;
            }
        });


//mostramos el dialog
        customDialog.show();

    }

    String terminada;


    public void guardado(){


        // An existing cycle row is updated with the current terminada value. Otherwise a new row
        // is inserted with today's date and time.
        Cursor c = manager.buscarCicle(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), activity_id, task_id, number, cicle);

        if (c.moveToFirst()) {

            Log.i("QUEHACE1",activity_id+"//"+task_id+"//"+number+"//"+cicle+"//"+ Setting.sharedPref.getString(Setting.EMPRESA_ID, null)+"//"+terminada);

            manager.updateCicle(task_id, number, cicle, Setting.sharedPref.getString(Setting.EMPRESA_ID, null),terminada, activity_id);


        }else{


            DateFormat dfhour = new SimpleDateFormat("HH:mm:ss");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            Date date = new Date();

            String fecha = String.valueOf(df.format(date));
            String hora = String.valueOf(dfhour.format(date));


            Log.i("QUEHACE2",activity_id+"//"+task_id+"//"+number+"//"+cicle+"//"+ Setting.sharedPref.getString(Setting.EMPRESA_ID, null)+"//"+"false"+"//"+"false"+"//"+fecha+"//"+hora+"//"+terminada);


            Log.i("INSERTACICLO", "2");
            manager.insertarCicle(activity_id, task_id, number, cicle, Setting.sharedPref.getString(Setting.EMPRESA_ID, null),"false","false", fecha, hora, terminada, "0");


        }


        // Closed on both branches.
        c.close();


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("MakeMachine", "resultCode: " + resultCode);

        // 0 is RESULT_CANCELED and -1 is RESULT_OK. Other result codes are ignored.
        switch (resultCode) {

            case 0:

                Log.i("MakeMachine", "User cancelled");

                break;

            case -1:

                // Request code 2 comes from launchGallery. Anything else, such as the camera's 1,
                // goes straight to onPhotoTaken.
                if (requestCode == 2) {


                Uri selectedImage = data.getData();

                String[] filePath = { MediaStore.Images.Media.DATA };
                if (selectedImage != null) {

                    Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);

                    if (cursor != null) {

                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePath[0]);
                        String picturePath = cursor.getString(columnIndex);


                        for(int i = 0; i< ListImage.size(); i++){
                            // Only the image view whose tag equals fotoreport_id receives the
                            // copied file.
                            if(ListImage.get(i).getTag().equals(fotoreport_id)){
                                try {
                                    String code = UUID.randomUUID().toString().substring(0,7);
                                    // Must be set before copyFile, because onPhotoTaken reads
                                    // nombrerandom for compression and storage. An example name is
                                    // "<NUMBER>_GALLERYa1b2c3d.jpg", where the seven characters
                                    // are hex digits from the UUID.
                                    nombrerandom = Setting.sharedPref.getString(Setting.NUMBER, null)+"_GALLERY"+code+".jpg";
                                    final File destination = new File(path+ nombrerandom);
                                    copyFile(new File(getPath(data.getData())), destination);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        cursor.close();
                    }
                }


                } else {
                onPhotoTaken(requestCode);
            }
        }


    }

    private void copyFile(File sourceFile, File destFile) throws IOException {
        if (!sourceFile.exists()) {
            return;
        }

        FileChannel source = new FileInputStream(sourceFile).getChannel();
        FileChannel destination = new FileOutputStream(destFile).getChannel();
        if (destination != null && source != null) {
            destination.transferFrom(source, 0, source.size());
        }
        if (source != null) {
            source.close();
        }
        if (destination != null) {
            destination.close();
        }

        // Runs only after both channels are closed, so compressImage reads the complete copy. A
        // missing source returns early and skips this.
        onPhotoTaken(0);

    }


    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    protected void onPhotoTaken(int requestCode) {

        taken = true;

        BitmapFactory.Options options = new BitmapFactory.Options();

        DateFormat dfhour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = new Date();


        gps.getLocation();
        gps.getLatitude();
        gps.getLongitude();

        Log.i("TOMADA","si");


        imageUtils.compressImage(this, path, nombrerandom);


        // Only request code 0, which copyFile passes, stores and shows the image. The camera path
        // arrives here with 1.
        if (requestCode == 0){


            // Looks up the file name already stored for this report field, so the old file can be
            // deleted before it is replaced. An empty string means there is none.
            String imageold = reporttasks(fotoreport_id,"", "13");
            if(!imageold.equals("")) {
                File fileimageold = new File(path + imageold);
                if (fileimageold.exists()) {
                    Log.i("eliminaimagen", "98272374823874");
                    Log.i("DELETEURL", path + imageold);
                    fileimageold.delete();
                }
            }


            String fecha = String.valueOf(dfhour.format(date));

            // The previous image row is removed before inserting, so one image per report field
            // remains.
            manager.eliminaImageReport(task_id, number, cicle, fotoreport_id);
            manager.insertarReportTask(nombrerandom, fecha, Setting.sharedPref.getString(Setting.USER_ID, null),
                    fotoreport_id, number, task_id, Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
                    activity_id, cicle, "1", "false", "false", "");
            manager.insertaImageReport(task_id, number, nombrerandom, fotoreport_id, cicle, "false", "false",
                    activity_id, fecha,  "0");


            Log.i("fototomada", nombrerandom + "////" + Setting.sharedPref.getString(Setting.USER_ID, null) + "//" + fotoreport_id + "//" + number + "//" + task_id + "//" +
                    Setting.sharedPref.getString(Setting.EMPRESA_ID, null) + "//" + activity_id + "//" + cicle + "//" + String.valueOf(requestCode));


            // The upload job is only scheduled on API 24 and up while a network is active or
            // connecting. Otherwise the rows above keep "false" flags and nothing is queued here.
            if(Build.VERSION.SDK_INT>23 && isOnline()) {
                scheduleJob("send", nombrerandom);
            }


            if (new File(path, nombrerandom).exists()) {


                BitmapFactory.Options bounds = new BitmapFactory.Options();

                Bitmap imagen = BitmapFactory.decodeFile(path+nombrerandom, bounds);
                BitmapDrawable imagendrawable = new BitmapDrawable(getResources(), imagen);


                for(int i = 0; i< ListImage.size(); i++){
                    if(ListImage.get(i).getTag().equals(fotoreport_id)){
                        ListImage.get(i).setImageDrawable(imagendrawable);
                        ListImage.get(i).setAdjustViewBounds(true);
                        // Limits the preview to 500 px per side while keeping the aspect ratio.
                        ListImage.get(i).setMaxHeight(500);
                        ListImage.get(i).setMaxWidth(500);

                    }
                }


                Log.i("fototomada", "existe");

            } else {
                Log.i("fototomada", "noexiste");

            }


        }

        // These statics reset on every call, including codes other than 0.
        codeimage = "0";
        urlimage = "";


    }


    String path;

    public void scheduleJob(String type, String url) {

        // Scheduling again with the same id replaces a pending job. Only the newest photo upload
        // stays queued under this id.
        int MY_BACKGROUND_JOB = 12345;

        ComponentName serviceComponent = new ComponentName(InfoValuesActivity.this, SendPhotoJobService.class);


        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", type);
        extras.putString("url", url);
        extras.putString("image_type", "report");
        extras.putString("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));

        // A persisted job survives reboot, which requires the RECEIVE_BOOT_COMPLETED permission.
        JobInfo builder = new JobInfo.Builder(MY_BACKGROUND_JOB, serviceComponent)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setExtras(extras)
                .build();


        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (jobScheduler.schedule(builder) == JobScheduler.RESULT_SUCCESS) {
            Log.d("ReportPhoto", "Job scheduled");
        } else {
            Log.d("ReportPhoto", "Job scheduling failed");
        }
    }

    private void selectImage() {
        final CharSequence[] options = {"Tomar foto", "Elegir de galeria", "Cancelar"};

        AlertDialog.Builder builder = new AlertDialog.Builder(InfoValuesActivity.this);

        builder.setTitle("Agregar fotografia");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Options are matched by their label text, so changing a label in the array
                // requires changing it here too.
                if (options[item].equals("Tomar foto")) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getFilesDir(), "temp.jpg")));
                    startActivityForResult(intent, 1);


                } else if (options[item].equals("Elegir de galeria")) {

                    askPermissionsForTheGallery();

                } else if (options[item].equals("Cancelar")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network exists, which counts as offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    private void askPermissionsForTheGallery(){
        if(ContextCompat.checkSelfPermission( this, Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED){
            // Request code 2 links this to onRequestPermissionsResult. If permission is denied,
            // nothing happens.
            ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE }, 2 );
        }else {
            launchGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if( requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
            launchGallery();
        }
    }

    private void launchGallery(){
        Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }


    @Override
    public void selectedIndicesValor(List<Integer> Indices, int[] optionslist) {


            if(!Setting.sharedPref.getString(Setting.STATUS, null).equals("0")){

                // Old option values are cleared first so the list mirrors the current selection.
                // With no indices, the old values are removed and nothing is inserted.
                manager.eliminaOptionValue(task_id, number, activity_id, idreportemultispinner, cicle, "0");

                for (int i = 0; i < Indices.size(); i++) {
                    // Indices are positions into optionslist, and the stored value is the entry
                    // found there.
                    int positionOption = Integer.valueOf(Indices.get(i).toString());

                    String value = String.valueOf(optionslist[positionOption]);


                    DateFormat dfhour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date date = new Date();

                    String fecha = String.valueOf(dfhour.format(date));

                    Log.i("GUARDANDO OPCION", "SI");


                    // This runs on every pass of the loop, so only the selector row for the last
                    // index survives. The option values inserted below accumulate.
                    manager.eliminaReportTaskSelector(Setting.sharedPref.getString(Setting.EMPRESA_ID, null), activity_id,  task_id, number, idreportemultispinner, cicle);


                    manager.insertarReportTaskSelector(value, fecha, Setting.sharedPref.getString(Setting.USER_ID, null),
                            idreportemultispinner, number, task_id, Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
                            activity_id, cicle, "", "false", "false", "si");

                    manager.insertarOptionValue(value, idreportemultispinner, activity_id, task_id, number, fecha, value, Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
                            "false", cicle, "0", "false");

                    Log.i("INSERTAMULTI",value+"//"
                            +idreportemultispinner+"//"
                            +activity_id+"//"
                            +task_id+"//"
                            +number+"//"
                            +fecha+"//"
                            +value+"//"
                            +Setting.sharedPref.getString(Setting.EMPRESA_ID, null)+"false//"
                            +cicle+"//0");


                }


            }


    }


    // Checks the verification digit of a Chilean RUT (modulo 11, 'K' for 10).
    public static boolean validarRut(String rut) {

        boolean validacion = false;
        try {
            // The check digit is compared in upper case, so a trailing 'k' is accepted.
            rut =  rut.toUpperCase();
            rut = rut.replace(".", "");
            rut = rut.replace("-", "");
            // Everything but the last character must parse as an int. Empty or one-character
            // input, letters, null, or values over Integer.MAX_VALUE throw, and the catches below
            // turn that into false.
            int rutAux = Integer.parseInt(rut.substring(0, rut.length() - 1));

            char dv = rut.charAt(rut.length() - 1);

            int m = 0, s = 1;
            for (; rutAux != 0; rutAux /= 10) {
                // Each pass takes the lowest digit with a weight cycling 9,8,7,6,5,4 and keeps s
                // modulo 11. For 12345678 the digits 8,7,6,5,4,3,2,1 take s from 1 to
                // 7,8,6,3,1,2,9 and finally 6.
                s = (s + rutAux % 10 * (9 - m++ % 6)) % 11;
            }
            // s 1..10 maps to '0'..'9' through s+47, and s 0 maps to 'K' (75). The example above
            // gives s 6, so "12.345.678-5" validates.
            if (dv == (char) (s != 0 ? s + 47 : 75)) {
                validacion = true;
            }

        } catch (java.lang.NumberFormatException e) {
        } catch (Exception e) {
        }

        return validacion;
    }

    String task_id;
    String number;
    String cicle;
    String activity_id;
    @Override
    public void onDestroy() {

        super.onDestroy();

        try {
            // A failure while closing the database is only logged, so destruction continues.
            manager.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void scheduleJobDelete(String type, String url){

        // This id differs from the upload job's, so delete and upload jobs do not replace each
        // other.
        int MY_BACKGROUND_JOB = 74627;

        ComponentName serviceComponent = new ComponentName(InfoValuesActivity.this, DeletePhotoJobService.class);


        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", type);
        extras.putString("url", url);
        extras.putString("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
        JobInfo builder = new JobInfo.Builder(MY_BACKGROUND_JOB, serviceComponent)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setExtras(extras)
                .build();


        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (jobScheduler.schedule(builder) == JobScheduler.RESULT_SUCCESS) {
            Log.d("ReportPhoto", "Job scheduled");
        } else {
            Log.d("ReportPhoto", "Job scheduling failed");
        }
    }

}
