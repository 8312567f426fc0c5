/*
 * Serializable bean for video message content: caption text, video and screenshot addresses,
 * duration, file size, format and frame size.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;

/**
 * 视频消息内容
 */
public class VideoDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 文字 **/
	private String content;

	/** 视频地址 **/
	private String video;

	/** 截图地址 **/
	private String shot;

	/** 时长 **/
	private int duration;

	/** 文件大小 **/
	private int size;

	/** 格式 **/
	private String type;

	/** 宽 **/
	private int w;

	/** 高 **/
	private int h;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getShot() {
		return shot;
	}

	public void setShot(String shot) {
		this.shot = shot;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * No unit is given for duration in this class, whereas RadioDo documents its duration in
	 * milliseconds.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Size is an int, with no unit fixed here and no range check.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getW() {
		return w;
	}

	/**
	 * Width and height are ints set independently; nothing keeps them consistent with the file.
	 */
	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}
}
