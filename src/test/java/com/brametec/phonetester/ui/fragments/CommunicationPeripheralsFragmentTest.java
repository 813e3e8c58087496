/*
 * Tests the communication peripherals fragment in DetailActivity for Bluetooth, NFC and infrared.
 * Device and a static field of the shadow IR manager set what the device has. The tests check the
 * rows, the Bluetooth row following a state-change broadcast, and each section saying none when
 * nothing is present.
 */
package com.brametec.phonetester.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.brametec.phonetester.Device;
import com.brametec.phonetester.R;
import com.brametec.phonetester.Screens;
import com.brametec.phonetester.ShadowConsumerIrManager;
import com.brametec.phonetester.ui.activities.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class CommunicationPeripheralsFragmentTest {

    /**
     * ShadowConsumerIrManager.ranges is static, so each test sets it before building the screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> rows(DetailActivity screen) {
        return Screens.texts(screen.findViewById(R.id.listItems));
    }

    @Test
    public void showsBluetoothNfcAndInfraredAndFollowsBluetooth() {
        BluetoothAdapter bluetooth = Device.bluetooth(true);
        Device.nfc(false);
        // The values are min/max pairs in Hz: 30000-40000 and 36000-60000. The row spans the
        // lowest minimum to the highest maximum, 30.0 - 60.0 kHz.
        ShadowConsumerIrManager.ranges = new int[]{30000, 40000, 36000, 60000};
        DetailActivity screen = Screens.detail(CommunicationPeripheralsFragment.class).setup().get();

        assertEquals("Communication", screen.getTitle());
        assertEquals(List.of("Bluetooth", "Enabled", "Yes", "ID", "PT-1", "MAC", "00:11:22:AA:BB:CC", "NFC",
                "Supported", "Yes", "Enabled", "No", "IR", "Supported", "Yes", "Frequency", "30.0 - 60.0 kHz"),
                rows(screen));

        // The adapter is switched off and the state broadcast is sent by hand, then settled so
        // that the list updates.
        shadowOf(bluetooth).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        Screens.settle();
        assertEquals(List.of("Bluetooth", "Enabled", "No"), rows(screen).subList(0, 3));
    }

    @Test
    public void withNoneOfThemEachSectionSaysSo() {
        // With no Bluetooth adapter, the Bluetooth section has just its title, while NFC and IR
        // each say Supported: No.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ShadowConsumerIrManager.ranges = new int[0];
        DetailActivity screen = Screens.detail(CommunicationPeripheralsFragment.class).setup().get();

        assertEquals(List.of("Bluetooth", "NFC", "Supported", "No", "IR", "Supported", "No"), rows(screen));
    }
}
