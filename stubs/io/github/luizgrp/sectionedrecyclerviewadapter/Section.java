// Stand-in for Section of the SectionedRecyclerViewAdapter library (io.github.luizgrp), which is not served
// here. Only the members the app's section adapters call or override.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** One section of a SectionedRecyclerViewAdapter: an optional header row followed by its items. */
public abstract class Section {
    private final SectionParameters parameters;

    public Section(SectionParameters sectionParameters) {
        this.parameters = sectionParameters;
    }

    /** Number of item rows, header not counted. */
    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Sections that have a header override this; the default holder just shows the inflated header. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        // A section that has a header but does not override this gets a bare holder in this stub;
        // the library throws UnsupportedOperationException instead.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public final boolean hasHeader() {
        return parameters.headerResourceId != null;
    }

    final int getItemResourceId() {
        return parameters.itemResourceId;
    }

    final int getHeaderResourceId() {
        return parameters.headerResourceId;
    }

    /** Rows this section takes in the adapter: the header (if any) plus the items. */
    final int getSectionItemsTotal() {
        return (hasHeader() ? 1 : 0) + getContentItemsTotal();
    }
}
