// Sustituye a com.android.volley.request.SimpleMultiPartRequest de la biblioteca VolleyPlus: POST multipart/form-data
// con partes de texto y de fichero (nombre de fichero = nombre del archivo); respuesta como texto UTF-8.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SimpleMultiPartRequest extends Request<String> {

    private final String limite = "----" + UUID.randomUUID().toString().replace("-", "");
    private final Map<String, String> textos = new LinkedHashMap<>();
    private final Map<String, String> ficheros = new LinkedHashMap<>();

    /**
     * The method argument goes to the stub base class, which ignores it and always sends POST,
     * unlike VolleyPlus, which uses it.
     */
    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void addStringParam(String name, String value) {
        textos.put(name, value);
    }

    public void addFile(String name, String filePath) {
        ficheros.put(name, filePath);
    }

    public void setFixedStreamingMode(boolean fixedStreamingMode) {
        this.fixedStreamingMode = fixedStreamingMode;
    }

    @Override
    protected String getBodyContentType() {
        return "multipart/form-data; boundary=" + limite;
    }

    /** Partes de texto (se omiten los valores nulos) y partes de fichero. */
    @Override
    protected byte[] getBody() throws IOException {
        ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : textos.entrySet()) {
            if (e.getValue() == null) continue;
            escribir(cuerpo, "--" + limite + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n");
        }
        for (Map.Entry<String, String> e : ficheros.entrySet()) {
            File fichero = new File(e.getValue());
            String tipo = URLConnection.guessContentTypeFromName(fichero.getName());
            escribir(cuerpo, "--" + limite + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + fichero.getName() + "\"\r\nContent-Type: "
                    + (tipo != null ? tipo : "application/octet-stream") + "\r\n\r\n");
            try (InputStream entrada = new FileInputStream(fichero)) {
                copiar(entrada, cuerpo);
            }
            escribir(cuerpo, "\r\n");
        }
        escribir(cuerpo, "--" + limite + "--\r\n");
        return cuerpo.toByteArray();
    }

    private static void escribir(ByteArrayOutputStream cuerpo, String texto) {
        byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
        cuerpo.write(bytes, 0, bytes.length);
    }

    @Override
    protected String parseResponse(byte[] datos) {
        return new String(datos, StandardCharsets.UTF_8);
    }
}
