/*
 * Lists statistics events, each holding its event title in a public field.
 */
package cn.com.tx.mc.android.utils;

/**
 * 统计事件（TCAgent.onEvent 的事件名）
 */
public enum TCAgentUtil {

	SEND_CHAT_MSG("发送私信"), ADD_FAVORITES("添加收藏"), DEL_FAVORITES("删除收藏"), ADD_LIKE("赞"), CANCEL_LIKE("取消赞");

	private TCAgentUtil(String title) {
		this.title = title;
	}

	public String title;
}
