/*
 * Maps byte code 1 to system labels and 2 to user labels, each with a display tip.
 */
package cn.com.tx.mc.android.service.domain;

/**
 * 内涵: 类型
 */
public enum LabelType {

    SYS((byte) 1, "系统"),

    USER((byte) 2, "用户");

    public byte type;

    public String tip;

    private LabelType(byte type, String tip) {
        this.type = type;
        this.tip = tip;
    }

    /**
     * 依据key获取枚举
     * 
     * @param key
     * @return
     */
    public static LabelType getType(byte key) {
        // Any key other than 1 or 2 returns null, so the result must be null-checked.
        LabelType[] values = LabelType.values();
        for (LabelType tmp : values) {
            if (key == tmp.type) {
                return tmp;
            }
        }
        return null;
    }

}
