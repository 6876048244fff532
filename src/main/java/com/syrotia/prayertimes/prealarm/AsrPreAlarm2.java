/*
 * Asr reminder: PreAlarm reads "pre_notification_asr" and its "_sound" key.
 */
package com.syrotia.prayertimes.prealarm;

import com.syrotia.prayertimes.R;

public class AsrPreAlarm2 extends PreAlarm {

    public AsrPreAlarm2() {
        super(R.string.asr, "asr");
    }
}
