/*
 * Room entity and Parcelable for one track. The constructor takes every stored field except the
 * row id, which Room assigns on insert. order lives only in memory and in parcels, because @Ignore
 * keeps it out of the table. Parceling writes the constructor's fields in argument order, then id
 * and order, and the Parcel constructor reads them back in that same order. Several getters return
 * the same fields under other names.
 */
package com.altevo.freeofflinemusic.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.File;

/**
 * One song of the play queue (table `Song`, see SongRoomDb_Impl) or of the device library. The file
 * path is the `data` column; `itemId` identifies the song across the queue, favourites and player.
 */
@Entity
public class Song implements Parcelable {
    /**
     * 0 until Room inserts the row; with autoGenerate, a long key of 0 counts as unset and gets a
     * new value.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long songId;
    private String title;
    private int trackNumber;
    private int year;
    private long duration;
    private String data;
    private long dateModified;
    private int albumId;
    private String albumName;
    private int artistId;
    private String artistName;
    private String itemId;
    private String thumb;
    private long plaCount;
    private long favoriteCount;
    private boolean isOffline;
    private boolean isSound;
    private String share;
    /**
     * Kept out of the table, so a song read back from Room has order 0 until setOrder is called.
     */
    @Ignore
    private int order;

    public Song(long songId, String title, int trackNumber, int year, long duration, String data,
                long dateModified, int albumId, String albumName, int artistId, String artistName,
                String itemId, String thumb, long plaCount, long favoriteCount, boolean isOffline,
                boolean isSound, String share) {
        this.songId = songId;
        this.title = title;
        this.trackNumber = trackNumber;
        this.year = year;
        this.duration = duration;
        this.data = data;
        this.dateModified = dateModified;
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistId = artistId;
        this.artistName = artistName;
        this.itemId = itemId;
        this.thumb = thumb;
        this.plaCount = plaCount;
        this.favoriteCount = favoriteCount;
        this.isOffline = isOffline;
        this.isSound = isSound;
        this.share = share;
    }

    /**
     * Delegates to the main constructor, so its reads must stay in the same sequence as the writes
     * in writeToParcel; any new field has to go at the same position in both.
     */
    protected Song(Parcel in) {
        this(in.readLong(), in.readString(), in.readInt(), in.readInt(), in.readLong(), in.readString(),
                in.readLong(), in.readInt(), in.readString(), in.readInt(), in.readString(),
                in.readString(), in.readString(), in.readLong(), in.readLong(), in.readByte() != 0,
                in.readByte() != 0, in.readString());
        // id and order come last because writeToParcel writes them after the constructor's fields.
        // For example, a queued song with id 7 and order 3 comes back from a parcel with both
        // values.
        id = in.readLong();
        order = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(songId);
        dest.writeString(title);
        dest.writeInt(trackNumber);
        dest.writeInt(year);
        dest.writeLong(duration);
        dest.writeString(data);
        dest.writeLong(dateModified);
        dest.writeInt(albumId);
        dest.writeString(albumName);
        dest.writeInt(artistId);
        dest.writeString(artistName);
        dest.writeString(itemId);
        dest.writeString(thumb);
        dest.writeLong(plaCount);
        dest.writeLong(favoriteCount);
        // Booleans travel as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (isOffline ? 1 : 0));
        dest.writeByte((byte) (isSound ? 1 : 0));
        dest.writeString(share);
        dest.writeLong(id);
        dest.writeInt(order);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    /**
     * Required by Parcelable to rebuild songs from an Intent or Bundle.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getSongId() { return songId; }
    public String getTitle() { return title; }
    public int getTrackNumber() { return trackNumber; }
    public int getYear() { return year; }
    public long getDuration() { return duration; }
    public String getData() { return data; }
    public long getDateModified() { return dateModified; }
    public int getAlbumId() { return albumId; }
    public String getAlbumName() { return albumName; }
    public int getArtistId() { return artistId; }
    public String getArtistName() { return artistName; }
    public String getItemId() { return itemId; }
    public String getThumb() { return thumb; }
    public long getPlaCount() { return plaCount; }
    public long getFavoriteCount() { return favoriteCount; }
    public boolean isOffline() { return isOffline; }
    public boolean isSound() { return isSound; }
    public String getShare() { return share; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }

    // The same values under the names the screens use.
    public String getPath() { return data; }
    public String getArtist() { return artistName; }
    public String getAlbum() { return albumName; }
    public String getThumbnail() { return thumb; }
    public String getArtUrl() { return thumb; }
    public boolean isLocal() { return isOffline; }

    /** A song not on the device counts as cached once its file is on disk. */
    public boolean isCached() {
        // Checks the file system on every call. A null data gives false without touching the disk;
        // otherwise the result follows the file's presence at that moment, so a deleted file turns
        // it back to false.
        return data != null && new File(data).exists();
    }
}
