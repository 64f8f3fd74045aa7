package com.wellara.gamestreaming.event.pay;

/**
 * A payment went through; screens showing the balance refresh it.
 */
public class PaySuccessEvent {
}
