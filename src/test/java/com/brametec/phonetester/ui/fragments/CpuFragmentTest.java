/*
 * Tests the CPU fragment in DetailActivity against the machine that runs the test. /proc/cpuinfo
 * and /sys/devices/system/cpu are read to work out the expected name and core count. poll waits
 * long enough for the fragment's refresh loop to replace the core rows. The test checks that the
 * rows change while resumed, stay still while paused, and that a quick resume, pause and resume
 * leaves one loop.
 */
package com.brametec.phonetester.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.brametec.phonetester.R;
import com.brametec.phonetester.Screens;
import com.brametec.phonetester.detectors.CpuInfoCollector;
import com.brametec.phonetester.ui.activities.DetailActivity;
import com.brametec.phonetester.ui.adapter.items.EntryRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CpuFragmentTest {

    /**
     * The adapter's items are EntryRow objects, whose title and subtitle fields are compared
     * directly.
     */
    private static EntryRow row(ListAdapter adapter, int position) {
        return (EntryRow) adapter.getItem(position);
    }

    private static void poll() throws InterruptedException {
        // 700 ms gives the refresh loop time for a pass, and settle then runs what it posted to
        // the main thread.
        Thread.sleep(700);
        Screens.settle();
    }

    @Test
    public void showsThisMachinesProcessorAndRefreshesItsCoresUntilLeft() throws Exception {
        ActivityController<DetailActivity> controller = Screens.detail(CpuFragment.class).setup();
        poll();
        ListAdapter rows = ((ListView) controller.get().findViewById(R.id.listItems)).getAdapter();

        // This reads the host's real cpuinfo, so the expectations follow whatever machine runs the
        // test.
        String cpuinfo = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")));
        // Arm machines often name no processor there, and then the row stays empty.
        Matcher name = Pattern.compile("(Processor|model name)\\s*:\\s*(.+)").matcher(cpuinfo);
        assertEquals("CPU", controller.get().getTitle());
        assertEquals(name.find() ? name.group(2) : "", row(rows, 0).subtitle);
        assertEquals("Hardware", row(rows, 1).title);
        assertEquals("Maximum speed", row(rows, 2).title);
        // Only directories named cpu followed by digits count as cores; for example, cpu0 to cpu7
        // give 8, and the list then has 4 + 8 = 12 rows.
        int cores = new File("/sys/devices/system/cpu").listFiles(f -> f.getName().matches("cpu[0-9]+")).length;
        assertEquals(String.valueOf(cores), row(rows, 3).subtitle);
        assertEquals(4 + cores, rows.getCount());
        assertEquals("Core 0", row(rows, 4).title);
        // A core's speed is either a number of MHz or "-" when it can't be read.
        assertTrue(row(rows, 4).subtitle.matches("-|\\d+ MHz"));

        EntryRow shown = row(rows, 4);
        poll();
        // A new row object after one poll shows that the loop rebuilt the core rows while resumed.
        assertNotSame(shown, row(rows, 4));

        controller.pause();
        poll();
        shown = row(rows, 4);
        poll();
        // While paused, the same object survives a full poll, so no refresh took place.
        assertSame(shown, row(rows, 4));

        // Back within the polling interval, one loop goes on.
        assertEquals(1, Screens.threadsLeft(CpuInfoCollector.class, () -> controller.resume().pause().resume()));
        // The final pause stops the loop so that no collector thread outlives the test.
        controller.pause();
    }
}
