/*
 * Maps byte codes to message kinds: 1 to 6 in sequence and 50 for the treasure kind, each with a
 * display tip.
 */
package cn.com.tx.mc.android.service.domain;

public enum MessageType {
    RICHTEXT((byte)1, "富文本"),
    
    RADIO((byte)2, "语音"),
    
    VIDEO((byte)3, "视频"),
    
    LIVE((byte)4, "直播"),
    
    BUSINESS((byte)5, "商业"),
    
    GUIDE((byte)6, "引导"),
    
    TREASURE((byte)50, "宝箱");

    public byte type;

    public String tip;

    private MessageType(byte type, String tip) {
        this.type = type;
        this.tip = tip;
    }

    /**
     * 依据type获取枚举,找不到时返回RICHTEXT
     * 
     * @param type
     * @return
     */
    public static MessageType getType(byte type) {
        // Unlike the other lookups in this package, never returns null, so an unknown code such as
        // 7 is treated as rich text and cannot be told apart from a real 1.
        MessageType[] values = MessageType.values();
        for (MessageType tmp : values) {
            if (tmp.type == type) {
                return tmp;
            }
        }
        return RICHTEXT;
    }
}
