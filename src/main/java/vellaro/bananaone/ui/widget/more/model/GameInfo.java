/*
 * Plain Gson target for one game entry. Reflection fills the fields under the JSON names given,
 * and rotate stays 0 when its key is absent.
 */
package vellaro.bananaone.ui.widget.more.model;

import com.google.gson.annotations.SerializedName;

/** One game of the games tab: its page, name, icon and whether it plays in landscape (rotate 1). */
public class GameInfo {
    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    @SerializedName("rotate")
    private int rotate;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getRotate() {
        return rotate;
    }
}
