// Sustituye a com.google.android.gms.iid.InstanceID de Google Play services (GCM): un token de registro creado una
// vez en el dispositivo (aleatorio) por remitente y ámbito, guardado en un fichero de preferencias propio.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final SharedPreferences preferencias;

    private InstanceID(Context context) {
        preferencias = context.getApplicationContext().getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String clave = "token|" + authorizedEntity + "|" + scope;
        String token = preferencias.getString(clave, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            if (!preferencias.edit().putString(clave, token).commit()) {
                throw new IOException("No se pudo guardar el token de registro");
            }
        }
        return token;
    }
}
