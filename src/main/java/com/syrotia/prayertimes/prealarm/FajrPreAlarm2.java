/*
 * Fajr reminder: an azan sound here posts on the fajr azan channel.
 */
package com.syrotia.prayertimes.prealarm;

import com.syrotia.prayertimes.R;

public class FajrPreAlarm2 extends PreAlarm {

    public FajrPreAlarm2() {
        super(R.string.fajr, "fajr");
    }
}
