/*
 * Pushes one of the current user's settings from F.user to the server on a worker thread. type
 * chooses the setting: 0 sends notify, 1 sends showMsg and 2 sends showPoi.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.SystemClock;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.service.UserService;

/**
 * 更新个人属性
 * */
public class UserUpdate implements Runnable {
	private int type;

	public UserUpdate(int type) {
		this.type = type;
	}

	@Override
	public void run() {
		int cnt = 0;
		// At most two attempts, each failure followed by a 5-second sleep; the final result is not
		// reported.
		while (cnt < 2 && updatePath().isError()) {
			cnt++;
			SystemClock.sleep(5000);
		}
	}

	/**
	 * F.user is read again on every attempt, so a retry sends whatever value the setting holds at
	 * that moment.
	 */
	private AppProxyResultDo updatePath() {
		AppProxyResultDo aprd = null;
		switch (type) {
		case 0:
			aprd = UserService.getInstance().userNotifyUpdate(
					F.user.getNotify());
			break;
		case 1:
			aprd = UserService.getInstance().userShowMsgUpdate(
					F.user.isShowMsg());
			break;
		case 2:
			aprd = UserService.getInstance().userShowPoiUpdate(
					F.user.isShowPoi());
			break;
		default:
			break;
		}
		return aprd;
	}
}
