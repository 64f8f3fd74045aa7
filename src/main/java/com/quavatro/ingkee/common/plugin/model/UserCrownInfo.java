/*
 * BaseModel subtype with two string fields, light and cl.
 */
package com.quavatro.ingkee.common.plugin.model;

public class UserCrownInfo extends BaseModel {
    public String light;
    public String cl;
}
