/*
 * Singleton Room database of the karaoke catalogue. getInstance opens it lazily, importDb replaces
 * its file with a downloaded copy, and clearAllTables empties both tables. Both static methods
 * lock the class, so an import never runs while another thread is opening the instance. Each DAO
 * alias just calls its abstract getter.
 */
package com.altevo.freeofflinemusic.data.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.altevo.freeofflinemusic.data.model.lyrics.KeyValue;
import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.data.dao.KeyValueDao;
import app.data.dao.MediaDao;
import app.util.ringtone.AppDataDir;

/**
 * The karaoke catalogue (file karaoke.db): songs in `midis`, their lyric timelines in `h`. Its
 * content comes from the downloaded data file, see importDb.
 */
@Database(entities = {LyricWord.class, KeyValue.class}, version = 1)
public abstract class KaraokeRoomDb extends RoomDatabase {
    public static final String DB_NAME = "karaoke.db";
    private static KaraokeRoomDb instance;

    public abstract MediaDao midiDao();

    public abstract KeyValueDao timeLineDao();

    public MediaDao mediaDao() {
        return midiDao();
    }

    public KeyValueDao keyValueDao() {
        return timeLineDao();
    }

    public static synchronized KaraokeRoomDb getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), KaraokeRoomDb.class, DB_NAME).build();
        }
        return instance;
    }

    /**
     * Copies the unzipped karaoke.db from AppDataDir over this database's file. The open instance is
     * closed first and dropped, so getInstance then opens the new file (a DAO taken before still
     * reads it: its database reopens at its next query).
     */
    public static synchronized boolean importDb(Context context) {
        // With no karaoke.db in the app data directory, nothing is closed and false is returned.
        File source = new File(AppDataDir.Companion.getInstance(context).getDir(), DB_NAME);
        if (!source.exists()) {
            return false;
        }
        if (instance != null) {
            // Closed before copying, so Room holds no open handle on the file being overwritten.
            instance.close();
            instance = null;
        }
        File target = context.getDatabasePath(DB_NAME);
        // Creates the databases folder on a first run, before any database has been opened.
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            // Copies in 8 KiB chunks; read returns -1 at end of file, and only count bytes are
            // written each time, so a short last chunk is not padded.
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Journal files of the old database must not be replayed onto the new one.
        for (String suffix : new String[]{"-wal", "-shm", "-journal"}) {
            // A missing file only makes delete return false, which is ignored.
            new File(target.getPath() + suffix).delete();
        }
        return true;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread. Both deletes run in one transaction, so either
        // both tables end up empty or neither does.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `midis`");
            db.execSQL("DELETE FROM `h`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
}
