/*
 * Activity that gathers device, operating system, display and telephone properties into one flat
 * list of strings and shows it in a ListView. The values come from Build, the first lines of /proc
 * files, DisplayMetrics and TelephonyManager. Each section starts with a header row that
 * RowAdapter paints dark grey. It finds those rows by position, using the field counters that
 * onCreate adjusts as optional rows are added. The options menu reuses one dialog builder to show
 * the terms text.
 */
package com.brametec.phonetester.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.brametec.phonetester.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class SystemProperties extends Activity {

	/**
	 * deviceFields counts the device rows without their header, while osFields and displayFields
	 * each include their header. With no optional device rows, the headers fall at positions 0,
	 * 5+1=6, 5+6+1=12 and 5+6+6+1=18.
	 */
	private int deviceFields = 5;
	private int osFields = 6;
	private int displayFields = 6;
	private ArrayList<String> list;
	private AlertDialog.Builder alertDialog;
	private RowAdapter rowAdapter;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system);

		// Creating and assigning the ad banner
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout ll = findViewById(R.id.adSystem);
		ll.addView(adView);

		// Initiating the banner request
		adView.loadAd(new AdRequest());

		// Built once and reused by the options menu; the neutral button has an empty handler, so
		// pressing it only closes the dialog.
		alertDialog = new AlertDialog.Builder(SystemProperties.this)
				.setIcon(android.R.drawable.ic_dialog_info).setNeutralButton(
						getResources().getString(R.string.accept),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});

		TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		listView = findViewById(R.id.listProperties);

		list = new ArrayList<String>();
		list.add(getResources().getString(R.string.device)); // device header
		list.add(getResources().getString(R.string.brand) + " " + Build.BRAND);

		// Manufacturer is listed only when it differs from brand, ignoring case. Each optional
		// device row increments deviceFields so the later header positions move with it.
		if (!Build.BRAND.toUpperCase().equals(Build.MANUFACTURER.toUpperCase())) {
			list.add(getResources().getString(R.string.manufacturer) + " " + Build.MANUFACTURER);
			deviceFields += 1;
		}

		list.add(getResources().getString(R.string.model) + " " + Build.MODEL);
		if (!Build.MODEL.toUpperCase().equals(Build.DEVICE.toUpperCase())) {
			list.add(getResources().getString(R.string.device) + ": " + Build.DEVICE);
			deviceFields += 1;
		}

		if (!Build.MODEL.toUpperCase().equals(Build.PRODUCT.toUpperCase())) {
			list.add(getResources().getString(R.string.product) + " " + Build.PRODUCT);
			deviceFields += 1;
		}
		// Adding or removing a row in the device, OS or display section requires a matching change
		// to its counter, or the grey headers land on the wrong rows.
		list.add(getResources().getString(R.string.cpu) + " " + getProcessor());
		list.add(getResources().getString(R.string.cpuAbi) + " " + Build.CPU_ABI);

		list.add(getResources().getString(R.string.ram) + " " + getRam());

		list.add(getResources().getString(R.string.os)); // OS Header
		list.add(getResources().getString(R.string.version) + " " + Build.ID);
		list.add(getResources().getString(R.string.release) + " " + Build.VERSION.RELEASE);
		list.add(getResources().getString(R.string.kernelVersion) + " " + getKernelVersion());
		list.add(getResources().getString(R.string.sdk) + " " + Build.VERSION.SDK_INT);
		list.add("FIRMWARE: " + Build.VERSION.INCREMENTAL);

		list.add(getResources().getString(R.string.display)); // Display Header
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		list.add(getResources().getString(R.string.dimensions) + " " + display.widthPixels + "x" + display.heightPixels);

		// Default text; the switch below replaces it whenever densityDpi is read.
		String density = getResources().getString(R.string.density) + " " + getResources().getString(R.string.unknown);

		switch (display.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			density = getResources().getString(R.string.density) + " " + getResources().getString(R.string.low) + " ("
					+ display.densityDpi + " " + getResources().getString(R.string.dpi) + ")";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			density = getResources().getString(R.string.density) + " " + getResources().getString(R.string.medium)
					+ " (" + display.densityDpi + " " + getResources().getString(R.string.dpi) + ")";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			density = getResources().getString(R.string.density) + " " + getResources().getString(R.string.high) + " ("
					+ display.densityDpi + " " + getResources().getString(R.string.dpi) + ")";
			break;
		default:
			// XHIGH gets a label only on Gingerbread or later. Other values, and older releases,
			// show the raw dpi without a size word.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				if (display.densityDpi == DisplayMetrics.DENSITY_XHIGH)
					density = getResources().getString(R.string.density) + " "
							+ getResources().getString(R.string.xhigh) + " (" + display.densityDpi + " "
							+ getResources().getString(R.string.dpi) + ")";
				else
					density = getResources().getString(R.string.density) + " " + display.densityDpi + " "
							+ getResources().getString(R.string.dpi);
			else
				density = getResources().getString(R.string.density) + " " + display.densityDpi + " "
						+ getResources().getString(R.string.dpi);
			break;
		}

		list.add(density);
		list.add(getResources().getString(R.string.logicDensity) + " " + display.density);
		list.add(getResources().getString(R.string.dpi).toUpperCase() + " X: " + display.xdpi);
		list.add(getResources().getString(R.string.dpi).toUpperCase() + " Y: " + display.ydpi);

		list.add(getResources().getString(R.string.telephone)); // Tel Header

		// The phone type picks the label for the same getDeviceId value: IMEI for GSM, MEID for
		// CDMA and DEVICE ID otherwise.
		switch (tel.getPhoneType()) {
		case TelephonyManager.PHONE_TYPE_GSM:
			list.add("IMEI: " + tel.getDeviceId());
			break;
		case TelephonyManager.PHONE_TYPE_CDMA:
			list.add("MEID: " + tel.getDeviceId());
			break;
		default:
			list.add("DEVICE ID: " + tel.getDeviceId());
		}

		// SIM-dependent rows appear only when a SIM serial number is present. Number and operator
		// rows are skipped when null or empty. These rows follow the last header, so they do not
		// shift any header position.
		if (tel.getSimSerialNumber() != null) {
			if (tel.getLine1Number() != null && !tel.getLine1Number().equals(""))
				list.add(getResources().getString(R.string.phoneNumber) + " " + tel.getLine1Number());

			if (tel.getNetworkOperator() != null && !tel.getNetworkOperator().equals(""))
				list.add(getResources().getString(R.string.networkOperator) + " " + tel.getNetworkOperator());

			if (tel.getNetworkOperatorName() != null && !tel.getNetworkOperatorName().equals(""))
				list.add(getResources().getString(R.string.networkOperatorName) + " "
						+ tel.getNetworkOperatorName());

			// SIM operator values are listed only when the SIM is ready and they differ from the
			// network values, so the same operator is not shown twice. An exception here skips the
			// remaining SIM rows.
			try {
				if (tel.getSimState() == TelephonyManager.SIM_STATE_READY) {
					if (!tel.getSimOperator().equals(tel.getNetworkOperator()))
						list.add(getResources().getString(R.string.simOperator) + " " + tel.getSimOperator());
					if (!tel.getSimOperatorName().equals(tel.getNetworkOperatorName()))
						list.add(getResources().getString(R.string.simOperatorName) + " " + tel.getSimOperatorName());
				}
				list.add(getResources().getString(R.string.simSerialNumber) + " " + tel.getSimSerialNumber());
			} catch (Exception e) {
			}
		}

		// The adapter reads list and the counters when rows are drawn, so every row must be added
		// before this point.
		rowAdapter = new RowAdapter(this);
		listView.setAdapter(rowAdapter);
		listView.setClickable(false);
		listView.setDivider(null);
		listView.setLongClickable(false);
	}

	/**
	 * Returns the first line of /proc/cpuinfo after its first ": ", or an empty string when the
	 * file cannot be read.
	 */
	private String getProcessor() {
		String line = null;
		try {
			BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo"));
			line = in.readLine();
			in.close();
		} catch (Exception e) {
		}

		if (line == null)
			line = "";
		else
			line = line.substring(line.indexOf(": ") + 2);

		return line;
	}

	/**
	 * Takes the number from the first line of /proc/meminfo and converts kB to MB. For example,
	 * "MemTotal: 2048000 kB" gives 2048000 / 1024 = 2000MB.
	 */
	private String getRam() {
		String line = null;
		try {
			BufferedReader in = new BufferedReader(new FileReader("/proc/meminfo"));
			line = in.readLine();
			in.close();
		} catch (Exception e) {
		}

		if (line == null) {
			line = "";
		} else {
			String patternStr = "^[a-zA-Z]*:\\s*(\\d*)\\s*[a-zA-Z]*";
			Pattern pattern = Pattern.compile(patternStr);
			Matcher matcher = pattern.matcher(line);
			matcher.find();

			// Integer division drops the remainder, so 1500 kB shows as 1MB.
			line = (Integer.parseInt(matcher.group(1)) / 1024) + "MB";
		}

		return line;
	}

	/**
	 * Returns the third space-separated word of /proc/version, so "Linux version 3.4.0 ..." yields
	 * "3.4.0"; the result is empty when the file cannot be read.
	 */
	private String getKernelVersion() {
		String line = null;
		try {
			BufferedReader in = new BufferedReader(new FileReader("/proc/version"));
			line = in.readLine();
			in.close();
		} catch (Exception e) {
		}

		if (line == null)
			line = "";
		else
			line = line.split(" ")[2];

		return line;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.system, menu);

		return true;
	}

	/**
	 * Only the terms item is handled here, by setting its title and text on the shared builder and
	 * showing a new dialog; any other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.terms:
			alertDialog.setTitle(R.string.terms).setMessage(R.string.termsContent).create().show();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Shows the outer class's list, one string per row, with section headers highlighted.
	 */
	private class RowAdapter extends BaseAdapter {
		Activity context;

		RowAdapter(Activity context) {
			super();
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// getView() will be called for each row and we're returning this
			// inflated
			// layout instance for each row.
			LayoutInflater m_inflater = context.getLayoutInflater();
			// Each call inflates a new row and ignores convertView, so a header's dark background
			// is never carried over to a data row.
			View returnView = m_inflater.inflate(R.layout.row_system, null);
			TextView propertieName = returnView.findViewById(R.id.propertie);
			propertieName.setText(list.get(position));
			// Header positions follow the counters: device at 0, then OS, display and telephone,
			// each placed one past the rows counted before it.
			if (position == 0 || position == deviceFields + 1 || position == deviceFields + osFields + 1
					|| position == deviceFields + osFields + displayFields + 1)
				returnView.setBackgroundColor(Color.DKGRAY);
			return returnView;
		}

		@Override
		public int getCount() {
			// Return the number of rows
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Return the Object at the specific position
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Return the position itself as the Id
			return position;
		}
	}

}
