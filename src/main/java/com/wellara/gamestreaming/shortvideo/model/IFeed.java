/*
 * Serializable feed item contract exposing an int type, with four predefined type codes.
 */
package com.wellara.gamestreaming.shortvideo.model;

import java.io.Serializable;

public interface IFeed extends Serializable {

  int TYPE_VIDEO = 0;
  int TYPE_ACTIVITY = 1;
  int TYPE_TOPIC = 2;
  int TYPE_NEARBY = 3;

  int getFeedType();

}
