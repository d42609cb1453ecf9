// Ad stand-in (ads are not rebuilt in this project): a native-ad view that never shows an ad. Every load
// reports "failed" to its listener at once, so the callers hide it and go on.
package vellaro.bananaone.ui.widget.medium;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.core.listener.AdLoadListener;

public class BaseAdsLayout extends FrameLayout {
    private AdLoadListener loadListener;

    public BaseAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadedResponse(AdLoadListener listener) {
        this.loadListener = listener;
    }

    /** Whether the host closes after the ad; no ad is ever shown, so there is nothing to close after. */
    public void setExit(boolean exit) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** No ad: reports the failure at once. */
    public void load() {
        if (loadListener != null) {
            loadListener.onFailed();
        }
    }

    public void loadAds() {
        load();
    }

    /** Banner load with the drawable shown while loading; as load(), no ad comes. */
    public void load(int placeholderRes) {
        load();
    }
}
