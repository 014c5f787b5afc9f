/*
 * Shifts a BD-09 point by fixed offsets, then corrects its polar radius and angle with small sine
 * and cosine terms of X_PI before turning it back into latitude and longitude.
 */
package com.syrovia.common;

/** Converts Baidu (BD-09) coordinates to the GCJ-02 system that Tencent and Google maps in China use. */
public class CoordinateConverter {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** {latitude, longitude} in GCJ-02. */
    public static double[] convert(double bdLat, double bdLng) {
        double x = bdLng - 0.0065, y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // Latitude comes first in the returned array, then longitude.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
