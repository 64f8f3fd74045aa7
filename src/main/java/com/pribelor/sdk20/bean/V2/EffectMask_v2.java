/*
 * Holds three public strings: a bindlink, an id and a type.
 */
package com.pribelor.sdk20.bean.V2;

public class EffectMask_v2 {
    public String bindlink;
    public String id;
    public String type;
}
