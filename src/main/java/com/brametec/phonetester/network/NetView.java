/*
 * Shows the current Wi-Fi connection's details as a list, and a tap copies a row to the clipboard.
 * When connected, update fills the rows from WifiManager. When Wi-Fi is off, it offers to turn it
 * on. When Wi-Fi is on but not connected, it calls startThread, which polls in the background
 * behind a progress dialog and posts exeUpdate through mHandler once a connection appears.
 * onPause, cancelling the dialog and a newer poll each end a running poll through stopThread and
 * the static thread field.
 */
package com.brametec.phonetester.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.brametec.phonetester.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetView extends Activity {

	/**
	 * Fetched on the first update and reused after that.
	 */
	private WifiManager wifiManager;
	private TextView textWifiStatus;
	private ImageView imageWifiStatus;
	private ListView listOptions;
	private ProgressDialog dialog;
	private ArrayAdapter<String> arrayAdapter;
	/**
	 * wifiItems backs the adapter and is rewritten in place. wifiInitialItems keeps the plain
	 * labels, so each update appends the value to the label and not to the previous value.
	 */
	private String[] wifiItems;
	private String[] wifiInitialItems;
	/**
	 * Volatile so that a poll thread sees a value set on the UI thread on its next pass.
	 */
	private volatile boolean stopThread = false;
	private static final Handler mHandler = new Handler();
	/**
	 * The most recent poll thread. Each poll loop stops once this field no longer points at it.
	 */
	private static volatile Thread thread;
	
	/**
	 * Lets a poll thread run update through mHandler.
	 */
	private final Runnable exeUpdate = new Runnable() {
		public void run() {
			update();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_list);
		
		// Google ads
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		// The ad banner goes into the layout's ad container.
		LinearLayout layout = findViewById(R.id.adText_list);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}

	protected void onResume() {
		super.onResume();
		// Final so that the click listener below can use it.
		final ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		
		// Get objects
		listOptions = findViewById(R.id.listOptions);
		wifiItems = getResources().getStringArray(R.array.wifiItems);
		wifiInitialItems = getResources().getStringArray(R.array.wifiItems);
		arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.list_item, wifiItems);
		listOptions.setAdapter(arrayAdapter);
		// Hidden until update has filled the rows.
		listOptions.setVisibility(View.GONE);
		imageWifiStatus = findViewById(R.id.attention);
		textWifiStatus = findViewById(R.id.status);
		
		// Copy to clipboard
		listOptions.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the full row text, label included.
				clipBoard.setText(wifiItems[position]);
				Toast.makeText(NetView.this, R.string.toClipboard,
						Toast.LENGTH_SHORT).show();
			}

		});

		// Update
		update();
	}

	/**
	 * Leaving the screen ends any wait for a connection and closes its dialog. onResume checks the
	 * connection again.
	 */
	protected void onPause() {
		super.onPause();
		stopThread = true;
		if (dialog != null)
			dialog.dismiss();
	}

	private void update() {
		// Set first so that any running poll loop ends. startThread clears it again if a new poll
		// is needed.
		stopThread = true;
		if (wifiManager == null)
			wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		// Enable Wi-Fi?
		if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED
				&& wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
			// Any state other than enabled or enabling, such as disabling or unknown, is treated
			// as off.
			textWifiStatus.setText(R.string.wifiDisabled);
			imageWifiStatus.setVisibility(View.VISIBLE);
			textWifiStatus.setVisibility(View.VISIBLE);
			listOptions.setVisibility(View.GONE);
			new AlertDialog.Builder(NetView.this)
					.setTitle(R.string.wifiDisabled)
					.setMessage(R.string.turnOn)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int whichButton) {
									wifiManager.setWifiEnabled(true);
									// After Wi-Fi is turned on, the poll waits for a connection
									// and then runs update again.
									startThread();
								}
							}).setNegativeButton(android.R.string.no, null)
					.create().show();
		} else if (wifiInfo.getIpAddress() != 0
				&& wifiInfo.getSSID() != null) {
			// A nonzero IP together with an SSID counts as connected, so any leftover poll is
			// stopped and its waiting dialog closed.
			if (thread != null && thread.isAlive()) {
				stopThread = true;
			}
			if (dialog != null)
				if (dialog.isShowing())
					dialog.dismiss();
			// Get
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

			// Set
			wifiItems[0] = wifiInitialItems[0] + " " + wifiInfo.getSSID();
			// The HTTP request runs in the background, and its row is set once it answers.
			new Thread() {
				// Runs off the UI thread because the request blocks.
				public void run() {
					final String ip = getExternalIp();
					mHandler.post(new Runnable() {
						public void run() {
							// Until this runs, row 1 keeps its earlier text, which on the first
							// update is the bare label.
							wifiItems[1] = wifiInitialItems[1] + " " + ip;
							arrayAdapter.notifyDataSetChanged();
						}
					});
				}
			}.start();
			// intToIp prints the low byte first; see the example there.
			wifiItems[2] = wifiInitialItems[2] + " "
					+ intToIp(wifiInfo.getIpAddress());
			wifiItems[3] = wifiInitialItems[3] + " "
					+ intToIp(dhcpInfo.gateway);
			wifiItems[4] = wifiInitialItems[4] + " "
					+ intToIp(dhcpInfo.netmask);
			wifiItems[5] = wifiInitialItems[5] + " "
					+ intToIp(dhcpInfo.serverAddress);
			// Lease duration is in seconds
			wifiItems[6] = wifiInitialItems[6]
					+ " "
					+ dhcpInfo.leaseDuration / 86400
					+ " " + getResources().getString(R.string.days);
			wifiItems[7] = wifiInitialItems[7] + " " + intToIp(dhcpInfo.dns1);
			wifiItems[8] = wifiInitialItems[8] + " " + intToIp(dhcpInfo.dns2);
			// Link speed is reported in Mbps.
			wifiItems[9] = wifiInitialItems[9] + " " + wifiInfo.getLinkSpeed()
					+ " Mbps";
			wifiItems[10] = wifiInitialItems[10] + " "
					+ wifiInfo.getMacAddress().toUpperCase();
			wifiItems[11] = wifiInitialItems[11] + " "
					+ wifiInfo.getBSSID().toUpperCase();
			// RSSI is in dBm, so the value is usually negative, such as -55.
			wifiItems[12] = wifiInitialItems[12] + " " + wifiInfo.getRssi()
					+ " dBm";

			// Change GUI
			arrayAdapter.notifyDataSetChanged();
			imageWifiStatus.setVisibility(View.GONE);
			textWifiStatus.setVisibility(View.GONE);
			listOptions.setVisibility(View.VISIBLE);
		} else
			startThread();
	}

	/**
	 * Polls every 500 ms until Wi-Fi is enabled with a nonzero IP and an SSID, or until stopThread
	 * is set or a newer poll thread starts. Only an unstopped loop posts exeUpdate.
	 */
	private void startThread() {
		// Cleared before the new thread starts so that it can run. An older poll that shares this
		// flag exits through the thread == this check.
		stopThread = false;
		thread = new Thread() {
			public void run() {
				// The loop goes on while Wi-Fi is not enabled, has no IP, or has no SSID, and each
				// pass reads the state again.
				while (!stopThread && thread == this && (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED
						|| wifiManager.getConnectionInfo().getIpAddress() == 0
						|| wifiManager.getConnectionInfo().getSSID() == null)) {
					try {
						// An interrupt is only logged, and the loop polls again.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!stopThread && thread == this) {
					// Posting makes update run on mHandler's thread instead of this background
					// thread.
					mHandler.post(exeUpdate);
					if (dialog != null)
						if (dialog.isShowing())
							dialog.dismiss();
				}
			}
		};
		// The dialog is indeterminate and can be cancelled. Cancelling only sets stopThread, which
		// ends the poll without posting an update.
		dialog = ProgressDialog.show(NetView.this, null, getResources()
				.getString(R.string.wifiWaiting), true, true,
				new OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						stopThread = true;
					}
				});
		// Started after dialog is assigned, so the thread's dismiss reaches this dialog.
		thread.start();
	}

	/**
	 * Returns the "unavailable" text if the request throws, there is no entity or it lacks the
	 * marker. Otherwise it keeps the text after the 20-character marker, up to the next '<'.
	 */
	private String getExternalIp() {
		String resp = getResources().getString(R.string.unavailable);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet("http://checkip.dyndns.org/");
			// Execute HTTP Get Request
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String page = EntityUtils.toString(entity);
				int start = page.indexOf("Current IP Address: ");
				if (start >= 0)
					resp = page.substring(start + 20, page.indexOf("<", start));
			}
		} catch (Exception e) {
		}
		return resp;
	}

	private String intToIp(int i) {
		// The low byte is printed first, so 0x0101A8C0 becomes 192.168.1.1. Because >> keeps the
		// sign, the & 0xFF on the top byte stops it from printing as negative.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		// Items come from the wifi menu resource, and returning true shows the menu.
		menuInflater.inflate(R.menu.wifi, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.refresh:
			// While a poll thread is alive, refresh only clears stopThread, so a poll that was
			// stopped but has not yet exited keeps going. Otherwise refresh runs update again.
			if (thread != null && thread.isAlive())
				stopThread = false;
			else
				update();
			result = true;
			break;
		case R.id.wifiConfig:
			Intent wifiSettings = new Intent();
			// Opens the system Wi-Fi settings screen by naming its class in the settings package.
			wifiSettings.setClassName("com.android.settings",
					"com.android.settings.wifi.WifiSettings");
			startActivity(wifiSettings);
			result = true;
			break;
		case R.id.advanced:
			Intent advancedSettings = new Intent();
			// Opens the advanced Wi-Fi settings screen the same way.
			advancedSettings.setClassName("com.android.settings",
					"com.android.settings.wifi.AdvancedSettings");
			startActivity(advancedSettings);
			result = true;
			break;
		default:
			// Any other item gets the default handling.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
