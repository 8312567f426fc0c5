/*
 * Removes user uid from group gid on the server and, only when that succeeds, drops the member
 * locally through GroupMemberDao.kick; failures are silent.
 */
package cn.com.tx.mc.android.activity.runnable;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.dao.GroupMemberDao;
import cn.com.tx.mc.android.service.TogetherService;

/**
 * 结伴-移除
 * */
public class TogetherKickRun implements Runnable {

	private long gid;
	private long uid;

	public TogetherKickRun(long gid, long uid) {
		this.gid = gid;
		this.uid = uid;
	}

	@Override
	public void run() {
		AppProxyResultDo app = TogetherService.getInsatance().groupKick(gid,
				uid);
		if (!app.isError()) {
			new GroupMemberDao().kick(gid, uid);
		}
	}
}
