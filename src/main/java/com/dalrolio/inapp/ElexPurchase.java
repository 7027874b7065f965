/*
 * Wraps a payment SDK's PayCore behind static calls. init registers the single instance as the SDK
 * callback, pay builds an Order and starts the purchase, and the callback methods turn each result
 * into a PAY tag sent to DeviceHelper. The isSdkInit flag is the shared state: it is set only when
 * onInitFinish reports success, and pay checks it before anything else.
 */
package com.dalrolio.inapp;

import com.dalrolio.ext.DeviceHelper;
import com.dalrolio.ram.BattleAlert;
import com.web337.android.model.Msg;
import com.web337.android.model.Order;
import com.web337.android.pay.PayCore;

public class ElexPurchase implements PayCore.PayCallback {
	
	public static ElexPurchase theInstance = null;
	public static final String MyName = "ElexPurchase";
	/**
	 * Becomes true only in onInitFinish on success and is never cleared here; pay reads it to
	 * decide between initializing and paying.
	 */
	private static boolean isSdkInit = false;
	
	public static void init(){
		// Guards against a second registration, so later calls to init do nothing.
		if(theInstance == null){
			isSdkInit = false;
			theInstance = new ElexPurchase();
			BattleAlert.log("call elex.init");
			String strKeyForElexPay = DeviceHelper.getMetaData("ELEX_PAY");
			BattleAlert.log("ElexKey:"+strKeyForElexPay);
			PayCore.init(BattleAlert.getInstance(), strKeyForElexPay , theInstance);
		}
	}
	
	public static final void callC (String strTag, String strMsg)
	{
		BattleAlert.log(MyName + ".call Tag=" + strTag + "; Msg=" + strMsg );
		DeviceHelper.onAndroidCallback (strTag, strMsg);
	}
	
	public static void login(){
		
		BattleAlert.log("call elex.login");
	}

	public static void pay(String strPid,int nAmount,String strExtInfo,int nMoney){
		// Before a successful init, the call only restarts initialization and no order is placed,
		// so the caller must call pay again once init completes.
		if(!isSdkInit){
			BattleAlert.log("call elex.init");
			String strKeyForElexPay = DeviceHelper.getMetaData("ELEX_PAY");
			BattleAlert.log("ElexKey:"+strKeyForElexPay);
			PayCore.init(BattleAlert.getInstance(), strKeyForElexPay , theInstance);
		}else{
			BattleAlert.log("call elex.Pay");
			PayCore.setUid(strPid);
			// nMoney is in hundredths, so 600 gives 6.0, which is sent as the string "6.0".
			double dMoney = nMoney*0.01d;
			//构造订单
			String strAmount = String.valueOf(nAmount);
			String strMoney = String.valueOf(dMoney);
			// With nAmount 60, the goods id becomes "coin_id_60" and the goods name starts with
			// "60".
			String strGoodsId = "coin_id_" + strAmount;
			String strGoodsName = strAmount + "游戏币";
			Order order = new Order(strAmount, strMoney, "CNY", strGoodsId, strGoodsName,strExtInfo);
			PayCore.beginPay(BattleAlert.getInstance(), order/*Order对象*/);
		}
	}

	//PayCallback回调接口
	@Override
	public void onPayFinish(Order order) {
		//支付结束
	}

	@Override
	public void onComplete(Order order) {
		callC("PAY","SUCCESS");
	}

	@Override
	public void onCancel() {
		callC("PAY","CANCEL");
	}

	@Override
	public void onFailed(Msg msg) {
		// msg is only logged; the game receives FAIL whether or not msg is null.
		if(msg != null ){
			String strMsg = msg.getMsg();
			int nCode = msg.getCode();
			BattleAlert.log(nCode+":"+strMsg);
		}
		
		callC("PAY","FAIL");
	}
	
	@Override
	public void onInitFinish(Msg msg) {
		if( msg != null && msg.isSuccess() ) {
			isSdkInit = true;
			BattleAlert.log(MyName+".Init Success");
		} else {
			int nCode = 0;
			//失败原因提示
			if(msg != null ){
				String strMsg = msg.getMsg();
				nCode = msg.getCode();
				BattleAlert.log(nCode+":"+strMsg);
			}
			
			// retry init unless the SDK reported code 104
			if( nCode != 104) {
				BattleAlert.log(MyName+".Init Fail"+", call elex.init");
				String strKeyForElexPay = DeviceHelper.getMetaData("ELEX_PAY");
				BattleAlert.log("ElexKey:"+strKeyForElexPay);
				PayCore.init(BattleAlert.getInstance(), strKeyForElexPay, theInstance);
			}else{
				BattleAlert.log(MyName+".Init Fail");
			}
		}
	}
}
