/*
 * Serializable address entry with an addr String and an integer slot.
 */
package com.wellara.gamestreaming.entity.socketio;

import java.io.Serializable;

public class IPConfigModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ip:port server:addr*/
	public String addr;
	/** 偏移量 server:slot*/
	public int slot;
}
