/*
 * Creates a TestView when the activity starts and makes it the whole content of the screen, so
 * every touch and all drawing on this activity go through that view.
 */
package com.brametec.phonetester.multitouch;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;

public class Multitouch extends Activity {
	
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	int mode = NONE;
	PointF mid = new PointF(0, 0);
	float oldDist = 1f;
	float x,y,midX;
	
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TestView tv = new TestView(this);
		setContentView(tv);
	}

	
}
