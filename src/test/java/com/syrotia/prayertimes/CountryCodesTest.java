/*
 * Checks CountryCodes.toKey for a set of country codes, with codes not listed, such as "DE" or the
 * unassigned "ZZ", falling back to "MWL".
 */
package com.syrotia.prayertimes;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.CountryCodes;

import org.junit.Test;

/** The calculation method a country gets by default (the "automatic" setting). */
public class CountryCodesTest {

    @Test
    public void eachRegionGetsItsMethodAndOthersMuslimWorldLeague() {
        String[][] cases = {{"US", "ISNA"}, {"CA", "ISNA"}, {"EG", "EGAS"}, {"SA", "MAKKAH"}, {"PK", "KARACHI"},
                {"KZ", "SAMK"}, {"RU", "SAMR"}, {"FR", "UOIF"}, {"ID", "KEMENAG"}, {"SG", "MUIS"},
                {"MY", "JAKIM"}, {"JO", "MAJ"}, {"TR", "Diyanet"}, {"DE", "MWL"}, {"ZZ", "MWL"}};
        for (String[] c : cases) {
            // The country code is the message, so a failure names the country.
            assertEquals(c[0], c[1], CountryCodes.toKey(c[0]));
        }
    }
}
