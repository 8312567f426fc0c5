/*
 * Asks PhoneService.phoneReq to handle the given phone number on a worker thread. The full result
 * is posted under "DATA" with what 26.
 */
package cn.com.tx.mc.android.activity.runnable.phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.PhoneService;

public class PhoneVerifyRun implements Runnable {

	private Handler handler;
	private String phone;

	public PhoneVerifyRun(Handler handler,String phone) {
		this.handler = handler;
		this.phone=phone;
	}

	@Override
	public void run() {
		AppProxyResultDo app = PhoneService.getInsatance().phoneReq(phone);
        // The result is not inspected here, so both success and error reach the handler unchanged.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", app);
        message.setData(bundle);
        message.what = 26;
        handler.sendMessage(message);
	}
}
