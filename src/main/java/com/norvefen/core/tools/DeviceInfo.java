package com.norvefen.core.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息: manifest里meta-data中的key
 */

public class DeviceInfo {

    public static String getAppKey(Context context) {
        return getMetaData(context, "com.norvefen.app_key");
    }

    public static String getAppId(Context context) {
        return getMetaData(context, "com.norvefen.app_id");
    }

    // 没有时返回空串
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString(name) != null) {
                return info.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 没有该应用时同样返回空串
        }
        return "";
    }

}
