package com.video.song.status.statusdownloader.player.nv.model;

import java.io.Serializable;

/**
 * One text or DP image status. view holds its like count, and s_count its number across all
 * pages of the list it came from. Serializable, because a list of them goes to the viewers.
 */
public class ModalTextStatus implements Serializable {

    private String id;
    private String textstatus;
    private String imgurl;
    private String view;
    private String s_count;

    public ModalTextStatus(String id, String textstatus, String imgurl, String view, String s_count) {
        this.id = id;
        this.textstatus = textstatus;
        this.imgurl = imgurl;
        this.view = view;
        this.s_count = s_count;
    }

    public String getId() {
        return id;
    }

    public String getTextstatus() {
        return textstatus;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getS_count() {
        return s_count;
    }
}
