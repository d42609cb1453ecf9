/*
 * Switches a hidden overlay between three states built in code: hidden, a spinner, or a text with
 * a retry button. show() and showMessage() each set all three children's visibility before making
 * the widget visible, so any order of calls leaves one consistent state. hide() only hides the
 * widget and leaves the children as they were; the next show or message call overwrites them. A
 * retry tap first returns to the spinner and then runs the listener held in onclick, which may end
 * in showMessage or hide.
 */
package vellaro.bananaone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.karaoke.sing.karaoke.lite.free.R;

/**
 * Loading / error / retry view laid over a list: show() spins, showError() and showMessage(String)
 * show a text with a retry button that runs the listener given to setOnclick, hide() removes it.
 */
public class LoadingWidget extends FrameLayout {

    private ProgressBar progressBar;
    private TextView messageView;
    private Button retryButton;
    /**
     * Read at tap time rather than captured, so setOnclick may come before or after construction;
     * null is allowed.
     */
    private View.OnClickListener onclick;

    public LoadingWidget(Context context) {
        this(context, null);
    }

    public LoadingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        retryButton = new Button(context);
        retryButton.setText(R.string.ui_retry);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spinner first, so a listener that reports a new failure at once through
                // showMessage ends in the message state instead of being overwritten.
                show();
                if (onclick != null) onclick.onClick(view);
            }
        });
        box.addView(progressBar);
        box.addView(messageView);
        box.addView(retryButton);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts hidden; the first show or showMessage call makes it appear.
        setVisibility(GONE);
    }

    /** The retry action: runs when the retry button is tapped (after the widget turns to loading). */
    public void setOnclick(View.OnClickListener onclick) {
        this.onclick = onclick;
    }

    public void show() {
        progressBar.setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
        retryButton.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showError() {
        showMessage(getContext().getString(R.string.ui_loading_error));
    }

    public void showMessage(String message) {
        progressBar.setVisibility(GONE);
        messageView.setText(message);
        messageView.setVisibility(VISIBLE);
        retryButton.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }
}
