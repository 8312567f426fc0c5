/*
 * Maps byte codes 1 to 3 to group join permission modes, with final code and tip fields.
 */
package cn.com.tx.mc.android.service.domain;

/**
 * 内涵:限权
 */
public enum GroupPerm {

    OPEN((byte) 1, "公开，自由加入"),

    PRIVATE((byte) 2, "私密，经过扎主同意才能加入"),

    LOCAL((byte) 3, "本地扎堆,只有附近的人才能加入");

    public final byte type;

    public final String tip;

    private GroupPerm(byte type, String tip) {
        this.type = type;
        this.tip = tip;
    }

    /**
     * 获取枚举依据类型 key 维度
     *
     * @param key
     * @return
     */
    public static GroupPerm getType(byte key) {
        // Returns the constant whose type equals key, or null when key is outside 1 to 3, for
        // example getType((byte) 4) gives null.
        GroupPerm[] values = GroupPerm.values();
        for (GroupPerm tmp : values) {
            if (key == tmp.type) {
                return tmp;
            }
        }
        return null;
    }

}
