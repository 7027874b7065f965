package com.web337.android.model;

/** Stand-in for 337 pay's Order (billing service, not to be had here): what one payment buys. */
public class Order {
    public final String amount;
    public final String money;
    public final String currency;
    public final String goodsId;
    public final String goodsName;
    public final String extInfo;

    public Order(String amount, String money, String currency, String goodsId, String goodsName, String extInfo) {
        this.amount = amount;
        this.money = money;
        this.currency = currency;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.extInfo = extInfo;
    }
}
