/*
 * Runs in this order: the lookup service, every device value, the screen's controller and its
 * setup, a round of permission answers, sensor, signal and GPS readings, and a second round for
 * any request made since. Device sets the values, and Screens supplies the detail controller, the
 * permission answers, settling of the main looper and the walk over texts. Device values come
 * before the screen is built so that it finds them while being created, and readings come after
 * setup because only then are its listeners registered.
 */
package com.brametec.phonetester;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.camera2.CameraCharacteristics;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Size;
import android.view.Display;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here; no test, and out of the test run. -Dscreen names
 * the activity to start, or a fragment for DetailActivity to show, under com.brametec.phonetester
 * (Main when left out). The device gets the values below through Robolectric's shadows, each
 * permission the app asks for is allowed, the screen resumes and gets sensor and location
 * readings, and then the window's texts are printed and its picture saved as target/SCREEN.png.
 * The stand-in of the public-address lookup service is started on port 80 unless it runs
 * already; the build's hosts file points the service's name at this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowConsumerIrManager.class, ShadowGpsStatusLocationManager.class})
public class Launcher {

    // Initialised with each Launcher instance, which the Robolectric runner creates inside the
    // prepared environment, so the application exists here.
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launch() throws Exception {
        Screens.startLookupService();
        setUpDevice();
        // A name under the package: -Dscreen=battery.Battery loads
        // com.brametec.phonetester.battery.Battery, and a missing class fails here with
        // ClassNotFoundException.
        String screen = System.getProperty("screen", "Main");
        Class<?> screenClass = Class.forName("com.brametec.phonetester." + screen);
        // A Fragment subclass is shown inside DetailActivity through Screens.detail; any other
        // class must be an Activity, or asSubclass throws a ClassCastException.
        ActivityController<? extends Activity> controller = Fragment.class.isAssignableFrom(screenClass)
                ? Screens.detail(screenClass.asSubclass(Fragment.class))
                : Robolectric.buildActivity(screenClass.asSubclass(Activity.class));
        // setup takes the activity through create, start, post-create, resume and visible, so its
        // window is attached for the drawing below.
        controller.setup();
        Activity activity = controller.get();
        // The first round answers requests made while starting; the second, after the readings,
        // answers any the screen made since.
        allowPermissions(controller);
        feedReadings();
        allowPermissions(controller);

        View window = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getTitle());
        Screens.texts(activity).forEach(System.out::println);
        // getShownDialogs keeps dismissed dialogs too, so only those still showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("=== dialog");
                Screens.texts(dialog.getWindow().getDecorView()).forEach(System.out::println);
            }
        }
        // Sized from the decor view, which must have a width and height above zero, or
        // Bitmap.createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode set on the class is what makes this draw real pixels.
        window.draw(new Canvas(bitmap));
        // The file goes under target relative to the working directory, which must already exist
        // for FileOutputStream to open it.
        File png = new File("target", screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== saved " + png);
    }

    /** Answers each permission request as a user who allows it, until none is left. */
    private void allowPermissions(ActivityController<? extends Activity> controller) {
        // Starts at null, so with no request at all the comparison below is null against null and
        // nothing is answered.
        ShadowActivity.PermissionsRequest answered = null;
        // Settling first runs posted work that may itself make a request.
        Screens.settle();
        // Compared by identity: the loop goes on while the screen has made a request newer than
        // the one answered, so requests made after each grant are answered one by one.
        while (shadowOf(controller.get()).getLastRequestedPermission() != answered) {
            answered = Screens.answerPermission(controller, PackageManager.PERMISSION_GRANTED);
            Screens.settle();
        }
    }

    private void setUpDevice() throws Exception {
        // Normal permissions are granted when the app is installed; the others are asked for.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.BLUETOOTH, Manifest.permission.NFC,
                Manifest.permission.USE_FINGERPRINT);
        // The data partition gets 1000000 blocks, 400000 of them free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 400000, 400000);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRefreshRate(60);
        // HDR capabilities: maximum luminance 800, maximum average 500 and minimum 0.5, with HDR10
        // and HLG.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayHdrCapabilities(Display.DEFAULT_DISPLAY, 800, 500, 0.5f,
                Display.HdrCapabilities.HDR_TYPE_HDR10, Display.HdrCapabilities.HDR_TYPE_HLG);
        // Build's fields are static final, so they are set through ShadowBuild.
        ShadowBuild.setBrand("Brametec");
        ShadowBuild.setManufacturer("Brametec Devices");
        ShadowBuild.setModel("PT-1");
        ShadowBuild.setDevice("pt1");
        ShadowBuild.setProduct("pt1_eu");
        // Every type fed in feedReadings is listed here, since sense needs the type's sensor to
        // exist.
        Device.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION,
                Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT, Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY,
                Sensor.TYPE_TEMPERATURE, Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_RELATIVE_HUMIDITY,
                Sensor.TYPE_STEP_DETECTOR, Sensor.TYPE_HEART_RATE);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        Device.connectWifi();
        // Charge counter 2700000 µAh, that is 2700 mAh; level 45 of scale 50, shown as 90%.
        Device.battery(2700000, 45, 50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB,
                BatteryManager.BATTERY_HEALTH_GOOD);
        // sim() also sets up the phone through Device.telephony.
        Device.sim();
        Device.mobileData(true);
        // Back camera: 4000 × 3000 = 12 megapixel pictures, with flash, auto and
        // continuous-picture focus; the front one below takes 2592 × 1944, about 5 megapixels,
        // with no flash and focus off.
        Device.addCamera("0", CameraCharacteristics.LENS_FACING_BACK, 6.17f, 4.55f, 4.38f, new Size(4000, 3000), true,
                CameraCharacteristics.CONTROL_AF_MODE_AUTO, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        Device.addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, 3.6f, 2.7f, 2.2f, new Size(2592, 1944), false,
                CameraCharacteristics.CONTROL_AF_MODE_OFF);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        // Hardware present, with two enrolled fingerprints.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(2);
        Device.bluetooth(true);
        Device.nfc(true);
        // Read in pairs by ShadowConsumerIrManager: two ranges, 30000 to 40000 Hz and 36000 to
        // 60000 Hz.
        ShadowConsumerIrManager.ranges = new int[]{30000, 40000, 36000, 60000};
        // Only GPS is enabled; gpsFix sends its fix through that provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Readings of the sensors, the mobile network's signal and a GPS fix, once the screen listens. */
    private void feedReadings() {
        // A GSM signal at -83 dBm.
        Device.signal(-83);
        Device.sense(Sensor.TYPE_ACCELEROMETER, 0.12f, 4.9f, 8.49f);
        Device.sense(Sensor.TYPE_MAGNETIC_FIELD, 12f, -30f, -25f);
        Device.sense(Sensor.TYPE_GYROSCOPE, 0.01f, -0.02f, 0.003f);
        Device.sense(Sensor.TYPE_LIGHT, 320f);
        Device.sense(Sensor.TYPE_PRESSURE, 1013.25f);
        Device.sense(Sensor.TYPE_PROXIMITY, 5f);
        Device.sense(Sensor.TYPE_TEMPERATURE, 23.4f);
        Device.sense(Sensor.TYPE_AMBIENT_TEMPERATURE, 23.4f);
        Device.sense(Sensor.TYPE_RELATIVE_HUMIDITY, 41.5f);
        Device.sense(Sensor.TYPE_STEP_DETECTOR, 1f);
        Device.sense(Sensor.TYPE_HEART_RATE, 72f);
        // The GPS fix comes last, then settle runs what the listeners posted, so the screen shows
        // the new values before the second permission round.
        Device.gpsFix();
        Screens.settle();
    }
}
