/*
 * Parcelable model of one message. Its field names double as JSON keys, because Gson falls back to
 * field names when no annotation is given. The Parcel constructor and writeToParcel must keep the
 * same order. The read flag is the only value that can change after creation.
 */
package vellaro.bananaone.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of the message centre, kept as JSON (Gson) in ConfigurationCenterPref and shown by
 * MessageActivity and MessageDetailDialog. Type 1 means the description is HTML; action_intent is
 * the link the message's action opens.
 */
public class MessageBot implements Parcelable {
    private String title;
    private String description;
    private int type;
    private String action_text;
    private String icon_url;
    /**
     * Public and without a getter, so callers read the field directly; a rename also changes its
     * JSON key.
     */
    public String action_intent;
    /**
     * Defaults to false, so a message whose JSON lacks "read" counts as unread.
     */
    private boolean read;

    public MessageBot() {
    }

    protected MessageBot(Parcel in) {
        title = in.readString();
        description = in.readString();
        type = in.readInt();
        action_text = in.readString();
        icon_url = in.readString();
        action_intent = in.readString();
        // Parcel has no boolean write here, so read travels as 1 or 0; any nonzero value reads
        // back as true.
        read = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(type);
        dest.writeString(action_text);
        dest.writeString(icon_url);
        dest.writeString(action_intent);
        dest.writeInt(read ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageBot> CREATOR = new Creator<MessageBot>() {
        @Override
        public MessageBot createFromParcel(Parcel in) {
            return new MessageBot(in);
        }

        @Override
        public MessageBot[] newArray(int size) {
            return new MessageBot[size];
        }
    };

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public int getType() { return type; }
    public String getActionText() { return action_text; }
    public String getIconUrl() { return icon_url; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
}
