/*
 * Server receipt for a location message. id matches the sent TransMessageDo, mid is the id the
 * server gave the message, and ctime is the server time.
 */
package cn.com.tx.mc.android.socket.domain;

import java.io.Serializable;

/**
 * 位置消息的回执(transType TYPE_POI_SEND_MESSAGE_RECEIVED)
 */
public class TransMessageReceive extends TransBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 发送id **/
	private long id;

	/** 服务器分配的消息id **/
	private long mid;

	/** 服务器时间 **/
	private long ctime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getMid() {
		return mid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
