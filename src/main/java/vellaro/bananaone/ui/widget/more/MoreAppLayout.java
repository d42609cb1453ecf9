/*
 * Shows a vertical list of apps, leaving out those whose package name is a line of the
 * ScreenUtils.readKeys string. At start it draws from the cache when CacheManager already holds
 * apps, and otherwise requests the list from the server. A load stores the response data through
 * CacheManager and then rebuilds the rows through loadCachedApps from AppListCache, so each path
 * to the screen goes through loadCachedApps. The models list is the state shared between that
 * rebuild and the failure callback.
 */
package vellaro.bananaone.ui.widget.more;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import vellaro.bananaone.data.model.AppListResponse;
import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.ui.widget.more.adapter.AppListAdapter;

import appcore.lib.data.remote.model.ApiResponse;
import appcore.lib.data.remote.client.ApiClient;
import appcore.lib.data.remote.helper.AppListCache;
import appcore.lib.data.remote.helper.RequestParams;
import appcore.lib.utils.ApiConstants;
import appcore.lib.utils.CacheManager;
import app.core.util.ScreenUtils;
import com.karaoke.sing.karaoke.lite.free.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreAppLayout extends AppListLayout{
    /**
     * Holds the filtered apps given to the adapter; loadCachedApps refills it, and onFailure uses
     * its emptiness to decide whether to show the error.
     */
    private List<DudeModel> models;
    private CacheManager cacheManager;
    private AppListAdapter appListAdapter;
    protected LinearLayoutManager layoutManager;

    public MoreAppLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public MoreAppLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Rebuilds the list from the cache. An app is skipped when its package name is one of the lines
     * of the string from readKeys. Exceptions go to the caller, which shows the error state.
     */
    private void loadCachedApps() throws Exception {
        AppListResponse appListResponse = AppListCache.get(context);
        // Both lists are cleared before the check, so an empty cache leaves no old rows behind the
        // empty message.
        models.clear();
        listAdapter.clearItems();
        if (appListResponse != null && appListResponse.getApps() != null && appListResponse.getApps().size() > 0) {
            hideLoading();
            String packageCache = ScreenUtils.readKeys(context);
            for (DudeModel model : appListResponse.getApps()) {
                // Wrapping both sides in newlines matches whole lines only: with readKeys
                // returning "a.b\nc.d\n", package c.d is skipped but c is kept, and a last line
                // with no trailing newline never matches.
                if (!("\n" + packageCache).contains("\n" + model.getPackageName() + "\n")) {
                    models.add(model);
                }
            }
            // A new adapter is built on each rebuild over the refilled models and placed inside
            // the progress wrapper.
            appListAdapter = new AppListAdapter(context, models, customItemLayoutRes, defaultIconRes,placeholderRes);
            listAdapter.setContentAdapter(appListAdapter);
        } else {
            showMessage(context.getString(R.string.empty_list));
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void load(LoadType type) throws Exception {
        // Same single-request guard as the game grid: calls made while a request is running are
        // dropped.
        if (!loading) {
            loading = true;
            if (type == LoadType.GETNEW) {
                showLoading();
                refreshLayout.setEnabled(false);
                refreshLayout.setRefreshing(false);
            } else {
                hideLoading();
                refreshLayout.setRefreshing(true);
            }

            ApiClient.getInstance().getService()
                    .fetchApps(ApiConstants.APP_TYPE,
                            RequestParams.buildAppParams(context),
                            ScreenUtils.sign("" + System.currentTimeMillis() / 1000))
                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            loading = false;
                            refreshLayout.setEnabled(true);
                            refreshLayout.setRefreshing(false);
                            hideLoading();
                            if (response != null && response.body() != null) {
                                ApiResponse apiResponse = response.body();
                                // The raw data field is stored before any parsing; the rows are
                                // then rebuilt from AppListCache, not from the response object.
                                CacheManager.getInstance(context).saveApps(apiResponse.getData());
                                try {
                                    loadCachedApps();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showError();
                                }
                            } else {
                                showError();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            loading = false;
                            refreshLayout.setEnabled(true);
                            refreshLayout.setRefreshing(false);
                            hideLoading();
                            // Apps already in models stay on screen after a failed request; the
                            // error shows only when there are none.
                            if (models.isEmpty()) {
                                showError();
                            }
                        }
                    });
        }
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        cacheManager = CacheManager.getInstance(context);
        models = new ArrayList<>();
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Stored apps give an immediate list with swipe enabled and no request; otherwise the
        // first load runs, and swipe is unlocked only when it finishes.
        if (cacheManager.getApps().isEmpty()) {
            try {
                load(LoadType.GETNEW);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            try {
                loadCachedApps();
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        }
    }
}
