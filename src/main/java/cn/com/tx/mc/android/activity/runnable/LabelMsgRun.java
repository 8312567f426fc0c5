/*
 * Loads messages for one label and posts them to handler as message 17 under DATA. labelId,
 * labelName, guide, hot and ctime are passed straight to LabelService.label. The runnable adds
 * only the error handling and the message wrapping.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.LabelService;

public class LabelMsgRun implements Runnable {
    private Handler handler;
    private int labelId;
    private String labelName;
    private boolean guide;
    private boolean hot;
    private long ctime;

    public LabelMsgRun(Handler handler, int labelId, String labelName,
            boolean guide, boolean hot, long ctime) {
        this.handler = handler;
        this.labelId = labelId;
        this.labelName = labelName;
        this.guide = guide;
        this.hot = hot;
        this.ctime = ctime;
    }

    @Override
    public void run() {
        String resut = null;
        AppProxyResultDo app = LabelService.getInstance().label(
                labelId, labelName, guide, hot, ctime);
        // An error result becomes an empty string rather than null.
        if (app.isError()) {
            resut = "";
        } else {
            resut = app.getResut().toString();
        }
        // A new Message is built rather than obtained from the handler, and sendMessage delivers
        // it to the handler's thread.
        Message message = new Message();
        message.what = 17;
        Bundle bundle = new Bundle();
        bundle.putString("DATA", resut);
        message.setData(bundle);
        handler.sendMessage(message);
    }

}
