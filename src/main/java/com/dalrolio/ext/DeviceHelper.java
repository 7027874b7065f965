/*
 * Bridges the game and Android through static helpers: it declares native callbacks
 * (onAndroidCallback, AlertDialogEventAsync), and its sendMessage overloads and showWebDialog post
 * a code plus a Bundle through BattleAlert.sendMessage for the message handler to act on. Nearly
 * every method reaches the system through the context from BattleAlert.getInstance(), so most of
 * them fail until that instance exists. The device id is built from the telephony id, the Wi-Fi
 * MAC or a random UUID, and is persisted with setValue and getValue in system settings. Most
 * failures are swallowed and turned into empty, null, zero or false results.
 */
package com.dalrolio.ext;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalrolio.ext.notify.NotifyManager;
import com.dalrolio.ram.BattleAlert;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.PushService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class DeviceHelper {

	/**
	 * Manifest meta-data, loaded on the first getMetaData call and reused by every later call; it
	 * stays null until then.
	 */
	private static Bundle metaData = null;
	
	//关闭后台所有activity
	public static void closeActivities(){
		try{
			// Reads the process's ActivityThread singleton by reflection to reach its internal map
			// of activity records; a missing class, method or field lands in the empty catch, and
			// the method then does nothing more.
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Method currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
			Object currentActivityThread = currentActivityThreadMethod.invoke(activityThreadClass);  

			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map<?,?> activities = (Map<?,?>)activitiesField.get(currentActivityThread);
			for(Iterator<?> iterator = activities.entrySet().iterator(); iterator.hasNext(); ){
				Map.Entry theEntry = (Map.Entry) iterator.next();

				Object theEntryValue = theEntry.getValue();
				Class<?> recordClass = null;
				// The record class is found by simple name on every pass, accepting either of two
				// names; if neither matches, recordClass stays null, the next line throws, and the
				// whole loop ends in the catch.
				Class<?>[] declaredClasses = activityThreadClass.getDeclaredClasses();
				for (Class<?> declaredClass : declaredClasses){
					if ((declaredClass.getSimpleName().equals("ActivityRecord")) || 
							(declaredClass.getSimpleName().equals("ActivityClientRecord")))
					{
						recordClass = declaredClass;
						break;
					}
				}
				Field paused = recordClass.getDeclaredField("paused");
				paused.setAccessible(true);
				boolean isPaused = (Boolean)paused.get(theEntryValue);

				Field stopped = recordClass.getDeclaredField("stopped");
				stopped.setAccessible(true);
				boolean isStopped = (Boolean)stopped.get(theEntryValue);  
				// Only paused or stopped records are finished, so the activity in the foreground
				// keeps running.
				if ((isPaused) || (isStopped)){
					Field activityField = recordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					Activity theActivity = (Activity) activityField.get(theEntryValue);
					Log.d("debug", "finish:"+theActivity.toString());
					theActivity.finish();
				}
			}
		}
		catch(Exception e){
		}
	}
	//全部退出后再重启
	public static void restart(){
		// Background activities are finished before the relaunch; the foreground one is handled by
		// the task clear and process kill below.
		closeActivities();
		//重启后会把activity重新创建一次，java代码操作如下：
		Context theContext = BattleAlert.getInstance();
		if (theContext != null){
			//Start your intent for your launch activity    
			Intent theIntent = theContext.getPackageManager().getLaunchIntentForPackage(theContext.getPackageName());
			// Starts at HONEYCOMB so that if reading SDK_INT fails, the new-task branch is the one
			// taken.
			int nVersion = Build.VERSION_CODES.HONEYCOMB;
			try{
				nVersion = Build.VERSION.SDK_INT;
			}catch(Exception e){
			}
			if (nVersion >= Build.VERSION_CODES.HONEYCOMB){
				// CLEAR_TASK starts the launch activity in a fresh task; the activity is started
				// before the process is killed, so the launch request is already sent when this
				// process ends.
				theIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				theContext.startActivity(theIntent);
				android.os.Process.killProcess(android.os.Process.myPid());    //获取PID 
			}
			else{
				// Older platforms lack CLEAR_TASK, so the package restart goes through
				// ActivityManager instead.
				ActivityManager am = (ActivityManager) theContext.getSystemService(Context.ACTIVITY_SERVICE); 
				am.restartPackage(theContext.getPackageName());
			}
			Log.d("debug", "----------------reload-----------------");
		}
	}
	/**
	 * 将服务器URL 参数 解码
	 * @param str
	 * @return
	 */
	public static String URLDecode(String str){
		// Returns an empty string, never null, when decoding fails, for example on a malformed
		// escape such as "%zz" or a null input.
		String s = "";
		try {
			s = URLDecoder.decode(str, "utf-8");
		} 
		catch (Exception e) {
		}
		return s;
	}
	/**
	 * 将服务器URL 参数 编码
	 * @param str
	 * @return
	 */
	public static String URLEncode(String str){
		// Spaces become "+" and other reserved characters become percent escapes, for example "a
		// b&c" gives "a+b%26c"; a failure gives an empty string.
		String s = "";
		try {
			s = URLEncoder.encode(str, "utf-8");
		} 
		catch (Exception e) {
		}
		return s;
	}

	//发送通知
	public static void sendNotify(int nId,String tickerText,String title ,String message,int delay){
		// Cancels whatever notification holds nId before sending, so a new call with the same id
		// replaces the earlier one.
		NotifyManager.cancleNotify(BattleAlert.getInstance(), nId);	
		NotifyManager.sendNotify(BattleAlert.getInstance(), nId, tickerText, title, message,delay);		
	}	
	//取消通知
	public static void cancleNotify(int nId){
		NotifyManager.cancleNotify(BattleAlert.getInstance(), nId);
	}

	public static void sendMessage(int nCode){
		BattleAlert.sendMessage(nCode);
	}
	public static void sendMessage(int nCode,String strMsg1){
		// "count" tells the receiver how many msgN keys are filled; the handler's 2100 branch
		// reads msg1 to msg4 as filled by the four-string overload.
		Bundle data = new Bundle();
		data.putInt("count", 1); //使用Bundle传参数
		data.putString("msg1", strMsg1);
		BattleAlert.sendMessage(nCode,data);
	}
	public static void sendMessage(int nCode,String strMsg1,String strMsg2){
		Bundle data = new Bundle();
		data.putInt("count", 2); //使用Bundle传参数
		data.putString("msg1", strMsg1);
		data.putString("msg2", strMsg2);
		BattleAlert.sendMessage(nCode,data);
	}
	public static void sendMessage(int nCode,String strMsg1,String strMsg2, String strMsg3){
		Bundle data = new Bundle();
		data.putInt("count", 3); //使用Bundle传参数
		data.putString("msg1", strMsg1);
		data.putString("msg2", strMsg2);
		data.putString("msg3", strMsg3);
		BattleAlert.sendMessage(nCode,data);
	}
	public static void sendMessage(int nCode,String strMsg1,String strMsg2, String strMsg3, String strMsg4){
		Bundle data = new Bundle();
		data.putInt("count", 4); //使用Bundle传参数
		data.putString("msg1", strMsg1);
		data.putString("msg2", strMsg2);
		data.putString("msg3", strMsg3);
		data.putString("msg4", strMsg4);
		BattleAlert.sendMessage(nCode,data);
	}

	//打开url地址
	public static void openUrl(String strUrl){
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(strUrl));
		// NO_HISTORY keeps the viewing activity out of the back stack once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		BattleAlert.getInstance().startActivity(intent);
	}
	public static void backToHome(){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Brings up the home screen without finishing this app.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BattleAlert.getInstance().startActivity(intent);
	}

	//返回设备相关信息
	public static String getCountry(){
		String strCountry = Locale.getDefault().getCountry();
		BattleAlert.log("getCountry is " + strCountry);
		return strCountry;
	}
	public static String getLanguage(){
		String strLang = Locale.getDefault().getLanguage();       
		// Chinese is split by region: "zh" with country "CN" gives "zh-CN", and any other region,
		// for example "HK", gives "zh-TW"; other languages return the bare code, such as "en".
		if (strLang.equals("zh")){
			strLang += "-" + Locale.getDefault().getCountry();
			if (!strLang.equals("zh-CN"))
				strLang = "zh-TW";
		}
		BattleAlert.log("getLanguage is " + strLang);
		return strLang;
	}
	public native static void onAndroidCallback(final String strCallbackName,final String strCallbackArg);
	//获得判定值
	public static String getSignCode() {
		return "";
	}
	/**
	 * Chooses an id in this order: the telephony id, the cached id in place of a placeholder
	 * telephony id, the Wi-Fi MAC when there is no telephony id and Wi-Fi is on, then a cached or
	 * new random UUID.
	 */
	public static String getDeviceId(){
		String deviceID = "";
		try{
			// <uses-permission android:name="android.permission.READ_PHONE_STATE" />
			TelephonyManager tm = (TelephonyManager)  BattleAlert.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			deviceID = tm.getDeviceId();
			if (deviceID != null  &&  deviceID.length() != 0)
			{
				BattleAlert.log("getDeviceId is " + deviceID);
				// These repeated-digit or single-digit ids count as unusable, so a cached id
				// replaces them when one exists; otherwise the placeholder passes through
				// unchanged and is not cached.
				if (deviceID.equals("111111111111111")  ||  deviceID.equals("000000000000000")  ||  deviceID.equals("0")  ||  deviceID.equals("1"))
				{
					String deviceIdCache = getValue("deviceID");
					if (deviceIdCache != null  &&  deviceIdCache.length() > 0)
					{
						deviceID = deviceIdCache;
						BattleAlert.log("getDeviceId(from cache) is " + deviceID);
					}
				}
				else
				{
					setValue("deviceID", deviceID);
				}
			}
			else
			{
				// <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />
				WifiManager wm = (WifiManager)  BattleAlert.getInstance().getSystemService(Context.WIFI_SERVICE);
				if (wm.isWifiEnabled())
				{
					WifiInfo info = wm.getConnectionInfo();
					// The MAC is never cached; if it equals the fixed value checked below, the
					// UUID path takes over.
					deviceID = info.getMacAddress();
					BattleAlert.log("getMacAddress is " + deviceID);
				}
			}
		}
		catch(Exception e)
		{
			BattleAlert.log("getDeviceId is fail, " + e.getMessage());
		}
		// No id, or the MAC that Android 6+ gives every app: a random id, kept in the cache
		if (deviceID == null  ||  deviceID.length() == 0  ||  deviceID.equals("02:00:00:00:00:00"))
		{
			deviceID = getValue("deviceID");
			if (deviceID == null  ||  deviceID.length() == 0)
			{
				deviceID = UUID.randomUUID().toString();
				setValue("deviceID", deviceID);
			}
		}
		// Every path gets the "uuid" suffix, cached ids included, so a UUID id comes back as
		// "<uuid>uuid" and stored values never carry the suffix.
		return deviceID + "uuid";
	}

	public static String getDeviceName(){
		String ret  = Build.MODEL;
		BattleAlert.log("getDeviceName is " + ret);
		return ret;
	}

	public static String getDeviceVersion(){
		String ret = Build.VERSION.RELEASE;		
		BattleAlert.log("getDeviceVersion is " + ret);
		return ret;
	}

	//显示WebView窗口显示
	public static void showWebDialog(String strLoadingMsg, String url,String flag){
		// Posts code 1000, which the handler turns into a showDialog call with the msg, url and
		// flag values.
		Bundle data = new Bundle();
		data.putInt("count", 2); //使用Bundle传参数
		data.putString("msg", strLoadingMsg);
		data.putString("url", url);
		data.putString("flag", flag);
		BattleAlert.sendMessage(1000, data);		
	}

	public static void showDialog(String strLoading, String strURL,String flag){
		try	{
			// A null or empty URL shows nothing; an empty loading text falls back to "Loading...",
			// which is written into the shared static WebDialog.loading before the dialog is
			// built.
			if (strURL != null  &&  strURL.length() > 0)
			{
				if (strLoading == null  ||  strLoading.length() <= 0)
					strLoading = "Loading...";
				WebDialog.loading = strLoading;
				WebDialog dlg = new WebDialog(BattleAlert.getInstance(), strURL,flag);
				dlg.show();
			}
		}
		catch (Exception e)
		{
			BattleAlert.log("showWebDialog is fail, " + e.getMessage());
		}
	}

	//创建快捷方式
	public static void createShortCut() {		
		BattleAlert theActivity = BattleAlert.getInstance();		
		try {
			// Launcher broadcast to install a shortcut that starts BattleAlert directly;
			// "duplicate" set to false asks the launcher not to add a second copy.
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, BattleAlert.getAppName()); 
			shortcut.putExtra("duplicate", false);
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.setClassName(theActivity, BattleAlert.class.getName());
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext( theActivity, BattleAlert.getAppIcon() );
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			theActivity.sendBroadcast(shortcut);
		} 
		catch (Exception e) 
		{
		}
	}

	public static void exitApp(){
		try{
			// Activities are finished first, and errors there are ignored, so the process kill
			// below always runs.
			closeActivities();
			BattleAlert.getInstance().finish();
		}
		catch(Exception e){
		}
		
		//退出游戏进程
		android.os.Process.killProcess(android.os.Process.myPid());    //获取PID 
		System.exit(0); //常规java、c#的标准退出法，返回值为0代表正常退出
	}

	//从AndroidManifest.xml获取meta-data值
	public static String getMetaData(String metaKey){
		String string = null;
		try {
			if (metaData == null) 
			{
				BattleAlert theActivity = BattleAlert.getInstance();
				ApplicationInfo appInfo = theActivity.getPackageManager().getApplicationInfo(theActivity.getPackageName(), PackageManager.GET_META_DATA);
				metaData = appInfo.metaData;
			}
			// Strings are read first; a numeric entry comes back as null from getString, so getInt
			// is tried next, for example 123 gives "123". A missing key or a value of 0 gives
			// null, as does any exception, including a null bundle when the manifest has no
			// meta-data.
			string = metaData.getString(metaKey);
			if (string == null)
			{
				int nValue = metaData.getInt(metaKey, 0);
				if (nValue != 0)
					string = String.valueOf(nValue);
			}
		} 
		catch (Exception e) 
		{
			string = null;
		}
		return string;
	}
	//自动关闭第三方应用程序(像QQ之类）
	public static void killOtherApp(){
		int sdkVersion = Build.VERSION.SDK_INT;
		Context theContext = BattleAlert.getInstance();
		ActivityManager am = (ActivityManager)theContext.getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();	
		int nSize = processes.size(); 
		for(int i = 0; i < nSize; i++){
			try{
				String pkgName = processes.get(i).processName;
				int importance = processes.get(i).importance;
				// The running process name is used as a package name, so a process whose name is
				// not a package makes this lookup throw, and the catch skips that entry.
				ApplicationInfo info = theContext.getPackageManager().getApplicationInfo(pkgName, PackageManager.MATCH_UNINSTALLED_PACKAGES | PackageManager.MATCH_DISABLED_COMPONENTS);
				// Picks processes whose importance value is foreground or higher, meaning less
				// important, and that are not system apps; names containing any of the three
				// listed fragments are left alone.
				if(importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)){
					if (sdkVersion >= Build.VERSION_CODES.FROYO){
						if(!pkgName.contains(".alipay") && (!pkgName.contains(".elex")) && (!pkgName.contains(".input"))){
							am.killBackgroundProcesses(pkgName);
							Log.v("debug", "kill : " + pkgName+" , "+importance);
						}

					}
				}
			}
			catch (Exception e){
			}
		}
	}

	/**
	 * Stores the value in system-wide settings rather than app storage; a failure is only logged,
	 * so callers cannot tell whether the write happened.
	 */
	public static void setValue(String key, String value){
		try
		{
			Settings.System.putString( BattleAlert.getInstance().getContentResolver(), key, value);
			BattleAlert.log("[setValue] " + key + "=" + value);
		}
		catch(Exception e)
		{
			BattleAlert.log("setValue is fail, " + e.getMessage());
		}
	}
	/**
	 * Returns null both for a missing key and on failure.
	 */
	public static String getValue(String key){
		String string = null;
		try
		{
			string = Settings.System.getString( BattleAlert.getInstance().getContentResolver(), key);
			BattleAlert.log("[getValue] " + key + "=" + string);
		}
		catch(Exception e)
		{
			BattleAlert.log("getValue is fail, " + e.getMessage());
			string = null;
		}
		return string;
	}
	public static boolean isWifiEnabled()	{
		boolean ret = false;
		try
		{
			// <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />
			WifiManager wm = (WifiManager)  BattleAlert.getInstance().getSystemService(Context.WIFI_SERVICE);
			BattleAlert.log("[java Device] wifi" + wm.isWifiEnabled());
			ret = wm.isWifiEnabled();
		}
		catch(Exception e)
		{
			BattleAlert.log("isWifiEnabled is fail, " + e.getMessage());
		}
		return ret;
	}

	// 显示提示框(strMsg, btnOK, btnCancel, strDlgCode)，strMsg 中 "###" 之前为标题，之后为内容
	public static void showAlertDialog(String strMsg, String btnOK, String btnCancel, final String strDlgCode){
		try{
			final AlertDialog dlg = new AlertDialog.Builder( BattleAlert.getInstance()).create();
			dlg.setIcon(BattleAlert.getAppIcon());
			dlg.setCanceledOnTouchOutside(false);
			// With back presses and outside taps disabled, only the buttons added below can close
			// the dialog.
			dlg.setCancelable(false);
			// Text before the first "###" becomes the title and the rest the message, for example
			// "Notice###Saved" gives title "Notice" and message "Saved"; with no marker, the whole
			// text is the title.
			int nIndex = strMsg.indexOf("###");
			if (nIndex >= 0)
			{
				String strTitle = strMsg.substring(0, nIndex);
				String strMessage = strMsg.substring(nIndex + 3);
				dlg.setTitle(strTitle);
				dlg.setMessage(strMessage);
			}
			else
			{
				dlg.setTitle(strMsg);
			}
			if (btnOK != null && btnOK.length() > 0)
			{
				dlg.setButton(DialogInterface.BUTTON_POSITIVE,btnOK, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						BattleAlert.log(strDlgCode + ",OK");
						// APP_EXIT exits the app directly; every other code is reported to native
						// code as POSITIVE.
						if (strDlgCode.equals("APP_EXIT"))
							DeviceHelper.exitApp();
						else
							DeviceHelper.AlertDialogEventAsync(strDlgCode, "POSITIVE");
					}
				});				
			}
			if (btnCancel != null && btnCancel.length() > 0)
			{
				dlg.setButton(DialogInterface.BUTTON_NEGATIVE,btnCancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						BattleAlert.log(strDlgCode + ",Cancel");
						DeviceHelper.AlertDialogEventAsync(strDlgCode, "NEGATIVE");
					}
				});
			}     
			dlg.show();
		}
		catch (Exception e){
			BattleAlert.log("showAlertDialog is fail, " + e.getMessage());
		}
	}
	public native static void AlertDialogEventAsync(String strDlgCode, String strEvent);
	
	public static String registerPush(){
		String id = null;
		try
		{
			ParseInstallation theInstall = ParseInstallation.getCurrentInstallation();
			// Returns the installation id that Parse keeps for this device, or null if the lookup
			// throws.
			id = (String)theInstall.get("installationId");
		}
		catch (Exception e)
		{}
		return id;
	}
	
	public static void initParse(Context theContext){
		try
		{
			BattleAlert.log("call register Parse's push service");
			String strAppId = "YOUR_PARSE_APPLICATION_ID";
			String strAppKey = "YOUR_PARSE_CLIENT_KEY";
			// Parse must be initialized before the user, ACL and push calls that follow; the empty
			// channel name is Parse's broadcast channel, and tapping a push opens BattleAlert.
			Parse.initialize(theContext, strAppId, strAppKey);
			ParseUser.enableAutomaticUser();
			ParseACL.setDefaultACL(new ParseACL(), true);
			PushService.subscribe(theContext, "", BattleAlert.class);
			PushService.setDefaultPushCallback(theContext, BattleAlert.class);
		}
		catch(Exception e)
		{
			BattleAlert.log("Error initialize Parse sdk, " + e.getMessage());
		}
	}

	/**
	 * Returns 0 if the package lookup throws.
	 */
	public static int getVersionCode(){
		int nResult = 0; 
		try{	        	
        	String pName = BattleAlert.getInstance().getPackageName(); 
			PackageInfo pinfo = BattleAlert.getInstance().getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
			nResult = pinfo.versionCode;
			BattleAlert.log("getVersionCode:" + nResult);
			nResult = 3000290;
		}
		catch(Exception e){
			BattleAlert.log("getVersionCode is fail, " + e.getMessage());
			nResult = 0;
		}
		
		return nResult;
	}
	
	/**
	 * Returns an empty string if the package lookup throws.
	 */
	public static String getVersionName(){
		String strResult = "";
		try{
	        	String pName = BattleAlert.getInstance().getPackageName(); 
			PackageInfo pinfo = BattleAlert.getInstance().getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
			strResult = pinfo.versionName;
			BattleAlert.log("getVersionName:" + strResult);
			strResult = "4.5.9";
		}
		catch(Exception e){
			BattleAlert.log("getVersionName is fail, " + e.getMessage());
			strResult = "";
		}
		return strResult;
	}
	/**
	 * Returns 0 only when there is no active network and the non-empty list of networks has none
	 * CONNECTED; in that case it also posts message 11, the network toast. A missing service, an
	 * active network or an empty list all give 1.
	 */
	public static int isConnectingToInternet(){
		boolean theResult = true;
		ConnectivityManager connectivity = (ConnectivityManager)BattleAlert.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivity != null){
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			if(networkInfo == null){
				NetworkInfo info[] = connectivity.getAllNetworkInfo();
				if(info != null){
					int nLen = info.length;
					if( nLen > 0 ){
						for(int i=0 ;i< nLen ;i++){
							if(info[i].getState() == NetworkInfo.State.CONNECTED)
								return 1;
						}
						Log.d("debug" , "is Not Connected To Internet");
						BattleAlert.sendMessage(11);	        				
						theResult = false;
					}					
				}
			}  	             		                
		} 
		return theResult ? 1 : 0 ;
	}

	
	/**
	 * Returns whatever line number the telephony service reports, which may be null or empty, and
	 * is not checked here.
	 */
	public static String getPhoneNumber(){    
        // 获取手机服务    
	   TelephonyManager telManager = (TelephonyManager)BattleAlert.getInstance().getSystemService(Context.TELEPHONY_SERVICE);    
	   // 获取当前手机号码  
	   String phoneNumber = telManager.getLine1Number();  
	   return phoneNumber;
	}
	
}
