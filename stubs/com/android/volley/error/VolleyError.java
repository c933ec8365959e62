// Sustituye a com.android.volley.error.VolleyError de la biblioteca Volley (variante VolleyPlus): el error entregado
// al ErrorListener, con el código de estado HTTP cuando lo hay (0 si falló la conexión).
package com.android.volley.error;

public class VolleyError extends Exception {

    public final int statusCode;

    public VolleyError(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.statusCode = 0;
    }
}
