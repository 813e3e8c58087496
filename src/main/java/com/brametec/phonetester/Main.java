/*
 * Builds the app's start screen: a banner ad above a list of test options, each row pairing a
 * title and a description from string arrays with an icon. The SDK level read in onCreate picks
 * which pair of arrays to load and also decides what the fifth row opens, so the row table and the
 * click handler must stay in step. RowAdapter reads the shared options array to draw rows, and the
 * click listener maps each list position to the activity it launches.
 */
package com.brametec.phonetester;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.brametec.phonetester.battery.Battery;
import com.brametec.phonetester.gps.Gps;
import com.brametec.phonetester.multitouch.Multitouch;
import com.brametec.phonetester.network.NetView;
import com.brametec.phonetester.sensors.SensorsView;
import com.brametec.phonetester.system.SystemProperties;

public class Main extends Activity {
	/**
	 * Platform API level, kept so the click listener can repeat the same branch that was used to
	 * build the rows.
	 */
	private int sdk;
	/**
	 * Row titles; their count also sets the size of options.
	 */
	private String[] mainOption;
	private Row[] options;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main);

		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

		// Buscar el LinearLayout reservado para el anuncio.
		final LinearLayout layout = findViewById(R.id.adLayout);

		// Añadir adView.
		layout.addView(adView);

		// Iniciar una petición genérica.
		AdRequest request = new AdRequest();

		// Cargar adView con la petición.
		adView.loadAd(request);
		String[] optionsInfo;

		sdk = Build.VERSION.SDK_INT;

		if (sdk > Build.VERSION_CODES.DONUT) {
			mainOption = getResources().getStringArray(R.array.mainOptions);
			optionsInfo = getResources().getStringArray(R.array.optionsInfo);
		} else {
			mainOption = getResources().getStringArray(R.array.mainOptions2);
			optionsInfo = getResources().getStringArray(R.array.optionsInfo2);
		}

		// Rows are filled by fixed index, so each index here must match the position checked in
		// the click listener below.
		options = new Row[mainOption.length];
		options[0] = new Row(mainOption[0], optionsInfo[0], getResources()
				.getDrawable(R.drawable.icon));
		options[1] = new Row(mainOption[1], optionsInfo[1], getResources()
				.getDrawable(R.drawable.wifi));
		options[2] = new Row(mainOption[2], optionsInfo[2], getResources()
				.getDrawable(R.drawable.satellite));
		options[3] = new Row(mainOption[3], optionsInfo[3], getResources()
				.getDrawable(R.drawable.battery));

		// DONUT is API 4, so on API 5 and later index 4 is the fingerprint row that opens
		// Multitouch and index 5 is the info row; on Donut and older the info row moves up to
		// index 4.
		if (sdk > Build.VERSION_CODES.DONUT) {
			options[4] = new Row(mainOption[4], optionsInfo[4], getResources()
					.getDrawable(R.drawable.fingerprint));
			options[5] = new Row(mainOption[5], optionsInfo[5], getResources()
					.getDrawable(R.drawable.info));
		} else
			options[4] = new Row(mainOption[4], optionsInfo[4], getResources()
					.getDrawable(R.drawable.info));

		RowAdapter adaptador = new RowAdapter(this);

		ListView lstOpciones = findViewById(R.id.LstOpciones);
		lstOpciones.setAdapter(adaptador);

		lstOpciones
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Position is the row index in options. For example, on API 3 tapping position
					// 4 opens SystemProperties, while on API 8 position 4 opens Multitouch and
					// position 5 opens SystemProperties.
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Comprobar la opción seleccionada
						if (position == 0) {
							// Mostrar los sensores
							Intent intent = new Intent();
							intent.setClass(Main.this, SensorsView.class);
							startActivity(intent);
						} else if (position == 1) {
							// Mostrar información de la red wifi
							Intent intent = new Intent();
							intent.setClass(Main.this, NetView.class);
							startActivity(intent);
						} else if (position == 2) {
							Intent intent = new Intent();
							intent.setClass(Main.this, Gps.class);
							startActivity(intent);
						} else if (position == 3) {
							Intent intent = new Intent();

							intent.setClass(Main.this, Battery.class);
							startActivity(intent);
						} else if (position == 4) {
							Intent intent = new Intent();

							if (sdk > Build.VERSION_CODES.DONUT)
								intent.setClass(Main.this, Multitouch.class);
							else
								intent.setClass(Main.this,
										SystemProperties.class);
							startActivity(intent);
						} else if (position == 5) {
							Intent intent = new Intent();

							intent.setClass(Main.this, SystemProperties.class);
							startActivity(intent);
						}
					}
				});
	}

	private class RowAdapter extends BaseAdapter {
		Activity context;

		RowAdapter(Activity context) {
			this.context = context;
		}

		/**
		 * Inflates a fresh row view on every call without reusing convertView, then copies the
		 * icon, subtitle and title from the options entry at that position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = context.getLayoutInflater();
			View item = inflater.inflate(R.layout.row, null);

			ImageView icon = item.findViewById(R.id.rowIcon);
			icon.setImageDrawable(options[position].icon);

			TextView tvSubtitulo = item
					.findViewById(R.id.rowSubtitle);
			tvSubtitulo.setText(options[position].subtitulo);

			TextView tvTitulo = item.findViewById(R.id.rowTitle);
			tvTitulo.setText(options[position].titulo);

			return (item);
		}

		/**
		 * One list row is shown for each slot of options.
		 */
		public int getCount() {
			return options.length;
		}

		public Object getItem(int index) {
			return options[index];
		}

		/**
		 * The item id is simply its position.
		 */
		public long getItemId(int index) {
			return index;
		}
	}
}
