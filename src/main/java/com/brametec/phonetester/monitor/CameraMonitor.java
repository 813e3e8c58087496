/*
 * Reads the camera list once per start() and hands it to the listener, or asks the listener for
 * the camera permission when the collector reports it denied.
 */
package com.brametec.phonetester.monitor;

import android.content.Context;

import com.brametec.phonetester.core.hardware.detectors.exceptions.PermissionDeniedException;
import com.brametec.phonetester.detectors.CameraInfoCollector;
import com.brametec.phonetester.sensor.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

public class CameraMonitor {

    private final CameraInfoCollector collector;
    private final CameraListener listener;

    public CameraMonitor(final Context context, final CameraListener listener) {
        this.listener = listener;
        collector = new CameraInfoCollector(context);
    }

    /**
     * Hands an empty list when the cameras cannot be read.
     */
    public void start() {
        try {
            List<PhoneInfo> cameras = collector.getCameras();
            listener.showCameraInfo(cameras == null ? new ArrayList<PhoneInfo>() : cameras);
        } catch (PermissionDeniedException e) {
            // In this case the listener gets only the permission request and no list.
            listener.requestCameraPermission();
        }
    }

    public interface CameraListener {
        void showCameraInfo(List<PhoneInfo> cameraInfo);

        void requestCameraPermission();
    }
}
