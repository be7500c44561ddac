package com.norvefen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvefen.scene.AdSceneLoader;

/**
 * wifi场景("three"等): 加载插屏, 加载完成后展示
 */

public class CustomActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdSceneLoader.getInstance().loadWifiAd(new ShowOnLoadCallback());
    }

}
