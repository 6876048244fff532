/*
 * Dhuhr reminder: PreAlarm reads "pre_notification_dhuhr" and its "_sound" key.
 */
package com.syrotia.prayertimes.prealarm;

import com.syrotia.prayertimes.R;

public class DhuhrPreAlarm2 extends PreAlarm {

    public DhuhrPreAlarm2() {
        super(R.string.dhuhr, "dhuhr");
    }
}
