/*
 * Categories that label a check, passed to the Check constructor and stored in its type field.
 */
package net.lanbelor.check;

public enum CheckType {
    CLIENT, COMBAT, MOVEMENT, OTHER, PACKET, WORLD
}
