/*
 * Recommended-message entry that extends BaseRecDo with the recommended message's id and a display
 * name.
 */
package cn.com.tx.mc.android.service.domain;

/**
 * 推荐的消息
 */
public class RecMessageDo extends BaseRecDo {

	private static final long serialVersionUID = 1L;

	/** 消息id **/
	private long mid;

	/** 名称 **/
	private String name;

	public long getMid() {
		return mid;
	}

	/**
	 * mid refers to a message id; nothing here checks it.
	 */
	public void setMid(long mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
