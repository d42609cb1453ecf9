/*
 * Robolectric tests against a local StubServer from TestSupport that serves game and app lists.
 * Each test clicks through the UI, waits with TestSupport.waitUntil, and then checks what was
 * shown or which intent was started. row and titles come from TrendSearchTest and find list rows
 * by their titles.
 */
package app;

import static app.TestSupport.current;
import static app.TrendSearchTest.message;
import static app.TrendSearchTest.row;
import static app.TrendSearchTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altevo.freeofflinemusic.ui.activity.MainActivity;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.karaoke.sing.karaoke.lite.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.dialog.ShareFragment;
import app.dialog.SuggestAppDialog;
import app.home.fragment.HomeFragment;
import app.ui.fragment.GameListFragment;
import stubserver.StubServer;
import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.ui.screen.GamePlayActivity;
import vellaro.bananaone.ui.widget.more.MoreAppLayout;

/** The games tab from the server's game list, the more-apps list, the suggest-app dialog and the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class GamesAppsTest {
    private StubServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpApp();
        server = TestSupport.server();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void gamesTabListsItsGamesAndATapPlaysOne() {
        RecyclerView grid = openGames();
        TestSupport.waitUntil("the games", () -> grid.getChildCount() == 6);
        assertEquals(Arrays.asList("Bubble Pop", "Block Stack", "Star Catcher", "Color Match", "Space Run", "Note Hero"),
                titles(grid));

        // Star Catcher is the third game; its page is games/3.html on the stub server, and it
        // opens in landscape with the sensor choosing the side.
        row(grid, "Star Catcher").performClick();
        Intent intent = TestSupport.waitForStarted(activity);
        // The recorded intent is replayed into a newly built GamePlayActivity, because Robolectric
        // only records started activities without running them.
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
        // Assumes the WebView is the first child of the content view's first child.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(server.getBaseUrl() + "games/3.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
    }

    @Test
    public void emptyGameListShowsTheEmptyState() {
        // Makes the stub return empty lists; it is turned back off at the end of the test.
        server.setEmptyLists(true);
        RecyclerView grid = openGames();
        View widget = current(activity).getView().findViewById(R.id.myLoadingWidget);
        // The loading widget's message appears only after the empty list arrives, so the wait is
        // on that message.
        TestSupport.waitUntil("the empty state", () -> message(widget) != null);
        assertEquals(activity.getString(R.string.empty_list), message(widget));
        assertEquals(0, grid.getChildCount());
        server.setEmptyLists(false);
    }

    /** More apps lists the server's apps and opens a tapped one's store page; the list it keeps feeds the trend promo. */
    @Test
    public void moreAppsListsTheAppsAndFeedsTheTrendPromotion() {
        // Added to the activity's content so that it is attached and loads its list.
        MoreAppLayout more = new MoreAppLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(more);
        RecyclerView list = more.findViewById(R.id.recycleview);
        // Waits for more than three rows, of which the first three must be the stub apps in order.
        TestSupport.waitUntil("the apps", () -> list.getChildCount() > 3);
        assertEquals(Arrays.asList("Piano Tiles", "Guitar Tuner", "Drum Pad"), titles(list).subList(0, 3));
        // Drum Pad is the third stub app, and the tap ends in a store-page URL for its package.
        row(list, "Drum Pad").performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.stub.app3",
                shadowOf(activity).getNextStartedActivity().getDataString());
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(more);

        activity.findViewById(R.id.myImageButtonTrend).performClick();
        TestSupport.waitUntil("the trend tab", () -> current(activity) instanceof HomeFragment);
        RecyclerView grid = current(activity).getView().findViewById(R.id.recyclerview);
        TestSupport.waitUntil("the keywords", () -> grid.getChildCount() > 1);
        // One promoted app per 9 keywords, among the first three cells.
        assertEquals(1 + 9 + 1, grid.getAdapter().getItemCount());
        // Keyword cells are titled with the keyword plus " songs", so the first other title is the
        // promoted app.
        String promoted = titles(grid).stream().filter(t -> !t.endsWith(" songs")).findFirst().get();
        assertTrue(titles(grid).indexOf(promoted) < 3);
        row(grid, promoted).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    /** The suggested app shows with its action, which opens its link; a null app dismisses the dialog. */
    @Test
    public void suggestAppDialogShowsTheAppOrDismissesWithoutOne() {
        // The link's {SOURCE} token is expected to become 1 in the opened URL, as asserted below.
        DudeModel app = new Gson().fromJson("{\"title\":\"Drum Pad\",\"description\":\"Beats\",\"action_text\":\"Install\","
                + "\"link\":\"https://play.google.com/store/apps/details?id=x&src={SOURCE}\",\"package_name\":\"x\"}", DudeModel.class);
        SuggestAppDialog.newInstance(app, false).show(activity.getSupportFragmentManager(), "suggest");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Drum Pad", ((TextView) dialog.findViewById(R.id.myTextViewTitle)).getText().toString());
        assertEquals("Install", ((TextView) dialog.findViewById(R.id.myButtonAction)).getText().toString());
        dialog.findViewById(R.id.myButtonAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=x&src=1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        // With a null app the dialog removes itself, so no fragment stays under its tag.
        SuggestAppDialog.newInstance(null, false).show(activity.getSupportFragmentManager(), "none");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("none"));
    }

    /** The share sheet previews an audio take in its player and shares the file to the chosen target. */
    @Test
    public void shareSheetPreviewsAudioAndSharesIt() throws Exception {
        // Storage read permission is granted so that the sheet can open the file it previews.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File take = new File(activity.getExternalFilesDir(null), "take.mp3");
        // 1024 zero bytes; the test checks only that the preview has a player attached, not that
        // anything plays.
        Files.write(take.toPath(), new byte[1024]);
        ShareFragment.newInstance(ShareFragment.ShareType.AUDIO, take.getPath()).show(activity.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.myLayoutAudioPreview).getVisibility());
        // A player must be attached to the preview's PlayerView.
        assertNotNull(((PlayerView) dialog.findViewById(R.id.playerView)).getPlayer());

        dialog.findViewById(R.id.myShareLayoutMore).performClick();
        // The More entry starts a chooser; the actual share intent is in its EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        // The shared stream URI ends with the file name, so it points at take.mp3.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("take.mp3"));
    }

    /**
     * Opens the games tab and returns its list once GameListFragment is current; the list's id
     * here is recycleview, not recyclerview.
     */
    private RecyclerView openGames() {
        activity.findViewById(R.id.myImageButtonGame).performClick();
        TestSupport.waitUntil("the games tab", () -> current(activity) instanceof GameListFragment);
        return current(activity).getView().findViewById(R.id.recycleview);
    }
}
