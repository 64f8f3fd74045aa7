/*
 * Serializable pair of a state string and an integer angel_id.
 */
package com.quavatro.ingkee.common.plugin.model;

import java.io.Serializable;

public class MotorConfigModel implements Serializable {
    public String state;
    public int angel_id;
}
