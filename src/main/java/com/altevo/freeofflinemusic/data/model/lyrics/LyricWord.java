/*
 * Room entity for one karaoke song. The columns marked @NonNull (title, lyrics, lyricsPreview,
 * distinctLyrics, fileName, duration) are public fields set directly, while the nullable ones go
 * through getters and setters. The favourite flag has no field of its own and reads and writes
 * isApproved.
 */
package com.altevo.freeofflinemusic.data.model.lyrics;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One karaoke song (table `midis`, see KaraokeRoomDb_Impl): its title, lyrics and the name of its
 * backing-track file in AppDataDir. The `is_approved` column holds the favourite flag ("1"/"0").
 */
@Entity(tableName = "midis")
public class LyricWord {
    /**
     * Nullable, so a new song with no id gets one generated by Room on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private Long id;
    @NonNull
    public String title;
    private String artist;
    @NonNull
    public String lyrics;
    @NonNull
    @ColumnInfo(name = "lyrics_preview")
    public String lyricsPreview;
    @NonNull
    @ColumnInfo(name = "distinct_lyrics")
    public String distinctLyrics;
    private String genre;
    @ColumnInfo(name = "submitted_by_fk")
    private String submittedByFk;
    @ColumnInfo(name = "date_added")
    private String dateAdded;
    private String album;
    private String description;
    /**
     * Read and written by getFavorite and setFavorite as well as by its own accessors.
     */
    @ColumnInfo(name = "is_approved")
    private String isApproved;
    private String composer;
    private String createdBy;
    private String sourceUrl;
    @NonNull
    public String fileName;
    /**
     * Kept as text, so comparing or summing durations needs parsing first.
     */
    @NonNull
    public String duration;
    /**
     * A nullable Integer, so an unknown view count stays null rather than 0.
     */
    private Integer views;
    private String language;

    public LyricWord() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTitle() { return title; }
    public String getLyrics() { return lyrics; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getSubmittedByFk() { return submittedByFk; }
    public void setSubmittedByFk(String submittedByFk) { this.submittedByFk = submittedByFk; }
    public String getDateAdded() { return dateAdded; }
    public void setDateAdded(String dateAdded) { this.dateAdded = dateAdded; }
    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getIsApproved() { return isApproved; }
    public void setIsApproved(String isApproved) { this.isApproved = isApproved; }
    public String getComposer() { return composer; }
    public void setComposer(String composer) { this.composer = composer; }
    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public String getSourceUrl() { return sourceUrl; }
    public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }
    public Integer getViews() { return views; }
    public void setViews(Integer views) { this.views = views; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }

    /** The song's display name, its title. */
    public String getName() { return title; }

    /** Favourite flag "1" or "0", kept in the `is_approved` column (MediaDao.getApprovedMidis lists them). */
    public String getFavorite() { return "1".equals(isApproved) ? "1" : "0"; }
    /**
     * Stores the given string unchecked, so anything but "1", null included, reads back from
     * getFavorite as "0". For example, setFavorite("yes") makes getFavorite return "0", while
     * getIsApproved still returns "yes".
     */
    public void setFavorite(String favorite) { this.isApproved = favorite; }
}
