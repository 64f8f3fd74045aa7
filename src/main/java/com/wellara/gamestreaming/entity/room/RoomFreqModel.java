/*
 * Serializable holder of a String field tp and an integer limit lmt; toString prints both.
 */
package com.wellara.gamestreaming.entity.room;

import java.io.Serializable;

public class RoomFreqModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 个性化提示文字 */
	public String tp;
	/** 点击最大频率限制 */
	public int lmt;
	
	@Override
	public String toString() {
		return "RoomFreqModel [tp=" + tp + ", lmt=" + lmt + "]";
	}
	
}
