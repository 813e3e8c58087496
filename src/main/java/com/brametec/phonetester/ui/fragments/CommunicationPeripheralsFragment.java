/*
 * Gathers Bluetooth, NFC and infrared details from three monitors into one list. Each monitor
 * reports through its own setter, which caches the latest info and calls updateItems. updateItems
 * rebuilds every row from all three caches, so the reports may arrive in any order. All three
 * monitors are created with each view and started in onResume; onPause stops the Bluetooth
 * monitor.
 */
package com.brametec.phonetester.ui.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brametec.phonetester.R;
import com.brametec.phonetester.analytics.AnalyticsHelper;
import com.brametec.phonetester.monitor.BluetoothMonitor;
import com.brametec.phonetester.monitor.IrMonitor;
import com.brametec.phonetester.monitor.NfcMonitor;
import com.brametec.phonetester.sensor.BluetoothInfo;
import com.brametec.phonetester.sensor.IrInfo;
import com.brametec.phonetester.sensor.NfcInfo;
import com.brametec.phonetester.ui.activities.DetailActivity;
import com.brametec.phonetester.ui.adapter.ListItemAdapter;
import com.brametec.phonetester.ui.adapter.items.HeaderItem;
import com.brametec.phonetester.ui.adapter.items.EntryRow;
import com.brametec.phonetester.ui.adapter.items.InfoRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Communication peripherals information
 * <p>
 * Bluetooth, NFC and IR if available
 */
public class CommunicationPeripheralsFragment extends Fragment implements BluetoothMonitor.BluetoothListener, IrMonitor.IrListener, NfcMonitor.NfcListener {

    /**
     * The adapter reads this same list, so rebuilding it and then notifying updates the screen in
     * place.
     */
    private List<InfoRow> items = new ArrayList<>();
    private ListItemAdapter adapter;

    private BluetoothMonitor bluetoothPresenter;
    /**
     * Null until its monitor reports. While a cache is null, its section header still shows, with
     * no rows beneath it.
     */
    private BluetoothInfo bluetoothInfo;
    private NfcMonitor nfcPresenter;
    private NfcInfo nfcInfo;
    private IrMonitor irPresenter;
    private IrInfo irInfo;

    public CommunicationPeripheralsFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DetailActivity) {
            activity.setTitle(R.string.communicationPeripheralsTitle);
        }

        AnalyticsHelper.trackScreen(getActivity(), "communicationPeripheralsFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The instance is retained, so the cached infos and items survive recreation and are
        // reused by the next rebuild.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.generic_list, container, false);

        ListView listView = rootView.findViewById(R.id.listItems);
        adapter = new ListItemAdapter(getActivity(), items);

        listView.setAdapter(adapter);

        // The platform's default adapter is passed in; it is null on a device without Bluetooth.
        bluetoothPresenter = new BluetoothMonitor(getActivity(), this, BluetoothAdapter.getDefaultAdapter());
        nfcPresenter = new NfcMonitor(getActivity(), this);
        irPresenter = new IrMonitor(getActivity(), this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start the monitors to get the info
        bluetoothPresenter.start();
        nfcPresenter.start();
        irPresenter.start();
    }

    @Override
    public void onPause() {
        bluetoothPresenter.stop();
        super.onPause();
    }

    /**
     * Rebuilds every section from the cached infos, so a report from any one monitor refreshes the
     * whole list.
     */
    private void updateItems() {
        // Ignore updates while the fragment is not attached
        if (!isAdded()) {
            return;
        }

        // We need to clear everything first!
        items.clear();

        // Bluetooth
        items.add(new HeaderItem("Bluetooth"));

        if (bluetoothInfo != null) {
            // The enabled row reads yes or no; the ID and MAC rows show whatever strings the info
            // holds.
            if (bluetoothInfo.isEnabled()) {
                items.add(new EntryRow(getString(R.string.enabled), getString(R.string.yes)));
            } else {
                items.add(new EntryRow(getString(R.string.enabled), getString(R.string.no)));
            }

            items.add(new EntryRow("ID", bluetoothInfo.getId()));
            items.add(new EntryRow("MAC", bluetoothInfo.getMac()));
        }

        // NFC
        items.add(new HeaderItem("NFC"));

        if (nfcInfo != null) {
            // The enabled row appears only when NFC is available; an unavailable NFC gets a single
            // supported row.
            if (nfcInfo.isAvailable()) {
                items.add(new EntryRow(getString(R.string.supported), getString(R.string.yes)));

                if (nfcInfo.isEnabled()) {
                    items.add(new EntryRow(getString(R.string.enabled), getString(R.string.yes)));
                } else {
                    items.add(new EntryRow(getString(R.string.enabled), getString(R.string.no)));
                }

            } else {
                items.add(new EntryRow(getString(R.string.supported), getString(R.string.no)));
            }
        }

        // Infrared
        items.add(new HeaderItem("IR"));
        if (irInfo != null) {
            if (irInfo.isAvailable()) {
                items.add(new EntryRow(getString(R.string.supported), getString(R.string.yes)));

                // The frequencies are joined as text, e.g. a minimum of 30 and a maximum of 60
                // give "30 - 60 kHz".
                items.add(new EntryRow(getString(R.string.frequency), irInfo.getMinFrequency() + " - " + irInfo.getMaxFrequency() + " kHz"));
            } else {
                items.add(new EntryRow(getString(R.string.supported), getString(R.string.no)));

            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void setBluetoothInfo(BluetoothInfo bluetoothInfo) {
        // Each setter replaces only its own cache; the rebuild uses the other two as they were
        // last reported.
        this.bluetoothInfo = bluetoothInfo;
        updateItems();
    }

    @Override
    public void setNfcInfo(NfcInfo nfcInfo) {
        this.nfcInfo = nfcInfo;

        updateItems();
    }

    @Override
    public void setIrInfo(IrInfo irInfo) {
        this.irInfo = irInfo;

        updateItems();
    }
}
