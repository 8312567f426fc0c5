/*
 * Single-constant enum mapping byte code 1 to the user-created group type.
 */
package cn.com.tx.mc.android.service.domain;

/**
 * 内涵: 类型
 */
public enum GroupType {

    USER((byte) 1, "用户自建普通扎堆");

    public byte type;

    public String tip;

    private GroupType(byte type, String tip) {
        this.type = type;
        this.tip = tip;
    }

    /**
     * 依据key获取枚举
     * 
     * @param key
     * @return
     */
    public static GroupType getType(byte key) {
        // With only USER defined, any key other than 1 returns null.
        GroupType[] values = GroupType.values();
        for (GroupType tmp : values) {
            if (key == tmp.type) {
                return tmp;
            }
        }
        return null;
    }

}
