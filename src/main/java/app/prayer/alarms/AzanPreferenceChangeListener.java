package app.prayer.alarms;

import java.io.Serializable;
import android.content.Intent;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;

import com.google.android.gms.tasks.OnSuccessListener;
import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.MainActivity;
import com.syrotia.prayertimes.navigation.GebetszeitenFragment;
import com.syrotia.prayertimes.navigation.SettingsFragment;

import app.listeners.DelayedActionRunnable;
import app.notification.BannerSettingsFragment;
import app.notification.NotificationSettingsFragment;

import androidx.core.app.NotificationManagerCompat;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.PreferenceFragmentCompat;

/**
 * kind 1: location success listener of GebetszeitenFragment; 2: language change in SettingsFragment
 * (extra: the current language); 3: click that opens the extra sub-screen from SettingsFragment;
 * 4: night banner switch in BannerSettingsFragment; 5: azan choice in NotificationSettingsFragment
 * (extra: the volume preference with the preview button).
 */
public final class AzanPreferenceChangeListener implements OnPreferenceChangeListener, OnPreferenceClickListener, OnSuccessListener {

    public final Object owner;
    public final int kind;
    public final Object extra;

    public AzanPreferenceChangeListener(Object owner, int kind, Object extra) {
        this.owner = owner;
        this.kind = kind;
        this.extra = extra;
    }

    // kind 1: the device location was found (it may be null when none is known)
    @Override
    public final void onSuccess(Object result) {
        GebetszeitenFragment fragment = (GebetszeitenFragment) owner;
        Location location = (Location) result;
        if (location != null) {
            fragment.reverseGeocode(location.getLongitude(), location.getLatitude());
        } else {
            // the same as a failed lookup: reopen the city search with its error
            new DelayedActionRunnable(fragment, 1).run();
        }
    }

    @Override
    public final boolean onPreferenceChange(@NonNull Preference preference, Serializable newValue) {
        switch (kind) {
            case 2: {
                SettingsFragment fragment = (SettingsFragment) owner;
                if (newValue.equals(extra)) return false;
                // stored at once, since the restarted activity reads it in attachBaseContext
                fragment.activity.settingsPrefs.edit().putString("languages", (String) newValue).commit();
                fragment.startActivity(new Intent(fragment.context, MainActivity.class));
                fragment.activity.finish();
                return true;
            }
            case 4: {
                BannerSettingsFragment fragment = (BannerSettingsFragment) owner;
                // the night banner is notification id 2, as in AlarmScheduler
                if ((Boolean) newValue) {
                    new NotificationManagerCompat(fragment.context).notify(2, fragment.settingsDataHelper.createNightViews().build());
                } else {
                    new NotificationManagerCompat(fragment.context).cancel(2);
                }
                return true;
            }
            default: {
                NotificationSettingsFragment fragment = (NotificationSettingsFragment) owner;
                preference.setSummary(fragment.getAzanTitle((String) newValue));
                // a preview of the old azan stops, and its button shows play again
                if (fragment.mediaPlayer.isPlaying()) {
                    fragment.mediaPlayer.stop();
                    ((SeekBarPreference) extra).setIcon(R.drawable.ic_azan_play);
                }
                return true;
            }
        }
    }

    // kind 3: open the sub-screen
    @Override
    public final boolean onPreferenceClick(@NonNull Preference preference) {
        ((SettingsFragment) owner).openFragment((PreferenceFragmentCompat) extra);
        return true;
    }
}
