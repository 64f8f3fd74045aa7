/*
 * Public-field descriptor for one log key; isRealtime reads its integer realtime field as a flag.
 */
package com.wellara.gamestreaming.entity.log;

public class LogKeysModel {
	
	/** Log类型 */
	public String type;
	/** 	Log当前的key值 */
	public String key;
	/** 	Log的名字标识 */
	public String mark;
	/** 是否需要实时 0：否，1：是 */
	public int realtime;
	
	/**
	 * Returns true only when realtime is exactly 1; 0 and any other value, such as 2 or -1, give
	 * false.
	 */
	public boolean isRealtime(){
		if (realtime == 1) {
			return true;
		}else {
			return false;
		}
	}
}
