/*
 * Stand-in for the Google Analytics tracker. setScreenName keeps the screen name, and send() keeps
 * and logs each hit with that screen name.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&cd", screenName);
        hits.add(hit);
        Log.i("Tracker", "hit " + hit);
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
