/*
 * Passes the serializable result under "DATA" to the location activity on what 18, or to the
 * together activity on what 19. The constructors take no looper, so the handler binds to the
 * looper of the thread that creates it. Each constructor sets one activity field, so 18 belongs
 * only to a location-built handler and 19 only to a together-built one.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.activity.WonderfulLocationActivity;
import cn.com.tx.mc.android.activity.WonderfulTogetherActivity;

public class WonderfulHandler extends Handler {

	private WonderfulLocationActivity lactivity;
	private WonderfulTogetherActivity tactivity;

	public WonderfulHandler(WonderfulLocationActivity activity) {
		this.lactivity = activity;
	}

	public WonderfulHandler(WonderfulTogetherActivity activity) {
		this.tactivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AppProxyResultDo app = (AppProxyResultDo) msg.getData()
				.getSerializable("DATA");
		switch (msg.what) {
		case 18:
			lactivity.setLoation(app);
			break;
		case 19:
			tactivity.setTogether(app);
			break;
		}
		super.handleMessage(msg);
	}

}
