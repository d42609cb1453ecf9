/*
 * Pairs a fixed tab kind with a visibility flag that can be switched later.
 */
package com.altevo.freeofflinemusic.data.model

/**
 * One tab of a configurable category order (AppPrefs), stored as JSON.
 */
class CategoryInfo(val kind: CategoryKind, var visible: Boolean) {
    enum class CategoryKind { SONGS, ALBUMS, ARTISTS, GENRES }
}
