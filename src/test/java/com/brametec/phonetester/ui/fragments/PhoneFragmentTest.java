package com.brametec.phonetester.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowTelephonyManager telephony =
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

    @Before
    public void setUp() {
        telephony.setDeviceId("356938035643809");
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        telephony.setNetworkOperator("21403");
        telephony.setNetworkOperatorName("Movistar");
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_HSPAP);
    }

    private void mobileData(NetworkInfo.DetailedState detailedState, NetworkInfo.State state) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(detailedState,
                        ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }

    private List<String> rows(DetailActivity screen) {
        Screens.settle();
        return Screens.texts(screen.findViewById(R.id.listItems));
    }

    @Test
    public void showsTheSimAndNetworkWithThePublicAddressOverMobileData() throws Exception {
        Screens.startLookupService();
        telephony.setLine1Number("+34600123456");
        telephony.setSimSerialNumber("89340711000000000017");
        telephony.setSimOperator("21407");
        telephony.setSimOperatorName("Tuenti");
        mobileData(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DetailActivity screen = Screens.detail(PhoneFragment.class).setup().get();

        telephony.setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-83, 0, 0),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(),
                new CellSignalStrengthNr()));
        assertEquals("Telephony", screen.getTitle());
        assertEquals(List.of("Phone number:", "+34600123456", "Operator", "Movistar", "Provider", "Tuenti", "IP",
                "127.0.0.1", "Network type", "HSPA+", "Signal", "-83 dBm", "IMEI", "356938035643809",
                "SIM operator:", "21407", "Network operator:", "21403", "SIM serial:", "89340711000000000017",
                "Roaming", "No"), rows(screen));
    }

    @Test
    public void withoutSimOrMobileData() {
        mobileData(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DetailActivity screen = Screens.detail(PhoneFragment.class).setup().get();

        assertEquals(List.of("SIM serial:", "No SIM", "IP", "Disconnected", "Network type", "HSPA+", "Signal", "-",
                "IMEI", "356938035643809", "Roaming", "No"), rows(screen));
    }

    @Test
    public void withoutPermissionItAsksThenPointsToTheSettings() {
        ActivityController<DetailActivity> controller = Screens.detail(PhoneFragment.class).setup();
        DetailActivity screen = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        controller.pause();
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        controller.resume();
        assertEquals(List.of(screen.getString(R.string.phonePermissionDenied), "Settings"), Screens.texts(screen));
        screen.findViewById(R.id.bErrorAction).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
