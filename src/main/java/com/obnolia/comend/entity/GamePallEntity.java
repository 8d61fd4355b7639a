/*
 * Holds two public float axis fields, AXIS_X and AXIS_Y, read and written directly without
 * accessors.
 */
package com.obnolia.comend.entity;

import java.io.Serializable;

public class GamePallEntity implements Serializable {
    public float AXIS_X;
    public float AXIS_Y;

    @Override
    public String toString() {
        return "GamePallEntity [AXIS_X=" + AXIS_X + ", AXIS_Y=" + AXIS_Y + "]";
    }

}
