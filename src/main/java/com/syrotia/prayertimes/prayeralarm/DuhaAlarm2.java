/*
 * Duha alarm: setting "notification_duha_2" defaults to a silent notification, not azan.
 */
package com.syrotia.prayertimes.prayeralarm;

import com.syrotia.prayertimes.R;

public class DuhaAlarm2 extends PrayerAlarm {

    public DuhaAlarm2() {
        super(R.string.duha, "notification_duha_2", "silent");
    }
}
