/*
 * Switches the splash screen between two states. While loading, the progress bar and status text
 * show and the retry button is gone. Otherwise only the retry button shows. setLoading stores the
 * flag and schedules the rebind that applies it.
 */
package app.binding.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.karaoke.sing.karaoke.lite.free.R;

/** Binding of layout activity_splash: progress and status while loading, the retry button otherwise. */
public class ActivitySplashBinding extends ViewDataBinding {
  public final ImageView logoView;
  public final ProgressBar progressBar;
  public final Button retryButton;
  public final TextView statusText;
  /**
   * Starts false, so the first bind shows the retry button until setLoading(true) is called.
   */
  private boolean mLoading;

  public ActivitySplashBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    logoView = root.findViewById(R.id.logoView);
    progressBar = root.findViewById(R.id.progressBar);
    retryButton = root.findViewById(R.id.myButtonRetry);
    statusText = root.findViewById(R.id.statusText);
    invalidateAll();
  }

  public void setLoading(boolean loading) {
    mLoading = loading;
    requestRebind();
  }

  /**
   * Returns the stored flag, which can be ahead of the views until the scheduled rebind has run.
   */
  public boolean isLoading() {
    return mLoading;
  }

  @Override
  protected void executeBindings() {
    // INVISIBLE keeps the bar's and the text's space in the layout, while the retry button below
    // is removed from it with GONE.
    progressBar.setVisibility(mLoading ? View.VISIBLE : View.INVISIBLE);
    statusText.setVisibility(mLoading ? View.VISIBLE : View.INVISIBLE);
    retryButton.setVisibility(mLoading ? View.GONE : View.VISIBLE);
  }
}
