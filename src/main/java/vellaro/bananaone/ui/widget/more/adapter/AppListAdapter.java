/*
 * Binds a caller-owned list of DudeModel entries to rows inflated from one layout, all of a single
 * view type. The two static helpers, loadIcon and openApp, hold the icon-loading and tap rules;
 * RecommendItemView uses both and GameListAdapter uses loadIcon. The list is read at every bind
 * and count, so changes to it need the usual notify calls on this adapter.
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
import com.squareup.picasso.Picasso;

import java.util.List;

import app.core.util.ScreenUtils;
import vellaro.bananaone.data.model.DudeModel;

/**
 * Rows of promoted apps: icon, title and description. A tap opens the app when it is installed, else its
 * link (its store page). customItemLayoutRes replaces the row layout when it is a layout (not -1 or 0).
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private final Context context;
    private final List<DudeModel> apps;
    private final int itemLayoutRes;
    private final int defaultIconRes;
    private final int placeholderRes;

    public AppListAdapter(Context context, List<DudeModel> apps, int customItemLayoutRes, int defaultIconRes, int placeholderRes) {
        this.context = context;
        this.apps = apps;
        // Any value of 0 or below picks the default row layout, so -1 and 0 both mean no custom
        // layout.
        this.itemLayoutRes = customItemLayoutRes > 0 ? customItemLayoutRes : R.layout.net_item_app;
        this.defaultIconRes = defaultIconRes;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public int getItemViewType(int position) {
        // Not 0: a wrapping ProgressRecyclerView keeps view type 0 for its full-width progress row.
        return 1;
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        final DudeModel app = apps.get(position);
        // A custom layout may lack any of these views; findViewById then left the holder field
        // null and that part is skipped.
        if (holder.titleView != null) holder.titleView.setText(app.getTitle());
        if (holder.descriptionView != null) holder.descriptionView.setText(app.getDescription());
        if (holder.iconView != null) loadIcon(holder.iconView, app.getIconUrl(), placeholderRes, defaultIconRes);
        // A new listener at each bind replaces the one from the row's previous item, so a recycled
        // row opens the app it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(context, app);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /** Loads url into view, showing placeholderRes meanwhile and defaultIconRes when there is no icon. */
    public static void loadIcon(ImageView view, String url, int placeholderRes, int defaultIconRes) {
        // Null and empty URLs are treated alike; when defaultIconRes is also 0, nothing is set on
        // the view.
        if (url == null || url.isEmpty()) {
            if (defaultIconRes != 0) view.setImageResource(defaultIconRes);
            return;
        }
        com.squareup.picasso.RequestCreator request = Picasso.get().load(url);
        // 0 means none for both resources, so these calls are skipped instead of being given a
        // zero id.
        if (placeholderRes != 0) request.placeholder(placeholderRes);
        if (defaultIconRes != 0) request.error(defaultIconRes);
        request.into(view);
    }

    /** Launches the app when it is installed, else opens its link (or its store page when it has none). */
    public static void openApp(Context context, DudeModel app) {
        // The installed check comes first, so an installed app launches even when it has a link.
        // Example: an app that is not installed and has an empty link goes to openAppPage with its
        // package name.
        if (ScreenUtils.isInstalled(app.getPackageName(), context)) {
            ScreenUtils.launchApp(context, app.getPackageName());
        } else if (app.getLink() != null && !app.getLink().isEmpty()) {
            ScreenUtils.openUrl(context, app.getLink());
        } else {
            ScreenUtils.openAppPage(context, app.getPackageName());
        }
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView descriptionView;

        AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.myImageViewIcon);
            titleView = itemView.findViewById(R.id.myTextViewTitle);
            descriptionView = itemView.findViewById(R.id.myTextViewDes);
        }
    }
}
