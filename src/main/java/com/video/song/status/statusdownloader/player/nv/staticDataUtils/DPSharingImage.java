package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.content.Context;

import com.video.song.status.statusdownloader.player.nv.model.ModalTextStatus;

import java.io.File;

/**
 * SharingImage's shares for a downloaded DP image: the same targets and FileProvider authority,
 * with an image type.
 */
public class DPSharingImage extends SharingImage {

    public DPSharingImage(Context context) {
        super(context);
        mimeType = "image/*";
    }

    /**
     * The downloaded copy of the status's image, or null while it has not been downloaded.
     */
    public File inilizeOnShare(ModalTextStatus status) {
        String url = status.getImgurl();
        File file = DPImageStorage.getDownloadedImage(url.substring(url.lastIndexOf('/') + 1));
        return file.exists() ? file : null;
    }
}
