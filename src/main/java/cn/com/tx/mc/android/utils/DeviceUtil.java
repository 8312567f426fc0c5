/*
 * Exposes device and network details from TelephonyManager and Build through static getters.
 */
package cn.com.tx.mc.android.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.com.tx.android.F;

public class DeviceUtil {
	
	/**
	 * Looked up once when the class loads, so F.APPLICATION must be set before any method here is
	 * first used.
	 */
	private static TelephonyManager tm = (TelephonyManager) F.APPLICATION.getSystemService(Context.TELEPHONY_SERVICE);
	
	
	public static String getDeviceId() {
        return tm.getDeviceId();
    }
	
    /**
     * 获得用户识别码(IMSI)
     * */
    public static String getSubscriberId() {
    	return tm.getSubscriberId();
    }
    
    /**
     * 获得当前手机网络类型
     * */
    public static int getNetworkType() {
    	return tm.getNetworkType();
    }
    
    /**
     * 获得手机类型
     * */
    public static int getPhoneType() {
    	return tm.getPhoneType();
    }
    
    public static String getPhone(){
    	return Build.MODEL;
    }
    
    public static String getVersionCoce(){
    	// Returns the SDK level as a string, such as "19", while getVersionRelease returns the
    	// release name instead.
    	return Build.VERSION.SDK;
    }
    public static String getVersionRelease(){
    	return Build.VERSION.RELEASE;
    }
}
