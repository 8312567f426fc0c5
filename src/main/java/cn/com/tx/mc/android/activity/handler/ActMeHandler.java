/*
 * Forwards a refresh result to the screen the handler was built for. Each constructor sets one of
 * three activity fields and leaves the other two null. On what 25, the AppProxyResultDo from DATA
 * goes to refresh on whichever of the MedalActivity and the PersonalCenterActivity is set.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.activity.MedalActivity;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;

public class ActMeHandler extends Handler {

	private MedalActivity activity;
	private PersonalCenterActivity pactivity;
	private OtherCenterActivity oactivity;
	
	public ActMeHandler(MedalActivity activity) {
		this.activity = activity;
	}
	
	public ActMeHandler(PersonalCenterActivity pactivity) {
		this.pactivity = pactivity;
	}
	
	public ActMeHandler(OtherCenterActivity oactivity) {
		this.oactivity = oactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AppProxyResultDo app = (AppProxyResultDo) msg.getData().getSerializable("DATA");
		switch (msg.what) {
		case 25:
			// The null checks pick out the one screen that the chosen constructor stored.
			if(activity != null)
				activity.refresh(app);
			if(pactivity != null)
				pactivity.refresh(app);
			break;
		}
	}

}
