package com.brametec.phonetester.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.brametec.phonetester.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorsViewTest {

    private final SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE);

    private void send(int type, float... values) {
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(type)).setValues(values).build());
    }

    private String text(SensorsView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLiveValuesDetailsAndMissingSensors() {
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION,
                Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY}) {
            Sensor sensor = ShadowSensor.newInstance(type);
            shadowOf(sensor).setName("Sensor " + type);
            shadowOf(manager).addSensor(sensor);
        }
        SensorsView view = Robolectric.buildActivity(SensorsView.class).setup().get();

        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        send(Sensor.TYPE_MAGNETIC_FIELD, -20f, 0f, -40f);
        send(Sensor.TYPE_LIGHT, 320f);
        send(Sensor.TYPE_PROXIMITY, 0f);
        assertEquals("Z: 9.810 m/s²", text(view, R.id.z));
        assertEquals("X: -20.0 uT", text(view, R.id.mag_x));
        // Lying flat with magnetic north to its left, so its top points east.
        assertEquals("90.0º (E)", text(view, R.id.direction));
        assertEquals("320.0 lx", text(view, R.id.light));
        assertEquals("Near", text(view, R.id.distance));

        view.findViewById(R.id.b_light).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Light", dialog.getTitle());
        assertTrue(dialog.getMessage().toString().startsWith("·Name: Sensor 5"));

        assertEquals(View.GONE, view.findViewById(R.id.gyroscopeData).getVisibility());
        view.onOptionsItemSelected(new RoboMenuItem(R.id.notSupported));
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("· Temperature\n· Gyroscope\n· Pressure", shadowOf(missing).getMessage());
    }
}
