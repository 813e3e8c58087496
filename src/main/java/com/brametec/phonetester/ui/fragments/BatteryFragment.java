/*
 * Shows battery readings as a list of labelled rows that refresh whenever the battery monitor
 * reports. onCreateView connects a list adapter to the shared items list and creates a monitor
 * with this fragment as its listener. onResume starts the monitor and onPause stops it, so reports
 * come in only while the screen is in the foreground. Each report that reaches showBatteryInfo
 * replaces the whole list and notifies the adapter. An options menu entry opens the system power
 * usage screen.
 */
package com.brametec.phonetester.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brametec.phonetester.R;
import com.brametec.phonetester.analytics.AnalyticsHelper;
import com.brametec.phonetester.monitor.BatteryMonitor;
import com.brametec.phonetester.sensor.BatteryInfo;
import com.brametec.phonetester.ui.activities.DetailActivity;
import com.brametec.phonetester.ui.adapter.ListItemAdapter;
import com.brametec.phonetester.ui.adapter.items.EntryRow;
import com.brametec.phonetester.ui.adapter.items.InfoRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery information fragment
 */
public class BatteryFragment extends Fragment implements BatteryMonitor.BatteryListener {
    private BatteryMonitor batteryPresenter;
    /**
     * The instance is retained, so this list survives configuration changes and a rebuilt view
     * shows the last rows before the next report arrives.
     */
    private List<InfoRow> items = new ArrayList<>();
    private ListItemAdapter adapter;

    public BatteryFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DetailActivity) {
            activity.setTitle(R.string.batteryTitle);
        }


        AnalyticsHelper.trackScreen(getActivity(), "BatteryFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Keeps this instance and its items when the activity is recreated; onCreateView still
        // runs again and builds a new adapter and monitor from the new activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.generic_list, container, false);

        ListView listView = rootView.findViewById(R.id.listItems);
        adapter = new ListItemAdapter(getActivity(), items);

        listView.setAdapter(adapter);

        // Created with each view so that the monitor is built from the current activity; onResume
        // starts it and onPause stops it.
        batteryPresenter = new BatteryMonitor(getActivity(), this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        batteryPresenter.start();
    }

    @Override
    public void onPause() {
        batteryPresenter.stop();
        super.onPause();
    }


    @Override
    public void showBatteryInfo(BatteryInfo info) {
        // Ignore updates while the fragment is not attached
        if (!isAdded()) {
            return;
        }

        // Clearing first keeps the list at exactly nine rows per report instead of adding another
        // set each time.
        items.clear();

        items.add(new EntryRow(getString(R.string.level), info.getLevel()));
        items.add(new EntryRow(getString(R.string.capacity), info.getCapacity()));
        items.add(new EntryRow(getString(R.string.technology), info.getTechnology()));
        items.add(new EntryRow(getString(R.string.status), info.getStatus()));
        items.add(new EntryRow(getString(R.string.powerSource), info.getPowerSource()));
        items.add(new EntryRow(getString(R.string.voltage), info.getVoltage()));
        items.add(new EntryRow(getString(R.string.temperature), info.getTemperature()));
        items.add(new EntryRow(getString(R.string.health), info.getHealth()));
        items.add(new EntryRow(getString(R.string.upTime), info.getUpTime()));

        // The adapter reads the same list object, so this one notification redraws all nine rows.
        adapter.notifyDataSetChanged();
    }

    // Options menu to go to battery stats
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.battery, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.statics) {
            // The system opens its own power usage screen; returning true marks the item as
            // handled, so the event goes no further.
            startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
