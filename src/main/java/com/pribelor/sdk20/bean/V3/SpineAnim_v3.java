/*
 * Describes one Spine-based effect: ids and names, an integer type, loop count, mask and resource
 * paths, an FMAudio, one Spine_v3 and a Mask, plus trigger and termination lists. Its subType is a
 * String, unlike the int subType in FaceAnim_v2.
 */
package com.pribelor.sdk20.bean.V3;

import com.pribelor.sdk20.bean.V1.FMAudio;
import com.pribelor.sdk20.bean.V2.TerminatedBy;
import com.pribelor.sdk20.bean.V2.TriggeredBy;

import java.util.ArrayList;

public class SpineAnim_v3 {
    public String id;//第一维id
    public String personid;
    public String name;
    public int type;
    public String subType; //定位的标志
    public int loop;
    public String spine_name;
    public String maskPath;
    public String resourcePath;
    public FMAudio audio;
    public Spine_v3 spines;
    public Mask texMask;
    //以下为v2字段
    public ArrayList<TerminatedBy> terminatedBy;
    public ArrayList<TriggeredBy> triggeredBy;
}
