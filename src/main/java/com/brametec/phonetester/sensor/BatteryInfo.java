/*
 * Turns one battery broadcast into display strings, all computed in the constructor and then only
 * read through getters. Level, voltage and temperature come from integer extras with unit
 * conversion; capacity comes from the battery service's charge counter; status, power source and
 * health map codes to string resources, falling back to unknown.
 */
package com.brametec.phonetester.sensor;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.brametec.phonetester.R;

/**
 * The texts of one battery broadcast, in the units and words of the Battery screen.
 */
public class BatteryInfo {

    private final String level;
    private final String capacity;
    private final String technology;
    private final String status;
    private final String powerSource;
    private final String voltage;
    private final String temperature;
    private final String health;
    private final String upTime;

    public BatteryInfo(final Context context, final Intent intent) {
        // Truncating integer percentage: level 57 of scale 100 gives 57, level 170 of scale 255
        // gives 66.
        int percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        level = percent + "%";
        capacity = readCapacity(context, percent);
        technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        // Millivolts to volts, so 3850 gives "3.85 V".
        voltage = (float) intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000 + " V";
        // Tenths of a degree, so 285 gives "28.5º C".
        temperature = (float) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10 + "º C";
        // Time since boot, deep sleep included, as MM:SS or H:MM:SS.
        upTime = DateUtils.formatElapsedTime(SystemClock.elapsedRealtime() / 1000);

        int statusRes = R.string.unknown;
        // As on the Battery screen, the plug is named only while charging.
        int plugRes = R.string.batteryInfoStatusCharging;
        // Any status not listed, including unknown, keeps the unknown text.
        switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusRes = R.string.discharging;
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusRes = R.string.notCharging;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                statusRes = R.string.full;
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusRes = R.string.charging;
                // Any plugged value other than AC, such as wireless, is named USB; zero keeps the
                // plain charging text.
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                if (plugged > 0) {
                    plugRes = plugged == BatteryManager.BATTERY_PLUGGED_AC ? R.string.batteryInfoStatusChargingAc
                            : R.string.batteryInfoStatusChargingUsb;
                }
                break;
        }
        status = context.getString(statusRes);
        powerSource = context.getString(plugRes);

        int healthRes = R.string.unknown;
        // Health codes not listed, such as cold, keep the unknown text.
        switch (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthRes = R.string.good;
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthRes = R.string.overHeat;
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthRes = R.string.dead;
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthRes = R.string.overVoltage;
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthRes = R.string.failure;
                break;
        }
        health = context.getString(healthRes);
    }

    /**
     * The full charge in mAh: the charge counter, in µAh, scaled up from the level. For example
     * 1,800,000 µAh at 60% gives 3000 mAh. "-" where the counter is not reported.
     */
    private static String readCapacity(final Context context, final int percent) {
        // Below Lollipop the property cannot be read, and a zero level is skipped so the division
        // below always has a nonzero divisor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || percent <= 0) {
            return "-";
        }
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // A missing battery service counts as no counter.
        int chargeCounter = manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        if (chargeCounter <= 0) {
            return "-";
        }
        // Widened to long before multiplying by 100; the result truncates, so 1,850,000 µAh at 62%
        // gives 2983 mAh.
        return (long) chargeCounter * 100 / percent / 1000 + " mAh";
    }

    public String getLevel() {
        return level;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getTechnology() {
        return technology;
    }

    public String getStatus() {
        return status;
    }

    public String getPowerSource() {
        return powerSource;
    }

    public String getVoltage() {
        return voltage;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getHealth() {
        return health;
    }

    public String getUpTime() {
        return upTime;
    }
}
