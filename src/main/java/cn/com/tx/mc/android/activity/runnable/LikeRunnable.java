/*
 * Sends a like or an unlike for one message as the signed-in user. It logs a matching analytics
 * event first, then saves the message locally through MessageService. The static enable() is a
 * gate that callers can check before starting one.
 */
package cn.com.tx.mc.android.activity.runnable;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.utils.TCAgentUtil;

import com.tendcloud.tenddata.TCAgent;

/**
 * 点赞 取消赞
 */
public class LikeRunnable implements Runnable {
	
	private static boolean isRun = false;
	private static long handle_time = 0;
	
	private MessageDo msg = null;
	/**
	 * Passed unchanged to the like and unlike calls; the two-argument constructor uses 1.
	 */
	private int app = 1;
	private boolean isLike;
	
	public LikeRunnable(MessageDo msg , int app , boolean isLike ){
		this.msg = msg;
		this.app = app;
		this.isLike = isLike;
	}
	
	public LikeRunnable(MessageDo msg , boolean isLike ){
		this.msg = msg;
		this.app = 1;
		this.isLike = isLike;
	}
	
	@Override
	public void run() {
		if(isLike){
			TCAgent.onEvent(F.APPLICATION,TCAgentUtil.ADD_LIKE.title);
	        MessageService.getInstance().likeMessage(F.user.getUid(), F.user.getSkey(), msg.getMid() ,app );
		}
		else{
			TCAgent.onEvent(F.APPLICATION,TCAgentUtil.CANCEL_LIKE.title);
			MessageService.getInstance().unLikeMessage(F.user.getUid(), F.user.getSkey(), msg.getMid() , app);
		}
		MessageService.getInstance().update(msg);
	}
	
	/**
	 * Returns true only when more than 2000 ms have passed since the previous call and isRun is
	 * false. handle_time is updated on every call, even refused ones. Calls at 10000, 11500 and
	 * 13000 give true, false, false, because each gap is 1500 ms.
	 */
	public static boolean enable(){
		long ctime = System.currentTimeMillis();
		boolean eanble = false;
		if((ctime - handle_time) > 2000){
			eanble = true;
		}
		handle_time = ctime;
		if(eanble  && !isRun){
			return true;
		}
		return false;
	}
}
