package cn.uc.gamesdk.info;

/** Stand-in for the UC game SDK (sign-in and billing service, not to be had here). */
public class FeatureSwitch {
    public final boolean first;
    public final boolean second;

    public FeatureSwitch(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
