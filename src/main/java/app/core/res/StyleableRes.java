package app.core.res;

import com.karaoke.sing.karaoke.lite.free.R;

/** The styleable of the more-apps and games lists (aliases of R.styleable). */
public final class StyleableRes {
  public static final int[] MoreAppStyle = R.styleable.MoreAppStyle;
  public static final int MoreAppStyle_more_ads_place_holder = R.styleable.MoreAppStyle_more_ads_place_holder;
  public static final int MoreAppStyle_more_custom_item_layout = R.styleable.MoreAppStyle_more_custom_item_layout;
  public static final int MoreAppStyle_more_default_icon = R.styleable.MoreAppStyle_more_default_icon;

  private StyleableRes() {
  }
}
