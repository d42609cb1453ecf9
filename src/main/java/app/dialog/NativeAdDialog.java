/*
 * Builds an AlertDialog around a custom layout with an icon on a randomly coloured header, a
 * title, a message, up to three buttons and a native ad view. The nested Builder only collects
 * values, and the NativeAdDialog constructor applies them, creates the AlertDialog once and starts
 * the first ad load. Every dismissal starts another load through onDismissed(). show() then
 * decides from the load state whether the ad view appears, so an instance that is kept and shown
 * again has a fresh ad requested for each showing.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import vellaro.bananaone.ui.widget.medium.BaseAdsLayout;

import app.core.listener.AdLoadListener;
import app.core.util.RandomUtil;
import com.karaoke.sing.karaoke.lite.free.R;

public class NativeAdDialog {

    private RelativeLayout iconContainer;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private BaseAdsLayout adView;

    /**
     * Set by the load listener and cleared by onDismissed(); show() reads it together with
     * adView.isLoaded().
     */
    private boolean adLoaded=false;

    /**
     * Colour resources for the header behind the icon; the constructor picks one index from this
     * array at random.
     */
    private final int[] headerColors = new int[]{
            R.color.md_blue_200,
            R.color.md_indigo_200,
            R.color.md_teal_200,
            R.color.md_red_300,
            R.color.md_purple_200};

    /**
     * Collects settings through chainable setters; nothing is inflated or created until build()
     * runs the NativeAdDialog constructor.
     */
    public static class Builder {

        private Context context;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnClickListener negativeListener;
        private String title;
        private String message;
        private String positiveText;
        private String neutralText;
        private String negativeText;
        /**
         * -1 means no icon was set, and the constructor then uses R.drawable.ic_question.
         */
        private int iconRes = -1;
        /**
         * Passed unchanged to the ad view through setExit() in the constructor.
         */
        private boolean exitAfterAd;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * A null or empty button text leaves that button off the dialog, and the listener given
         * with it is then never attached; the same holds for the neutral and negative buttons.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }


        public Builder setIcon(int drawableRes) {
            this.iconRes = drawableRes;
            return this;
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        public Builder setExitAfterAd(boolean isExit) {
            this.exitAfterAd = isExit;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }


        /**
         * Each call inflates a new view and creates a new AlertDialog from the current settings.
         */
        public NativeAdDialog build() {
            return new NativeAdDialog(this);
        }
    }

    public NativeAdDialog(Builder builder) {
        // Inflated with a null parent, so the AlertDialog supplies the layout parameters once
        // setView() attaches the view.
        View view = LayoutInflater.from(builder.context).inflate(R.layout.layout_custom_dialog, null, false);
        dialogBuilder = new AlertDialog.Builder(builder.context, R.style.MyAlertDialogTheme);
        dialogBuilder.setView(view);

        if (builder.positiveText != null && !builder.positiveText.isEmpty()) {
            dialogBuilder.setPositiveButton(builder.positiveText, builder.positiveListener);
        }
        if (builder.negativeText != null && !builder.negativeText.isEmpty()) {
            dialogBuilder.setNegativeButton(builder.negativeText, builder.negativeListener);
        }
        if (builder.neutralText != null && !builder.neutralText.isEmpty()) {
            dialogBuilder.setNeutralButton(builder.neutralText, builder.neutralListener);
        }
        // The dialog is created before the icon, text and ad views are filled, which works because
        // it holds this same view object and later changes to it show up in the dialog.
        dialog = dialogBuilder.create();
        adView = view.findViewById(R.id.myNativeAdsLayout);
        iconContainer= view.findViewById(R.id.myLayoutIcon);

        adView.setExit(builder.exitAfterAd);

        // The listener updates both the flag and the visibility, so a load that finishes while the
        // dialog is on screen shows or hides the ad at once.
        adView.setOnLoadedResponse(new AdLoadListener() {
            @Override
            public void onFailed() {
                adLoaded=false;
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                adLoaded=true;
                adView.setVisibility(View.VISIBLE);
            }
        });

        ImageView customIcon = view.findViewById(R.id.myImageViewIcon);
        if (builder.iconRes == -1) {
            // This writes into the Builder itself, so a later build() from the same Builder also
            // sees ic_question instead of -1.
            builder.iconRes = R.drawable.ic_question;
        }

        // Random header colour behind the icon
        int bgRes = RandomUtil.randomInt(0, headerColors.length - 1);
        // With five colours the index bounds are 0 and 4, so headerColors[bgRes] holds only while
        // randomInt never returns more than its upper bound.
        iconContainer.setVisibility(View.VISIBLE);
        customIcon.setImageResource(builder.iconRes);
        iconContainer.setBackgroundColor(builder.context.getResources().getColor(headerColors[bgRes]));


        TextView textViewTitle = view.findViewById(R.id.myTextViewTitle);
        TextView textViewMessage = view.findViewById(R.id.myTextViewMessage);
        // A null or empty title falls back to R.string.rate_this_app, and the message falls back
        // to R.string.rate_me in the same way.
        if (builder.title != null && !builder.title.isEmpty()) {
            textViewTitle.setText(builder.title);
        } else {
            textViewTitle.setText(R.string.rate_this_app);
        }

        if (builder.message != null && !builder.message.isEmpty()) {
            textViewMessage.setText(builder.message);
        } else {
            textViewMessage.setText(R.string.rate_me);
        }
        // Any dismissal, by a button or otherwise, requests a fresh ad for the next show().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                onDismissed();
            }
        });

        // Starts the first load here so that an ad may already be ready before the first show().
        onDismissed();
    }

    public void show() {
        // The ad view is hidden only when neither the listener flag nor the view itself reports a
        // loaded ad; either one alone is enough to show it.
        if (!adLoaded&&!adView.isLoaded()){
            adView.setVisibility(View.GONE);
        }else{
            adView.setVisibility(View.VISIBLE);
        }
        dialog.show();

    }

    // Starts loading a native ad for the next time the dialog is shown
    public void onDismissed() {
        // adLoaded stays false from here until the load listener reports a success.
        adLoaded=false;
        adView.load();
    }
}
