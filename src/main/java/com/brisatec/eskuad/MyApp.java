package com.brisatec.eskuad;

import android.app.Application;
import android.content.Context;

/**
 * Aplicación: guarda la instancia para que Setting y los servicios tengan un contexto desde el inicio.
 */
public class MyApp extends Application {

    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
