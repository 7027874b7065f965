package cn.uc.gamesdk;

/** Stand-in for the UC game SDK (sign-in and billing service, not to be had here). Thrown when a listener is null. */
public class UCCallbackListenerNullException extends Exception {
}
