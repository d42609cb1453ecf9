/*
 * Builds its layout in code: a full-screen WebView with a black loading overlay stacked above it.
 * onCreate reads the intent extras, sets orientation and title, and builds both views. It then
 * registers a page-finished callback that hides the overlay before it starts the load. The
 * activity's lifecycle callbacks are forwarded to the WebView. Back navigates the page history
 * first, and onDestroy releases the WebView and clears the field so later checks skip it.
 */
package vellaro.bananaone.ui.screen;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * Plays one game of the games tab: a WebView on the game's page (extra "url_home"). While the page loads, the
 * game's icon ("icon") and title ("title") show over it; "rotate" 1 plays in landscape.
 */
public class GamePlayActivity extends AppCompatActivity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url_home");
        String title = getIntent().getStringExtra("title");
        String icon = getIntent().getStringExtra("icon");
        // A missing "rotate" extra reads as 0, which leaves the orientation alone.
        if (getIntent().getIntExtra("rotate", 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setTitle(title);

        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled and media may autoplay without a tap, since the
        // page runs as a game.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final LinearLayout loadingView = new LinearLayout(this);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setBackgroundColor(Color.BLACK);
        // 96 dp converted to pixels: a density of 2.0 gives 192 px.
        int iconSize = (int) (96 * getResources().getDisplayMetrics().density);
        ImageView iconView = new ImageView(this);
        loadingView.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        // Without an icon URL the image view stays empty, while the title and spinner still show.
        if (icon != null && !icon.isEmpty()) {
            Picasso.get().load(icon).into(iconView);
        }
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        loadingView.addView(titleView);
        loadingView.addView(new ProgressBar(this));
        // Added after the WebView, so the FrameLayout draws it on top.
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                // Once hidden the overlay stays hidden; later page loads do not bring it back.
                loadingView.setVisibility(View.GONE);
            }
        });
        // With no URL nothing loads, onPageFinished never fires and the overlay stays up.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when no earlier page
        // exists.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding pause and resume lets the WebView suspend and restart its own processing
        // along with the activity.
        if (webView != null) webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroying before super.onDestroy and nulling the field keeps any later callback
            // from using a released WebView.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
