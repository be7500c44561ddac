package com.norvefen.adsense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvefen.rule.AdStrategyManager;

/**
 * 收到adsense广播时重新加载投放策略
 */

public class AdSenseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdStrategyManager.getInstance().loadStrategy();
    }

}
