/*
 * Initialises download constants at start-up, then keeps two pieces of app-wide data: the
 * promoted-app list and the games tab's list. The promoted-app list is filled lazily from the
 * app-list cache the first time a caller finds it empty. The games list is stored as given, with
 * no locking. Ad requests never show anything and complete on the caller's own call stack, so code
 * after showAd or showStartAd runs after the callback's work.
 */
package ads.core.dialog;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import app.music.util.DownloadConstants;
import appcore.lib.data.remote.helper.AppListCache;
import vellaro.bananaone.data.model.AppListResponse;
import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.data.model.GameListResponse;

/**
 * The Application superclass. It holds the promoted apps (dudeModels, from the cached app list), the game
 * list of the games tab and the receivers to switch off. Ads are not part of this project: showAd
 * and showStartAd show none and run the callback at once, with success false.
 */
public class AdDialogs extends Application {
    /**
     * The same list object goes to every caller of getDudeModels, so changes a caller makes to it
     * are seen by later callers.
     */
    private final List<DudeModel> dudeModels = new ArrayList<>();
    private GameListResponse gameData;

    /** Runs when the ad is over (here: at once, no ad was shown). */
    public interface AdCallback {
        void onAdResult(boolean success);
    }

    @Override
    public void onCreate() {
        // The platform's Application setup runs first, so DownloadConstants.init gets a fully
        // created context.
        super.onCreate();
        // The server's base URL (string resource server_url) and the app's folder, before anything uses them.
        DownloadConstants.init(this);
    }

    /**
     * Switches off the receivers the app doesn't want running (the subclass names them). Not called at start:
     * App switches off MessageCenterReceiver here, which the message centre needs.
     */
    public void disableReceivers() {
    }

    /**
     * The callback runs before this method returns, always with false; a caller that waits for a
     * later callback would run its follow-up at once.
     */
    public void showAd(AdCallback callback) {
        callback.onAdResult(false);
    }

    public void showStartAd(AdCallback callback) {
        callback.onAdResult(false);
    }

    /** The promoted apps of the cached app list; empty while no list was fetched. */
    public synchronized List<DudeModel> getDudeModels() {
        // Only an empty list triggers a cache read, so a missing or failed cache is tried again on
        // the next call; once filled, the list is never re-read in this object.
        if (dudeModels.isEmpty()) {
            try {
                AppListResponse response = AppListCache.get(this);
                if (response != null && response.getApps() != null) {
                    dudeModels.addAll(response.getApps());
                }
            } catch (Exception e) {
                // A failure of the cache read is printed and dropped; the caller gets the list as
                // it stands, which is empty here.
                e.printStackTrace();
            }
        }
        return dudeModels;
    }

    public GameListResponse getGameData() {
        return gameData;
    }

    public void setGameData(GameListResponse gameData) {
        this.gameData = gameData;
    }
}
