/*
 * Has no members, so an instance conveys only its class.
 */
package com.wellara.gamestreaming.event.socket;

public class EmptyEvent {
}
