/*
 * Forwards video playback callbacks to whichever of four activity types is passed in, casting to
 * the concrete class and calling that class's own method. Any other BaseActivity subclass is
 * ignored by both methods.
 */
package cn.com.tx.mc.android;

import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.ContentActivity;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.LabelContentActivity;
import cn.com.tx.mc.android.activity.MainActivity;
import cn.com.tx.mc.android.activity.impl.VideoHandlerImpl;
import cn.com.tx.mc.android.dao.domain.MessageDo;

public class VideoHandler implements VideoHandlerImpl {
	
	@Override
	public void updatePlan(BaseActivity activity, int plan){
		// The progress value is passed through unchanged to the first matching activity type.
		if(activity instanceof ContentActivity){
			((ContentActivity) activity).updatePlan(plan);
		}else if(activity instanceof ContentDetailsActivity){
			((ContentDetailsActivity) activity).updatePlan(plan);
		}else if(activity instanceof LabelContentActivity){
			((LabelContentActivity) activity).updatePlan(plan);
		}else if(activity instanceof MainActivity){
			((MainActivity) activity).updatePlan(plan);
		}
	};

	/* (non-Javadoc)
	 * @see cn.com.tx.mc.android.activity.impl.VideoHandlerImpl#updateVideo()
	 */
	@Override
	public void updateVideo(BaseActivity activity, MessageDo message,boolean act) {
		// Only ContentActivity receives the act flag; the details and label screens get the
		// message alone, and MainActivity's updateVideo takes no arguments.
		if(activity instanceof ContentActivity){
			((ContentActivity) activity).updateVideo(message,act);
		}else if(activity instanceof ContentDetailsActivity){
			((ContentDetailsActivity) activity).updateVideo(message);
		}else if(activity instanceof LabelContentActivity){
			((LabelContentActivity) activity).updateVideo(message);
		}else if(activity instanceof MainActivity){
			((MainActivity) activity).updateVideo();
		}
	}
}
