package com.brametec.phonetester.core.hardware.detectors.util;

import java.text.DecimalFormat;

public class TextFormat {

    /**
     * The number in the given DecimalFormat pattern, for example 11.71875 in "#.##" gives "11.72".
     */
    public static String format(final double number, final String pattern) {
        return new DecimalFormat(pattern).format(number);
    }
}
