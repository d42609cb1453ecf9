/*
 * Activity base that, during onCreate, casts the Application to AdDialogs and keeps it in
 * adManager for subclasses and getAdDialogs.
 */
package vellaro.bananaone.ui.screen;

import android.os.Bundle;

import ads.core.dialog.AdDialogs;

/**
 * Base of the splash and karaoke screens: adManager is the Application's ad manager.
 */
public class BaseScreenActivity extends BaseActivity {

    public AdDialogs adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the Application class does not implement
        // AdDialogs.
        adManager = (AdDialogs) getApplication();
    }

    public AdDialogs getAdDialogs() {
        return adManager;
    }
}
