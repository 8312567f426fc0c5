/*
 * Fetches one of two lists in the background and posts the AppProxyResultDo under "DATA". When
 * isTogether is set, it fetches group discovery with what 19. Otherwise it fetches the current
 * user's fly list with what 18.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.service.WonderfulService;

public class WonderfulRun implements Runnable {

    private Handler handler;
    private long ctime;
    /**
     * The default is always overwritten by the constructor.
     */
    private boolean isTogether=false;

    public WonderfulRun(Handler handler, long ctime,boolean isTogether) {
        this.handler = handler;
        this.ctime = ctime;
        this.isTogether=isTogether;
    }

    @Override
    public void run() {
    	if(isTogether){
    		AppProxyResultDo app=WonderfulService.getInstance().groupDiscover();
    		Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("DATA", app);
            message.setData(bundle);
            message.what = 19;
            handler.sendMessage(message);
    	}else{
    		// Uses the uid and skey of F.user, and passes Long.MAX_VALUE together with the ctime
    		// given to the constructor.
    		AppProxyResultDo app = WonderfulService.getInstance().getFlyList(F.user.getUid(), F.user.getSkey(),Long.MAX_VALUE, ctime);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("DATA", app);
            message.setData(bundle);
            message.what = 18;
            handler.sendMessage(message);
    	}
      
    }
}
