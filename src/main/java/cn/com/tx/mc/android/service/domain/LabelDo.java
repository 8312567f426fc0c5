/*
 * Serializable label with an int id, a byte type, a name, a long message count and a time.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;

/**
 * 标签
 */
public class LabelDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 标签id **/
	private int id;

	/** 类型(LabelType) **/
	private byte type;

	/** 名称 **/
	private String name;

	/** 消息数 **/
	private long count;

	/** 时间 **/
	private long ctime;

	/**
	 * id is an int here, unlike the long ids in the other records.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * count is a long, so totals above the int range are held without overflow.
	 */
	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
