/*
 * Maghrib reminder: PreAlarm reads "pre_notification_maghrib" and its "_sound" key.
 */
package com.syrotia.prayertimes.prealarm;

import com.syrotia.prayertimes.R;

public class MaghribPreAlarm2 extends PreAlarm {

    public MaghribPreAlarm2() {
        super(R.string.maghrib, "maghrib");
    }
}
