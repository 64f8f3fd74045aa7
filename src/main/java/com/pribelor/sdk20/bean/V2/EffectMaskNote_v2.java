package com.pribelor.sdk20.bean.V2;

import java.util.List;

/**
 * Plain data holder; images and the strings stay null until assigned.
 */
public class EffectMaskNote_v2 {

    public String id;   //第二维id
    public String type;  // 这个类型标识了下面的 image 指定的图片 路径
    public List<String> images;
    public int fps;
    public int subType;
}
