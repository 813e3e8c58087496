/*
 * Drives the phone detail screen, DetailActivity hosting PhoneFragment, under Robolectric and
 * checks its label and value rows and its READ_PHONE_STATE permission flow. Each test sets device
 * state through Device, grants or withholds the permission on the application shadow, then starts
 * the screen through Screens. Changes made after setup, such as signal strength or a network
 * broadcast, are checked on the same screen.
 */
package com.brametec.phonetester.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.brametec.phonetester.Device;
import com.brametec.phonetester.R;
import com.brametec.phonetester.Screens;
import com.brametec.phonetester.ui.activities.DetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Before
    public void setUp() {
        // Runs before every test, so the telephony setup is in place even in the permission tests,
        // which set nothing else.
        Device.telephony();
    }

    /**
     * Settles first, then reads the texts of the listItems view in order; labels and values
     * alternate, so a value sits at its label's index plus one.
     */
    private List<String> rows(DetailActivity screen) {
        Screens.settle();
        return Screens.texts(screen.findViewById(R.id.listItems));
    }

    @Test
    public void showsTheSimAndNetworkWithThePublicAddressOverMobileData() throws Exception {
        Screens.startLookupService();
        Device.sim();
        Device.mobileData(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DetailActivity screen = Screens.detail(PhoneFragment.class).setup().get();

        // Set only after setup, so the -83 dBm row shows the screen picking up a signal change
        // while it is shown.
        Device.signal(-83);
        assertEquals("Telephony", screen.getTitle());
        // With a SIM and mobile data every row is present, in this order, and the IP row expects
        // the loopback address 127.0.0.1.
        assertEquals(List.of("Phone number:", "+34600123456", "Operator", "Movistar", "Provider", "Tuenti", "IP",
                "127.0.0.1", "Network type", "HSPA+", "Signal", "-83 dBm", "IMEI", "356938035643809",
                "SIM operator:", "21407", "Network operator:", "21403", "SIM serial:", "89340711000000000017",
                "Roaming", "No"), rows(screen));
    }

    @Test
    public void aWifiChangeWhileShownFetchesThePublicAddressAgain() throws Exception {
        Screens.startLookupService();
        Device.mobileData(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DetailActivity screen = Screens.detail(PhoneFragment.class).setup().get();
        Screens.settle();

        // Sent once the screen has settled, so the IP row read next comes after the broadcast has
        // been handled.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        List<String> rows = rows(screen);
        assertEquals("127.0.0.1", rows.get(rows.indexOf("IP") + 1));
    }

    @Test
    public void readsTheLteSignalFromItsRssi() {
        Device.telephony().setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DetailActivity screen = Screens.detail(PhoneFragment.class).setup().get();

        Device.lteSignal(-75);
        List<String> rows = rows(screen);
        // The three rows around Signal: the network type value LTE just before it and the reading
        // -75 dBm just after.
        assertEquals(List.of("LTE", "Signal", "-75 dBm"), rows.subList(rows.indexOf("Signal") - 1, rows.indexOf("Signal") + 2));
        Device.lteSignal(CellInfo.UNAVAILABLE);
        rows = rows(screen);
        // An unavailable reading shows as a dash instead of a dBm figure.
        assertEquals("-", rows.get(rows.indexOf("Signal") + 1));
    }

    @Test
    public void withoutSimOrMobileData() {
        Device.mobileData(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DetailActivity screen = Screens.detail(PhoneFragment.class).setup().get();

        // Without a SIM the phone number, operator, provider and both operator code rows are gone
        // and SIM serial reads No SIM; without mobile data IP reads Disconnected; with no signal
        // set, Signal is a dash.
        assertEquals(List.of("SIM serial:", "No SIM", "IP", "Disconnected", "Network type", "HSPA+", "Signal", "-",
                "IMEI", "356938035643809", "Roaming", "No"), rows(screen));
    }

    @Test
    public void withoutPermissionItAsksThenPointsToTheSettings() {
        ActivityController<DetailActivity> controller = Screens.detail(PhoneFragment.class).setup();
        DetailActivity screen = controller.get();
        // The first permission asked must be READ_PHONE_STATE, and after the denial the whole
        // screen holds only the denial text and a Settings button.
        ShadowActivity.PermissionsRequest request = Screens.answerPermission(controller, PackageManager.PERMISSION_DENIED);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertEquals(List.of(screen.getString(R.string.phonePermissionDenied), "Settings"), Screens.texts(screen));
        screen.findViewById(R.id.bErrorAction).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void aCancelledRequestAndANewViewShowTheDenialAgain() {
        ActivityController<DetailActivity> controller = Screens.detail(PhoneFragment.class).setup();
        DetailActivity screen = controller.get();
        // A cancelled request must show the same denial as a denied one, and a recreated activity
        // must show it again.
        Screens.cancelPermission(controller);
        List<String> denial = List.of(screen.getString(R.string.phonePermissionDenied), "Settings");
        assertEquals(denial, Screens.texts(screen));
        assertEquals(denial, Screens.texts(controller.recreate().get()));
    }
}
