/*
 * Serializable holder for one nested MotorConfigModel under motor_info.
 */
package com.quavatro.ingkee.common.plugin.model;

import java.io.Serializable;

public class CreatorLiveLabelModel implements Serializable {
    public MotorConfigModel motor_info;
}
