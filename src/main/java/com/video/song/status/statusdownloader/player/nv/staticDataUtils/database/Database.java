/*
 * Keeps the downloaded videos in one SQLite table, keyed by video id and stamped with the time
 * each was added. addFavouriteStatus maps a ModelVideoList onto the columns in COLUMNS order,
 * getAllFavouriteStatus reads them back by the same indexes, and deleteFavouriteStatus removes one
 * id. Because the insert loop and the reader both depend on the COLUMNS order, any change to it
 * must be made in both places.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.video.song.status.statusdownloader.player.nv.model.ModelVideoList;

import java.util.ArrayList;

/**
 * The downloaded videos that the library lists, one row per video id.
 */
public class Database extends SQLiteOpenHelper {
    private static final String TABLE = "downloads";
    /**
     * The order here must match the values array in addFavouriteStatus and the cursor indexes in
     * getAllFavouriteStatus; like and dislike go into like_count and dislike_count.
     */
    private static final String[] COLUMNS = {"id", "name", "imgurl", "videourl", "tag", "downloads",
            "view", "share", "status", "datetime", "like_count", "dislike_count"};

    public Database(Context context) {
        // The schema is version 1, and onUpgrade is empty, so raising the version leaves an
        // existing table as it is.
        super(context, "statusdownloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The added column is filled only on insert and sets the library's order; it is not in
        // COLUMNS, so the reader never returns it.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, name TEXT, imgurl TEXT, videourl TEXT,"
                + " tag TEXT, downloads TEXT, view TEXT, share TEXT, status TEXT, datetime TEXT,"
                + " like_count TEXT, dislike_count TEXT, added INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds the video once; a video already in the library keeps its row and its place.
     */
    public void addFavouriteStatus(ModelVideoList video) {
        // These values match COLUMNS index for index, so COLUMNS[i] receives values[i].
        String[] values = {video.getId(), video.getName(), video.getImgurl(), video.getVideourl(),
                video.getTag(), video.getDownloads(), video.getView(), video.getShare(),
                video.getStatus(), video.getDatetime(), video.getLike(), video.getDislike()};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        // Milliseconds since the epoch, used for the newest-first sort.
        row.put("added", System.currentTimeMillis());
        // CONFLICT_IGNORE on the id key skips the insert when that id already exists, so the
        // earlier row keeps its added time.
        getWritableDatabase().insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The library, the latest download first.
     */
    public ArrayList<ModelVideoList> getAllFavouriteStatus() {
        ArrayList<ModelVideoList> videos = new ArrayList<>();
        // Two rows added in the same millisecond are ordered by rowid, so the later insert comes
        // first.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "added DESC, rowid DESC");
        while (cursor.moveToNext()) {
            ModelVideoList video = new ModelVideoList();
            // Indexes 0 to 11 follow the order of COLUMNS.
            video.setId(cursor.getString(0));
            video.setName(cursor.getString(1));
            video.setImgurl(cursor.getString(2));
            video.setVideourl(cursor.getString(3));
            video.setTag(cursor.getString(4));
            video.setDownloads(cursor.getString(5));
            video.setView(cursor.getString(6));
            video.setShare(cursor.getString(7));
            video.setStatus(cursor.getString(8));
            video.setDatetime(cursor.getString(9));
            video.setLike(cursor.getString(10));
            video.setDislike(cursor.getString(11));
            videos.add(video);
        }
        // Closing releases the cursor; the helper keeps the database open.
        cursor.close();
        return videos;
    }

    public void deleteFavouriteStatus(String id) {
        // A parameterised delete; an id that is not stored deletes nothing.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }
}
