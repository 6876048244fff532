// Stand-in for androidx.preference.PreferenceFragmentCompat (not served): inflates a preference XML
// resource (androidx.preference.PreferenceInflater) in onCreate, lists its rows (icon, title, summary,
// a switch or a seek bar) in a ScrollView and edits them on tap: a switch toggles, a list opens a
// single-choice AlertDialog, a text opens an AlertDialog with an EditText. A new value goes to the
// change listener first (false refuses it), then into the default SharedPreferences; a tap then goes
// to the click listener.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class PreferenceFragmentCompat extends Fragment {
    private List<Preference> preferences = new ArrayList<>();

    /** Called from onCreate; sets the preferences with setPreferencesFromResource. */
    public abstract void onCreatePreferences(String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a null rootKey is passed, unlike androidx, where the abstract method also gets the
        // saved-state Bundle and the rootKey comes from the fragment's arguments.
        onCreatePreferences(null);
    }

    /** Shows the preferences of the whole XML resource xmlId (rootKey picks no sub-screen here). */
    public void setPreferencesFromResource(String rootKey, int xmlId) {
        preferences = PreferenceInflater.inflate(requireContext(), xmlId);
    }

    @SuppressWarnings("unchecked")
    public <T extends Preference> T findPreference(CharSequence key) {
        for (Preference preference : preferences) {
            if (key.toString().equals(preference.getKey())) {
                return (T) preference;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        // All rows are built at once into a LinearLayout inside a ScrollView, unlike androidx,
        // which lists them in a RecyclerView.
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (Preference preference : preferences) {
            list.addView(createRow(context, preference));
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        return scrollView;
    }

    private View createRow(Context context, final Preference preference) {
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        final LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
        final ImageView icon = new ImageView(context);
        row.addView(icon, new LinearLayout.LayoutParams(40 * dp, 24 * dp));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        final TextView title = new TextView(context);
        title.setTextSize(16);
        texts.addView(title);
        final TextView summary = new TextView(context);
        texts.addView(summary);
        final Switch switchView = new Switch(context);
        final SeekBar seekBar = new SeekBar(context);
        if (preference instanceof PreferenceCategory) {
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(context.getColor(android.R.color.holo_blue_dark));
        } else {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPreferenceRowClick(preference);
                }
            });
        }
        if (preference instanceof SwitchPreferenceCompat) {
            // the row takes the tap, the switch only shows the state
            switchView.setClickable(false);
            switchView.setFocusable(false);
            row.addView(switchView);
        }
        if (preference instanceof SeekBarPreference) {
            final SeekBarPreference seekBarPreference = (SeekBarPreference) preference;
            texts.addView(seekBar);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    int value = bar.getProgress() + seekBarPreference.getMin();
                    if (value != seekBarPreference.getValue()) {
                        if (seekBarPreference.callChangeListener(value)) {
                            seekBarPreference.setValue(value);
                        } else {
                            bar.setProgress(seekBarPreference.getValue() - seekBarPreference.getMin());
                        }
                    }
                }
            });
        }
        Runnable bind = new Runnable() {
            @Override
            public void run() {
                title.setText(preference.getTitle());
                summary.setText(preference.getSummary());
                summary.setVisibility(preference.getSummary() == null || preference.getSummary().length() == 0 ? View.GONE : View.VISIBLE);
                icon.setImageDrawable(preference.getIcon());
                icon.setVisibility(preference instanceof PreferenceCategory && preference.getIcon() == null ? View.GONE : View.VISIBLE);
                if (preference instanceof SwitchPreferenceCompat) {
                    switchView.setChecked(((SwitchPreferenceCompat) preference).isChecked());
                }
                if (preference instanceof SeekBarPreference) {
                    SeekBarPreference seekBarPreference = (SeekBarPreference) preference;
                    seekBar.setMax(seekBarPreference.getMax() - seekBarPreference.getMin());
                    seekBar.setProgress(seekBarPreference.getValue() - seekBarPreference.getMin());
                }
                boolean enabled = preference.isEnabled();
                row.setEnabled(enabled);
                title.setEnabled(enabled);
                summary.setEnabled(enabled);
                switchView.setEnabled(enabled);
                seekBar.setEnabled(enabled);
                row.setAlpha(enabled ? 1f : 0.38f);
            }
        };
        preference.setOnPreferenceChangeInternalListener(bind);
        bind.run();
        return row;
    }

    /** A tap on an enabled row: the preference's own editor, then its click listener. */
    private void onPreferenceRowClick(Preference preference) {
        if (!preference.isEnabled()) {
            return;
        }
        if (preference instanceof SwitchPreferenceCompat) {
            SwitchPreferenceCompat switchPreference = (SwitchPreferenceCompat) preference;
            boolean checked = !switchPreference.isChecked();
            if (switchPreference.callChangeListener(checked)) {
                switchPreference.setChecked(checked);
            }
        } else if (preference instanceof ListPreference) {
            // A DropDownPreference is a ListPreference here and so gets this dialog, unlike
            // androidx, which opens a Spinner drop-down from the row itself.
            showListDialog((ListPreference) preference);
        } else if (preference instanceof EditTextPreference) {
            showEditTextDialog((EditTextPreference) preference);
        }
        Preference.OnPreferenceClickListener clickListener = preference.getOnPreferenceClickListener();
        if (clickListener != null) {
            clickListener.onPreferenceClick(preference);
        }
    }

    private void showListDialog(final ListPreference listPreference) {
        new AlertDialog.Builder(requireContext())
                .setTitle(listPreference.getDialogTitle())
                .setSingleChoiceItems(listPreference.getEntries(), listPreference.findIndexOfValue(listPreference.getValue()),
                        (dialog, which) -> {
                            dialog.dismiss();
                            String value = listPreference.getEntryValues()[which].toString();
                            if (listPreference.callChangeListener(value)) {
                                listPreference.setValue(value);
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showEditTextDialog(final EditTextPreference editTextPreference) {
        final EditText editText = new EditText(requireContext());
        editText.setText(editTextPreference.getText());
        editText.setSelection(editText.getText().length());
        if (editTextPreference.getOnBindEditTextListener() != null) {
            editTextPreference.getOnBindEditTextListener().onBindEditText(editText);
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(editTextPreference.getDialogTitle())
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = editText.getText().toString();
                    if (editTextPreference.callChangeListener(text)) {
                        editTextPreference.setText(text);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
