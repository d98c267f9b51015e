/*
 * Path helpers like DPImageStorage's, for a different folder, plus an existence check inside its
 * image_catch subfolder.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.os.Environment;

import java.io.File;

/**
 * Where downloaded videos live: Status/VidStatus on external storage, with SharingImage's cache in
 * its image_catch folder.
 */
public class ImageStorage {

    private static File getDownloadFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Status/VidStatus");
    }

    public static void createDir() {
        getDownloadFolder().mkdirs();
    }

    /**
     * Looks for the name in the download folder itself.
     */
    public static boolean checkifImageExistsInDownload(String name) {
        return getDownloadedImage(name).exists();
    }

    public static File getDownloadedImage(String name) {
        return new File(getDownloadFolder(), name);
    }

    public static boolean checkifImageExists(String name) {
        // Looks in image_catch rather than the folder itself, so a cached file and a download with
        // the same name are checked separately.
        return new File(getDownloadFolder(), "image_catch/" + name).exists();
    }
}
