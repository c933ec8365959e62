// Sustituye a com.android.volley.request.StringRequest de la biblioteca Volley (variante VolleyPlus): POST con los
// parámetros de getParams() como formulario y la respuesta como texto UTF-8.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected String parseResponse(byte[] datos) {
        return new String(datos, StandardCharsets.UTF_8);
    }
}
