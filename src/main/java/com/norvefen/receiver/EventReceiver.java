package com.norvefen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvefen.scene.AdSceneLoader;

/**
 * uLock场景("one"等): 加载插屏, 加载完成后展示
 */

public class EventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdSceneLoader.getInstance().loadULockAd(new ShowOnLoadCallback());
    }

}
