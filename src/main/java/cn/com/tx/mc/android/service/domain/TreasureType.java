/*
 * Maps byte code 1 to the twelve-animal treasure set and 2 to the star-sign set, each with a tip.
 */
package cn.com.tx.mc.android.service.domain;

/**
 * 内涵:宝箱分类
 */
public enum TreasureType {

    ANIMAL12((byte) 1, "12生肖"),

    STAR12((byte) 2, "星座");

    public byte type;

    public String tip;

    private TreasureType(byte type, String tip) {
        this.type = type;
        this.tip = tip;
    }

    /**
     * 依据key获取枚举
     * 
     * @param key
     * @return
     */
    public static TreasureType getType(byte key) {
        // Keys other than 1 or 2 return null, so an unknown treasure code must be handled by the
        // caller.
        TreasureType[] values = TreasureType.values();
        for (TreasureType tmp : values) {
            if (key == tmp.type) {
                return tmp;
            }
        }
        return null;
    }

}
