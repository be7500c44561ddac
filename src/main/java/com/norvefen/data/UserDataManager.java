package com.norvefen.data;

import com.norvefen.util.DebugLog;

/**
 * 用户数据管理: 广告SDK初始化完成的通知
 */

public class UserDataManager {

    public static UserDataManager getInstance() {
        return UserDataManagerHolder.instance;
    }

    public void onSdkInitialized() {
        DebugLog.debug("user data: sdk initialized");
    }

    private static class UserDataManagerHolder {
        private static final UserDataManager instance = new UserDataManager();
    }

}
