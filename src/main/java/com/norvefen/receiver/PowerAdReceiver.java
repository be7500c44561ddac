package com.norvefen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvefen.scene.AdSceneLoader;

/**
 * bach场景(充电连接/断开, "bach"): 加载插屏, 加载完成后展示
 */

public class PowerAdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdSceneLoader.getInstance().loadBachAd(new ShowOnLoadCallback());
    }

}
