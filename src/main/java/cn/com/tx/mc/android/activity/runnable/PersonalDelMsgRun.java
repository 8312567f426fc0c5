/*
 * Sends the delete request for message mid through UserService.airDel and does not check the
 * result.
 */
package cn.com.tx.mc.android.activity.runnable;

import cn.com.tx.mc.android.service.UserService;

/*
 * 我的提问，个人删除消息，只是设置状态，不是真实删除
 * 这里执行删除方法
 */
public class PersonalDelMsgRun implements Runnable {
	private long mid;

	public PersonalDelMsgRun(long mid) {
		this.mid = mid;
	}

	@Override
	public void run() {
		UserService.getInstance().airDel(mid);
	}
}
