/*
 * Holds one string key paired with an integer value.
 */
package com.pribelor.sdk20.bean.V3;

public class BoneMap {
    public String key;
    public int value;
}
