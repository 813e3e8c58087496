/*
 * Shows a live list of the phone's sensors and refreshes each row's text as readings arrive.
 * onCreateView locks the screen to its current orientation family, binds an adapter to the shared
 * items list and creates both monitors, which onResume then starts; onPause stops the sensor
 * monitor and restores the orientation. The monitors call back into this fragment: onSensorsLoaded
 * and onFingerprintLoaded fill and reorder items. Each reading callback finds its row by equality
 * with a probe item, stores the formatted text on that item and writes it straight into the row's
 * view when the row is on screen. Readings are dropped until the sensor list has loaded.
 */
package com.brametec.phonetester.ui.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brametec.phonetester.R;
import com.brametec.phonetester.analytics.AnalyticsHelper;
import com.brametec.phonetester.core.hardware.detectors.util.PermissionHelper;
import com.brametec.phonetester.monitor.FingerprintMonitor;
import com.brametec.phonetester.monitor.SensorMonitor;
import com.brametec.phonetester.sensor.FingerprintItem;
import com.brametec.phonetester.sensor.SensorItem;
import com.brametec.phonetester.ui.activities.DetailActivity;
import com.brametec.phonetester.ui.adapter.SensorListAdapter;
import com.brametec.phonetester.ui.fragments.helpers.CompassFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SensorsFragment extends Fragment implements FingerprintMonitor.FingerprintListener,
        SensorMonitor.SensorListener {

    private SensorListAdapter adapter;
    /**
     * Shared by the adapter and every callback; sortItems replaces its contents in place rather
     * than assigning a new list, so the adapter keeps reading the same list object.
     */
    private List<SensorItem> items = new ArrayList<>();
    private SensorMonitor sensorMonitor;
    private FingerprintMonitor fingerprintMonitor;

    private ListView listView;
    private FingerprintItem fingerprintItem;

    /**
     * The activity's requested orientation from before onCreateView locks it, put back in onPause.
     */
    private int savedOrientation;
    /**
     * Three decimals for axis, pressure, pitch and roll values, e.g. 9.80665 becomes "9.807";
     * shortFormat keeps one, e.g. 250.37 becomes "250.4".
     */
    private DecimalFormat preciseFormat = new DecimalFormat("0.000");
    private DecimalFormat shortFormat = new DecimalFormat("0.0");
    /**
     * Azimuth last written to the orientation row; because it starts at 0, a first reading within
     * one degree of 0 leaves the row's azimuth text unset.
     */
    private double lastAzimuth = 0.0;
    /**
     * Each permission flag starts true and is cleared on the first request, so a monitor asking
     * again during the same fragment instance opens no second dialog.
     */
    private boolean bodySensorPermissionPending = true;
    private boolean fingerprintPermissionPending = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DetailActivity) {
            activity.setTitle(R.string.sensorsTitle);
        }
        AnalyticsHelper.trackScreen(getActivity(), "SensorsFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Saved before the lock below so onPause can put back whatever the activity had requested.
        savedOrientation = getActivity().getRequestedOrientation();
        // SENSOR_LANDSCAPE and SENSOR_PORTRAIT still follow the device between the two directions
        // of one family, but turning the phone during a test no longer switches between portrait
        // and landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        View rootView = inflater.inflate(R.layout.generic_list, container, false);

        listView = rootView.findViewById(R.id.listItems);
        adapter = new SensorListAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        // The monitors are created only here, so onResume and onPause depend on the view having
        // been created first.
        sensorMonitor = new SensorMonitor(getActivity(), this);
        fingerprintMonitor = new FingerprintMonitor(getActivity(), this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorMonitor.start();
        fingerprintMonitor.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorMonitor.stop();
        // Releases the orientation lock taken in onCreateView.
        getActivity().setRequestedOrientation(savedOrientation);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sensorMonitor.stop();
    }

    @Override
    public void onSensorsLoaded(List<SensorItem> infoItems) {
        if (fingerprintItem != null) {
            infoItems.add(fingerprintItem);
        }
        sortItems(infoItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds items in three groups, keeping each group's input order: available and enabled
     * sensors, then unavailable ones, then available but disabled ones. Input [A enabled, B
     * unavailable, C disabled] and input [C, B, A] both give [A, B, C]. The groups are filled
     * before items is cleared, so items itself may be passed in, as onFingerprintLoaded does.
     */
    private void sortItems(List<SensorItem> infoItems) {
        List<SensorItem> sensors = new ArrayList<>(infoItems.size());
        List<SensorItem> disabledSensors = new ArrayList<>(infoItems.size());
        List<SensorItem> emptySensors = new ArrayList<>(infoItems.size());
        for (SensorItem info : infoItems) {
            if (!info.isAvailable()) {
                emptySensors.add(info);
            } else if (info.isEnabled()) {
                sensors.add(info);
            } else {
                disabledSensors.add(info);
            }
        }

        items.clear();
        items.addAll(sensors);
        items.addAll(emptySensors);
        items.addAll(disabledSensors);
    }


    @Override
    public void onAccelerometerChanged(float x, float y, float z) {
        // Skips readings that arrive after the fragment has left its activity, when getString
        // would throw, or before the sensor list has been loaded.
        if (!isAdded() || items.size() == 0) {
            return;
        }
        // indexOf compares with equals, so the probe item built from the sensor type stands for
        // the list's row of that type; the position found is also the adapter position that
        // updateAxisRow maps to a view.
        final int position = items.indexOf(new SensorItem(Sensor.TYPE_ACCELEROMETER, true));
        SensorItem item = items.get(position);
        item.setXValue(getString(R.string.unit_ms2, preciseFormat.format(x)));
        item.setYValue(getString(R.string.unit_ms2, preciseFormat.format(y)));
        item.setZValue(getString(R.string.unit_ms2, preciseFormat.format(z)));
        updateAxisRow(position, item);
    }

    @Override
    public void onMagneticFieldChanged(float x, float y, float z) {
        if (!isAdded() || items.size() == 0) {
            return;
        }
        final int position = items.indexOf(new SensorItem(Sensor.TYPE_MAGNETIC_FIELD, true));
        SensorItem item = items.get(position);
        item.setXValue(getString(R.string.unit_uT, preciseFormat.format(x)));
        item.setYValue(getString(R.string.unit_uT, preciseFormat.format(y)));
        item.setZValue(getString(R.string.unit_uT, preciseFormat.format(z)));
        updateAxisRow(position, item);
    }

    @Override
    public void onOrientationChanged(float directionValue, float pitch, float roll) {
        if (!isAdded() || items.size() == 0) {
            return;
        }

        // Pitch and roll are stored on every reading; the azimuth in the X value is replaced only
        // when the check below passes.
        final int position = items.indexOf(new SensorItem(Sensor.TYPE_ORIENTATION, true));
        items.get(position).setYValue(getString(R.string.unit_deg, preciseFormat.format(pitch)));
        items.get(position).setZValue(getString(R.string.unit_deg, preciseFormat.format(roll)));

        // Only refresh the azimuth text when it moved by more than one degree
        double azimuth = directionValue < 0 ? (directionValue + 360) : directionValue;
        // Example: with lastAzimuth 330, a reading of -29.2 becomes 330.8 and is ignored, while
        // 331.2 is written with one decimal plus the compass direction. Readings 359.5 and then
        // 0.2 differ by more than one, so the second also rewrites the text.
        if (azimuth < lastAzimuth - 1 || azimuth > lastAzimuth + 1) {
            String azimuthText = getString(R.string.unit_deg, shortFormat.format(azimuth));
            azimuthText += CompassFormatter.getCardinalDirection(getActivity(), azimuth);
            items.get(position).setXValue(azimuthText);
            lastAzimuth = azimuth;
        }

        // The row is refreshed on every reading, so pitch and roll update even while the azimuth
        // text is kept.
        updateValueRow(position, items.get(position));
    }

    @Override
    public void onProximityChanged(float distance) {
        if (!isAdded() || items.size() == 0) {
            return;
        }
        final int position = items.indexOf(new SensorItem(Sensor.TYPE_PROXIMITY, true));
        // Readings above 0.5 show as far and all others, including exactly 0.5, as near; e.g. 5.0
        // is far and 0.0 is near.
        if (distance > 0.5) {
            items.get(position).setXValue(getString(R.string.far));
        } else {
            items.get(position).setXValue(getString(R.string.near));
        }
        updateValueRow(position, items.get(position));
    }

    @Override
    public void onLightChanged(float value) {
        if (!isAdded() || items.size() == 0) {
            return;
        }
        final int position = items.indexOf(new SensorItem(Sensor.TYPE_LIGHT, true));
        items.get(position).setXValue(getString(R.string.unit_lx, shortFormat.format(value)));
        updateValueRow(position, items.get(position));
    }

    @Override
    public void onTemperatureChanged(float value) {
        if (!isAdded() || items.size() == 0) {
            return;
        }
        final int position = items.indexOf(new SensorItem(Sensor.TYPE_TEMPERATURE, true));
        items.get(position).setXValue(getString(R.string.unit_deg, shortFormat.format(value)));
        updateValueRow(position, items.get(position));
    }

    @Override
    public void onGyroscopeChanged(float angularSpeedX, float angularSpeedY, float angularSpeedZ) {
        if (!isAdded() || items.size() == 0) {
            return;
        }
        final int position = items.indexOf(new SensorItem(Sensor.TYPE_GYROSCOPE, true));
        SensorItem item = items.get(position);
        item.setXValue(getString(R.string.unit_rads, preciseFormat.format(angularSpeedX)));
        item.setYValue(getString(R.string.unit_rads, preciseFormat.format(angularSpeedY)));
        item.setZValue(getString(R.string.unit_rads, preciseFormat.format(angularSpeedZ)));
        updateAxisRow(position, item);
    }

    @Override
    public void onPressureChanged(float value) {
        if (!isAdded() || items.size() == 0) {
            return;
        }
        final int position = items.indexOf(new SensorItem(Sensor.TYPE_PRESSURE, true));
        items.get(position).setXValue(getString(R.string.unit_hPa, preciseFormat.format(value)));
        updateValueRow(position, items.get(position));
    }

    @Override
    public void onHumidityChanged(float value) {
        if (!isAdded() || items.size() == 0) {
            return;
        }
        final int position = items.indexOf(new SensorItem(Sensor.TYPE_RELATIVE_HUMIDITY, true));
        items.get(position).setXValue(getString(R.string.unit_percent, shortFormat.format(value)));
        updateValueRow(position, items.get(position));
    }

    @Override
    public void onHeartRateChanged(int currentHeartRate) {
        if (!isAdded() || items.size() == 0) {
            return;
        }
        final int position = items.indexOf(new SensorItem(Sensor.TYPE_HEART_RATE, true));
        // The int goes straight into the format resource, without a DecimalFormat.
        items.get(position).setXValue(getString(R.string.unit_bpm, currentHeartRate));
        updateValueRow(position, items.get(position));
    }

    @Override
    public void onStepDetected(int steps) {
        if (!isAdded() || items.size() == 0) {
            return;
        }
        final int position = items.indexOf(new SensorItem(Sensor.TYPE_STEP_DETECTOR, true));
        // The plural resource picks the word form from the count, so 1 and 12 can take different
        // wordings.
        items.get(position).setXValue(steps + " " + getResources().getQuantityString(R.plurals.steps, steps));
        updateValueRow(position, items.get(position));
    }

    private void updateAxisRow(int index, SensorItem item) {
        // ListView keeps child views only for rows on screen, indexed from the first visible one:
        // row 7 with row 5 first visible is child 2. An off-screen row gives null and is skipped,
        // and its text stays stored on the item.
        View wantedView = listView.getChildAt(index - listView.getFirstVisiblePosition());
        // Also skips a row view that has no axis fields.
        if (wantedView == null || wantedView.findViewById(R.id.xValue) == null) {
            return;
        }

        ((TextView) wantedView.findViewById(R.id.xValue)).setText(item.getXValue());
        ((TextView) wantedView.findViewById(R.id.yValue)).setText(item.getYValue());
        ((TextView) wantedView.findViewById(R.id.zValue)).setText(item.getZValue());
    }

    private void updateValueRow(int index, SensorItem item) {
        // Same position mapping as updateAxisRow, for rows that show a single value in tvValue.
        View wantedView = listView.getChildAt(index - listView.getFirstVisiblePosition());
        if (wantedView == null) {
            return;
        }

        ((TextView) wantedView.findViewById(R.id.tvValue)).setText(item.getXValue());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public void requestBodySensorsPermission() {
        if (bodySensorPermissionPending) {
            bodySensorPermissionPending = false;
            // Request code 123 is the one handled in onRequestPermissionsResult.
            PermissionHelper.requestPermission(this, Manifest.permission.BODY_SENSORS, 123);
        }
    }

    @Override
    public void onFingerprintLoaded(FingerprintItem fingerprintItem) {
        // The label is set only on enabled items; a disabled fingerprint item keeps whatever X
        // value it came with.
        String label;
        if (fingerprintItem.isEnabled()) {
            label = fingerprintItem.hasEnrolledFingerprints() ? "Enrolled fingers" : "No fingerprints enrolled";
            fingerprintItem.setXValue(label);
        }
        this.fingerprintItem = fingerprintItem;
        // Before the sensor list has loaded, the list stays empty, so the readings' empty-list
        // check still drops readings that have no row yet.
        if (items.isEmpty()) {
            return;
        }
        // remove uses equals, so a fingerprint row from an earlier call is replaced rather than
        // duplicated; sortItems then moves the row into its group.
        items.remove(this.fingerprintItem);
        items.add(this.fingerprintItem);
        sortItems(items);
        adapter.notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestFingerprintPermission() {
        if (fingerprintPermissionPending) {
            fingerprintPermissionPending = false;
            // Request code 41231 is the one handled in onRequestPermissionsResult.
            PermissionHelper.requestPermission(this, Manifest.permission.USE_FINGERPRINT, 41231);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The cases are the codes used by requestFingerprintPermission (41231) and
        // requestBodySensorsPermission (123); other codes match no case.
        switch (requestCode) {
            case 41231:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1) {
                    int result = grantResults[0];
                }
                break;
            case 123:
                if (grantResults.length == 1) {
                    int result = grantResults[0];
                }
                break;
        }
    }
}
