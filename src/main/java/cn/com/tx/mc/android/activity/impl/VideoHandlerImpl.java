/*
 * Declares the two calls VideoHandler makes on F.videoHandler: one passes a MessageDo and flag,
 * the other an integer plan.
 */
package cn.com.tx.mc.android.activity.impl;

import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.dao.domain.MessageDo;

public interface VideoHandlerImpl {
	void updateVideo(BaseActivity activity, MessageDo message, boolean act);

	void updatePlan(BaseActivity activity, int plan);
}
