package com.brametec.phonetester.ui.adapter.items;

/**
 * Entry row: a title with its value below it.
 */
public class EntryRow implements InfoRow {

    public final String title;
    public final String subtitle;

    public EntryRow(final String title, final String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
