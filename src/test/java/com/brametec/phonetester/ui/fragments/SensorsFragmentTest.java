/*
 * Checks the sensors detail screen, DetailActivity hosting SensorsFragment: sensors the device has
 * come first, each with its readings and an Info button, then the missing ones as Not supported.
 * Sensors are added through Device before setup and fed readings after it, permissions are granted
 * on the application shadow, and rows are read only after Screens.settle.
 */
package com.brametec.phonetester.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.widget.ListView;

import com.brametec.phonetester.Device;
import com.brametec.phonetester.R;
import com.brametec.phonetester.Screens;
import com.brametec.phonetester.ui.activities.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorsFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> rows(DetailActivity screen) {
        Screens.settle();
        return Screens.texts(screen.findViewById(R.id.listItems));
    }

    @Test
    public void presentSensorsComeFirstWithTheirValuesAndDetails() {
        // No compass sensor is added, yet a Compass row with a heading appears once the
        // accelerometer and magnetic readings arrive.
        Device.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY);
        // Fingerprint permission, detected hardware and one enrolled finger together make the
        // Fingerprint row read Enrolled fingers.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        ActivityController<DetailActivity> controller = Screens.detail(SensorsFragment.class).setup();
        DetailActivity screen = controller.get();

        Device.sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        Device.sense(Sensor.TYPE_MAGNETIC_FIELD, -20f, 0f, -40f);
        Device.sense(Sensor.TYPE_LIGHT, 320f);
        Device.sense(Sensor.TYPE_PROXIMITY, 0f);
        List<String> rows = rows(screen);
        assertEquals("Sensors", screen.getTitle());
        // BODY_SENSORS is not granted here, so Heart rate reads the permission denial rather than
        // Not supported.
        assertEquals(List.of("Accelerometer", "0.000 m/s²", "0.000 m/s²", "9.810 m/s²", "Info",
                "Magnetic field", "-20.000 µT", "0.000 µT", "-40.000 µT", "Info", "Compass", "90.0°(E)", "Info",
                "Light", "320.0 lx", "Info", "Proximity", "Near", "Info", "Fingerprint", "Enrolled fingers",
                "Gyroscope", "Not supported", "Pressure", "Not supported", "Temperature", "Not supported",
                "Humidity", "Not supported", "Steps", "Not supported", "Heart rate", "Body sensors permission denied"),
                rows);

        ListView list = screen.findViewById(R.id.listItems);
        // Position 3 is the Light row, after Accelerometer, Magnetic field and Compass; its Info
        // button opens a dialog titled with the sensor name.
        list.getAdapter().getView(3, null, list).findViewById(R.id.bProperties).performClick();
        ShadowAlertDialog details = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Light", details.getTitle());
        assertTrue(details.getMessage().toString().startsWith("·Name: Sensor 5\n·Vendor: "));

        // Pausing and resuming must leave every row unchanged, readings included.
        controller.pause().resume();
        assertEquals(rows, rows(screen));
    }

    @Test
    public void everyKindOfReadingIsShown() {
        Device.addSensors(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE, Sensor.TYPE_AMBIENT_TEMPERATURE,
                Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_STEP_DETECTOR, Sensor.TYPE_HEART_RATE);
        // Both permissions are granted, so Heart rate shows its reading instead of a denial.
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS, Manifest.permission.USE_FINGERPRINT);
        DetailActivity screen = Screens.detail(SensorsFragment.class).setup().get();

        Device.sense(Sensor.TYPE_GYROSCOPE, 0.01f, -0.02f, 0.5f);
        Device.sense(Sensor.TYPE_PRESSURE, 1013.25f);
        Device.sense(Sensor.TYPE_AMBIENT_TEMPERATURE, 23.45f);
        Device.sense(Sensor.TYPE_RELATIVE_HUMIDITY, 41.5f);
        Device.sense(Sensor.TYPE_STEP_DETECTOR, 1f);
        Device.sense(Sensor.TYPE_HEART_RATE, 72f);
        // The six present sensors with their Info buttons fill rows 0 to 19; temperature keeps one
        // decimal, so 23.45 shows as 23.5°, while axis and pressure readings keep three. Ten more
        // rows, 20 to 29, come before the Fingerprint pair at 30.
        assertEquals(List.of("Gyroscope", "0.010 rad/s", "-0.020 rad/s", "0.500 rad/s", "Info",
                "Pressure", "1013.250 hPa", "Info", "Temperature", "23.5°", "Info", "Humidity", "41.5 %", "Info",
                "Steps", "1 step", "Info", "Heart rate", "72 bpm", "Info"), rows(screen).subList(0, 20));
        // A second step event moves the count from 1 step to 2 steps, so steps add up and the unit
        // turns plural.
        Device.sense(Sensor.TYPE_STEP_DETECTOR, 1f);
        assertTrue(rows(screen).contains("2 steps"));
        // No fingerprint reader on this device.
        assertEquals(List.of("Fingerprint", "Not supported"), rows(screen).subList(30, 32));
    }
}
