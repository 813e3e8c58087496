/*
 * Tests the SystemProperties activity, a list of device, operating system, display and telephone
 * properties. Build fields are set through ShadowBuild, and Device supplies SIM data. Header rows
 * are found by their dark grey background, which fixes where each section starts. The terms dialog
 * is checked through the options menu.
 */
package com.brametec.phonetester.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.brametec.phonetester.Device;
import com.brametec.phonetester.R;
import com.brametec.phonetester.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertiesTest {

    @Test
    public void listsSectionsUnderShadedHeadersAndShowsTheTerms() {
        // The brand, manufacturer, model, device and product are set so that some fields repeat
        // others, which changes how many device rows appear.
        ShadowBuild.setBrand("google");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel");
        ShadowBuild.setDevice("pixel");
        ShadowBuild.setProduct("sailfish");
        // Supplies the telephone values that fill the rows after the Telephone header.
        Device.sim();
        SystemProperties screen = Robolectric.buildActivity(SystemProperties.class).setup().get();

        ListView list = screen.findViewById(R.id.listProperties);
        List<String> rows = Screens.texts(list);
        // The manufacturer and device repeat brand and model, so the device section has one
        // optional row, the product, and the headers move down by one.
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A row counts as a header only when its background is a ColorDrawable of exactly
            // Color.DKGRAY; other rows are skipped.
            if (list.getAdapter().getView(i, null, list).getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) list.getAdapter().getView(i, null, list).getBackground()).getColor() == Color.DKGRAY) {
                headers.add(i + " " + rows.get(i));
            }
        }
        // Each entry is the row position followed by its text, so the sections start at positions
        // 0, 7, 13 and 19.
        assertEquals(List.of("0 Device", "7 Operating system", "13 Display", "19 Telephone"), headers);
        assertEquals("Product: sailfish", rows.get(3));
        // The seven rows after the header at 19 run to the end of the list and hold IMEI, phone
        // number, operator and SIM details.
        assertEquals(List.of("IMEI: 356938035643809", "Phone number: +34600123456", "Network operator: 21403",
                "Network operator name: Movistar", "SIM operator: 21407", "SIM operator name: Tuenti",
                "SIM serial: 89340711000000000017"), rows.subList(20, rows.size()));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.terms));
        ShadowAlertDialog terms = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Terms of use", terms.getTitle());
        assertEquals(screen.getString(R.string.termsContent), terms.getMessage());
    }
}
