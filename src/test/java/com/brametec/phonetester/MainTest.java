package com.brametec.phonetester;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void eachRowStartsItsScreen() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ListView list = main.findViewById(R.id.LstOpciones);
        Class<?>[] screens = {SensorsView.class, NetView.class, Gps.class, Battery.class, Multitouch.class,
                SystemProperties.class};
        assertEquals(screens.length, list.getAdapter().getCount());
        assertEquals("GPS", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.rowTitle)).getText());
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(null, i, i);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
