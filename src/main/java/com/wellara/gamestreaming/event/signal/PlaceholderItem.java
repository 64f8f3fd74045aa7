/*
 * Empty class whose instances carry no data beyond their type.
 */
package com.wellara.gamestreaming.event.signal;

public class PlaceholderItem {
}
