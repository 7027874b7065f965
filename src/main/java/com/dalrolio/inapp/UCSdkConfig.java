/*
 * Static SDK settings read by UCPurchase.ucSdkInit; cpId and gameId start at zero.
 */
package com.dalrolio.inapp;

public class UCSdkConfig {
	
	 public static  int cpId =  0;
	 public static int gameId = 0;
	 public static int serverId = 2559;
	
	//调試模式是否打開
	public static boolean debugMode  = false;
}
