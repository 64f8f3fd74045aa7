package com.quavatro.inke.base.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose objects can be sent as track events.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TrackEvent {

  String eventId();

  LogType logType();

  boolean enabled() default true;

  /**
   * Sent at once instead of with the next batch.
   */
  boolean immediate() default false;

  /**
   * Whether the current page path goes with the event.
   */
  boolean withPath() default false;
}
