/*
 * Loads one page of a follow list on a worker thread and posts the result string to handler under
 * DATA. isMy picks the list: true calls snsMyFollow and tags the message 33, while false calls
 * snsMyFolloweds and tags it 34. ctime is passed through unchanged.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.FollowService;

public class FollowInfoRun implements Runnable {
    private Handler handler;
    private long ctime;
    /**
     * The constructor always overwrites this initial true.
     */
    private boolean isMy = true;

    public FollowInfoRun(Handler handler, long ctime, boolean isMy) {
        this.handler = handler;
        this.ctime = ctime;
        this.isMy = isMy;
    }

    @Override
    public void run() {
        AppProxyResultDo app = null;
        Message msg = handler.obtainMessage();
        if (isMy) {
            app = FollowService.getInstance()
                    .snsMyFollow(ctime);
            msg.what = 33;
        } else {
            app = FollowService.getInstance()
                    .snsMyFolloweds(ctime);
            msg.what = 34;
        }

        // On an error result DATA is null.
        String resut = null;

        if (!app.isError()) {
            resut = app.getResut().toString();
        }

        Bundle bundle = new Bundle();
        bundle.putString("DATA", resut);
        msg.setData(bundle);
        msg.sendToTarget();
    }

}
