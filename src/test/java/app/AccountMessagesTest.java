/*
 * Robolectric tests that drive the real MainActivity and MessageActivity. Each test builds fresh
 * app state through TestSupport, then clicks views and waits on the main looper until the expected
 * fragment, dialog or started intent appears. Messages enter only through a broadcast to
 * MessageCenterReceiver. Read flags are checked both on screen and in the JSON list kept in
 * ConfigurationCenterPref.
 */
package app;

import static app.TestSupport.current;
import static app.TrendSearchTest.row;
import static app.TrendSearchTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altevo.freeofflinemusic.receiver.MessageCenterReceiver;
import com.altevo.freeofflinemusic.ui.activity.MainActivity;
import com.altevo.freeofflinemusic.ui.activity.MessageActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karaoke.sing.karaoke.lite.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.dialog.MessageDetailDialog;
import app.ui.fragment.SmartPlaylistDetailFragment;
import app.ui.library.detail.ArtistDetailFragment;
import app.ui.library.detail.CategoryFragment;
import app.ui.mymusic.MyMusicFragment;
import message.center.util.ConfigurationCenterPref;
import vellaro.bananaone.data.model.MessageBot;

/** The account tab's menu and the message centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountMessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpApp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void accountEntriesEachOpenTheirScreen() {
        // Grants exactly the permissions the activity reports before the account tab opens.
        shadowOf(app).grantPermissions(activity.getPermissions());
        activity.findViewById(R.id.myImageButtonAccound).performClick();
        TestSupport.waitUntil("the account tab", () -> current(activity) instanceof MyMusicFragment);
        RecyclerView menu = current(activity).getView().findViewById(R.id.recyclerview);
        TestSupport.waitUntil("its entries", () -> menu.getChildCount() == 4);
        assertEquals(Arrays.asList("Favorite Karaoke", "My Records", "Favorite Songs", "Messages"), titles(menu));

        // In the order of the first three menu titles: Favorite Karaoke, My Records, Favorite
        // Songs.
        Class<?>[] screens = {CategoryFragment.class, ArtistDetailFragment.class, SmartPlaylistDetailFragment.class};
        for (int i = 0; i < screens.length; i++) {
            row(menu, titles(menu).get(i)).performClick();
            // Copied into a local so the lambda below captures an effectively final value for this
            // pass of the loop.
            Class<?> expected = screens[i];
            TestSupport.waitUntil(expected.getSimpleName(), () -> expected.isInstance(current(activity)));
            // Back must return to the account tab before the next row is clicked, because menu
            // belongs to that tab's view.
            activity.onBackPressed();
            TestSupport.waitUntil("the account tab", () -> current(activity) instanceof MyMusicFragment);
        }
        row(menu, "Messages").performClick();
        // Messages opens an activity, not a fragment, so it is checked through the started intent.
        assertEquals(MessageActivity.class.getName(), TestSupport.waitForStarted(activity).getComponent().getClassName());
    }

    /** A message the receiver stored shows unread; opened from the list it shows its detail, is read, and acts. */
    @Test
    public void messageOpenedFromTheListShowsItsDetailAndIsReadAfterwards() {
        receive("Older", "https://example.com/older");
        receive("Newer", "https://example.com/newer");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.recycleview);
        TestSupport.waitUntil("the messages", () -> list.getChildCount() == 2);
        // Newest first: Newer was received second but is listed first.
        assertEquals(Arrays.asList("Newer", "Older"), titles(list));
        assertTrue(unread(row(list, "Older")));

        row(list, "Older").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Older", ((TextView) detail.findViewById(R.id.myTextViewTitle)).getText().toString());
        assertEquals("About Older", ((TextView) detail.findViewById(R.id.myTextViewDes)).getText().toString());
        // The stored list uses the same newest-first order, so index 1 is Older and only that copy
        // became read.
        assertEquals(Arrays.asList(false, true), readStates());
        assertFalse(unread(row(list, "Older")));
        assertTrue(unread(row(list, "Newer")));

        detail.findViewById(R.id.myButtonAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The action opens the message's action_intent link and then closes the dialog.
        assertEquals("https://example.com/older", shadowOf(messages).getNextStartedActivity().getDataString());
        assertFalse(detail.isShowing());
    }

    /** A message handed in the intent marks its own stored copy read (not the first one); "mark all" reads the rest. */
    @Test
    public void readMarkingRule() {
        receive("Older", "");
        receive("Newer", "");
        List<MessageBot> stored = stored();
        // Index 1 of the newest-first stored list is Older, so this checks that the copy passed
        // in, and not stored index 0, is the one marked read.
        Intent intent = new Intent(app, MessageActivity.class).putExtra("MessageData", stored.get(1));
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Older", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.myTextViewTitle)).getText().toString());
        assertEquals(Arrays.asList(false, true), readStates());

        shadowOf(messages).clickMenuItem(R.id.action_mark);
        assertEquals(Arrays.asList(true, true), readStates());

        // A detail without a message closes at once.
        MessageDetailDialog.create(null).show(messages.getSupportFragmentManager(), "none");
        shadowOf(Looper.getMainLooper()).idle();
        // No fragment left under the tag after idling means the dialog removed itself.
        assertNull(messages.getSupportFragmentManager().findFragmentByTag("none"));
    }

    /**
     * The JSON is built by concatenation, so title and link must not contain quotes or
     * backslashes. The broadcast is limited to this app's package, and idling the main looper lets
     * the receiver store the message before this method returns.
     */
    private void receive(String title, String link) {
        MessageBot message = new Gson().fromJson("{\"title\":\"" + title + "\",\"description\":\"About " + title
                + "\",\"action_text\":\"Open\",\"action_intent\":\"" + link + "\"}", MessageBot.class);
        app.sendBroadcast(new Intent(MessageCenterReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(MessageCenterReceiver.EXTRA_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Parses the messages JSON kept in ConfigurationCenterPref into a list in stored order.
     */
    private static List<MessageBot> stored() {
        return new Gson().fromJson(ConfigurationCenterPref.getInstance(RuntimeEnvironment.getApplication()).getMessageData(),
                new TypeToken<List<MessageBot>>() {
                }.getType());
    }

    private static List<Boolean> readStates() {
        return Arrays.asList(stored().stream().map(MessageBot::isRead).toArray(Boolean[]::new));
    }

    /**
     * A row counts as unread while its messageUnread marker is visible.
     */
    private static boolean unread(View row) {
        return row.findViewById(R.id.messageUnread).getVisibility() == View.VISIBLE;
    }
}
