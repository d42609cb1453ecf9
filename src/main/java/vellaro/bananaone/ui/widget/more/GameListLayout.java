/*
 * Shows games in a grid whose column count is worked out from the view's measured width on its
 * first layout pass. That pass either draws game data already held on the application object or
 * starts a network load. A load fetches the game list, decrypts and parses it, stores it back on
 * the application object, caches its categories, and rebuilds the grid through showGames. The
 * application object is the state shared by every instance, and scroll events are turned into
 * onLoadMore or onScrolledUp calls for an outside listener.
 */
package vellaro.bananaone.ui.widget.more;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import vellaro.bananaone.data.model.GameListResponse;
import vellaro.bananaone.ui.widget.more.adapter.GameListAdapter;
import vellaro.bananaone.ui.widget.more.model.GameInfo;

import appcore.lib.data.remote.model.ApiResponse;
import appcore.lib.data.remote.client.ApiClient;
import appcore.lib.data.remote.helper.RequestParams;
import ads.core.dialog.AdDialogs;
import app.music.util.Cipher;
import appcore.lib.utils.ApiConstants;
import appcore.lib.utils.CacheManager;
import app.core.util.ScreenUtils;
import com.karaoke.sing.karaoke.lite.free.R;
import recyclerkit.ui.adapter.progress.ProgressRecyclerView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameListLayout extends AppListLayout {
    private GameListAdapter gameAdapter;
    private GridLayoutManager layoutManager;
    private float width;
    private OnGameClickListener clickListener;
    private AdDialogs appData;
    private Gson gson;
    private int spanCount;
    private OnScrollListener scrollListener;
    /**
     * These counts are refreshed on each upward scroll; preloadThreshold is fixed at 1 and widens
     * the onLoadMore window by that many items.
     */
    private int firstVisiblePosition = 0;
    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    private int preloadThreshold = 1;

    public interface OnGameClickListener {
        void onGameClick(GameInfo item);
    }

    public interface OnScrollListener {
        void onScrolledUp();

        void onLoadMore();
    }

    public GameListLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public void setOnGameClickListener(OnGameClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnRecycleViewScroll(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Builds a new adapter on every call instead of updating the old one; with no games the
     * wrapper is left empty and the message is shown.
     */
    private void showGames() {
        listAdapter.clearItems();
        if (appData.getGameData() != null && appData.getGameData().getGames() != null && !appData.getGameData().getGames().isEmpty()) {
            gameAdapter = new GameListAdapter(context, appData.getGameData().getGames(), customItemLayoutRes, defaultIconRes,placeholderRes,
                    new GameListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (clickListener != null) {
                                // The position indexes the list held on the application object at
                                // click time, which matches the rows as long as showGames runs
                                // after each setGameData.
                                clickListener.onGameClick(appData.getGameData().getGames().get(position));
                            }
                        }
                    });
            listAdapter.setContentAdapter(gameAdapter);
        } else {
            showMessage(context.getString(R.string.empty_list));
        }
        // Runs in both branches so a cleared wrapper is redrawn even when nothing replaces its
        // content.
        listAdapter.notifyDataSetChanged();
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {
                super.onScrolled(recyclerView, deltaX, deltaY);
                // A deltaY of zero, as RecyclerView reports after a layout pass with no movement,
                // fires neither callback.
                if (deltaY < 0) { // Scrolling up
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // When scrolling up, onLoadMore fires if the items left below are within
                    // preloadThreshold of the first visible position; otherwise onScrolledUp fires.
                    // For example, with total 20, visible 6 and threshold 1, a first visible
                    // position of 13 or more gives onLoadMore. Scrolling down always gives
                    // onLoadMore.
                    if ((totalItemCount - visibleItemCount) <= (firstVisiblePosition + preloadThreshold)) {
                        if (scrollListener != null)
                            scrollListener.onLoadMore();
                    } else {
                        if (scrollListener != null)
                            scrollListener.onScrolledUp();
                    }
                } else if (deltaY > 0) { // Scrolling down
                    if (scrollListener != null)
                        scrollListener.onLoadMore();
                }
            }
        });
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        gson = new Gson();
        // The cast needs a context that is an Activity whose Application is an AdDialogs; any
        // other context throws ClassCastException here.
        appData = (AdDialogs) ((Activity) context).getApplication();

        // The column count needs the real width, which is only known after layout, so grid setup
        // and the first load wait for the first global layout.
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    width = getWidth();
                    width = ScreenUtils.pxToDp(width, context);
                    // Both values are in dp, so the quotient is the number of whole cells that
                    // fit; for example a 360dp view with a 110dp cell gives 360 / 110 = 3.27,
                    // truncated to 3 columns.
                    int paddingLeft = (int) (getResources().getDimension(R.dimen._100sdp) /
                            getResources().getDisplayMetrics().density);
                    spanCount = (int) (width / paddingLeft);
                    if (spanCount == 0) spanCount = 2; // Fall back to two columns
                    layoutManager = new GridLayoutManager(context, spanCount);
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // The progress row spans the whole row. Every other type takes one
                            // cell.
                            return listAdapter.getItemViewType(position) != ProgressRecyclerView.VIEW_TYPE_PROGRESS ? 1 : spanCount;
                        }
                    });
                    // The manager is only attached here, so the RecyclerView has no layout manager
                    // and draws no rows before this pass.
                    recyclerView.setLayoutManager(layoutManager);

                    // Data left by an earlier load is shown without a request, and swipe stays
                    // locked until some later load finishes.
                    if (appData.getGameData() != null) {
                        refreshLayout.setEnabled(false);
                        showGames();
                    } else {
                        try {
                            load(LoadType.GETNEW);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Removing the listener makes this setup run once; without it every relayout
                    // would rebuild the grid manager and reload.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        setupScrollListener();
    }

    public GameListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @Override
    protected void load(LoadType type) throws Exception {
        // A call made during a running request is dropped without feedback, so a second swipe or
        // retry click does nothing until the first finishes.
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

            // The signing input is the current Unix time in whole seconds, turned into a decimal
            // string.
            ApiClient.getInstance().getService()
                    .fetchApps(ApiConstants.GAME_TYPE,
                            RequestParams.buildGameParams(context),
                            ScreenUtils.sign("" + System.currentTimeMillis() / 1000))
                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            // Every response, good or bad, clears the flag and unlocks swipe, so
                            // the first finished load is what enables pull-to-refresh.
                            loading = false;
                            refreshLayout.setEnabled(true);
                            refreshLayout.setRefreshing(false);
                            hideLoading();
                            if (response != null && response.body() != null) {
                                ApiResponse apiResponse = response.body();
                                try {
                                    // The body's data is decrypted to JSON, optString turns its
                                    // data_apps member into text for Gson, and any decryption or
                                    // parse exception falls to the catch and shows the error
                                    // state.
                                    String decryptedData = Cipher.decrypt(apiResponse.getData());
                                    JSONObject jsonObject = new JSONObject(decryptedData);
                                    GameListResponse gameList = gson.fromJson(jsonObject.optString("data_apps"), GameListResponse.class);
                                    // Only a parsed result is stored: a null one keeps the earlier
                                    // game data, which the grid still shows.
                                    if (gameList != null) {
                                        appData.setGameData(gameList);
                                        if (gameList.getCategories() != null)
                                            CacheManager.getInstance(context).saveCategories(gameList.getCategories());
                                        showGames();
                                    } else {
                                        showError();
                                    }
                                } catch (Exception e) {
                                    showError();
                                }
                            } else {
                                // A Retrofit HTTP error arrives here with a null body and shows
                                // the error even when games are already on screen.
                                showError();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            loading = false;
                            refreshLayout.setEnabled(true);
                            refreshLayout.setRefreshing(false);
                            hideLoading();
                            // A network failure shows the error only when no games are held, so a
                            // failed refresh keeps the current grid.
                            if (appData.getGameData() == null ||
                                    appData.getGameData().getGames() == null ||
                                    appData.getGameData().getGames().isEmpty()) {
                                showError();
                            }
                        }
                    });
        }
    }
}
