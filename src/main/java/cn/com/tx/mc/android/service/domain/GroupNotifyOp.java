/*
 * Maps byte codes 1 to 4 to group push operations with display tips; the constructor parameter
 * named type is stored in op.
 */
package cn.com.tx.mc.android.service.domain;

/**
 * 内涵: 组群推送operation
 */
public enum GroupNotifyOp {

    SHOW((byte) 1, "展示"),

    APPLY((byte) 2, "加入申请"),

    DISMISS((byte) 3, "解散"),

    KICK((byte) 4, "踢出");

    public byte op;

    public String tip;

    private GroupNotifyOp(byte type, String tip) {
        this.op = type;
        this.tip = tip;
    }

    /**
     * 依据key获取枚举
     * 
     * @param key
     * @return
     */
    public static GroupNotifyOp getType(byte key) {
        // Matches key against op in declaration order; an unmatched key returns null rather than a
        // default.
        GroupNotifyOp[] values = GroupNotifyOp.values();
        for (GroupNotifyOp tmp : values) {
            if (key == tmp.op) {
                return tmp;
            }
        }
        return null;
    }

}
