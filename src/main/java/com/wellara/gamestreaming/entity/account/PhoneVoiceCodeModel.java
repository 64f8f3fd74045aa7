/*
 * Extends the phone-bind reply with a request_id string, so one reply carries both the bind flag
 * and that id.
 */
package com.wellara.gamestreaming.entity.account;

public class PhoneVoiceCodeModel extends IsPhoneBindModel {

	private static final long serialVersionUID = 1L;
	public String request_id;
}
