/*
 * Binds each NameItem to a name_list_item row by filling that row's four text views.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrotia.prayertimes.R;

import java.util.List;

import azkar.NameItem;

/**
 * Shows one row per name: number, Arabic name, transcription and translation.
 */
public final class NameListAdapter extends ArrayAdapter<NameItem> {

    public NameListAdapter(Context context, List<NameItem> items) {
        super(context, R.layout.name_list_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row passed in by the list is reused, and a new one is inflated only when
        // there is none; attachToRoot false leaves attaching the row to the list.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.name_list_item, parent, false);
        // getItem reads the list given to the constructor, so each row shows that list's entry at
        // the same position.
        NameItem item = getItem(position);
        ((TextView) row.findViewById(R.id.name_number)).setText(item.number);
        ((TextView) row.findViewById(R.id.name_arabic)).setText(item.arabic);
        ((TextView) row.findViewById(R.id.name_transcription)).setText(item.transcription);
        ((TextView) row.findViewById(R.id.name_translation)).setText(item.translation);
        return row;
    }
}
