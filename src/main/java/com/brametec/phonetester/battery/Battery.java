/*
 * Shows a live list of battery readings: status, charger, level, voltage, temperature, health,
 * technology and time since boot. Each row is a label from a string array followed by a value.
 * items backs the adapter and is rewritten in place, while initialItems keeps the untouched labels
 * so every update starts from them. Between onResume and onPause a battery-change receiver fills
 * all rows, and a background thread posts a once-a-second refresh of the uptime row to the UI
 * thread through mHandler. An options menu item opens the system power usage screen.
 */
package com.brametec.phonetester.battery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.brametec.phonetester.R;

public class Battery extends Activity {
	private String[] items;
	/**
	 * Unchanged copy of the labels; each update rebuilds an items entry from here, so value
	 * suffixes never pile up.
	 */
	private String[] initialItems;
	private ArrayAdapter<String> arrayAdapter;
	/**
	 * Latest polling thread; each loop compares itself with this field and exits once a newer one
	 * replaces it.
	 */
	private volatile Thread thread;
	private final Handler mHandler = new Handler();
	/**
	 * Set in onPause and cleared in onResume, but read by the polling thread, hence volatile.
	 */
	private volatile boolean stopThread = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.system);

		// Crear una instancia de AdView con el identificador de anuncio
		// asignado a la cuenta de AdMob.
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

		// Buscar el LinearLayout reservado para el anuncio.
		final LinearLayout layout = findViewById(R.id.adSystem);

		// Añadir adView.
		layout.addView(adView);

		// Iniciar una petición genérica.
		AdRequest request = new AdRequest();

		// Cargar adView con la petición.
		adView.loadAd(request);

		items = getResources().getStringArray(R.array.batteryItems);
		initialItems = getResources().getStringArray(R.array.batteryItems);

		// ArrayAdapter wraps the items array itself, so writing into items and then calling
		// notifyDataSetChanged is enough to refresh the list.
		arrayAdapter = new ArrayAdapter<String>(this, R.layout.list_item, items);

		ListView lv = findViewById(R.id.listProperties);
		lv.setAdapter(arrayAdapter);
		lv.setClickable(false);
		lv.setDivider(null);
		lv.setLongClickable(false);
	}

	protected void onResume() {
		super.onResume();
		// Cleared before starting the thread; otherwise the new loop would exit at once after an
		// earlier pause.
		stopThread = false;
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last battery
		// state right away and the rows fill without waiting for a change.
		registerReceiver(myBatteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		startThread();
	}

	protected void onPause() {
		super.onPause();
		stopThread = true;
		// Pairs with the registration in onResume; the thread is only flagged to stop, not joined.
		unregisterReceiver(myBatteryReceiver);
	}

	private BroadcastReceiver myBatteryReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				String status = getResources().getString(R.string.unknown);
				// Keeps the generic charging label unless the status is charging and a plug type
				// is given. AC selects the AC text; any other positive value shows the USB text.
				String plugType = getString(R.string.batteryInfoStatusCharging);

				// A status that matches none of the cases keeps the unknown label.
				switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN)) {
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
					status = getResources().getString(R.string.discharging);
					break;
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
					status = getResources().getString(R.string.notCharging);
					break;
				case BatteryManager.BATTERY_STATUS_FULL:
					status = getResources().getString(R.string.full);
					break;
				case BatteryManager.BATTERY_STATUS_CHARGING:
					status = getResources().getString(R.string.charging);

					int plugged = intent.getIntExtra(
							BatteryManager.EXTRA_PLUGGED, 0);

					if (plugged > 0)
						plugType = getString(plugged == BatteryManager.BATTERY_PLUGGED_AC ? R.string.batteryInfoStatusChargingAc
								: R.string.batteryInfoStatusChargingUsb);
					break;
				}

				items[0] = initialItems[0] + " " + status;

				items[1] = initialItems[1] + " "
						+ plugType;

				// Level is scaled to a percentage with integer math: level 45 on scale 50 gives
				// 45*100/50 = 90%, and level 1 on scale 3 gives 33%.
				items[2] = initialItems[2]
						+ " "
						+ intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
						* 100
						/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
						+ "%";

				// Voltage arrives in millivolts and is cast to float before dividing, so 4012
				// shows as 4.012 V rather than 4.
				items[3] = initialItems[3] + " "
						+ (float) intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000
						+ " V";

				// Temperature arrives in tenths of a degree, so 305 shows as 30.5º C.
				items[4] = initialItems[4]
						+ " "
						+ (float) intent.getIntExtra(
								BatteryManager.EXTRA_TEMPERATURE, 0) / 10
						+ "º C";

				// The status variable is reused here to hold the health label.
				switch (intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
						BatteryManager.BATTERY_HEALTH_UNKNOWN)) {
				case BatteryManager.BATTERY_HEALTH_UNKNOWN:
					status = getResources().getString(R.string.unknown);
					break;
				case BatteryManager.BATTERY_HEALTH_GOOD:
					status = getResources().getString(R.string.good);
					break;
				case BatteryManager.BATTERY_HEALTH_OVERHEAT:
					status = getResources().getString(R.string.overHeat);
					break;
				case BatteryManager.BATTERY_HEALTH_DEAD:
					status = getResources().getString(R.string.dead);
					break;
				case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
					status = getResources().getString(R.string.overVoltage);
					break;
				case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
					status = getResources().getString(R.string.failure);
				}

				items[5] = initialItems[5] + " " + status;

				items[6] = initialItems[6]
						+ " "
						+ intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

				// elapsedRealtime is milliseconds since boot, deep sleep included; 3725000 ms
				// becomes 3725 s and formats as 1:02:05.
				long t = SystemClock.elapsedRealtime();
				items[7] = initialItems[7] + " " + DateUtils.formatElapsedTime(t / 1000);

				arrayAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.battery, menu);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        
        // Only the statics item is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {	
        	case R.id.statics:
        		Intent intent = new Intent();
        		// Opens the settings app's power usage screen by explicit package and class name.
        		intent.setClassName("com.android.settings", "com.android.settings.fuelgauge.PowerUsageSummary");
        		startActivity(intent);
        		
        		handled = true;
        		break;
        	default:
        		handled = super.onOptionsItemSelected(item);
        }
        
        return(handled);
    }
	
	/**
	 * Refreshes only the uptime row; the other rows change only when a battery broadcast arrives.
	 * It touches the adapter, so it must run on the UI thread.
	 */
	private void updateBatteryStats() {
		long t = SystemClock.elapsedRealtime();
		items[7] = initialItems[7] + " " + DateUtils.formatElapsedTime(t / 1000);

		arrayAdapter.notifyDataSetChanged();
	}

	/**
	 * Posted by the polling thread so that updateBatteryStats runs on the thread that created
	 * mHandler, the activity's main thread.
	 */
	private final Runnable exeUpdate = new Runnable() {

		public void run() {
			updateBatteryStats();
		}
	};

	/**
	 * Views may only be touched on the UI thread, so the loop posts exeUpdate instead of updating
	 * directly. The second stopThread check skips a post when onPause ran during the sleep. A loop
	 * ends once a newer thread has started, even if onResume cleared the flag during its sleep.
	 */
	private void startThread() {
		thread = new Thread() {
			public void run() {
				while (!stopThread && thread == this) {
					try {
						// An interrupt is only logged; the loop then checks its exit conditions
						// again before posting.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (!stopThread)
						mHandler.post(exeUpdate);
				}
			}
		};

		thread.start();
	}
}
