/*
 * Holds seven fixed constants, with NONE as the first value.
 */
package net.lanbelor.hook;

public enum Hook {
    NONE,
    NCP,
    MATRIX,
    AAC,
    INTAVE,
    KIZUKI,
    OVERFLOW
}
