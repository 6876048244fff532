/*
 * Last third of the night alarm: setting "notification_ldn_2" defaults to silent, not azan.
 */
package com.syrotia.prayertimes.prayeralarm;

import com.syrotia.prayertimes.R;

public class LdnAlarm2 extends PrayerAlarm {

    public LdnAlarm2() {
        super(R.string.last_third_of_the_night, "notification_ldn_2", "silent");
    }
}
