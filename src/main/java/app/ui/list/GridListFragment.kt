/*
 * Turns the list into a two-column grid in which section headers fill a whole row and each item
 * fills one cell.
 */
package app.ui.list

import androidx.recyclerview.widget.GridLayoutManager
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

/**
 * A BaseListFragment laid out as a grid: section headers take the whole row, items one cell.
 */
open class GridListFragment : BaseListFragment() {
    protected val spanCount = 2

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // This grid manager replaces the linear manager that super installed; the adapter that
        // super attached stays in place.
        val gridLayoutManager = GridLayoutManager(activity, spanCount)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Example: a header at position 0 gets 2 spans, so the items at positions 1 and 2
            // share the next row.
            override fun getSpanSize(position: Int): Int {
                return if (adapter!!.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER) spanCount else 1
            }
        }
        layoutManager = gridLayoutManager
        binding!!.recyclerview.layoutManager = layoutManager
    }
}
