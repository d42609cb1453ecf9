/*
 * Exposes the online results screen's views: list, toolbar, pull-to-refresh, root layout, and the
 * loading view under two fields. No state is kept, so nothing is rebound after construction.
 */
package app.binding.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.karaoke.sing.karaoke.lite.free.R;
import vellaro.bananaone.ui.widget.LoadingWidget;

/**
 * Binding of layout fragment_live_song: the online song results. retryView is the loading view
 * itself: its error state carries the retry action.
 */
public class FragmentLiveSongBinding extends ViewDataBinding {
  public final LoadingWidget loadingLayout;
  public final LinearLayout myLayoutRootView;
  public final RecyclerView recyclerview;
  public final LoadingWidget retryView;
  public final SwipeRefreshLayout swipeContainer;
  public final Toolbar toolbar;

  public FragmentLiveSongBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    loadingLayout = root.findViewById(R.id.loadingLayout);
    myLayoutRootView = root.findViewById(R.id.myLayoutRootView);
    recyclerview = root.findViewById(R.id.recyclerview);
    // Looked up by the loadingLayout id, so any state set through one of the two fields is seen
    // through the other.
    retryView = root.findViewById(R.id.loadingLayout);
    swipeContainer = root.findViewById(R.id.swipeContainer);
    toolbar = root.findViewById(R.id.toolbar);
  }
}
