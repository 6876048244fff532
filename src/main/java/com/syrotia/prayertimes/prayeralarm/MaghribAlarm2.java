/*
 * Maghrib prayer alarm: setting "notification_maghrib" picks the sound, defaulting to the chosen
 * azan.
 */
package com.syrotia.prayertimes.prayeralarm;

import com.syrotia.prayertimes.R;

public class MaghribAlarm2 extends PrayerAlarm {

    public MaghribAlarm2() {
        super(R.string.maghrib, "notification_maghrib", "azan");
    }
}
