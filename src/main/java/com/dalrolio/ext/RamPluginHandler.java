/*
 * Dispatches coded messages on the thread of its Looper, reading their arguments from a Bundle in
 * msg.obj under the msg1 to msg4 keys that DeviceHelper.sendMessage fills. The codes select
 * shortcut creation, the web dialog, an alert dialog or the SDK exit, the network toast, the
 * web-view result, and payment calls to ElexPurchase and UCPurchase.
 */
package com.dalrolio.ext;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalrolio.inapp.ElexPurchase;
import com.dalrolio.inapp.UCPurchase;
import com.dalrolio.ram.BattleAlert;

import java.util.ArrayList;

public class RamPluginHandler extends Handler {
    private ArrayList<String> ps = new ArrayList<String>();
    @Override
    public final void handleMessage(Message msg) {
        String strMsg1;
        Bundle data = (Bundle) msg.obj;
        BattleAlert.log("HandleMessage:" + msg.what);
        if (msg.what == 1) {
        	//创建快捷方式		
    		try{
    			// Creates the shortcut once per version name: the last version is kept under
    			// ram_ba_ii, and any change, including a first run with nothing stored, adds the
    			// shortcut.
    			String strOldVersion = DeviceHelper.getValue("ram_ba_ii");   
    			String strAppVersion = DeviceHelper.getVersionName();
    			if (!strAppVersion.equals(strOldVersion))
    			{
    				DeviceHelper.setValue("ram_ba_ii", strAppVersion);
    				DeviceHelper.createShortCut();
    			}
    		}
    		catch(Exception e){
    			
    		}	
        } else if (msg.what == 1000) {
        	String strLoading = data.getString("msg");
        	String strURL = data.getString("url");
        	String strFlag = data.getString("flag");
        	DeviceHelper.showDialog(strLoading, strURL,strFlag);
        } else if (msg.what == 2100) {
            // 消息处理 提示框
            String strMsg = data.getString("msg1");
            String btnOK = data.getString("msg2");
            String btnCancel = data.getString("msg3");
            String strDlgCode= data.getString("msg4");	
            
            // APP_EXIT is handed to the UC SDK instead of a dialog; msg4 must be non-null here or
            // the handler throws.
            if (strDlgCode.equals("APP_EXIT"))
            {
            	BattleAlert.log("call uc sdk exit");
            	UCPurchase.ucSdkExit();
            }
            else
            {
            	DeviceHelper.showAlertDialog(strMsg, btnOK, btnCancel, strDlgCode);
            }
        } else if (msg.what == 11) {
			Context theContext = BattleAlert.getInstance();
			Toast.makeText(theContext,"\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u3002",Toast.LENGTH_LONG).show();	        				
		} else if (msg.what == 44) {
			//这个消息为WebView跳转出来的选择项
			//这里做更新处理
			if (data == null || (strMsg1 = data.getString("msg1")) == null)
            {
				//所谓的Web界面没有返回信息时，强制关闭游戏重启一下
				DeviceHelper.restart();
				return;
            }		
			strMsg1 = strMsg1.trim();
			//判断是否为升级
			if (strMsg1.startsWith("http") && strMsg1.endsWith(".apk")){				
				UpdateHelper theUpdateHelper = new UpdateHelper(BattleAlert.getInstance(), strMsg1);
				theUpdateHelper.Update();
			}
			else{								
				if (strMsg1.length() > 0){
					DeviceHelper.openUrl(strMsg1);	
					DeviceHelper.exitApp();
					return;
				}				
				//WebView界面访问的地址有可能为空，这个值为空时就当成重新开始好了					
				//重启游戏
				DeviceHelper.restart();
			}
        }
        else if (msg.what == 337) { // 337 付费
        	// A non-empty bundle means a purchase, while a missing or empty one initialises the
        	// SDK; msg3 and msg4 must be base-10 integers such as "100", or parseInt throws out of
        	// the handler.
        	if (data != null && !data.isEmpty()){
        		BattleAlert.log("pay 337");
        		strMsg1 = data.getString("msg1");// pid
        		String strExtInfo = data.getString("msg2");
        		String strAmount = data.getString("msg3");
            	String strMoney = data.getString("msg4");
            	
            	int nAmount = Integer.parseInt(strAmount, 10);
            	int nMoney = Integer.parseInt(strMoney, 10);
            	
            	ElexPurchase.pay(strMsg1, nAmount, strExtInfo, nMoney); // 游戏内支付
        	}
        	else{
        		BattleAlert.log("init 337");
        		ElexPurchase.init(); // init
        	}
        	
        }
        else if (msg.what == UCPurchase.Code_UC_Purchase_Login) {
        	UCPurchase.ucSdkLogin();
        }
        else if (msg.what == UCPurchase.Code_UC_Purchase_Buy) {
        	String strMsg = data.getString("msg1");
        	String strOrderId = data.getString("msg2");
        	
        	// msg1 is parsed as a float amount, for example "6.0" gives 6.0f; a null or
        	// non-numeric value throws.
        	UCPurchase.ucSdkPay(Float.parseFloat(strMsg), strOrderId);
        }
    }
}
