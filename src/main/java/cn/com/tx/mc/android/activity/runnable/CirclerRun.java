/*
 * Fetches follow feeds for ctime through FollowService on a worker thread and hands the raw result
 * string to handler as message 35 under the key DATA.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.FollowService;

public class CirclerRun implements Runnable {
    private Handler handler;
    private long ctime;
    public CirclerRun(Handler handler, long ctime) {
        this.handler = handler;
        this.ctime = ctime;
    }

    @Override
    public void run() {
        AppProxyResultDo app = FollowService.getInstance()
                .followFeeds(ctime);
        String resut = null;
        // DATA stays null when the service reports an error, so the receiver has to tell null
        // apart from a real result.
        if (!app.isError()) {
            resut = app.getResut().toString();
        }
        Message msg = handler.obtainMessage();
        msg.what = 35;
        Bundle bundle = new Bundle();
        bundle.putString("DATA", resut);
        msg.setData(bundle);
        msg.sendToTarget();
    }

}
