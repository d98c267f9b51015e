/*
 * When the app's task is removed from recents, this service stops itself and cancels every queued
 * download through ManagerDW. It clears the app's notifications twice: once in onDestroy and again
 * 200 ms later.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class OnClearFromRecentService extends Service {


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate this service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
        ManagerDW.getInstance().cancelAllDownloadProcess();
        // The Handler posts to the looper of the thread running onTaskRemoved, so the second
        // cancelAll runs there after the delay.
        new Handler().postDelayed(new ClearNotificationTask(), 200);
    }

    class ClearNotificationTask implements Runnable {

        @Override
        public void run() {
            Log.e("ClearFromRecentService", "END");
            NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nManager.cancelAll();
        }
    }
}
