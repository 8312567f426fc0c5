/*
 * Registers an existing POI as a fly point through FlyService, retrying once after a five-second
 * pause. On success it sets the POI's type to FLY, stores it locally, reloads the shared F.pois
 * list from PoiService, rebuilds the POI menu and sends empty message 3 to the Handler.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Handler;
import android.os.SystemClock;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.FlyService;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.utils.POIUtil;

public class AddFlyPoiRunnable implements Runnable {
	/**
	 * Static and shared by every instance: while one run is in progress, a run on any instance
	 * returns at once without calling the service or sending a message.
	 */
	private static boolean isRun = false;
	private long uid;
	private Handler myHandler;
	private String skey;

	public AddFlyPoiRunnable(long uid, String skey, PoiDo poi, Handler myHandler) {
		super();
		this.uid = uid;
		this.skey = skey;
		this.poi = poi;
		this.myHandler = myHandler;
	}

	private PoiDo poi;

	@Override
	public void run() {
		if (!isRun) {
			isRun = true;
			int cnt = 0;
			AppProxyResultDo res = null;
			while ((cnt < 2)) {
				res = addFlyPoi();
				if (res.isError()) {
					cnt++;
					SystemClock.sleep(5000);
				} else {
					break;
				}
			}
			isRun = false;
			// After two failed tries nothing is stored and no message reaches the Handler.
			if (!res.isError()) {
				poi.setType(PoiType.FLY.type);
				F.pois.add(poi);
				PoiService.getInstance().insert(poi);
				// F.pois is reassigned from PoiService right after the insert, so the add two
				// lines up only affects the list that is being replaced.
				F.pois = PoiService.getInstance().queryAll(F.user.getUid());
				POIUtil.menuRebuildPoi(F.pois);
				myHandler.sendEmptyMessage(3);
			}
		}

	}

	private AppProxyResultDo addFlyPoi() {
		return FlyService.getInstance().addPoiFly(uid, skey, poi.getId(), 1000);

	}
}
