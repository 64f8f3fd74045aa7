/*
 * Contract each mapping class implements: one integer event in, one integer code out.
 */
package com.pribelor.sdk20.factory;

public interface IAbleMapping  {
    int mapping(int event);
}
