/*
 * Adapts a Firebase RemoteMessage to the MessageWrapper interface and returns the wrapped message
 * unchanged as a plain Object.
 */
package com.norvefen.messaging;

import push.fcm.message.MessageWrapper;

import com.google.firebase.messaging.RemoteMessage;

/**
 * FCM云消息体
 *
 */

public class FcmMessage implements MessageWrapper {

    private RemoteMessage message;

    public FcmMessage(RemoteMessage message) {
        this.message = message;
    }

    @Override
    public Object getMessage() {
        return message;
    }

}
