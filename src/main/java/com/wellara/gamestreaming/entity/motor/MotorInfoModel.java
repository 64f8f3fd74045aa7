/*
 * Response wrapper extending BaseModel; motor_info groups the motor's base info with its list of
 * menus.
 */
package com.wellara.gamestreaming.entity.motor;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class MotorInfoModel extends BaseModel {

	public class MotorInfo implements Serializable{

		public MotorBaseInfoModel base_info;
		public List<MotorMenuModel> menu_list;
		
	}
	
	public MotorInfo motor_info;

}
