/*
 * Clockwise rotation steps of 0, 90, 180 and 270 degrees, each carrying an index from 0 to 3 that
 * getValue returns.
 */
package com.dorririx.creation.util.sensetime;

public enum Accelerometer$CLOCKWISE_ANGLE {
    Deg0(0),
    Deg90(1),
    Deg180(2),
    Deg270(3);

    private int value;

    Accelerometer$CLOCKWISE_ANGLE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
