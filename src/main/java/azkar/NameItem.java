/*
 * Holds the four display strings of one name row as fixed fields; NameListAdapter.getView copies
 * each field into its own text view.
 */
package azkar;

/**
 * One row of the list of 99 names.
 */
public final class NameItem {

    public final String number;
    public final String arabic;
    public final String transcription;
    public final String translation;

    public NameItem(String number, String arabic, String transcription, String translation) {
        this.number = number;
        this.arabic = arabic;
        this.transcription = transcription;
        this.translation = translation;
    }
}
