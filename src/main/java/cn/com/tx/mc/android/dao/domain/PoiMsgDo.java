/*
 * Serializable wrapper that pairs a MessageDo with display state: whether to show its poi and its
 * time, plus the time text.
 */
package cn.com.tx.mc.android.dao.domain;

import java.io.Serializable;

public class PoiMsgDo implements Serializable {

	private static final long serialVersionUID = 1L;
	private MessageDo msgDo;
	/**
	 * Both flags default to true, so a new wrapper shows poi and time until a setter turns them
	 * off.
	 */
	private boolean showPoi = true;
	private boolean showTime = true;
	private String time;
    public boolean isShowPoi() {
        return showPoi;
    }
    public void setShowPoi(boolean showPoi) {
        this.showPoi = showPoi;
    }
    public MessageDo getMsgDo() {
        return msgDo;
    }
    public void setMsgDo(MessageDo msgDo) {
        this.msgDo = msgDo;
    }
    public boolean isShowTime() {
        return showTime;
    }
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
	
	
}
