/*
 * Settings screen whose entries come from the gps_preferences resource; PreferenceActivity saves
 * changes to default shared preferences.
 */
package com.brametec.phonetester.gps;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.brametec.phonetester.R;

public class GpsPrefs extends PreferenceActivity {
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.layout.gps_preferences);
	}
}
