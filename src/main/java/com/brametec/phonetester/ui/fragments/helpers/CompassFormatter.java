package com.brametec.phonetester.ui.fragments.helpers;

import android.content.Context;

import com.brametec.phonetester.R;

public class CompassFormatter {

    /**
     * The direction of a heading in degrees, from 0 to 360, in eight 45 degree sectors centred on
     * each direction: for example 30 gives "(NE)" and 340 "(N)".
     */
    public static String getCardinalDirection(final Context context, final double heading) {
        if ((heading >= 0 && heading <= 22.5) || heading >= 337.5) {
            return "(N)";
        } else if (heading > 22.5 && heading <= 67.5) {
            return "(NE)";
        } else if (heading > 67.5 && heading <= 112.5) {
            return "(E)";
        } else if (heading > 112.5 && heading <= 157.5) {
            return "(SE)";
        } else if (heading > 157.5 && heading <= 202.5) {
            return "(S)";
        } else if (heading > 202.5 && heading <= 247.5) {
            return context.getString(R.string.SW);
        } else if (heading > 247.5 && heading <= 292.5) {
            return context.getString(R.string.W);
        } else if (heading > 292.5) {
            return context.getString(R.string.NW);
        }
        return "";
    }
}
