/*
 * Computes today's six prayer times inside the constructor, from the location, country and
 * settings stored in shared preferences, and then answers questions about them. The constructor
 * picks twilight angles and minute offsets from a calculation method and turns each angle into an
 * offset from solar noon through getHourAngle and declination. Where the sun never reaches the
 * fajr or isha angle, it substitutes night-based times, and it applies user corrections last. The
 * query methods compare currentTimeSeconds, pushed one minute ahead, against the shared times
 * array.
 */
package app.prayer.alarms;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import androidx.fragment.app.CountryCodes;

import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class PrayerTimeCalculator extends ContextWrapper {
    public final double latitude;
    public final double longitude;
    /**
     * Seconds after local midnight for fajr, shuruk, dhuhr, asr, maghrib and isha, in the order of
     * the correction keys read below; entries are not wrapped, so a time after midnight stays
     * above 86400.
     */
    public final long[] times;

    public PrayerTimeCalculator(Context base) {
        super(base);

        SharedPreferences prayerSettings = getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(this),
                MODE_PRIVATE);
        SharedPreferences locationData = getSharedPreferences(
                "myData",
                MODE_PRIVATE);

        latitude = locationData.getFloat(
                "latitudeKey",
                0);
        longitude = locationData.getFloat(
                "longitudeKey",
                0);

        String geoCode = locationData.getString(
                "countryCode",
                "ZZ");
        String defaultCalcMethod = CountryCodes.toKey(
                geoCode);

        // In automatic mode (the default), the method comes from the country, asr uses factor 2
        // only for SAMK and 1 otherwise, compensation is "angle" and user corrections are ignored;
        // otherwise all four come from the settings.
        boolean defaultSettings = prayerSettings.getBoolean(
                "automatic",
                true);
        String calcMethod = defaultSettings ? defaultCalcMethod :
                prayerSettings.getString(
                        "calcmethods",
                        "MWL");
        int asrCalc = defaultSettings ? (defaultCalcMethod.equals("SAMK") ? 2 : 1) :
                Integer.parseInt(
                        prayerSettings.getString(
                                "asrmethods",
                                "1"));
        String compensation = defaultSettings ? "angle" :
                prayerSettings.getString(
                        "higherlatitudemethods",
                        "angle");

        boolean isTR = geoCode.equals("TR");

        times = new long[6];

        // The offset is taken from the stored zone at the current instant, so daylight saving is
        // included; dividing by 1000 leaves seconds to match times.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(
                locationData.getString(
                        "myTimeZone",
                        "Europe/Berlin")));
        long timezone = calendar.getTimeZone().getOffset(
                calendar.getTimeInMillis()) / 1000;

        double fajrAngle;
        double ishaAngle;

        // Methods without a case here, such as "Diyanet", take the default 18° fajr and 17° isha.
        switch (calcMethod) {
            case "MWL":
                fajrAngle = 18;
                ishaAngle = 17;
                break;
            case "KEMENAG":
            case "MUIS":
            case "JAKIM":
                fajrAngle = 20;
                ishaAngle = 18;
                break;
            case "MAJ":
                fajrAngle = 18;
                ishaAngle = 18.5;
                break;
            case "EGAS":
                fajrAngle = 19.5;
                ishaAngle = 17.5;
                break;
            case "ISNA":
                fajrAngle = 15;
                ishaAngle = 15;
                break;
            case "MAKKAH":
                fajrAngle = 18.5;
                ishaAngle = 0.833;
                break;
            case "SAMK":
                fajrAngle = 15;
                ishaAngle = 15.5;
                break;
            case "KARACHI":
                fajrAngle = 18;
                ishaAngle = 18;
                break;
            case "SAMR":
                fajrAngle = 16;
                ishaAngle = 15;
                break;
            case "UOIF":
                fajrAngle = 12;
                ishaAngle = 12;
                break;
            default:
                fajrAngle = 18;
                ishaAngle = 17;
        }

        // These method offsets are in minutes and enter before the high-latitude step, so a
        // replaced fajr or isha loses its own offset; Diyanet offsets differ between Turkey and
        // other countries.
        int[] minuteAdjustments;

        switch (calcMethod) {
            case "Diyanet":
                if (isTR) {
                    minuteAdjustments = new int[]{0, -9, 5, 5, 9, 0};
                } else {
                    minuteAdjustments = new int[]{-3, -9, 5, 5, 9, -5};
                }
                break;
            case "MWL":
                minuteAdjustments = new int[]{-2, -2, 0, 1, 3, 2};
                break;
            case "SAMK":
                minuteAdjustments = new int[]{0, -5, 5, 6, 7, 0};
                break;
            case "MAKKAH":
                minuteAdjustments = new int[]{0, 0, 0, 0, 0, 90};
                break;
            case "KARACHI":
                minuteAdjustments = new int[]{-3, -3, 0, 0, 3, 3};
                break;
            case "SAMR":
                minuteAdjustments = new int[]{-4, -5, 0, 3, 5, 5};
                break;
            case "MAJ":
                minuteAdjustments = new int[]{0, 0, 0, 0, 6, 0};
                break;
            default:
                minuteAdjustments = new int[]{0, 0, 0, 0, 0, 0};
        }

        int[] customAdjustments;

        if (defaultSettings) {
            customAdjustments = new int[]{0, 0, 0, 0, 0, 0};
        } else {
            customAdjustments = new int[]{
                    prayerSettings.getInt(
                            "fajr_correction",
                            0),
                    prayerSettings.getInt(
                            "shuruk_correction",
                            0),
                    prayerSettings.getInt(
                            "dhuhr_correction",
                            0),
                    prayerSettings.getInt(
                            "asr_correction",
                            0),
                    prayerSettings.getInt(
                            "maghrib_correction",
                            0),
                    prayerSettings.getInt(
                            "isha_correction",
                            0)};
        }

        // Angles are degrees below the horizon; asr's is negated because the sun stands above the
        // horizon then, its altitude found from the shadow factor plus the tangent of latitude
        // minus declination, both in radians.
        double[] prayerAngles = new double[]{
                fajrAngle,
                0.833,
                0,
                -Math.toDegrees(Math.atan2(
                        1,
                        asrCalc + Math.abs(Math.tan(Math.toRadians(latitude) - declination())))),
                0.833,
                ishaAngle};
        // -1 places a time before solar noon, 1 after, and 0 leaves dhuhr at noon plus its minute
        // offset.
        double[] timeDirection = new double[]{
                -1,
                -1,
                0,
                1,
                1,
                1};

        for (int timeID = 0; timeID < 6; timeID++) {
            double timeAngle = prayerAngles[timeID];
            double direction = timeDirection[timeID];
            int adjustment = minuteAdjustments[timeID];
            // acos gives the hour angle in degrees, /15 makes hours and *60 minutes; e.g. 90° is
            // 360 minutes, so MWL fajr sits 362 minutes before noon. Outside [-1, 1] acos is NaN,
            // and the cast below reduces the entry to the bare timezone offset.
            double timeCorrection = Math.toDegrees(Math.acos(getHourAngle(timeAngle))) * (1.0 / 15) * direction * 60
                    + adjustment; //in minutes
            double dayAngle = Math.toRadians((Calendar.getInstance()
                    .get(Calendar.DAY_OF_YEAR) - 81) * 0.9863013698630136);
            // solar noon in seconds, corrected by longitude and the equation of time
            double timeBasis = (12 - (longitude / 15) - (Math.sin(dayAngle * 2) * 9.87 - Math.cos(dayAngle) * 7.53
                    - Math.sin(dayAngle) * 1.5) / 60) * 60 * 60;
            times[timeID] = (long) (timeCorrection * 60 + timeBasis) + timezone;
        }

        // Seconds from maghrib to the next shuruk: with maghrib at 72000 and shuruk at 21600,
        // 43200 − (72000 − 43200 − 21600) = 36000.
        long nightLength = 43200 - (times[4] - 43200 - times[1]);
        boolean invalidFajr = Math.abs(getHourAngle(fajrAngle)) > 1;
        boolean invalidIsha = Math.abs(getHourAngle(ishaAngle)) > 1;

        if (invalidFajr || invalidIsha) {
            double divisor;
            double nightExtension;

            // "angle" takes the angle in sixtieths of the night, and when both times are invalid
            // the fajr angle serves for both; "middle" takes half; any other value one seventh.
            // E.g. 18° over 36000 s gives 10800 s, so fajr lands three hours before shuruk.
            switch (compensation) {
                case "angle":
                    nightExtension = prayerAngles[invalidFajr ? 0 : 5];
                    divisor = 60;
                    break;
                case "middle":
                    nightExtension = 1;
                    divisor = 2;
                    break;
                default:
                    nightExtension = 1;
                    divisor = 7;
            }

            if (invalidFajr) {
                times[0] = (long) (times[1] - (nightLength * nightExtension / divisor));
            }

            if (invalidIsha) {
                // Isha is counted from maghrib and then moved 360 seconds earlier.
                times[5] = (long) (times[4] + (nightLength * nightExtension / divisor)) - 360;
            }
        }

        // Corrections come last so they also shift the compensated times.
        for (int timeID = 0; timeID < 6; timeID++) {
            times[timeID] += customAdjustments[timeID] * 60L;
        }

    }

    /**
     * Returns today's solar declination in radians, reading the current date from the device
     * calendar on every call; e.g. day 355 gives a cosine near 1, so about −23.45°.
     */
    public static double declination() {
        return Math.toRadians(
                Math.cos(
                        Math.toRadians(
                                (Calendar.getInstance()
                                        .get(Calendar.DAY_OF_YEAR) + 10) * 0.9863)
                ) * -23.45
        );
    }

    public static double currentTimeSeconds() {
        Calendar now = Calendar.getInstance();
        int hours = now.get(Calendar.HOUR_OF_DAY);
        int minutes = now.get(Calendar.MINUTE);
        int seconds = now.get(Calendar.SECOND);
        return hours * 3600 + minutes * 60 + seconds;
    }

    /**
     * Sets today's midnight and then the seconds field to the value; the lenient calendar rolls
     * over, so 45000 shows as 12:30 or 12:30 PM.
     */
    public final String formatTime(int unixTime) {
        SimpleDateFormat timeFormat =
                new SimpleDateFormat(
                        android.text.format.DateFormat.is24HourFormat(this)
                                ? "HH:mm" : "hh:mm a",
                        Locale.getDefault());
        Calendar fajrCal = Calendar.getInstance();
        fajrCal.set(Calendar.HOUR_OF_DAY, 0);
        fajrCal.set(Calendar.MINUTE, 0);
        fajrCal.set(Calendar.SECOND, unixTime);
        return timeFormat.format(fajrCal.getTime());
    }

    /**
     * Returns 6 while now lies between midnight and the start of the last third of the night, 7
     * otherwise, with the night measured from maghrib to the next fajr.
     */
    public final int getNightThirdIndex() {
        double currentTime = currentTimeSeconds() + 60;
        long midnight = getMidnight();
        long fajr = times[0];
        long maghrib = times[4];
        // E.g. maghrib 72000 and fajr 18000 give a 32400 s night, midnight at 88200 and the last
        // third from 93600; at 01:00 the clock reads 3660 + 86400 = 90060, between them, so 6.
        long lastThirdStart = maghrib + (2 * (fajr + 86400 - maghrib))
                / 3;
        // Midnight and the last third count on from maghrib's day (past 86400 after 00:00), so the
        // clock must too.
        if (currentTime < maghrib) currentTime += 86400;
        // Midnight normally comes first; the else branch inverts the test for the reverse order.
        if (midnight < lastThirdStart) {
            return (currentTime > midnight && currentTime < lastThirdStart)
                    ? 6 : 7;
        }
        else {
            return (currentTime < midnight && currentTime > lastThirdStart)
                    ? 7 : 6;
        }
    }

    /**
     * Returns the index 0–5 of the prayer whose period holds now plus one minute, each period
     * running until the next time; the stretch before fajr belongs to isha (5).
     */
    public final int getCurrentPrayer() {
        double currentTime = currentTimeSeconds() + 60;
        if (times[0] > currentTime) {
            // An isha past midnight is wrapped back; if it is still ahead, maghrib's period (4)
            // continues, e.g. isha at 87000 becomes 600, and at 00:05 (360 s) the result is 4.
            long tahajjudStart = times[5];
            if (tahajjudStart > 86400) {
                tahajjudStart -= 86400;
            }
            return (tahajjudStart < times[0]) ?
                    ((tahajjudStart > currentTime) ? 4 : 5) :
                    5;
        } else {
            if (times[1] > currentTime) {
                return 0;
            }

            if (times[2] > currentTime) {
                return 1;
            }

            if (times[3] > currentTime) {
                return 2;
            }

            if (times[4] > currentTime) {
                return 3;
            }

            if (times[5] > currentTime) {
                return 4;
            }
        }
        return 5;
    }

    /**
     * Same as getCurrentPrayer, except that after shuruk it returns 1 only until 30 minutes past
     * shuruk and 8 from then until dhuhr.
     */
    public final int getCurrentPrayerExtended() {
        double currentTime = currentTimeSeconds() + 60;
        if (times[0] > currentTime) {
            long tahajjudStart = times[5];
            if (tahajjudStart > 86400) {
                tahajjudStart -= 86400;
            }
            return (tahajjudStart < times[0]) ?
                    ((tahajjudStart > currentTime) ? 4 : 5) :
                    5;
        } else {
            if (times[1] > currentTime) {
                return 0; //fajr
            } else {
                if (getDisallowedWindows()[0] > currentTime) {
                    return 1;  //shuruk
                }

                if (times[2] > currentTime) {
                    return 8; //midday break
                }

                if (times[3] > currentTime) {
                    return 2;  //dhuhr
                }

                if (times[4] > currentTime) {
                    return 3;  //asr
                }

                if (times[5] > currentTime) {
                    return 4;  //maghrib
                }
            }
        }
        return 5;  //isha
    }

    /**
     * Returns seconds after midnight for 30 minutes past shuruk and 30 minutes before dhuhr.
     */
    public final long[] getDisallowedWindows() {
        return new long[]{times[1] + 30 * 60, times[2] - 30 * 60};
    }

    /**
     * Halfway from maghrib to the next fajr, counted on from maghrib's day: maghrib 72000 and fajr
     * 18000 give 88200, which is 00:30 past 86400.
     */
    public final long getMidnight() {
        long fajr = times[0];
        long maghrib = times[4];
        return maghrib + (fajr + 86400 - maghrib)
                / 2;
    }

    /**
     * Returns the cosine of the hour angle at which the sun stands the given degrees below the
     * horizon, a negative angle meaning above it; results outside [-1, 1] mark an angle the sun
     * never reaches today.
     */
    public final double getHourAngle(double angle) {
        // declination() already returns radians
        return (-Math.sin(Math.toRadians(angle)) -
                Math.sin(Math.toRadians(latitude)) *
                        Math.sin(declination())
        ) / (
                Math.cos(Math.toRadians(latitude)) *
                        Math.cos(declination())
        );
    }
}
