/*
 * Serializable record of a motor's base settings, read through Gson: each field binds to the JSON
 * key named in its SerializedName annotation. Every value except the price list is a String, so
 * numeric-looking fields such as limit_seats, price and rate must be parsed by callers before any
 * arithmetic.
 */
package com.wellara.gamestreaming.entity.motor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MotorBaseInfoModel implements Serializable {

	@SerializedName("name")
	public String name;
	
	/** 座位数限制 */
	@SerializedName("limit_seats")
	public String limit_seats;

	@SerializedName("title")
	public String title;
	
	/** 最高车费 */
	@SerializedName("max_price")
	private String max_price;
	
	@SerializedName("help_url")
	public String help_url;
	
	/** 撬门费 */
	@SerializedName("price")
	public String price;
	
	@SerializedName("uid")
	public String uid;

	/** 里程费&发车时间 */
	@SerializedName("rate")
	public String rate;
	
	/** 发车状态 */
	@SerializedName("state")
	public String state;
	
	@SerializedName("liveid")
	public String liveid;
	
	@SerializedName("motor_id")
	public String motor_id;

	/** 车费列表 */
	@SerializedName("price_list")
	public List<String> price_list;

}
