package com.wellara.gamestreaming.event.pay;

/**
 * The outcome of one payment, with the order it was for.
 */
public class PayResultEvent {
    public boolean success;
    public String order;

    public PayResultEvent(boolean success, String order) {
        this.success = success;
        this.order = order;
    }
}
