/*
 * Wraps one optional content adapter and appends a full-width progress row while loading is true.
 * Row count, view types, holder creation and binding all consult the same two fields. Content view
 * types are shifted up by one so that type 0 is kept for the progress row. initialize, clearItems
 * and setContentAdapter only change those fields and notify no observers.
 */
package recyclerkit.ui.adapter.progress;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter that shows one content adapter's rows and, while loading, a full-width
 * progress row after them. The progress row has view type 0; content view types are shifted by
 * one, so a grid can span type 0 over the whole row.
 */
public class ProgressRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_PROGRESS = 0;

    private RecyclerView.Adapter contentAdapter;
    /**
     * True only after initialize and before the next clearItems or setContentAdapter.
     */
    private boolean loading;

    /** Starts empty and loading: only the progress row shows until a content adapter is set. */
    public void initialize() {
        clearItems();
        loading = true;
    }

    /** Drops the content adapter and the progress row. */
    public void clearItems() {
        contentAdapter = null;
        loading = false;
    }

    /** Shows this adapter's rows; loading ends. */
    public void setContentAdapter(RecyclerView.Adapter adapter) {
        // Clearing first also ends loading, so the progress row disappears once content arrives.
        clearItems();
        contentAdapter = adapter;
    }

    private int getContentCount() {
        return contentAdapter == null ? 0 : contentAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        // Five content rows while loading give 6 items, with position 5 as the progress row.
        return getContentCount() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the content rows is the progress row.
        if (position >= getContentCount()) {
            return VIEW_TYPE_PROGRESS;
        }
        // Content type 0 becomes 1 and type 3 becomes 4, so none collides with the progress type
        // 0.
        return contentAdapter.getItemViewType(position) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PROGRESS) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            // MATCH_PARENT width lets the spinner centre across the whole list width.
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        // The shift is undone here, so the content adapter gets back the view type it returned.
        return contentAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The progress row has nothing to bind and is skipped.
        if (position < getContentCount()) {
            contentAdapter.onBindViewHolder(holder, position);
        }
    }
}
