/*
 * Static accessors for one private preferences file, which holds an ads click counter and per-item
 * values keyed by a prefix plus an id string. Every setter writes with commit, which blocks until
 * the write finishes.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferance
{
    public static SharedPreferences getPreferanse(Context context)
    {
        // Every method uses this same file name, so all of them share one store.
        return context.getSharedPreferences("PANDEVIDEOSTATUS", Context.MODE_PRIVATE);
    }
    public static void saveAdsClickCount(Context context, int pos)
    {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putInt("adsclickecount", pos);
        editor.commit();
    }
    public  static int getAdsClickCount(Context context)
    {
        return getPreferanse(context).getInt("adsclickecount", 0);
    }


    /**
     * This stores the id returned by the download manager under "DOWN" + id. A missing entry reads
     * back as 0.
     */
    public static void saveDownloadFileValue(Context context , String id,int  downloadId) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putInt("DOWN" + id ,downloadId);
        editor.commit();

    }

    public static int getDownloadFileValue(Context context,String id)
    {
        return getPreferanse(context).getInt("DOWN" + id, 0);
    }

    /**
     * Like and dislike flags live under separate keys, "like" + id and "dislike" + id. Nothing
     * here clears one when the other is set.
     */
    public static void setLike(Context context,String id, boolean status) {
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putBoolean("like" + id ,status);
        editor.commit();

    }

    public static boolean getLike(Context context, String id){
        return getPreferanse(context).getBoolean("like" + id ,false);
    }
    /**
     * A null status fails when it is unboxed for putBoolean.
     */
    public static void setDisLike(Context context, String id, Boolean status){
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putBoolean("dislike" + id, status);
        editor.commit();
    }
    public static Boolean getdisLike(Context context, String id) {
        return getPreferanse(context).getBoolean("dislike" + id, false);
    }
    public static void setLastLike(Context context, String id, String status){
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("lastlike" + id, status);
        editor.commit();
    }
    public static String getLastLike(Context context, String id) {
        // For an id that was never stored, this returns the string "0", not null. getLastDisLike
        // behaves the same way.
        return getPreferanse(context).getString("lastlike" + id, "0");
    }
    public static void setLastDisLike(Context context, String id, String status){
        SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("lastdis" + id, status);
        editor.commit();
    }
    public static String getLastDisLike(Context context, String id) {
        return getPreferanse(context).getString("lastdis" + id, "0");
    }
}
