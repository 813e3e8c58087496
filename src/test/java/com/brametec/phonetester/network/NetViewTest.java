/*
 * Tests the NetView activity, which lists Wi-Fi connection details, against Robolectric's Wi-Fi
 * manager. Device supplies the connection, and Screens starts a lookup service before each test.
 * The tests cover the connected list and copying a row to the clipboard, the wifi-off prompt that
 * turns Wi-Fi on, and a waiting thread that ends when the screen is left.
 */
package com.brametec.phonetester.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brametec.phonetester.Device;
import com.brametec.phonetester.R;
import com.brametec.phonetester.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NetViewTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @Before
    public void setUp() throws Exception {
        // Started before each test so that the public address lookup has something to answer; the
        // connected test expects 127.0.0.1.
        Screens.startLookupService();
    }

    @Test
    public void connectedListsThirteenRowsAndCopiesTheTappedOne() throws Exception {
        wifi.setWifiEnabled(true);
        Device.connectWifi();
        NetView view;
        // The public address is looked up off the UI thread: while its answer can't be handed
        // over, the other rows show.
        synchronized (Looper.getMainLooper().getQueue()) {
            // Holding the main MessageQueue's monitor keeps any other thread from enqueueing on
            // it, so the screen can be checked before the public address arrives.
            view = Robolectric.buildActivity(NetView.class).setup().get();
            assertEquals("Public IP:", Screens.texts(view.findViewById(R.id.listOptions)).get(1));
        }
        ListView list = view.findViewById(R.id.listOptions);
        // Up to 20 settle rounds let the lookup's answer arrive, without blocking the test forever
        // if it never comes.
        for (int i = 0; i < 20 && Screens.texts(list).get(1).equals("Public IP:"); i++) {
            Screens.settle();
        }
        assertEquals(Arrays.asList("SSID: \"Home\"", "Public IP: 127.0.0.1", "IP: 192.168.1.23",
                "Gateway: 192.168.1.1", "Netmask: 255.255.255.0", "DHCP server: 192.168.1.2", "Lease: 2 days",
                "DNS 1: 8.8.8.8", "DNS 2: 8.8.4.4", "Link speed: 72 Mbps", "MAC: 02:11:22:33:44:55",
                "BSSID: A0:B1:C2:D3:E4:F5", "Signal: -58 dBm"), Screens.texts(list));

        // Position 2 is the IP row, and tapping it copies that row's text; no view is needed for
        // the click.
        list.performItemClick(null, 2, 2);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("IP: 192.168.1.23", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void wifiOffSaysSoAndTurnsItOnWhenAsked() throws Exception {
        // With Wi-Fi off, the screen shows a status view in place of the list and asks whether to
        // turn Wi-Fi on.
        wifi.setWifiEnabled(false);
        NetView view = Robolectric.buildActivity(NetView.class).setup().get();

        assertEquals(View.VISIBLE, view.findViewById(R.id.status).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.listOptions).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Turn Wi-Fi on?", shadowOf(dialog).getMessage());

        // The connection is set up before the click, so the thread that waits after Wi-Fi is
        // turned on finds it.
        Device.connectWifi();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The waiting thread sees the connection and shows the list.
        Screens.settle();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(View.VISIBLE, view.findViewById(R.id.listOptions).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.status).getVisibility());
    }

    @Test
    public void leavingWhileItWaitsForAConnectionEndsTheWait() throws Exception {
        wifi.setWifiEnabled(true);
        ActivityController<NetView> controller = Robolectric.buildActivity(NetView.class).setup();
        // With Wi-Fi on but not connected, the screen shows a waiting dialog.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals("Waiting for Wi-Fi…", Screens.texts(waiting.getWindow().getDecorView()).get(0));

        // threadsLeft runs the pause and resume and counts the NetView threads left alive. The
        // pause ends the first wait, so only the one started by resume remains.
        assertEquals(1, Screens.threadsLeft(NetView.class, () -> controller.pause().resume()));
        assertFalse(waiting.isShowing());
        // After a pause, connecting no longer brings up the list, which shows the ended wait has
        // no effect.
        controller.pause();
        Device.connectWifi();
        Screens.settle();
        assertEquals(View.GONE, controller.get().findViewById(R.id.listOptions).getVisibility());
    }
}
