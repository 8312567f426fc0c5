/*
 * Socket payload for a group chat send: TransBase plus a client id echoed in
 * TransGroupChatReceive, the group id, the content, the chat type and a longitude-first coordinate
 * list.
 */
package cn.com.tx.mc.android.socket.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 发送群聊(transType TYPE_GROUP_CHAT_SEND_MESSAGE)
 */
public class TransGroupChatDo extends TransBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 发送id,回执 TransGroupChatReceive 带回 **/
	private long id;

	/** 扎堆id **/
	private long gid;

	/** 内容 **/
	private String content;

	/** 聊天类型(MC.CHAT_*) **/
	private int type;

	/** 坐标: [0] 经度, [1] 纬度 **/
	private List<Double> xy;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	/**
	 * The chat type is an int here, while the message types in the other payloads are bytes.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public List<Double> getXy() {
		return xy;
	}

	public void setXy(List<Double> xy) {
		this.xy = xy;
	}
}
