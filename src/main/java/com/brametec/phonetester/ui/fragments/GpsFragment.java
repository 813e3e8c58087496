/*
 * Shows live GPS status in a seven-cell grid, and switches between a loading spinner, the grid and
 * an error message with an action button. onResume loads the unit and keep-awake preferences, then
 * either starts the GpsListener or goes through the fine-location permission flow, which ends in
 * onRequestPermissionsResult. The listener reports back through the Callback methods:
 * onLocationUpdate rewrites the shared items array and notifies GpsAdapter, which draws each cell
 * from that array by position. The listener is stopped in onPause, onStop and onDetach, and is
 * started again from onResume or after a grant.
 */
package com.brametec.phonetester.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametec.phonetester.R;
import com.brametec.phonetester.analytics.AnalyticsHelper;
import com.brametec.phonetester.detectors.PrivacyPrefs;
import com.brametec.phonetester.core.hardware.detectors.util.PermissionHelper;
import com.brametec.phonetester.monitors.GpsListener;
import com.brametec.phonetester.sensor.GpsReading;
import com.brametec.phonetester.sensor.GpsReading.DistanceUnit;
import com.brametec.phonetester.sensor.GpsReading.SpeedUnit;
import com.brametec.phonetester.ui.activities.DetailActivity;
import com.brametec.phonetester.gps.GpsPrefs;
import com.brametec.phonetester.ui.fragments.helpers.CompassFormatter;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * GPS fragment.
 * This class shows GPS status information.
 */

public class GpsFragment extends Fragment implements GpsListener.Callback
{
    /** Last GPS reading received */
    private GpsReading lastStatus;

    /** Holds the views of a grid item */
    static class ViewHolder
    {
        TextView titleView;
        TextView valueView;
    }

    /**
     * Title and value pair for one grid cell. onLocationUpdate rewrites value in place, and
     * GpsAdapter reads it by index, so a cell's place in the items array sets its place in the
     * grid.
     */
    private class GpsItem
    {
        /** Item title */
        private String title;
        /** Item value */
        private String value;

        /**
         * Makes a new GpsItem instance.
         *
         * @param title item title
         * @param value item value
         */
        public GpsItem(String title, String value)
        {
            this.title = title;
            this.value = value;
        }
    }

    /** Items to show */
    private GpsItem[] items = new GpsItem[7];
    /** View adapter */
    private GpsAdapter adapter;
    /** Grid view */
    private GridView gridView = null;
    /** Context */
    private Context context;
    /** Formatter */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");
    /** Speed units */
    private SpeedUnit speedUnit;
    /** Distance units */
    private DistanceUnit distanceUnit;
    /** GPS polling */
    private GpsListener gpsListener;
    /** Error message */
    private TextView errorText;
    /** Action button */
    private Button actionButton;
    /** Keep awake flag */
    private boolean keepScreenOn = false;
    /** Progress bar */
    private ProgressBar progressBar;
    /** Whether the permission still has to be requested */
    private boolean shouldRequestPermission = true;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The title is set only when the host is a DetailActivity; other hosts keep their own
        // title.
        if (activity instanceof DetailActivity)
            activity.setTitle(R.string.gpsTitle);

        AnalyticsHelper.trackScreen(getActivity(), "GPSFragment");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The options menu flag is needed for onCreateOptionsMenu to be called. Because the
        // instance is retained, the listener, the units and shouldRequestPermission survive
        // configuration changes, while onCreateView builds the views again.
        this.setHasOptionsMenu(true);
        this.setRetainInstance(true);
        context = getActivity();

        // Built once per retained instance, with this fragment receiving its callbacks.
        gpsListener = new GpsListener(context, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.gps_status, container, false);
        // The cells are reset each time the view is created. Their order fixes the indices that
        // onLocationUpdate writes: 0 satellites, 1 accuracy, 2 latitude, 3 longitude, 4 altitude,
        // 5 bearing, 6 speed. The placeholders stay until the first enabled reading.
        items[0] = new GpsItem(getString(R.string.lSatellites), "0/0");
        items[1] = new GpsItem(getString(R.string.lAccuracy), "-");
        items[2] = new GpsItem(getString(R.string.lLatitude), "-");
        items[3] = new GpsItem(getString(R.string.lLongitude), "-");
        items[4] = new GpsItem(getString(R.string.lAltitude), "-");
        items[5] = new GpsItem(getString(R.string.lBearing), "-");
        items[6] = new GpsItem(getString(R.string.lSpeed), "-");
        actionButton = rootView.findViewById(R.id.bErrorAction);
        errorText = rootView.findViewById(R.id.tvError);
        progressBar = rootView.findViewById(R.id.pbLoading);
        gridView = rootView.findViewById(R.id.gridView);

        // The adapter is built over the same items array, so in-place edits show after
        // notifyDataSetChanged.
        adapter = new GpsAdapter(getActivity());
        gridView.setAdapter(adapter);

        // The grid stays hidden and the spinner turning until a location callback or a permission
        // result changes them.
        gridView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Units are read again on every resume, so a change made on the preferences screen opened
        // from the menu applies on return.
        loadUnits();
        // The listener is started only with fine location granted. Otherwise the prompt is shown
        // at most once per instance, and then the denial.
        if (PermissionHelper.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION))
        {
            errorText.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            gpsListener.start();
        } else requestLocationPermission();
    }

    /**
     * Loads the user/default preferences
     */
    private void loadUnits()
    {
        String speedUnits = PrivacyPrefs.getSpeedUnits(context);
        String distanceUnits = PrivacyPrefs.getDistanceUnits(context);
        keepScreenOn = PrivacyPrefs.isWakeLockEnabled(context);

        // Stored values count only if speed is "km/h" or "mph" and distance is "meters" or "feet".
        // If either fails, both are detected again and read back. For example, a stored speed of
        // "m/s" resets both preferences from the SIM country.
        if (speedUnits.equals("") || (!speedUnits.equals("km/h") && !speedUnits.equals("mph")) ||
                distanceUnits.equals("") || (!distanceUnits.equals("meters") && !distanceUnits.equals("feet")))
        {
            detectUnits();
            speedUnits = PrivacyPrefs.getSpeedUnits(context);
            distanceUnits = PrivacyPrefs.getDistanceUnits(context);
        }

        // Any value other than "km/h" maps to MPH, and any other than "meters" maps to FEET, so
        // MPS is never selected here.
        if (speedUnits.equals("km/h")) speedUnit = SpeedUnit.KMH;
        else speedUnit = SpeedUnit.MPH;

        if (distanceUnits.equals("meters")) distanceUnit = DistanceUnit.METERS;
        else distanceUnit = DistanceUnit.FEET;
    }

    /**
     * Tries to detect the measures units used using the SIM card locale
     */
    private void detectUnits()
    {
        TelephonyManager telManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country code is upper-cased and compared with three codes. Only a match such as
        // "us" becoming "US" selects mph and feet; every other code stores km/h and meters.
        boolean needConversion = !telManager.getSimCountryIso().toUpperCase(Locale.getDefault()).equals("UK") &&
                !telManager.getSimCountryIso().toUpperCase(Locale.getDefault()).equals("US") &&
                !telManager.getSimCountryIso().toUpperCase(Locale.getDefault()).equals("GB");

        if (needConversion)
        {
            PrivacyPrefs.setSpeedUnits(context, "km/h");
            PrivacyPrefs.setDistanceUnits(context, "meters");
        } else
        {
            PrivacyPrefs.setSpeedUnits(context, "mph");
            PrivacyPrefs.setDistanceUnits(context, "feet");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.gps, menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.gpsPreferences)
        {
            // This opens the GPS preferences screen. Its choices are read back in loadUnits on the
            // next onResume.
            startActivity(new Intent(getActivity(), GpsPrefs.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause()
    {
        // stop is also called from onStop and onDetach. The listener starts again only from
        // onResume or a granted permission.
        gpsListener.stop();
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop()
    {
        gpsListener.stop();
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach()
    {
        gpsListener.stop();
        super.onDetach();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Code 1 matches the requests made in requestLocationPermission and by the retry button.
        // Only one permission is requested, so only index 0 is read. A cancelled request gives
        // empty arrays and is ignored; the next onResume shows the denial.
        if (requestCode == 1 && grantResults.length > 0)
        {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED)
            {
                // When the system gives no rationale, the button opens this app's details page in
                // system settings. Otherwise the button asks again with request code 1, which
                // returns here.
                if (!shouldShowRequestPermissionRationale(permissions[0]))
                {
                    errorText.setText(R.string.locationPermissionDenied);
                    actionButton.setText(R.string.config);
                    actionButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                            startActivity(intent);
                        }
                    });
                } else
                {
                    errorText.setText(R.string.requestLocationPermission);
                    actionButton.setText(R.string.config);
                    actionButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            PermissionHelper.requestPermission(GpsFragment.this, Manifest.permission.ACCESS_FINE_LOCATION, 1);
                        }
                    });
                }
                errorText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                gpsListener.start();
            }
            // The spinner is hidden for both outcomes. After a grant, the grid appears on the
            // listener's first callback.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showLocationFix()
    {
        // Callbacks can arrive after detach, and getActivity needs an attached fragment.
        if (!isAdded())
            return;

        // A fix replaces any error state with the grid.
        gridView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        gpsListener.start();

        // keepScreenOn comes from loadUnits. The flag is added or cleared on every fix, so the
        // window follows the preference read at the last resume.
        if (keepScreenOn)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideGrid()
    {
        // Only the grid is hidden; the error text, button and spinner keep their state.
        gridView.setVisibility(View.GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showGpsOff()
    {
        if (!isAdded())
            return;

        // The grid gives way to the GPS-off message, and the button opens the system location
        // settings as a new task.
        gridView.setVisibility(View.GONE);
        errorText.setText(getString(R.string.gpsOff));
        actionButton.setText(R.string.dlgGpsTurnOn);
        actionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
            }
        });
        errorText.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestLocationPermission()
    {
        // The grid is hidden on every call, but the system prompt is shown only once per retained
        // instance. After that the denial is shown again, and later prompts come from its button.
        gridView.setVisibility(View.GONE);
        if (shouldRequestPermission)
        {
            shouldRequestPermission = false;
            PermissionHelper.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 1);
        } else onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLocationUpdate(GpsReading status)
    {
        // Same guard as showLocationFix, because getString and the resources used in getView need
        // an attached fragment.
        if (!isAdded())
            return;

        gridView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        lastStatus = status;

        // The satellite cell is updated even without signal. For example, a fix type of 3 and 8
        // satellites shows "3/8".
        items[0].value = status.getFixType() + "/" + status.getSatellites();
        // Without signal, only the accuracy cell changes. Cells 2 to 6 keep the last enabled
        // reading, and GpsAdapter grays them.
        if (!status.isEnabled())
            items[1].value = getString(R.string.noSignal);
        else
        {
            // Accuracy is converted by the reading and rounded by the "0.0" pattern. For example,
            // 12.34 in meters shows "12.3 m".
            items[1].value = decimalFormat.format(status.getAccuracy(distanceUnit));
            switch (distanceUnit)
            {
                case METERS:
                    items[1].value += " m";
                    break;
                case FEET:
                    items[1].value += " ft";
                    break;
            }
            items[2].value = status.getLatitudeText();
            items[3].value = status.getLongitudeText();
            items[4].value = decimalFormat.format(status.getAltitude(distanceUnit));
            switch (distanceUnit)
            {
                case METERS:
                    items[4].value += " m";
                    break;
                case FEET:
                    items[4].value += " ft";
                    break;
            }
            // A missing bearing shows "-". Otherwise the degrees are followed by the cardinal text
            // from CompassFormatter.
            if (status.getBearing() == null)
                items[5].value = "-";
            else
                items[5].value = status.getBearing() + "° " + CompassFormatter.getCardinalDirection(context, status.getBearing());
            // Speed uses the same one-decimal pattern, so 3 km/h shows "3.0 km/h". The MPS case
            // appends " m/s", although loadUnits never selects it.
            items[6].value = decimalFormat.format(status.getSpeed(speedUnit));
            switch (speedUnit)
            {
                case KMH:
                    items[6].value += " km/h";
                    break;
                case MPH:
                    items[6].value += " mph";
                    break;
                case MPS:
                    items[6].value += " m/s";
                    break;
            }
        }

        // Notifying the adapter makes the grid call getView again for every cell.
        if (isAdded())
            adapter.notifyDataSetChanged();
    }

    /**
     * Adapter for the GPS items
     */
    class GpsAdapter extends ArrayAdapter<GpsItem>
    {
        public GpsAdapter(Context context)
        {
            // ArrayAdapter is given the items array, but getView reads items directly by position,
            // so the titles and values come from that array.
            super(context, R.layout.list_item_gps, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // A new cell view is inflated and its two TextViews are stored in a tag. Recycled
            // views reuse the tagged holder and skip findViewById.
            if (convertView == null)
            {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_gps, parent, false);
                holder = new ViewHolder();
                holder.titleView = convertView.findViewById(R.id.tvGpsItemTitle);
                holder.valueView = convertView.findViewById(R.id.tvGpsItemContent);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();

            holder.titleView.setText(items[position].title);
            holder.valueView.setText(items[position].value);
            // Colors change only when the last reading has a fix. Without signal, satellites and
            // accuracy turn red and the stale cells gray; with signal, all cells use the primary
            // text color. With no reading or no fix, a recycled view keeps its earlier color.
            if (lastStatus != null && lastStatus.hasFix())
                if (!lastStatus.isEnabled())
                    if (position == 0 || position == 1)
                        holder.valueView.setTextColor(Color.RED);
                    else holder.valueView.setTextColor(getResources().getColor(android.R.color.darker_gray));
                else
                    holder.valueView.setTextColor(getResources().getColor(android.R.color.primary_text_dark));
            return convertView;
        }
    }
}
