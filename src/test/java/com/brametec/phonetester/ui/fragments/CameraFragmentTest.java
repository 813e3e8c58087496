/*
 * Tests the camera fragment in DetailActivity against cameras registered through Device. It checks
 * the rows worked out for each camera (megapixels, field of view, rounded sensor size, crop
 * factor, flash and focus modes), the no-camera case, and the permission flow with its retry
 * button, which survives recreation.
 */
package com.brametec.phonetester.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Size;

import com.brametec.phonetester.Device;
import com.brametec.phonetester.R;
import com.brametec.phonetester.Screens;
import com.brametec.phonetester.ui.activities.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsEachCameraWorkedOutFromItsCharacteristics() {
        // The expected field of view equals 2·atan(6.17 / (2·4.38)) = 70.32° across and
        // 2·atan(4.55 / 8.76) = 54.9° down. 4000x3000 gives 12 MP.
        Device.addCamera("0", CameraCharacteristics.LENS_FACING_BACK, 6.17f, 4.55f, 4.38f, new Size(4000, 3000), true,
                CameraCharacteristics.CONTROL_AF_MODE_AUTO, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        // 2592×1944 = 5,038,848 pixels, shown as 5.04 MP; 2·atan(3.6 / 4.4) gives 78.58°. The lone
        // off focus mode is shown as Fixed.
        Device.addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, 3.6f, 2.7f, 2.2f, new Size(2592, 1944), false,
                CameraCharacteristics.CONTROL_AF_MODE_OFF);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DetailActivity screen = Screens.detail(CameraFragment.class).setup().get();

        assertEquals("Camera", screen.getTitle());
        // The sensor size is rounded to one decimal behind a "~", for example 6.17 to 6.2 and 4.55
        // to 4.6.
        assertEquals(List.of("Back camera", "Resolution", "12 MP (4000x3000)", "Focal length", "4.38 mm",
                "Field of view", "70.32°x54.9°", "Sensor size", "~ 6.2x4.6 mm", "Crop factor", "~ 5.7x", "Flash",
                "Supported", "Focus modes", "Auto, Continuous picture", "Front camera", "Resolution",
                "5.04 MP (2592x1944)", "Focal length", "2.2 mm", "Field of view", "78.58°x63.07°", "Sensor size",
                "~ 3.6x2.7 mm", "Crop factor", "~ 9.7x", "Flash", "Not supported", "Focus modes", "Fixed"),
                Screens.texts(screen.findViewById(R.id.listItems)));
    }

    @Test
    public void noCameraIsNotSupported() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DetailActivity screen = Screens.detail(CameraFragment.class).setup().get();
        assertEquals(List.of("Not supported"), Screens.texts(screen));
    }

    @Test
    public void withoutPermissionItAsksAndAfterADenialOffersToAskAgain() {
        // With the rationale flag set, a denial shows the request text with a retry button rather
        // than a dead end.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ActivityController<DetailActivity> controller = Screens.detail(CameraFragment.class).setup();
        DetailActivity screen = controller.get();
        ShadowActivity.PermissionsRequest request = Screens.answerPermission(controller, PackageManager.PERMISSION_DENIED);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertEquals(List.of(screen.getString(R.string.requestCameraPermission), "Settings"), Screens.texts(screen));
        screen.findViewById(R.id.bErrorAction).performClick();
        // A different request object shows that the click made a new permission request.
        assertNotSame(request, shadowOf(screen).getLastRequestedPermission());
        // The retained screen's new view, after a rotation, shows the denial again.
        assertEquals(List.of(screen.getString(R.string.requestCameraPermission), "Settings"),
                Screens.texts(controller.recreate().get()));
    }
}
