/*
 * Room entity holding one timeline string per song. id is a nullable Long, so a new KeyValue with
 * a null id lets Room generate the key on insert; value is public and is set by direct assignment.
 */
package com.altevo.freeofflinemusic.data.model.lyrics;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The lyric timeline of one karaoke song (table `h`, same `_id` as its `midis` row). The value reads
 * "time=line,time=line,...", see CommonUtils.parseLyrics.
 */
@Entity(tableName = "h")
public class KeyValue {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private Long id;
    @NonNull
    public String value;

    public KeyValue() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getValue() { return value; }
}
