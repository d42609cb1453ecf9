/*
 * Binds a titled list screen. The list and toolbar are exposed to callers, and a nullable empty
 * flag decides whether the empty text shows. setEmpty schedules the rebind that applies it.
 */
package app.binding.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.karaoke.sing.karaoke.lite.free.R;

/** Binding of layout fragment_detail: a titled list with an empty text. */
public class FragmentDetailBinding extends ViewDataBinding {
  public final RecyclerView recyclerview;
  public final Toolbar toolbar;
  private final TextView emptyView;
  /**
   * Null counts as false through safeUnbox, and the constructor's invalidateAll applies that at
   * once, so the empty text starts GONE.
   */
  private Boolean mEmpty;

  public FragmentDetailBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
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
