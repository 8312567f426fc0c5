/*
 * Maps single-byte guide codes 0 to 6 to constants, each carrying a Chinese description of the
 * guidance it asks for.
 */
package cn.com.tx.mc.android.utils;

public enum GuideType {
	TIP((byte) 0,"只提示,不引导操作"), GO_SEND_TEXT((byte) 1,"引导发文字"), GO_SEND_VOICE((byte) 2,"引导发语音"), GO_SEND_PHOTO((byte) 3,"引导发图片"), GO_SEND_VIDEO((byte) 4,"引导发视频"), GO_JUMP_URL((byte) 5,"引导网页跳转"), GO_POI((byte) 6,"引导去某个兴趣点");
	public byte type;
	public String tip;

	GuideType(byte type, String tip) {
		this.type = type;
		this.tip = tip;
	}

	/**
	 * Scans the constants in order and returns null for any byte outside 0 to 6.
	 */
	public static GuideType getType(byte key) {
		for (GuideType type : values()) {
			if (key == type.type) {
				return type;
			}
		}
		return null;
	}
}
