/*
 * One purchasable entry in the charge list; its id is what a row click passes to the presenter.
 * Every int starts at 0 and desc and pid start empty, so an unfilled entry prints without null.
 */
package com.wellara.gamestreaming.entity.pay;

public class PaymentInfo{
	public int id = 0;
	public int gold = 0;
	public int pay_money = 0;
	public int num;
	public String desc = "";
	public String pid = "";

	@Override
	public String toString() {
		return "PaymentInfo [id=" + id + ", gold=" + gold + ", pay_money=" + pay_money + ", num=" + num + ", desc=" + desc
				+ ", pid=" + pid + "]";
	}
}
