// Sustituye a com.android.volley.RequestQueue de la biblioteca Volley: ejecuta las peticiones en hilos de trabajo.
package com.android.volley;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    // Hilos compartidos por todas las colas (el código crea una cola por llamada); hilos demonio que mueren al quedar libres.
    private static final ExecutorService HILOS = Executors.newCachedThreadPool(tarea -> {
        Thread hilo = new Thread(tarea, "volley");
        hilo.setDaemon(true);
        return hilo;
    });

    private final ExecutorService executor = HILOS;

    public <T> Request<T> add(Request<T> request) {
        executor.execute(request::ejecutar);
        return request;
    }
}
