// Sustituye a com.android.volley.Request de la biblioteca Volley (variante VolleyPlus): una petición HTTP que la cola
// ejecuta en un hilo de trabajo con HttpURLConnection y cuya respuesta se entrega en el hilo principal.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class Request<T> {

    /** Métodos HTTP; el código solo usa POST. */
    public interface Method {
        int POST = 1;
    }

    private final String url;
    private final Response.Listener<T> listener;
    private final Response.ErrorListener errorListener;
    // Valores por defecto de Volley: 2,5 s y un reintento.
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    protected boolean fixedStreamingMode;

    /**
     * The method argument is ignored in this stub, and conectar always sends POST, unlike Volley,
     * which sends the request with the given method.
     */
    public Request(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public Request<?> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /** Parámetros del cuerpo POST; las subclases anónimas lo sobrescriben. */
    protected Map<String, String> getParams() {
        return null;
    }

    protected String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** Cuerpo codificado como formulario (UTF-8); se omiten las claves con valor nulo. */
    protected byte[] getBody() throws IOException {
        // With no parameters this stub sends an empty body, unlike Volley, whose getBody returns
        // null when getParams gives null or an empty map.
        StringBuilder cuerpo = new StringBuilder();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) continue;
                if (cuerpo.length() > 0) cuerpo.append('&');
                cuerpo.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return cuerpo.toString().getBytes("UTF-8");
    }

    protected abstract T parseResponse(byte[] datos);

    /** Ejecuta la petición (en el hilo de la cola) con sus reintentos y entrega el resultado en el hilo principal. */
    void ejecutar() {
        Handler principal = new Handler(Looper.getMainLooper());
        int timeout = retryPolicy.initialTimeoutMs;
        int reintentos = retryPolicy.maxNumRetries;
        VolleyError error;
        while (true) {
            try {
                final T respuesta = parseResponse(conectar(timeout));
                if (listener != null) principal.post(() -> listener.onResponse(respuesta));
                return;
            } catch (VolleyError e) {
                error = e;
                break;
            } catch (SocketTimeoutException e) {
                if (reintentos-- <= 0) {
                    error = new VolleyError(e);
                    break;
                }
                timeout += (int) (timeout * retryPolicy.backoffMultiplier);
            } catch (IOException | RuntimeException e) {
                error = new VolleyError(e);
                break;
            }
        }
        final VolleyError fallo = error;
        if (errorListener != null) principal.post(() -> errorListener.onErrorResponse(fallo));
    }

    private byte[] conectar(int timeout) throws IOException, VolleyError {
        byte[] cuerpo = getBody();
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        try {
            conexion.setConnectTimeout(timeout);
            conexion.setReadTimeout(timeout);
            conexion.setUseCaches(false);
            conexion.setRequestMethod("POST"); // todas las peticiones del código son POST
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", getBodyContentType());
            if (fixedStreamingMode) conexion.setFixedLengthStreamingMode(cuerpo.length);
            try (OutputStream salida = conexion.getOutputStream()) {
                salida.write(cuerpo);
            }
            int codigo = conexion.getResponseCode();
            InputStream entrada = codigo >= 400 ? conexion.getErrorStream() : conexion.getInputStream();
            ByteArrayOutputStream datos = new ByteArrayOutputStream();
            if (entrada != null) {
                try (InputStream in = entrada) {
                    copiar(in, datos);
                }
            }
            if (codigo < 200 || codigo > 299) {
                throw new VolleyError("HTTP " + codigo + ": " + datos.toString("UTF-8"), codigo);
            }
            return datos.toByteArray();
        } finally {
            conexion.disconnect();
        }
    }

    protected static void copiar(InputStream entrada, OutputStream salida) throws IOException {
        byte[] buffer = new byte[8192];
        int leidos;
        while ((leidos = entrada.read(buffer)) != -1) {
            salida.write(buffer, 0, leidos);
        }
    }
}
