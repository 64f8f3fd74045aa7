/*
 * Turns a UserModel into a JSONObject by copying ten of its fields into a RequestParams, each
 * under a key spelled like the field, then converting that with transToJson.
 */
package com.wellara.gamestreaming.entity.account;

import com.wellara.gamestreaming.common.http.RequestParams;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import org.json.JSONObject;

public class BeanToJson {
	public static JSONObject userinfoToJson(UserModel user) {
		JSONObject json = new JSONObject();
		// The RequestParams serves only as a key/value collector here; its transToJson result
		// replaces the empty JSONObject made above.
		RequestParams params = new RequestParams("");
		params.addParam("id", user.id);
		params.addParam("nick", user.nick);
		params.addParam("portrait", user.portrait);
		params.addParam("gender", user.gender);
		params.addParam("location", user.location);
		params.addParam("description", user.description);
		params.addParam("third_platform", user.third_platform);
		params.addParam("rank_veri", user.rank_veri);
		params.addParam("veri_info", user.veri_info);
		params.addParam("level", user.level);
		json = params.transToJson();
		return json;
	}
}
