/*
 * Has no fields or methods, so an instance carries nothing beyond its class.
 */
package com.wellara.gamestreaming.event.general;

public class EmptyPayload {
}
