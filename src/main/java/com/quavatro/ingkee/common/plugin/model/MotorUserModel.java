/*
 * UserModel subtype that adds no fields or behavior of its own.
 */
package com.quavatro.ingkee.common.plugin.model;

public class MotorUserModel extends UserModel {

}
