/*
 * Follows or unfollows the user fuid and reports the outcome to handler. A state equal to
 * MC.FOLLOW_CANCLE.type calls snsFollowCancle and sends message 31. Any other state is passed on
 * to snsFollow and sends message 30.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.service.FollowService;

public class FollowRun implements Runnable {
    private Handler handler;
    private long fuid;
    private int state;

    public FollowRun(Handler handler, long fuid, int state) {
        this.handler = handler;
        this.fuid = fuid;
        this.state = state;
    }

    @Override
    public void run() {
        AppProxyResultDo app = null;
        Message msg = handler.obtainMessage();
        if (state == MC.FOLLOW_CANCLE.type) {
            app = FollowService.getInstance().snsFollowCancle(fuid);
            msg.what = 31;
        } else {
            app = FollowService.getInstance()
                    .snsFollow(fuid, state);
            msg.what = 30;
        }

        Bundle bundle = new Bundle();
        // DATA holds isError, so true means the request failed and false means it worked.
        bundle.putBoolean("DATA", app.isError());
        msg.setData(bundle);
        msg.sendToTarget();
    }

}
