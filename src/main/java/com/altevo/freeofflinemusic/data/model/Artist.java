/*
 * Holds an artist's id and name plus a song list that starts empty; getSongs hands out the live
 * list, which callers add to.
 */
package com.altevo.freeofflinemusic.data.model;

import java.util.ArrayList;
import java.util.List;

/** An artist of the device library: its songs grouped by artist id (see ArtistMapper). */
public class Artist {
    private final int id;
    private final String name;
    private final List<Song> songs = new ArrayList<>();

    public Artist(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public List<Song> getSongs() { return songs; }
}
