/*
 * Holds an album's id, title and artist id, with a mutable song list that starts empty. getSongs
 * returns that live list, so callers fill the album by adding to it.
 */
package com.altevo.freeofflinemusic.data.model;

import java.util.ArrayList;
import java.util.List;

/** An album of the device library: its songs grouped by album id (see AlbumMapper). */
public class Album {
    private final int id;
    private final String title;
    private final int artistId;
    private final List<Song> songs = new ArrayList<>();

    public Album(int id, String title, int artistId) {
        this.id = id;
        this.title = title;
        this.artistId = artistId;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public int getArtistId() { return artistId; }
    public List<Song> getSongs() { return songs; }
}
