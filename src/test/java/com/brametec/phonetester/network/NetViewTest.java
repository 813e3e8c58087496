package com.brametec.phonetester.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.brametec.phonetester.R;
import com.brametec.phonetester.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NetViewTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @Before
    public void setUp() throws Exception {
        Screens.startLookupService();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0;
        dhcp.netmask = 0x00FFFFFF;
        dhcp.serverAddress = 0x0201A8C0;
        dhcp.dns1 = 0x08080808;
        dhcp.dns2 = 0x04040808;
        dhcp.leaseDuration = 2 * 86400;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    private void connect() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(info).setBSSID("a0:b1:c2:d3:e4:f5");
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setRssi(-58);
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void connectedListsThirteenRowsAndCopiesTheTappedOne() throws Exception {
        wifi.setWifiEnabled(true);
        connect();
        NetView view = Robolectric.buildActivity(NetView.class).setup().get();

        ListView list = view.findViewById(R.id.listOptions);
        assertEquals(Arrays.asList("SSID: \"Home\"", "Public IP: 127.0.0.1", "IP: 192.168.1.23",
                "Gateway: 192.168.1.1", "Netmask: 255.255.255.0", "DHCP server: 192.168.1.2", "Lease: 2 days",
                "DNS 1: 8.8.8.8", "DNS 2: 8.8.4.4", "Link speed: 72 Mbps", "MAC: 02:11:22:33:44:55",
                "BSSID: A0:B1:C2:D3:E4:F5", "Signal: -58 dBm"), Screens.texts(list));

        list.performItemClick(null, 2, 2);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("IP: 192.168.1.23", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void wifiOffSaysSoAndTurnsItOnWhenAsked() throws Exception {
        wifi.setWifiEnabled(false);
        NetView view = Robolectric.buildActivity(NetView.class).setup().get();

        assertEquals(View.VISIBLE, view.findViewById(R.id.status).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.listOptions).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Turn Wi-Fi on?", shadowOf(dialog).getMessage());

        connect();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The waiting thread sees the connection and shows the list.
        Screens.settle();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(View.VISIBLE, view.findViewById(R.id.listOptions).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.status).getVisibility());
    }
}
