/*
 * Model holding the address list that Gson reads from the JSON key "response".
 */
package com.wellara.gamestreaming.common.upload;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class UploadAddressListModel extends BaseModel {
	private static final long serialVersionUID = -1L;
	/**
	 * The list starts empty, so code reading it need not check for null before any assignment.
	 */
	@SerializedName("response")
	public ArrayList<UploadAddressModel> response = new ArrayList<UploadAddressModel>();
}
