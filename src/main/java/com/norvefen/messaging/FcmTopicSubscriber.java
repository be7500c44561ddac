/*
 * Subscribes the device to the Firebase "all" topic. When the task completes, it reports success
 * or failure to the static listener on FCMLib, if one is set.
 */
package com.norvefen.messaging;

import push.fcm.core.FCMLib;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * FCM主题订阅
 *
 */

public class FcmTopicSubscriber {

    public void subscribeToAll() {
        FirebaseMessaging.getInstance().subscribeToTopic("all").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (FCMLib.mFCMListener != null) {
                    FCMLib.mFCMListener.onSubscribeResult(task.isSuccessful());
                }

            }
        });
    }

}
