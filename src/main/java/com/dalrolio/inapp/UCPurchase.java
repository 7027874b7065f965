/*
 * Drives a UC game SDK through static methods. ucSdkInit registers a logout listener and starts
 * SDK init with values from UCSdkConfig, while ucSdkLogin and ucSdkPay hand shared listener fields
 * to the SDK. Those listeners report results as LOGIN or PAY tags through callC to the native
 * onUCStatus. Float-button calls are posted to the activity's UI thread. Role and zone fields are
 * read only when updateSdkUserInfo submits them, so their setters must run before it.
 */
package com.dalrolio.inapp;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.dalrolio.ext.DeviceHelper;
import com.dalrolio.ram.BattleAlert;

import org.json.JSONObject;

public class UCPurchase {
	public static final String MyName = "UCPurchase";

	public static final int Code_UC_Purchase_InitSDK = 2500;
	public static final int Code_UC_Purchase_Login = 2501;
	public static final int Code_UC_Purchase_Buy = 2502;
	
	/**
	 * These defaults hold until the setters below replace them.
	 */
	public static int roleId = 2000;
	public static String roleName = "2000";
	public static int roleLevel = 1;
	public static int zoneId = 1;
	public static String zoneName = "1";
	
	/**
	 * 记录日志并把状态通知给原生层
	 *
	 * @param strTag 状态类别，如 LOGIN、PAY
	 * @param strMsg 状态内容
	 */
	public static final void callC (String strTag, String strMsg)
	{
		BattleAlert.log(MyName + ".call Tag=" + strTag + "; Msg=" + strMsg );
		onUCStatus(strTag, strMsg);
	}
	
	
	/**
	 * 初始化UC SDK事件监听器
	 */
	public static void ucSdkInit() {
		BattleAlert.log("UCPurchase :call ucSdkInit!");
		Activity act = BattleAlert.getInstance();
		
		try {

			// The listener reacts by code: -10 reruns init, -11 starts login, 0 removes the float
			// button and then logs in again, and -2 logs out. Other codes are only logged.
			UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {

				@Override
				public void callback(int statuscode, String msg) {
					String s = "游戏接收到用户退出通知。" + msg + statuscode;
					Log.e("UCGameSDK", s);
					if (statuscode == -10) {
						UCPurchase.ucSdkInit();
					}

					if (statuscode == -11) {
						UCPurchase.ucSdkLogin();
					}

					if (statuscode == 0) {
						// 退出成功后移除悬浮按钮并重新登录
						UCPurchase.ucSdkDestoryFloatButton();
						UCPurchase.ucSdkLogin();
					}

					if (statuscode == -2) {
						UCPurchase.ucSdkLogout();
					}
				}
			});
		} catch (UCCallbackListenerNullException e1) {
		}
		
		try {
			// 创建参数对象
			GameParamInfo gpi = new GameParamInfo();
			// 设置相关参数
			gpi.setCpId(UCSdkConfig.cpId);
			gpi.setGameId(UCSdkConfig.gameId);
			gpi.setServerId(UCSdkConfig.serverId);
			// 设置SDK功能开关，true代表开启
			gpi.setFeatureSwitch(new FeatureSwitch(true, false));

			// 设置SDK横竖屏方向
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);

			// 设置登录界面切换样式
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);

			// 调用初始化接口
			UCGameSDK.defaultSDK().initSDK(act, UCLogLevel.ERROR, UCSdkConfig.debugMode, gpi,
					new UCCallbackListener<String>() {

						@Override
						public void callback(int code, String msg) {
							// Only codes 0 and -100 are logged, and init sends no status to the
							// native layer.
							switch (code) {
							case 0:
								BattleAlert.log("UCPurchase.call ucSdkInit Succeed!");
								break;
							case -100:
								BattleAlert.log("UCPurchase.call ucSdkInit Failed!");
								break;
							default:
								break;
							}
						}
					});

		} catch (UCCallbackListenerNullException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Shared by every ucSdkLogin call. Code 0 reads the session id and sends it as the LOGIN
	 * message, code -600 sends nothing, and any other code sends LOGIN FAIL.
	 */
	private static UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
		@Override
		public void callback(int code, String msg) {
			Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code="+code+",msg="+msg);

			if (code == 0) {
				// 登录成功后，创建悬浮按钮
				String strSid = UCGameSDK.defaultSDK().getSid();
				Log.d("debug", "sid received");
				// Create runs before show because both go through runOnUiThread in this order.
				UCPurchase.ucSdkCreateFloatButton();
				UCPurchase.ucSdkShowFloatButton();
				callC("LOGIN",strSid);
			} else if (code != -600) {
				// 登录失败
				callC("LOGIN","FAIL");
			}
		}
	};
	
	public static void ucSdkLogin() {
		try {
			Activity act = BattleAlert.getInstance();
			// The result arrives later through loginCallbackListener, not as a return value.
			UCGameSDK.defaultSDK().login(act, loginCallbackListener);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}
	
	public static void ucSdkLogout() {
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
		}
	}
	
	public static void ucSdkExit() {
		UCGameSDK.defaultSDK().exitSDK(BattleAlert.getInstance(), new UCCallbackListener<String>() {

			@Override
			public void callback(int code, String data) {
				// Only code -702 passes this test. In that case the float-button removal is queued
				// to the UI thread, and then DeviceHelper.exitApp is called.
				if (-703 != code && -702 == code) {
					// 用户要求退出游戏
					Log.e("UCGameSDK","退出SDK");
					ucSdkDestoryFloatButton();
					DeviceHelper.exitApp();
				}

			}
		});
	}
	
	

	public static void ucSdkCreateFloatButton() {
		Activity act = BattleAlert.getInstance();
		// The SDK call runs inside a Runnable on the UI thread; creation errors are printed, not
		// reported to the game.
		act.runOnUiThread(new Runnable() {
			public void run() {
				try {
					UCGameSDK.defaultSDK().createFloatButton(BattleAlert.getInstance(),
							new UCCallbackListener<String>() {
	
								@Override
								public void callback(int statuscode, String data) {
									Log.d("SelectServerActivity`floatButton Callback", "statusCode == " + statuscode
											+ "  data == " + data);
								}
	
							});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}
			};
		});
		
	}

	public static void ucSdkShowFloatButton() {
		Activity act = BattleAlert.getInstance();
		act.runOnUiThread(new Runnable() {
			public void run() {
				try {
					UCGameSDK.defaultSDK().showFloatButton(BattleAlert.getInstance(), 100, 50, true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			};
		});
	}

	public static void ucSdkDestoryFloatButton() {
		Activity act = BattleAlert.getInstance();
		act.runOnUiThread(new Runnable() {
			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton(BattleAlert.getInstance());
			};
		});
	}

	
	/**
	 * Set to true by each ucSdkPay call; nothing in this class sets it back.
	 */
	public static boolean isChannelWinShow = false;

	/**
	 * Only status 0 with a non-null OrderInfo reports PAY SUCCESS. Status -500, every other
	 * status, and a null OrderInfo all report PAY FAIL, and the order fields are only printed.
	 */
	private static UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {

		@Override
		public void callback(int statuscode, OrderInfo orderInfo) {
			Log.e("PAY","UCCallbackListener  "+statuscode);
			
			if (statuscode == 0) {

				if (orderInfo != null) {
					String orderId = orderInfo.getOrderId();
					float orderAmount = orderInfo.getOrderAmount();
					int payWay = orderInfo.getPayWay();
					String payWayName = orderInfo.getPayWayName();
	
					System.out.print(orderId + "," + orderAmount + "," + payWay
							+ "," + payWayName);
					//付款成功
					callC("PAY","SUCCESS");

				}else{
					//付款失败
					callC("PAY","FAIL");
				}
			} else if (statuscode == -500) {
				//付款失败
				callC("PAY","FAIL");
			}else{
				//付款失败
				callC("PAY","FAIL");

			}
		}

	};
	
	public static void ucSdkPay( float fMoney,String strExtra){
		BattleAlert.log("UCPurchase :call ucSdkPay!"+strExtra);
		Activity act = BattleAlert.getInstance();
		isChannelWinShow = true;
		
		 // 创建订单信息对象
        PaymentInfo pInfo = new PaymentInfo();
         
        // 设置自定义参数信息(可选)
        pInfo.setCustomInfo(strExtra);
      //设置异步回调URL（可选）
        pInfo.setNotifyUrl("http://game-server.example/pay_callback_uc.php");
      
        // 设置订单金额(必须)
        pInfo.setAmount(fMoney);
      
        // 调用SDK充值接口
        try {
        	// If the SDK rejects the listener, the error is only logged and no PAY status is sent,
        	// so the game gets no result for this call.
        	UCGameSDK.defaultSDK().pay(act, pInfo, payResultListener);
        } catch (UCCallbackListenerNullException e) {
            Log.e("异常", "支付异常");
        }    
	}
	
	public static void setUcRoleId(int id){
		roleId = id;
	}
	public static void setUcRoleName(String name){
		roleName = name;
	}
	
	public static void setUcRoleLevel(int level){
		roleLevel = level;
	}
	
	public static void setUcZoneId(int zid){
		zoneId = zid;
	}
	
	public static void setUcZoneName(String zname){
		zoneName = zname;
	}
	
	
	/**
	 * The parameter is ignored. roleId, roleName and roleLevel are sent as strings while zoneId
	 * stays a number; with the defaults this gives roleId "2000" and zoneId 1. Any exception is
	 * swallowed, so a failed submit is silent.
	 */
	public static void updateSdkUserInfo(int nouse){
		 try {  
	            JSONObject jsonExData = new JSONObject();  
	            // roleId  为游戏帐号中玩家角色的id  
	            jsonExData.put("roleId", ""+roleId );  
	            
	            // roleName  为游戏帐号中玩家角色的名称  
	            jsonExData.put("roleName", ""+roleName );  
	            
	            // roleLevel 为游戏帐号中玩家的等级  
	            jsonExData.put("roleLevel",  ""+roleLevel );  
	            
	            // zoneId ：大区ID  
	            jsonExData.put("zoneId", zoneId );  
	            
	            // zoneName ：大区名称  
	            jsonExData.put("zoneName",  ""+zoneName );  
	            
	            
	            // Submitted under the key loginGameRole; the log line after it runs only if this
	            // call does not throw.
	            UCGameSDK.defaultSDK().submitExtendData("loginGameRole",jsonExData);
	            Log.e("UCGameSDK","提交游戏扩展数据功能调用成功");
	            
	            String userInfo = "roleId="+roleId+"roleName="+roleName+"roleLevel="+roleLevel+"zoneId="+zoneId+"zoneName="+zoneName;
	            Log.v("UserInfo", userInfo);
	        } catch (Exception e) {  
	             
	        }  
	}

	/**
	 * Implemented in native code, so its library must be loaded before callC runs.
	 */
	public native static void onUCStatus(String strTag, String strMsg);
	
}
