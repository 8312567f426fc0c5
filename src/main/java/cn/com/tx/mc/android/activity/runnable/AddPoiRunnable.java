/*
 * Uploads a new POI through PoiService.add with its coordinates, range, name and location,
 * retrying once after a five-second pause. On success the server result becomes the POI id, then
 * the POI is inserted locally, F.pois is reloaded and the POI menu is rebuilt. Every run logs a
 * TCAgent favorites event and hands the POI to the Handler with what 40 on success or 39
 * otherwise.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.utils.POIUtil;
import cn.com.tx.mc.android.utils.TCAgentUtil;

import com.tendcloud.tenddata.TCAgent;

public class AddPoiRunnable implements Runnable {
	private long uid;
	private Handler handler;
	private String skey;
	private PoiDo poi;
	private static final int try_time = 2;

	public AddPoiRunnable(long uid, String skey, PoiDo poi, Handler handler) {
		super();
		this.uid = uid;
		this.skey = skey;
		this.poi = poi;
		this.handler = handler;
	}

	@Override
	public void run() {
		int cnt = 0;
		AppProxyResultDo res = null;
		Message msg = handler.obtainMessage();
		boolean isError = true;
		// A POI whose latitude or longitude is exactly 0 is never sent, and isError stays true, so
		// the Handler gets 39.
		if ((poi.getLatitudeTodouble() != 0) && (poi.getLongitudeToDouble() != 0)) {
			while ((cnt < try_time)) {
				res = addPoi();
				if (res.isError()) {
					cnt++;
					SystemClock.sleep(5000);
				} else {
					break;
				}
			}
			if (!res.isError()) {
				// The id must be set before the local insert; result text that is not a long
				// throws NumberFormatException here.
				poi.setId(Long.parseLong(res.getResut().toString()));
				PoiService.getInstance().insert(poi);
				F.pois = PoiService.getInstance().queryAll(F.user.getUid());
				POIUtil.menuRebuildPoi(F.pois);
			}
			isError = res.isError();
		}
		/**
		 * TCAgent 收藏点
		 * 
		 */
		TCAgent.onEvent(F.APPLICATION, TCAgentUtil.ADD_FAVORITES.title);
		if (isError) {
			msg.what = 39;
		} else {
			msg.what = 40;
		}
		msg.obj = poi;
		msg.sendToTarget();
	}

	private AppProxyResultDo addPoi() {
		AppProxyResultDo res = PoiService.getInstance().add(uid, skey, poi.getLatitudeTodouble(), poi.getLongitudeToDouble(), poi.getRange(), poi.getName(), poi.getLoc());
		return res;

	}
}
