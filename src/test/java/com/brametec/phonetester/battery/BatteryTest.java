/*
 * Checks the Battery screen against sticky battery broadcasts sent before and after it starts, its
 * menu link to the system power usage screen, and that quick pause and resume cycles leave exactly
 * one uptime thread of its own running.
 */
package com.brametec.phonetester.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;

import com.brametec.phonetester.Device;
import com.brametec.phonetester.R;
import com.brametec.phonetester.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

    private void broadcast(int status, int plugged, int health) {
        // Integer.MIN_VALUE is what BatteryManager gives for a property it does not support; the
        // level is fixed at 45 of 50, shown as 90%.
        Device.battery(Integer.MIN_VALUE, 45, 50, status, plugged, health);
        // Lets a running screen's receiver handle the broadcast on the main looper before rows are
        // read.
        Screens.settle();
    }

    @Test
    public void showsEachBroadcastAndOpensPowerUsage() {
        broadcast(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB,
                BatteryManager.BATTERY_HEALTH_GOOD);
        // Built after the first broadcast, which, being sticky, reaches the screen's receiver when
        // it registers.
        Battery battery = Robolectric.buildActivity(Battery.class).setup().get();
        Screens.settle();

        List<String> rows = Screens.texts(battery.findViewById(R.id.listProperties));
        assertEquals(Arrays.asList("Status: Charging", "Power source: Charging over USB", "Level: 90%",
                "Voltage: 3.85 V", "Temperature: 30.5º C", "Health: Good", "Technology: Li-ion"), rows.subList(0, 7));
        // Up time depends on the clock, so only its hh:mm shape is checked.
        assertTrue(rows.get(7).matches("Up time: \\d\\d:\\d\\d"));

        // A second broadcast with the screen already running; the list is read again to see it
        // redrawn.
        broadcast(BatteryManager.BATTERY_STATUS_DISCHARGING, 0, BatteryManager.BATTERY_HEALTH_OVERHEAT);
        rows = Screens.texts(battery.findViewById(R.id.listProperties));
        assertEquals(Arrays.asList("Status: Discharging", "Power source: Charging"), rows.subList(0, 2));
        assertEquals("Health: Overheat", rows.get(5));

        battery.onOptionsItemSelected(new RoboMenuItem(R.id.statics));
        Intent started = shadowOf(battery).getNextStartedActivity();
        assertEquals("com.android.settings.fuelgauge.PowerUsageSummary", started.getComponent().getClassName());
    }

    @Test
    public void pausedAndResumedWithinASecondKeepsOneUptimeThread() throws Exception {
        ActivityController<Battery> controller = Robolectric.buildActivity(Battery.class).setup();
        // Two pause and resume cycles back to back; threadsLeft counts the Battery inner-class
        // threads they started that are still alive 1.5 seconds later, and one is expected.
        assertEquals(1, Screens.threadsLeft(Battery.class, () -> controller.pause().resume().pause().resume()));
        controller.pause();
    }
}
