/*
 * Isha reminder: PreAlarm reads "pre_notification_isha" and its "_sound" key.
 */
package com.syrotia.prayertimes.prealarm;

import com.syrotia.prayertimes.R;

public class IshaPreAlarm2 extends PreAlarm {

    public IshaPreAlarm2() {
        super(R.string.isha, "isha");
    }
}
