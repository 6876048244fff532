package androidx.fragment.app;

/**
 * The calculation method a country uses by default; the codes are those of PrayerTimeCalculator.
 */
public final class CountryCodes {

    /**
     * Unknown countries, and "ZZ" for none saved, get MWL.
     */
    public static String toKey(String countryCode) {
        return switch (countryCode) {
            case "US", "CA" -> "ISNA";
            case "EG", "SD", "LY", "SY", "LB", "IQ", "PS" -> "EGAS";
            case "SA", "AE", "QA", "KW", "BH", "OM", "YE" -> "MAKKAH";
            case "PK", "IN", "BD", "AF" -> "KARACHI";
            case "KZ" -> "SAMK";
            case "RU" -> "SAMR";
            case "FR" -> "UOIF";
            case "ID" -> "KEMENAG";
            case "SG" -> "MUIS";
            case "MY" -> "JAKIM";
            case "JO" -> "MAJ";
            case "TR" -> "Diyanet";
            default -> "MWL";
        };
    }
}
