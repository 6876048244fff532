// Stand-in for androidx.preference.PreferenceInflater (not served): reads a preference XML resource
// (PreferenceScreen, PreferenceCategory, Preference, ListPreference, DropDownPreference,
// SwitchPreferenceCompat, SeekBarPreference, EditTextPreference with android: attributes) into the list
// of its preferences in document order; each starts from its stored value, else its default value.
package androidx.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InflateException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PreferenceInflater {
    /**
     * Only android: attributes are read, unlike androidx, which also accepts the app: forms such
     * as app:key or app:min.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public static List<Preference> inflate(Context context, int xmlId) {
        List<Preference> preferences = new ArrayList<>();
        try (XmlResourceParser parser = context.getResources().getXml(xmlId)) {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName().substring(parser.getName().lastIndexOf('.') + 1);
                Preference preference;
                switch (tag) {
                    case "PreferenceScreen":
                        // A nested PreferenceScreen is skipped and its children join the one flat
                        // list, unlike androidx, which builds them into a sub-screen of a
                        // preference tree.
                        continue;
                    case "PreferenceCategory":
                        preference = new PreferenceCategory(context);
                        break;
                    case "ListPreference":
                        preference = new ListPreference(context);
                        break;
                    case "DropDownPreference":
                        preference = new DropDownPreference(context);
                        break;
                    case "SwitchPreferenceCompat":
                        preference = new SwitchPreferenceCompat(context);
                        break;
                    case "SeekBarPreference":
                        preference = new SeekBarPreference(context);
                        break;
                    case "EditTextPreference":
                        preference = new EditTextPreference(context);
                        break;
                    default:
                        // An unknown or custom tag becomes a plain Preference, unlike androidx,
                        // which loads the named class and throws InflateException when it cannot.
                        preference = new Preference(context);
                }
                preference.setKey(parser.getAttributeValue(ANDROID, "key"));
                preference.setTitle(text(context, parser, "title"));
                preference.setSummary(text(context, parser, "summary"));
                int icon = parser.getAttributeResourceValue(ANDROID, "icon", 0);
                if (icon != 0) {
                    preference.setIcon(icon);
                }
                if (preference instanceof DialogPreference) {
                    ((DialogPreference) preference).setDialogTitle(text(context, parser, "dialogTitle"));
                }
                if (preference instanceof ListPreference) {
                    ((ListPreference) preference).setEntries(array(context, parser, "entries"));
                    ((ListPreference) preference).setEntryValues(array(context, parser, "entryValues"));
                }
                if (preference instanceof SeekBarPreference) {
                    CharSequence min = text(context, parser, "min");
                    CharSequence max = text(context, parser, "max");
                    ((SeekBarPreference) preference).setMin(min == null ? 0 : Integer.parseInt(min.toString()));
                    ((SeekBarPreference) preference).setMax(max == null ? 100 : Integer.parseInt(max.toString()));
                }
                CharSequence defaultValue = text(context, parser, "defaultValue");
                if (preference.getKey() != null && preference.getSharedPreferences().contains(preference.getKey())) {
                    preference.onSetInitialValue(null);
                } else if (defaultValue != null) {
                    preference.onSetInitialValue(defaultValue.toString());
                }
                preferences.add(preference);
            }
        } catch (XmlPullParserException | IOException e) {
            throw new InflateException(e);
        }
        return preferences;
    }

    /** An android: attribute as text, a resource reference resolved; null when absent. */
    private static CharSequence text(Context context, AttributeSet attrs, String name) {
        int id = attrs.getAttributeResourceValue(ANDROID, name, 0);
        if (id == 0) {
            return attrs.getAttributeValue(ANDROID, name);
        }
        TypedValue value = new TypedValue();
        context.getResources().getValue(id, value, true);
        return value.coerceToString();
    }

    private static CharSequence[] array(Context context, AttributeSet attrs, String name) {
        int id = attrs.getAttributeResourceValue(ANDROID, name, 0);
        return id == 0 ? null : context.getResources().getTextArray(id);
    }
}
