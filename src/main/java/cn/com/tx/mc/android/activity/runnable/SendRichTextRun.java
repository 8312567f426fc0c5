/*
 * Sends a rich-text message over the socket, first uploading its photo if it has one. run parses
 * msg's JSON content into a RichTextDo. When photos exist, the first one is compressed and
 * uploaded, the photo list is replaced by the single returned url, and the compressed image's
 * width and height are recorded. The content is then serialized back into msg before SocketManager
 * sends it. With a handler the outcome comes back as a message; without one, a send_msg broadcast
 * carries MC.SEND_MSG.type.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.dao.domain.ImageCompressDo;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.CommonService;
import cn.com.tx.mc.android.service.domain.RichTextDo;
import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendRichTextRun implements Runnable {
	private Handler handler;
	private MessageDo msg;

	public SendRichTextRun(Handler handler, MessageDo msg) {
		super();
		this.handler = handler;
		this.msg = msg;
	}

	@Override
	public void run() {
		RichTextDo richText = JsonUtil.Json2T(msg.getContent(),
				RichTextDo.class);
		// 图片信息 / 上传
		List<String> imgs = richText.getPhotos();
		if (imgs != null && imgs.size() >= 1) {
			List<String> img_urls = new ArrayList<String>();
			ImageCompressDo compressBean = ImageUtil
					.smartCompressImg(imgs.get(0).replace("file://", ""));
			AppProxyResultDo res = CommonService.getInstance()
					.updateBinaryFile(compressBean.getUrl());
			if (res.isError()) {
				// A failed upload ends run quietly: nothing is sent, and there is no handler
				// message and no broadcast.
				return;
			}
			img_urls.add(res.getResut().toString());
			try {
				// The uploaded url is rewritten with the MID regex pair, and the local name
				// derived from that url becomes the new name of the compressed file in
				// F.USER_PIC_LOCAL.
				String mid_url = img_urls.get(0)
						.replaceAll(cn.com.tx.android.util.ImageUtil.PhotoType.MID.fromRegex,
								cn.com.tx.android.util.ImageUtil.PhotoType.MID.toRegex);
				File file = new File(compressBean.getUrl());
				String hash_name = F.USER_PIC_LOCAL
						+ StringUtil.getPicLocalUrl(mid_url);
				file.renameTo(new File(hash_name));
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			richText.setPhotos(img_urls);
			richText.setH(compressBean.getH());
			richText.setW(compressBean.getW());
		}
		msg.setContent(JsonUtil.Object2Json(richText));
		boolean send = SocketManager.getInstance().sendMessage(msg);
		Message message = new Message();
		message.what = 1;
		if (handler != null) {
			// what 1: written to the socket; what 2: not sent now (queued for the socket and resend)
			if (send)
				message.what = 1;
			else
				message.what = 2;
			Bundle bundle = new Bundle();
			message.setData(bundle);
			handler.sendMessage(message);

		} else {
			Intent intent = new Intent("android.intent.action.send_msg");
			intent.putExtra("msg", MC.SEND_MSG.type);
			F.APPLICATION.sendBroadcast(intent);
		}
	}
}
