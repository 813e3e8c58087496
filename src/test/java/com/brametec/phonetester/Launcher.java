package com.brametec.phonetester;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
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
import android.view.Display;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

/**
 * Starts the app in Robolectric, its host here; no test, and out of the test run. -Dscreen names
 * the activity to start, or a fragment for DetailActivity to show, under com.brametec.phonetester
 * (Main when left out). The device gets the values below through Robolectric's shadows, each
 * permission the app asks for is allowed, the screen resumes and gets sensor and location
 * readings, and then the window's texts are printed and its picture saved as target/SCREEN.png.
 * The stand-in of the public-address lookup service is started on port 80 unless it runs
 * already; the build's hosts file points the service's name at this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowConsumerIrManager.class, ShadowGpsStatusLocationManager.class})
public class Launcher {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launch() throws Exception {
        Screens.startLookupService();
        setUpDevice();
        String screen = System.getProperty("screen", "Main");
        Class<?> screenClass = Class.forName("com.brametec.phonetester." + screen);
        ActivityController<? extends Activity> controller = Fragment.class.isAssignableFrom(screenClass)
                ? Screens.detail(screenClass.asSubclass(Fragment.class))
                : Robolectric.buildActivity(screenClass.asSubclass(Activity.class));
        controller.setup();
        Activity activity = controller.get();
        allowPermissions(controller);
        feedReadings();
        allowPermissions(controller);

        View window = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getTitle());
        Screens.texts(activity).forEach(System.out::println);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("=== dialog");
                Screens.texts(dialog.getWindow().getDecorView()).forEach(System.out::println);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target", screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== saved " + png);
    }

    /**
     * Answers each permission request as a user who allows it, until none is left. The system's
     * permission dialog pauses the screen, which resumes once it is answered.
     */
    private void allowPermissions(ActivityController<? extends Activity> controller) throws InterruptedException {
        Activity activity = controller.get();
        ShadowActivity.PermissionsRequest answered = null;
        Screens.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        while (request != null && request != answered) {
            controller.pause();
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            controller.resume();
            answered = request;
            Screens.settle();
            request = shadowOf(activity).getLastRequestedPermission();
        }
    }

    private void setUpDevice() throws Exception {
        // Normal permissions are granted when the app is installed; the others are asked for.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.BLUETOOTH, Manifest.permission.NFC,
                Manifest.permission.USE_FINGERPRINT);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 400000, 400000);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRefreshRate(60);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayHdrCapabilities(Display.DEFAULT_DISPLAY, 800, 500, 0.5f,
                Display.HdrCapabilities.HDR_TYPE_HDR10, Display.HdrCapabilities.HDR_TYPE_HLG);
        ShadowBuild.setBrand("Brametec");
        ShadowBuild.setManufacturer("Brametec Devices");
        ShadowBuild.setModel("PT-1");
        ShadowBuild.setDevice("pt1");
        ShadowBuild.setProduct("pt1_eu");

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION,
                Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT, Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY,
                Sensor.TYPE_TEMPERATURE, Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_RELATIVE_HUMIDITY,
                Sensor.TYPE_STEP_DETECTOR, Sensor.TYPE_HEART_RATE}) {
            Sensor sensor = ShadowSensor.newInstance(type);
            shadowOf(sensor).setName("Sensor " + type);
            shadowOf(sensor).setMaximumRange(100);
            shadowOf(sensors).addSensor(sensor);
        }

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("PhoneTesterNet");
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, 23}));
        shadowOf(wifiInfo).setBSSID("a0:b1:c2:d3:e4:f5");
        shadowOf(wifiInfo).setMacAddress("02:11:22:33:44:55");
        shadowOf(wifiInfo).setLinkSpeed(72);
        shadowOf(wifiInfo).setRssi(-58);
        shadowOf(wifi).setConnectionInfo(wifiInfo);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0;
        dhcp.netmask = 0x00FFFFFF;
        dhcp.serverAddress = 0x0101A8C0;
        dhcp.dns1 = 0x08080808;
        dhcp.dns2 = 0x04040808;
        dhcp.leaseDuration = 86400;
        shadowOf(wifi).setDhcpInfo(dhcp);

        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2700000);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3850).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));

        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("356938035643809");
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        telephony.setLine1Number("+34600123456");
        telephony.setSimSerialNumber("89340711000000000017");
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setSimCountryIso("es");
        telephony.setSimOperator("21407");
        telephony.setSimOperatorName("Tuenti");
        telephony.setNetworkOperator("21407");
        telephony.setNetworkOperatorName("Movistar");
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_HSPAP);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, 6.17f, 4.55f, 4.38f,
                new Size(4000, 3000), true));
        shadowOf(cameras).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT, 3.6f, 2.7f, 2.2f,
                new Size(2592, 1944), false));

        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(2);

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        shadowOf(bluetooth).setAddress("00:11:22:AA:BB:CC");
        bluetooth.setName("PT-1");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ShadowConsumerIrManager.ranges = new int[]{30000, 40000, 36000, 60000};

        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static CameraCharacteristics camera(int facing, float width, float height, float focalLength,
                                                Size picture, boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(width, height));
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{focalLength});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(0x21 /* HAL_PIXEL_FORMAT_BLOB, JPEG */, picture).build());
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{
                CameraCharacteristics.CONTROL_AF_MODE_AUTO, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE});
        return characteristics;
    }

    /** Sensor events and a GPS fix, once the screen listens for them. */
    private void feedReadings() throws InterruptedException {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(new SignalStrength(
                new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-83, 0, 0), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        float[][] readings = {
                {Sensor.TYPE_ACCELEROMETER, 0.12f, 4.9f, 8.49f}, {Sensor.TYPE_MAGNETIC_FIELD, 12f, -30f, -25f},
                {Sensor.TYPE_GYROSCOPE, 0.01f, -0.02f, 0.003f}, {Sensor.TYPE_LIGHT, 320f}, {Sensor.TYPE_PRESSURE, 1013.25f},
                {Sensor.TYPE_PROXIMITY, 5f}, {Sensor.TYPE_TEMPERATURE, 23.4f}, {Sensor.TYPE_AMBIENT_TEMPERATURE, 23.4f},
                {Sensor.TYPE_RELATIVE_HUMIDITY, 41.5f}, {Sensor.TYPE_STEP_DETECTOR, 1f}, {Sensor.TYPE_STEP_DETECTOR, 1f},
                {Sensor.TYPE_HEART_RATE, 72f}};
        for (float[] reading : readings) {
            float[] values = java.util.Arrays.copyOfRange(reading, 1, reading.length);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor((int) reading[0])).setValues(values).build());
        }

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowGpsStatusLocationManager gps = Shadow.extract(locations);
        gps.sendGpsStatus(GpsStatus.GPS_EVENT_FIRST_FIX);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.416775);
        fix.setLongitude(-3.70379);
        fix.setAltitude(657.3);
        fix.setAccuracy(4.6f);
        fix.setBearing(127.5f);
        fix.setSpeed(13.9f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(fix);
        GnssStatus.Builder status = new GnssStatus.Builder();
        for (int i = 1; i <= 9; i++) {
            status.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 45, 40 * i, true, true, i <= 6, false, 0, false, 0);
        }
        ShadowGpsStatusLocationManager.satellites = status.build();
        gps.sendGpsStatus(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        Screens.settle();
    }
}
