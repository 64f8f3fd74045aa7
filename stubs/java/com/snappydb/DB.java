/*
 * Stand-in for SnappyDB's com.snappydb.DB (the served AAR holds only Android native code):
 * the members the app calls, on the key-value store made by DBFactory.
 */
package com.snappydb;

public interface DB {

    String get(String key) throws SnappydbException;

    void put(String key, String value) throws SnappydbException;
}
