/*
 * Prepares a cached video for sharing and sends it through Android share intents, either to any
 * app or to one named package. inilizeOnShare derives a cache file name from the item's video URL,
 * copies that cached file to a copy ending in .mp4, and returns the copy, or null when the cache
 * check fails. Each share method turns the file into a content URI through FileProvider and starts
 * an ACTION_SEND intent that carries it as EXTRA_STREAM. Every error other than a missing target
 * app is swallowed, so a failed share shows nothing.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.video.song.status.statusdownloader.player.nv.model.ModelVideoList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SharingImage {
    Context context;
    String filenametext;
    File source;
    /**
     * The type every share intent carries; DPSharingImage shares images.
     */
    String mimeType = "video/mp4";

    public SharingImage(Context context)
    {
        this.context = context;
    }

    /**
     * The name drops everything from the last '.' on and encodes spaces, so "videos/my clip.mp4"
     * becomes "videos/my%20clip". A URL with no '.' makes lastIndexOf return -1, and substring
     * then throws.
     */
    public File inilizeOnShare(ModelVideoList list) {
         File destination=null;
        String http1 = list.getVideourl();
        String fileNamestringPath = http1.substring(0, http1.lastIndexOf('.')).replace(" ", "%20");
        if (ImageStorage.checkifImageExists(fileNamestringPath)) {
            // The cached file is copied to the same name plus ".mp4", and an existing copy is
            // overwritten.
            source = new File(Environment.getExternalStorageDirectory(), "Status/VidStatus/image_catch/" + fileNamestringPath);
            destination = new File(Environment.getExternalStorageDirectory(), "Status/VidStatus/image_catch/" + fileNamestringPath + ".mp4");

            try {

                fileCopy(source, destination);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        Log.d("SOURCE", "" + source);
        Log.d("despath", "" + destination);

        // source is a field, so when the check fails it still holds the previous call's file while
        // destination is null.
        return destination;
    }


    /**
     * A null argument fails at destpath.toString() inside the try and is silently swallowed, as in
     * the other share methods.
     */
    public void generalShare(File destpath) {
        try {
            // The authority string must match a FileProvider the app declares, and the file must
            // lie under one of its configured paths. Otherwise getUriForFile throws and the outer
            // catch ends the share.
            Uri screenshotUri = FileProvider.getUriForFile(context,"com.video.song.status.statusdownloader.player.nv.provider"
                    , new File(destpath.toString()));

            Intent sharetext= new Intent(Intent.ACTION_SEND);
            sharetext.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            sharetext.setType(mimeType);
            // NEW_TASK lets a non-Activity context start the picker. The package-specific methods
            // below instead set only the read-grant flag, which replaces any other flags, so they
            // need an Activity context.
            sharetext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sharetext);
        } catch (Exception e) {

        }
    }

    public void whatsappShare(File destpath) {
        try {
            Uri screenshotUri = FileProvider.getUriForFile(context, "com.video.song.status.statusdownloader.player.nv.provider",
                    new File(destpath.toString()));

            Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.setType(mimeType);
            // This flag grants the receiving app read access to the content URI.
            whatsappIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            try {
                // ActivityNotFoundException means the package is not installed and produces a
                // Toast. Any other failure falls to the outer catch and is silent.
                context.startActivity(whatsappIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    public void hikeShare(File destpath) {
        try {
            Uri screenshotUri = FileProvider.getUriForFile(context, "com.video.song.status.statusdownloader.player.nv.provider",
                    new File(destpath.toString()));
            Intent hikeIntent = new Intent(Intent.ACTION_SEND);
            hikeIntent.setType(mimeType);
            hikeIntent.setPackage("com.bsb.hike");
            hikeIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            hikeIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            try {
                context.startActivity(hikeIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, "Hike Messanger have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    public void instagramShare(File destpath) {

        try {
            Uri screenshotUri = FileProvider.getUriForFile(context, "com.video.song.status.statusdownloader.player.nv.provider",
                    new File(destpath.toString()));
            Intent Instagram = new Intent(android.content.Intent.ACTION_SEND);
            Instagram.setType(mimeType);
            Instagram.setPackage("com.instagram.android");
            Instagram.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Instagram.putExtra(android.content.Intent.EXTRA_STREAM, screenshotUri);
            try {
                context.startActivity(Instagram);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

    }

    public void fbmessagnerShare(File destpath) {
        try {
            Uri screenshotUri = FileProvider.getUriForFile(context, "com.video.song.status.statusdownloader.player.nv.provider",
                    new File(destpath.toString()));
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setPackage("com.facebook.orca");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Please Install Facebook Messenger", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

    }

    public void facebookShare(File destpath) {
        try {
            Uri screenshotUri = FileProvider.getUriForFile(context, "com.video.song.status.statusdownloader.player.nv.provider",
                    new File(destpath.toString()));

            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType(mimeType);
            // This lists every activity that accepts an ACTION_SEND of video/mp4. The loop then
            // keeps only those whose package or activity name contains the Facebook package name.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShare.setType(mimeType);

                    if (info.activityInfo.packageName.toLowerCase().contains("com.facebook.katana") ||
                            info.activityInfo.name.toLowerCase().contains("com.facebook.katana")) {
                        targetedShare.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }
                // The first match becomes the chooser's main intent, and the rest are offered as
                // extra initial targets. With no match, remove(0) throws and the outer catch ends
                // the share with nothing shown.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share Image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Copies in 1024-byte chunks. Any error is swallowed, so callers never see the declared
     * IOException; the streams are closed either way.
     */
    public void fileCopy(File sourceLocation, File targetLocation)
            throws IOException {

        // The input stream opens first, so a missing source throws before the target file is
        // created. An existing target is truncated when it is opened.
        try (InputStream in = new FileInputStream(sourceLocation);
             OutputStream out = new FileOutputStream(targetLocation)) {

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {

        }
    }
}
