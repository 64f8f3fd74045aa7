/*
 * Response wrapper extending BaseModel that carries a list of UserModel entries in infos.
 */
package com.wellara.gamestreaming.entity.motor;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import java.util.List;

public class MotorUserModel extends BaseModel {

	public List<UserModel> infos;

}
