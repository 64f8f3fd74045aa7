/*
 * Declares no fields or methods; an instance carries only its type.
 */
package com.wellara.gamestreaming.event.share;

public class EmptyShare {
}
