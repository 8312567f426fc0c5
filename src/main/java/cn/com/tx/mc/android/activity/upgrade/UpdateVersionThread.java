/*
 * Asks the server for the newest app version on a background thread and copies the answer into
 * UpdateInfo for UpdateDialog to read. When done it sends what=1 to the given handler, whether the
 * query failed or succeeded.
 */
package cn.com.tx.mc.android.activity.upgrade;

import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.service.UpdateService;
import cn.com.tx.mc.android.service.domain.AppVersionDo;

/**查询版本更新的线程
 * 
 *
 */
public class UpdateVersionThread extends Thread {
	
	/**
	 * May be null, in which case results only land in UpdateInfo.
	 */
	private Handler handler ;
	private String channel_name ;
	public UpdateVersionThread (Handler handler,String channel_name ) {
		this.handler = handler ;
		this.channel_name = channel_name ;
	}
	
	@Override
	public void run() {
		UpdateService update = UpdateService.getInsatance() ;
		// Only the exact string "0" skips the query, and then no message is sent; the empty
		// default still queries.
		if(!"0".equals(UpdateInfo.LOCAL_VERSION)) {
			AppProxyResultDo app = update.queryWebVersion(UpdateInfo.LOCAL_VERSION,"/app/v/check",channel_name) ;
			// On error UpdateInfo is left unchanged.
			if(app.isError()) {
				if(handler != null) {
					Message  message = new Message() ;
					message.what = 1 ;
					handler.sendMessage(message) ;
				}
			}else {
				try {
					// Parse failures are swallowed and a null bean leaves the old values in place.
					AppVersionDo bean = JsonUtil.Json2T(app.getResut().toString(), AppVersionDo.class) ;
					if(bean != null) {
						UpdateInfo.SERVER_VERSION = bean.getVersion() ;
						UpdateInfo.DOWNLOAD_URL = bean.getUrl() ;
						UpdateInfo.UPDATE_CONTENT = bean.getContent() ;
						UpdateInfo.UPDATE_TIMNE = bean.getCtime() ;
					}
				} catch (Exception e) {}
				// Same message as the error path, so the receiver must judge the stored values, as
				// inspectionUpdate does.
				if(handler != null) {
					Message  message = new Message() ;
					message.what = 1 ;
					handler.sendMessage(message) ;
				}
			}
		}
	}
}
