/*
 * Serializable holder for a quoted message's type, text and photo-list JSON, with no table
 * annotation of its own. Its fields read as null until set.
 */
package cn.com.tx.mc.android.dao.domain;

import java.io.Serializable;

/**
 * 私信中引用的消息快照,以 json 存在 ChatDo.snapshot 中
 */
public class ChatSnapshotDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 消息类型(MessageType) **/
	private Integer type;

	/** 文字内容 **/
	private String content;

	/** 图片列表的 json **/
	private String photo;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
