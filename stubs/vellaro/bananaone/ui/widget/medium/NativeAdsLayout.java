// Ad stand-in (ads are not rebuilt in this project): the native-ad view of the lists and the share sheet,
// a BaseAdsLayout that never shows an ad.
package vellaro.bananaone.ui.widget.medium;

import android.content.Context;
import android.util.AttributeSet;

public class NativeAdsLayout extends BaseAdsLayout {
    public NativeAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
