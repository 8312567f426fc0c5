/*
 * A TransBase message carrying two long sync values, one for chat and one for group chat, through
 * plain accessors.
 */
package cn.com.tx.mc.android.socket.domain;

import java.io.Serializable;

public class TransProcessor extends TransBase implements Serializable {

	private static final long	serialVersionUID	= 1L;

	long chatSync;
	long groupSync;

	/**
	 * transType is left at 0 here, so callers must set it.
	 */
	public TransProcessor() {
		super();
	}

	public long getChatSync() {
		return chatSync;
	}

	public void setChatSync(long chatSync) {
		this.chatSync = chatSync;
	}

	public long getGroupSync() {
		return groupSync;
	}

	public void setGroupSync(long groupSync) {
		this.groupSync = groupSync;
	}
}
