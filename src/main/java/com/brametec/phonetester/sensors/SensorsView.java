package com.brametec.phonetester.sensors;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.brametec.phonetester.R;
import com.brametec.phonetester.sensors.manager.SensorsManager;
import com.brametec.phonetester.sensors.manager.SensorsManagerListener;

import java.text.DecimalFormat;

/**
 * Clase principal del menu de sensores: muestra los sensores que soporta el terminal (y
 * sus valores en tiempo real) y el resto en un dialogo accesible desde el menu.
 */
public class SensorsView extends Activity implements SensorsManagerListener
{
	private SensorsManager sensorsManager;  //Administrador de sensores
	/**
	 * Holds this activity, set in onCreate.
	 */
	private Context context;				//Contexto de la aplicacion
	private AlertDialog.Builder alertDialog;//Dialogo del popup
	/**
	 * One line per unsupported sensor, each starting with a bullet; rebuilt from scratch on every
	 * resume.
	 */
	private String sensorsNotSupported = "";//Almacena las sensores no soportados por el terminal
	
	//Formatos para mostrar decimales
	private DecimalFormat df3 = new DecimalFormat("0.000");
	/**
	 * One decimal is used for magnetic field, angles and temperature; three decimals for
	 * acceleration, gyroscope and pressure.
	 */
	private DecimalFormat df1 = new DecimalFormat("0.0");
	
	//Almacena la ultima orientacion mostrada
	private double lastAzimuth = 0.0;
	 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sensors_layout);
	
		AdView adView = new AdView(this, AdSize.BANNER,"YOUR_AD_UNIT_ID"); 
		// Must run after setContentView, because the banner's container comes from the inflated
		// layout.
		LinearLayout layout = findViewById(R.id.adSensor); 
		layout.addView(adView); 
		adView.loadAd(new AdRequest());
		
		// Kept so getContext can hand this activity to other classes; it stays null until onCreate
		// has run.
		context = this; 
		
		//Define el comportamiento del dialogo
		alertDialog = new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_info)			  		//Icono
		.setNeutralButton(getResources().getString(R.string.accept),//Texto y eventos 
				new DialogInterface.OnClickListener() {	            //del boton de aceptar
					
					// Left empty on purpose: pressing the button only closes the dialog.
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		//Obtiene la instancia de la clase sensorsManager y la inicia
		sensorsManager = new SensorsManager(this);
		// A new manager is created and started on every resume and stopped in onPause, so
		// listening only happens while the activity is in the foreground.
		sensorsManager.startListening(this);
		
		//Creamos el escuchador para los botones
		ButtonListener buttonListener = new ButtonListener();

		//Reinicia la lista para no repetir sensores al volver a la actividad
		sensorsNotSupported = "";

		// Supported sensors get a click listener for their info dialog; unsupported ones have
		// their data and title hidden and are added to the list shown from the menu.
		if(sensorsManager.supportsSensor(Sensor.TYPE_ACCELEROMETER))
		{
			findViewById(R.id.b_accel).setOnClickListener(buttonListener);
		}
		else
		{
			findViewById(R.id.accelerometerData).setVisibility(View.GONE);
			findViewById(R.id.accelerometerTitle).setVisibility(View.GONE);
			sensorsNotSupported = sensorsNotSupported + "· " + getResources().getString(R.string.accelerometer)+"\n";
		}
			
		if(sensorsManager.supportsSensor(Sensor.TYPE_ORIENTATION))
		{
			findViewById(R.id.b_compass).setOnClickListener(buttonListener);
		}
		else
		{
			findViewById(R.id.compassData).setVisibility(View.GONE);
			findViewById(R.id.compassTitle).setVisibility(View.GONE);
			sensorsNotSupported = sensorsNotSupported + "· " + getResources().getString(R.string.compass)+"\n";
		}
			
		if(sensorsManager.supportsSensor(Sensor.TYPE_MAGNETIC_FIELD))
		{
			findViewById(R.id.b_magnetic).setOnClickListener(buttonListener);
		}
		else
		{
			findViewById(R.id.magneticData).setVisibility(View.GONE);
			findViewById(R.id.magneticTitle).setVisibility(View.GONE);
			sensorsNotSupported = sensorsNotSupported + "· " + getResources().getString(R.string.magnetic)+"\n";
		}
		
		if(sensorsManager.supportsSensor(Sensor.TYPE_PROXIMITY))
		{
			findViewById(R.id.b_prox).setOnClickListener(buttonListener);
		}
		else
		{
			findViewById(R.id.proximityData).setVisibility(View.GONE);
			findViewById(R.id.proximityTitle).setVisibility(View.GONE);
			sensorsNotSupported = sensorsNotSupported + "· " + getResources().getString(R.string.proximity)+"\n";
		}
		
		if(sensorsManager.supportsSensor(Sensor.TYPE_LIGHT))
		{
			findViewById(R.id.b_light).setOnClickListener(buttonListener);
		}
		else
		{
			findViewById(R.id.lightData).setVisibility(View.GONE);
			findViewById(R.id.lightTitle).setVisibility(View.GONE);
			sensorsNotSupported = sensorsNotSupported + "· " + getResources().getString(R.string.light)+"\n";
		}
		
		if(sensorsManager.supportsSensor(Sensor.TYPE_TEMPERATURE))
		{
			findViewById(R.id.b_temp).setOnClickListener(buttonListener);
		}
		else
		{
			findViewById(R.id.tempData).setVisibility(View.GONE);
			findViewById(R.id.tempTitle).setVisibility(View.GONE);
			sensorsNotSupported = sensorsNotSupported + "· " + getResources().getString(R.string.temp)+"\n";
		}
		
		if(sensorsManager.supportsSensor(Sensor.TYPE_GYROSCOPE))
		{
			findViewById(R.id.b_gyroscope).setOnClickListener(buttonListener);
		}

		else
		{
			findViewById(R.id.gyroscopeData).setVisibility(View.GONE);
			findViewById(R.id.gyroscopeTitle).setVisibility(View.GONE);
			sensorsNotSupported = sensorsNotSupported + "· " + getResources().getString(R.string.gyroscope)+"\n";
		}
		
		if(sensorsManager.supportsSensor(Sensor.TYPE_PRESSURE))
		{
			findViewById(R.id.b_pressure).setOnClickListener(buttonListener);
		}
		else
		{
			findViewById(R.id.pressureData).setVisibility(View.GONE);
			findViewById(R.id.pressureTitle).setVisibility(View.GONE);
			// Last entry, appended without a trailing newline.
			sensorsNotSupported = sensorsNotSupported + "· " + getResources().getString(R.string.pressure);
		}
	}
	
	@Override
    protected void onPause()
	{
        super.onPause();
        //Si hay un listener activo lo para
        if (sensorsManager.isListening())
        {       	
            // Only a manager that is listening is stopped.
            sensorsManager.stopListening();
        }
    }	
	
	//Devuelve el contexto a todas las clases que lo necesiten
	public Context getContext()
	{
        return context;
    }
		
	/**
	 * Returns one of the Configuration orientation constants, never undefined.
	 */
	public int getScreenOrientation()
	{
		Configuration config = getResources().getConfiguration();
		int orientation = config.orientation;

		// When the configuration gives no orientation, it is worked out from the display size:
		// equal sides give square, narrower than tall gives portrait, otherwise landscape.
		if(orientation == Configuration.ORIENTATION_UNDEFINED)
		{
		    Display display = getWindowManager().getDefaultDisplay();
		    if(display.getWidth() == display.getHeight())
		    {
		        orientation = Configuration.ORIENTATION_SQUARE;
		    }
		    else
		    {
		        if(display.getWidth() < display.getHeight())
		        {
		            orientation = Configuration.ORIENTATION_PORTRAIT;
		        }
		        else
		        {
		             orientation =  Configuration.ORIENTATION_LANDSCAPE;
		        }
		    }
		}
		
		return orientation;
	}
	
	//Eventos lanzados por el acelerometro
	@Override
	public void onAccelerometerChange(float x, float y, float z)
	{
		((TextView)findViewById(R.id.x)).setText("X: "+df3.format(x)+" m/s\u00B2");
		((TextView)findViewById(R.id.y)).setText("Y: "+df3.format(y)+" m/s\u00B2");
		((TextView)findViewById(R.id.z)).setText("Z: "+df3.format(z)+" m/s\u00B2");
	}
	
	//Eventos lanzados por el magnetometro
	@Override
	public void onMagneticChange(float x, float y, float z)
	{
		((TextView)findViewById(R.id.mag_x)).setText("X: "+df1.format(x)+" uT");
		((TextView)findViewById(R.id.mag_y)).setText("Y: "+df1.format(y)+" uT");
		((TextView)findViewById(R.id.mag_z)).setText("Z: "+df1.format(z)+" uT");
	}

	//Eventos lanzados por el Sensor de orientacion
	@Override
	public void onCompassChange(double azimuth, double pitch, double roll)
	{
		//Define la orientacion en letras en base al valor que obtiene (azimuth)
		String orientation = "º ";
		
		// Negative azimuth is wrapped into 0..360 before any comparison, so -90 becomes 270; the
		// sector tests below assume this range.
		if(azimuth<0) azimuth=360+azimuth;
		
		//Solo actualiza el valor si hay un cambio de orientacion con cierto umbral
		if((azimuth<(lastAzimuth-1)) || (azimuth>(lastAzimuth+1)))
		{
			// Each direction covers a 45 degree sector centred on it, and N takes both ends of the
			// circle; for example 30 falls in NE and 340 in N.
			if((azimuth >= 0 && azimuth <= 22.5) || (azimuth >= 337.5))
			{
				orientation = orientation + "(N)";
			}
			else
			{
				if(azimuth > 22.5 && azimuth <= 67.5)
				{
					orientation = orientation + "(NE)";
				}
				else
				{
					if(azimuth > 67.5 && azimuth <= 112.5)
					{
						orientation = orientation + "(E)";
					}
					else
					{
						if(azimuth > 112.5 && azimuth <= 157.5)
						{
							orientation = orientation + "(SE)";
						}
						else
						{
							if(azimuth > 157.5 && azimuth <= 202.5)
							{
								orientation = orientation + "(S)";
							}
							else
							{
								if(azimuth > 202.5 && azimuth <= 247.5)
								{
									orientation = orientation + getResources().getString(R.string.SW);
								}
								else
								{
									if(azimuth > 247.5 && azimuth <= 292.5)
									{
										orientation = orientation + getResources().getString(R.string.W);
									}
									else
									{
										if(azimuth > 292.5 && azimuth <= 337.5)
										{
											orientation = orientation + getResources().getString(R.string.NW);
										}
									}
								}
							}
						}
					}
				}
			}
			
			//Pinta el azimuth en la pantalla
			((TextView)findViewById(R.id.direction)).setText(df1.format(azimuth)+orientation);
			// Updated only when the text is redrawn, so small steps add up: from 100, readings of
			// 100.6 then 101.2 redraw only at 101.2.
			lastAzimuth = azimuth;
		}
		
		//Pinta el pitch y el roll
		((TextView)findViewById(R.id.pitch)).setText("Pitch: "+df1.format(pitch)+"º");
		((TextView)findViewById(R.id.roll)).setText("Roll: "+df1.format(roll)+"º");
	}
	
	//Eventos lanzados por el Sensor de proximidad
	@Override
	public void onProximityChange(float value)
	{
		// Readings above 0.5 show the far text; 0.5 and below, including zero, show the near text.
		if(value > 0.5)
		{
			((TextView)findViewById(R.id.distance)).setText(getResources().getString(R.string.far));
		}
		else
		{
			((TextView)findViewById(R.id.distance)).setText(getResources().getString(R.string.near));
		}
	}
	
	//Eventos lanzados por el Sensor de luminosidad
	@Override
	public void onLightChange(float value)
	{
		((TextView)findViewById(R.id.light)).setText(String.valueOf(value)+" lx");
	}
	
	/**
	 * Temperature is shown with one decimal and a degree sign.
	 */
	@Override
	public void onTempChange(float value) 
	{
		((TextView)findViewById(R.id.temp)).setText(df1.format(value)+" º");
	}

	//Eventos lanzados por el sensor Gyroscopio
	@Override
	public void onGyroscopeChange(float[] value) 
	{
		((TextView)findViewById(R.id.gyroscopeValues)).setText("X: "+df3.format(value[0])+"\nY: "+df3.format(value[1])+"\nZ: "+df3.format(value[2]));
	}

	/**
	 * Pressure is shown with three decimals and no unit.
	 */
	@Override
	public void onPressureChange(float value)
	{
		((TextView)findViewById(R.id.pressure)).setText(df3.format(value));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.sensors, menu);
	    // Returning true makes the menu visible.
	    return true;
	}
	
	//Define el comportamiento del menu y los items seleccionados
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnValue;
		
		switch (item.getItemId()) 
		{
		case R.id.notSupported:
		{
			//Muestra el dialogo
			alertDialog.setTitle(R.string.dontHave)
			.setMessage(sensorsNotSupported)
			.create()
			.show();
			
			// Returning true marks the item as handled; any other item goes to the superclass.
			returnValue = true;
			break;
		}
		default :
		{
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		}
		
		return returnValue;
	}
	
	//Control de los eventos de los botones (si estan soportados)
	private class ButtonListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId()) 
			{
			
				//Al clickar sobre el boton accel
				case(R.id.b_accel):
				{
					// Every button registered in onResume has a case here, and each sets both
					// message and title on the shared builder, so no text from an earlier dialog
					// is shown.
					alertDialog.setMessage(sensorsManager.getInfo(Sensor.TYPE_ACCELEROMETER))
						.setTitle(R.string.accelerometer);
					break;
				}
				
				//Al clickar sobre el boton gyro
				case(R.id.b_gyroscope):
				{
					alertDialog.setMessage(sensorsManager.getInfo(Sensor.TYPE_GYROSCOPE))
						.setTitle(R.string.gyroscope);
					break;
				}
				
				//Al clickar sobre el boton compass
				case(R.id.b_compass):
				{
					alertDialog.setMessage(sensorsManager.getInfo(Sensor.TYPE_ORIENTATION))
						.setTitle(R.string.compass);
					break;
				}
				
				//Al clickar sobre el boton magnetic
				case(R.id.b_magnetic):
				{
					alertDialog.setMessage(sensorsManager.getInfo(Sensor.TYPE_MAGNETIC_FIELD))
						.setTitle(R.string.magnetic);
					break;
				}
				
				//Al clickar sobre el boton prox
				case(R.id.b_prox):
				{
					alertDialog.setMessage(sensorsManager.getInfo(Sensor.TYPE_PROXIMITY))
						.setTitle(R.string.proximity);
					break;
				}
				
				//Al clickar sobre el boton light
				case(R.id.b_light):
				{
					alertDialog.setMessage(sensorsManager.getInfo(Sensor.TYPE_LIGHT))
						.setTitle(R.string.light);
					break;
				}

				//Al clickar sobre el boton temp
				case(R.id.b_temp):
				{
					alertDialog.setMessage(sensorsManager.getInfo(Sensor.TYPE_TEMPERATURE))
						.setTitle(R.string.temp);
					break;
				}
				
				//Al clickar sobre el boton pressure
				case(R.id.b_pressure):
				{
					alertDialog.setMessage(sensorsManager.getInfo(Sensor.TYPE_PRESSURE))
						.setTitle(R.string.pressure);
					break;
				}
			}
			
			//Muestra el dialogo
			alertDialog.create()
				.show();
		}
	}
}
