package com.quavatro.ingkee.base.utils;

/**
 * Marks classes whose names and fields must survive shrinking (read by reflection or Gson).
 */
public interface ProguardKeep {
}
