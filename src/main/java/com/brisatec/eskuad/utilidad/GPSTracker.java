package com.brisatec.eskuad.utilidad;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.brisatec.eskuad.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Ubicación del dispositivo a través de LocationManager. getLocation() pide actualizaciones a los
 * proveedores encendidos (en el hilo principal, así que puede llamarse desde cualquier hilo) y toma
 * la última posición conocida; getLatitude()/getLongitude() dan la última posición leída (0 si no hay).
 */
public class GPSTracker implements LocationListener {

    private static final long TIEMPO_MINIMO = 10000;   // ms entre actualizaciones
    private static final float DISTANCIA_MINIMA = 10;  // metros entre actualizaciones

    private final Context mContext;
    private final LocationManager locationManager;
    private Location location;
    private double latitude, longitude;

    public GPSTracker(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    public Location getLocation() {
        if (locationManager == null) {
            return location;
        }
        for (String proveedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!locationManager.isProviderEnabled(proveedor)) {
                    continue;
                }
                locationManager.requestLocationUpdates(proveedor, TIEMPO_MINIMO, DISTANCIA_MINIMA, this, Looper.getMainLooper());
                Location ultima = locationManager.getLastKnownLocation(proveedor);
                if (ultima != null && (location == null || ultima.getTime() > location.getTime())) {
                    location = ultima;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.i("GPSTracker", proveedor + ": " + e.getMessage());
            }
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Verdadero cuando el GPS está apagado: los llamadores muestran entonces el aviso de encenderlo.
     */
    public boolean gpsOn() {
        return locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Aviso (sin mostrar) para encender el GPS, con acción que abre los ajustes de ubicación.
     */
    public Snackbar snackgps(View view) {
        return Snackbar.make(view, "GPS apagado", Snackbar.LENGTH_INDEFINITE)
                .setAction(mContext.getString(R.string.encendergps), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
    }

    public void stopGps() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location nueva) {
        location = nueva;
        latitude = nueva.getLatitude();
        longitude = nueva.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
