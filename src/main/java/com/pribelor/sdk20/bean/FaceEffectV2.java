/*
 * Extends FaceEffect with an effect id, file names and lists of V2 and V3 parts; spineAnims and
 * screenSpineAnim share the SpineAnim_v3 type. It inherits toString, so none of these added fields
 * are printed.
 */
package com.pribelor.sdk20.bean;

import com.pribelor.sdk20.bean.V2.EffectFaceAttribute;
import com.pribelor.sdk20.bean.V2.EffectMaskNote_v2;
import com.pribelor.sdk20.bean.V2.EffectMask_v2;
import com.pribelor.sdk20.bean.V2.FaceAnim_v2;
import com.pribelor.sdk20.bean.V3.CoverMask;
import com.pribelor.sdk20.bean.V3.SpineAnim_v3;

import java.util.List;

public class FaceEffectV2 extends FaceEffect {
    public int effectId;
    public String acv_FileName;
    public String effectFilePath;
    public List<FaceAnim_v2> anim_v2;
    public List<SpineAnim_v3> spineAnims;
    public List<SpineAnim_v3> screenSpineAnim;
    public List<EffectMask_v2> mask_v2;
    public List<EffectMaskNote_v2> mask_note_v2;
    public List<EffectFaceAttribute> faceAttribute_v2;
    public List<CoverMask> coverMaskList;
}
