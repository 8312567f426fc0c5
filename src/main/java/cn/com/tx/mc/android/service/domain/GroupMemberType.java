/*
 * Maps byte codes 1 to 4 to group member roles, each with a display tip.
 */
package cn.com.tx.mc.android.service.domain;

/**
 * 内涵: 成员类型
 */
public enum GroupMemberType {

    CREATOR((byte) 1, "创建者"),

    ADMIN((byte) 2, "管理员"),

    MEMBER((byte) 3, "普通用户"),

    APPLICANT((byte) 4, "申请者");

    public byte type;

    public String tip;

    private GroupMemberType(byte type, String tip) {
        this.type = type;
        this.tip = tip;
    }

    /**
     * 依据key获取枚举
     * 
     * @param key
     * @return
     */
    public static GroupMemberType getType(byte key) {
        // Linear scan over values(), which returns a fresh array each call; an unknown key such as
        // 0 or 5 yields null, so callers must check before dereferencing.
        GroupMemberType[] values = GroupMemberType.values();
        for (GroupMemberType tmp : values) {
            if (key == tmp.type) {
                return tmp;
            }
        }
        return null;
    }

}
