/*
 * Shows details for each camera that the camera monitor reports, but only after the camera
 * permission is granted. onCreateView connects the list to the shared items list, makes the
 * progress bar its empty view and builds the monitor. onResume either starts the monitor or calls
 * requestCameraPermission. That method asks the system once; after that it feeds a made-up denial
 * into onRequestPermissionsResult, which shows a message and a button that either opens the app
 * settings or asks again. showCameraInfo adds a header and seven rows per camera, or shows a
 * not-supported message when the list is empty.
 */
package com.brametec.phonetester.ui.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import com.brametec.phonetester.monitor.CameraMonitor;
import com.brametec.phonetester.core.hardware.detectors.util.PermissionHelper;
import com.brametec.phonetester.sensor.PhoneInfo;
import com.brametec.phonetester.ui.activities.DetailActivity;
import com.brametec.phonetester.ui.adapter.ListItemAdapter;
import com.brametec.phonetester.ui.adapter.items.HeaderItem;
import com.brametec.phonetester.ui.adapter.items.EntryRow;
import com.brametec.phonetester.ui.adapter.items.InfoRow;

import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends Fragment implements CameraMonitor.CameraListener {
    private CameraMonitor cameraPresenter;
    private ListItemAdapter adapter;
    private ListView listView;

    private TextView messageView;
    private Button actionButton;
    private ProgressBar progressBar;

    private Context context;

    /**
     * True until the first automatic request. The instance is retained, so this survives
     * recreation and rotating the screen does not prompt a second time.
     */
    private boolean canRequestPermission = true;

    private List<InfoRow> items = new ArrayList<>();

    public CameraFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DetailActivity) {
            activity.setTitle(R.string.cameraTitle);
        }

        AnalyticsHelper.trackScreen(getActivity(), "CameraFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.generic_list, container, false);

        actionButton = rootView.findViewById(R.id.bErrorAction);
        messageView = rootView.findViewById(R.id.tvError);
        progressBar = rootView.findViewById(R.id.pbLoading);

        listView = rootView.findViewById(R.id.listItems);
        // Until the adapter has rows the progress bar stands in for the list, so it works as the
        // loading indicator.
        listView.setEmptyView(progressBar);

        adapter = new ListItemAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        // The retained instance gets a new activity with each view, so the monitor and the labels
        // use that one.
        context = getActivity();
        cameraPresenter = new CameraMonitor(context, this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Load the camera info only when the permission is granted
        if (PermissionHelper.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            // Hiding the message and button here clears a denial shown earlier, for example when
            // the user has granted the permission in settings and comes back.
            messageView.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            cameraPresenter.start();
        } else {
            // Prompts only if no automatic request was made yet. Otherwise the denial and its
            // button are shown again.
            requestCameraPermission();
        }
    }

    @Override
    public void requestCameraPermission() {
        if (canRequestPermission) {
            // Request it automatically only once
            canRequestPermission = false;
            // Request code 3 must match the check in onRequestPermissionsResult, or the answer is
            // ignored.
            PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, 3);
        } else {
            // Passes a denial through the normal result path, so the same message and button logic
            // runs without prompting the user again.
            onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_DENIED});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 3) {
            // Received permission request result
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Permission not granted
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    // No more requests allowed, show a button to go to the settings
                    messageView.setText(R.string.phonePermissionDenied);
                    actionButton.setText(R.string.config);
                    // The button opens this app's system details page, addressed by a package URI
                    // built from the app's package name, where the permission can be switched on.
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);

                        }
                    });
                } else {
                    // ask for the permission again
                    messageView.setText(R.string.requestCameraPermission);
                    actionButton.setText(R.string.config);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Asks again with the same code, so the answer comes back to this
                            // method.
                            PermissionHelper.requestPermission(CameraFragment.this, Manifest.permission.CAMERA, 3);
                        }
                    });
                }

                // Show the message and its action
                messageView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
            }

            // Runs for grants and denials alike. On a grant the message stays hidden, and loading
            // only starts from onResume, which checks the permission.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCameraInfo(List<PhoneInfo> cameraInfo) {
        // If the info is not empty, the camera is supported
        if (cameraInfo.size() > 0) {
            // The list is cleared only when there is data, so an empty report leaves earlier rows
            // in place while the list itself is hidden.
            items.clear();

            // Each camera adds eight rows, a header and seven entries, so two cameras give sixteen
            // rows.
            for (PhoneInfo info : cameraInfo) {
                items.add(new HeaderItem(info.getBrand()));
                // Labels are read through the saved context instead of the fragment's getString,
                // so this method does not check whether the fragment is added.
                items.add(new EntryRow(context.getString(R.string.cameraResolution), info.getModel()));
                items.add(new EntryRow(context.getString(R.string.focalLength), info.getVersion()));
                items.add(new EntryRow(context.getString(R.string.viewAngle), info.getRelease()));
                items.add(new EntryRow(context.getString(R.string.sensorSize), info.getSerial()));
                items.add(new EntryRow(context.getString(R.string.cropFactor), info.getBoard()));
                items.add(new EntryRow(context.getString(R.string.cameraFlash), info.getHardware()));
                items.add(new EntryRow(context.getString(R.string.focusModes), info.getProduct()));

            }

            adapter.notifyDataSetChanged();
        } else {
            // No camera supported
            messageView.setText(R.string.notSupported);
            messageView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }
}
