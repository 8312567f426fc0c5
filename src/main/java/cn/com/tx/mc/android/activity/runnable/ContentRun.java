/*
 * Loads the newest page of messages for a place and posts it to handler as message 4 under DATA.
 * With isHot it calls airhot with Long.MAX_VALUE in the slot where ContentHistoryRun passes
 * oldCtime. Otherwise it calls getLastMessages and picks the centre and flags by poi type exactly
 * as ContentHistoryRun does. poiDo is read only when isHot is false.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.MessageService;

public class ContentRun implements Runnable {

	private Handler handler;
	private boolean isHot;
	private PoiDo poiDo;

	public ContentRun(Handler handler, PoiDo poiDo, boolean isHot) {
		this.handler = handler;
		this.isHot = isHot;
		this.poiDo = poiDo;
	}

	@Override
	public void run() {
		AppProxyResultDo res = null;
		if (isHot) {
			res = MessageService.getInstance().airhot(Long.MAX_VALUE);
		} else {
			// The argument order differs from getMessage: here the poi id comes before skey.
			if (poiDo.getType() == PoiType.DEFAULT.type) {
				res = MessageService.getInstance().getLastMessages(
						F.user.getUid(), poiDo.getId(), F.user.getSkey(),
						F.user.getLatitude(), F.user.getLongitude(),
						poiDo.getRange(), true,true);
			} else if (poiDo.getType() == PoiType.HOT.type) {
				res = MessageService.getInstance().getLastMessages(
						F.user.getUid(), poiDo.getId(), F.user.getSkey(),
						poiDo.getLatitudeTodouble(),
						poiDo.getLongitudeToDouble(), poiDo.getRange(), false,false);
			} else {
				res = MessageService.getInstance().getLastMessages(
						F.user.getUid(), poiDo.getId(), F.user.getSkey(),
						poiDo.getLatitudeTodouble(),
						poiDo.getLongitudeToDouble(), poiDo.getRange(), true,false);
			}
		}

		// An error result becomes an empty string; otherwise the result's toString is sent.
		final String dataString = new String(res.isError() == true ? ""
				: res.getResut().toString());
		Message msg = handler.obtainMessage();
		msg.what = 4;
		Bundle bundle = new Bundle();
		bundle.putString("DATA", dataString);
		msg.setData(bundle);
		msg.sendToTarget();
	}

}
