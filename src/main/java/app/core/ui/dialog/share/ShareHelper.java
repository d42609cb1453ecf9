/*
 * Turns a mime type and a path or text into an ACTION_SEND intent in buildSendIntent, then decides
 * where it goes. shareTo sends to one package after checking that it is installed, shareByMail
 * puts a mailto selector under a chooser, and shareMore offers the plain chooser. Every route ends
 * in start, which adds FLAG_ACTIVITY_NEW_TASK and catches ActivityNotFoundException. One shared
 * instance holds the application context, and getInstance replaces it when a different application
 * context arrives.
 */
package app.core.ui.dialog.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.core.util.ScreenUtils;

/**
 * Shares a file (by mime type) or, for "text/plain", a text, to one app or through the system chooser.
 * Files go out as content URIs of the FileProvider "<package>.fileprovider". A target app that is not
 * installed gets its store page opened instead.
 */
public class ShareHelper {
    /**
     * These package names go to shareTo, which uses each one both as the setPackage target and as
     * the store page opened when that app is absent.
     */
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String MESSENGER = "com.facebook.orca";
    private static final String INSTAGRAM = "com.instagram.android";
    private static final String GOOGLE = "com.google.android.apps.plus";
    private static final String TWITTER = "com.twitter.android";
    private static final String WHATSAPP = "com.whatsapp";
    /**
     * The single shared helper, created lazily and swapped out whenever getInstance sees another
     * application context.
     */
    private static ShareHelper instance;
    /**
     * This is always an application context, never an Activity, which is why start must add
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context context;

    private ShareHelper(Context context) {
        this.context = context;
    }

    public static synchronized ShareHelper getInstance(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by the static
        // field.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ShareHelper(appContext);
        }
        return instance;
    }

    /** To the mail apps only. */
    public void shareByMail(String mimeType, String pathOrText) {
        Intent intent = buildSendIntent(mimeType, pathOrText);
        // The system resolves the selector, so only apps that handle mailto are offered, while the
        // SEND extras still carry the content.
        intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        // A null title leaves the chooser with the system's default heading.
        start(Intent.createChooser(intent, null));
    }

    public void shareToFacebook(String mimeType, String pathOrText) {
        shareTo(FACEBOOK, mimeType, pathOrText);
    }

    public void shareToInstagram(String mimeType, String pathOrText) {
        shareTo(INSTAGRAM, mimeType, pathOrText);
    }

    public void shareToMessenger(String mimeType, String pathOrText) {
        shareTo(MESSENGER, mimeType, pathOrText);
    }

    public void shareToGoogle(String mimeType, String pathOrText) {
        shareTo(GOOGLE, mimeType, pathOrText);
    }

    public void shareToTwitter(String mimeType, String pathOrText) {
        shareTo(TWITTER, mimeType, pathOrText);
    }

    public void shareToWhatsapp(String mimeType, String pathOrText) {
        shareTo(WHATSAPP, mimeType, pathOrText);
    }

    /** Through the system chooser, to any app that takes it. */
    public void shareMore(String mimeType, String pathOrText) {
        start(Intent.createChooser(buildSendIntent(mimeType, pathOrText), null));
    }

    private void shareTo(String packageName, String mimeType, String pathOrText) {
        // When the target is absent, its store page opens and nothing is sent.
        if (!ScreenUtils.isInstalled(packageName, context)) {
            ScreenUtils.openAppPage(context, packageName);
            return;
        }
        Intent intent = buildSendIntent(mimeType, pathOrText);
        // If the pinned app has no activity for this type, start catches the
        // ActivityNotFoundException and nothing opens.
        intent.setPackage(packageName);
        start(intent);
    }

    private Intent buildSendIntent(String mimeType, String pathOrText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        // The literal comes first in the comparison, so a null mime type takes the file branch
        // rather than throwing here.
        if ("text/plain".equals(mimeType)) {
            intent.putExtra(Intent.EXTRA_TEXT, pathOrText);
        } else {
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // the provider is set up to serve.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(pathOrText));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this grant the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    private void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
