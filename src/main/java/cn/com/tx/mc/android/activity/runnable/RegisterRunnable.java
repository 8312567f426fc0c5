/*
 * Registers this device with the server on a worker thread, then sets up the signed-in user
 * locally and reports the outcome to the handler. run sends the device id, phone, the literal
 * "Android", the OS release and the stored coordinates to UserService.register. On success it
 * parses the reply into a RegUserWrap, copies its fields into a UserDo held in F.user, and saves
 * that user as JSON in preferences. It then stores the returned pois and labels and reloads them
 * into F. The handler gets -1 when the call fails or the reply can't be parsed, and 1 once setup
 * has finished.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.content.Intent;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.activity.handler.RegisterHandler;
import cn.com.tx.mc.android.dao.LabelDao;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.service.UserService;
import cn.com.tx.mc.android.service.domain.RegUserWrap;
import cn.com.tx.mc.android.utils.DeviceUtil;
import cn.com.tx.mc.android.utils.McUtil;
import cn.com.tx.mc.android.utils.POIUtil;

import java.util.List;

public class RegisterRunnable implements Runnable {
	RegisterHandler handler;
	/**
	 * Start time of run, used to stretch the whole registration to at least five seconds.
	 */
	private long time;
	double longitude;// 经度
	double latitude;// 纬度

	public RegisterRunnable(RegisterHandler handler, double longitude, double latitude) {
		super();
		this.handler = handler;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public void run() {
		time = System.currentTimeMillis();
		AppProxyResultDo res = UserService.getInstance().register(null,
				DeviceUtil.getDeviceId(), null, DeviceUtil.getPhone(), "Android",
				DeviceUtil.getVersionRelease(), latitude, longitude);
		if (!res.isError()) {
			RegUserWrap userWrap = JsonUtil.Json2T(res.getResut().toString(),
					RegUserWrap.class);
			if (userWrap == null) {
				// A successful call whose result doesn't parse into a RegUserWrap is reported the
				// same way as a failed call.
				handler.sendEmptyMessage(-1);
			} else {
				UserDo user = new UserDo();
				user.setFace(userWrap.getFace());
				user.setLatitude(latitude);
				user.setLongitude(longitude);
				user.setSkey(userWrap.getSkey());
				user.setUid(userWrap.getUid());
				// 轨迹天数
				user.setDistance(userWrap.getRun());
				// 是否记录
				user.setPath(userWrap.isPath());
				user.setNotify(userWrap.getNotify());
				// socket ip
				user.setSocketIp(userWrap.getIp());
				// socket port
				user.setSocketPort(userWrap.getPort());
				user.setShowMsg(userWrap.isShowMsg());
				// 显示地图聚合
				user.setShowPoi(userWrap.isShowPoi());
				// 昵称
				user.setNick(userWrap.getNick());
				// 认证
				user.setHonor(userWrap.getHonor());
				user.setToken(userWrap.getToken());
				user.setKey(userWrap.getKey());
				user.setType(userWrap.getType());
				// F.user must be assigned before the poi query below, because that query reads the
				// uid from it.
				F.user = user;
				// 注册推送
				McUtil.registerPush(F.APPLICATION);
				// 存 user
				PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.user,
						JsonUtil.Object2Json(user));
				// 初始化 poi
				PoiService.getInstance().insertAll(
						Protocol.toPoiDoAll(userWrap.getPois()));
				F.pois = PoiService.getInstance().queryAll(F.user.getUid());
				// 构建菜单 poi
				POIUtil.menuRebuildPoi(F.pois);
				// 初始化 label
				LabelDao.getInstance().insertAll(
						Protocol.toLabelDoAll(userWrap.getLabels()));
				F.label = LabelDao.getInstance().queryAll();
				McUtil.initMsg();
				// 注册过程至少持续 5 秒
				long times = System.currentTimeMillis() - time;
				// Example: if setup took 1,200 ms, times becomes 3,800 and the thread sleeps for
				// that long; if setup took 6,000 ms, times is -1,000 and there is no sleep.
				times = 5000 - times;
				if(times>0){
					try {
						Thread.sleep(times);
					} catch (InterruptedException e) {
						// An interrupt only cuts the wait short, and success is still sent.
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(1);
			}
		} else {
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Stores hots only when the list is non-empty, but sends the poi_syn_receiver broadcast with
	 * poi=true in every case.
	 */
	private void updateHots(List<PoiDo> hots) {
		if (hots != null && hots.size() > 0) {
			// 插入 poi
			PoiService.getInstance().insertHosAll(hots);
		}
		Intent it = new Intent(
				"android.intent.action.poi_syn_receiver");
		it.putExtra("poi", true);
		F.APPLICATION.sendBroadcast(it);
	}
}
