/*
 * Holds a view, a tip TextView and an int rsid, with getters and setters and no logic.
 */
package cn.com.tx.mc.android.activity.runnable.domain;

import android.view.View;
import android.widget.TextView;

public class ShowMsgDo {

	private  View view;
	private  TextView msg_tip;
	/**
	 * Stays 0 until setRsid is called.
	 */
	private  int rsid;
	public View getView() {
		return view;
	}
	public void setView(View view) {
		this.view = view;
	}
	public TextView getMsg_tip() {
		return msg_tip;
	}
	public void setMsg_tip(TextView msg_tip) {
		this.msg_tip = msg_tip;
	}
	public int getRsid() {
		return rsid;
	}
	public void setRsid(int rsid) {
		this.rsid = rsid;
	}
	
	
	
}
