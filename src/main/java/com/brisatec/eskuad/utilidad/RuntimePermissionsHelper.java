package com.brisatec.eskuad.utilidad;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Pide los permisos de la lista que aún no están concedidos; la respuesta llega a
 * onRequestPermissionsResult de la actividad con requestCode.
 */
public class RuntimePermissionsHelper {

    public void askForPermissions(Activity activity, String[] permisos, int requestCode) {
        List<String> faltan = new ArrayList<>();
        for (String permiso : permisos) {
            if (ContextCompat.checkSelfPermission(activity, permiso) != PackageManager.PERMISSION_GRANTED) {
                faltan.add(permiso);
            }
        }
        if (!faltan.isEmpty()) {
            ActivityCompat.requestPermissions(activity, faltan.toArray(new String[0]), requestCode);
        }
    }
}
