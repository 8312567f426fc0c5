/*
 * Serializable bean describing a voice clip: where the audio is, how long it lasts and its format
 * string.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;

/**
 * 语音
 */
public class RadioDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 语音地址 **/
	private String radio;

	/** 时长(毫秒) **/
	private int duration;

	/** 格式 **/
	private String type;

	public String getRadio() {
		return radio;
	}

	public void setRadio(String radio) {
		this.radio = radio;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * Duration is an int count of milliseconds, and nothing stops a negative value.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
