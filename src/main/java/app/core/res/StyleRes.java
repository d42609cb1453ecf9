package app.core.res;

import com.karaoke.sing.karaoke.lite.free.R;

/** The app's styles named by the shared dialogs and widgets (aliases of R.style). */
public final class StyleRes {
  public static final int FullNoTransparentDialog = R.style.FullNoTransparentDialog;
  public static final int MyAlertDialogTheme = R.style.MyAlertDialogTheme;
  public static final int MyTransparentDialogUpdate = R.style.MyTransparentDialogUpdate;

  private StyleRes() {
  }
}
