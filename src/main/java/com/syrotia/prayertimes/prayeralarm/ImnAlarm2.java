/*
 * Islamic midnight alarm: setting "notification_imn_2" defaults to a silent notification, not
 * azan.
 */
package com.syrotia.prayertimes.prayeralarm;

import com.syrotia.prayertimes.R;

public class ImnAlarm2 extends PrayerAlarm {

    public ImnAlarm2() {
        super(R.string.islamic_midnight, "notification_imn_2", "silent");
    }
}
