/*
 * Isha prayer alarm: setting "notification_isha" picks the sound, defaulting to azan.
 */
package com.syrotia.prayertimes.prayeralarm;

import com.syrotia.prayertimes.R;

public class IshaAlarm2 extends PrayerAlarm {

    public IshaAlarm2() {
        super(R.string.isha, "notification_isha", "azan");
    }
}
