/*
 * Serves the list screens with one layout. It finds the list, toolbar, empty text and a single
 * loading view, and hands that loading view out under three names. A nullable empty flag shows the
 * empty text through setEmpty and the scheduled rebind.
 */
package app.binding.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.karaoke.sing.karaoke.lite.free.R;

import vellaro.bananaone.ui.widget.LoadingWidget;

/**
 * Binding of layout fragment_recycleview, the list screens' layout: a list, its empty text and one
 * loading/error view, which the screens name loadingLayout, progressLayout or button; variable
 * empty shows the empty text.
 */
public class FragmentRecycleviewBinding extends ViewDataBinding {
  public final LoadingWidget button;
  public final LoadingWidget loadingLayout;
  public final LoadingWidget progressLayout;
  public final RecyclerView recyclerview;
  public final Toolbar toolbar;
  private final TextView emptyView;
  /**
   * Starts null, read as false by safeUnbox, so the empty text is GONE until setEmpty(true).
   */
  private Boolean mEmpty;

  public FragmentRecycleviewBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    loadingLayout = root.findViewById(R.id.loadingLayout);
    // Aliases rather than lookups: button and progressLayout get the very object found for
    // loadingLayout. If that id is missing from the layout, all three are null together.
    button = loadingLayout;
    progressLayout = loadingLayout;
    recyclerview = root.findViewById(R.id.recyclerview);
    toolbar = root.findViewById(R.id.toolbar);
    emptyView = root.findViewById(R.id.emptyView);
    invalidateAll();
  }

  public void setEmpty(Boolean empty) {
    mEmpty = empty;
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    emptyView.setVisibility(safeUnbox(mEmpty) ? View.VISIBLE : View.GONE);
  }
}
