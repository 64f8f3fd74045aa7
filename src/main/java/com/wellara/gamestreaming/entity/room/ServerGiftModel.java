/*
 * Serializable gift definition read through Gson, with a numeric id, resource id, name, two price
 * values, a repeat value and a sort value.
 */
package com.wellara.gamestreaming.entity.room;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerGiftModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Each field binds to the JSON key given in its annotation, so renaming a Java field is safe
	 * only if the annotation keeps its key.
	 */
	@SerializedName("id")
	public int id;
	
	/** 礼物资源ID */
	@SerializedName("res_id")
	public int res_id;
	
	/** 礼物名字 */
	@SerializedName("name")
	public String name;
	
	/** 礼物额定值 */
	@SerializedName("gold")
	public int gold;
	
	/** 灵豆价格 */
	@SerializedName("point")
	public int point;
	
	/** 重复累计 */
	@SerializedName("repeat")
	public int repeat;
	
	/** 排序 */
	@SerializedName("seq")
	public int seq;

	@Override
	public String toString() {
		return "ServerGiftModel [id=" + id + ", res_id=" + res_id + ", name="
				+ name + ", gold=" + gold + ", point=" + point + ", repeat="
				+ repeat + ", seq=" + seq + ", heartColor=" + "" + "]";
	}
	
	
}
