package com.brisatec.eskuad;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Imagenes con geolocalizacion de la tarea (Fragmento7). Eliminar borra el archivo y el registro y
 * agenda el borrado en el servidor; el resto es el de cardviewAdapterImage, sin reemplazar la foto
 * ni tocar el contador de fotos.
 */
public class cardviewAdapterGeoimage extends cardviewAdapterImage {

    public cardviewAdapterGeoimage(Context context, ArrayList<JSONObject> dataSet, Fragment fragm) {
        super(context, dataSet, fragm);
        TAG = "GeoPhoto";
    }

    @Override
    void alMostrar(ViewHolder holder, String id, String url) {
    }

    @Override
    int avisoEliminar() {
        return R.string.seguro_eliminar;
    }

    @Override
    void alEliminar() {
    }
}
