/*
 * Stand-in for the PinGuo skin engine's licence helper (obfuscated: a(key) stores the key, a()
 * gives it back). The licence itself is checked by the engine, which refuses here.
 */
package us.pinguo.pgskinprettifyengine;

public class c {
    private static String sKey;

    public static void a(String authKey) {
        sKey = authKey;
    }

    public static String a() {
        return sKey;
    }
}
