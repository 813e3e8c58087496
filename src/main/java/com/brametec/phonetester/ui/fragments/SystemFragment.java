/*
 * Builds a read-only list of device, operating-system, storage and display facts. onCreateView
 * fills the shared items list with the device, OS and storage sections at once. When
 * DisplayInfoReader, started in onResume, reports back, onDisplayInfoLoaded rebuilds the whole
 * list with a display section between OS and storage and notifies the adapter. Storage rows read
 * three byte fields that addStorageInfo has readStorageStats write immediately before. Values come
 * from Build constants, files under /proc and StatFs on the data directory.
 */
package com.brametec.phonetester.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brametec.phonetester.R;
import com.brametec.phonetester.analytics.AnalyticsHelper;
import com.brametec.phonetester.core.hardware.detectors.util.FileHelper;
import com.brametec.phonetester.monitor.DisplayInfoReader;
import com.brametec.phonetester.sensor.SensorData;
import com.brametec.phonetester.ui.activities.DetailActivity;
import com.brametec.phonetester.ui.adapter.ListItemAdapter;
import com.brametec.phonetester.ui.adapter.items.EntryRow;
import com.brametec.phonetester.ui.adapter.items.HeaderItem;
import com.brametec.phonetester.ui.adapter.items.InfoRow;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemFragment extends Fragment implements DisplayInfoReader.DisplayInfoListener {

    /**
     * Activity captured in onCreate; used for Formatter and one string lookup.
     */
    private Context context;
    private DisplayInfoReader displayInfoReader;
    /**
     * The adapter's backing list, cleared and refilled in place on every rebuild.
     */
    private List<InfoRow> items = new ArrayList<>();
    private ListItemAdapter infoAdapter;
    /**
     * Written by readStorageStats and read right after in addStorageInfo; availablePercent is -1
     * when the total is 0.
     */
    private long totalBytes,
            availableBytes,
            availablePercent;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DetailActivity) {
            activity.setTitle(R.string.systemInfo);
        }
        AnalyticsHelper.trackScreen(getActivity(), "SystemFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.generic_list, container, false);
        ListView listView = rootView.findViewById(R.id.listItems);
        infoAdapter = new ListItemAdapter(getActivity(), items);
        listView.setAdapter(infoAdapter);
        // A first list without the display section is shown straight away. A new view of the same
        // fragment starts it afresh.
        items.clear();
        addDeviceInfo();
        addOsInfo();
        addStorageInfo();
        displayInfoReader = new DisplayInfoReader(getActivity(), this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        displayInfoReader.start();
    }

    private void addDeviceInfo() {
        items.add(new HeaderItem(getString(R.string.device)));
        items.add(new EntryRow(getString(R.string.brand), Build.BRAND));
        // Manufacturer is shown only when it differs from the brand ignoring case, so brand
        // "google" with manufacturer "Google" gives one row. Device and product below are each
        // compared with the model, not with each other.
        if (!Build.BRAND.toUpperCase(Locale.getDefault()).equals(Build.MANUFACTURER.toUpperCase(Locale.getDefault()))) {
            items.add(new EntryRow(getString(R.string.manufacturer), Build.MANUFACTURER));
        }
        items.add(new EntryRow(getString(R.string.model), Build.MODEL));
        if (!Build.MODEL.toUpperCase(Locale.getDefault()).equals(Build.DEVICE.toUpperCase(Locale.getDefault()) )) {
            items.add(new EntryRow(getString(R.string.device), Build.DEVICE));
        }
        if (!Build.MODEL.toUpperCase(Locale.getDefault()).equals(Build.PRODUCT.toUpperCase(Locale.getDefault()) )) {
            items.add(new EntryRow(getString(R.string.product), Build.PRODUCT));
        }
        items.add(new EntryRow(getString(R.string.ram), getTotalRam()));
    }

    private void addOsInfo() {
        items.add(new HeaderItem(getString(R.string.os)));
        items.add(new EntryRow(getString(R.string.release), getAndroidVersion()));
        items.add(new EntryRow(getString(R.string.sdk), Build.VERSION.SDK_INT + ""));
        items.add(new EntryRow(getString(R.string.kernelVersion), getKernelVersion()));
        items.add(new EntryRow(context.getString(R.string.build), Build.ID));
        items.add(new EntryRow("Firmware", Build.VERSION.INCREMENTAL));
    }

    private void addStorageInfo() {
        items.add(new HeaderItem(getString(R.string.internalStorage)));
        // Must run before the rows below, which read the fields it sets.
        readStorageStats(Environment.getDataDirectory());
        items.add(new EntryRow(getString(R.string.capacity), Formatter.formatFileSize(context, totalBytes)));
        // Example: 64,000,000,000 bytes in total with 16,000,000,000 available gives
        // availablePercent 25, shown as used (75%) and available (25%). Percentages are truncated,
        // so one third free shows 33% available and 67% used.
        if (availablePercent > -1) {
            items.add(new EntryRow(getString(R.string.used), Formatter.formatFileSize(context, totalBytes - availableBytes) + " (" + (100 - availablePercent) + "%)"));
            items.add(new EntryRow(getString(R.string.available), Formatter.formatFileSize(context, availableBytes) + " (" + availablePercent + "%)"));
        } else {
            items.add(new EntryRow(getString(R.string.used), Formatter.formatFileSize(context, totalBytes - availableBytes)));
            items.add(new EntryRow(getString(R.string.available), Formatter.formatFileSize(context, availableBytes)));
        }
    }

    /**
     * Appends the release name for SDK levels from Eclair to Pie, e.g. SDK_INT 27 with RELEASE
     * "8.1.0" gives "8.1.0 - Oreo"; any other level returns the release string alone.
     */
    private String getAndroidVersion() {
        String androidVersion = Build.VERSION.RELEASE;
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.P:
                androidVersion += " - Pie";
                break;
            case Build.VERSION_CODES.O:
            case Build.VERSION_CODES.O_MR1:
                androidVersion += " - Oreo";
                break;
            case Build.VERSION_CODES.N:
            case Build.VERSION_CODES.N_MR1:
                androidVersion += " - Nougat";
                break;
            case Build.VERSION_CODES.M:
                androidVersion += " - Marshmallow";
                break;
            case Build.VERSION_CODES.LOLLIPOP_MR1:
            case Build.VERSION_CODES.LOLLIPOP:
                androidVersion += " - Lollipop";
                break;
            case Build.VERSION_CODES.KITKAT_WATCH:
            case Build.VERSION_CODES.KITKAT:
                androidVersion += " - KitKat";
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
            case Build.VERSION_CODES.JELLY_BEAN:
                androidVersion += " - Jelly Bean";
                break;
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                androidVersion += " - Ice Cream Sandwich";
                break;
            case Build.VERSION_CODES.HONEYCOMB_MR2:
            case Build.VERSION_CODES.HONEYCOMB_MR1:
            case Build.VERSION_CODES.HONEYCOMB:
                androidVersion += " - Honeycomb";
                break;
            case Build.VERSION_CODES.GINGERBREAD_MR1:
            case Build.VERSION_CODES.GINGERBREAD:
                androidVersion += " - Gingerbread";
                break;
            case Build.VERSION_CODES.FROYO:
                androidVersion += " - Froyo";
                break;
            case Build.VERSION_CODES.ECLAIR_MR1:
            case Build.VERSION_CODES.ECLAIR_0_1:
            case Build.VERSION_CODES.ECLAIR:
                androidVersion += " - Eclair";
                break;

        }
        return androidVersion;
    }

    /**
     * Reads /proc/meminfo and returns an empty string when reading throws or yields null.
     */
    private String getTotalRam() {
        String memInfo = null;
        try {
            memInfo = FileHelper.readFile("/proc/meminfo");
        } catch (Exception e) {
        }
        if (memInfo == null) {
            return "";
        }
        // Without MULTILINE, ^ anchors at the start of the whole text, so only the first line's
        // number is taken, e.g. "MemTotal:  3867144 kB" gives 3867144, and integer division by
        // 1024 gives "3776MB".
        Pattern pattern = Pattern.compile("^[a-zA-Z]*:\\s*(\\d*)\\s*[a-zA-Z]*");
        Matcher m = pattern.matcher(memInfo);
        m.find();
        return Integer.parseInt(m.group(1)) / 1024 + "MB";
    }

    /**
     * Splits the /proc/version text on single spaces and returns the third token, e.g. "Linux
     * version 4.9.112 ..." gives "4.9.112". A read error is printed and gives an empty string.
     */
    private String getKernelVersion() {
        String file = null;
        try {
            file = FileHelper.readFile("/proc/version");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (file == null) {
            return "";
        }
        return file.split(" ")[2];
    }

    /**
     * Multiplies block counts by the block size in long arithmetic, e.g. 15,000,000 blocks of 4096
     * bytes give 61,440,000,000 bytes. availablePercent is truncated to a whole number and set to
     * -1 for a zero total, which addStorageInfo checks instead of a division by zero taking place.
     */
    private void readStorageStats(File path) throws IllegalArgumentException {
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        totalBytes = totalBlocks * blockSize;
        availableBytes = availableBlocks * blockSize;
        availablePercent = totalBytes == 0 ? -1 : availableBytes * 100 / totalBytes;
    }

    @Override
    public void onDisplayInfoLoaded(SensorData info) {
        // Ignores results arriving after the fragment has left its activity, since getString would
        // throw.
        if (!isAdded()) return;
        // Rebuilding from an empty list keeps repeated results from adding duplicate sections, and
        // re-reads the storage figures each time.
        items.clear();
        addDeviceInfo();
        addOsInfo();
        DecimalFormat formatter = new DecimalFormat("0.00");
        items.add(new HeaderItem(getString(R.string.display)));
        // The SensorData getters carry display values here: sensor type and accuracy form the
        // dimensions, timestamp the refresh rate in Hz, status the density in dpi, name the
        // density bucket, X and Y the per-axis dpi, Z the diagonal size and unit the HDR text.
        items.add(new EntryRow(getString(R.string.dimensions), info.getSensorType() + "x" + info.getAccuracy()));
        items.add(new EntryRow(getString(R.string.frequency), info.getTimestamp() + " Hz"));
        items.add(new EntryRow(getString(R.string.density), info.getStatus() + " " + getString(R.string.dpi)));

        String densityName;
        // xhdpi, the denser buckets and tvdpi share the xhigh label; any other name leaves an
        // empty suffix, e.g. "560dpi" shows as "560dpi - ".
        switch (info.getName()) {
            case "ldpi":
                densityName = getString(R.string.low);
                break;
            case "mdpi":
                densityName = getString(R.string.medium);
                break;
            case "hdpi":
                densityName = getString(R.string.high);
                break;
            case "xhdpi":
            case "xxhdpi":
            case "xxxhdpi":
            case "tvdpi":
                densityName = getString(R.string.xhigh);
                break;
            default:
                densityName = "";
        }
        items.add(new EntryRow(getString(R.string.densityClassification), info.getName() + " - " + densityName));
        // Two decimals, e.g. 440.5 shows as "440.50".
        items.add(new EntryRow(getString(R.string.dpi), formatter.format(info.getXValue()) + "x" + formatter.format(info.getYValue())));
        items.add(new EntryRow(getString(R.string.size), "~ " + formatter.format(info.getZValue()) + "''"));
        items.add(new EntryRow("HDR", info.getUnit()));
        // Storage goes last, after the display section, matching the order of the first list.
        addStorageInfo();
        infoAdapter.notifyDataSetChanged();
    }
}
