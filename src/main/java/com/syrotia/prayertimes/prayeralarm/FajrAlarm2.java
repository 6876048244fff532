/*
 * Fajr prayer alarm: its azan default posts on the fajr azan channel.
 */
package com.syrotia.prayertimes.prayeralarm;

import com.syrotia.prayertimes.R;

public class FajrAlarm2 extends PrayerAlarm {

    public FajrAlarm2() {
        super(R.string.fajr, "notification_fajr", "azan");
    }
}
