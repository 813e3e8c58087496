/*
 * Shows telephony details as a list of label and value rows built from TelephonyInfo. onResume
 * checks READ_PHONE_STATE and either starts PhoneInfoLoader or goes through the permission flow,
 * which ends in onRequestPermissionsResult. The loader answers through onPhoneInfo, which rebuilds
 * the shared items list that ListItemAdapter draws. Loading is cancelled in onPause and started
 * again on the next resume.
 */
package com.brametec.phonetester.ui.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametec.phonetester.R;
import com.brametec.phonetester.analytics.AnalyticsHelper;
import com.brametec.phonetester.core.hardware.detectors.util.PermissionHelper;
import com.brametec.phonetester.monitors.PhoneInfoLoader;
import com.brametec.phonetester.sensor.TelephonyInfo;
import com.brametec.phonetester.ui.activities.DetailActivity;
import com.brametec.phonetester.ui.adapter.ListItemAdapter;
import com.brametec.phonetester.ui.adapter.items.EntryRow;
import com.brametec.phonetester.ui.adapter.items.InfoRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Telephony fragment.
 * This class shows telephony information.
 */

public class PhoneFragment extends Fragment implements PhoneInfoLoader.Callback
{
    /** Items to show */
    private List<InfoRow> items = new ArrayList<InfoRow>();
    /** Adapter */
    private ListItemAdapter adapter;
    /** List view */
    private ListView listView;
    /** Phone info loader */
    private PhoneInfoLoader phoneInfoLoader;
    /** Error message */
    private TextView errorText;
    /** Action button */
    private Button actionButton;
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
        // The title is set only when the host is a DetailActivity.
        if (activity instanceof DetailActivity)
            activity.setTitle(R.string.telephony);

        AnalyticsHelper.trackScreen(getActivity(), "PhoneFragment");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the loader, the rows and shouldRequestPermission across
        // configuration changes; only the views are rebuilt.
        setRetainInstance(true);
        phoneInfoLoader = new PhoneInfoLoader(getActivity(), this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.generic_list, container, false);
        actionButton = rootView.findViewById(R.id.bErrorAction);
        errorText = rootView.findViewById(R.id.tvError);
        progressBar = rootView.findViewById(R.id.pbLoading);
        listView = rootView.findViewById(R.id.listItems);

        // The adapter holds the items list that onPhoneInfo clears and refills, so rows change
        // only after notifyDataSetChanged.
        adapter = new ListItemAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        // The list stays hidden with the spinner showing until onPhoneInfo or a permission result
        // arrives.
        listView.setVisibility(View.GONE);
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

        // Loading needs READ_PHONE_STATE. Otherwise the prompt is shown at most once per instance,
        // and then the denial.
        if (PermissionHelper.hasPermission(getContext(), Manifest.permission.READ_PHONE_STATE))
        {
            errorText.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            // Loading runs again on every resume, so the rows are refreshed each time the screen
            // returns.
            phoneInfoLoader.load();
        } else requestPhonePermission();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPhoneInfo(TelephonyInfo telInfo)
    {
        if (!isAdded())
            return;

        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The rows are rebuilt from scratch, so each callback replaces the previous list instead
        // of adding to it.
        items.clear();

        if (telInfo.isAvailable())
        {
            // A null SIM serial is treated as no SIM: the number, operator and provider rows are
            // replaced by a single no-SIM row.
            if (telInfo.getSimSerialNumber() != null)
            {
                // Null or blank values are skipped, so a SIM with no stored number shows no
                // phone-number row.
                if (telInfo.getPhoneNumber() != null && !telInfo.getPhoneNumber().trim().equals(""))
                    items.add(new EntryRow(getString(R.string.phoneNumber), telInfo.getPhoneNumber()));
                if (telInfo.getOperatorName() != null && !telInfo.getOperatorName().trim().equals(""))
                    items.add(new EntryRow(getString(R.string.operatorName), telInfo.getOperatorName()));
                if (telInfo.getProviderName() != null && !telInfo.getProviderName().trim().equals(""))
                {
                    // The provider row is added only when its name differs from the operator name,
                    // so no name appears twice.
                    if (!telInfo.getProviderName().equals(telInfo.getOperatorName()))
                        items.add(new EntryRow(getString(R.string.providerName), telInfo.getProviderName()));
                }
            } else
            {
                items.add(new EntryRow(getString(R.string.simSerialNumber), getString(R.string.noSim)));
            }

            // These four rows are shown whenever telephony is available, with or without a SIM.
            items.add(new EntryRow("IP", telInfo.getConnectionState()));
            items.add(new EntryRow(getString(R.string.networkType), telInfo.getNetworkType()));
            items.add(new EntryRow(getString(R.string.signal), telInfo.getSignalStrength()));
            // The row's label is the phone-type text itself, and its value is the device id.
            items.add(new EntryRow(telInfo.getPhoneType(), telInfo.getDeviceId()));
            if (telInfo.getSimSerialNumber() != null)
            {
                items.add(new EntryRow(getString(R.string.simOperator), telInfo.getSimOperator()));
                // The network operator row appears only when it differs from the SIM operator, for
                // example while roaming on another network.
                if (!telInfo.getNetworkOperator().equals(telInfo.getSimOperator()))
                    items.add(new EntryRow(getString(R.string.networkOperator), telInfo.getNetworkOperator()));
                items.add(new EntryRow(getString(R.string.simSerialNumber), telInfo.getSimSerialNumber()));
            }

            // The roaming flag is shown as the localized yes or no text.
            final int resId = telInfo.isRoaming() ? R.string.yes : R.string.no;
            items.add(new EntryRow(getString(R.string.roaming), getString(resId)));
        } else
        {
            // When telephony is unavailable, the list is hidden and left empty, and the
            // not-supported message is shown.
            errorText.setText(R.string.notSupported);
            listView.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }

        // The adapter is notified in both branches, so the empty list is also redrawn.
        adapter.notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestPhonePermission()
    {
        // The system prompt is shown only once per retained instance. Later calls go straight to
        // the denied path, and further prompts come only from its button.
        if (shouldRequestPermission)
        {
            shouldRequestPermission = false;
            PermissionHelper.requestPermission(this, Manifest.permission.READ_PHONE_STATE, 2);
        } else onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Code 2 matches the requests made in requestPhonePermission and by the retry button. Only
        // one permission is requested, so only index 0 is read. A cancelled request gives empty
        // arrays and is ignored; the next onResume shows the denial.
        if (requestCode == 2 && grantResults.length > 0)
        {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED)
            {
                // With no rationale to show, the button opens this app's details page in system
                // settings. Otherwise it requests READ_PHONE_STATE again with code 2, which
                // returns here.
                if (!shouldShowRequestPermissionRationale(permissions[0]))
                {
                    errorText.setText(R.string.phonePermissionDenied);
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
                    errorText.setText(R.string.requestPhonePermission);
                    actionButton.setText(R.string.config);
                    actionButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            PermissionHelper.requestPermission(PhoneFragment.this, Manifest.permission
                                    .READ_PHONE_STATE, 2);
                        }
                    });
                }
                errorText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                phoneInfoLoader.load();
            }
            // The spinner is hidden after either outcome. A grant shows the list once onPhoneInfo
            // runs.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause()
    {
        // Any pending load is cancelled when the fragment pauses. onResume starts a new one.
        phoneInfoLoader.cancel();
        super.onPause();
    }
}
