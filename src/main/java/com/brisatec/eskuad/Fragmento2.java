/*
 * Lists the photos saved for the current task in a two-column grid and lets the user add a photo
 * from the camera or the gallery, or replace an existing one. A tap on the floating button checks
 * the report lock and the runtime permissions. It then opens the source picker or goes straight to
 * the camera. tomafoto checks the photo limit, reserves a file name in the task folder and starts
 * the camera, while a gallery pick is copied into that folder. Both paths end in onPhotoTaken,
 * which writes the database row, raises the stored photo count, schedules upload or delete jobs
 * when online and reloads the grid through carga. The fields nombrerandom, codeimage and urlimage
 * carry state from the launch to the result, so a launch must come before its result is handled.
 */
package com.brisatec.eskuad;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.spinnermulti.KeyPairBoolData;
import com.brisatec.eskuad.spinnermulti.SingleSpinnerSearch;
import com.brisatec.eskuad.spinnermulti.SpinnerListener;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.ImageUtils;
import com.brisatec.eskuad.utilidad.RoundedImageView;
import com.brisatec.eskuad.utilidad.RuntimePermissionsHelper;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Muestra el estado de las fotos.
 * Hace el llamado a cámara
 * Hace el llamado a galería
 * Hace el llamado al servicio
 */
public class Fragmento2 extends Fragment
{

    /**
     * Holds the dialog most recently built by mostrar or noguardasininicio. Each call replaces it,
     * and the accept listeners dismiss whichever dialog it holds at click time.
     */
    Dialog customDialog = null;
    private Context context=null;

    private GridView gridView;
    private RecyclerView recyclerView;
    private cardviewAdapterImage adapter;
    private List<cardviewModelImage> mTaskModel;

    private ImageUtils imageUtils;
    private RuntimePermissionsHelper permissionsHelper;

    /**
     * These colours are read when the fragment object is built, so Setting.sharedPref must already
     * be set up at construction. color3 tints the accept button in mostrar while it is pressed.
     */
    String color4=Setting.sharedPref.getString(Setting.COLOR_CUATRO,null);
    String color2=Setting.sharedPref.getString(Setting.COLOR_DOS,null);
    String color3=Setting.sharedPref.getString(Setting.COLOR_TRES,null);
    String color1=Setting.sharedPref.getString(Setting.COLOR_UNO,null);


    private DataBaseManager manager;


    /**
     * Built in onCreateView as the app files folder plus "/servicios/<task id>/". The trailing
     * slash lets a bare file name be appended directly.
     */
    String path;
    /**
     * File name reserved when the camera starts or a gallery pick is copied. onPhotoTaken reads it
     * again after the result, so nothing may change it in between.
     */
    String nombrerandom;

    /**
     * Public so that sendData can trigger the same click path from outside the listener.
     */
    public FloatingActionButton fab;

    private final String TAG = "sendPhoto";
    /**
     * Bundle key under which onSaveInstanceState stores the taken flag and onRestoreInstanceState
     * reads it back.
     */
    protected final String PHOTO_TAKEN  = "photo_taken";
    protected boolean     taken;
    private Vibrator vb;

    /**
     * Holds the image code for the next camera result and must always parse as an int. "0" adds
     * a new image; any other value is the database code of the image being replaced. It is reset
     * to "0" after every handled photo.
     */
    public String codeimage = "0";
    /**
     * File name of the image being replaced. It is set together with codeimage, deleted from the
     * task folder by onPhotoTaken, and cleared to "" whenever codeimage goes back to "0".
     */
    public String urlimage = "";


    /**
     * Stores the code and file of an existing image, then simulates a button tap. The replacement
     * therefore passes through the same lock, permission and limit checks as a new photo.
     */
    public void sendData(String code, String url){
        codeimage = code;
        urlimage = url;
        fab.performClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.fragmento4, container, false);


        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        context = getActivity();
        // Two columns per row; carga attaches the adapter later, once the view exists.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);


        gps = new GPSTracker(getContext());
        // With task id 42, for example, photos are stored in "<files dir>/servicios/42/".
        path = getContext().getFilesDir() + "/servicios/" + Setting.sharedPref.getString(Setting.TASK_ID,null) + "/";

        imageUtils = new ImageUtils();
        permissionsHelper = new RuntimePermissionsHelper();

        // Acceso a la base de datos
        manager = new DataBaseManager(getContext());

        // Instanciamos el servicio de vibracion
        vb = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);

        fab.setOnClickListener(onAddingListener());

        // A checked report ("1") only changes the button tint here; the click listener still runs
        // and shows the locked-report message instead of opening anything.
        if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_normal)));
        }



        // The spinner serves as the source picker; users do not open it directly. The button
        // listener opens it with performClick when CHOOSE_PHOTO is "1".
        seleccioneOrigen = (SingleSpinnerSearch) rootView.findViewById(R.id.selector_fotos);
        seleccioneOrigen.setClickable(false);
        seleccioneOrigen.setSearch(false);
        // Defina el mensaje que debe mostrarse en el cuadro de mensaje cuando los elementos de la búsqueda estén vacíos o nada
        seleccioneOrigen.setEmptyTitle(getString(R.string.nada_encontrado));
        // define el search if "SetSearch" es true
        seleccioneOrigen.setSearchHint(getString(R.string.buscar_persona));
        // Títulos del spinner
        seleccioneOrigen.setHintText(getString(R.string.seleccione_origen));


        // Two fixed entries: id 0 for the camera and id 1 for the gallery. The listener below
        // compares these ids as strings.
        List<KeyPairBoolData> listaticketsSpinner = new ArrayList<>();


        KeyPairBoolData h = new KeyPairBoolData();
        h.setId(0);
        h.setName(getString(R.string.camara));
        h.setSelected(false);
        listaticketsSpinner.add(h);

        h = new KeyPairBoolData();
        h.setId(1);
        h.setName(getString(R.string.galeria));
        h.setSelected(false);
        listaticketsSpinner.add(h);

        seleccioneOrigen.setItems(listaticketsSpinner,-1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {



                // Each selected entry is cleared first, so the same source can be picked again
                // next time. Id 0 opens the camera; id 1 goes through the storage permission check
                // before the gallery.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        items.get(i).setSelected(false);

                        if(String.valueOf(items.get(i).getId()).equals("0")){
                            tomafoto();
                        }
                        if(String.valueOf(items.get(i).getId()).equals("1")){
                            askPermissionsForTheGallery();
                        }
                    }
                }


            }
        });




        return rootView;
    }

    /**
     * Checks run in order: report lock, then location and camera permissions, then the choice of
     * source.
     */
    private View.OnClickListener onAddingListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
                    mostrar(getString(R.string.no_modificar_informe));
                }else{
                    // If any of these three permissions is missing, they are requested and this
                    // tap does nothing more; the user must tap again after granting.
                    String[] PERMISSIONS = {
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                    };

                    if(!hasPermissions(context, PERMISSIONS)){
                        ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
                    } else {
                        // CHOOSE_PHOTO "1" lets the user pick camera or gallery; any other value
                        // goes straight to the camera.
                        if(Setting.sharedPref.getString(Setting.CHOOSE_PHOTO,null).equals("1")){seleccioneOrigen.performClick();}else{tomafoto();}
                    }

                }
            }
        };
    }

    /**
     * onRequestPermissionsResult launches the gallery only when this code comes back with the
     * first permission granted.
     */
    private static final int GALLERY_PERMISSION_REQUEST_CODE = 1;
    // The gallery uses request code 2.
    private static final int CAMERA_REQUEST_CODE = 3;

    /**
     * requireNonNull throws if the fragment is no longer attached to an activity. Otherwise the
     * gallery opens at once when storage read access is already granted.
     */
    private void askPermissionsForTheGallery() {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        if (ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_PERMISSION_REQUEST_CODE);
        } else {
            launchGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults can be empty when the permission request is interrupted, so its length is
        // checked before the first entry is read.
        if (requestCode == GALLERY_PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            launchGallery();
        }
    }

    /**
     * Picks one image from external media; onActivityResult handles request code 2 as the gallery
     * branch.
     */
    private void launchGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 2);
    }




    /**
     * Metodo para tomar fotos con la camara por defecto y luego se envia para que sea guardada en el lugar donde se almacenan las imagenes si se tiene limite y acceso para realizar la acción
     *
     */

    String mCurrentPhotoPath;


    /**
     * Order of checks: optional vibration, then the report lock, then (only when
     * INFO_WHEN_NO_START is "0") the task status, then the photo limit. The limit passes while the
     * used count is below the maximum: 4 < 5 allows one more photo, but 5 < 5 shows the limit
     * message.
     */
    public void tomafoto(){

        // Se habilita el servicio de vibracion
        if(Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")){vb.vibrate(50);}


        if(Setting.sharedPref.getString(Setting.CHECKED,null).equals("1")){
            mostrar(getString(R.string.no_modificar_informe));
        }else{
            if(Setting.sharedPref.getString(Setting.INFO_WHEN_NO_START,null).equals("0")){
                if(Setting.sharedPref.getString(Setting.STATUS,null).equals("1")){
                    if(Integer.valueOf(Setting.sharedPref.getString(Setting.TASK_PHOTO_LIMIT,null)) <  Integer.valueOf(Setting.sharedPref.getString(Setting.PHOTO_LIMIT,null))){
                        // The name is NUMBER, "_", the first 7 characters of a random UUID (all
                        // hex digits), then ".jpg". For number 7 it looks like "7_3f9a2c1.jpg".
                        String code = UUID.randomUUID().toString().substring(0,7);

                        nombrerandom = Setting.sharedPref.getString(Setting.NUMBER,null) + "_" + code + ".jpg";

                        File file = new File(path + nombrerandom);
                        // The internal file is exposed as a content URI through FileProvider so
                        // that the camera app can write to it.
                        Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.brisatec.eskuad.provider", file);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // With EXTRA_OUTPUT the camera writes the full image into the reserved
                        // file. That is why the camera branch of onActivityResult reads nothing
                        // from the returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);


                        try {
                            // onActivityResult passes codeimage, kept by the retained fragment, to
                            // onPhotoTaken. If no camera app exists, nothing happens and no record
                            // is created.
                            startActivityForResult(intent, CAMERA_REQUEST_CODE);
                        } catch (ActivityNotFoundException e) {

                        }
                    }else{
                        mostrar(getString(R.string.limite_imagen_listo));
                    }
                }else{
                    noguardasininicio();
                }
            }else{
                // Same steps as above, but without the task status check, because
                // INFO_WHEN_NO_START allows adding photos before the task starts.
                if(Integer.valueOf(Setting.sharedPref.getString(Setting.TASK_PHOTO_LIMIT,null)) <  Integer.valueOf(Setting.sharedPref.getString(Setting.PHOTO_LIMIT,null))){
                    String code = UUID.randomUUID().toString().substring(0,7);

                    nombrerandom = Setting.sharedPref.getString(Setting.NUMBER,null) + "_" + code + ".jpg";

                    File file = new File(path + nombrerandom);
                    Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.brisatec.eskuad.provider", file);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    startActivityForResult(intent, CAMERA_REQUEST_CODE);

                }else{
                    mostrar(getString(R.string.limite_imagen_listo));
                }
            }

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // carga sets the adapter on recyclerView, so it runs only after onCreateView has created
        // the view.
        carga();
    }


    /**
     * Queries the images of the current company, task and number. Each row becomes a JSONObject
     * keyed by column index; note that full_url comes from column 12, after activity (10) and
     * value (11). An empty cursor sets no adapter.
     */
    private void carga(){
        Cursor c = manager.buscaImagenFoto(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)), String.valueOf(Setting.sharedPref.getString(Setting.TASK_ID,null)), String.valueOf(Setting.sharedPref.getString(Setting.NUMBER,null)));

        ArrayList<JSONObject> listaordenes = new ArrayList<JSONObject>();
        List<String> consulta = new ArrayList<String>();
        JsonObject jsonObject = new JsonObject();
        //Recorremos el cursor hasta que no haya más registros
        if(c.moveToFirst()){
            do{
                JSONObject registros = new JSONObject();
                try {
                    // String.valueOf turns a null column value into the text "null", so the
                    // adapter never receives a Java null.
                    registros.put("_id", String.valueOf(c.getString(0)));
                    registros.put("empresa_id", String.valueOf(c.getString(1)));
                    registros.put("task_id", String.valueOf(c.getString(2)));
                    registros.put("number", String.valueOf(c.getString(3)));
                    registros.put("url", String.valueOf(c.getString(4)));
                    registros.put("owner", String.valueOf(c.getString(5)));
                    registros.put("datetime", String.valueOf(c.getString(6)));
                    registros.put("latitude", String.valueOf(c.getString(7)));
                    registros.put("longitude", String.valueOf(c.getString(8)));


                    registros.put("tipo", String.valueOf(c.getString(9)));
                    registros.put("full_url", String.valueOf(c.getString(12)));



                    registros.put("activity", String.valueOf(c.getString(10)));
                    registros.put("value", String.valueOf(c.getString(11)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The record is added even when a put fails, keeping whatever fields were set
                // before the JSONException.
                listaordenes.add(registros);

            }while(c.moveToNext());

            cardviewAdapterImage imageAdapter = new cardviewAdapterImage(context, listaordenes, Fragmento2.this);
            recyclerView.setAdapter(imageAdapter);

            consulta.clear();
        }
        // The cursor is closed whether or not any rows were found.
        c.close();
    }


    /**
     * Queues a job for DeletePhotoJobService with type, url and task_id as its only inputs. It
     * runs once any network is available.
     */
    public void scheduleJobDelete(String estado,String url) {
        ComponentName componentName = new ComponentName(getActivity(), DeletePhotoJobService.class);
        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", estado);
        extras.putString("url", url);
        extras.putString("task_id", Setting.sharedPref.getString(Setting.TASK_ID,null));
        // The first free job id from 74627 is taken, so a pending delete is not replaced.
        // Persisted jobs survive a reboot only if the app holds RECEIVE_BOOT_COMPLETED.
        JobInfo jobInfo = new JobInfo.Builder(Util.nextJobId(context, 74627), componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setExtras(extras)
                .build();

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // The schedule result is only logged; a failed schedule is not retried.
        int resultCode = jobScheduler.schedule(jobInfo);
        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Log.d(TAG, "Job scheduled");
        } else {
            Log.d(TAG, "Job scheduling failed");
        }

    }

    /**
     * Same as scheduleJobDelete but targets SendPhotoJobService, and also marks image_type as
     * "photo" in the extras.
     */
    public void scheduleJob(String estado,String url) {
        ComponentName componentName = new ComponentName(getActivity(), SendPhotoJobService.class);
        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", estado);
        extras.putString("url", url);
        extras.putString("image_type", "photo");
        extras.putString("task_id", Setting.sharedPref.getString(Setting.TASK_ID,null));
        // The first free id from 12345 is taken, so a new send does not replace a pending one.
        JobInfo jobInfo = new JobInfo.Builder(Util.nextJobId(context, 12345), componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setExtras(extras)
                .build();

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        int resultCode = jobScheduler.schedule(jobInfo);
        if (resultCode == JobScheduler.RESULT_SUCCESS) {
            Log.d(TAG, "Job scheduled");
        } else {
            Log.d(TAG, "Job scheduling failed");
        }

    }

    public void cancelJob(View v) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(12345);
        Log.d(TAG, "Job cancelled");
    }


    /**
     *
     *  Recibe las fotos desde la galeria o la camara
     *
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Request code 2 is the gallery. A non-OK result from either source falls through to the
        // reset at the end.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // On a cancelled result the reserved file name is left unused and any pending replacement is cleared.
        if(resultCode == Activity.RESULT_OK) {

            if(requestCode == 2){

                /**
                 * Seleccion de fotos desde galeria
                 */
                Uri selectedImage = imageReturnedIntent.getData();
                // The DATA column gives the file-system path of the picked media item.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                if (selectedImage != null) {
                    Cursor cursor = context.getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    if (cursor != null) {
                        // A picked item yields a single row, so the first row is the one to read.
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);

                        try {
                            String code = UUID.randomUUID().toString().substring(0,7);
                            // Gallery copies carry "_GALLERY" before the random part, for example
                            // "7_GALLERY3f9a2c1.jpg", so they can be told apart from camera shots
                            // by name.
                            nombrerandom = Setting.sharedPref.getString(Setting.NUMBER,null) + "_GALLERY" + code + ".jpg";

                            File file = new File(path + nombrerandom);

                            // getPath runs its own query on the same URI to find the source file
                            // to copy.
                            String extPath = getPath((imageReturnedIntent.getData()));
                            // copyFile itself calls onPhotoTaken(0), so a gallery pick always adds
                            // a new image and never replaces one. If the source path is unknown or
                            // the file does not exist, nothing is copied and no record is written.
                            if (extPath != null) {
                                File extImage = new File(extPath);
                                copyFile(extImage,file);
                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // An IOException from the copy is caught above, so it does not skip this
                        // close.
                        cursor.close();
                    }
                }

            }else{
                // Every request code other than 2 is treated as a camera result, for the image
                // code that codeimage held when the camera was launched.
                onPhotoTaken(Integer.parseInt(codeimage));
            }

        } else {
            // Clearing both fields means a later, unrelated photo is never treated as a
            // replacement.
            codeimage = "0";
            urlimage = "";
        }

    }

    /**
     * Reads the DATA column from the first row. The cursor is handed to the activity to manage, so
     * it is not closed here.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        getActivity().startManagingCursor(cursor);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * A missing source returns silently. Otherwise the whole file is copied into the task folder
     * under the reserved name, and the copy is then registered as a new image.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        if(!sourceFile.exists()) {
            return;
        }

        FileChannel source = null;
        FileChannel destination = null;
        source = new FileInputStream(sourceFile).getChannel();
        // FileOutputStream creates or truncates the destination, so a name collision would
        // overwrite that file.
        destination = new FileOutputStream(destFile).getChannel();
        if (destination != null && source != null) {
            // Copies source.size() bytes into the destination, starting at position 0.
            destination.transferFrom(source, 0, source.size());
        }
        if(source != null) {
            source.close();
        }
        if(destination != null) {
            destination.close();
        }
        int CameraCode = 0;
        onPhotoTaken(CameraCode);
    }
/**
 *  @param cameraCode 0 para agregar una imagen nueva;
 *                  otro valor es el código de la imagen que se reemplaza
 */


    protected void onPhotoTaken(int cameraCode) {
        // Marks that a photo was handled; onSaveInstanceState keeps this flag across state saves.
        taken = true;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Timestamp of the row in local time, 24-hour format.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        gps.getLocation();
        gps.getLatitude();
        gps.getLongitude();

        try {

            // Compression runs before any database change, so if it throws, the catch below resets
            // the replacement fields and nothing is stored.
            imageUtils.compressImage(getActivity(), path, nombrerandom);

            if(cameraCode == 0) {
                //Agregar a la base de datos
                gps.getLocation();
                // Inserts a new row with the reserved file name, the timestamp and the current
                // coordinates as text, typed "photo".
                manager.insertarImages(
                        Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
                        Setting.sharedPref.getString(Setting.TASK_ID, null),
                        Setting.sharedPref.getString(Setting.NUMBER, null),
                        nombrerandom,
                        "",
                        String.valueOf(dateFormat.format(date)),
                        String.valueOf(gps.getLatitude()),
                        String.valueOf(gps.getLongitude()),
                        "photo",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "false",
                        "false",
                        "0"

                );

                // The used count is increased in the database and in preferences together. For
                // example, "4" becomes "5", and the next tomafoto compares 5 against PHOTO_LIMIT.
                int limitetemporal = Integer.valueOf(Setting.sharedPref.getString(Setting.TASK_PHOTO_LIMIT, null));
                limitetemporal ++;

                manager.updatePhotolimit(
                        Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
                        Setting.sharedPref.getString(Setting.TASK_ID, null),
                        Setting.sharedPref.getString(Setting.NUMBER, null),
                        String.valueOf(limitetemporal)
                );

                Setting.editor.putString(Setting.TASK_PHOTO_LIMIT, String.valueOf(limitetemporal));
                // commit writes synchronously, so the new count is stored before the next limit
                // check.
                Setting.editor.commit();

                // Jobs are scheduled only on API 24 or higher while a network is up. Otherwise the
                // photo is stored locally and no send job is queued here.
                if (Build.VERSION.SDK_INT > 23 && isOnline()) {
                    scheduleJob("send", nombrerandom);
                }
            }else{


                // Replacement path: the old file named by urlimage is removed from the task folder
                // before the row is pointed at the new name.
                File file = new File(path + urlimage);

                if(file.exists()){
                    file.delete();
                }


                // The row with this code keeps its identity; only its file name changes to the new
                // one.
                manager.updateImagen(String.valueOf(cameraCode), nombrerandom);
                // url_complete ("<task_id>/<archivo>") sigue al nombre nuevo, como en insertarImages
                manager.updateURLImage(String.valueOf(cameraCode), Setting.sharedPref.getString(Setting.TASK_ID, null) + "/" + nombrerandom);

                if (Build.VERSION.SDK_INT > 23 && isOnline()) {
                    // The delete job gets the old file name and the send job gets the new one.
                    scheduleJobDelete("delete", urlimage);
                    scheduleJob("send", nombrerandom);

                }
            }

            // Reset before reloading so the next camera result is again a new image; carga then
            // shows the change in the grid.
            codeimage = "0";
            urlimage = "";

            carga();
        }catch (Exception e){
            // Any failure is logged and the replacement state is reset, but the grid is not
            // reloaded.
            Log.e(TAG, "Error while saving the photo", e);
            codeimage = "0";
            urlimage = "";
        }

    }




    /**
     * When the saved flag is true, the current nombrerandom is registered as a new image.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState ) {
        if (savedInstanceState.getBoolean( PHOTO_TAKEN ) ) {
            int CameraCode = 0;
            onPhotoTaken(CameraCode);
        }
    }

    public int dp(int dp){
        // Uses the display density. For example, 320 dpi / 160 = 2, so dp(50) gives 100 px.
        return Math.round(dp*(getContext().getResources().getDisplayMetrics().density));
    }


    /**
     * Builds a dialog with one accept button that the back key cannot dismiss. Sizes go through dp
     * so the padding scales with screen density.
     */
    public void mostrar(String texto){
        customDialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //deshabilitar el botón Atrás
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);

        TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);

        LinearLayout linearLayout= (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        linearLayout.setMinimumHeight(dp(100));
        linearLayout.setPadding(0,dp(50),0,dp(50));
        contenido.setPadding(0,dp(5),0,dp(5));
        contenido.setMinHeight(dp(80));
        contenido.setText(texto);
        contenido.setTextSize(14);
        Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
        aceptar.setText(getString(R.string.entendido));

        customDialog.findViewById(R.id.aceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                customDialog.dismiss();
            }
        });

        ((Button)customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Your action here on button press
                        v.getBackground().setColorFilter(Color.parseColor(color3), PorterDuff.Mode.SRC_ATOP);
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

    /**
     * Uses the same layout as mostrar with a fixed message about adding images before the task
     * starts. On press the button only redraws; the release handler clears any filter.
     */
    public void noguardasininicio(){
        customDialog = new Dialog(getContext(), R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //deshabilitar el botón Atrás
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);

        TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);

        LinearLayout linearLayout= (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        linearLayout.setMinimumHeight(dp(100));
        linearLayout.setPadding(0,dp(50),0,dp(50));
        contenido.setPadding(0,dp(5),0,dp(5));
        contenido.setMinHeight(dp(80));
        contenido.setText(getString(R.string.no_agregar_imagen_sin_inicio));
        contenido.setTextSize(14);
        Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
        aceptar.setText(getString(R.string.entendido));

        customDialog.findViewById(R.id.aceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                customDialog.dismiss();
            }
        });

        ((Button)customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Your action here on button press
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The database helper is created again in onCreateView, so each new view opens its own
        // connection.
        closedatabase();
    }

    public void opendatabase(){
    }

    public void closedatabase(){
        manager.close();
    }


    /**
     * Returns true below API 23 or when context or permissions is null. Otherwise it returns false
     * at the first permission not granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private RoundedImageView image_circulo;

    ImageView imagenfirma;

    Button firma;

    LinearLayout layout;

    RoundedBitmapDrawable roundedDrawable;

    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    ImageView imageView4;



    GPSTracker gps;
    EditText comentario;

    /**
     * getActiveNetworkInfo returns null when no network is active. A network that is still
     * connecting also counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before super so the taken flag is in the bundle that onRestoreInstanceState
        // reads.
        outState.putBoolean(PHOTO_TAKEN, taken);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    public Fragmento2(){
        // A retained instance keeps nombrerandom, path, codeimage and urlimage through
        // configuration changes while the camera or gallery is open.
        this.setRetainInstance(true);

    }

    /**
     * Assigned in onCreateView and opened by the button listener when the user may choose the
     * source.
     */
    SingleSpinnerSearch seleccioneOrigen;
}
