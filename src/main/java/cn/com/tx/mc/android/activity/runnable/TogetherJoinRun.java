/*
 * Joins group gid on a worker thread, then announces the join and caches the group's details.
 * After a successful join it broadcasts "together" with gid, nums 1 and dismiss false. It then
 * fetches groupInfo and stores the group and its members through GroupDao and GroupMemberDao. The
 * handler always gets what 11, with a boolean under "isErroe" that is true only when the join call
 * failed.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.dao.GroupDao;
import cn.com.tx.mc.android.dao.GroupMemberDao;
import cn.com.tx.mc.android.dao.domain.GroupDo;
import cn.com.tx.mc.android.dao.domain.GroupMemberDo;
import cn.com.tx.mc.android.service.TogetherService;
import cn.com.tx.mc.android.service.domain.GroupDetailDo;

import java.util.List;

/**
 * 结伴-加入
 * */
public class TogetherJoinRun implements Runnable {
	private Handler handler;
	private long gid;

	public TogetherJoinRun(Handler handler, long gid) {
		super();
		this.handler = handler;
		this.gid = gid;
	}

	@Override
	public void run() {
		boolean isError = false;
		AppProxyResultDo app = TogetherService.getInsatance().groupJoin(gid);
		if (app.isError())
			isError = true;
		else {
			Intent it = new Intent(
					"android.intent.action.together");
			it.putExtra("gid", gid);
			it.putExtra("nums", 1);
			it.putExtra("dismiss", false);
			F.APPLICATION.sendBroadcast(it);
			// app is reused for the info call. If this call fails, only the local caching is
			// skipped; isError stays false, so the join is still reported as a success.
			app = TogetherService.getInsatance().groupInfo(gid);
			if (!app.isError()) {
				GroupDetailDo groupDetailDo = JsonUtil.Json2T(
						app.getResut().toString(), GroupDetailDo.class);
				GroupDo groupDo = Protocol.toGroupDo(groupDetailDo.getGroup());
				List<GroupMemberDo> members = Protocol
						.toGroupMenmberDoAll(groupDetailDo.getMembers());
				new GroupDao().updateORinsert(groupDo);
				new GroupMemberDao().insertAll(members, groupDo.getId());
			}
		}
		Message message = new Message();
		Bundle bundle = new Bundle();
		// The receiver has to read this exact key.
		bundle.putBoolean("isErroe", isError);
		message.setData(bundle);
		message.what = 11;
		handler.sendMessage(message);
	}

}
