/*
 * Checks that Main's list has one row per screen, each row with an icon and two texts, and that
 * clicking row i starts the activity at index i of the expected order.
 */
package com.brametec.phonetester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.view.View;
import android.widget.ImageView;

import com.brametec.phonetester.battery.Battery;
import com.brametec.phonetester.gps.Gps;
import com.brametec.phonetester.multitouch.Multitouch;
import com.brametec.phonetester.network.NetView;
import com.brametec.phonetester.sensors.SensorsView;
import com.brametec.phonetester.system.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void eachRowStartsItsScreen() {
        // setup brings Main to resumed, so the list and its adapter exist.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ListView list = main.findViewById(R.id.LstOpciones);
        Class<?>[] screens = {SensorsView.class, NetView.class, Gps.class, Battery.class, Multitouch.class,
                SystemProperties.class};
        assertEquals(screens.length, list.getAdapter().getCount());
        // Screens.texts walks every row, so the first two texts are the title and subtitle of the
        // first row.
        assertEquals(List.of("Sensors", "Live values of the sensors"), Screens.texts(list).subList(0, 2));
        for (int i = 0; i < screens.length; i++) {
            // A null convertView makes the adapter build a fresh row each time.
            View row = list.getAdapter().getView(i, null, list);
            assertNotNull(((ImageView) row.findViewById(R.id.rowIcon)).getDrawable());
            assertEquals(2, Screens.texts(row).size());
            // The click passes a null view, so only position and id, both i, reach the listener.
            list.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // click's activity.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
