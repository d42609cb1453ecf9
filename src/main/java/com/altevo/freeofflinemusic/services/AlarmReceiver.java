/*
 * Handles the sleep timer's broadcast: it marks the timer as off in AppPrefs and sends
 * MusicService a stop command.
 */
package com.altevo.freeofflinemusic.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.music.util.AppPrefs;

/**
 * The sleep timer's alarm (TimerDialog): stops playback in MusicService and clears the timer.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.altevo.freeofflinemusic.services.ACTION_SLEEP_TIMER";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (!ACTION.equals(intent.getAction())) {
            return;
        }
        AppPrefs prefs = AppPrefs.getInstance(context);
        prefs.setSleepTimeEnable(false);
        prefs.setCurTimeAlarm(-1);
        // A start command rather than a bind, so MusicService's onStartCommand runs stopPlayback
        // even when no screen is bound to it.
        context.startService(new Intent(context, MusicService.class).setAction(MusicService.ACTION_STOP));
    }
}
