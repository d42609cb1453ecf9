/*
 * Reads MediaStore audio tables and turns each row into a Song. makeSongCursor builds a filtered,
 * ordered cursor, getSongs reads and closes it, and getSong maps one row. getGenreSongs reuses the
 * same projection and getSongs on one genre's member table, and getGenres loads each genre's songs
 * through getGenreSongs. Sort orders come from AppPrefs, and a missing storage permission gives
 * null or empty results instead of an exception.
 */
package app.music.player.data.source.local;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.altevo.freeofflinemusic.data.model.Genre;
import com.altevo.freeofflinemusic.data.model.Song;

import java.util.ArrayList;
import java.util.List;

import app.music.util.AppPrefs;
import app.music.util.MusicUtils;

/** Reads the device's music from MediaStore into Songs. */
public final class MediaScanner {
    /**
     * Every song query uses these columns, and getSong looks each one up by name, so dropping a
     * column makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ARTIST,
    };

    private MediaScanner() {
    }

    /** A cursor over the music files matching selection (null or empty: all), in the user's title order. */
    public static Cursor makeSongCursor(Context context, String selection, String[] selectionArgs) {
        // The music-only filter always applies, and a caller's selection is joined after it with
        // AND, so "album_id=?" becomes is_music=1 AND album_id=?.
        String where = MediaStore.Audio.Media.IS_MUSIC + "=1";
        if (selection != null && !selection.isEmpty()) {
            where += " AND " + selection;
        }
        try {
            // The AppPrefs title order goes straight into ORDER BY, and query may also return
            // null, which getSongs treats as empty.
            return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    where, selectionArgs, AppPrefs.getInstance(context).getTitleOrder());
        } catch (SecurityException e) {
            // No storage permission yet: no songs.
            return null;
        }
    }

    /** The songs of the cursor, which is closed afterwards. A null cursor gives an empty list. */
    public static List<Song> getSongs(Cursor cursor) {
        List<Song> songs = new ArrayList<>();
        if (cursor == null) {
            return songs;
        }
        // The cursor is closed even if mapping a row throws, so callers must not use it after
        // passing it in.
        try {
            while (cursor.moveToNext()) {
                songs.add(getSong(cursor));
            }
        } finally {
            cursor.close();
        }
        return songs;
    }

    /**
     * The audio id fills Song's numeric id and, as a string, a later slot. The art URI comes from
     * getAlbumArtUri(albumId) rather than from the row, and the trailing constants fill fields
     * that no column supplies.
     */
    private static Song getSong(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        int albumId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
        // DATA can be null, so it is replaced by "" before it reaches Song.
        String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        return new Song(id,
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)),
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK)),
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)),
                data == null ? "" : data,
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)),
                albumId,
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)),
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)),
                String.valueOf(id),
                MusicUtils.INSTANCE.getAlbumArtUri(albumId).toString(),
                0, 0, true, true, "");
    }

    /** Every genre of the device's music with its songs; genres without songs are left out. */
    public static List<Genre> getGenres(Context context) {
        List<Genre> genres = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null,
                    AppPrefs.getInstance(context).getGenreOrder());
        } catch (SecurityException e) {
            return genres;
        }
        if (cursor == null) {
            return genres;
        }
        try {
            while (cursor.moveToNext()) {
                // Columns are read by position: 0 is _ID and 1 is NAME, as in the projection just
                // above.
                Genre genre = new Genre(cursor.getInt(0), cursor.getString(1));
                // One member query runs per genre, so n genres cost n+1 queries on the calling
                // thread.
                genre.getSongs().addAll(getGenreSongs(context, genre.getId()));
                // A genre with a count of zero is left out, for example when all its members are
                // non-music or its member query was denied.
                if (genre.getSongCount() > 0) {
                    genres.add(genre);
                }
            }
        } finally {
            cursor.close();
        }
        return genres;
    }

    /** The songs of one genre. */
    public static List<Song> getGenreSongs(Context context, int genreId) {
        try {
            // Uses the same filter and title order as makeSongCursor, but on the genre's members
            // URI; getSongs closes the cursor and turns null into an empty list.
            return getSongs(context.getContentResolver().query(
                    MediaStore.Audio.Genres.Members.getContentUri("external", genreId), PROJECTION,
                    MediaStore.Audio.Media.IS_MUSIC + "=1", null,
                    AppPrefs.getInstance(context).getTitleOrder()));
        } catch (SecurityException e) {
            return new ArrayList<>();
        }
    }
}
