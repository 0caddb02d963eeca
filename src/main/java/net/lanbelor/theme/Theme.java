/*
 * Holds eight fixed constants, with AUTO as the first value.
 */
package net.lanbelor.theme;

public enum Theme {
    AUTO,
    RAA,
    NCP,
    MATRIX,
    AAC,
    INTAVE,
    KIZUKI,
    OVERFLOW
}
