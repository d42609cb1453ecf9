/*
 * Shows a caller-owned list of GameInfo in cells from one layout and leaves the meaning of a tap
 * to the caller: it passes only the tapped position to OnItemClickListener, and the caller looks
 * the game up itself. Icons go through AppListAdapter.loadIcon with this adapter's placeholder and
 * default icon.
 */
package vellaro.bananaone.ui.widget.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.karaoke.sing.karaoke.lite.free.R;

import java.util.List;

import vellaro.bananaone.ui.widget.more.model.GameInfo;

/**
 * Cells of the games grid: icon and title; a tap reports the cell's position. customItemLayoutRes replaces
 * the cell layout when it is a layout (not -1 or 0).
 */
public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameViewHolder> {
    private final Context context;
    private final List<GameInfo> games;
    private final int itemLayoutRes;
    private final int defaultIconRes;
    private final int placeholderRes;
    /**
     * May be null, in which case taps do nothing.
     */
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public GameListAdapter(Context context, List<GameInfo> games, int customItemLayoutRes, int defaultIconRes,
                           int placeholderRes, OnItemClickListener listener) {
        this.context = context;
        this.games = games;
        this.itemLayoutRes = customItemLayoutRes > 0 ? customItemLayoutRes : R.layout.net_item_game;
        this.defaultIconRes = defaultIconRes;
        this.placeholderRes = placeholderRes;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Not 0: the grid gives view type 0 (the progress row of ProgressRecyclerView) the whole width.
        return 1;
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GameViewHolder(LayoutInflater.from(context).inflate(itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, final int position) {
        GameInfo game = games.get(position);
        // A custom layout may lack either view; a missing one is skipped.
        if (holder.titleView != null) holder.titleView.setText(game.getTitle());
        // A game with a null or empty icon URL gets defaultIconRes; when that is 0, the image view
        // keeps whatever it shows.
        if (holder.iconView != null) AppListAdapter.loadIcon(holder.iconView, game.getIcon(), placeholderRes, defaultIconRes);
        // Replaced at every bind, so a recycled cell reports the position it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position in this adapter's list (a wrapping adapter may add rows of its own).
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /**
     * Looks up its two views once per holder; either one is null when the layout has no view with
     * that id.
     */
    static class GameViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;

        GameViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.myImageViewIcon);
            titleView = itemView.findViewById(R.id.myTextViewTitle);
        }
    }
}
