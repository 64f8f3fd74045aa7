/*
 * Stand-in for the ElreRix engine's gift resource entry (obfuscated name; the callers only pass
 * lists of it on).
 */
package com.elrerix.mengine.a;

public class b {
}
