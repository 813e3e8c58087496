package com.brametec.phonetester.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;

import com.brametec.phonetester.R;
import com.brametec.phonetester.Screens;
import com.brametec.phonetester.ui.activities.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorsFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

    private void add(int... types) {
        for (int type : types) {
            Sensor sensor = ShadowSensor.newInstance(type);
            shadowOf(sensor).setName("Sensor " + type);
            shadowOf(manager).addSensor(sensor);
        }
    }

    private void send(int type, float... values) {
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(type)).setValues(values).build());
    }

    private List<String> rows(DetailActivity screen) {
        Screens.settle();
        return Screens.texts(screen.findViewById(R.id.listItems));
    }

    @Test
    public void presentSensorsComeFirstWithTheirValuesAndDetails() {
        add(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        ActivityController<DetailActivity> controller = Screens.detail(SensorsFragment.class).setup();
        DetailActivity screen = controller.get();

        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        send(Sensor.TYPE_MAGNETIC_FIELD, -20f, 0f, -40f);
        send(Sensor.TYPE_LIGHT, 320f);
        send(Sensor.TYPE_PROXIMITY, 0f);
        List<String> rows = rows(screen);
        assertEquals("Sensors", screen.getTitle());
        assertEquals(List.of("Accelerometer", "0.000 m/s²", "0.000 m/s²", "9.810 m/s²", "Info",
                "Magnetic field", "-20.000 µT", "0.000 µT", "-40.000 µT", "Info", "Compass", "90.0°(E)", "Info",
                "Light", "320.0 lx", "Info", "Proximity", "Near", "Info", "Fingerprint", "Enrolled fingers",
                "Gyroscope", "Not supported", "Pressure", "Not supported", "Temperature", "Not supported",
                "Humidity", "Not supported", "Steps", "Not supported", "Heart rate", "Body sensors permission denied"),
                rows);

        ListView list = screen.findViewById(R.id.listItems);
        list.getAdapter().getView(3, null, list).findViewById(R.id.bProperties).performClick();
        ShadowAlertDialog details = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Light", details.getTitle());
        assertTrue(details.getMessage().toString().startsWith("·Name: Sensor 5\n·Vendor: "));

        controller.pause().resume();
        assertEquals(rows, rows(screen));
    }

    @Test
    public void everyKindOfReadingIsShown() {
        add(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE, Sensor.TYPE_AMBIENT_TEMPERATURE,
                Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_STEP_DETECTOR, Sensor.TYPE_HEART_RATE);
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS, Manifest.permission.USE_FINGERPRINT);
        DetailActivity screen = Screens.detail(SensorsFragment.class).setup().get();

        send(Sensor.TYPE_GYROSCOPE, 0.01f, -0.02f, 0.5f);
        send(Sensor.TYPE_PRESSURE, 1013.25f);
        send(Sensor.TYPE_AMBIENT_TEMPERATURE, 23.45f);
        send(Sensor.TYPE_RELATIVE_HUMIDITY, 41.5f);
        send(Sensor.TYPE_STEP_DETECTOR, 1f);
        send(Sensor.TYPE_HEART_RATE, 72f);
        assertEquals(List.of("Gyroscope", "0.010 rad/s", "-0.020 rad/s", "0.500 rad/s", "Info",
                "Pressure", "1013.250 hPa", "Info", "Temperature", "23.5°", "Info", "Humidity", "41.5 %", "Info",
                "Steps", "1 step", "Info", "Heart rate", "72 bpm", "Info"), rows(screen).subList(0, 20));
        send(Sensor.TYPE_STEP_DETECTOR, 1f);
        assertTrue(rows(screen).contains("2 steps"));
        // No fingerprint reader on this device.
        assertEquals(List.of("Fingerprint", "Not supported"), rows(screen).subList(30, 32));
    }
}
