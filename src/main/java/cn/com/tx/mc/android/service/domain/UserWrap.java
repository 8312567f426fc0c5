/*
 * Serializable bean for a user's home page: profile fields plus the user's messages as MessageDo
 * and locations as PoiDo. Both lists are stored and returned by reference, so edits through a
 * getter change this object's data.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的主页
 */
public class UserWrap implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户id **/
	private long uid;

	/** 头像 **/
	private String face;

	/** 昵称 **/
	private String nick;

	/** 勋章 **/
	private long honor;

	/** 发的消息 **/
	private List<MessageDo> msgs;

	/** 位置 **/
	private List<PoiDo> pois;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public long getHonor() {
		return honor;
	}

	/**
	 * honor is a long, matching the honor fields of MessageDo and RegUserWrap.
	 */
	public void setHonor(long honor) {
		this.honor = honor;
	}

	public List<MessageDo> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<MessageDo> msgs) {
		this.msgs = msgs;
	}

	public List<PoiDo> getPois() {
		return pois;
	}

	public void setPois(List<PoiDo> pois) {
		this.pois = pois;
	}
}
