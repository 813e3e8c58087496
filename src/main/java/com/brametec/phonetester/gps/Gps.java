/*
 * Opens the GPS screen by naming GpsFragment in its own intent.
 */
package com.brametec.phonetester.gps;

import android.os.Bundle;

import com.brametec.phonetester.ui.activities.DetailActivity;
import com.brametec.phonetester.ui.fragments.GpsFragment;

/**
 * GPS screen: shows GpsFragment.
 */
public class Gps extends DetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, which builds the fragment from this extra.
		getIntent().putExtra(EXTRA_FRAGMENT, GpsFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
