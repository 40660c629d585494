package com.cs.commerce.musicmaker.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal rounding for times, ratios and progress. Results are rounded half up to the given
 * number of decimals. A division by zero gives 0.
 */
public class NumberUtil {

    /**
     * 5.26 with scale 1 gives 5.3.
     */
    public static double round(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * dividend / divisor rounded to scale decimals: 1, 3 and 2 give 0.33.
     */
    public static double divide(double dividend, double divisor, int scale) {
        if (divisor == 0) {
            return 0;
        }
        BigDecimal a = new BigDecimal(Double.toString(dividend));
        BigDecimal b = new BigDecimal(Double.toString(divisor));
        return a.divide(b, scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * value expressed in units of unit, e.g. milliseconds to seconds with unit 1000.
     */
    public static double roundTo(double value, double unit, int scale) {
        return divide(value, unit, scale);
    }

    /**
     * A distance in pixels as seconds, at pxPerSecond pixels per second.
     */
    public static double pxToSec(double px, double pxPerSecond, int scale) {
        return divide(px, pxPerSecond, scale);
    }

    /**
     * part / whole, e.g. bytes downloaded of the file size.
     */
    public static double ratio(double part, double whole, int scale) {
        return divide(part, whole, scale);
    }

    /**
     * The factor that scales value to target: target / value.
     */
    public static double scaledRatio(double target, double value, int scale) {
        return divide(target, value, scale);
    }

    /**
     * Rounds to the nearest int, e.g. a measured text width of 41.6 px gives 42.
     */
    public static int toInt(double value) {
        return (int) Math.round(value);
    }
}
