/*
 * Converts and formats weights for two unit types: type 1 divides the raw value by 1000 and is
 * labelled kg, and type 2 keeps it as g. Example: formatQuantity(2500, 1) gives "2.5", and
 * formatQuantity(2000, 2) turns "2000.0" into "2000".
 */
package com.ixdelin.mobile.module.business.utils;

public class WeightFormatter {
    public static String formatQuantity(long quantity, int type) {
        double d = quantity;
        switch (type) {
            case 1:
                d /= 1000d;
                break;
        }
        return trimTrailingZeros(String.valueOf(d));
    }

    /**
     * The zero pattern is anchored at the end, so it strips every trailing zero: "2.50" becomes
     * "2.5", and "3.0" becomes "3." and then "3". Strings with no dot, or with a dot as the first
     * character, are returned unchanged.
     */
    public static String trimTrailingZeros(String value) {
        if (value != null && value.indexOf(".") > 0) {
            value = value.replaceAll("0+?$", "");
            value = value.replaceAll("[.]$", "");
        }
        return value;
    }

    /**
     * Unknown types give 0, while getUnitLabel falls back to kg for them.
     */
    public static double convertWeight(int type, double weight) {
        double result;
        switch (type) {
            case 1:
                result = weight / 1000d;
                break;
            case 2:
                result = weight;
                break;
            default:
                result = 0d;
                break;
        }
        return result;
    }


    public static String getUnitLabel(int type) {
        String result;
        switch (type) {
            case 1:
                result = "kg";
                break;
            case 2:
                result = "g";
                break;
            default:
                result = "kg";
                break;
        }
        return result;
    }
}
