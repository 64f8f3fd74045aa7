package com.quavatro.inke.base.track;

import java.lang.annotation.Annotation;

/**
 * Reads the track annotations of an event object.
 */
public class TrackAnnotations {

  public static <A extends Annotation> A getAnnotation(Object event, Class<A> annotationClass) {
    return event.getClass().getAnnotation(annotationClass);
  }

  /**
   * Whether the event is marked to be sent at once.
   */
  public static boolean isRealtime(Object event) {
    TrackEvent trackEvent = getAnnotation(event, TrackEvent.class);
    return trackEvent != null && trackEvent.immediate();
  }
}
