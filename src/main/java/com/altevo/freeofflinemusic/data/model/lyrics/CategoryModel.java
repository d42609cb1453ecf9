/*
 * Groups karaoke songs under one title, or carries a DudeModel instead. The song list starts empty
 * and getLyricWords returns it live, so callers fill it in place. The no-argument constructor
 * leaves title null until setTitle is called.
 */
package com.altevo.freeofflinemusic.data.model.lyrics;

import java.util.ArrayList;
import java.util.List;

import vellaro.bananaone.data.model.DudeModel;

/**
 * One row of a karaoke category list: a movie, singer or genre with its songs, or (with a
 * DudeModel) a promoted app.
 */
public class CategoryModel {
    private String title;
    private DudeModel dudeModel;
    private List<LyricWord> lyricWords = new ArrayList<>();

    public CategoryModel() {
    }

    public CategoryModel(String title) {
        this.title = title;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public DudeModel getDudeModel() { return dudeModel; }
    public void setDudeModel(DudeModel dudeModel) { this.dudeModel = dudeModel; }
    public List<LyricWord> getLyricWords() { return lyricWords; }
}
