// Sustituye a com.android.volley.toolbox.Volley de la biblioteca Volley: crea una cola de peticiones.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    private Volley() {
    }

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
