/*
 * Response wrapper extending BaseModel whose infos field carries a motor's passengers as UserModel
 * entries, together with the seat limit, price, title, uid and state, all as Strings.
 */
package com.wellara.gamestreaming.entity.motor;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import java.io.Serializable;
import java.util.List;

public class MotorPassengerMode extends BaseModel {

	public class PassengerInfo implements Serializable {
		public List<UserModel> passengers;

		public String limit_seats;
		/**
		 * With no SerializedName annotation, Gson matches this field to the exact key liveId, not
		 * the liveid key used in the base info model.
		 */
		public String liveId;
		public String motor_id;
		public String name;
		public String price;
		public String title;
		public String uid;
		public String state;

	}

	public PassengerInfo infos;

}
