/*
 * Binds a phone number to the current account through PhoneService on a worker thread. The result
 * is posted to the handler under "DATA" with what 27. On success the phone is also stored locally,
 * bit 2 is set in the user's type, and the local user is saved.
 */
package cn.com.tx.mc.android.activity.runnable.phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.service.PhoneService;

public class PhoneBindRun implements Runnable {

	private Handler handler;
	private String phone;
	private String pwd;
	private String token;
	private int code;

	public PhoneBindRun(Handler handler,String phone,String pwd ,String token,int code) {
		this.handler = handler;
		this.phone=phone;
		this.pwd=pwd;
		this.token=token;
		this.code=code;
	}

	@Override
	public void run() {
		AppProxyResultDo app = PhoneService.getInsatance().phoneBind(phone,pwd,token,code);
		if(!app.isError()){
			//绑定成功
			PropertiesUtil.getInstance().setPhone(phone);
			// type bit 2 marks a bound phone (PersonalIdexAdapter opens the account screens by it)
			F.user.setType(F.user.getType() | 2);
			// Saving after both changes persists the new type bit. For example, type 1 becomes 1 |
			// 2 = 3.
			PropertiesUtil.getInstance().saveLocalUser();
		}
		// The result is posted whether or not binding succeeded, so the handler must check isError
		// itself.
		Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", app);
        message.setData(bundle);
        message.what = 27;
        handler.sendMessage(message);
	}
}
