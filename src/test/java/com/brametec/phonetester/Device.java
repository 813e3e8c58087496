/*
 * Static helpers that put values into the Robolectric shadows of the current application's system
 * services, so the app under test reads a configured phone. Most helpers fetch a service through
 * service(), typed by the caller's assignment, and change its shadow. State lives in those shadows
 * and, for the satellites, in a static field of ShadowGpsStatusLocationManager. Order matters in
 * places: sense needs addSensors for the same type first, sim builds on telephony, and gpsFix
 * works only when ShadowGpsStatusLocationManager is among the running Config's shadows.
 */
package com.brametec.phonetester;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Size;
import android.util.SizeF;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Gives the simulated device its values through Robolectric's shadows, for the tests and the
 * launcher.
 */
public final class Device {

    /**
     * No instances: every helper is static.
     */
    private Device() {
    }

    /**
     * Looked up on each call, not cached, so a helper reaches the application of whichever test is
     * running.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The cast is unchecked and takes its type from the caller's assignment, so asking for the
     * wrong service fails with a ClassCastException there, not here.
     */
    private static <T> T service(String name) {
        @SuppressWarnings("unchecked")
        T service = (T) app().getSystemService(name);
        return service;
    }

    /** Sensors named "Sensor TYPE". */
    public static void addSensors(int... types) {
        for (int type : types) {
            // One sensor per type, named from the type's int constant: Sensor.TYPE_LIGHT, which is
            // 5, becomes "Sensor 5".
            Sensor sensor = ShadowSensor.newInstance(type);
            shadowOf(sensor).setName("Sensor " + type);
            // Registering with the shadow manager is what lets the app's getDefaultSensor and
            // sensor lists find it.
            shadowOf((SensorManager) service(Context.SENSOR_SERVICE)).addSensor(sensor);
        }
    }

    public static void sense(int type, float... values) {
        SensorManager manager = service(Context.SENSOR_SERVICE);
        // The event goes to every listener registered on the manager and carries the default
        // sensor of the type, so the type must have been added with addSensors before; values go
        // as given, three axes for the accelerometer, one value for light.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(type)).setValues(values).build());
    }

    /** Connects to the Wi-Fi network "Home" at 192.168.1.23, with the DHCP server 192.168.1.2. */
    public static void connectWifi() throws UnknownHostException {
        // Sets both the connection info and the DHCP info on the shadow WifiManager.
        WifiManager wifi = service(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        // InetAddress.getByName with a literal address only parses it, with no lookup, but still
        // declares UnknownHostException, hence the throws clause.
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(info).setBSSID("a0:b1:c2:d3:e4:f5");
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        // Link speed is in Mbps and RSSI in dBm, the units WifiInfo reports.
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setRssi(-58);
        shadowOf(wifi).setConnectionInfo(info);
        // The DHCP addresses are ints in the packed form DhcpInfo keeps; the lease is 2 * 86400 =
        // 172800 seconds, two days.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0;
        dhcp.netmask = 0x00FFFFFF;
        dhcp.serverAddress = 0x0201A8C0;
        dhcp.dns1 = 0x08080808;
        dhcp.dns2 = 0x04040808;
        dhcp.leaseDuration = 2 * 86400;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** Sends the sticky battery broadcast: 3850 mV, 30.5 degrees, Li-ion. */
    public static void battery(int chargeCounter, int level, int scale, int status, int plugged, int health) {
        // The charge counter is a BatteryManager property, read through getIntProperty, while
        // everything else travels in the ACTION_BATTERY_CHANGED intent.
        shadowOf((BatteryManager) service(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, chargeCounter);
        // Sticky, so a receiver registered later, even a null one asking for the current state,
        // still gets this intent; voltage is in millivolts and temperature in tenths of a degree,
        // so 3850 and 305 show as 3.85 V and 30.5º C, and level 45 of scale 50 is 90%.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3850).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_HEALTH, health).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
    }

    /** A GSM phone on Movistar's HSPA+ network, without a SIM until sim() puts one in. */
    public static ShadowTelephonyManager telephony() {
        // Returns the shadow so callers can set more; each call rewrites these fields, which is
        // why sim() can start from it.
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("356938035643809");
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        telephony.setNetworkOperator("21403");
        telephony.setNetworkOperatorName("Movistar");
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_HSPAP);
        return telephony;
    }

    /** Tuenti's Spanish SIM. */
    public static void sim() {
        // Calling telephony() here means sim() alone sets up both the phone and its card.
        ShadowTelephonyManager telephony = telephony();
        telephony.setLine1Number("+34600123456");
        telephony.setSimSerialNumber("89340711000000000017");
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setSimCountryIso("es");
        telephony.setSimOperator("21407");
        telephony.setSimOperatorName("Tuenti");
    }

    public static void mobileData(boolean connected) {
        // Registered under TYPE_MOBILE with subtype 0 and marked available; the detailed and the
        // simple state switch together so both readings agree.
        shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(connected
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true,
                        connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    public static void signal(int gsmDbm) {
        // Only the GSM part carries a value, its dBm given first, with bit error rate and timing
        // advance 0; the other technologies are left default-constructed. Launcher passes -83.
        shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setSignalStrength(new SignalStrength(
                new CellSignalStrengthCdma(), new CellSignalStrengthGsm(gsmDbm, 0, 0), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
    }

    /** An LTE signal at an RSRP of -100 dBm, with the given RSSI or CellInfo.UNAVAILABLE. */
    public static void lteSignal(int rssi) {
        int none = CellInfo.UNAVAILABLE;
        // Only RSSI and RSRP are set; the remaining four LTE measures get CellInfo.UNAVAILABLE,
        // the same marker a caller can pass as rssi.
        shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setSignalStrength(new SignalStrength(
                new CellSignalStrengthCdma(), new CellSignalStrengthGsm(), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(rssi, -100, none, none, none, none),
                new CellSignalStrengthNr()));
    }

    /** A camera that takes JPEG pictures of the given size. */
    public static void addCamera(String id, int facing, float width, float height, float focalLength, Size picture,
                                 boolean flash, int... focusModes) {
        // Every characteristic goes through the shadow, since CameraCharacteristics has no public
        // setters.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        // Physical sensor size is in millimetres, for example 6.17 by 4.55 for Launcher's back
        // camera.
        shadow.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(width, height));
        // A single-element array, so the camera reports exactly one focal length, in millimetres.
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{focalLength});
        // 0x21 is the internal format of JPEG pictures.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(0x21, picture).build());
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        // Focus modes pass through as an int array, so calling with none gives an empty array.
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, focusModes);
        // Registered under the given id string; Launcher uses "0" and "1".
        shadowOf((CameraManager) service(Context.CAMERA_SERVICE)).addCamera(id, characteristics);
    }

    /** The adapter "PT-1" at 00:11:22:AA:BB:CC. */
    public static BluetoothAdapter bluetooth(boolean enabled) {
        // The default adapter is the one the app reaches too; setName goes through the adapter's
        // own API, while the enabled state and the address need shadow setters.
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(enabled);
        shadowOf(bluetooth).setAddress("00:11:22:AA:BB:CC");
        bluetooth.setName("PT-1");
        return bluetooth;
    }

    public static void nfc(boolean enabled) {
        // The feature flag and the hardware flag are set before the adapter is fetched on the last
        // line, whose shadow then gets the enabled state.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app())).setEnabled(enabled);
    }

    /** A GPS location at the given position and accuracy, taken now. */
    public static Location gpsLocation(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // Both the wall-clock time and the elapsed-realtime stamp are set, so code that checks a
        // fix's age by either clock sees it as current.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * A GPS fix at 40.416775, -3.70379, 100 m high, 12.34 m accurate, bearing 30 degrees at 10 m/s,
     * with 3 of 9 satellites used. Needs ShadowGpsStatusLocationManager.
     */
    public static void gpsFix() {
        // Shadow.extract fails with a ClassCastException unless ShadowGpsStatusLocationManager is
        // the LocationManager shadow in the running Config.
        ShadowGpsStatusLocationManager gps = Shadow.extract(service(Context.LOCATION_SERVICE));
        // FIRST_FIX goes out before the location and the satellite status exist.
        gps.sendGpsStatus(GpsStatus.GPS_EVENT_FIRST_FIX);
        Location fix = gpsLocation(40.416775, -3.70379, 12.34f);
        fix.setAltitude(100);
        fix.setBearing(30);
        fix.setSpeed(10);
        // simulateLocation hands the fix to the registered location listeners and makes it the
        // provider's last known location.
        gps.simulateLocation(fix);
        GnssStatus.Builder satellites = new GnssStatus.Builder();
        for (int i = 1; i <= 9; i++) {
            // Nine GPS satellites, svid 1 to 9, each at 30 dB-Hz and 45 degrees elevation, azimuth
            // 40 * i so 40 to 360 degrees, with ephemeris and almanac; usedInFix is i <= 3, giving
            // 3 used of 9, with no carrier frequency or baseband value.
            satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 45, 40 * i, true, true, i <= 3, false, 0, false, 0);
        }
        // Set before SATELLITE_STATUS so a listener that calls getGpsStatus on that event reads
        // these nine; the field is static and stays until replaced.
        ShadowGpsStatusLocationManager.satellites = satellites.build();
        gps.sendGpsStatus(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
    }
}
