/*
 * Plain holder for one tab: key, title, id, a long offline_time and an int selected value.
 */
package com.wellara.gamestreaming.entity.tab;

public class TabInfoModel {
	public String tab_key;
	public String tab_title;
	public String tab_id;
	public long offline_time;
	public int selected;
}
