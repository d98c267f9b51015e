package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.content.Context;

import com.video.song.status.statusdownloader.player.nv.model.ModalTextStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text and DP image statuses of a list response.
 */
public class JsonParse {
    Context context;

    public JsonParse(Context context) {
        this.context = context;
    }

    /**
     * The items of the response's "data" array. Each one is numbered across pages: item i of page
     * p, at limit items per page, is number (p - 1) * limit + i + 1. A response without "data"
     * gives an empty list. The lists keep them among other rows, the viewers alone, so the
     * element type is the caller's.
     */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> parseStatus(JSONObject response, int page, int limit) {
        ArrayList<T> statuses = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        if (data == null) {
            return statuses;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            statuses.add((T) new ModalTextStatus(item.optString("id"), item.optString("text"),
                    item.optString("imgurl"), item.optString("view", "0"),
                    String.valueOf((page - 1) * limit + i + 1)));
        }
        return statuses;
    }
}
