/*
 * Contract for screens that accept an untyped message through receiveMessage.
 */
package cn.com.tx.mc.android.activity;

public interface IBroadCast {
	
	public void receiveMessage(Object msg);

}
