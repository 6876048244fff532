/*
 * Asr prayer alarm: setting "notification_asr" picks the sound, defaulting to azan.
 */
package com.syrotia.prayertimes.prayeralarm;

import com.syrotia.prayertimes.R;

public class AsrAlarm2 extends PrayerAlarm {

    public AsrAlarm2() {
        super(R.string.asr, "notification_asr", "azan");
    }
}
