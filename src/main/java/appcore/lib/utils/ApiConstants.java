/*
 * Holds the two type values, "app" and "game", passed to fetchApps.
 */
package appcore.lib.utils;

/** The list types of the app/game list service. */
public final class ApiConstants {
    public static final String APP_TYPE = "app";
    public static final String GAME_TYPE = "game";

    private ApiConstants() {
    }
}
