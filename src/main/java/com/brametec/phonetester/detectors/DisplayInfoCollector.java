/*
 * Reads the default display's metrics and packs them into a SensorData. Width pixels go in sensor
 * type, height pixels in accuracy, the refresh rate rounded to whole hertz in timestamp and the
 * diagonal in inches in z value. The density bucket name goes in name, the density dpi in status,
 * the physical x and y dpi in the x and y values, and the HDR types in unit.
 */
package com.brametec.phonetester.detectors;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.brametec.phonetester.R;
import com.brametec.phonetester.sensor.SensorData;

public class DisplayInfoCollector {
    private final Activity activity;

    public DisplayInfoCollector(Activity activity) {
        this.activity = activity;
    }

    public SensorData collect() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        SensorData el = new SensorData();
        el.setSensorType(metrics.widthPixels);
        el.setAccuracy(metrics.heightPixels);
        // Math.round turns 59.94 Hz into 60.
        el.setTimestamp(Math.round(display.getRefreshRate()));


        el.setZValue(diagonalInches(metrics));

        String densityBucket;
        // A density between named buckets maps to the lower one, so 280 is hdpi and 420 is xhdpi;
        // any dpi not listed, such as 440, is stored as its number, "440".
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                densityBucket = "ldpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityBucket = "mdpi";
                break;
            case DisplayMetrics.DENSITY_TV:
                densityBucket = "tvdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityBucket = "hdpi";
                break;
            case DisplayMetrics.DENSITY_280:
                densityBucket = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityBucket = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_360:
                densityBucket = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_400:
                densityBucket = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_420:
                densityBucket = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                densityBucket = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_560:
                densityBucket = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                densityBucket = "xxxhdpi";
                break;
            default:
                densityBucket = "" + metrics.densityDpi;
        }
        el.setName(densityBucket);
        el.setStatus(metrics.densityDpi);
        el.setXValue(metrics.xdpi);
        el.setYValue(metrics.ydpi);
        el.setUnit(hdrTypes(display));

        return el;
    }

    /**
     * Converts each side to inches with its own axis dpi before applying Pythagoras. For example,
     * 1080 by 1920 pixels at 400 dpi both ways give 2.7 and 4.8 inches and a diagonal of about
     * 5.51.
     */
    private float diagonalInches(DisplayMetrics metrics) {
        float width = metrics.widthPixels / metrics.xdpi;
        float height = metrics.heightPixels / metrics.ydpi;
        return (float) Math.sqrt(width * width + height * height);
    }

    /**
     * Lists the supported HDR types in the display's order, separated by ", ". Below API 24 it
     * returns the not-supported label, while on newer releases a display with no HDR types gives
     * an empty string.
     */
    private String hdrTypes(Display display) {
        StringBuilder out = new StringBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] types = display.getHdrCapabilities().getSupportedHdrTypes();
            for (int i = 0; i < types.length; i++) {
                switch (types[i]) {
                    case Display.HdrCapabilities.HDR_TYPE_HDR10:
                        out.append("HDR10");
                        break;
                    case Display.HdrCapabilities.HDR_TYPE_HLG:
                        out.append("Hybrid Log-Gamma");
                        break;
                    case Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION:
                        out.append("Dolby Vision high dynamic range");
                        break;
                }
                if (i < types.length - 1) {
                    out.append(", ");
                }
            }
        } else {
            out.append(activity.getString(R.string.notSupported));
        }
        return out.toString();
    }
}
