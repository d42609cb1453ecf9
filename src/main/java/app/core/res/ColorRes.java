package app.core.res;

import com.karaoke.sing.karaoke.lite.free.R;

/** The app's colours named by the shared dialogs and widgets (aliases of R.color). */
public final class ColorRes {
  public static final int md_blue_200 = R.color.md_blue_200;
  public static final int md_indigo_200 = R.color.md_indigo_200;
  public static final int md_purple_200 = R.color.md_purple_200;
  public static final int md_red_300 = R.color.md_red_300;
  public static final int md_teal_200 = R.color.md_teal_200;

  private ColorRes() {
  }
}
