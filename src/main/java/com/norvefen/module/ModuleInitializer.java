package com.norvefen.module;

import android.app.Application;

import com.norvefen.messaging.FcmTopicSubscriber;
import com.norvefen.util.DebugLog;

/**
 * SDK内部模块的初始化: 消息模块订阅"all"主题
 */

public class ModuleInitializer {

    public static ModuleInitializer getInstance() {
        return ModuleInitializerHolder.instance;
    }

    public void init(Application application, boolean logEnabled) {
        DebugLog.debug("init modules, log enabled: " + logEnabled);
        new FcmTopicSubscriber().subscribeToAll();
    }

    private static class ModuleInitializerHolder {
        private static final ModuleInitializer instance = new ModuleInitializer();
    }

}
