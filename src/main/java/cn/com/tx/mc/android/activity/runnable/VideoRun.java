/*
 * Uploads a video's screenshot, sends the video as a chat message over the socket, and reports the
 * message to the handler. run compresses the local shot and uploads it. On success it swaps in the
 * server's returned value and moves the compressed file into the image cache. The video is then
 * serialised to JSON as the message content. For a hot POI farther than 3300 (as measured by
 * EarthUtil.getDistanceDesc) from the user, the message is sent a second time, moved to the user's
 * position and the default POI.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.domain.ImageCompressDo;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.CommonService;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.utils.EarthUtil;
import cn.com.tx.mc.android.utils.ImageUtil;
import cn.com.tx.mc.android.utils.cache.CacheUtil;

import java.io.File;

public class VideoRun implements Runnable{

	private Handler	handler;
	private VideoDo	video;
	private MessageDo message;
	private String  video_url;
	private PoiDo poi;
	
	public VideoRun(Handler handler,VideoDo video,MessageDo message,PoiDo poi){
		this.video=video;
		this.handler=handler;
		this.message=message;
		this.video_url=video.getVideo();
		this.poi=poi;
	}
	
	@Override
	public void run() {

		ImageCompressDo compressBean =ImageUtil.smartCompressImg(video.getShot().replace("file://", ""));
		//先发送图片
		AppProxyResultDo res=CommonService.getInstance().updateBinaryFile(compressBean.getUrl());
		
		//缓存图片
		if(!res.isError()){
			// On success the shot becomes the server's result, so the JSON built below refers to
			// the uploaded image; if the upload fails, the local shot path stays in the content.
			video.setShot(res.getResut().toString());
			// The cache name comes from the MID-size variant of the uploaded URL, so a later
			// lookup of that variant finds this local copy.
			String mid_url=res.getResut().toString().replaceAll(cn.com.tx.android.util.ImageUtil.PhotoType.MID.fromRegex, cn.com.tx.android.util.ImageUtil.PhotoType.MID.toRegex);
			File file=new File(compressBean.getUrl());
			String hash_name=CacheUtil.getVoiceCachePath(mid_url);
			file.renameTo(new File(hash_name));
			file.delete();
		}
		
		// Serialised only after the shot update, so the content reflects the upload outcome.
		String content=JsonUtil.Object2Json(video);
		message.setContent(content);
		boolean send=SocketManager.getInstance().sendMessage(message);
		// The resend happens only if the first send succeeded and the POI is of the hot type.
		if(send && poi!=null && poi.getType()==PoiType.HOT.type){
			double d=EarthUtil.getDistanceDesc(F.user.getLongitude(), F.user.getLatitude(), poi.getLongitudeToDouble(), poi.getLatitudeTodouble());
			if(d>3300){
				PoiDo deffaultPoi=PoiService.getInstance().queryByType(PoiType.DEFAULT.type);
				// Both the current and the origin coordinates are set to the user's position from
				// F.user.
				message.setLat(F.user.getLatitude());
				message.setLon(F.user.getLongitude());
				message.setOriginLon(F.user.getLongitude());
				message.setOriginLat(F.user.getLatitude());
				message.setPid(deffaultPoi.getId());
				SocketManager.getInstance().sendMessage(message);
			}
		}
		// what 5 is posted whether or not sending succeeded; "DATA" carries the MessageDo,
		// relocated if the resend branch ran.
		Message mes=new Message();
		mes.what=5;
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", message);
        mes.setData(bundle);
        handler.sendMessage(mes);
	}
	
}
