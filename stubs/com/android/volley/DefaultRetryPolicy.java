// Sustituye a com.android.volley.DefaultRetryPolicy de la biblioteca Volley: tiempo de espera (conexión y lectura, ms;
// 0 = sin límite), número de reintentos tras un tiempo agotado (0 o negativo = ninguno) y multiplicador del tiempo.
package com.android.volley;

public class DefaultRetryPolicy {

    public static final float DEFAULT_BACKOFF_MULT = 1f;

    final int initialTimeoutMs;
    final int maxNumRetries;
    final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.initialTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
