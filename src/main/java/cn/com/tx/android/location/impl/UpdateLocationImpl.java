/*
 * Single call sending a user id, profile JSON and longitude/latitude, returning an
 * AppProxyResultDo.
 */
package cn.com.tx.android.location.impl;

import cn.com.tx.android.service.domain.AppProxyResultDo;

public interface UpdateLocationImpl {
	/** 附近的人：上报/请求 */
	public AppProxyResultDo refreshNear(long uid, String jsonPersonInfo, double lon, double lat);
	
}
