/*
 * Response extending BaseModel whose fields bind to v2_-prefixed JSON keys, while the Java names
 * drop the prefix. A field can be renamed as long as its annotation keeps the key.
 */
package com.wellara.gamestreaming.entity.secret;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class SecretDataModel extends BaseModel {

	@SerializedName("v2_success")
	public boolean success;
	/**
	 * Read as a double, so a fractional value in the JSON is kept.
	 */
	@SerializedName("v2_server_time")
	public double serverTime;
	@SerializedName("v2_start_code")
	public String startCode;
	@SerializedName("v2_expiry")
	public int expiry;
	@SerializedName("v2_run_code")
	public String runCode;

	/**
	 * Prints the fields in a different order from their declaration.
	 */
	@Override
	public String toString() {
		return "SecretDataModel{" +
				"success=" + success +
				", serverTime=" + serverTime +
				", runCode='" + runCode + '\'' +
				", expiry=" + expiry +
				", startCode='" + startCode + '\'' +
				'}';
	}
}
