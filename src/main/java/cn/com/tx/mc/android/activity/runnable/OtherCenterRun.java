/*
 * Loads another user's profile and activity list for a profile page. It then posts both to the
 * handler as message 2, under "DATA" and "DATAact".
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.service.ActService;
import cn.com.tx.mc.android.service.UserService;

/**
 * 个人主页 数据
 */
public class OtherCenterRun implements Runnable {

	private Handler handler;
	private long fuid;

	public OtherCenterRun(Handler handler, long fuid) {
		this.handler = handler;
		this.fuid = fuid;
	}

	@Override
	public void run() {
		AppProxyResultDo res = null;
		AppProxyResultDo app = null;
		int cnt = 0;
		// Up to two attempts, with a 5-second sleep after each failure, so two failures take about
		// 10 seconds before the next step.
		while (cnt < 2) {
			res = this.lookOtherInfo();
			if (!res.isError()) {
				break;
			}
			cnt++;
			SystemClock.sleep(5000);
		}
		// Reset so the activity query gets its own two attempts.
		cnt = 0;
		while (cnt < 2) {
			app = this.otherActInfo();
			if (!app.isError()) {
				break;
			}
			cnt++;
			SystemClock.sleep(5000);
		}
		Message message = new Message();
		message.what = 2;
		Bundle bundle = new Bundle();
		// A key is left out of the bundle when its query failed, so receivers must expect either
		// key to be missing.
		if (!res.isError()) {
			bundle.putString("DATA", res.getResut().toString());
		}
		if (!app.isError()) {
			bundle.putString("DATAact", app.getResut().toString());
		}
		message.setData(bundle);
		handler.sendMessage(message);

	}

	/**
	 * 查看他人信息
	 */
	private AppProxyResultDo lookOtherInfo() {
		AppProxyResultDo res = UserService.getInstance().lookOtherInfo(
				F.user.getUid(), F.user.getSkey(), fuid);
		return res;
	}
	
	private AppProxyResultDo otherActInfo(){
		AppProxyResultDo res = ActService.getInstance().actMe(fuid);
		return res;
	}
}
