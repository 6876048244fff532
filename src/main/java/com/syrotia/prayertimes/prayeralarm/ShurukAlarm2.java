package com.syrotia.prayertimes.prayeralarm;

import com.syrotia.prayertimes.R;

/**
 * Shuruk has no notification setting: it only books the next alarms.
 */
public class ShurukAlarm2 extends PrayerAlarm {

    public ShurukAlarm2() {
        super(R.string.shuruk, null, null);
    }
}
