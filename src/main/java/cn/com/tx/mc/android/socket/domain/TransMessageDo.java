/*
 * Socket payload for posting a message at a location. It carries TransBase plus a client id echoed
 * in TransMessageReceive, the location id, the content, the message type, current and origin
 * coordinates, the label and the location name. Its field names and types match the corresponding
 * fields of MessageDo.
 */
package cn.com.tx.mc.android.socket.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 在位置上发消息(transType TYPE_POI_SEND_MESSAGE)
 */
public class TransMessageDo extends TransBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 发送id,回执 TransMessageReceive 带回 **/
	private long id;

	/** 位置id **/
	private long pid;

	/** 内容 **/
	private String content;

	/** 消息类型(MessageType) **/
	private byte type;

	/** 坐标: [0] 经度, [1] 纬度 **/
	private List<Double> xy;

	/** 来源坐标: [0] 经度, [1] 纬度 **/
	private List<Double> originXy;

	/** 标签id **/
	private int labelId;

	/** 标签 **/
	private String label;

	/** 位置名称 **/
	private String loc;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public byte getType() {
		return type;
	}

	/**
	 * The type is a byte holding a MessageType code, the same as MessageDo's type.
	 */
	public void setType(byte type) {
		this.type = type;
	}

	public List<Double> getXy() {
		return xy;
	}

	public void setXy(List<Double> xy) {
		this.xy = xy;
	}

	public List<Double> getOriginXy() {
		return originXy;
	}

	/**
	 * Both coordinate lists put longitude at index 0 and latitude at index 1, and both are stored
	 * by reference.
	 */
	public void setOriginXy(List<Double> originXy) {
		this.originXy = originXy;
	}

	public int getLabelId() {
		return labelId;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}
}
