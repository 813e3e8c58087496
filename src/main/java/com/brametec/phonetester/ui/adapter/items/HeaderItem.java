/*
 * A row that holds only a fixed title and always reports itself as a section, unlike EntryRow.
 */
package com.brametec.phonetester.ui.adapter.items;

/**
 * Section header row.
 */
public class HeaderItem implements InfoRow {

    private final String title;

    public HeaderItem(final String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
