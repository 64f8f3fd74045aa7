/*
 * Empty class; an instance carries nothing beyond its class.
 */
package com.wellara.gamestreaming.event.text;

public class MarkerItem {
}
