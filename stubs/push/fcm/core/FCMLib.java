package push.fcm.core;

/**
 * Stand-in for the push library's FCMLib (push service, not served here): holds the listener told
 * the result of a topic subscription.
 */
public class FCMLib {

    public interface FCMListener {

        void onSubscribeResult(boolean success);

    }

    public static FCMListener mFCMListener;

}
