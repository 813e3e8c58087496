/*
 * Checks the system detail screen, DetailActivity hosting SystemFragment, against build, display
 * and storage values set on Robolectric shadows before it starts. The list runs under the headers
 * Device, Operating system, Display and Internal storage, as label and value rows.
 */
package com.brametec.phonetester.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.Display;

import com.brametec.phonetester.R;
import com.brametec.phonetester.Screens;
import com.brametec.phonetester.ui.activities.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemFragmentTest {

    @Test
    public void listsDeviceOsDisplayAndStorageUnderTheirHeaders() {
        ShadowBuild.setBrand("google");
        ShadowBuild.setManufacturer("LGE");
        ShadowBuild.setModel("Nexus 5");
        ShadowBuild.setDevice("hammerhead");
        ShadowBuild.setProduct("hammerhead");
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setWidth(1080);
        display.setHeight(1920);
        display.setDensityDpi(480);
        display.setXdpi(445);
        display.setYdpi(443);
        display.setRefreshRate(59.94f);
        display.setDisplayHdrCapabilities(Display.DEFAULT_DISPLAY, 800, 500, 0.5f,
                Display.HdrCapabilities.HDR_TYPE_HDR10);
        // 1000 blocks with 250 free and 250 available; the expected figures fit 4096-byte blocks
        // and decimal megabytes: 1000 × 4096 = 4,096,000 bytes gives 4.10 MB, 750 used blocks 3.07
        // MB (75%), and 250 blocks 1.02 MB (25%).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);

        DetailActivity screen = Screens.detail(SystemFragment.class).setup().get();
        List<String> rows = Screens.texts(screen.findViewById(R.id.listItems));

        assertEquals("System", screen.getTitle());
        assertEquals(List.of("Device", "Brand:", "google", "Manufacturer:", "LGE", "Model:", "Nexus 5", "Device",
                "hammerhead", "Product:", "hammerhead", "RAM:"), rows.subList(0, 12));
        // RAM is not set by the test, so only its form, digits then MB, is checked.
        assertTrue(rows.get(12).matches("\\d+MB"));
        // The slice ends just after Kernel:, leaving the kernel value unchecked.
        assertEquals(List.of("Operating system", "Release:", "15", "SDK:", "35", "Kernel:"), rows.subList(13, 19));
        // 59.94 Hz shows rounded to 60 Hz; the size is the diagonal from pixels and dpi: 1080/445
        // ≈ 2.43 in and 1920/443 ≈ 4.33 in give √(2.43² + 4.33²) ≈ 4.97 inches.
        assertEquals(List.of("Display", "Dimensions:", "1080x1920", "Frequency", "60 Hz", "Density:", "480 dpi",
                "Density class", "xxhdpi - Extra high", "dpi", "445.00x443.00", "Size", "~ 4.97''", "HDR", "HDR10",
                "Internal storage", "Capacity", "4.10 MB", "Used", "3.07 MB (75%)", "Available", "1.02 MB (25%)"),
                rows.subList(rows.indexOf("Display"), rows.size()));
    }

    @Test
    public void aTvDisplayIsInTheExtraHighClass() {
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setWidth(1280);
        display.setHeight(720);
        display.setDensityDpi(213);
        display.setDisplayHdrCapabilities(Display.DEFAULT_DISPLAY, 0, 0, 0);

        List<String> rows = Screens.texts(Screens.detail(SystemFragment.class).setup().get().findViewById(R.id.listItems));
        // 213 dpi must fall in the tvdpi class, labelled Extra high.
        assertEquals("tvdpi - Extra high", rows.get(rows.indexOf("Density class") + 1));
    }
}
