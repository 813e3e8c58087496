/*
 * Builds one PhoneInfo record per camera describing its optics and features, after checking the
 * CAMERA permission. On API 21 and later it reads Camera2 characteristics without opening any
 * device. Earlier releases open each camera through the legacy Camera API and read its parameters.
 * Both paths fill the same fields: brand holds the facing label, model the largest picture
 * resolution, hardware the flash support, product the focus modes, version the focal length,
 * release the field of view, serial the sensor size and board the crop factor. The formatting
 * helpers are shared, so both paths produce the same text for the same numbers.
 */
package com.brametec.phonetester.detectors;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Size;
import android.util.SizeF;

import com.brametec.phonetester.R;
import com.brametec.phonetester.core.hardware.detectors.exceptions.PermissionDeniedException;
import com.brametec.phonetester.core.hardware.detectors.util.PermissionHelper;
import com.brametec.phonetester.core.hardware.detectors.util.TextFormat;
import com.brametec.phonetester.sensor.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

public class CameraInfoCollector {
    private final Context context;

    public CameraInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * Throws PermissionDeniedException before touching any camera when CAMERA is not granted, and
     * otherwise picks the Camera2 or legacy path by SDK level. The Camera2 path returns null when
     * the camera id list cannot be read, so callers must handle a null list as well as an empty
     * one.
     */
    public List<PhoneInfo> getCameras() throws PermissionDeniedException {
        if (!PermissionHelper.hasPermission(context, android.Manifest.permission.CAMERA)) {
            throw new PermissionDeniedException();
        }

        List<PhoneInfo> cameras;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameras = getCamerasCamera2();
        } else {
            cameras = getCamerasLegacy();
        }
        return cameras;
    }

    /**
     * Reads each camera's static characteristics by id, in the order getCameraIdList gives them. A
     * CameraAccessException while listing ids yields null rather than an empty list.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private List<PhoneInfo> getCamerasCamera2() {

        CameraManager camMgr = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        String[] cameraIds;
        List<PhoneInfo> cameras;
        try {
            cameraIds = camMgr.getCameraIdList();
            cameras = new ArrayList<>(cameraIds.length);
        } catch (CameraAccessException e) {
            return null;
        }

        try {
            for (int i = 0; i < cameraIds.length; i++) {
                PhoneInfo el = new PhoneInfo();
                CameraCharacteristics characteristics = camMgr.getCameraCharacteristics(cameraIds[i]);
                SizeF physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                // Without a physical sensor size none of the four optics values can be derived, so
                // each is shown as "-" and the focal length is not read.
                if (physicalSize == null) {
                    el.setSerial("-");
                    el.setBoard("-");
                    el.setRelease("-");
                    el.setVersion("-");
                } else {
                    float width = physicalSize.getWidth();
                    float height = physicalSize.getHeight();
                    // Sensor size is in millimetres, so 6.4 by 4.8 gives "~ 6.4x4.8 mm"; the crop
                    // factor uses only the width.
                    el.setSerial(formatSensorSize(width, height));
                    el.setBoard(formatCropFactor(width));
                    // Only the first listed focal length is used, so for a lens that lists
                    // several, the field of view and focal length text describe that first one.
                    float focalLength = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)[0];
                    el.setRelease(getFieldOfView(width, height, focalLength));
                    el.setVersion(formatFocalLength(focalLength));
                }

                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                // Facing, resolution, flash and focus are filled whether or not the sensor size
                // was known.
                el.setBrand(getLensFacingLabel(characteristics));
                el.setModel(getMaxResolution(map));
                el.setHardware(getFlashAvailability(characteristics));
                el.setProduct(getAutoFocusModes(characteristics));

                cameras.add(el);
            }
        } catch (CameraAccessException e) {
            // keep the cameras read so far
        }
        return cameras;
    }


    /**
     * Opens every camera in turn, by index 0 to getNumberOfCameras() - 1, and releases it right
     * after its parameters are fetched, so only one camera is held at a time. A camera that cannot
     * be opened still yields a record, with only the model set to the failure text.
     */
    private List<PhoneInfo> getCamerasLegacy() {

        List<PhoneInfo> ret = new ArrayList<>();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            Camera camera = openCamera(i);
            PhoneInfo cam = new PhoneInfo();
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                // Everything below reads only the fetched Parameters object, so the camera can be
                // released first.
                camera.release();
                cam.setBrand(getFacingLabel(cameraInfo));
                // Passing -1 as the starting megapixels, sizes and area makes the first supported
                // size always win its comparison; if no sizes are listed, the text shows the -1
                // values.
                cam.setModel(getMaxPictureResolution(-1, -1, -1, -1, parameters));
                // If any of these parameter reads throws NullPointerException, it is swallowed and
                // the four optics fields stay unset, while flash and focus are still filled below.
                try {
                    float focalLength = parameters.getFocalLength();
                    float horizontalAngle = parameters.getHorizontalViewAngle();
                    float vertAngle = parameters.getVerticalViewAngle();
                    // Sensor dimensions are recovered as 2·f·tan(angle/2). For example, f = 4 mm
                    // and a 77.32° horizontal angle give 2·4·tan(38.66°) ≈ 6.4 mm, and
                    // getFieldOfView applies the inverse to return roughly the reported angles.
                    float horizontalSensor = (float) (2 * focalLength * Math.tan(Math.toRadians(horizontalAngle / 2)));
                    float verticalSensor = (float) (2 * focalLength * Math.tan(Math.toRadians(vertAngle / 2)));

                    cam.setVersion(formatFocalLength(focalLength));
                    cam.setRelease(getFieldOfView(horizontalSensor, verticalSensor, focalLength));
                    cam.setSerial(formatSensorSize(horizontalSensor, verticalSensor));
                    cam.setBoard(formatCropFactor(horizontalSensor));
                } catch (NullPointerException e) {
                }
                cam.setHardware(getFlashModes(parameters));
                cam.setProduct(getFocusModes(parameters));
            } else {
                cam.setModel(context.getString(R.string.failedToOpenCamera));
            }
            ret.add(cam);
        }
        return ret;
    }

    /**
     * Any exception from Camera.open becomes null, so the caller records a failure for that index
     * and moves on to the next camera.
     */
    private Camera openCamera(int id) {
        Camera camera;
        try {
            camera = Camera.open(id);
        } catch (Exception e) {
            camera = null;
        }
        return camera;
    }

    /**
     * Front and back map to their labels; any other facing value, or a missing one, gives the
     * unknown label.
     */
    private String getLensFacingLabel(CameraCharacteristics characteristics) {
        int res = R.string.unknown;
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        if (facing != null) {
            switch (facing) {
                case CameraCharacteristics.LENS_FACING_FRONT:
                    res = R.string.frontCamera;
                    break;
                case CameraCharacteristics.LENS_FACING_BACK:
                    res = R.string.backCamera;
                    break;
            }
        }
        return context.getString(res);
    }

    private String getFacingLabel(Camera.CameraInfo info) {
        // Any facing other than back is labelled front.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            return context.getString(R.string.backCamera);
        } else {
            return context.getString(R.string.frontCamera);
        }
    }

    /**
     * Keeps the JPEG output size with the largest pixel area, and a tie keeps the earlier size
     * because the comparison is strict. Starting from area -1 means the first size always replaces
     * the defaults.
     */
    private String getMaxResolution(StreamConfigurationMap map) {
        float megaPixels = -1;
        long area = -1;
        int width = -1;
        int height = -1;
        for (Size s : map.getOutputSizes(ImageFormat.JPEG)) {
            long cArea = s.getWidth() * s.getHeight();
            if (cArea > area) {
                // Megapixels are area / 1,000,000. For example, 4000x3000 = 12,000,000 gives 12.
                megaPixels = cArea / 1000000f;
                width = s.getWidth();
                height = s.getHeight();
                area = cArea;
            }
        }
        return context.getString(R.string.resolutionWithDimensions, TextFormat.format(megaPixels, "#.##"), width, height);
    }

    /**
     * Runs the same largest-area search as getMaxResolution over the legacy supported picture
     * sizes. The first four arguments are the starting best values, and the only caller passes -1
     * for each.
     */
    private String getMaxPictureResolution(float megaPixels, int width, int height, long area, Camera.Parameters parameters) {
        for (int i = 0; i < parameters.getSupportedPictureSizes().size(); i++) {
            long cArea = (parameters.getSupportedPictureSizes().get(i).width * parameters.getSupportedPictureSizes().get(i).height);
            if (cArea > area) {
                megaPixels = cArea / 1000000f;
                width = parameters.getSupportedPictureSizes().get(i).width;
                height = parameters.getSupportedPictureSizes().get(i).height;
                area = cArea;
            }
        }
        return context.getString(R.string.resolutionWithDimensions, TextFormat.format(megaPixels, "#.##"), width, height);
    }

    private String formatFocalLength(float focalLength) {
        return TextFormat.format(focalLength, "#.##") + " mm";
    }

    /**
     * Each angle is 2·atan((side/2)/f) in degrees. For example, a 6.4 by 4.8 mm sensor at f = 4 mm
     * gives 2·atan(0.8) ≈ 77.32° and 2·atan(0.6) ≈ 61.93°, shown as "77.32°x61.93°".
     */
    private String getFieldOfView(float sensorWidth, float sensorHeight, float focalLength) {
        double horizontalAngle = Math.toDegrees(Math.atan((sensorWidth / 2f) / focalLength)) * 2;
        double verticalAngle = Math.toDegrees(Math.atan((sensorHeight / 2f) / focalLength)) * 2;

        return TextFormat.format(horizontalAngle, "#.##") + "\u00b0x" + TextFormat.format(verticalAngle, "#.##") + "\u00b0";
    }

    private String formatSensorSize(float sensorWidth, float sensorHeight) {
        return "~ " + TextFormat.format(sensorWidth, "#.#") + "x" + TextFormat.format(sensorHeight, "#.#") + " mm";
    }

    /**
     * Divides 35 by the sensor width and keeps one decimal, so a 6.4 mm width gives 35 / 6.4 ≈
     * 5.47, shown as "~ 5.5x".
     */
    private String formatCropFactor(float sensorWidth) {
        return "~ " + TextFormat.format((35 / sensorWidth), "#.#") + "x";
    }

    private String getFlashAvailability(CameraCharacteristics characteristics) {
        if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
            return context.getString(R.string.supported);
        } else {
            return context.getString(R.string.notSupported);
        }
    }

    /**
     * Flash counts as supported when any listed mode other than off is present, and the loop stops
     * at the first such mode. A null mode list, or one holding only off, reports not supported.
     */
    private String getFlashModes(Camera.Parameters parameters) {
        boolean supported = false;
        if (parameters.getSupportedFlashModes() != null) {
            for (int i = 0; i < parameters.getSupportedFlashModes().size() && !supported; i++) {
                if (!parameters.getSupportedFlashModes().get(i).equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    supported = true;
                }
            }
        }
        if (supported) {
            return context.getString(R.string.supported);
        } else {
            return context.getString(R.string.notSupported);
        }
    }

    /**
     * Maps each Camera2 autofocus mode to its label in the listed order, separated by ", ", and
     * shows OFF with the fixed-focus label. A null or empty array gives "-".
     */
    private String getAutoFocusModes(CameraCharacteristics characteristics) {
        int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        StringBuilder out = new StringBuilder();
        if (modes != null && modes.length > 0) {
            for (int i = 0; i < modes.length; i++) {
                switch (modes[i]) {
                    case CameraCharacteristics.CONTROL_AF_MODE_AUTO:
                        out.append(context.getString(R.string.focusModeAuto));
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                        out.append(context.getString(R.string.focusModeContinuousPicture));
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                        out.append(context.getString(R.string.focusModeContinuousVideo));
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_EDOF:
                        out.append(context.getString(R.string.focusModeEdof));
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_MACRO:
                        out.append(context.getString(R.string.focusModeMacro));
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_OFF:
                        out.append(context.getString(R.string.focusModeFixed));
                        break;
                }
                if (i < modes.length - 1) {
                    out.append(", ");
                }
            }
        } else {
            out.append("-");
        }
        return out.toString();
    }

    /**
     * Works like getAutoFocusModes but on legacy focus mode strings. A string with no known label
     * is shown with underscores and hyphens turned into spaces, so "manual_focus" reads "manual
     * focus". A null or empty list gives "-".
     */
    private String getFocusModes(Camera.Parameters parameters) {
        StringBuilder out = new StringBuilder();
        if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().size() > 0) {
            for (int i = 0; i < parameters.getSupportedFocusModes().size(); i++) {
                String mode = parameters.getSupportedFocusModes().get(i);
                switch (mode) {
                    case Camera.Parameters.FOCUS_MODE_AUTO:
                        out.append(context.getString(R.string.focusModeAuto));
                        break;
                    case Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE:
                        out.append(context.getString(R.string.focusModeContinuousPicture));
                        break;
                    case Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO:
                        out.append(context.getString(R.string.focusModeContinuousVideo));
                        break;
                    case Camera.Parameters.FOCUS_MODE_EDOF:
                        out.append(context.getString(R.string.focusModeEdof));
                        break;
                    case Camera.Parameters.FOCUS_MODE_MACRO:
                        out.append(context.getString(R.string.focusModeMacro));
                        break;
                    case Camera.Parameters.FOCUS_MODE_INFINITY:
                        out.append(context.getString(R.string.focusModeInfinity));
                        break;
                    case Camera.Parameters.FOCUS_MODE_FIXED:
                        out.append(context.getString(R.string.focusModeFixed));
                        break;
                    default:
                        out.append(mode.replace("_", " ").replace("-", " "));
                }
                if (i < parameters.getSupportedFocusModes().size() - 1) {
                    out.append(", ");
                }
            }
        } else {
            out.append("-");
        }
        return out.toString();
    }
}
