/*
 * Singleton Room database for the queue and the favourites, opened lazily on the first getInstance
 * call and kept for the process. getSongDao only forwards to songDao, and clearAllTables empties
 * both tables.
 */
package com.altevo.freeofflinemusic.data.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.altevo.freeofflinemusic.data.model.FavoriteSong;
import com.altevo.freeofflinemusic.data.model.Song;

import app.core.data.local.dao.FavoriteSongDao;
import app.data.dao.SongDao;

/** The play queue (`Song`) and the favourite songs (`FavoriteSong`), file songs.db. */
@Database(entities = {Song.class, FavoriteSong.class}, version = 2)
public abstract class SongRoomDb extends RoomDatabase {
    public static final String DB_NAME = "songs.db";
    private static SongRoomDb instance;

    public abstract SongDao songDao();

    public abstract FavoriteSongDao favoriteSongDao();

    public SongDao getSongDao() {
        return songDao();
    }

    public static synchronized SongRoomDb getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), SongRoomDb.class, DB_NAME).build();
        }
        return instance;
    }

    @Override
    public void clearAllTables() {
        // Room refuses to run this on the main thread. The two deletes share one transaction, so a
        // failure in either leaves both tables untouched; endTransaction in finally closes the
        // transaction even when execSQL throws.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `Song`");
            db.execSQL("DELETE FROM `FavoriteSong`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
}
