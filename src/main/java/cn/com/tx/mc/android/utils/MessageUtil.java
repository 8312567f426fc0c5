/*
 * Builds an outgoing MessageDo for the signed-in user, choosing where the message is pinned and
 * stamping the time, the content and the formatted address.
 */
package cn.com.tx.mc.android.utils;

import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;

import java.util.ArrayList;
import java.util.List;

public class MessageUtil {

	/**
	 * Requires F.user to be non-null. A null or default-type POI places the message at the user's
	 * own position, while any other POI places it at the POI's coordinates. The origin fields
	 * always hold the user's position.
	 */
	public static MessageDo buildMessage(PoiDo poi, byte msg_type,
			String content) {

		MessageDo bean = new MessageDo();
		// The current time in ms doubles as the local primary key, so two messages built in the
		// same millisecond get the same _id.
		bean.set_id(System.currentTimeMillis());// 交给本地PK
		bean.setUid(F.user.getUid());
		bean.setFace(F.user.getFace());

		if (poi != null) {
			List<Long> pids = new ArrayList<Long>();
			pids.add(poi.getId());
			bean.setPid(poi.getId());
			if (poi.getType() == PoiType.DEFAULT.type) {
				bean.setLat(F.user.getLatitude());
				bean.setLon(F.user.getLongitude());
				bean.setOriginLon(F.user.getLongitude());
				bean.setOriginLat(F.user.getLatitude());

			} else {
				bean.setLat(poi.getLatitudeTodouble());
				bean.setLon(poi.getLongitudeToDouble());
				bean.setOriginLon(F.user.getLongitude());
				bean.setOriginLat(F.user.getLatitude());
			}
		} else {
			bean.setLat(F.user.getLatitude());
			bean.setLon(F.user.getLongitude());
			bean.setOriginLon(F.user.getLongitude());
			bean.setOriginLat(F.user.getLatitude());
		}
		bean.setType(new Integer(msg_type));
		bean.setLikes(0);
		bean.setCtime(System.currentTimeMillis());
		bean.setContent(content);
		bean.setLoc(MapUtil.getFormattendAddressMsg());

		return bean;

	}
}
