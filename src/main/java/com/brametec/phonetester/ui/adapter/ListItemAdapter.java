/*
 * Feeds a ListView from a list of InfoRow rows, drawing each row either as a section header or as
 * a title and subtitle entry. getView asks the row whether it is a section, casts it to the
 * matching class, and inflates the matching layout.
 */
package com.brametec.phonetester.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametec.phonetester.R;
import com.brametec.phonetester.ui.adapter.items.EntryRow;
import com.brametec.phonetester.ui.adapter.items.HeaderItem;
import com.brametec.phonetester.ui.adapter.items.InfoRow;

import java.util.List;

public class ListItemAdapter extends ArrayAdapter<InfoRow> {

    /**
     * The same list passed to the superclass, read directly by position in getView.
     */
    private List<InfoRow> items;
    private LayoutInflater inflater;

    public ListItemAdapter(final Context context, final List<InfoRow> items) {
        super(context, 0, items);
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final InfoRow row = items.get(position);

        if (row != null) {
            // isSection decides the cast: section rows must be HeaderItem and all others EntryRow,
            // or the cast throws.
            if (row.isSection()) {
                final HeaderItem item = (HeaderItem) row;
                // A new view is inflated on every call, so a recycled convertView is never reused.
                convertView = inflater.inflate(R.layout.list_item_section, null);

                // Clearing the listeners and long-click flag keeps header rows from reacting to
                // taps.
                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
                convertView.setLongClickable(false);

                final TextView sectionView = convertView.findViewById(R.id.list_item_section_text);
                sectionView.setText(item.getTitle());
            } else {
                final EntryRow item = (EntryRow) row;
                convertView = inflater.inflate(R.layout.list_item_entry, null);

                final TextView title = convertView.findViewById(R.id.tvTitle);
                final TextView subTitle = convertView.findViewById(R.id.tvSubtitle);

                // The null checks let the entry layout omit either text view without a crash.
                if (title != null) {
                    title.setText(item.title);
                }

                if (subTitle != null) {
                    subTitle.setText(item.subtitle);
                }
            }
        }

        // For a null row this returns the convertView passed in, which may itself be null.
        return convertView;
    }

}
