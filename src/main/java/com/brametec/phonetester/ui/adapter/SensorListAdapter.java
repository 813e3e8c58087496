/*
 * Feeds a ListView from a list of SensorItem rows and picks one of three row layouts per item.
 * getView sends unavailable items to the unsupported view, accelerometer, gyroscope and magnetic
 * field items to the three-value view, and all others to the single-value view. The properties
 * button opens a dialog with the item's title and description, read at click time, so text updated
 * after the row is built shows in the dialog. Every call inflates a fresh view rather than reusing
 * convertView.
 */
package com.brametec.phonetester.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brametec.phonetester.R;
import com.brametec.phonetester.sensor.SensorItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class SensorListAdapter extends ArrayAdapter<SensorItem> {

    private final List<SensorItem> items;
    /**
     * Held weakly so the adapter does not keep the context alive; the dialog code reads it each
     * time a button is tapped.
     */
    private final WeakReference<Context> contextRef;
    private LayoutInflater inflater;

    public SensorListAdapter(final Context context, final List<SensorItem> items) {
        super(context, 0, items);
        contextRef = new WeakReference<>(context);
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final SensorItem item = items.get(position);

        // A null item skips every branch and returns the convertView it was given unchanged.
        if (item != null) {
            //If the sensor is not present.
            if (!item.isAvailable()) {
                convertView = buildUnsupportedView(item);
            } else {
                // These three types report x, y and z values, so they get the three-value layout.
                if (item.getSensorType() == Sensor.TYPE_ACCELEROMETER
                        || item.getSensorType() == Sensor.TYPE_GYROSCOPE
                        || item.getSensorType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    convertView = buildThreeValueView(item);
                } else { //Regular sensor.
                    convertView = buildSingleValueView(item);
                }
            }
        }
        return convertView;
    }

    /**
     * Construct a View that represents a single value sensor.
     *
     * @param item The SensorItem.
     * @return The view.
     */
    private View buildSingleValueView(final SensorItem item) {
        //Create the view.
        final View convertView = inflater.inflate(R.layout.list_item_sensor_1value, null);
        // Shares its layout with the unsupported view but fills in live values and a working
        // properties button.
        final TextView title = convertView.findViewById(R.id.tvTitle);
        final TextView value = convertView.findViewById(R.id.tvValue);
        final Button button = convertView.findViewById(R.id.bProperties);

        //The fingerprint item has no properties to show.
        if (item.getSensorType() == 99) {
            // 99 is the custom code SensorItem maps to the fingerprint title.
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The context is fetched when the button is tapped, not when the row is built.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setPositiveButton(contextRef.get().getString(android.R.string.ok), null);
                    builder.setTitle(item.getTitleRes());
                    builder.setMessage(item.getDescription());

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }

        //Set the values.
        title.setText(item.getTitleRes());
        // Null and empty values both show the waiting text, which covers sensors that have not
        // reported yet.
        if (item.getXValue() == null || item.getXValue().equals("")) {
            value.setText(R.string.waiting);
        } else {
            value.setText(item.getXValue());
        }

        // Runs after the value is set, so for the heart rate sensor a denied permission replaces
        // any reading or waiting text.
        if (!item.isPermissionGranted() && item.getSensorType() == Sensor.TYPE_HEART_RATE) {
            value.setText(R.string.bodySensorsPermissionDenied);
        }
        return convertView;
    }

    /**
     * Construct a View that represents a three value sensor.
     *
     * @param item The SensorItem.
     * @return The view.
     */
    private View buildThreeValueView(final SensorItem item) {
        //Create the view.
        final View convertView = inflater.inflate(R.layout.list_item_sensor_3values, null);
        final TextView title = convertView.findViewById(R.id.tvTitle);
        final TextView xValue = convertView.findViewById(R.id.xValue);
        final TextView yValue = convertView.findViewById(R.id.yValue);
        final TextView zValue = convertView.findViewById(R.id.zValue);
        final Button button = convertView.findViewById(R.id.bProperties);

        // There is no type check here, so every three-value row gets the details dialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setPositiveButton(contextRef.get().getString(android.R.string.ok), null);
                builder.setTitle(item.getTitleRes());
                builder.setMessage(item.getDescription());

                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        //Set the values.
        title.setText(item.getTitleRes());
        if (item.getXValue() == null || item.getXValue().equals("")) {
            xValue.setText(R.string.waiting);
        } else {
            xValue.setText(item.getXValue());
        }
        // Unlike x, y and z get no waiting placeholder and show whatever strings are stored.
        yValue.setText(item.getYValue());
        zValue.setText(item.getZValue());
        return convertView;
    }

    /**
     * Shows the title, a reason in the value field and no properties button.
     */
    private View buildUnsupportedView(final SensorItem item) {
        //Create the view.
        final View convertView = inflater.inflate(R.layout.list_item_sensor_1value, null);
        final TextView title = convertView.findViewById(R.id.tvTitle);
        final TextView value = convertView.findViewById(R.id.tvValue);
        final Button button = convertView.findViewById(R.id.bProperties);

        title.setText(item.getTitleRes());
        //Without the needed permission, the heart rate sensor shows the denial message.
        if (!item.isPermissionGranted()) {
            // When permission is denied for any other type, the value keeps the layout's default
            // text.
            if (item.getSensorType() == Sensor.TYPE_HEART_RATE) {
                value.setText(R.string.bodySensorsPermissionDenied);
            }
        } else { //The sensor is not supported by the device.
            value.setText(R.string.notSupported);
        }
        // Hidden because unsupported or denied sensors have no properties to show.
        button.setVisibility(View.GONE);
        return convertView;
    }
}
