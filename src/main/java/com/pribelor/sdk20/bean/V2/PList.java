/*
 * Pairs one plist path with the image entries listed for it.
 */
package com.pribelor.sdk20.bean.V2;

import java.util.ArrayList;

public class PList {
    public String path;  //plist的路径
    public ArrayList<PListItem> items; //plist包含的图片实例
}
