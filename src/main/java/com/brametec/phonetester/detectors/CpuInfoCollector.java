/*
 * Gathers CPU details from /proc/cpuinfo and sysfs into one TestResult: the processor name as
 * title, the Hardware line as summary, cpu0's maximum frequency as details, the core count,
 * per-core current frequencies as items, and 64-bit ABI support as passed. collect() must run
 * before start(), because the polling thread reuses the same result object and reads its core
 * count to know how many frequencies to refresh. Each refresh hands that same object to the
 * listener.
 */
package com.brametec.phonetester.detectors;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brametec.phonetester.R;
import com.brametec.phonetester.core.hardware.detectors.util.FileHelper;
import com.brametec.phonetester.sensor.TestResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuInfoCollector {
    private TestResult info;
    private final CpuInfoListener listener;
    private Context context;
    /**
     * Starts true, so nothing polls until start(); it is volatile so the polling thread sees
     * stop() called from another thread. The volatile poller lets a running loop notice that a
     * newer start() has replaced it.
     */
    private volatile boolean stopped = true;
    private volatile Thread poller;

    public CpuInfoCollector(Context context, CpuInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TestResult collect() {
        info = new TestResult();
        readCpuInfo();

        info.setDetails(readMaxFrequency());
        info.setCount(countCores());
        readCoreFrequencies();

        info.setPassed(is64Bit());
        return info;
    }

    /**
     * Takes the text after "Processor :" as the title and falls back to "model name :"; if neither
     * line matches, the title is left unset. Any exception while reading sets the title to the
     * unknown label.
     */
    private void readCpuInfo() {
        try {
            String output = FileHelper.readFile("/proc/cpuinfo");
            Matcher matcher = Pattern.compile("(Processor\\s*:\\s*)(.+)").matcher(output);
            Pattern pattern;
            if (matcher.find()) {
                info.setTitle(matcher.group(2));
            } else {
                pattern = Pattern.compile("(model name\\s*:\\s*)(.+)");
                matcher = pattern.matcher(output);
                if (matcher.find()) {
                    info.setTitle(matcher.group(2));
                }
            }

            pattern = Pattern.compile("(Hardware\\s*:\\s*)(.+)");
            matcher = pattern.matcher(output);
            if (matcher.find()) {
                info.setSummary(matcher.group(2));
            }
        } catch (Exception e) {
            info.setTitle(context.getString(R.string.unknown));
        }
    }

    /**
     * Counts entries named cpu followed by digits, so cpu0 to cpu7 give 8 while cpufreq and
     * cpuidle are skipped. If the listing fails, the runtime's available processor count is used
     * instead.
     */
    private int countCores() {
        int cores;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuCoreFilter());
            cores = files.length;
        } catch (Exception e) {
            cores = Runtime.getRuntime().availableProcessors();
        }
        return cores;
    }

    private String readMaxFrequency() {
        String out = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            out = reader.readLine();
        } catch (Exception e) {
        }
        if (out == null) {
            return "";
        } else {
            // The file holds kHz, so 1800000 becomes "1800 MHz"; an unreadable file gives an empty
            // string.
            int mhz = Integer.parseInt(out) / 1000;
            return mhz + " MHz";
        }
    }

    public void start() {
        this.stopped = false;
        startPolling();
    }

    // Refreshes the current core frequencies every 500 ms until stop() is called
    private void startPolling() {
        poller = new Thread() {
            @Override
            public void run() {
                // The loop checks the flag once per 500 ms pass, so one more read and callback can
                // follow stop(). It also ends once a newer start() has begun its own loop.
                while (!CpuInfoCollector.this.stopped && poller == this) {
                    if (!stopped) {
                        readCoreFrequencies();
                        listener.onCpuInfo(info);
                    }

                    try {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        poller.start();
    }

    public void stop() {
        this.stopped = true;
    }

    /**
     * Rebuilds the whole list on each call, with one entry per counted core in core order.
     */
    private void readCoreFrequencies() {
        int cores = info.getCount();
        List<String> list = new ArrayList<>(cores);
        for (int i = 0; i < cores; i++) {
            list.add(readCurrentFrequency(i));
        }
        info.setItems(list);
    }

    private String readCurrentFrequency(int core) {
        String out = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu" + core + "/cpufreq/scaling_cur_freq"))) {
            out = reader.readLine();
        } catch (Exception e) {
        }
        if (out == null) {
            // A core whose frequency file cannot be read shows "-" instead of a value.
            return "-";
        } else {
            int mhz = Integer.parseInt(out) / 1000;
            return mhz + " MHz";
        }
    }

    private boolean is64Bit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For example, "arm64-v8a,armeabi-v7a" contains "64" and gives true; below API 21 the
            // result is always false.
            String userLand = TextUtils.join(",", Build.SUPPORTED_ABIS);
            if (userLand != null && userLand.contains("64")) {
                return true;
            }
        }
        return false;
    }

    class CpuCoreFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            if (Pattern.matches("cpu[0-9]+", file.getName())) {
                return true;
            }
            return false;
        }

    }

    public interface CpuInfoListener {
        void onCpuInfo(TestResult info);
    }
}
