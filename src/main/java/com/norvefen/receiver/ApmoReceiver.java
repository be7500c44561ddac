package com.norvefen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvefen.scene.AdSceneLoader;

/**
 * apmo场景("apmo", "package_state"): 加载插屏, 加载完成后展示
 */

public class ApmoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdSceneLoader.getInstance().loadApmoAd(new ShowOnLoadCallback());
    }

}
