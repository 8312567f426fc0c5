package cn.com.tx.mc.android;

/**
 * 应用常量：每个常量带一个 int 类型的 type（存库、放进 Intent 或与服务端往来的取值），各不相同。
 */
public enum MC {

	// 聊天内容类型（ChatDo / GroupChatDo 的 type，与服务端往来）
	CHAT_TEXT(1, "文字"), CHAT_PHOTO(2, "图片"), CHAT_VOICE(3, "语音"), CHAT_HYPERLINKS(4, "链接"),
	// 系统（fuid 1000）发来的通知类型：赞、评论、群组通知（内容为 GroupNotifyDo 的 JSON）
	CHAT_CHAN(5, "赞通知"), CHAT_COMMENT(6, "评论通知"), CHAT_GROUP(7, "群组通知"),

	// 待发送记录的类型（McSendDo 的 type，也是 "key" 广播参数）
	POST_MSG(11, "发布消息"), POST_CHAT(12, "私信"), POST_CHAT_GROUP(13, "群聊"),

	// 发送结果（"msg" 广播参数，须大于 0）
	SEND_MSG(21, "发送成功"), SEND_MSG_ERROR(22, "发送失败"),

	// 兴趣点是否有新消息（PoiDo 的 needSYN）
	NEW(31, "有新消息"), NO_NEW(32, "无新消息"),

	// 关注方式（FollowLink 的 fs，关注接口的 state）
	FOLLOW_OPEN(41, "公开关注"), FOLLOW_SECRET(42, "悄悄关注"), FOLLOW_CANCLE(43, "取消关注"),

	// 最近联系人列表的行类型（RecentDo 的 type）
	RECENT_CHAT(51, "私信"), RECENT_GROUP(52, "群聊"), RECENT_NOTIFY(53, "通知"),

	// 地图搜索结果的行类型（MapSearchDo 的 type）
	SEARCH_POI(61, "兴趣点"), SEARCH_K(62, "关键字"), SEARCH_GEOCODE(63, "地址");

	private MC(int type, String tip) {
		this.type = type;
		this.tip = tip;
	}

	/**
	 * These values are stored in the database and exchanged with the server, so renumbering breaks
	 * existing data. Each group uses its own tens (1-7, 11-13, 21-22, ...) so a value stays unique
	 * across all constants.
	 */
	public int type;
	public String tip;
}
