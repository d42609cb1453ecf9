/*
 * Activity base that exposes itself through a public context field, set once creation begins.
 */
package vellaro.bananaone.ui.screen;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's plain screens: context is the activity itself.
 */
public class BaseActivity extends AppCompatActivity {

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null until onCreate runs, so subclasses must not read it from field initialisers.
        context = this;
    }
}
