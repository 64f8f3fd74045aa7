/*
 * Serializable menu entry read through Gson, carrying a list name and id, clearing prompts, a
 * display count, an info type and a list of extra entries.
 */
package com.wellara.gamestreaming.entity.motor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MotorMenuModel implements Serializable {

	/**
	 * A fixed serial version means Java serialization does not compute one from the class shape,
	 * so it stays the same when fields change.
	 */
	private static final long serialVersionUID = 1L;
	
	@SerializedName("list_name")
	public String list_name;
	
	@SerializedName("listid")
	public String listid;
	
	/** 是否有清场提示 */
	@SerializedName("have_clear")
	public String have_clear;
	
	/** 给用户的清场提示 */
	@SerializedName("clear_desc")
	public String clear_desc;
	
	@SerializedName("nobody_desc")
	public String nobody_desc;
	
	/** 显示的数量 */
	@SerializedName("show_nums")
	public String show_nums;
	
	@SerializedName("info_type")
	public String info_type;
	
	@SerializedName("extra")
	public List<MotorMenuExtra> extra;

	/**
	 * Prints only list_name, listid and info_type; the descriptions and the extra list are left
	 * out.
	 */
	@Override
	public String toString() {
		return "MotorMenuModel [list_name=" + list_name + ", listid=" + listid
				+ ", info_type=" + info_type + "]";
	}
	
	
}
