package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Messaging's RemoteMessage (push service, not served here): the type a
 * received push message has. No push arrives on this host.
 */
public class RemoteMessage {
}
