/*
 * Gson model holding the games under "games" and the category names under "categories". Either
 * list stays null when its key is absent from the JSON.
 */
package vellaro.bananaone.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vellaro.bananaone.ui.widget.more.model.GameInfo;

/** The server's game list (Gson model of the decrypted "data_apps" object). */
public class GameListResponse {
    @SerializedName("games")
    private List<GameInfo> games;
    @SerializedName("categories")
    private List<String> categories;

    public List<GameInfo> getGames() {
        return games;
    }

    public List<String> getCategories() {
        return categories;
    }
}
