/*
 * Public-field animation settings: id, fps, loop and mode values, trigger and termination lists,
 * image names, plist items and an optional audio setting.
 */
package com.pribelor.sdk20.bean.V1;

import com.pribelor.sdk20.bean.V2.PList;
import com.pribelor.sdk20.bean.V2.TerminatedBy;
import com.pribelor.sdk20.bean.V2.TriggeredBy;

import java.util.ArrayList;

public class EffectAnimFullScreen {
	public String id;
	public float fps;
	public int loop;
	public int mode;
    public ArrayList<TriggeredBy> triggeredBy;
    public ArrayList<TerminatedBy> terminatedBy;
	public ArrayList<String> images;
	public ArrayList<PList> plist_items_v2;
	public FMAudio audio;
    public String personid;
}
