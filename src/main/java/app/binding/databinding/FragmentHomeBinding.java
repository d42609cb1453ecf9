/*
 * Exposes the trend tab's loading widget, list, pull-to-refresh container and toolbar. The binding
 * keeps no state of its own. Callers drive refreshing and loading through these views directly.
 */
package app.binding.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.karaoke.sing.karaoke.lite.free.R;
import vellaro.bananaone.ui.widget.LoadingWidget;

/** Binding of layout fragment_home: the trend tab. */
public class FragmentHomeBinding extends ViewDataBinding {
  public final LoadingWidget loadingLayout;
  public final RecyclerView recyclerview;
  public final SwipeRefreshLayout swipeContainer;
  public final Toolbar toolbar;

  public FragmentHomeBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    loadingLayout = root.findViewById(R.id.loadingLayout);
    recyclerview = root.findViewById(R.id.recyclerview);
    swipeContainer = root.findViewById(R.id.swipeContainer);
    toolbar = root.findViewById(R.id.toolbar);
  }
}
