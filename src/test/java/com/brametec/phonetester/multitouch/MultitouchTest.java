/*
 * Tests the Multitouch activity's drawing view. The view is drawn onto an off-screen canvas that
 * records only text and circle calls, and it is fed synthetic MotionEvents built from coordinate
 * pairs. The single test follows the view from its prompt, through one circle per finger, to the
 * summary of the most pointers seen once the fingers lift.
 */
package com.brametec.phonetester.multitouch;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultitouchTest {

    /** Records the texts and circles drawn, each as a line. */
    private List<String> draw(TestView view) {
        final List<String> drawn = new ArrayList<>();
        // A 720x1280 bitmap backs the canvas. Draw calls other than the two overridden ones do
        // nothing here.
        view.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // Position and radius are cut to ints, and the colour is written in ARGB hex, so
                // red is ffff0000.
                drawn.add("circle " + (int) cx + "," + (int) cy + " r" + (int) radius + " #" + Integer.toHexString(paint.getColor()));
            }
        });
        return drawn;
    }

    /**
     * Each row of points is an x,y pair, and each pointer's id equals its index in the array.
     */
    private static MotionEvent event(int action, float[][] points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // The obtain arguments are: down and event time 0, metaState 0, buttonState 0, x and y
        // precision 1, and deviceId, edgeFlags, source and flags 0.
        return MotionEvent.obtain(0, 0, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void marksEachFingerThenTellsTheMostSeen() {
        Multitouch screen = Robolectric.buildActivity(Multitouch.class).setup().get();
        TestView view = (TestView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Arrays.asList("Touch the screen"), draw(view));

        float[][] fingers = {{100, 200}, {300, 400}};
        // The pointer index 1 is shifted into the action, which means the second finger went down
        // while both are listed; the first finger is drawn red and the second green.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers));
        assertEquals(Arrays.asList("circle 100,200 r102 #" + Integer.toHexString(Color.RED),
                "circle 300,400 r102 #" + Integer.toHexString(Color.GREEN)), draw(view));

        // ACTION_UP with one pointer ends the gesture, and the view then reports the highest count
        // it saw, 2.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new float[][]{{300, 400}}));
        assertEquals(Arrays.asList("Most pointers: 2"), draw(view));
    }
}
