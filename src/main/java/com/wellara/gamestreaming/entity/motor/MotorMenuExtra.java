/*
 * Serializable extra entry of a menu, read through Gson, with four String fields bound by their
 * annotations; toString prints all four.
 */
package com.wellara.gamestreaming.entity.motor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MotorMenuExtra implements Serializable{

	@SerializedName("where")
	public String where;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("content")
	public String content;
	
	@SerializedName("share_url")
	public String share_url;

	@Override
	public String toString() {
		return "MotorMenuExtra [where=" + where + ", title=" + title
				+ ", content=" + content + ", share_url=" + share_url + "]";
	}
	
	
}
