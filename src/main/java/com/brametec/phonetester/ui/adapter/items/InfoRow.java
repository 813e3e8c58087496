package com.brametec.phonetester.ui.adapter.items;

/**
 * One row of a ListItemAdapter list: a section header or an entry.
 */
public interface InfoRow {

    boolean isSection();
}
