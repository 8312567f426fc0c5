/*
 * On what 32, parses DATA as JSON into a single FollowLink and passes it to
 * OtherCenterActivity.followLink; a blank DATA passes null.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.service.domain.FollowLink;

public class FollowLinkhandler extends Handler {

	private BaseActivity activity;
	
	public FollowLinkhandler(Looper looper, BaseActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 32:
			FollowLink linkDo = null;
			String data = msg.getData().getString("DATA");
			if(StringUtil.isNotBlank(data))
				linkDo = JsonUtil.Json2T(data,FollowLink.class);
			// The instanceof test also skips a null activity or one of another type.
			if(activity instanceof OtherCenterActivity){
				((OtherCenterActivity) activity).followLink(linkDo);
			}
		break;
		}
	}

}
