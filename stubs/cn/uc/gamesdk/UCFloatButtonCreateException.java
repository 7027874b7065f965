package cn.uc.gamesdk;

/** Stand-in for the UC game SDK (sign-in and billing service, not to be had here). Thrown when the float button can't be made. */
public class UCFloatButtonCreateException extends Exception {
}
