/*
 * Performs an automatic re-login by calling UserService.autologin3 with the stored uid, skey and
 * position, the newest local message time and the user's fly time, trying up to three times. On
 * success the JSON is parsed into AutologinV3Wrap, and the returned POI ids are marked NEW both in
 * the store and in F.pois. Hot POIs are then saved unless a background hot-POI flag defers them,
 * after which push is re-registered and the socket restarted. A static flag and a class lock gate
 * the work, and each run that performs a login sends empty message 1 no earlier than two seconds
 * after it started.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.ThreadUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.service.UserService;
import cn.com.tx.mc.android.service.domain.AutologinV3Wrap;
import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.utils.McUtil;
import cn.com.tx.mc.android.utils.POIUtil;

import java.util.List;

public class AutoLoginRunnable implements Runnable {

	/**
	 * A run that finds this true skips everything, including message 1, so its caller gets no
	 * callback.
	 */
	private static volatile Boolean RUNNING = false;
	/**
	 * One pause per attempt, so at most three tries; the third failure is still followed by a 1000
	 * ms wait.
	 */
	private final long sleepTime[] = { 500, 500, 1000 };
	private Handler handler;
	private long uid;
	private String skey;
	private double longitude;
	private double latitude;

	public AutoLoginRunnable(Handler handler, long uid, String skey, double longitude, double latitude) {
		super();
		this.handler = handler;
		this.uid = uid;
		this.skey = skey;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	private long time;

	@Override
	public void run() {
		Log.d("autoLoginRunnable", "currentThread:" + Thread.currentThread().getName());

		if (!RUNNING) {
			// Taken before the lock, so time spent waiting for the lock counts toward the
			// two-second minimum.
			time = System.currentTimeMillis();
			synchronized (AutoLoginRunnable.class) {
				if (!RUNNING) {
					try {
						RUNNING = true;
						Log.d("autoLogin", "自动登陆ing");
						long sync_time = MessageService.getInstance().getLastMsgCtime(F.user.getUid());
						AppProxyResultDo res = null;
						for (int i = 0; i < sleepTime.length; i++) {
							res = autoLogin3(sync_time, F.user.getFlyTime());
							if (!res.isError()) {
								break;
							}
							SystemClock.sleep(sleepTime[i]);
						}
						if (!res.isError()) {
							Log.d("autoLogin", "自动登陆成功");
							AutologinV3Wrap login = JsonUtil.Json2T(res.getResut().toString(), AutologinV3Wrap.class);
							if (login == null) {
								// Returning here still runs the finally block, so an unparsable
								// result still produces message 1.
								return;
							}

							updateNeedSYNPois(login.getPids(), MC.NEW.type);
							updateHots(Protocol.toPoiDoAll(login.getHots()));
							// login成功后，重新注册push
							McUtil.registerPush(F.APPLICATION);
							// 重启socke.
							ThreadUtil.execute(SocketManager.getInstance().getRestartRunnable());
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						RUNNING = false;
						// Example: a login that took 700 ms sleeps 1300 ms before the message; one
						// that took 2500 ms sends at once.
						long times = System.currentTimeMillis() - time;
						/** 回调要保证2s后进行 **/
						if (times < 2000) {
							try {
								Thread.sleep(2000 - times);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						handler.sendEmptyMessage(1);
					}
				}
			}
		}

	}

	/**
	 * 更新本地poi的同步信息。
	 * 
	 * @param pids
	 */
	private void updateNeedSYNPois(List<Long> pids, int synYes) {
		// Null or empty ids mean nothing to mark and no broadcast.
		if (pids == null || pids.size() == 0) {
			return;
		}
		// Loads F.pois if it is still null so the in-memory flags below can be updated.
		if (F.pois == null) {
			F.pois = PoiService.getInstance().queryAll(F.user.getUid());
			POIUtil.menuRebuildPoi(F.pois);
		}
		PoiService.getInstance().updateNeedSYNPois(pids, synYes);// 更新
		// Scans every POI for each pid, so every matching POI in memory gets the same flag just
		// written to the store.
		for (Long pid : pids) {
			for (PoiDo poi : F.pois) {
				if (pid.equals(poi.getId())) {
					poi.setNeedSYN(synYes);
				}
			}
		}
		// 发送广播.刷新主界面
		Intent it = new Intent("android.intent.action.poi_syn_receiver");
		it.putExtra("poi", true);
		F.APPLICATION.sendBroadcast(it);
	}

	// ***更新本地的热点***---
	private void updateHots(List<PoiDo> hots) {
		/**
		 * 判断后台切前台 如果是热点标示表示后台收到热点推送。交给热点推送处理。发送广播，以更新热点
		 * 
		 */
		boolean back = PropertiesUtil.getInstance().getBoolean("@back", false);
		boolean hotspoi = PropertiesUtil.getInstance().getBoolean("@hotspoi", false);
		// The back flag is cleared on every call, so one set flag defers hots at most once.
		PropertiesUtil.getInstance().setBoolean("@back", false);
		// Hots are skipped only when both flags are set; otherwise non-empty hots are stored and
		// the refresh broadcast goes out even when hots is empty.
		if (!(back && hotspoi)) {
			if (hots != null && hots.size() > 0)
				PoiService.getInstance().insertHosAll(hots);// 更新
			// 发送广播.刷新主界面
			Intent it = new Intent("android.intent.action.poi_syn_receiver");
			it.putExtra("poi", true);
			F.APPLICATION.sendBroadcast(it);
		}
	}

	public AppProxyResultDo autoLogin3(long sync_time, long flySync) {
		// A single attempt; latitude is passed before longitude.
		AppProxyResultDo res = UserService.getInstance().autologin3(uid, skey, latitude, longitude, sync_time, flySync);
		return res;
	}
}
