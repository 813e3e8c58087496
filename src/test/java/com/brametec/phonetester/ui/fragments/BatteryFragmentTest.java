/*
 * Tests the battery fragment inside DetailActivity by sending battery broadcasts through Device
 * and reading the list rows. It checks the rows from a charging broadcast and then from a
 * discharging one, the menu item that opens power usage, and that recreating the activity keeps
 * one fragment showing the latest values.
 */
package com.brametec.phonetester.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;

import com.brametec.phonetester.Device;
import com.brametec.phonetester.R;
import com.brametec.phonetester.Screens;
import com.brametec.phonetester.ui.activities.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryFragmentTest {

    /**
     * Health is always sent as good; each broadcast is settled so that the list shows it before
     * the next check.
     */
    private void broadcast(int chargeCounter, int level, int scale, int status, int plugged) {
        Device.battery(chargeCounter, level, scale, status, plugged, BatteryManager.BATTERY_HEALTH_GOOD);
        Screens.settle();
    }

    private List<String> rows(DetailActivity screen) {
        return Screens.texts(screen.findViewById(R.id.listItems));
    }

    @Test
    public void showsNineRowsOfEachBroadcastAndOpensPowerUsage() {
        // The level is 45 of a scale of 50, shown as 90%. The expected 2000 mAh equals 1800000 /
        // 0.9 / 1000.
        broadcast(1800000, 45, 50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        ActivityController<DetailActivity> controller = Screens.detail(BatteryFragment.class).setup();
        DetailActivity screen = controller.get();

        List<String> rows = rows(screen);
        assertEquals("Battery", screen.getTitle());
        assertEquals(List.of("Level", "90%", "Capacity", "2000 mAh", "Technology", "Li-ion", "Status", "Charging",
                "Power source", "Charging over USB", "Voltage", "3.85 V", "Temperature", "30.5º C", "Health", "Good",
                "Up time"), rows.subList(0, 17));
        // Up time is only checked for its hh:mm shape, because its value depends on the clock.
        assertTrue(rows.get(17).matches("\\d\\d:\\d\\d"));

        // Integer.MIN_VALUE as the charge counter gives "-" for the capacity, and the level
        // becomes 20 of 100, shown as 20%.
        broadcast(Integer.MIN_VALUE, 20, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals(List.of("Level", "20%", "Capacity", "-"), rows(screen).subList(0, 4));
        assertEquals(List.of("Discharging", "Power source", "Charging"), rows(screen).subList(7, 10));

        shadowOf(screen).clickMenuItem(R.id.statics);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(screen).getNextStartedActivity().getAction());

        // Recreated, the screen keeps its one fragment.
        screen = controller.recreate().get();
        // After recreation there is still one fragment, and it shows the last broadcast's 20%, not
        // the first 90%.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        assertEquals("20%", rows(screen).get(1));
    }
}
