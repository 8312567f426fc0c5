/*
 * Defines map message-track levels, each with a byte level, a gap value, a tip and a range
 * matching that tip, such as 3000 for 3KM; getLevelByDistance depends on declaration order being
 * ascending range.
 */
package cn.com.tx.mc.android.service.domain;

/**
 * 内涵: 地图 message track level
 */
public enum MessageTrackLevel {
    L20((byte) 20, 0.0269978402, "3KM", 3000),

    L30((byte) 30, 0.0899928006, "10KM", 10000),

    L40((byte) 40, 0.269978402, "30KM", 30000),

    L50((byte) 50, 0.8999280058, "100KM", 100000),

    L60((byte) 60, 2.69978402, "300KM", 300000),

    L70((byte) 70, 17.9985601152, "2000KM", 2000000);

    public final byte level;

    public final double gap;

    public final String tip;

    public final int range;

    private MessageTrackLevel(byte level, double gap, String tip, int range) {
        this.level = level;
        this.gap = gap;
        this.tip = tip;
        this.range = range;
    }

    /**
     * 距离->Level
     *
     * @param distance
     * @return
     */
    public static MessageTrackLevel getLevelByDistance(double distance) {
        // 距离过小
        if (distance < 1) {
            // Distances below 1, including 0 and negatives, get no level.
            return null;
        }
        // Scaled distance; for example 100000 gives about 2946.3, below 3000, so L20 is chosen,
        // while 200000 gives about 5892.6 and selects L30.
        double val = (distance / 24) / 1.4142135623731;
        MessageTrackLevel[] values = MessageTrackLevel.values();
        for (MessageTrackLevel tmp : values) {
            if (val < tmp.range) {
                return tmp;
            }
        }
        // Reached when the scaled value is at least 2000000 or is NaN, since every comparison with
        // NaN is false.
        return L70;
    }

    /**
     * 依据level获取枚举
     * 
     * @param level
     * @return
     */
    public static MessageTrackLevel getMessageTrackLevel(byte level) {
        // Looks up by the byte level such as 20 or 70, not by distance; other values return null.
        MessageTrackLevel[] values = MessageTrackLevel.values();
        for (MessageTrackLevel tmp : values) {
            if (level == tmp.level) {
                return tmp;
            }
        }
        return null;
    }

}
