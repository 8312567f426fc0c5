/*
 * Logs in with phone and password through UserService, sending device details gathered when run
 * starts. The result is posted to the handler under "DATA" with what 28. Only on success is the
 * phone stored through PropertiesUtil.
 */
package cn.com.tx.mc.android.activity.runnable.phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.service.UserService;
import cn.com.tx.mc.android.utils.DeviceUtil;

public class PhoneLoginRun implements Runnable {

	private Handler handler;
	private String phone;
	private String pwd;
	
	/**
	 * These fields are filled in run. ifa and mac are always sent as null, and latitude and
	 * longitude stay 0 unless set elsewhere.
	 */
	String ifa;
	String udid;
	String mac;
	String device;
	String os;
	String osVersion;
	double latitude=0;
	double longitude=0;

	public PhoneLoginRun(Handler handler,String phone,String pwd) {
		this.handler = handler;
		this.phone=phone;
		this.pwd=pwd;
	}

	@Override
	public void run() {
		// Device details are read on the worker thread in run, not in the constructor.
		ifa=null;
		udid=DeviceUtil.getDeviceId();
		mac=null;
		device=DeviceUtil.getPhone();
		os="Android";
		osVersion=DeviceUtil.getVersionRelease();
		AppProxyResultDo app = UserService.getInstance().phoneLogin(phone, pwd,ifa,udid,mac,device,os,osVersion,latitude,longitude);
		if(!app.isError()){
			PropertiesUtil.getInstance().setPhone(phone);
		}
		Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", app);
        message.setData(bundle);
        message.what = 28;
        handler.sendMessage(message);
	}
}
