/*
 * Declares a single callback that receives one edited string.
 */
package cn.com.tx.mc.android.activity.impl;

public interface PoiDialogEdit {
	
	void dialogEdit(String edit);
}
