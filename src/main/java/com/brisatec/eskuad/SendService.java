/*
 * Keeps a started, unbound service running: START_STICKY asks the system to recreate it after its
 * process is killed.
 */
package com.brisatec.eskuad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SendService extends Service {

    public SendService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Clients can only start this service; any attempt to bind it ends in this exception.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    // restarts the service whenever the app's task is removed
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartService = new Intent(getApplicationContext(),this.getClass());
        // setPackage limits the restart intent to this app's own package.
        restartService.setPackage(getPackageName());
        startService(restartService);
        super.onTaskRemoved(rootIntent);
    }
}
