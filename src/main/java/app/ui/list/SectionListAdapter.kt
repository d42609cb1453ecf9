/*
 * Wraps the sectioned adapter with the two calls the list screens use: clearing all sections and
 * appending one.
 */
package app.ui.list

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

/**
 * The sectioned adapter of every BaseListFragment screen. A screen rebuilds its list by
 * hideProgress() (drop every section) followed by one setAdapter(section) per section to show.
 */
class SectionListAdapter : SectionedRecyclerViewAdapter() {

    fun hideProgress() {
        removeAllSections()
    }

    fun setAdapter(section: Section) {
        // Sections show in the order they are added.
        addSection(section)
    }
}
