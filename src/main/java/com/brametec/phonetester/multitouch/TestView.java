/*
 * Draws the points currently touching the screen and, when none are down, the highest number of
 * fingers seen at once. onTouchEvent rebuilds mtPoints from each motion event and calls
 * invalidate. onDraw then paints a black background and either a dashed crosshair plus a filled
 * circle for each point, or a centered text prompt. maxPointers and textSize carry over from one
 * event to the next for the life of the view.
 */
package com.brametec.phonetester.multitouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.brametec.phonetester.R;

import java.util.Iterator;
import java.util.Vector;

public class TestView extends View {
	
	/**
	 * Starting text size in pixels. onDraw shrinks it in steps of 5 until the text fits and never
	 * grows it back, so it keeps the smallest size needed so far.
	 */
	private int textSize = 100;
	/**
	 * Highest pointer count seen in any one event. 0 means no touch yet, which selects the touch
	 * prompt instead of the max text.
	 */
	private int maxPointers = 0;
	private Vector<MPoint> mtPoints;
	private Context context;

	public TestView(Context context) {
		super(context);
		this.context = context;
		mtPoints = new Vector<TestView.MPoint>();
	}


	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		canvas.drawPaint(paint);
		if (!mtPoints.isEmpty())
			drawPoints(canvas);
		else {
			String text;
			if (maxPointers == 0)
				text = context.getResources().getString(R.string.touch);
			else
				text = context.getResources().getString(R.string.max) + " " + maxPointers;
			paint.setColor(Color.LTGRAY);
			paint.setTextSize(textSize);
			if (paint.measureText(text) > canvas.getWidth())
				while (paint.measureText(text) > canvas.getWidth()) {
					// Example: if the text is too wide at 100, this tries 95, 90 and so on until
					// measureText is no wider than the canvas.
					textSize -= 5;
					paint.setTextSize(textSize);
				}
			paint.setAntiAlias(true);
			// The left edge centers the measured text width horizontally, and the baseline sits a
			// third of the way down.
			int x = (int) (canvas.getWidth()/2 - paint.measureText(text)/2);
			int y = canvas.getHeight()/3;
			canvas.drawText(text, x, y, paint);
		}
	}
	
	private void drawPoints(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Iterator<MPoint> iPts = mtPoints.iterator();
		while (iPts.hasNext()) {
			MPoint point = iPts.next();
			paint.setColor(point.getColor());
			// The dash pattern is 10 on, 5 off, 1 on, 5 off, with a phase of 1, which draws a
			// dash-dot line.
			DashPathEffect dashPath = new DashPathEffect(new float[]{10,5,1,5}, 1);
			paint.setPathEffect(dashPath);
			paint.setStrokeWidth(2f);
			float x = point.getX();
			float y = point.getY();
			canvas.drawLine(0, y, canvas.getWidth(), y, paint);
			canvas.drawLine(x, 0, x, canvas.getHeight(), paint);
		}
		// A second pass draws every circle after every crosshair, so no line is painted over a
		// circle.
		iPts = mtPoints.iterator();
		while (iPts.hasNext()) {
			MPoint point = iPts.next();
			float x = point.getX();
			float y = point.getY();
			paint.setColor(point.getColor());
			paint.setStyle(Paint.Style.FILL);
			// The radius is a seventh of the shorter canvas side, using integer division: 1080
			// wide by 1920 high gives 154.
			if (canvas.getWidth() < canvas.getHeight())
				canvas.drawCircle(x, y, canvas.getWidth()/7, paint);
			else
				canvas.drawCircle(x, y, canvas.getHeight()/7, paint);
		}
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		// Every event replaces the whole list, so only the pointers in the latest event are drawn.
		mtPoints.clear();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Lifting the last finger leaves the list empty, so onDraw shows the max-count text.
		case MotionEvent.ACTION_UP:
			break;
		default:
			int pointerCount = event.getPointerCount();
			if (pointerCount > maxPointers)
				maxPointers = pointerCount;
			for (int i=0; i<pointerCount; i++) {
				// The color is picked by the index i, not the pointer id. If the first finger
				// lifts, the next finger becomes index 0 and turns red.
				MPoint point = new MPoint(event.getX(i), event.getY(i), i);
				mtPoints.add(point);
			}
			break;
		}
		invalidate();
		// Returning true keeps the rest of the gesture's events coming to this view.
		return true;
	}


	/**
	 * Holds one pointer's position together with its index in the event, which chooses its color.
	 */
	public class MPoint {
		
		private float x,y;
		private int id;
		
		public MPoint(float x, float y, int pointerId) {
			this.x = x;
			this.y = y;
			this.id = pointerId;
		}
		
		/**
		 * Indexes 0 to 7 each get their own color, and any higher index shares light gray.
		 */
		public int getColor() {
			int color;
			switch (id) {
			case 0: color = Color.RED;
			break;
			case 1: color = Color.GREEN;
			break;
			case 2: color = Color.BLUE;
			break;
			case 3: color = Color.WHITE;
			break;
			case 4: color = Color.YELLOW;
			break;
			case 5: color = Color.MAGENTA;
			break;
			case 6: color = Color.CYAN;
			break;
			case 7: color = Color.GRAY;
			break;
			default: color = Color.LTGRAY;
			break;
			}
			return color;
		}

		public int getId() {
			return id;
		}

		public float getX() {
			return x;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getY() {
			return y;
		}
		
	}

}
