package cn.uc.gamesdk;

/** Stand-in for the UC game SDK (sign-in and billing service, not to be had here). */
public interface UCCallbackListener<T> {
    void callback(int code, T data);
}
