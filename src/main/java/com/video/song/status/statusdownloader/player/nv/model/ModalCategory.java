/*
 * A plain holder of five string fields with getters and setters.
 */
package com.video.song.status.statusdownloader.player.nv.model;

/**
 * A category of statuses, as the API's cactegory request lists it.
 */
public class ModalCategory {

    private String category_id;
    private String category_name;
    private String category_image;
    /**
     * Order and status have setters only, and nothing in this class reads them back.
     */
    private String category_order;
    private String category_status;

    /**
     * Every value is kept as a string, as given, including the id; nothing here parses or checks
     * it.
     */
    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }

    public void setCategory_order(String category_order) {
        this.category_order = category_order;
    }

    public void setCategory_status(String category_status) {
        this.category_status = category_status;
    }
}
