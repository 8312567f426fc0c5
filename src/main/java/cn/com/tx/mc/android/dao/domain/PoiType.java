/*
 * Numeric codes with Chinese tips for kinds of points of interest, plus a lookup from a code back
 * to its constant.
 */
package cn.com.tx.mc.android.dao.domain;

public enum PoiType {
	DEFAULT(1, "默认兴趣点"), NEARBY(2, "附件收藏兴趣点"), FLY(3, "飞行点"), FRIEND(4, "好友引荐兴趣点"), HOT(
			5, "最热兴趣点"), RECOMMEND(6, "系统推荐兴趣点");

    private PoiType(int type, String tip) {
	this.type = type;
	this.tip = tip;
    }

    public static PoiType getType(int type) {
	PoiType[] poiTypes = PoiType.values();
	for (PoiType poiType : poiTypes) {
	    if (poiType.type == type) {
		return poiType;
	    }
	}
	// An unknown code, such as 0 or 7, falls back to NEARBY rather than null.
	return PoiType.NEARBY;
    }

    public int type;
    public String tip;
}
