/*
 * Mutable serializable bean for the logged-in user: identity and credentials, position, display
 * and notification settings, socket endpoint and several sync timestamps. It has no logic. Every
 * field has a plain getter and setter with no checks, so JSON libraries such as fastjson can map
 * it by property name. Numbers start at 0, booleans at false and strings at null until set.
 */
package cn.com.tx.android.dao.domain;

import java.io.Serializable;

/**
 * 当前登录用户, 以JSON保存在 PropertiesUtil.SpKey.user
 */
public class UserDo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java-serialized copies readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long uid;// 用户id
	private String skey;// 登录凭证
	private String key;// 服务端下发的加密密钥(16字符)
	private String token;// 服务端下发的令牌, AAA加密时放在请求头t
	private String nick;// 昵称
	private String face;// 头像
	/**
	 * Treat type as a bit set: test the bound-phone flag with (type & 2) != 0 instead of comparing
	 * type with 2.
	 */
	private int type;// 账号类型(位标志, 2: 已绑定手机)
	private long honor;// 荣誉
	private double latitude;// 纬度
	private double longitude;// 经度
	private int distance;// 累计轨迹距离
	/**
	 * The boolean getter is named isPath, so bean-based JSON mapping exposes this field under the
	 * property name "path".
	 */
	private boolean path;// 是否记录轨迹
	private int notify;// 通知开关 1:打开 3:关闭
	private boolean showMsg;// 是否显示消息
	private boolean showPoi;// 显示地图聚合
	private String socketIp;// socket ip
	private int socketPort;// socket 端口
	/**
	 * The sync fields are independent longs that start at 0 in a new object; a caller that wants
	 * everything since the start passes the 0 through.
	 */
	private long chatSync;// 私聊同步时间
	private long groupChatSync;// 群聊同步时间
	private long syncTime;// 消息同步时间
	private long flyTime;// 发现地点同步时间

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getHonor() {
		return honor;
	}

	public void setHonor(long honor) {
		this.honor = honor;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * Bean naming for a boolean uses the is- prefix, and the JSON property name is derived from
	 * it, so renaming this getter changes the stored key.
	 */
	public boolean isPath() {
		return path;
	}

	public void setPath(boolean path) {
		this.path = path;
	}

	public int getNotify() {
		return notify;
	}

	public void setNotify(int notify) {
		this.notify = notify;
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

	public String getSocketIp() {
		return socketIp;
	}

	public void setSocketIp(String socketIp) {
		this.socketIp = socketIp;
	}

	public int getSocketPort() {
		return socketPort;
	}

	public void setSocketPort(int socketPort) {
		this.socketPort = socketPort;
	}

	public long getChatSync() {
		return chatSync;
	}

	public void setChatSync(long chatSync) {
		this.chatSync = chatSync;
	}

	public long getGroupChatSync() {
		return groupChatSync;
	}

	public void setGroupChatSync(long groupChatSync) {
		this.groupChatSync = groupChatSync;
	}

	public long getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}

	public long getFlyTime() {
		return flyTime;
	}

	public void setFlyTime(long flyTime) {
		this.flyTime = flyTime;
	}
}
