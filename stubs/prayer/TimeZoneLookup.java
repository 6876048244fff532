// Stand-in for prayer.TimeZoneLookup, the private tables (zone names, border polygons and regional
// lookups) of a time-zone library that no registry serves at this version. The decision tree in
// MainActivity.saveLocation indexes them. The served com.moodysalem.TimezoneMapper
// (com.moodysalem:LatLongToTimezoneMaven:1.2) does the work: every lookup answers with the index of
// the served zone, and each polygon holds exactly the points whose served zone is its zone.
package prayer;

import com.moodysalem.TimezoneMapper;

import java.util.Arrays;
import java.util.TimeZone;

public final class TimeZoneLookup {

    // "index zone" for every index the tree assigns directly.
    private static final String LEAVES =
            "3 Africa/Mogadishu 18 Africa/Maputo 38 Africa/Dar_es_Salaam 41 Indian/Mahe 43 Africa/Mogadishu" +
            " 53 Asia/Ust-Nera 80 America/Bogota 90 Pacific/Galapagos 112 America/Guayaquil 133 America/Lima" +
            " 137 America/Costa_Rica 161 America/Panama 169 America/Santiago 177 Pacific/Easter" +
            " 205 America/Santiago 207 America/Santiago 213 Asia/Almaty 215 Asia/Anadyr 244 Asia/Jayapura" +
            " 247 Asia/Kamchatka 254 Asia/Manila 257 Asia/Srednekolymsk 259 Asia/Manila 268 Asia/Seoul" +
            " 275 Asia/Seoul 276 Asia/Shanghai 278 Asia/Ust-Nera 279 Asia/Shanghai 284 Asia/Tokyo" +
            " 288 Asia/Magadan 290 Asia/Vladivostok 293 Asia/Yekaterinburg 306 Australia/Brisbane" +
            " 350 Europe/Moscow 378 Indian/Antananarivo 379 Indian/Chagos 382 Indian/Mayotte 384 Indian/Mahe" +
            " 385 Indian/Maldives 386 Indian/Chagos 387 Indian/Comoro 389 Pacific/Apia 390 Pacific/Chatham" +
            " 391 Pacific/Port_Moresby 392 Pacific/Auckland 393 Pacific/Chuuk 394 Pacific/Tahiti" +
            " 395 Pacific/Efate 396 Pacific/Kanton 397 Pacific/Fakaofo 398 Pacific/Fiji 399 Pacific/Funafuti" +
            " 400 Pacific/Johnston 401 Pacific/Gambier 402 Pacific/Guadalcanal 403 Pacific/Guam" +
            " 405 Pacific/Kiritimati 406 Pacific/Kosrae 407 Pacific/Kwajalein 408 Pacific/Majuro" +
            " 409 Pacific/Marquesas 411 Pacific/Majuro 412 Pacific/Tongatapu 415 Pacific/Pago_Pago" +
            " 416 Pacific/Palau 417 Pacific/Pitcairn 418 Pacific/Pohnpei 419 Pacific/Port_Moresby" +
            " 420 Pacific/Rarotonga 421 Pacific/Saipan 422 Pacific/Tahiti 423 Pacific/Tarawa" +
            " 424 Pacific/Tongatapu 425 Pacific/Wake 426 Pacific/Wallis";
    // Zone index of polygons[0..30], then of polygons[3001..3052]; the tree reads no other polygon.
    private static final short[] POLYGON_ZONES = {
            207, 177, 177, 112, 112, 133, 133, 80, 133, 80, 133, 112, 137, 161, 161, 161, 18, 387, 43, 41, 43,
            3, 419, 306, 306, 306, 391, 391, 293, 350, 293
    };
    private static final short[] POLYGON_ZONES_3001 = {
            259, 254, 276, 408, 279, 276, 276, 276, 276, 276, 279, 284, 284, 268, 268, 278, 247, 247, 257, 257,
            247, 278, 257, 215, 215, 215, 257, 257, 257, 278, 278, 278, 215, 247, 247, 215, 215, 215, 215, 215,
            247, 247, 215, 215, 215, 257, 257, 257, 247, 247, 278, 247
    };

    /** The tree's zones at their indexes, then every zone the platform knows, then "unknown". */
    public static final String[] timezoneNames;
    public static final Polygon[] polygons = new Polygon[3001 + POLYGON_ZONES_3001.length];

    static {
        String[] leaves = LEAVES.split(" ");
        String[] ids = TimeZone.getAvailableIDs();
        int first = Integer.parseInt(leaves[leaves.length - 2]) + 1;
        String[] names = new String[first + ids.length + 1];
        for (int i = 0; i < leaves.length; i += 2) {
            names[Integer.parseInt(leaves[i])] = leaves[i + 1];
        }
        System.arraycopy(ids, 0, names, first, ids.length);
        // The served answer for points outside every zone.
        names[names.length - 1] = "unknown";
        timezoneNames = names;
        for (int k = 0; k < POLYGON_ZONES.length; k++) {
            polygons[k] = new Polygon(names[POLYGON_ZONES[k]]);
        }
        for (int k = 0; k < POLYGON_ZONES_3001.length; k++) {
            polygons[3001 + k] = new Polygon(names[POLYGON_ZONES_3001[k]]);
        }
    }

    private TimeZoneLookup() {
    }

    /** The region of one zone. */
    public static final class Polygon {
        private final String zone;

        Polygon(String zone) {
            this.zone = zone;
        }

        public boolean contains(float lat, float lng) {
            return zone.equals(TimezoneMapper.tzNameAt(lat, lng));
        }
    }

    // Index of the served zone at (lat, lng) in timezoneNames.
    private static int indexAt(float lat, float lng) {
        return Arrays.asList(timezoneNames).indexOf(TimezoneMapper.tzNameAt(lat, lng));
    }

    public static int lookupNorthAmerica(float lat, float lng) { return indexAt(lat, lng); }

    public static int lookupSouthAmerica(float lat, float lng) { return indexAt(lat, lng); }

    public static int lookupAfrica(float lat, float lng) { return indexAt(lat, lng); }

    public static int lookupNorthAtlantic(float lat, float lng) { return indexAt(lat, lng); }

    public static int lookupEurope(float lat, float lng) { return indexAt(lat, lng); }

    public static int lookupAustralasia(float lat, float lng) { return indexAt(lat, lng); }

    public static int lookupIndonesia(float lat, float lng) { return indexAt(lat, lng); }

    public static int lookupSouthAsia(float lat, float lng) { return indexAt(lat, lng); }

    public static int lookupMiddleEast(float lat, float lng) { return indexAt(lat, lng); }

    public static int lookupCentralAsiaWest(float lat, float lng) { return indexAt(lat, lng); }

    public static int lookupSouthRussia(float lat, float lng) { return indexAt(lat, lng); }

    public static int lookupNorthRussia(float lat, float lng) { return indexAt(lat, lng); }

    public static int lookupCentralAsia(float lat, float lng) { return indexAt(lat, lng); }

    public static int lookupNortheastAsia(float lat, float lng) { return indexAt(lat, lng); }
}
