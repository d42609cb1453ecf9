/*
 * Shows a full-screen share dialog for one ShareType and one string that newInstance() stores in
 * the arguments. onCreateDialog() reads both, derives the MIME type and binds the views, which
 * also starts the ad load and fills the app recommendations. It then previews the content:
 * ExoPlayer for audio and video, Picasso for an image file and the plain string for text. Each
 * share row forwards the MIME type and string to ShareHelper after a storage permission check that
 * text skips. The player built in initPlayer() is stopped and released in onDestroyView(), and its
 * ended state brings back the replay button.
 */
package app.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;

import vellaro.bananaone.data.model.AppListResponse;
import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.ui.widget.RecommendItemView;
import vellaro.bananaone.ui.widget.medium.NativeAdsLayout;

import app.core.ui.dialog.share.ShareHelper;

import appcore.lib.data.remote.helper.AppListCache;
import app.core.listener.AdLoadListener;
import appcore.lib.utils.CacheManager;
import app.core.util.MessageUtils;
import app.core.util.RandomUtil;
import app.core.util.ScreenUtils;
import com.karaoke.sing.karaoke.lite.free.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends DialogFragment implements View.OnClickListener, Player.Listener {


    private RelativeLayout audioLayout;
    private TextView textView;
    private ImageView imageView;
    private ImageButton replayButton, closeButton;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private DataSource.Factory dataSourceFactory;
    private LinearLayout recommendLayout;
    /**
     * Rebuilt as a new list on each loadRecommendations() call; it is public, so other code can
     * read the filtered apps after the views are bound.
     */
    public List<DudeModel> recommendList;
    private NativeAdsLayout adsLayout;
    /**
     * Derived from shareType by mimeTypeOf(); the value "text/plain" is also what lets onClick()
     * skip the permission check.
     */
    private String mimeType;
    private ShareType shareType;
    /**
     * For TEXT this string is shown as-is in textView and handed unchanged to ShareHelper; for the
     * other types it is opened as a file.
     */
    private String filePath;
    private ShareHelper shareHelper;

    public static enum ShareType {
        IMAGE, AUDIO, VIDEO, TEXT
    }

    private String[] storagePermissions =
            {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Below API 23 permissions are granted at install time, so this returns true; from API 23 on,
     * every listed permission must be granted at runtime and the first denied one returns false.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (storagePermissions != null) {
                for (String permission : storagePermissions) {
                    if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    private void initPlayer() {

        // A new player is built on each call; onDestroyView() stops and releases it.
        player = new SimpleExoPlayer.Builder(requireContext()).build();
        // Every file read by the player goes through data sources from this factory, which sends
        // the given user agent string.
        dataSourceFactory = new DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), "mediaPlayerSample"));

        File playFile = new File(filePath);
        // Only an existing file gets a media source; otherwise "Check Path" is shown and the
        // player stays built but without media.
        if (playFile.exists()) {
            // A plain path parses to a URI with no scheme, which the default data source treats as
            // a local file.
            final Uri uri = Uri.parse(filePath);
            ProgressiveMediaSource src = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            if (player != null) {
                // The two false flags keep position and state instead of resetting them; on a new
                // player this still starts at the beginning.
                player.prepare(src, false, false);
                player.setPlayWhenReady(true);
                // Registers this fragment so onPlayerStateChanged() can react when playback ends.
                player.addListener(this);
            }

            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            playerView.setShutterBackgroundColor(Color.TRANSPARENT);
            playerView.setPlayer(player);
            playerView.requestFocus();
            // The controls stay visible when touched and are shown at once instead of waiting for
            // the first tap.
            playerView.setControllerHideOnTouch(false);
            playerView.setControllerAutoShow(true);
            playerView.showController();
        } else {
            MessageUtils.get(getContext()).show("Check Path");
        }


        // Replay stays hidden until playback reaches STATE_ENDED.
        replayButton.setVisibility(View.GONE);

    }


    /**
     * Does nothing when initPlayer() never ran, as for image and text shares.
     */
    private void releasePlayer() {

        if (player != null) {
            player.release();
        }
    }


    private void showPermissionError() {
        MessageUtils.get(getContext()).show(getContext().getString(R.string.check_permission));
    }

    /**
     * Views have to come from dialog_share. The recommendations and the ad load start here, so
     * this runs before the type branch in onCreateDialog().
     */
    private void bindViews(View v) {

        audioLayout = v.findViewById(R.id.myLayoutAudioPreview);
        playerView = v.findViewById(R.id.playerView);
        replayButton = v.findViewById(R.id.myImageButtonReplay);
        replayButton.setOnClickListener(this);

        TextView textView = v.findViewById(R.id.myTextViewTitle);


        closeButton = v.findViewById(R.id.myButtonBack);
        closeButton.setOnClickListener(this);


        imageView = v.findViewById(R.id.myImageViewPreview);
        this.textView = v.findViewById(R.id.myTextViewText);

        adsLayout = v.findViewById(R.id.myFaceBookAdsLayout);
        if (adsLayout != null) {
            adsLayout.setOnLoadedResponse(new AdLoadListener() {
                @Override
                public void onFailed() {
                    adsLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    adsLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        recommendLayout = v.findViewById(R.id.myLayoutRecoment);
        v.findViewById(R.id.myShareLayoutMail).setOnClickListener(this);
        v.findViewById(R.id.myShareLayoutFacebook).setOnClickListener(this);
        v.findViewById(R.id.myShareLayoutMessenger).setOnClickListener(this);
        v.findViewById(R.id.myShareLayoutInstagram).setOnClickListener(this);
        v.findViewById(R.id.myShareLayoutGoogle).setOnClickListener(this);
        v.findViewById(R.id.myShareLayoutTwitter).setOnClickListener(this);
        v.findViewById(R.id.myShareLayoutWhatsapp).setOnClickListener(this);
        v.findViewById(R.id.myShareLayoutMore).setOnClickListener(this);


        // Runs before onCreateDialog() branches on the type, so recommendations appear for every
        // share type.
        loadRecommendations();

        replayButton.setVisibility(View.GONE);
        // The ad stays hidden until a load listener reports success.
        adsLayout.setVisibility(View.GONE);
        adsLayout.setOnLoadedResponse(new AdLoadListener() {
            @Override
            public void onFailed() {
                adsLayout.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess() {
                adsLayout.setVisibility(View.VISIBLE);

            }
        });
        adsLayout.load();


    }


    // Shows up to six apps whose key is not in the stored keys, from a random offset
    private void loadRecommendations() {

        recommendList = new ArrayList<>();
        try {
            // Any exception while reading the cache or the stored keys is printed and leaves
            // whatever was collected so far; if nothing was collected, the section is hidden.
            AppListResponse response = AppListCache.get(getContext());
            if (response != null && response.getApps() != null && !response.getApps().isEmpty()) {

                // With the cache manager disabled no app is added, so the section below is hidden.
                if (CacheManager.getInstance(getContext()).isEnabled()) {

                    // readKeys() gives one string and the filter below matches by substring, so an
                    // app counts as present when its key appears anywhere in that string.
                    String installApps = ScreenUtils.readKeys(requireContext());

                    for (DudeModel model : response.getApps()) {

                        if (!installApps.contains(model.getKey())) {
                            recommendList.add(model);
                        }
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (recommendList != null && recommendList.size() > 0) {

            recommendLayout.setVisibility(View.VISIBLE);
            int indexNo = 0;
            // With more than eight apps the start is random, e.g. 10 apps gives randomInt(0, 4), and a
            // start of 4 shows items 4 to 9. With eight or fewer apps the first six are shown.
            if (recommendList.size() > 8) {
                indexNo = RandomUtil.randomInt(0, recommendList.size() - 6);
            }

            // The loop stops at the end of the list, so fewer than six items appear when fewer
            // remain; e.g. five apps give indexNo 0 and show items 0 to 4.
            for (int i = indexNo; i < indexNo + 6; i++) {
                if (i < recommendList.size()) {
                    addRecommendation(recommendList.get(i));
                } else {
                    break;
                }
            }
        } else {
            recommendLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Playback is stopped before release; both steps are skipped when no player was built.
        if (player != null) {
            player.stop();
        }
        releasePlayer();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.FullNoTransparentDialog);
        builder.setView(view);

        final AlertDialog dialog = builder.create();

        Bundle bundle = getArguments();
        // These keys have to match the ones written by newInstance().
        this.shareType = (ShareType) bundle.getSerializable("key_TYPE");
        this.shareHelper = ShareHelper.getInstance(getContext());
        // Set before bindViews() attaches the click listeners, so mimeType is ready before any
        // share row can be pressed.
        this.mimeType = mimeTypeOf(shareType);
        this.filePath = bundle.getString("KEY_PATH");

        bindViews(view);
        // AUDIO and VIDEO share the player preview; any other type except IMAGE, TEXT included,
        // falls to the text branch.
        if (this.shareType == ShareType.AUDIO || this.shareType == ShareType.VIDEO) {

            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);

            if (this.filePath != null) {
                initPlayer();
            } else {
                MessageUtils.get(getContext()).show("Check Message");
            }

        } else if (this.shareType == ShareType.IMAGE) {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);

            if (this.filePath != null) {

                // The image file can only be read with storage permission; without it the preview
                // stays empty and a permission message is shown.
                if (hasStoragePermission()) {
                    Picasso.get().load(new File(filePath)).into(imageView);
                } else {
                    showPermissionError();
                }

            } else {
                MessageUtils.get(getContext()).show("Check Message");
            }

        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);

            if (this.filePath != null) {
                textView.setText(this.filePath);
            } else {
                MessageUtils.get(getContext()).show("Check Message");
            }


        }


        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.myShareLayoutMail) {

            // A "text/plain" share reads no file, so it skips the permission check; every share
            // row below repeats this same rule before calling ShareHelper.
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareHelper.shareByMail(mimeType, filePath);
            } else {
                showPermissionError();
            }

        } else if (v.getId() == R.id.myShareLayoutFacebook) {
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareHelper.shareToFacebook(mimeType, filePath);
            } else {
                showPermissionError();
            }
        } else if (v.getId() == R.id.myShareLayoutInstagram) {
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareHelper.shareToInstagram(mimeType, filePath);
            } else {
                showPermissionError();
            }
        } else if (v.getId() == R.id.myShareLayoutMessenger) {
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareHelper.shareToMessenger(mimeType, filePath);
            } else {
                showPermissionError();
            }
        } else if (v.getId() == R.id.myShareLayoutGoogle) {
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareHelper.shareToGoogle(mimeType, filePath);
            } else {
                showPermissionError();
            }
        } else if (v.getId() == R.id.myShareLayoutTwitter) {
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareHelper.shareToTwitter(mimeType, filePath);
            } else {
                showPermissionError();
            }
        } else if (v.getId() == R.id.myShareLayoutWhatsapp) {
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareHelper.shareToWhatsapp(mimeType, filePath);
            } else {
                showPermissionError();
            }
        } else if (v.getId() == R.id.myShareLayoutMore) {
            if (mimeType.equals("text/plain") || hasStoragePermission()) {
                shareHelper.shareMore(mimeType, filePath);
            } else {
                showPermissionError();
            }
        } else if (v.getId() == R.id.myButtonBack) {
            dismiss();
        } else if (v.getId() == R.id.myImageButtonReplay) {
            // Replay is hidden again once pressed and comes back when STATE_ENDED is reported.
            if (player != null) {
                // After STATE_ENDED, seeking to 0 restarts playback because playWhenReady is still
                // true from initPlayer().
                player.seekTo(0L);
                replayButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        switch (playbackState) {
            case Player.STATE_IDLE:
                break;
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_READY:
                break;
            case Player.STATE_ENDED:
                replayButton.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * filePath may be null; onCreateDialog() then shows "Check Message" instead of a preview.
     */
    public static ShareFragment newInstance(ShareType shareType,String filePath) {
        ShareFragment dialog = new ShareFragment();
        Bundle bundle = new Bundle();
        // The enum goes in as a Serializable, which every Java enum is.
        bundle.putSerializable("key_TYPE", shareType);
        bundle.putString("KEY_PATH",filePath);
        dialog.setArguments(bundle);
        return dialog;
    }


    /**
     * Each item fills the layout's width and takes its own content height, and is added after the
     * items already there.
     */
    private void addRecommendation(DudeModel model) {

        RecommendItemView recommendItemView = new RecommendItemView(getContext(), model);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        recommendLayout.addView(recommendItemView, linearParams);

    }

    /**
     * TEXT and any unmatched value both map to "text/plain", which onClick() treats as needing no
     * storage permission.
     */
    private String mimeTypeOf(ShareType shareType) {

        switch (shareType) {
            case IMAGE:
                return "image/*";
            case AUDIO:
                return "audio/*";
            case VIDEO:
                return "video/*";
            case TEXT:
                return "text/plain";
            default:
                return "text/plain";
        }
    }


}
