/*
 * Queues video downloads through a shared ThinDownloadManager and reports their progress both in a
 * system notification and to one optional static listener. getInstance builds the singleton. Only
 * on that first call does it also create the static download manager and retry policy, so
 * getInstance must run before callDownload or either cancel method uses them. callDownload builds
 * the request through the inner DownloadFile, enqueues it, and saves the returned download id in
 * Preferance under the caller's key, where it can be read back for cancleSpecifiedFile. The
 * progress, completion and failure callbacks post or cancel the notification whose id is the list
 * item's id parsed as an integer.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.RetryPolicy;
import com.thin.downloadmanager.ThinDownloadManager;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.model.ModelVideoList;
import com.video.song.status.statusdownloader.player.nv.ui.VideoViewActivity;

import java.io.File;

public class ManagerDW {

    public static ThinDownloadManager downloadManager;
    public static RetryPolicy retryPolicy;
    /**
     * getInstance reads this once into a local. Because the field is volatile, an instance written
     * inside the lock is visible to threads that skip the lock.
     */
    private static volatile ManagerDW Instance = null;
    /**
     * Only one listener is held at a time, and setting a new one replaces the previous one. Null
     * turns updates off, since each callback checks for it before calling.
     */
    public static DownloadStatusIndication downloadStatusIndicationInterface;
    public int downloadId1 ;

    public ManagerDW() {
    }

    public static ManagerDW getInstance() {
        // This is double-checked locking. The unlocked read handles the usual case, and the second
        // read inside the lock stops two racing first callers from each building an instance and a
        // download manager.
        ManagerDW  localInstance = Instance;
        if (localInstance == null) {
            synchronized (ManagerDW.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new ManagerDW();
                    // The argument is the library's thread pool size, so up to 10 downloads can
                    // run at once.
                    downloadManager=new ThinDownloadManager(10);
                    retryPolicy=new DefaultRetryPolicy();

                }
            }
        }
        return localInstance;
    }

    public static void setDownloadStatusIndicationInterface(DownloadStatusIndication downloadStatusIndication) {
        downloadStatusIndicationInterface = downloadStatusIndication;
    }

    /**
     * Callbacks receive the same key and video name that were passed to callDownload, so a screen
     * can match events to its items. The progress value is the same one that feeds the
     * notification bar.
     */
    public interface DownloadStatusIndication {

        void onDownloadUpdate(String key, String videoname, int progress);
        void onDownloadComplete(String key, String videoname);
    }
    public void callDownload(final Context context,final String key, String url, final String videoname, final ModelVideoList list) {
        ImageStorage.createDir();
        DownloadRequest downloadRequest = new DownloadFile().DownloadFile(context,key,url,videoname,list);
        // add returns the id the library assigns to this request. It is stored as "DOWN" + key, so
        // key "17" gives the preference key "DOWN17".
        Preferance.saveDownloadFileValue(context,key,downloadManager.add(downloadRequest));


    }

     /**
      * This is package-private and is called when the app's task is removed. It does nothing if
      * getInstance has never run.
      */
     void cancelAllDownloadProcess(){
         if(downloadManager!=null) {
             downloadManager.cancelAll();
         }
     }

    public void cancleSpecifiedFile(int id){
        if(downloadManager!=null) {
            downloadManager.cancel(id);
        }
    }

    public class DownloadFile {



        /**
         * This builds the request but does not enqueue it; the caller adds it to the manager. The
         * notification builder created here is captured by onProgress, so every progress update
         * reuses this one builder.
         */
        public  DownloadRequest DownloadFile(final Context context, final String key, String Url, final String videoname, final ModelVideoList list){
            final NotificationManager mNotifyManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(videoname)
                    .setContentText("Download in progress")
                    .setSmallIcon(R.drawable.image_roteate);

            File destinationFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Status/VidStatus/");

            Uri downloadUri = Uri.parse(Url);
            // File drops the trailing slash when it prints its path, which is why "/" is added
            // here. For example, the video name "a.mp4" lands at <external
            // storage>/Status/VidStatus/a.mp4.
            final Uri destinationUri = Uri.parse(destinationFile + "/" + videoname);
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.LOW)
                    .setRetryPolicy(retryPolicy)
                    .setDownloadContext("Download1" + key).setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            if(downloadStatusIndicationInterface!=null){
                                downloadStatusIndicationInterface.onDownloadComplete(key,videoname);
                            }

                            // The timestamp makes the action and data unique for each completion.
                            // PendingIntents are matched while ignoring extras, so without it
                            // FLAG_UPDATE_CURRENT would rewrite the extras of an earlier
                            // completion's intent. The request code is the time cast to int, which
                            // keeps only its low 32 bits.
                            long lSystemTime = System.currentTimeMillis();
                            Intent intent = new Intent(context,VideoViewActivity.class);
                            intent.setAction("myString"+lSystemTime);
                            intent.setData(Uri.parse("mystring"+lSystemTime));
                            intent.putExtra("array", list);

                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // This cancels the progress notification and then posts the completion
                            // one under the same id. list.getId() must be numeric, or parseInt
                            // throws.
                            mNotifyManager.cancel(Integer.parseInt(list.getId()));

                            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) lSystemTime, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                            // setProgress(0, 0, false) hides the progress bar, and auto-cancel
                            // removes the notification once it is tapped.
                            mBuilder.setContentTitle(""+videoname)
                                    .setContentText("Download complete")
                                    .setSmallIcon(R.drawable.ic_notication)
                                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                            R.mipmap.ic_launcher))
                                    .setContentIntent(pendingIntent)

                                    .setProgress(0, 0, false)
                                    .setAutoCancel(true);
                            NotificationManager notificationManager = (NotificationManager) context.
                                    getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.notify(Integer.parseInt(list.getId()), mBuilder.build());

                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            // On failure the notification is only removed. The static listener is
                            // not called, so a screen waiting for onDownloadComplete gets no call.
                            mNotifyManager.cancel(Integer.parseInt(list.getId()));

                        }

                        @Override
                        public void onProgress(int id, long totalBytes, long downloadedBytes,int progress) {
                            if(downloadStatusIndicationInterface!=null){
                                downloadStatusIndicationInterface.onDownloadUpdate(key,videoname,progress);

                            }
                            // The maximum is fixed at 100 to match the percent value. Each
                            // callback reposts under the same notification id, which replaces the
                            // previous bar.
                            mBuilder.setProgress(100, progress, false);
                            mNotifyManager.notify(Integer.parseInt(list.getId()), mBuilder.build());

                        }
                    });

            return downloadRequest;
        }
    }
}
