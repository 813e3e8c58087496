/*
 * Drives the Gps activity under Robolectric, with a shadow location manager that can send GPS
 * status events and simulated locations. Fixes come from Device, and the grid is read back through
 * Screens as one flat list of title and value strings. setUp turns the GPS provider on before each
 * test. start then grants fine location, sets the SIM country and builds the activity, in that
 * order. The tests cover display units taken from preferences and from the SIM country, the
 * three-second no-signal timeout, the provider being switched off and on, and a denied or
 * cancelled permission request.
 */
package com.brametec.phonetester.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brametec.phonetester.Device;
import com.brametec.phonetester.R;
import com.brametec.phonetester.Screens;
import com.brametec.phonetester.ShadowGpsStatusLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGpsStatusLocationManager.class)
public class GpsTest {

    /**
     * The application and its location manager are shared by every test: the shadow calls in
     * setUp, start and the tests act on this same manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() {
        // The provider starts each test enabled; a test that wants it off disables it again before
        // calling start.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Permission and SIM country are set before setup, so the screen that setup creates already
     * sees them; the "us" test shows the country changing the units.
     */
    private ActivityController<Gps> start(String simCountry) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(simCountry);
        return Robolectric.buildActivity(Gps.class).setup();
    }

    /**
     * The list alternates titles and values, so the value of grid item n sits at index 2n+1:
     * accuracy at 3 and speed at 13.
     */
    private List<String> fix(Gps screen) {
        Device.gpsFix();
        Screens.settle();
        return Screens.texts(screen.findViewById(R.id.gridView));
    }

    @Test
    public void showsTheFixInTheUnitsChosenInItsPreferences() {
        ActivityController<Gps> controller = start("");
        Gps screen = controller.get();
        assertEquals("GPS", screen.getTitle());
        // Speed is asserted here in km/h; after the switch to mph, 36.0 km/h / 1.609 ≈ 22.37,
        // which is shown as 22.4 mph.
        assertEquals(List.of("Satellites", "3/9", "Accuracy", "12.3 m", "Latitude", "40°25'0''", "Longitude",
                "-3°42'13''", "Altitude", "100.0 m", "Bearing", "30.0° (NE)", "Speed", "36.0 km/h"), fix(screen));

        // Under Robolectric, clicking the menu item only records the intent, so the test builds a
        // GpsPrefs itself to change the stored preference.
        shadowOf(screen).clickMenuItem(R.id.gpsPreferences);
        assertEquals(GpsPrefs.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        GpsPrefs prefs = Robolectric.buildActivity(GpsPrefs.class).setup().get();
        ((ListPreference) prefs.findPreference("speedUnits")).setValue("mph");
        // The pause and resume are what make the screen use the changed preference, and the next
        // fix then shows the speed in mph.
        controller.pause().resume();
        assertEquals("22.4 mph", fix(screen).get(13));
    }

    @Test
    public void noSignalAfterThreeSecondsWithoutALocationUntilLocationsComeBack() {
        Gps screen = start("").get();
        fix(screen);
        ShadowGpsStatusLocationManager gps = Shadow.extract(locations);
        // Three seconds pass on the main looper with no new location; the status event that
        // follows makes the screen refresh and report the loss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        gps.sendGpsStatus(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        Screens.settle();
        assertEquals("No signal", Screens.texts(screen.findViewById(R.id.gridView)).get(3));
        GridView grid = screen.findViewById(R.id.gridView);
        // Adapter position 1 is the Accuracy item, so its content view is the value shown in red.
        TextView accuracy = grid.getAdapter().getView(1, null, grid).findViewById(R.id.tvGpsItemContent);
        assertEquals(Color.RED, accuracy.getCurrentTextColor());

        // A new location brings the values back. For example, 41.3851° gives 0.3851 × 60 =
        // 23.106', and 0.106 × 60 ≈ 6.4'', which is shown as 41°23'6''.
        gps.simulateLocation(Device.gpsLocation(41.3851, 2.1734, 5));
        shadowOf(Looper.getMainLooper()).idle();
        gps.sendGpsStatus(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        Screens.settle();
        // subList(2, 8) skips the Satellites pair and takes the accuracy, latitude and longitude
        // pairs.
        assertEquals(List.of("Accuracy", "5.0 m", "Latitude", "41°23'6''", "Longitude", "2°10'24''"),
                Screens.texts(screen.findViewById(R.id.gridView)).subList(2, 8));
    }

    @Test
    public void aSimFromTheUnitedStatesPicksMilesAndFeet() {
        Gps screen = start("us").get();
        List<String> grid = fix(screen);
        // With a US SIM and no preference changed, the accuracy at index 3 is in feet and the
        // speed at index 13 is in mph.
        assertEquals("40.5 ft", grid.get(3));
        assertEquals("22.4 mph", grid.get(13));
    }

    @Test
    public void providerOffAtTheStartOffersTheLocationSettings() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Gps screen = start("").get();

        // When the provider is off at creation, the whole screen holds only the error text and its
        // action button.
        assertEquals(List.of("GPS is off", "Turn on GPS"), Screens.texts(screen));
        screen.findViewById(R.id.bErrorAction).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void providerTurnedOffAndOnWhileShown() {
        Gps screen = start("").get();
        fix(screen);

        // Switching off while the grid is shown hides the grid; switching back on restores the
        // grid and hides tvError.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Screens.settle();
        assertEquals(View.GONE, screen.findViewById(R.id.gridView).getVisibility());
        assertEquals("GPS is off", Screens.texts(screen).get(0));

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Screens.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gridView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tvError).getVisibility());
    }

    @Test
    public void withoutPermissionItAsksOnceThenPointsToTheSettings() {
        // Unlike start, nothing is granted here, so setup leads to a permission request.
        ActivityController<Gps> controller = Robolectric.buildActivity(Gps.class).setup();
        Gps screen = controller.get();
        // Screens answers the pending request with a denial and returns it. The later assertSame
        // shows that no second request followed, which is why it asks only once.
        ShadowActivity.PermissionsRequest request = Screens.answerPermission(controller, PackageManager.PERMISSION_DENIED);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertSame(request, shadowOf(screen).getLastRequestedPermission());
        assertEquals(List.of(screen.getString(R.string.locationPermissionDenied), "Settings"), Screens.texts(screen));
        ((Button) screen.findViewById(R.id.bErrorAction)).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The action opens this package's own details page, given as a package: URI.
        assertEquals("package:com.brametec.phonetester", settings.getDataString());
    }

    @Test
    public void aCancelledPermissionRequestShowsTheDenial() {
        ActivityController<Gps> controller = Robolectric.buildActivity(Gps.class).setup();
        Gps screen = controller.get();
        // Cancelling the request leads to the same denial text and Settings button as an explicit
        // denial.
        Screens.cancelPermission(controller);
        assertEquals(List.of(screen.getString(R.string.locationPermissionDenied), "Settings"), Screens.texts(screen));
    }
}
