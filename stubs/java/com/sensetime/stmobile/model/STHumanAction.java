/*
 * Stand-in for the SenseTime SDK's human action result (obfuscated field names as the build uses
 * them): a = face count as MediaCamera reads it, b = the faces, c = the face count as
 * SenseTimeImpl reads it. The SDK is a native engine that is not rebuilt.
 */
package com.sensetime.stmobile.model;

public class STHumanAction {
    public int a;
    public STMobileFace[] b = new STMobileFace[0];
    public int c;
}
