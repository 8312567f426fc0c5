/*
 * Serializable bean for the result of registering or logging in. It carries session credentials,
 * profile, socket endpoint, display switches, encryption values, and the user's saved locations
 * and labels. It has no logic: each field is set and read through plain accessors, and the two
 * lists are stored and returned by reference.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 注册、登录的结果
 */
public class RegUserWrap implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户id **/
	private long uid;

	/** 会话key **/
	private String skey;

	/** 头像 **/
	private String face;

	/** 昵称 **/
	private String nick;

	/** 轨迹天数 **/
	private int run;

	/** 是否记录轨迹 **/
	private boolean path;

	/** 通知开关: 1 打开 **/
	private int notify;

	/** socket ip **/
	private String ip;

	/** socket 端口 **/
	private int port;

	/** 地图上是否显示消息 **/
	private boolean showMsg;

	/** 是否显示地图聚合 **/
	private boolean showPoi;

	/** 勋章 **/
	private long honor;

	/** 加密 token **/
	private String token;

	/** 加密 key **/
	private String key;

	/** 用户类型 **/
	private int type;

	/** 位置 **/
	private List<PoiDo> pois;

	/** 标签 **/
	private List<LabelDo> labels;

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
	 * TransLoginDo has uid and skey fields of the same names and types, used for the socket login.
	 */
	public void setSkey(String skey) {
		this.skey = skey;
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

	public int getRun() {
		return run;
	}

	public void setRun(int run) {
		this.run = run;
	}

	public boolean isPath() {
		return path;
	}

	public void setPath(boolean path) {
		this.path = path;
	}

	public int getNotify() {
		return notify;
	}

	/**
	 * This is an int rather than a boolean. Only the value 1 is documented, and other values pass
	 * through unchecked.
	 */
	public void setNotify(int notify) {
		this.notify = notify;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	/**
	 * The port is a plain int with no range check against 0..65535.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	public boolean isShowMsg() {
		return showMsg;
	}

	public void setShowMsg(boolean showMsg) {
		this.showMsg = showMsg;
	}

	public boolean isShowPoi() {
		return showPoi;
	}

	public void setShowPoi(boolean showPoi) {
		this.showPoi = showPoi;
	}

	public long getHonor() {
		return honor;
	}

	public void setHonor(long honor) {
		this.honor = honor;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Token and key are stored as plain strings, with no encoding applied here.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<PoiDo> getPois() {
		return pois;
	}

	public void setPois(List<PoiDo> pois) {
		this.pois = pois;
	}

	public List<LabelDo> getLabels() {
		return labels;
	}

	public void setLabels(List<LabelDo> labels) {
		this.labels = labels;
	}
}
