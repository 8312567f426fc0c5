/*
 * Callback contract that reports a count, a current position and a loading flag.
 */
package cn.com.tx.mc.android.utils.finalhttp.entityhandler;

public interface EntityCallBack {

	public void callBack(long count, long current, boolean loading);
	
}
