/*
 * Lets adapters report row taps without knowing what a tap does.
 */
package app.event.listener;

import android.view.View;

/** A click on a list row (or one of its views) at an adapter position. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
