/*
 * Passes an AppProxyResultDo taken from the bundle's DATA entry to an ActActivity: what 23 goes to
 * openAct and what 24 goes to exitAct.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.activity.ActActivity;

public class ActHandler extends Handler {

	private ActActivity activity;
	
	
	public ActHandler(ActActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Read before the switch, so a message without a DATA entry passes null to openAct or
		// exitAct.
		AppProxyResultDo app = (AppProxyResultDo) msg.getData().getSerializable("DATA");
		switch (msg.what) {
		case 23:
			if(activity != null)
				activity.openAct(app);
			break;
		case 24:
			if(activity != null)
				activity.exitAct(app);
			break;
		
		}
	}

}
