/*
 * Loads the chats of group gid and refreshes the locally stored group and member rows on a worker
 * thread. Chats are requested with Long.MAX_VALUE as the time. groupInfo is parsed into a
 * GroupDetailDo and converted through Protocol before GroupDao and GroupMemberDao write it. The
 * chat result, error or not, then goes to the handler under "DATA" with what 10, even when the
 * group info call failed.
 */
package cn.com.tx.mc.android.activity.runnable;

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

public class TogetherChatsRun implements Runnable {
	private long gid;
	private Handler handler;

	public TogetherChatsRun(Handler handler, long gid) {
		this.handler = handler;
		this.gid = gid;
	}

	@Override
	public void run() {
		AppProxyResultDo app = TogetherService.getInsatance().groupChats(gid,
				Long.MAX_VALUE);
		// 获取群动和成员信息
		AppProxyResultDo appG = TogetherService.getInsatance().groupInfo(gid);
		if (!appG.isError()) {
			GroupDetailDo groupDetailDo = JsonUtil.Json2T(appG.getResut()
					.toString(), GroupDetailDo.class);
			GroupDo groupDo = Protocol.toGroupDo(groupDetailDo.getGroup());
			List<GroupMemberDo> groupMember = Protocol
					.toGroupMenmberDoAll(groupDetailDo.getMembers());
			// 判断群是否存在当前用户(判断解散)
			boolean isUser = false;
			if (groupMember != null) {
				for (GroupMemberDo g : groupMember) {
					if (g.getUid() == F.user.getUid()) {
						isUser = true;
					}
				}
			}
			if (groupDo != null) {
				// Only the group write depends on membership: updateORinsert when the user is in
				// the group, plain insert when not. Members are stored under groupDo's id in both
				// branches.
				if (isUser) {
					new GroupDao().updateORinsert(groupDo);
					if (groupMember != null) {
						new GroupMemberDao().insertAll(groupMember,
								groupDo.getId());
					}
				} else {
					new GroupDao().insert(groupDo);
					if (groupMember != null) {
						new GroupMemberDao().insertAll(groupMember,
								groupDo.getId());
					}
				}
			}
		}
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATA", app);
		message.setData(bundle);
		message.what = 10;
		handler.sendMessage(message);
	}

}
