// Sustituye a com.android.volley.Response de la biblioteca Volley: solo sus dos interfaces de oyente.
package com.android.volley;

import com.android.volley.error.VolleyError;

public final class Response {

    private Response() {
    }

    /** Recibe la respuesta de la petición en el hilo principal. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Recibe el error (estado HTTP de error o fallo de conexión) en el hilo principal. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
