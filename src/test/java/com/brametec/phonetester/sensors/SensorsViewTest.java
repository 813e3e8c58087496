/*
 * Tests the SensorsView activity. Device registers some sensors and pushes readings, and the test
 * checks the formatted values, the compass direction worked out from the accelerometer and
 * magnetometer, a sensor details dialog, and the menu listing of missing sensors.
 */
package com.brametec.phonetester.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.view.View;
import android.widget.TextView;

import com.brametec.phonetester.Device;
import com.brametec.phonetester.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SensorsViewTest {

    /**
     * Reads the current text of the TextView with the given id.
     */
    private String text(SensorsView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLiveValuesDetailsAndMissingSensors() {
        // Five sensors are registered; gyroscope, temperature and pressure are left out on purpose
        // for the missing-sensors check.
        Device.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION,
                Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY);
        SensorsView view = Robolectric.buildActivity(SensorsView.class).setup().get();

        // An acceleration of 9.81 on Z alone means the device lies flat, face up.
        Device.sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        Device.sense(Sensor.TYPE_MAGNETIC_FIELD, -20f, 0f, -40f);
        Device.sense(Sensor.TYPE_LIGHT, 320f);
        Device.sense(Sensor.TYPE_PROXIMITY, 0f);
        assertEquals("Z: 9.810 m/s²", text(view, R.id.z));
        assertEquals("X: -20.0 uT", text(view, R.id.mag_x));
        // Lying flat with magnetic north to its left, so its top points east.
        assertEquals("90.0º (E)", text(view, R.id.direction));
        assertEquals("320.0 lx", text(view, R.id.light));
        assertEquals("Near", text(view, R.id.distance));

        // Each sensor's button opens a dialog titled with the sensor type, whose message starts
        // with that sensor's details.
        view.findViewById(R.id.b_light).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Light", dialog.getTitle());
        assertTrue(dialog.getMessage().toString().startsWith("·Name: Sensor 5"));

        // The gyroscope section is hidden because no gyroscope was registered, and the menu lists
        // the three absent types in this order.
        assertEquals(View.GONE, view.findViewById(R.id.gyroscopeData).getVisibility());
        view.onOptionsItemSelected(new RoboMenuItem(R.id.notSupported));
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("· Temperature\n· Gyroscope\n· Pressure", shadowOf(missing).getMessage());
    }
}
