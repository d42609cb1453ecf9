package app.core.res;

import com.karaoke.sing.karaoke.lite.free.R;

/** The app's dimensions named by the shared dialogs and widgets (aliases of R.dimen). */
public final class DimenRes {
  public static final int _100sdp = R.dimen._100sdp;

  private DimenRes() {
  }
}
