/*
 * Defines honor levels as bit offsets in a long honor mask, each with a threshold and description.
 */
package cn.com.tx.mc.android.service.domain;

/**
 * 荣誉
 */
public enum HonorEnum {

    STAR12_0(0, 0, "12星座铜"),

    STAR12_1(1, 10, "12星座银"),

    STAR12_2(2, 20, "12星座金");

    public int offset;

    public int threashold;

    public String desc;

    private HonorEnum(int offset, int threashold, String desc) {
        this.offset = offset;
        this.threashold = threashold;
        this.desc = desc;
    }

    /**
     * 获取最大荣耀lv
     *
     * @param honor
     * @return
     */
    public static int getMaxThreshold(long honor) {
        HonorEnum[] values = HonorEnum.values();
        int threashold = 0;
        for (HonorEnum tmp : values) {
            // Tests the bit at offset; for example honor 5 sets bits 0 and 2, matching STAR12_0
            // and STAR12_2, so the result is 20, while honor 0 returns 0.
            if (((1 << tmp.offset) & honor) > 0) {
                if (threashold < tmp.threashold) {
                    threashold = tmp.threashold;
                }
            }
        }
        return threashold;
    }

}
