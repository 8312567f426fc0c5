/*
 * Data object for one message in table mcMessage. Most accessors pass their fields through as
 * stored. getMid, getComments, getVp, getLabelId and getHonor turn a null field into 0, and
 * getType narrows the stored Integer to a Byte. position and play_status are public ints with no
 * accessors, read and written directly, and they default to 0.
 */
package cn.com.tx.mc.android.dao.domain;

import cn.com.tx.android.orm.annotation.Id;
import cn.com.tx.android.orm.annotation.Table;
import cn.com.tx.android.orm.annotation.Transient;

import java.io.Serializable;

/**
 * 消息(表 mcMessage); 本地刚发出、服务端尚未给出的 mid、评论数、vp、勋章、话题 id 读作 0
 */
@Table("mcMessage")
public class MessageDo implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	/** 本地主键 **/
	@Id
	private Long _id;

	/** 消息id **/
	private Long mid;

	/** 发送者id **/
	private Long uid;

	/** 位置id **/
	private Long pid;

	/** 发送者头像 **/
	private String face;

	/** 来源 **/
	private String origin;

	/** 来源经度 **/
	private Double originLon;

	/** 来源纬度 **/
	private Double originLat;

	/** 纬度 **/
	private Double lat;

	/** 经度 **/
	private Double lon;

	/** 喜欢数 **/
	private Integer likes;

	/** 评论人数 **/
	private Integer talkds;

	/** 内容(按类型为 RichTextDo、RadioDo、VideoDo 的 json) **/
	private String content;

	/** 消息类型(MessageType) **/
	private Integer type;

	/** 时间 **/
	private Long ctime;

	/** 是否看过 **/
	private Integer visited;

	/** 距离 **/
	private Integer distance;

	/** 语音播放位置 **/
	public int position;

	/** 语音播放状态: 0 未播放, 1 暂停, 2 播放中 **/
	public int play_status;

	/** 评论数 **/
	private Integer comments;

	/** 用户身份 **/
	private Integer vp;

	/** 发送者昵称 **/
	private String nick;

	/** 标签id **/
	private Integer labelId;

	/** 标签 **/
	private String label;

	/** 勋章 **/
	private Long honor;

	/** 更新时间 **/
	private Long utime;

	/** 位置名称 **/
	private String loc;

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public Long getMid() {
		// Null reads as 0L, so callers can unbox without a null check; a real mid of 0 and a
		// missing one look the same.
		return mid == null ? 0L : mid;
	}

	public void setMid(Long mid) {
		this.mid = mid;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	/**
	 * originLon, originLat, lat and lon are boxed Doubles with no 0 substitution, so they can
	 * return null.
	 */
	public Double getOriginLon() {
		return originLon;
	}

	public void setOriginLon(Double originLon) {
		this.originLon = originLon;
	}

	public Double getOriginLat() {
		return originLat;
	}

	public void setOriginLat(Double originLat) {
		this.originLat = originLat;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public Integer getLikes() {
		return likes;
	}

	public void setLikes(Integer likes) {
		this.likes = likes;
	}

	public Integer getTalkds() {
		return talkds;
	}

	public void setTalkds(Integer talkds) {
		this.talkds = talkds;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Takes an Integer, while the only getter for type returns a Byte.
	 */
	public void setType(Integer type) {
		this.type = type;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}

	/**
	 * visited and distance return null when unset; unboxing them into int throws
	 * NullPointerException.
	 */
	public Integer getVisited() {
		return visited;
	}

	public void setVisited(Integer visited) {
		this.visited = visited;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public Integer getComments() {
		// The field itself stays null; only the returned value becomes 0.
		return comments == null ? 0 : comments;
	}

	public void setComments(Integer comments) {
		this.comments = comments;
	}

	public Integer getVp() {
		return vp == null ? 0 : vp;
	}

	public void setVp(Integer vp) {
		this.vp = vp;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public Integer getLabelId() {
		// getLabelId gives 0 for a null id, but getLabel returns its field as stored, so it may
		// still be null.
		return labelId == null ? 0 : labelId;
	}

	public void setLabelId(Integer labelId) {
		this.labelId = labelId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Long getHonor() {
		return honor == null ? 0L : honor;
	}

	public void setHonor(Long honor) {
		this.honor = honor;
	}

	public Long getUtime() {
		return utime;
	}

	public void setUtime(Long utime) {
		this.utime = utime;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	/**
	 * 消息类型,按 MessageType 的 byte 取用
	 */
	public Byte getType() {
		// Null stays null; otherwise only the low 8 bits are kept, so 5 gives 5 while 300 would
		// give 44.
		return type == null ? null : type.byteValue();
	}
}
