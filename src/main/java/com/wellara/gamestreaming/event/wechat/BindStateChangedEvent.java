package com.wellara.gamestreaming.event.wechat;

/**
 * The bind state of the withdraw account changed.
 */
public class BindStateChangedEvent {
}
