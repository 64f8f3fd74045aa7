/*
 * Stand-in for the ElreRix engine's scene effect entry (obfuscated name): the scene, a layer and
 * the effect's name in c, its path in d.
 */
package com.elrerix.mengine.a;

public class c {
    public final String a;
    public final int b;
    public final String c;
    public String d;

    public c(String scene, int layer, String name) {
        a = scene;
        b = layer;
        c = name;
    }
}
