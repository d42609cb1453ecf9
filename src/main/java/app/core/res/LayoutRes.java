package app.core.res;

import com.karaoke.sing.karaoke.lite.free.R;

/** The app's layouts named by the shared dialogs and widgets (aliases of R.layout). */
public final class LayoutRes {
  public static final int dialog_message_detail = R.layout.dialog_message_detail;
  public static final int dialog_share = R.layout.dialog_share;
  public static final int layout_custom_dialog = R.layout.layout_custom_dialog;
  public static final int layout_find_more_app = R.layout.layout_find_more_app;

  private LayoutRes() {
  }
}
