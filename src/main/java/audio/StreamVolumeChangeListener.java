/*
 * Applies a volume slider's new value directly to one AudioManager stream, which is fixed when the
 * listener is built.
 */
package audio;

import java.io.Serializable;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceChangeListener;

/**
 * Sets the volume of the given stream (the alarm stream) to the slider's new value.
 */
public final class StreamVolumeChangeListener implements OnPreferenceChangeListener {

    public final int stream;
    public final AudioManager audioManager;

    public StreamVolumeChangeListener(int stream, AudioManager audioManager) {
        this.stream = stream;
        this.audioManager = audioManager;
    }

    @Override
    public final boolean onPreferenceChange(@NonNull Preference preference, Serializable newValue) {
        // Flags 0 change the volume without showing the system volume panel or playing a sound; a
        // value that is not an Integer throws here.
        audioManager.setStreamVolume(stream, (Integer) newValue, 0);
        return true;
    }
}
