/*
 * Exposes the queue screen's list and toolbar, and shows or hides its empty text and buffering bar
 * from two nullable flags. Each setter stores its flag and schedules a rebind. executeBindings
 * applies both visibilities in one pass.
 */
package app.binding.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.karaoke.sing.karaoke.lite.free.R;

/** Binding of layout activity_queue: the queue list, its empty text and a buffering bar. */
public class ActivityQueueBinding extends ViewDataBinding {
  public final RecyclerView recyclerview;
  public final Toolbar toolbar;
  private final ProgressBar bufferingBar;
  private final TextView emptyView;
  /**
   * Both flags start null; safeUnbox reads null as false, so both views start GONE.
   */
  private Boolean mEmpty;
  private Boolean mBuffering;

  public ActivityQueueBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    recyclerview = root.findViewById(R.id.recyclerview);
    toolbar = root.findViewById(R.id.toolbar);
    bufferingBar = root.findViewById(R.id.bufferingBar);
    emptyView = root.findViewById(R.id.emptyView);
    // Applies the initial null flags, which hides the empty text and the bar right after
    // inflation.
    invalidateAll();
  }

  public void setEmpty(Boolean empty) {
    mEmpty = empty;
    requestRebind();
  }

  public void setBuffering(Boolean buffering) {
    mBuffering = buffering;
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    emptyView.setVisibility(safeUnbox(mEmpty) ? View.VISIBLE : View.GONE);
    bufferingBar.setVisibility(safeUnbox(mBuffering) ? View.VISIBLE : View.GONE);
  }
}
