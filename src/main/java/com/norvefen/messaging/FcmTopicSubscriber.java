package com.norvefen.messaging;

import push.fcm.core.FCMLib;

import com.google.android.gms.d.c;
import com.google.android.gms.d.h;

/**
 * FCM主题订阅
 *
 */

public class FcmTopicSubscriber {

    public void subscribeToAll() {
        com.google.firebase.messaging.a_2.a().a("all").a(new c<Void>() {
            @Override
            public void a(h<Void> task) {
                if (FCMLib.mFCMListener != null) {
                    FCMLib.mFCMListener.onSubscribeResult(task.b());
                }

            }
        });
    }

}
