/*
 * Provides the shared shell for list screens: it inflates a layout holding a RecyclerView inside a
 * SwipeRefreshLayout plus a LoadingWidget, reads style attributes for the item layout, icon and
 * placeholder drawables, and installs a ProgressRecyclerView as the adapter that wraps the real
 * content. Subclasses call initView from their own constructors and supply load, which the loading
 * widget's click calls with GETNEW and the swipe gesture calls with REFRESH. The protected loading
 * flag is left for subclasses to set while a request runs.
 */
package vellaro.bananaone.ui.widget.more;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import vellaro.bananaone.ui.widget.LoadingWidget;

import com.karaoke.sing.karaoke.lite.free.R;

import recyclerkit.ui.adapter.progress.ProgressRecyclerView;

public abstract class AppListLayout extends RelativeLayout {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected ProgressRecyclerView listAdapter;
    protected LoadingWidget loadingWidget;
    /**
     * Set while a request is in flight; GameListLayout and MoreAppLayout ignore load calls while
     * it is true and clear it in each callback.
     */
    protected boolean loading = false;
    protected int placeholderRes;
    /**
     * Becomes -1 when the attribute is absent, but stays 0 when no attributes are passed at all,
     * as does defaultIconRes.
     */
    protected int customItemLayoutRes;
    protected int defaultIconRes;
    protected Context context;

    /**
     * GETNEW shows the full loading widget and locks swipe, while REFRESH keeps the list visible
     * and shows the swipe spinner.
     */
    protected enum LoadType {
        GETNEW,
        REFRESH
    }

    /**
     * Neither constructor calls initView; each subclass constructor does so after super, so the
     * overridden initView runs after subclass field initializers.
     */
    public AppListLayout(Context context) {
        super(context);
    }

    public AppListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before load or any show or hide call has an effect, since the views it looks up are
     * null until then.
     */
    protected void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_find_more_app, this, true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoreAppStyle);
            try {
                this.placeholderRes = a.getResourceId(R.styleable.MoreAppStyle_more_ads_place_holder, R.drawable.bg_ads_place_holder);
                this.customItemLayoutRes = a.getResourceId(R.styleable.MoreAppStyle_more_custom_item_layout, -1);

                // Set default icon based on layout type
                if (this instanceof GameListLayout) {
                    this.defaultIconRes = a.getResourceId(R.styleable.MoreAppStyle_more_default_icon, R.drawable.ic_game_thumb);
                } else {
                    this.defaultIconRes = a.getResourceId(R.styleable.MoreAppStyle_more_default_icon, R.drawable.ic_placeholding);
                }
            } catch (Exception ex) {
                this.placeholderRes = R.drawable.bg_ads_place_holder;
            }
            a.recycle();
        } else {
            this.placeholderRes = R.drawable.bg_ads_place_holder;
        }

        loadingWidget = findViewById(R.id.myLoadingWidget);
        loadingWidget.setOnclick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    load(LoadType.GETNEW);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView = findViewById(R.id.recycleview);
        refreshLayout = findViewById(R.id.swipe_container);

        listAdapter = new ProgressRecyclerView();
        recyclerView.setAdapter(listAdapter);

        // Starts with the loading widget hidden and swipe locked; subclasses decide when refresh
        // is enabled.
        hideLoading();
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    load(LoadType.REFRESH);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the widget click, a refresh that throws shows the error state.
                    showError();
                }
            }
        });
    }

    protected void showLoading() {
        if (loadingWidget != null)
            loadingWidget.show();
    }

    protected void showError() {
        if (loadingWidget != null)
            loadingWidget.showError();
    }

    protected void showMessage(String message) {
        if (loadingWidget != null)
            loadingWidget.showMessage(message);
    }

    protected void hideLoading() {
        if (loadingWidget != null)
            loadingWidget.hide();
    }

    abstract void load(LoadType type) throws Exception;
}
