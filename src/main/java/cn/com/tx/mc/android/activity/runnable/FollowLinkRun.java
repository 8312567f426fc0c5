/*
 * Calls FollowService.followLink for the user fuid and posts the result to handler as message 32
 * under DATA.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.FollowService;

public class FollowLinkRun implements Runnable {
    private Handler handler;
    private long fuid;

    public FollowLinkRun(Handler handler, long fuid) {
        this.handler = handler;
        this.fuid = fuid;
    }

    @Override
    public void run() {
        AppProxyResultDo app = FollowService.getInstance()
                .followLink(fuid);
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        // An error is sent as a null string, as CirclerRun and FollowInfoRun do, unlike the empty
        // string used by the content loaders.
        if (app.isError()) {
            bundle.putString("DATA", null);
        } else {
            bundle.putString("DATA", app.getResut().toString());
        }
        msg.what = 32;
        msg.setData(bundle);
        msg.sendToTarget();
    }

}
