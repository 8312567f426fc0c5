/*
 * Maps byte codes 1 to 3 to POI states with final fields; no reverse lookup from a byte is defined
 * here.
 */
package cn.com.tx.mc.android.service.domain;

/**
 * 内涵: poi状态
 */
public enum PoiState {

    NORMAL((byte) 1, "正常"),

    SLEEP((byte) 2, "免打扰"),

    CLOSE((byte) 3, "关闭");

    public final byte state;

    public final String tip;

    private PoiState(byte state, String tip) {
        this.state = state;
        this.tip = tip;
    }


}
