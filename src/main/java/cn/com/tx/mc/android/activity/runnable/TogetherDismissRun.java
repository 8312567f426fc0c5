/*
 * Asks the server to dismiss group gid on a worker thread. Only after success does it delete the
 * group, its members and its chats from local storage; a failure leaves local data as it was and
 * is not reported.
 */
package cn.com.tx.mc.android.activity.runnable;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.dao.GroupChatDao;
import cn.com.tx.mc.android.dao.GroupDao;
import cn.com.tx.mc.android.dao.GroupMemberDao;
import cn.com.tx.mc.android.service.TogetherService;

/**
 * 结伴-解散
 * */
public class TogetherDismissRun implements Runnable {

	private long gid;

	public TogetherDismissRun(long gid) {
		this.gid = gid;
	}

	@Override
	public void run() {
		AppProxyResultDo app = TogetherService.getInsatance().groupDismiss(gid);
		if (!app.isError()) {
			new GroupDao().del(gid);
			new GroupMemberDao().del(gid);
			new GroupChatDao().removeChatsByUid(gid);
		}
	}
}
