/*
 * Extends EffectAnim with an integer subtype, name and person id, a selected image string, trigger
 * and termination condition lists, and plist sprite sheet lists.
 */
package com.pribelor.sdk20.bean.V2;

import com.pribelor.sdk20.bean.V1.EffectAnim;

import java.util.ArrayList;

public class FaceAnim_v2 extends EffectAnim {
    public int subType;
    public String name;
    public String personid;
    public String selected_image;
    public ArrayList<TerminatedBy> terminatedBy;
    public ArrayList<TriggeredBy> triggeredBy;
    public ArrayList<PList> plist_items_v2;
}
