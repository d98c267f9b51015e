/*
 * A mutable bean of twelve string fields for one video, each with a getter and a setter. Database
 * copies every field into a column and reads it back by index. A new field therefore needs a
 * column there, plus lines in its insert and in its reader.
 */
package com.video.song.status.statusdownloader.player.nv.model;

import java.io.Serializable;

/**
 * One video status as the API lists it. Serializable, because screens hand it on in intents
 * under "array".
 */
public class ModelVideoList implements Serializable {

    /**
     * Database uses the id as its primary key, so two videos with the same id share one library
     * row.
     */
    private String id;
    private String name;
    private String imgurl;
    private String videourl;
    private String tag;
    /**
     * Downloads, view, share, like and dislike are counts kept as strings; nothing here converts
     * them to numbers.
     */
    private String downloads;
    private String view;
    private String share;
    private String status;
    private String datetime;
    /**
     * Database stores like and dislike in its like_count and dislike_count columns.
     */
    private String like;
    private String dislike;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getDislike() {
        return dislike;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }
}
