/*
 * Asks the server to let the user leave group gid. Only on success does it apply the same local
 * cleanup as a dismiss, removing the group, member and chat rows; failures are silent.
 */
package cn.com.tx.mc.android.activity.runnable;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.dao.GroupChatDao;
import cn.com.tx.mc.android.dao.GroupDao;
import cn.com.tx.mc.android.dao.GroupMemberDao;
import cn.com.tx.mc.android.service.TogetherService;

/**
 * 结伴-退出
 * */
public class TogetherExitRun implements Runnable {

	private long gid;

	public TogetherExitRun(long gid) {
		this.gid = gid;
	}

	@Override
	public void run() {
		AppProxyResultDo app = TogetherService.getInsatance().groupExit(gid);
		if (!app.isError()) {
			new GroupDao().del(gid);
			new GroupMemberDao().del(gid);
			new GroupChatDao().removeChatsByUid(gid);
		}
	}

}
