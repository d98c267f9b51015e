/*
 * Builds File paths under a fixed folder on external storage; a name is a bare file name, joined
 * to that folder without any check.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.os.Environment;

import java.io.File;

/**
 * Where downloaded DP images live: Status/DP Images on external storage.
 */
public class DPImageStorage {

    private static File getDownloadFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Status/DP Images");
    }

    public static void createDir() {
        // mkdirs also creates the parent Status folder; its boolean result is not looked at.
        getDownloadFolder().mkdirs();
    }

    public static boolean checkifImageExistsInDownload(String name) {
        return getDownloadedImage(name).exists();
    }

    public static File getDownloadedImage(String name) {
        return new File(getDownloadFolder(), name);
    }
}
