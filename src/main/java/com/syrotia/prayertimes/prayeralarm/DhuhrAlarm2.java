/*
 * Dhuhr prayer alarm: setting "notification_dhuhr" picks the sound, defaulting to azan.
 */
package com.syrotia.prayertimes.prayeralarm;

import com.syrotia.prayertimes.R;

public class DhuhrAlarm2 extends PrayerAlarm {

    public DhuhrAlarm2() {
        super(R.string.dhuhr, "notification_dhuhr", "azan");
    }
}
