/*
 * Gathers Wi-Fi connection, DHCP, signal and MAC-address details into one WifiDetails record that
 * probe() and refresh() update and return. probe() obtains the WifiManager and either fills the
 * record from the current connection or resets its fields to '-', then reads the MAC address;
 * refresh() swaps the status for a public address. startListening() registers a receiver that
 * re-runs probe() on each Wi-Fi network-state change and hands the record to
 * WifiCallback.onUpdate.
 */
package com.brametec.phonetester.detectors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.brametec.phonetester.R;
import com.brametec.phonetester.core.device.detectors.util.FileReader;
import com.brametec.phonetester.core.device.detectors.util.TextFormat;
import com.brametec.phonetester.core.device.network.PublicAddressLookup;
import com.brametec.phonetester.sensor.WifiDetails;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ResourceType")
public class WifiProbe {

    private Context context;
    private WifiCallback callback;
    private WifiManager wifiManager;
    private WifiDetails info = new WifiDetails();
    private boolean registered = false;


    public WifiProbe(Context context, WifiCallback callback) {
        this.context = context;
        this.callback = callback;
    }


    /**
     * Getting the MAC address of the given network interface.
     *
     * @return empty if unable to acquire MAC
     */
    private static String macAddressOf(String interfaceName) {
        //First, looking through the network interfaces
        try {
            // Interfaces are matched by name ignoring case, and a null name matches none; any
            // exception during the scan is swallowed and the sysfs file is tried instead.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (interfaceName == null || !networkInterface.getName().equalsIgnoreCase(interfaceName))
                    continue;

                byte[] mac = networkInterface.getHardwareAddress();
                // A matching interface without a hardware address yields empty at once, with no
                // file fallback.
                if (mac == null)
                    return "";

                StringBuilder buf = new StringBuilder();
                // Each byte becomes two upper-case hex digits plus a colon and the trailing colon
                // is removed, so six bytes give a 17-character address.
                for (byte aMac : mac)
                    buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ignored) {
        }

        //Falling back to reading the address from a file
        try {
            // Reached when no interface matched or the scan failed; the file's content is
            // upper-cased and trimmed, and a read failure gives empty.
            return FileReader.read("/sys/class/net/" + interfaceName + "/address").toUpperCase().trim();
        } catch (IOException ex) {
            return "";
        }
    }

    public WifiDetails probe() {

        // Get WiFi manager
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // wifiManager, just assigned, is also used by enableWifi(), so probe() must run before
        // enableWifi() is called from outside.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        //WIFI CONNECTED
        if (wifiInfo.getIpAddress() != 0) {
            info.setEnabled(true);
            info.setBssid(TextFormat.clean(wifiInfo.getBSSID()).toUpperCase(Locale.getDefault()));
            info.setLinkSpeed(wifiInfo.getLinkSpeed() + " Mbps");
            info.setSignalStrength(wifiInfo.getRssi() + " dBm (" + context.getString(rssiQualityRes(wifiInfo.getRssi())) + ")");
            info.setSignalPercent(signalPercent(wifiInfo) + "%");
            info.setStatus(context.getString(R.string.waiting));
            info.setIpAddress(ipToString(wifiInfo.getIpAddress()));
            info.setGateway(ipToString(dhcpInfo.gateway));
            info.setDns1(ipToString(dhcpInfo.dns1));
            info.setDns2(ipToString(dhcpInfo.dns2));
            info.setNetmask(ipToString(dhcpInfo.netmask));
            info.setServerAddress(ipToString(dhcpInfo.serverAddress));
            // DHCP lease seconds are divided by 86400 into days and formatted with the '#.##'
            // pattern, e.g. 43200 s gives 0.5.
            info.setLeaseDuration(TextFormat.formatNumber((float) dhcpInfo.leaseDuration / 86400, "#.##") + " " +
                    context.getString(R.string.days));
            info.setFrequency(frequencyText(wifiInfo));

            //Getting SSID, should be cleared from quotes. Then add (hidden) tag if necessary.
            String ssid = this.unquoteSsid(wifiInfo.getSSID());
            if (wifiInfo.getHiddenSSID())
                ssid += " (hidden)";
            info.setSsid(ssid);
        }
        //WIFI NOT CONNECTED
        else {
            // Disconnected but switched on still reports enabled, so the record can show Wi-Fi on
            // without a network.
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
                info.setEnabled(true);
            else
                info.setEnabled(false);
            info.setSsid("-");
            info.setBssid("-");
            info.setLinkSpeed("-");
            info.setSignalStrength("-");
            info.setSignalPercent("-");
            info.setStatus("-");
            info.setIpAddress("-");
            info.setGateway("-");
            info.setDns1("-");
            info.setDns2("-");
            info.setNetmask("-");
            info.setServerAddress("-");
            info.setLeaseDuration("-");
            info.setFrequency("-");
        }

        //Listing MAC address
        info.setMacAddress(readMacAddress());

        //Trying to enable Wifi when its state is unknown
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN)
            this.enableWifi();

        return info;
    }


    /**
     * stopListening() relies on the same flag, so unregisterReceiver() is called only for a
     * registered receiver.
     */
    public void startListening() {
        //Start listening for wifi network state changes
        if (!registered) {
            IntentFilter intent = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(stateReceiver, intent);
        }
        registered = true;
    }


    public void stopListening() {
        if (registered)
            context.unregisterReceiver(stateReceiver);
        registered = false;
    }


    public interface WifiCallback {
        void onUpdate(WifiDetails info);
    }


    @SuppressWarnings("deprecation")
    public void enableWifi() {
        wifiManager.setWifiEnabled(true);
    }


    private String readMacAddress() {
        String macAddress;
        // From API 23 the address is looked up by interface, trying wlan0, wlan1, eth0 then eth1
        // and stopping at the first non-empty result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //First getting the address of the wlan0 adapter
            macAddress = macAddressOf("wlan0");
            //If cannot detect it, will try other adapters...
            if (macAddress.equals(""))
                macAddress = macAddressOf("wlan1");
            if (macAddress.equals(""))
                macAddress = macAddressOf("eth0");
            if (macAddress.equals(""))
                macAddress = macAddressOf("eth1");
        } else
            //In older versions
            macAddress = TextFormat.clean(wifiManager.getConnectionInfo().getMacAddress()).toUpperCase(Locale.getDefault());
        return macAddress;
    }


    /**
     * Gives 0 to 100: newer levels let the platform map RSSI onto 101 levels; older ones
     * interpolate linearly between −100 dBm (0) and −55 dBm (100), e.g. −70 dBm gives 100·30/45 =
     * 66 after truncation.
     */
    public int signalPercent(WifiInfo wifi) {
        int percent;
        int rssi = wifi.getRssi();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            percent = WifiManager.calculateSignalLevel(wifi.getRssi(), 101);
        } else {
            if (rssi <= -100)
                percent = 0;
            else if (rssi >= -55)
                percent = 100;
            else
                percent = (int) (100f * (rssi - -100) / (-55 - -100));
        }

        return percent;
    }


    /**
     * Below API 21 '-' is returned; otherwise 2401–2499 MHz shows as 2.4 GHz (formatted with
     * '#.#'), 4901–5899 MHz as 5 GHz, and anything else as raw MHz, e.g. 5955 prints '5955 MHz'.
     */
    private String frequencyText(WifiInfo wifi) {
        String freq = "-";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (wifi.getFrequency() > 2400 && wifi.getFrequency() < 2500) // 2.4 GHz
                freq = TextFormat.formatNumber(2.4, "#.#") + " GHz";
            else if (wifi.getFrequency() > 4900 && wifi.getFrequency() < 5900) // 5 GHz
                freq = "5 GHz";
            else
                freq = wifi.getFrequency() + " MHz";
        }
        return freq;
    }


    /**
     * The lowest byte becomes the first number, so the int 0x0000000A prints 10 first and 0 for
     * the other three parts.
     */
    private String ipToString(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }


    /**
     * Removes one pair of surrounding double quotes after cleaning, so a quoted name loses its
     * quotes; an SSID without both quotes is returned as cleaned.
     */
    private String unquoteSsid(String ssid) {
        ssid = TextFormat.clean(ssid);
        if (ssid.startsWith("\"") && ssid.endsWith("\""))
            return ssid.substring(1, ssid.length() - 1);
        else
            return ssid;
    }


    /**
     * Replaces only the status with whatever PublicAddressLookup.fetch() returns, leaving the
     * other fields from the last probe().
     */
    public WifiDetails refresh() {
        PublicAddressLookup lookup = new PublicAddressLookup();
        String publicIP = lookup.fetch();

        info.setStatus(publicIP);
        return info;
    }


    /**
     * −60 dBm or stronger is excellent, below −60 down to −80 is good, and weaker than −80 is bad.
     */
    private int rssiQualityRes(int rssi) {
        if (rssi >= -60)
            return R.string.excellent;
        else if (rssi < -60 && rssi >= -80)
            return R.string.good;
        else
            return R.string.bad;
    }


    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
                callback.onUpdate(probe());
        }
    };


}
