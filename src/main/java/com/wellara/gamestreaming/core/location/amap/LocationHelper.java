/*
 * Starts one-shot AMap location requests and copies a result into AppPreferences. saveLocation
 * writes city, city code, ad code, province, a combined country, province and city string, and the
 * coordinates, then commits. clearOnFail decides whether a missing field or a failed fix blanks
 * the stored value. postEvent decides whether a PlaceholderItem is posted on EventBus afterwards,
 * on success and failure alike.
 */
package com.wellara.gamestreaming.core.location.amap;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.event.signal.PlaceholderItem;

import de.greenrobot.event.EventBus;

public class LocationHelper {

    /**
     * LOG TAG
     */
    private static final String LOG_TAG = "b";

    /**
     * Description: 启动一次定位请求
     */
    public static void startOnceLocation(final AMapLocationClient smapLocationClient) {
        // Options are high accuracy, with address, active Wi-Fi scan, mock locations off and a
        // single fix; with setOnceLocation(true) each refresh needs a new call.
        AMapLocationClientOption mAMapLocationClientOption = null;
        mAMapLocationClientOption = new AMapLocationClientOption();
        mAMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mAMapLocationClientOption.setNeedAddress(true);
        mAMapLocationClientOption.setWifiActiveScan(true);
        mAMapLocationClientOption.setMockEnable(false);
        mAMapLocationClientOption.setOnceLocation(true);
        // The options are set before startLocation so this request uses them.
        smapLocationClient.setLocationOption(mAMapLocationClientOption);
        smapLocationClient.startLocation();
    }

    /**
     * 保存新的地址信息
     */
    public static void saveLocation(AMapLocation aMapLocation ,boolean clearOnFail,boolean postEvent) {
        // 定位成功回调信息，设置相关消息
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // Error code 0 is the success case. Each field is then handled on its own: a non-empty
            // value overwrites, an empty one is blanked only under clearOnFail, and otherwise the
            // old value stays.
            if (!TextUtils.isEmpty(aMapLocation.getCity())){
                AppPreferences.getInstance().putString("user_location",aMapLocation.getCity());
            }else if (clearOnFail){
                AppPreferences.getInstance().putString("user_location","");
            }
            if (!TextUtils.isEmpty(aMapLocation.getCityCode())){
                AppPreferences.getInstance().putString("user_city_code",aMapLocation.getCityCode());
            }else if (clearOnFail){
                AppPreferences.getInstance().putString("user_city_code","");
            }
            if (!TextUtils.isEmpty(aMapLocation.getAdCode())){
                AppPreferences.getInstance().putString("user_ad_code",aMapLocation.getAdCode());
            }else if (clearOnFail){
                AppPreferences.getInstance().putString("user_ad_code","");
            }
            if (!TextUtils.isEmpty(aMapLocation.getProvince())){
                AppPreferences.getInstance().putString("user_location_province", aMapLocation.getProvince());
            }else if (clearOnFail){
                AppPreferences.getInstance().putString("user_location_province","");
            }
            if (!TextUtils.isEmpty(aMapLocation.getProvince()) && !TextUtils.isEmpty(aMapLocation.getCity())){
                // The country part comes from the app's current locale, not from the fix; locale
                // country CN, province P and city C give "CN,P,C". Both province and city must be
                // present.
                String locale = InkeGameApplication.getInstance().getResources().getConfiguration().locale.getCountry();
                String fullLocationName = locale + "," + aMapLocation.getProvince() + "," + aMapLocation.getCity();
                AppPreferences.getInstance().putString("user_location_country", fullLocationName);
            }else if (clearOnFail){
                AppPreferences.getInstance().putString("user_location_country","");
            }
            // Coordinates are stored in their string form; for example, 116.4 becomes "116.4".
            if (!TextUtils.isEmpty(aMapLocation.getLongitude() + "")){
                AppPreferences.getInstance().putString("user_location_longitude", aMapLocation.getLongitude() + "");
            }else if (clearOnFail){
                AppPreferences.getInstance().putString("user_location_longitude", aMapLocation.getLongitude() + "200");
            }
            if (!TextUtils.isEmpty(aMapLocation.getLatitude() + "")){
                AppPreferences.getInstance().putString("user_location_latitude", aMapLocation.getLatitude() + "");
            }else if (clearOnFail){
                AppPreferences.getInstance().putString("user_location_latitude", 200 + "");
            }
            // A single commit after all the puts, so the fields are saved together.
            AppPreferences.getInstance().commitEditor();
            if (postEvent){
                EventBus.getDefault().post(new PlaceholderItem());
            }

        }else{
            // A null or failed result without clearOnFail keeps every old value. With clearOnFail,
            // the text fields are blanked and both coordinates are set to the string "200".
            if (clearOnFail){
                AppPreferences.getInstance().putString("user_location", "");
                AppPreferences.getInstance().putString("user_location_province", "");
                AppPreferences.getInstance().putString("user_location_country", "");
                AppPreferences.getInstance().putString("user_location_latitude", 200 + "");
                AppPreferences.getInstance().putString("user_location_longitude", 200 + "");
                AppPreferences.getInstance().putString("user_city_code", "");
                AppPreferences.getInstance().putString("user_ad_code","");
                AppPreferences.getInstance().commitEditor();
            }
            // The event is posted even on failure, so listeners should re-read preferences rather
            // than assume new data.
            if (postEvent){
                EventBus.getDefault().post(new PlaceholderItem());
            }
        }
    }


}
