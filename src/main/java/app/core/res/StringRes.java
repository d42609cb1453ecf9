package app.core.res;

import com.karaoke.sing.karaoke.lite.free.R;

/** The app's strings named by the shared dialogs and widgets (aliases of R.string). */
public final class StringRes {
  public static final int check_permission = R.string.check_permission;
  public static final int empty_list = R.string.empty_list;
  public static final int rate_me = R.string.rate_me;
  public static final int rate_this_app = R.string.rate_this_app;

  private StringRes() {
  }
}
