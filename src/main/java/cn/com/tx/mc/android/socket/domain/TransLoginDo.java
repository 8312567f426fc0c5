/*
 * Socket login payload: TransBase plus the user id and session key that authenticate the
 * connection.
 */
package cn.com.tx.mc.android.socket.domain;

import java.io.Serializable;

/**
 * socket 登录(transType TYPE_USER_INFO),服务器成功时回 "s"
 */
public class TransLoginDo extends TransBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户id **/
	private long uid;

	/** 会话key **/
	private String skey;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getSkey() {
		return skey;
	}

	/**
	 * skey is sent as set; nothing here checks it for null.
	 */
	public void setSkey(String skey) {
		this.skey = skey;
	}
}
