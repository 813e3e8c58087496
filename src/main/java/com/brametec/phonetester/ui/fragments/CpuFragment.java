/*
 * Shows processor details from the CPU monitor as labelled rows, followed by one row for each
 * core. The monitor is built with each view, started in onResume and stopped in onPause. Its
 * reports arrive in setCpuInfo, which caches the result and rebuilds the list through updateItems.
 */
package com.brametec.phonetester.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brametec.phonetester.R;
import com.brametec.phonetester.analytics.AnalyticsHelper;
import com.brametec.phonetester.monitor.CpuMonitor;
import com.brametec.phonetester.sensor.TestResult;
import com.brametec.phonetester.ui.activities.DetailActivity;
import com.brametec.phonetester.ui.adapter.ListItemAdapter;
import com.brametec.phonetester.ui.adapter.items.EntryRow;
import com.brametec.phonetester.ui.adapter.items.InfoRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows cpu info:
 * name, information, speed, number of cores and a row for each core
 */
public class CpuFragment extends Fragment implements CpuMonitor.CpuListener {
    private CpuMonitor cpuPresenter;
    /**
     * Latest report. It is null until the first one arrives, and while it is null the list stays
     * empty.
     */
    private TestResult cpuInfo;
    private List<InfoRow> items = new ArrayList<>();
    private ListItemAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof DetailActivity) {
            activity.setTitle(R.string.cpu);
        }

        AnalyticsHelper.trackScreen(getActivity(), "CpuFragment");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.generic_list, container, false);

        ListView listView = rootView.findViewById(R.id.listItems);
        adapter = new ListItemAdapter(getActivity(), items);

        listView.setAdapter(adapter);

        cpuPresenter = new CpuMonitor(getActivity(), this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start loading the cpu info
        cpuPresenter.start();
    }

    private void updateItems() {
        // Ignore updates while the fragment is not attached
        if (!isAdded()) {
            return;
        }

        // We need to clear everything first!
        items.clear();

        if (cpuInfo != null) {
            // The result's title, summary and details fill the name, info and speed rows.
            items.add(new EntryRow(getString(R.string.cpu), cpuInfo.getTitle()));
            items.add(new EntryRow(getString(R.string.cpuInfo), cpuInfo.getSummary()));
            items.add(new EntryRow(getString(R.string.cpuSpeed), cpuInfo.getDetails()));

            // Adding the count to an empty string turns it into text, e.g. 4 becomes "4".
            items.add(new EntryRow(getString(R.string.cpuCores), "" + cpuInfo.getCount()));

            // One row per core
            List<String> otherInfo = cpuInfo.getItems();

            // Core labels start at zero, so three entries give Core 0, Core 1 and Core 2. The
            // number of these rows follows the item list, not the count above.
            for (int index = 0; index < otherInfo.size(); index++) {
                items.add(new EntryRow("Core " + index, otherInfo.get(index)));
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void setCpuInfo(TestResult cpuInfo) {
        // Caching comes before the rebuild, because updateItems reads only the field.
        this.cpuInfo = cpuInfo;
        updateItems();
    }

    @Override
    public void onPause() {
        // Stop updating this
        cpuPresenter.stop();
        super.onPause();
    }
}
