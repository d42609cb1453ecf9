/*
 * Gson model whose one field takes the list under the JSON key "apps"; it stays null when that key
 * is absent.
 */
package vellaro.bananaone.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The server's app list (Gson model of the decrypted "data_apps" object). */
public class AppListResponse {
    @SerializedName("apps")
    private List<DudeModel> apps;

    public List<DudeModel> getApps() {
        return apps;
    }
}
