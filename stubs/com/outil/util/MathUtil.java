package com.outil.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Replaces the OUtil library's arithmetic helpers.
 */
public class MathUtil {

    /**
     * Cuts a value to 3 decimals toward zero: 1.23456 gives 1.234.
     */
    public static double truncate(double value) {
        return BigDecimal.valueOf(value).setScale(3, RoundingMode.DOWN).doubleValue();
    }

    /**
     * Lowers a value by amount, never below 0.
     */
    public static double rt(double value, double amount) {
        return Math.max(0, value - amount);
    }
}
