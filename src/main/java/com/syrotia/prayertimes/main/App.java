/*
 * Sets up the notification channels at each process start, before any receiver or activity posts
 * to them. It first deletes a fixed list of older channel ids. It then gives each current channel
 * a sound and alarm-style audio attributes through configureChannel, and finally registers all
 * eight in one call. The static azanChannelIds array is shared with TestAlarm, which picks a
 * channel by index.
 */
package com.syrotia.prayertimes.main;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;

import com.syrotia.prayertimes.R;

import java.util.ArrayList;
import java.util.Collections;

public class App extends Application {

    /**
     * No id here may match a channel created below, or that channel would be deleted on every
     * start and lose its user settings.
     */
    public final String[] legacyChannelIds = {"CHANNEL_ID_AZAN", "CHANNEL_ID_AZAN_FAJR", "CHANNEL_ID_SILENT", "CHANNEL_ID_AZAN_0", "CHANNEL_ID_AZAN_2", "CHANNEL_ID_AZAN_3", "CHANNEL_ID_AZAN_FAJR_0", "Channel_Widget", "CHANNEL_ID_AZAN_1_B", "CHANNEL_ID_AZAN_2_B", "CHANNEL_ID_AZAN_3_B", "CHANNEL_ID_AZAN_4_B", "CHANNEL_ID_AZAN_5_B", "CHANNEL_ID_AZAN_6_B", "CHANNEL_ID_AZAN_FAJR_1_B", "CHANNEL_ID_ALARM", "CHANNEL_ID_DEFAULT", "CHANNEL_ID_SILENT", "CHANNEL_ID_AZAN_4_C", "CHANNEL_ID_AZAN_5_C", "CHANNEL_ID_AZAN_6_C"};

    /**
     * Order matters: index i pairs with the i-th value of the azan_values array, and index 0 is
     * the fallback.
     */
    public static final String[] azanChannelIds = {"CHANNEL_ID_AZAN_1_C", "CHANNEL_ID_AZAN_2_C", "CHANNEL_ID_AZAN_3_C"};

    @Override
    public final void onCreate() {
        super.onCreate();
        ArrayList<NotificationChannel> list = new ArrayList<>();

        NotificationChannel[] channels = {
                new NotificationChannel("CHANNEL_BANNER_B", getString(R.string.banner), NotificationManager.IMPORTANCE_HIGH),
                new NotificationChannel("CHANNEL_ID_ALARM_C", getString(R.string.standard_alarm), NotificationManager.IMPORTANCE_HIGH),
                new NotificationChannel(azanChannelIds[0], getString(R.string.azan), NotificationManager.IMPORTANCE_HIGH),
                new NotificationChannel("CHANNEL_ID_AZAN_FAJR_1_C", String.format("%s %s", getString(R.string.fajr), getString(R.string.azan)), NotificationManager.IMPORTANCE_HIGH),
                new NotificationChannel("CHANNEL_ID_DEFAULT_C", getString(R.string.standard_notification), NotificationManager.IMPORTANCE_HIGH),
                new NotificationChannel("CHANNEL_ID_SILENT_C", getString(R.string.silent), NotificationManager.IMPORTANCE_HIGH),
                new NotificationChannel(azanChannelIds[1], getString(R.string.azan) + " 2", NotificationManager.IMPORTANCE_HIGH),
                new NotificationChannel(azanChannelIds[2], getString(R.string.azan) + " 3", NotificationManager.IMPORTANCE_HIGH)
        };

        String packageName = "android.resource://" + getPackageName() + "/";

        // Entries 0 and 3 are the system default alarm and notification sounds, and entries 1 and
        // 2 address raw resources of this package by numeric id.
        Uri[] sounds = {
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM),
                Uri.parse(packageName + "2131951616"),
                Uri.parse(packageName + "2131951619"),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
        };

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // remove channels created by earlier versions of the app
        for (String channelId : legacyChannelIds) {
            notificationManager.deleteNotificationChannel(channelId);
        }

        // The banner channel at index 0 is never configured and keeps the default sound settings
        // of a new channel.
        configureChannel(channels[1], sounds[0]);
        configureChannel(channels[2], sounds[1]);
        configureChannel(channels[3], sounds[2]);
        configureChannel(channels[4], sounds[3]);
        // A null URI leaves the silent channel without sound while vibration and the badge are
        // still applied.
        configureChannel(channels[5], null);
        // The second and third azan, as NotificationSettingsFragment.getAzanUri pairs them.
        configureChannel(channels[6], Uri.parse(packageName + R.raw.azan2));
        configureChannel(channels[7], Uri.parse(packageName + R.raw.azan3));

        Collections.addAll(list, channels);
        // Sound settings only take effect when a channel is first created, and an id that already
        // exists keeps its sound, so a new URI needs a new channel id.
        notificationManager.createNotificationChannels(Collections.unmodifiableList(list));
    }

    /**
     * Every channel plays through the alarm audio usage, so it follows the alarm volume rather
     * than the notification volume.
     */
    public static void configureChannel(NotificationChannel channel, Uri uri) {
        channel.setSound(uri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
        channel.enableVibration(true);
        channel.setShowBadge(true);
    }
}
