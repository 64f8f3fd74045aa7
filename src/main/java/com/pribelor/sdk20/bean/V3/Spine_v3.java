/*
 * Names one Spine skeleton: its json, atlas and image paths, an animation name, and
 * string-to-integer bone mappings.
 */
package com.pribelor.sdk20.bean.V3;

import java.util.ArrayList;

public class Spine_v3 {
    public String spine_name;
    public ArrayList<BoneMap> boneMaps;
    public String spineJsonPath;
    public String spineAtlasPath;
    public String spineImagePath;
    public String animation;
}
