/*
 * Gson model of one promoted app, filled only by Gson or from a Parcel, since it has no setters.
 * Parcelable lets it travel in intents and bundles: writeToParcel and the Parcel constructor
 * handle the seven strings in one fixed order, and CREATOR rebuilds instances and arrays. Any
 * field missing from the JSON stays null and travels through the parcel as null.
 */
package vellaro.bananaone.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A promoted app of the server's app list (Gson model). */
public class DudeModel implements Parcelable {
    /**
     * Each SerializedName binds a field to its JSON key, so Java names such as actionText can
     * differ from keys such as "action_text".
     */
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("action_text")
    private String actionText;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("link")
    private String link;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("key")
    private String key;

    public DudeModel() {
    }

    /**
     * The read order must match writeToParcel exactly; a swap would silently shift values into the
     * wrong fields.
     */
    protected DudeModel(Parcel in) {
        title = in.readString();
        description = in.readString();
        actionText = in.readString();
        iconUrl = in.readString();
        link = in.readString();
        packageName = in.readString();
        key = in.readString();
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<DudeModel> CREATOR = new Creator<DudeModel>() {
        @Override
        public DudeModel createFromParcel(Parcel in) {
            return new DudeModel(in);
        }

        @Override
        public DudeModel[] newArray(int size) {
            return new DudeModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getActionText() {
        return actionText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(actionText);
        dest.writeString(iconUrl);
        dest.writeString(link);
        dest.writeString(packageName);
        dest.writeString(key);
    }
}
