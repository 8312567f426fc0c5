/*
 * Frames socket traffic and turns local chat, group-chat and location-message records into socket
 * transfer objects. Building heartbeat, exit and length-prefixed frames is passed to
 * cn.com.tx.android.Protocol, but reading is done here: getByteByProtocol reads a 4-byte length
 * and then exactly that many bytes, looping through readFully because one read may return fewer
 * bytes than asked. isHeart compares a received frame with a freshly built heartbeat. The
 * converters copy fields one by one, filling a default or skipping a field whose source is null,
 * and toXy packs a position as [longitude, latitude].
 */
package cn.com.tx.mc.android.utils;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.dao.domain.ChatDo;
import cn.com.tx.mc.android.dao.domain.ChatSnapshotDo;
import cn.com.tx.mc.android.dao.domain.GroupChatDo;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.MessageType;
import cn.com.tx.mc.android.service.domain.RichTextDo;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.socket.domain.TransChatDo;
import cn.com.tx.mc.android.socket.domain.TransGroupChatDo;
import cn.com.tx.mc.android.socket.domain.TransMessageDo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * socket 协议: 帧的读写(cn.com.tx.android.Protocol 的格式: 4 字节长度 + 数据)、心跳,
 * 以及本地实体到 socket 实体的转换
 */
public class Protocol {

	/**
	 * 心跳包
	 */
	public static byte[] createHeart() {
		return cn.com.tx.android.Protocol.createHeart();
	}

	/**
	 * 退出包
	 */
	public static byte[] createExit() {
		return cn.com.tx.android.Protocol.createExit();
	}

	/**
	 * 数据前加 4 字节长度
	 */
	public static byte[] byteToProtocol(byte[] datas) {
		return cn.com.tx.android.Protocol.byteToProtocol(datas);
	}

	/**
	 * 读取一帧的数据(不含长度),流已结束时为 null
	 */
	public static byte[] getByteByProtocol(InputStream is) throws IOException {
		// If the stream ends before all 4 length bytes arrive, null is returned, the same as a
		// clean end of stream.
		byte[] len = new byte[4];
		if (!readFully(is, len)) {
			return null;
		}
		int length = cn.com.tx.android.Protocol.byteArray2Int(len);
		// A negative length cannot size an array, so it is reported as null rather than throwing.
		if (length < 0) {
			return null;
		}
		// The buffer is sized by the length the peer sent; a length of 0 gives an empty array,
		// which readFully accepts without reading.
		byte[] datas = new byte[length];
		if (!readFully(is, datas)) {
			return null;
		}
		return datas;
	}

	/**
	 * Returns false as soon as read reports end of stream (-1) before buf is full; for example, a
	 * 10-byte buffer filled by reads of 6 and then 4 bytes returns true after two reads.
	 */
	private static boolean readFully(InputStream is, byte[] buf) throws IOException {
		int off = 0;
		while (off < buf.length) {
			int size = is.read(buf, off, buf.length - off);
			if (size < 0) {
				return false;
			}
			off += size;
		}
		return true;
	}

	/**
	 * 是否为心跳包
	 */
	public static boolean isHeart(byte[] rec) {
		// Arrays.equals compares length and every byte, so any frame whose bytes equal the
		// heartbeat counts as one.
		return Arrays.equals(rec, createHeart());
	}

	/**
	 * 私信转为 socket 发送实体,id 为 chat 当前的 _id
	 */
	public static TransChatDo getTransFromChat(ChatDo chat) {
		TransChatDo msg = new TransChatDo();
		// The record's local _id goes out as the id, and the recipient is taken from fuid.
		msg.setId(chat.get_id());
		msg.setTuid(chat.getFuid());
		msg.setContent(chat.getContent());
		msg.setType(chat.getType());
		// A null mid is sent as 0.
		msg.setMid(chat.getMid() == null ? 0 : chat.getMid());
		msg.setSnapshot(chat.getSnapshot());
		return msg;
	}

	/**
	 * 群聊转为 socket 发送实体,id 为 chat 当前的 _id
	 */
	public static TransGroupChatDo getTransFromChat(GroupChatDo chat) {
		TransGroupChatDo msg = new TransGroupChatDo();
		msg.setId(chat.get_id());
		msg.setGid(chat.getGid());
		msg.setContent(chat.getContent());
		msg.setType(chat.getType());
		msg.setXy(toXy(chat.getLog(), chat.getLat()));
		return msg;
	}

	/**
	 * 位置消息转为 socket 发送实体,id 为 bean 当前的 _id;没有内容时为 null
	 */
	public static TransMessageDo getTransFromBean(MessageDo bean) {
		// A null bean or blank content yields null, so callers must handle having nothing to send.
		if (bean == null || StringUtil.isBlank(bean.getContent())) {
			return null;
		}
		TransMessageDo msg = new TransMessageDo();
		msg.setId(bean.get_id());
		msg.setPid(bean.getPid());
		msg.setContent(bean.getContent());
		msg.setType(bean.getType());
		// Each coordinate pair is set only when both halves are present; otherwise xy or originXy
		// stays unset.
		if (bean.getLon() != null && bean.getLat() != null) {
			msg.setXy(toXy(bean.getLon(), bean.getLat()));
		}
		if (bean.getOriginLon() != null && bean.getOriginLat() != null) {
			msg.setOriginXy(toXy(bean.getOriginLon(), bean.getOriginLat()));
		}
		// labelId is copied only when present, while label and loc are copied as they are, even
		// when null.
		if (bean.getLabelId() != null) {
			msg.setLabelId(bean.getLabelId());
		}
		msg.setLabel(bean.getLabel());
		msg.setLoc(bean.getLoc());
		return msg;
	}

	/**
	 * 私信中引用的消息快照: 类型、文字,富文本的图片列表(json)
	 */
	public static ChatSnapshotDo toChatSnapshotDo(MessageDo message) {
		ChatSnapshotDo snapshot = new ChatSnapshotDo();
		// getType() must not be null here, since intValue is called on it directly.
		snapshot.setType(message.getType().intValue());
		MessageType type = MessageType.getType(message.getType());
		// Rich text and video contents are parsed as JSON to take their text, and rich-text photos
		// are written back as JSON; if parsing gives null, the content stays unset. RADIO gets no
		// content, and any other type copies the raw content.
		if (type == MessageType.RICHTEXT) {
			RichTextDo richText = JsonUtil.Json2T(message.getContent(), RichTextDo.class);
			if (richText != null) {
				snapshot.setContent(richText.getContent());
				if (richText.getPhotos() != null) {
					snapshot.setPhoto(JsonUtil.Object2Json(richText.getPhotos()));
				}
			}
		} else if (type == MessageType.VIDEO) {
			VideoDo video = JsonUtil.Json2T(message.getContent(), VideoDo.class);
			if (video != null) {
				snapshot.setContent(video.getContent());
			}
		} else if (type != MessageType.RADIO) {
			snapshot.setContent(message.getContent());
		}
		return snapshot;
	}

	/**
	 * [经度, 纬度]
	 */
	private static List<Double> toXy(double lon, double lat) {
		// Longitude comes first: lon 116.4 and lat 39.9 give [116.4, 39.9].
		List<Double> xy = new ArrayList<Double>();
		xy.add(lon);
		xy.add(lat);
		return xy;
	}
}
