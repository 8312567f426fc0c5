/*
 * Abstract base with two operations: tearing down the map and asking for a fresh location fix.
 */
package cn.com.tx.android.location;

public abstract class Lbs {
	
	/** 移除地图 */
	public abstract void deactivate();
	
	/** 重新定位 */
	public abstract void againLocation();
}
