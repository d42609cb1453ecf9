/*
 * Adds each incoming MessageBot to the JSON list kept in ConfigurationCenterPref. It reads and
 * parses the stored list, marks the new message unread, puts it first and writes the whole list
 * back. The newest messages therefore come first, and a message received twice is stored twice.
 */
package com.altevo.freeofflinemusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import message.center.util.ConfigurationCenterPref;
import vellaro.bananaone.data.model.MessageBot;

/**
 * Receives a message for the message centre (the MessageBot in extra "MessageData") and adds it,
 * unread, at the top of the list that MessageActivity shows.
 */
public class MessageCenterReceiver extends BroadcastReceiver {

    public static final String ACTION = "message.center.ACTION_MESSAGE";
    public static final String EXTRA_MESSAGE = "MessageData";

    @Override
    public void onReceive(Context context, Intent intent) {
        MessageBot message = intent.getParcelableExtra(EXTRA_MESSAGE);
        // A broadcast without the extra changes nothing.
        if (message == null) {
            return;
        }
        ConfigurationCenterPref pref = ConfigurationCenterPref.getInstance(context);
        Gson gson = new Gson();
        List<MessageBot> messages = null;
        if (!pref.getMessageData().isEmpty()) {
            messages = gson.fromJson(pref.getMessageData(), new TypeToken<List<MessageBot>>() {
            }.getType());
        }
        // Covers a stored value that parses to null, such as the JSON literal null.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        message.setRead(false);
        messages.add(0, message);
        pref.setMessageData(gson.toJson(messages));
    }
}
