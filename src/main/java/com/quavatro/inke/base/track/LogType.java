package com.quavatro.inke.base.track;

/**
 * Kinds of log a track event belongs to, named as the log server knows them.
 */
public enum LogType {
  Common("common"),
  Batch("batch"),
  Quality("quality"),
  ClickPv("click_pv"),
  Action("action");

  private final String name;

  LogType(String name) {
    this.name = name;
  }

  public static String getName(LogType type) {
    return type.name;
  }
}
