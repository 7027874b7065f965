package cn.uc.gamesdk.info;

/** Stand-in for the UC game SDK (sign-in and billing service, not to be had here). */
public class PaymentInfo {
    public String customInfo;
    public String notifyUrl;
    public float amount;

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
