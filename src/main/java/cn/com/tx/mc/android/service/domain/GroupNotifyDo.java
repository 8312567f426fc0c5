/*
 * Serializable group notification: group id, name and photo, a byte operation code and text
 * content.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;

/**
 * 扎堆通知
 */
public class GroupNotifyDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 扎堆id **/
	private long gid;

	/** 扎堆名称 **/
	private String gname;

	/** 扎堆图片 **/
	private String gphoto;

	/** 操作(GroupNotifyOp) **/
	private byte op;

	/** 内容 **/
	private String content;

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getGphoto() {
		return gphoto;
	}

	public void setGphoto(String gphoto) {
		this.gphoto = gphoto;
	}

	/**
	 * op is a byte, so a value taken from wider data must fit between -128 and 127.
	 */
	public byte getOp() {
		return op;
	}

	public void setOp(byte op) {
		this.op = op;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
