/*
 * Holds the outcome of one test as title, summary, notes, details, a count, a list of item strings
 * and a pass flag, all set and read through plain accessors.
 */
package com.brametec.phonetester.sensor;

import java.util.List;

public class TestResult {

    /**
     * Text fields start as empty strings and count starts at 0, so unset values read as blank
     * instead of null.
     */
    private String title = "";
    private String summary = "";
    private String notes = "";
    private String details = "";
    private int count = 0;
    /**
     * No default list, so getItems returns null until setItems is called.
     */
    private List<String> items;
    private boolean passed = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(final String summary) {
        this.summary = summary;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(final String details) {
        this.details = details;
    }

    public int getCount() {
        return count;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(final List<String> items) {
        this.items = items;
    }

    public void setPassed(final boolean passed) {
        this.passed = passed;
    }
}
