package com.brisatec.eskuad.utilidad;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Un cliente HTTP (Apache) compartido por toda la app.
 */
public class ConnectionManager {

    private static DefaultHttpClient client;

    public static synchronized DefaultHttpClient getClient() {
        if (client == null) {
            client = new DefaultHttpClient();
        }
        return client;
    }
}
