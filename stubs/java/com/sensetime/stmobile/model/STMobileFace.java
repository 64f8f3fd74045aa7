/*
 * Stand-in for one face of the SenseTime SDK's human action result; a = the face id.
 */
package com.sensetime.stmobile.model;

public class STMobileFace {
    public long a;
}
