/*
 * Pairs a log type with its url and an integer realtime flag, all three set by the constructor.
 */
package com.wellara.gamestreaming.entity.log;

public class LogTypeModel {

	public String type;
	public String url;
	/** 是否需要实时 0：否，1：是 */
	public int realtime;
	
	
	/**
	 * Only the value 1 counts as realtime; 0, 2 or -1 all return false.
	 */
	public boolean isRealtime(){
		if (realtime == 1) {
			return true;
		}else {
			return false;
		}
	}
	
	public LogTypeModel(String type, int realtime, String url) {
		this.realtime = realtime;
		this.type = type;
		this.url = url;
	}
}
