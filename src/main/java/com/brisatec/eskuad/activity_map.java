/*
 * Shows the worker's current position as text and, when a map can be created, as a marker on a
 * Google map. The floating button launches the camera, which writes a JPEG into the current task's
 * folder under the app's internal files. On a successful result the photo is compressed and stored
 * with a freshly read position through insertarImagesGeo. An upload job is queued when the device
 * is online, and the activity then finishes with RESULT_OK. The folder and the record keys come
 * from Setting.sharedPref, which must already hold TASK_ID, NUMBER and EMPRESA_ID. The generated
 * file name is carried in nombrerandom across the camera round trip.
 */
package com.brisatec.eskuad;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.ImageUtils;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geo-foto de la tarea, abierta desde Fragmento7: muestra la posición del trabajador en el mapa,
 * toma una foto y la guarda con esa posición en images (tipo "geo"). Al cerrarse, Fragmento7
 * recarga su lista en onResume.
 */
public class activity_map extends AppCompatActivity {
    private DataBaseManager manager;
    private ImageUtils imageUtils;
    GPSTracker gps;
    MapView mapView;
    /**
     * Folder of the current task; for example, TASK_ID "57" gives "<filesDir>/servicios/57/". Both
     * the camera output and the compressed image use this path.
     */
    String path = "";
    /**
     * Name of the last photo requested. tomafoto sets it and onPhotoTaken reads it, and it is
     * saved in the instance state between the two.
     */
    String nombrerandom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_map);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Setting.sharedPref.getString(Setting.EMPRESA_NAME, null));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        manager = new DataBaseManager(this);
        imageUtils = new ImageUtils();
        gps = new GPSTracker(activity_map.this);
        // The tracker is asked for a location before the coordinates are read for the label and
        // the map.
        gps.getLocation();
        path = getFilesDir() + "/servicios/" + Setting.sharedPref.getString(Setting.TASK_ID, null) + "/";
        // The activity can be recreated while the camera is in front. Restoring the name lets
        // onPhotoTaken still find the file the camera wrote.
        if (savedInstanceState != null) {
            nombrerandom = savedInstanceState.getString("nombrerandom", "");
        }

        TextView posicion = (TextView) findViewById(R.id.posicion);
        posicion.setText(gps.getLatitude() + ", " + gps.getLongitude());
        // When gpsOn reports true, the tracker's snackbar is shown, anchored to the position
        // label.
        if (gps.gpsOn()) {
            gps.snackgps(posicion).show();
        }

        // El mapa necesita Google Play services; si no se puede iniciar la pantalla sigue sin él
        try {
            mapView = new MapView(this);
            ((FrameLayout) findViewById(R.id.mapa)).addView(mapView);
            // A MapView built in code needs its own onCreate before use. Passing null restores no
            // saved map state.
            mapView.onCreate(null);
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    LatLng aqui = new LatLng(gps.getLatitude(), gps.getLongitude());
                    // MAP_TYPE is stored as text and parsed into a GoogleMap type constant. The
                    // default "1" is GoogleMap.MAP_TYPE_NORMAL.
                    googleMap.setMapType(Integer.valueOf(Setting.sharedPref.getString(Setting.MAP_TYPE, "1")));
                    googleMap.addMarker(new MarkerOptions().position(aqui));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(aqui, 16));
                }
            });
        } catch (RuntimeException | LinkageError e) {
            Log.i("activity_map", "sin mapa: " + e);
            mapView = null;
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tomafoto();
            }
        });
    }

    public void tomafoto() {
        // Como en Fragmento2: "<NUMBER>_<7 caracteres>.jpg" en la carpeta de la tarea
        nombrerandom = Setting.sharedPref.getString(Setting.NUMBER, null) + "_" + UUID.randomUUID().toString().substring(0, 7) + ".jpg";
        // The camera app writes through a content URI from this FileProvider authority, passed as
        // EXTRA_OUTPUT. Request code 0 must match the check in onActivityResult.
        Uri photoURI = FileProvider.getUriForFile(this, "com.brisatec.eskuad.provider", new File(path + nombrerandom));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        try {
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            Log.i("activity_map", "sin camara");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture with request code 0 saves anything. A cancelled camera adds no
        // record.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            onPhotoTaken();
        }
    }

    /**
     * Guarda la foto con la posición actual, la envía si hay red y vuelve a la tarea.
     */
    protected void onPhotoTaken() {
        // The file written by the camera is compressed in place before it is recorded and possibly
        // sent.
        imageUtils.compressImage(this, path, nombrerandom);
        // The position is read again here instead of reusing the one from onCreate, because onStop
        // stopped the tracker while the camera was in front.
        gps.getLocation();
        String latitud = String.valueOf(gps.getLatitude());
        String longitud = String.valueOf(gps.getLongitude());
        // put with non-null keys and String values does not throw in org.json. The catch only
        // satisfies the checked exception.
        JSONObject locations = new JSONObject();
        try {
            locations.put("latitud", latitud);
            locations.put("longitud", longitud);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The record is keyed by company, task and NUMBER. The time is formatted in the device's
        // default time zone as "yyyy-MM-dd HH:mm:ss", and "geo" marks the image type.
        manager.insertarImagesGeo(
                Setting.sharedPref.getString(Setting.EMPRESA_ID, null),
                Setting.sharedPref.getString(Setting.TASK_ID, null),
                Setting.sharedPref.getString(Setting.NUMBER, null),
                nombrerandom,
                "",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                latitud,
                longitud,
                "geo",
                "",
                "",
                "",
                "",
                "",
                "false",
                "false",
                "0",
                locations);
        // The upload is queued only on API levels above 23 with an active connection. Otherwise
        // the record stays in the local database only.
        if (Build.VERSION.SDK_INT > 23 && isOnline()) {
            scheduleJob("send", nombrerandom);
        }
        // RESULT_OK tells the caller that a photo was added.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Queues SendPhotoJobService with the file name under "url", image_type "geo" and the current
     * task id. It requires any network, and setPersisted keeps the job across reboots, which
     * requires the RECEIVE_BOOT_COMPLETED permission.
     */
    public void scheduleJob(String estado, String url) {
        ComponentName componentName = new ComponentName(this, SendPhotoJobService.class);
        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", estado);
        extras.putString("url", url);
        extras.putString("image_type", "geo");
        extras.putString("task_id", Setting.sharedPref.getString(Setting.TASK_ID, null));
        JobInfo jobInfo = new JobInfo.Builder(Util.nextJobId(this, 12345), componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setExtras(extras)
                .build();
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A failed schedule is only logged; the photo stays recorded locally.
        if (jobScheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS) {
            Log.d("activity_map", "Job scheduled");
        } else {
            Log.d("activity_map", "Job scheduling failed");
        }
    }

    /**
     * Returns false when there is no active network; otherwise reports whether that network is
     * connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Uses the same slide animation as after a photo. No result is set, so the caller receives
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // El MapView recibe el ciclo de vida de la actividad
    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map is paused and stopped before the activity's own callbacks run, the reverse of
        // the start order.
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mapView != null) mapView.onStop();
        super.onStop();
        // The tracker stops whenever the activity leaves the screen.
        gps.stopGps();
    }

    @Override
    public void onDestroy() {
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending photo name so the activity survives being recreated during the camera
        // round trip.
        outState.putString("nombrerandom", nombrerandom);
    }
}
