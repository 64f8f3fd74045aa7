/*
 * Holds permission groups for runtime requests and reports whether the running OS needs such
 * requests. The arrays pair location with storage, camera with audio, and camera alone. The check
 * method passes the location-and-storage group to InkePermission.hasPermissions with the
 * application context.
 */
package com.wellara.gamestreaming.common.util;

import android.Manifest;
import android.os.Build;

import com.wellara.gamestreaming.InkeGameApplication;

/**
 * 根据版本判断是否需要动态申请权限，并检查权限。
 */

public class NetworkState {


    // 位置和存储权限申请数组
    public static String[] locationAndStoragePermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    // 音视频权限申请数组
    public static String[] cameraAndAudioPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    // 摄像头权限申请数组
    public static String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA,
    };

    /**
     * 获取当前Android系统版本是否需要通过动态权限授予的方式来代替6.0版本前权限授予方式
     */
    public static boolean isRuntimePermissionSupported() {
        // SDK版本小于23时，无需实现接口和请求权限申请，在运行时直接授予 AndroidManifest.xml 中注册权限(设备需要低于6.0系统以下)
        // SDK版本大于等于23时，需要实现接口和请求权限申请
        boolean isRuntimePermissionSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        return isRuntimePermissionSupported ;
    }

    /**
     * 检查是否含有位置、存储等权限
     */
    public static boolean hasLocationAndStoragePermissions() {
        // Relies on InkeGameApplication.getInstance() being set, since the application context is
        // taken from it directly.
        return InkePermission.hasPermissions(InkeGameApplication.getInstance().getApplicationContext(), locationAndStoragePermissions);
    }

}
