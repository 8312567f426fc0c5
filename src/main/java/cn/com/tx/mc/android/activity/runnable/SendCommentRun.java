/*
 * Posts a comment of the given type on message mid through MessageService on a worker thread;
 * nothing is reported back to the caller.
 */
package cn.com.tx.mc.android.activity.runnable;

import cn.com.tx.mc.android.service.MessageService;

/**
 * 评论 分享
 * */
public class SendCommentRun implements Runnable {

	private long mid;
	private String content;
	private int type;

	public SendCommentRun(long mid, String content, int type) {
		super();
		this.mid = mid;
		this.content = content;
		this.type = type;
	}

	@Override
	public void run() {
		MessageService.getInstance().addComment(mid, content, type);
	}

}
