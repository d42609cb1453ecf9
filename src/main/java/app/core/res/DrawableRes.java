package app.core.res;

import com.karaoke.sing.karaoke.lite.free.R;

/** The app's drawables named by the shared dialogs and widgets (aliases of R.drawable). */
public final class DrawableRes {
  public static final int bg_ads_place_holder = R.drawable.bg_ads_place_holder;
  public static final int ic_game_thumb = R.drawable.ic_game_thumb;
  public static final int ic_placeholding = R.drawable.ic_placeholding;
  public static final int ic_question = R.drawable.ic_question;

  private DrawableRes() {
  }
}
