/*
 * Holds a genre's id and name and a live, initially empty song list that callers fill;
 * getSongCount reads that list's current size, so it follows every addition.
 */
package com.altevo.freeofflinemusic.data.model;

import java.util.ArrayList;
import java.util.List;

/** A genre of the device library (MediaStore genres) with its songs. */
public class Genre {
    private final int id;
    private final String name;
    private final List<Song> songs = new ArrayList<>();

    public Genre(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public List<Song> getSongs() { return songs; }
    public int getSongCount() { return songs.size(); }
}
