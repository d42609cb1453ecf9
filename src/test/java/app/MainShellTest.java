/*
 * Checks the main activity's shell. The five bottom buttons each show their root fragment and mark
 * only themselves selected. The karaoke tab keeps its library page and open singer across a tab
 * switch, and back opens an exit dialog. Storage, write and microphone permission results change
 * what is shown. Each test starts from TestSupport.setUpApp and a freshly started MainActivity,
 * reads the shown fragment through TestSupport.current, and borrows KaraokeLibraryTest's helpers
 * to find library pages, lists and rows.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altevo.freeofflinemusic.ui.activity.MainActivity;
import com.altevo.freeofflinemusic.ui.activity.karaoke.BaseKaraokeActivity;
import com.altevo.freeofflinemusic.ui.activity.karaoke.KaraokePreviewActivity;
import com.google.android.material.tabs.TabLayout;
import com.karaoke.sing.karaoke.lite.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.home.fragment.HomeFragment;
import app.ui.fragment.GameListFragment;
import app.ui.library.LibraryFragment;
import app.ui.library.MusicLibraryFragment;
import app.ui.library.detail.CategoryFragment;
import app.ui.mymusic.MyMusicFragment;

/** The main screen's five tabs, their kept state, the exit dialog on back, and the permission results. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    /**
     * Order matters: button i must show roots[i] in the tab test.
     */
    private static final int[] TABS = {R.id.myImageButtonMusic, R.id.myImageButtonTrend, R.id.myImageButtonKaraoke,
            R.id.myImageButtonGame, R.id.myImageButtonAccound};
    /**
     * Both storage permissions, passed as the requested permissions when results are delivered by
     * hand.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpApp();
        main = TestSupport.startMain();
    }

    @Test
    public void eachTabOpensAndKeepsItsState() {
        Class<?>[] roots = {MusicLibraryFragment.class, HomeFragment.class, LibraryFragment.class,
                GameListFragment.class, MyMusicFragment.class};
        // The app opens on the karaoke tab with its button selected.
        assertTrue(TestSupport.current(main) instanceof LibraryFragment);
        assertTrue(main.findViewById(R.id.myImageButtonKaraoke).isSelected());
        for (int i = 0; i < TABS.length; i++) {
            Class<?> root = roots[i];
            main.findViewById(TABS[i]).performClick();
            TestSupport.waitUntil(root.getSimpleName(), () -> root.isInstance(TestSupport.current(main)));
            assertTrue(TestSupport.current(main).getView().isShown());
            // Exactly one button is selected after each click: the one just clicked.
            for (int tab : TABS) assertEquals(tab == TABS[i], main.findViewById(tab).isSelected());
        }

        // The karaoke tab on its singers page with a singer open comes back so after another tab.
        main.findViewById(R.id.myImageButtonKaraoke).performClick();
        TestSupport.waitUntil("karaoke", () -> TestSupport.current(main) instanceof LibraryFragment);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        KaraokeLibraryTest.row(KaraokeLibraryTest.list(KaraokeLibraryTest.page(main, 2)), "Mira Sol").performClick();
        TestSupport.waitUntil("the singer", () -> TestSupport.current(main) instanceof CategoryFragment);
        main.findViewById(R.id.myImageButtonTrend).performClick();
        TestSupport.waitUntil("trend", () -> TestSupport.current(main) instanceof HomeFragment);
        // The singer page's title ("Artist") stays on its own toolbar.
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle().toString());
        main.findViewById(R.id.myImageButtonKaraoke).performClick();
        TestSupport.waitUntil("the singer again", () -> TestSupport.current(main) instanceof CategoryFragment);
        RecyclerView songs = KaraokeLibraryTest.list(TestSupport.current(main));
        TestSupport.waitUntil("the singer's songs", () -> songs.getAdapter().getItemCount() > 0);
        // The singer's list is filled again and its row at position 1 names the singer, so the
        // same open singer came back.
        assertEquals("Mira Sol", ((TextView) KaraokeLibraryTest.rowAt(songs, 1).findViewById(R.id.myTextViewDes)).getText());
        // Back from the singer returns to the library still on page 2.
        main.onBackPressed();
        TestSupport.waitUntil("the library", () -> TestSupport.current(main) instanceof LibraryFragment);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void backShowsTheExitDialogWhoseButtonsStayOrExit() {
        // First back opens the dialog titled with the exit text; the negative button closes it and
        // the activity keeps running.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.exit_app), ((TextView) dialog.findViewById(R.id.myTextViewTitle)).getText());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil("the dialog closed", () -> !dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The reference from the first back is reused, so a second back must show that same dialog
        // again.
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("the exit", main::isFinishing);
    }

    @Test
    public void permissionPromptsAndResults() {
        // Without storage permission from setUpApp, the music tab shows the prompt and requests
        // permission with the storage request code.
        main.findViewById(R.id.myImageButtonMusic).performClick();
        TestSupport.waitUntil("music", () -> TestSupport.current(main) instanceof MusicLibraryFragment);
        View prompt = main.findViewById(R.id.permissionLayout);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(MainActivity.REQUEST_CODE_STORAGE_PERMISSION, shadowOf(main).getLastRequestedPermission().requestCode);

        // A denied result shows the grant toast, keeps the prompt and leaves fragmentPermission
        // false.
        main.onRequestPermissionsResult(MainActivity.REQUEST_CODE_STORAGE_PERMISSION, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.grant_message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertFalse(main.fragmentPermission);

        // The grant is made on the shadow application first, so the permission state agrees with
        // the granted result delivered next.
        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(MainActivity.REQUEST_CODE_STORAGE_PERMISSION, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestSupport.waitUntil("the music pages", () -> prompt.getVisibility() == View.GONE);
        // Once granted, the prompt hides, the music pager holds four pages and fragmentPermission
        // is true.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(main.fragmentPermission);

        // The write permission granted from the account tab opens the records.
        main.findViewById(R.id.myImageButtonAccound).performClick();
        TestSupport.waitUntil("account", () -> TestSupport.current(main) instanceof MyMusicFragment);
        // A granted write result while on the account tab opens ArtistDetailFragment.
        main.onRequestPermissionsResult(MainActivity.REQUEST_CODE_WRITE_PERMISSION, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestSupport.waitUntil("the records", () ->
                TestSupport.current(main) instanceof app.ui.library.detail.ArtistDetailFragment);

        // Recording a song asks for the microphone; once granted, singing starts in record mode.
        main.findViewById(R.id.myImageButtonKaraoke).performClick();
        TestSupport.waitUntil("karaoke", () -> KaraokeLibraryTest.page(main, 0) != null);
        // Row 1 of the first library page opens the preview; its intent is started here by hand.
        KaraokeLibraryTest.rowAt(KaraokeLibraryTest.list(KaraokeLibraryTest.page(main, 0)), 1).performClick();
        KaraokePreviewActivity preview = Robolectric.buildActivity(KaraokePreviewActivity.class, TestSupport.waitForStarted(main)).setup().get();
        preview.findViewById(R.id.myButtonRecord).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(preview).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        // new int[3] is three zeros, which equal PERMISSION_GRANTED, yet while RECORD_AUDIO is not
        // granted on the shadow application the toast appears. Only after the real grant does the
        // same result start singing with record on, so the decision follows the permission state,
        // not the array.
        preview.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        assertEquals(main.getString(R.string.grant_message), ShadowToast.getTextOfLatestToast());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        preview.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        assertTrue(TestSupport.waitForStarted(preview).getBooleanExtra(BaseKaraokeActivity.Companion.getKeyStartRecord(), false));
    }
}
