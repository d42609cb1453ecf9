/*
 * Controls swipe and drag on a RecyclerView through ItemTouchHelper and passes each move, swipe
 * and drag end to a SwipeListener. Rows fade out as they are swiped. The row at the AppPrefs
 * curSong position gets no movement at all. Long-press drag is off, so a drag must be started
 * through the ItemTouchHelper.
 */
package com.altevo.freeofflinemusic.data.helper

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.music.util.AppPrefs

class FadeSwipeCallback(private val contract: SwipeListener) : ItemTouchHelper.Callback() {

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls as the offset grows. With a width of 1000 and dX of -250, alpha is 0.75.
            // At the full width it reaches 0.
            val alpha = 1 - Math.abs(dX) / recyclerView.width
            viewHolder.itemView.alpha = alpha
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        contract.onItemMoved(source.adapterPosition, target.adapterPosition)
        // Always reports the move as done, so the listener must reorder its data to match.
        return true
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val appPrefs = AppPrefs.getInstance(recyclerView.context)!!
        // Compares the layout position with curSong. For a match, it returns 0 flags, which blocks
        // drag and swipe, and calls onDragDisabled each time the helper asks for flags.
        return if (appPrefs.curSong == viewHolder.layoutPosition) {
            contract.onDragDisabled()
            0
        } else makeMovementFlags(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        )
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        contract.onItemSwiped(viewHolder.adapterPosition)
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Runs after super has reset the view, once the drag or swipe ends.
        contract.onDragCleared()
    }

    interface SwipeListener {
        fun onItemSwiped(position: Int)
        fun onItemMoved(sourcePosition: Int, targetPosition: Int)
        fun onDragCleared()
        fun onDragDisabled()
    }

}
