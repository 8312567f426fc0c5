/*
 * Loads an older page of messages for a place and posts the result to handler as message 3 under
 * DATA, with an empty string on error. With isHot set it calls MessageService.airhot with oldCtime
 * and never reads poiDo, so poiDo may be null in that case. Otherwise the getMessage call depends
 * on the poi type.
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

public class ContentHistoryRun implements Runnable {

	private Handler handler;
	private PoiDo poiDo;
	private long oldCtime;
	private boolean isHot;

	public ContentHistoryRun(Handler handler, PoiDo poiDo, long oldCtime,
			boolean isHot) {
		this.handler = handler;
		this.poiDo = poiDo;
		this.oldCtime = oldCtime;
		this.isHot = isHot;
	}

	@Override
	public void run() {
		AppProxyResultDo res = null;
		if (isHot) {
			res = MessageService.getInstance().airhot(oldCtime);
		} else {
			// DEFAULT places use the user's own position from F.user and pass true for both flags.
			// HOT places use the poi's stored coordinates with both flags false. Any other type
			// uses the poi's coordinates with the flags true and false.
			if (poiDo.getType() == PoiType.DEFAULT.type) {
				res = MessageService.getInstance().getMessage(F.user.getUid(),
						F.user.getSkey(), poiDo.getId(), F.user.getLatitude(),
						F.user.getLongitude(), poiDo.getRange(), oldCtime,
						true,true);
			} else if (poiDo.getType() == PoiType.HOT.type) {
				res = MessageService.getInstance().getMessage(F.user.getUid(),
						F.user.getSkey(), poiDo.getId(),
						poiDo.getLatitudeTodouble(),
						poiDo.getLongitudeToDouble(), poiDo.getRange(),
						oldCtime, false,false);
			} else {
				res = MessageService.getInstance().getMessage(F.user.getUid(),
						F.user.getSkey(), poiDo.getId(),
						poiDo.getLatitudeTodouble(),
						poiDo.getLongitudeToDouble(), poiDo.getRange(),
						oldCtime, true,false);
			}
		}

		Message message = handler.obtainMessage();
		message.what = 3;
		Bundle bundle = new Bundle();
		// ContentRun loads the newest page with the same branching and posts it as message 4, so a
		// shared handler tells the two apart by what.
		String res2 = res.isError() == true ? "" : res.getResut().toString();
		bundle.putString("DATA", res2);
		message.setData(bundle);
		message.sendToTarget();
	}

}
