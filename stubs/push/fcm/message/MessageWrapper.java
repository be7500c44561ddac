package push.fcm.message;

/**
 * Stand-in for the push library's MessageWrapper (push service, not served here): a push message
 * handed on in its library's own type.
 */
public interface MessageWrapper {

    Object getMessage();

}
